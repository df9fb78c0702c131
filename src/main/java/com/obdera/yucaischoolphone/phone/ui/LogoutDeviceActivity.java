/*
 * Lets the user pick one of their bound devices to unbind, then passes that choice to a
 * verification screen. initViews copies the login details from the launching intent into fields
 * and sends a signed Volley POST for the device list. The response fills at most two radio buttons
 * and the list is kept in deviceList. On the next click, the checked button's index picks an entry
 * from that list, and its id and stat go to LogoutDeviceVerifyActivity with the login details.
 */
package com.obdera.yucaischoolphone.phone.ui;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.obdera.baseui.activity.BaseActivity;
import com.obdera.baseui.activity.BaseApplication;
import com.obdera.frame.crypto.SignUtils;
import com.obdera.frame.extra.BaseConfig;
import com.obdera.frame.extra.LoadingDialog;
import com.obdera.frame.log.LogUtil;
import com.obdera.frame.util.AppUtil2;
import com.obdera.frame.util.DateUtils;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.phone.cache.AppPreferences;
import com.obdera.yucaischoolphone.phone.entity.DeviceBean;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LogoutDeviceActivity extends BaseActivity {

    @BindView(R.id.rb_selected_1)
    RadioButton rbSelected1;
    @BindView(R.id.rb_selected_2)
    RadioButton rbSelected2;
    @BindView(R.id.tv_next)
    TextView tvNext;
    @BindView(R.id.bar_title)
    TextView barTitle;
    @BindView(R.id.bar_left)
    TextView barLeft;
    private String uid;
    private String username;
    private String mobilePhone;
    private String deviceId;
    private String deviceStat;
    /**
     * Set from a successful response with code "1"; the click handler indexes it by the checked
     * button.
     */
    private List<DeviceBean.DeviceListBean> deviceList;
    private String code;
    private String password;
    private String accountName;
    private String loginType;

    @Override
    protected void beforeInit() {
        // Binding must follow setContentView so ButterKnife can find the views in the inflated
        // layout.
        setContentView(R.layout.activity_logout_device);
        ButterKnife.bind(this);
    }

    @Override
    protected void initViews() {
        // Every extra read here is forwarded unchanged to the verification screen; "username" and
        // "userName" are separate extras held in separate fields.
        code = getIntent().getStringExtra("code");
        uid = getIntent().getStringExtra("uid");
        username = getIntent().getStringExtra("username");
        mobilePhone = getIntent().getStringExtra("mobilePhone");
        accountName = getIntent().getStringExtra("userName");
        password = getIntent().getStringExtra("userPsw");
        loginType = getIntent().getStringExtra("type");

        barTitle.setText("更换设备");
        // The list request starts here; until it answers, deviceList stays null and the buttons
        // keep their layout visibility.
        requestDeviceList();
    }

    private void requestDeviceList() {
        // The endpoint is the "courseapi" base property joined with the "DEVICELIST" path
        // property, and the loading dialog stays up until one of the two listeners dismisses it.
        LoadingDialog.show(activity);
        String url = BaseConfig.getInstance().getConfig().getProperty("courseapi") + BaseConfig.getInstance().getConfig().getProperty("DEVICELIST");
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {

            @Override
            public void onResponse(String s) {
                LoadingDialog.dismiss(activity);
                LogUtil.d(tag, s);
                try {
                    // Parsing to JSONObject only validates the body; a malformed body throws
                    // JSONException and reaches the catch branch with a failure toast before Gson
                    // sees it.
                    new JSONObject(s);

                    if (s != null) {
                        Gson jsonParser = new Gson();
                        DeviceBean deviceBean = jsonParser.fromJson(s, DeviceBean.class);
                        // A code of "1" means success; any other code shows the server's msg as a
                        // toast.
                        if (deviceBean.getCode().equals("1")) {
                            deviceList = deviceBean.getDeviceList();
                            if (deviceList != null && deviceList.size() != 0) {

                                // Only the first two devices are offered. With one device the
                                // second button is made INVISIBLE, which keeps its space in the
                                // layout; with two or more, entries 0 and 1 are shown and any
                                // further entries are ignored.
                                if (deviceList.size() == 1) {
                                    rbSelected2.setVisibility(View.INVISIBLE);
                                    rbSelected1.setVisibility(View.VISIBLE);
                                    rbSelected1.setText(deviceList.get(0).getMname());
                                } else {
                                    rbSelected1.setVisibility(View.VISIBLE);
                                    rbSelected1.setText(deviceList.get(0).getMname());
                                    rbSelected2.setVisibility(View.VISIBLE);
                                    rbSelected2.setText(deviceList.get(1).getMname());
                                }


                            } else {
                                // An absent or empty list is treated as a failure.
                                Toast.makeText(activity, "设备列表获取失败", Toast.LENGTH_SHORT).show();
                            }

                        } else {
                            Toast.makeText(activity, deviceBean.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(activity, "操作失败", Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(activity, "操作失败", Toast.LENGTH_SHORT).show();
                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Network or HTTP errors dismiss the dialog and show the generic failure toast.
                LoadingDialog.dismiss(activity);
                Toast.makeText(activity, "操作失败", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> map = new HashMap<String, String>();
                // One formatted timestamp is used both inside the signature and as the "time"
                // parameter, so the two always match.
                String time = DateUtils.format(new Date());
                String ltime = AppPreferences.getInstance().getLongTime();
                String pkey = AppPreferences.getInstance().getPrivateKey();
                map.put("ltime", ltime);
                // The signature covers uid, the literal "1", the app version name, time, the
                // PERSONAL_KEY property and the stored private key, concatenated in that order;
                // changing any part or the order changes the signature.
                map.put("pkey", SignUtils.sign(uid + "1" + AppUtil2.getVersionName(activity) + time + BaseConfig.getInstance().getConfig().getProperty("PERSONAL_KEY") + pkey));
                map.put("platformSource", "1");
                map.put("appname", "1");
                map.put("time", time);
                map.put("userID", uid);
                map.put("version", AppUtil2.getVersionName(activity));
                return map;
            }
        };
        BaseApplication.getInstance().addToRequestQueue(request);
    }

    /**
     * Both views reach this method through the generated binding, which debounces their clicks.
     */
    @OnClick({R.id.bar_left, R.id.rl_btn_next})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.bar_left:
                finish();
                break;
            case R.id.rl_btn_next:
                Intent intent = null;

                if (!rbSelected1.isChecked() && !rbSelected2.isChecked()) {
                    Toast.makeText(activity, "请先选择要解绑的设备", Toast.LENGTH_SHORT).show();
                } else {

                    // Button 1 maps to list index 0 and button 2 to index 1, matching how the
                    // response filled them.
                    if (rbSelected1.isChecked()) {
                        deviceId = deviceList.get(0).getId();
                        deviceStat = deviceList.get(0).getStat();
                        Log.e(LogoutDeviceActivity.class.getSimpleName(), deviceId);
                    } else if (rbSelected2.isChecked()) {
                        deviceId = deviceList.get(1).getId();
                        deviceStat = deviceList.get(1).getStat();
                        Log.e(LogoutDeviceActivity.class.getSimpleName(), deviceId);
                    }
                    // The verification screen opens on top of this one; this activity is not
                    // finished.
                    intent = new Intent(this, LogoutDeviceVerifyActivity.class);
                    intent.putExtra("userID", uid);
                    intent.putExtra("username", username);
                    intent.putExtra("mobilePhone", mobilePhone);
                    intent.putExtra("id", deviceId);
                    intent.putExtra("stat", deviceStat);
                    intent.putExtra("code", code);
                    intent.putExtra("userName", accountName);
                    intent.putExtra("userPsw", password);
                    intent.putExtra("type", loginType);
                    startActivity(intent);
                }
                break;
        }
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initExtras() {

    }

    @Override
    protected void releaseResources() {

    }
}
