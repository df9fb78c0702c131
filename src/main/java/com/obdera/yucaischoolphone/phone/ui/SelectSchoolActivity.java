/*
 * Shows the schools the signed-in user can pick from and saves the pick on the server. initData
 * calls requestSchoolList, which signs a GET request and fills the list through SchoolAdapter when
 * the reply's code is "1". Tapping a row records selectedSchool and opens SchoolSelectDialog. Its
 * callback, hintListener, calls saveSelectedSchool, which POSTs the choice and copies school,
 * class and name into PageExtra once the server accepts. The "from" extra decides most branching:
 * "personal" shows a back bar, returns to the previous screen after saving and lets Back close
 * normally. Any other value asks before exiting the app, and a successful save opens
 * YCMainActivity instead.
 */
package com.obdera.yucaischoolphone.phone.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.obdera.baseui.activity.BaseActivity;
import com.obdera.baseui.activity.BaseApplication;
import com.obdera.frame.crypto.SignUtils;
import com.obdera.frame.extra.BaseConfig;
import com.obdera.frame.extra.LoadingDialog;
import com.obdera.frame.log.LogUtil;
import com.obdera.frame.tool.ActivityStack;
import com.obdera.frame.util.AppUtil2;
import com.obdera.frame.util.DateUtils;
import com.obdera.frame.util.StringUtils;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.course.data.ExitDialog;
import com.obdera.yucaischoolphone.phone.adapter.SchoolAdapter;
import com.obdera.yucaischoolphone.phone.cache.AppPreferences;
import com.obdera.yucaischoolphone.phone.entity.PageExtra;
import com.obdera.yucaischoolphone.phone.entity.SelectSchoolInfo;
import com.obdera.yucaischoolphone.phone.ui.widget.SchoolSelectDialog;
import com.obdera.yucaischoolphone.phone.util.EventBusHelper;
import com.google.gson.Gson;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

public class SelectSchoolActivity extends BaseActivity {

    private TextView leftBarView;
    private ListView schoolListView;
    private SchoolAdapter schoolAdapter;
    /**
     * Last list parsed from the server; ListView positions in the item-click handler index
     * straight into it.
     */
    private List<SelectSchoolInfo.SchoolListBean> schoolList;

    private SelectSchoolInfo.SchoolListBean selectedSchool;
    /**
     * Formatted once when the activity is built, so the list request signs with the creation time,
     * while saveSelectedSchool formats a fresh time for each save.
     */
    private String currentDate = DateUtils.format(new Date());
    /**
     * Both the signature and the request carry this value; saveSelectedSchool repeats the same
     * literal "1" instead of reading this field.
     */
    private String platformSource = "1";
    /**
     * Compared against "personal" in initData, after a successful save and on Back; any other
     * value takes the non-personal path.
     */
    private String from;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    protected void beforeInit() {
        setContentView(R.layout.activity_select_school);
    }

    @Override
    protected void initViews() {
        from = getIntent().getStringExtra("from");
    }

    @Override
    protected void initData() {
        // initListeners attaches listeners to these two views, so they must be found here before
        // it runs.
        leftBarView = (TextView) findViewById(R.id.bar_left);
        schoolListView = (ListView) findViewById(R.id.lv_select_school);
        // Only the personal-center entry gets a visible back button; from the other entry, Back
        // goes through the exit dialog instead.
        if (from.equals("personal")) {
            leftBarView.setVisibility(View.VISIBLE);
        } else {
            leftBarView.setVisibility(View.GONE);
        }
        requestSchoolList();
    }

    private void requestSchoolList() {
        Map<String, String> map = new HashMap<String, String>();
        Properties pro = BaseConfig.getInstance().getConfig();
        String version = AppUtil2.getVersionName(this);
        // Concatenation order is uid, platformSource, version, date, PERSONAL_KEY, private key;
        // e.g. uid "u1", version "2.0", date "D" begins "u112.0D" before the two keys are
        // appended, then SignUtils.sign turns it into pkey.
        String m = PageExtra.getUid() + platformSource + version + currentDate + pro.getProperty("PERSONAL_KEY")
                + AppPreferences.getInstance().getPrivateKey();
        String pkey = SignUtils.sign(m);
        map.put("ltime", AppPreferences.getInstance().getLongTime());
        map.put("pkey", pkey);
        map.put("platformSource", platformSource);
        map.put("time", currentDate);
        map.put("userID", PageExtra.getUid());
        map.put("version", version);
        // The params end up in the URL and StringRequest without a method argument is a GET, so
        // nothing goes in a body here.
        String url = StringUtils.buildUrl(pro.getProperty("courseapi") + pro.getProperty("GETSCHOOLLISTBYTEA"), map);
        StringRequest request = new StringRequest(url,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String json) {
                        LogUtil.i("request", json);
                        try {
                            JSONObject obj = new JSONObject(json);
                            // Only code "1" counts as success; any other code shows the server's
                            // msg text.
                            if (obj.getString("code").equals("1")) {
                                LogUtil.i(this, obj.toString());
                                try {
                                    SelectSchoolInfo schoolInfo = new Gson().fromJson(json, SelectSchoolInfo.class);
                                    schoolList = schoolInfo.getSchoolList();
                                    // A null or empty list changes nothing on screen; the adapter
                                    // is built on the first non-empty reply and reused afterwards.
                                    if (schoolList != null && schoolList.size() != 0) {
                                        if (schoolAdapter == null) {
                                            schoolAdapter = new SchoolAdapter(activity, schoolList);
                                            schoolListView.setAdapter(schoolAdapter);
                                        } else {
                                            schoolAdapter.setSchools(schoolList);
                                            schoolAdapter.notifyDataSetChanged();
                                        }
                                    }
                                } catch (Exception e) {
                                    LogUtil.e(SelectSchoolActivity.class.getSimpleName(), e.toString());
                                }
                            } else {
                                String msg = obj.getString("msg");
                                Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            LogUtil.e(SelectSchoolActivity.class.getSimpleName(), "JSONObject error");
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Network failures are only logged, leaving the list empty with no message.
                LogUtil.e(SelectSchoolActivity.class.getSimpleName(), volleyError.toString());
            }
        });
        BaseApplication.getInstance().addToRequestQueue(request);
    }


    @Override
    protected void initExtras() {

    }

    @Override
    protected void initListeners() {
        schoolListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The row position maps straight into schoolList, the list the adapter was built
                // from.
                selectedSchool = schoolList.get(i);
                showSchoolDialog();
            }
        });
        leftBarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Receives the dialog's result. When the dialog reports true, the select-school hint flag is
     * set to false. Either way the selection is then saved.
     */
    SchoolSelectDialog.OnSchoolSelectListener hintListener = new SchoolSelectDialog.OnSchoolSelectListener() {
        @Override
        public void onSelected(boolean isShow) {
            if (isShow) {
                PageExtra.setIsSelectSchoolHint(!isShow);
            }
            saveSelectedSchool();
        }
    };

    /**
     * A new dialog is built on every row tap, each reporting to the same hintListener.
     */
    private void showSchoolDialog() {
        SchoolSelectDialog schoolSelectDialog = new SchoolSelectDialog(SelectSchoolActivity.this, R.style.MyDialogStyle, hintListener);
        schoolSelectDialog.show();

    }

    private void saveSelectedSchool() {
        // Both the success and error listeners dismiss this dialog first, so it closes whatever
        // the outcome.
        LoadingDialog.show(activity);
        String url = BaseConfig.getInstance().getConfig().getProperty("courseapi")
                + BaseConfig.getInstance().getConfig().getProperty("SAVETEALOGINSCHOOL");
        StringRequest request = new StringRequest(StringRequest.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        LoadingDialog.dismiss(activity);
                        LogUtil.i(SelectSchoolActivity.class.getSimpleName(), response);
                        try {
                            JSONObject obj = new JSONObject(response);
                            if ("1".equals(obj.getString("code"))) {
                                // PageExtra is only updated after the server confirms; a failed
                                // save leaves the previous school in place.
                                PageExtra.setSchoolId(selectedSchool.getSchoolID());
                                PageExtra.setClassId(selectedSchool.getClassID());
                                PageExtra.setSchoolName(selectedSchool.getSchoolName());

                                if (from.equals("personal")) {//个人中心切换学校
                                    // Other screens learn the new school name through this event
                                    // tag before this screen closes.
                                    EventBusHelper.post(selectedSchool.getSchoolName(), "eventbus_get_school_name_tag");
                                    finish();
                                } else {//切换完学校跳转主页
                                    ((ModelApplication) getApplicationContext()).getActivityManager().finishActivity(SelectSchoolActivity.class);
                                    Intent intent = new Intent();
                                    intent.putExtra("fromSplash", true);
                                    intent.setClass(activity, YCMainActivity.class);
                                    startActivity(intent);
                                }
                            } else {
                                String msg = obj.getString("msg");
                                Toast.makeText(activity, msg, Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LoadingDialog.dismiss(activity);
                Toast.makeText(activity, "添加失败请检查网络", Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                String time = DateUtils.format(new Date());
                String privateKey = AppPreferences.getInstance().getPrivateKey();
                map.put("ltime", AppPreferences.getInstance().getLongTime());
                // Same field order as in requestSchoolList, with the literal "1" matching the
                // platformSource sent below.
                String sign = PageExtra.getUid() + "1" + AppUtil2.getVersionName(activity) + time
                        + BaseConfig.getInstance().getConfig().getProperty("PERSONAL_KEY") + privateKey;
                map.put("pkey", SignUtils.sign(sign));
                map.put("platformSource", "1");
                // selectedSchool is the row tapped before the dialog, so it is non-null whenever
                // this request exists.
                map.put("schoolID", selectedSchool.getSchoolID());
                map.put("time", time);
                map.put("userID", PageExtra.getUid());
                map.put("version", AppUtil2.getVersionName(activity));
                return map;
            }
        };
        BaseApplication.getInstance().addToRequestQueue(request);
    }

    @Override
    protected void releaseResources() {
    }

    @Override
    public void onBackPressed() {
        // Back always goes through confirmExit so the non-personal entry can ask before leaving.
        confirmExit();
    }


    /**
     * @title 确认退出程序
     */
    private void confirmExit() {
        if (from.equals("personal")) {
            // Opened from the personal center, Back just closes this screen.
            super.onBackPressed();
        } else {
            final ExitDialog exitDialog = new ExitDialog(this);
            exitDialog.show();
            final ExitDialog.ContentView contentView = exitDialog.getContentView();
            contentView.messageView.setText("您确定退出应用吗?");
            contentView.exitButton.setText("退出");
            exitDialog.setExitClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    exitDialog.dismiss();
                    // Exits through the application first, then clears the activity stack, so no
                    // screen stays behind.
                    ModelApplication.getInstance().exitApp();
                    ActivityStack.getInstance().exit(activity);
                }
            });
            // Set after show; the dialog can then only be dismissed through its buttons, not by
            // Back or an outside tap.
            exitDialog.setCancelable(false);
        }
    }

}
