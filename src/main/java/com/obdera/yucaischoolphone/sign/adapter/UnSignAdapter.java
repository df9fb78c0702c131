/*
 * Lists classes that still have unsigned students. Each row holds a class title with a head count
 * and a non-scrolling grid filled by StudentGridAdapter. Tapping a student opens a dialog.
 * Choosing "signed" posts sign state "1" with Volley, shows the server's message as a toast, then
 * calls RefreshListener so the caller can reload. This one adapter is the click listener for every
 * row's grid, so each grid's student list reaches onItemClick through a map stored in that grid's
 * tag.
 */
package com.obdera.yucaischoolphone.sign.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.obdera.baseui.activity.BaseApplication;
import com.obdera.frame.crypto.SignUtils;
import com.obdera.frame.extra.BaseConfig;
import com.obdera.frame.extra.CacheManager;
import com.obdera.frame.log.LogUtil;
import com.obdera.frame.util.AppUtil2;
import com.obdera.frame.util.StringUtils;
import com.obdera.frame.widget.CustomDialog;
import com.obdera.frame.util.DateUtils;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.exam.widget.UnScrollGridView;
import com.obdera.yucaischoolphone.phone.entity.PageExtra;
import com.obdera.yucaischoolphone.phone.sence.db.SenceDao;
import com.obdera.yucaischoolphone.phone.util.ClickThrottle;
import com.obdera.yucaischoolphone.sign.entity.Student;
import com.obdera.yucaischoolphone.sign.entity.UnSignListBean;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

public class UnSignAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

    /**
     * Held by reference. setData swaps it without calling notifyDataSetChanged.
     */
    private List<UnSignListBean> unSignListBeans;

    public void setData(List<UnSignListBean> data) {
        this.unSignListBeans = data;
    }

    private Context context;
    private String className;
    /**
     * Set through setRefreshListener. onResponse calls it without a null check, so it must be set
     * before any sign request completes.
     */
    private RefreshListener refreshListener;

    public UnSignAdapter(Context context, List<UnSignListBean> data) {
        this.unSignListBeans = data;
        this.context = context;
    }

    @Override
    public int getCount() {
        return unSignListBeans == null ? 0 : unSignListBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return unSignListBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("ViewHolder")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated on every call and convertView is unused, so each row builds its
        // own grid adapter.
        View view = View.inflate(context, R.layout.class_teacher_unsing_item, null);
        TextView tv = (TextView) view.findViewById(R.id.tv_s_name);
        UnScrollGridView unScrollGridView = (UnScrollGridView) view.findViewById(R.id.gv_unsign_grid);
        UnSignListBean unSignListBean = unSignListBeans.get(position);
        // 获得gv中的数据
        List<Student> unSignStudents = unSignListBean.getUnSignList();
        // The key "unSignStudents" is read back by onItemClick, so the two key strings must match.
        Map<String, Object> map = new HashMap<>();
        map.put("unSignStudents", unSignStudents);
        unScrollGridView.setTag(map);
        // With students present, the title shows the count: class "A" with 5 students reads
        // "A(5人)". Otherwise the grid gets no adapter, and the title shows just the class name or
        // is hidden when the name is empty.
        if (unSignStudents != null && unSignStudents.size() > 0) {
            StudentGridAdapter unSignGridAdapter = new StudentGridAdapter(unSignStudents, context);
            // gv绑定数据
            unScrollGridView.setAdapter(unSignGridAdapter);
            className = unSignListBean.getClassName();
            tv.setText(className + "(" + unSignStudents.size() + "人)");

        } else {
            className = unSignListBean.getClassName();
            if (!StringUtils.isEmpty(className)) {
                tv.setText(className);
            } else {
                tv.setVisibility(View.GONE);
            }
        }
        // 点击gv中的item
        unScrollGridView.setOnItemClickListener(this);
        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Taps that the throttle reports as too fast are ignored, so a burst of taps opens at most
        // one dialog.
        if (ClickThrottle.isFastClick()) {
            return;
        }
        // parent is the grid whose tag was set in getView, so its map carries that row's student
        // list.
        Map<String, Object> tag = (Map) parent.getTag();
        List<Student> unSignStudents = (List<Student>) tag.get("unSignStudents");
        // The bounds and null checks skip taps that do not map to a student.
        if (unSignStudents != null && position < unSignStudents.size()) {
            Student unSignStudent = unSignStudents.get(position);
            if (unSignStudent != null) {
                showSignDialog(unSignStudent.getUserID(), unSignStudent.getSyllabusID());
            }
        }
    }

    public interface RefreshListener {
        void refresh();
    }

    public void setRefreshListener(RefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    /**
     * 自定义弹窗
     */
    private void showSignDialog(final String userId, final String syllabusId) {
        // The dialog opens with "unsigned" preselected (green text, icon shown) and "signed" grey.
        // Tapping "signed" sends the request and closes the dialog. Tapping "unsigned" only closes
        // it, with no request.
        final CustomDialog dialog = new CustomDialog(this.context);
        final View contentView = LayoutInflater.from(this.context).inflate(
                R.layout.sign_state_dialog_view, null);
        final TextView signTextView = (TextView) contentView
                .findViewById(R.id.sign_tv);
        final TextView unsignTextView = (TextView) contentView
                .findViewById(R.id.unsign_tv);

        final ImageView signIcon = (ImageView) contentView
                .findViewById(R.id.sign_iv);
        final ImageView unsignIcon = (ImageView) contentView
                .findViewById(R.id.unsign_iv);

        final RelativeLayout signLayout = (RelativeLayout) contentView
                .findViewById(R.id.signed_rl);
        final RelativeLayout unsignLayout = (RelativeLayout) contentView
                .findViewById(R.id.unsign_rl);

        unsignTextView.setTextColor(context.getResources().getColor(
                R.color.selected_green));
        unsignIcon.setVisibility(View.VISIBLE);
        signTextView.setTextColor(context.getResources().getColor(
                R.color.normal_black));
        signIcon.setVisibility(View.GONE);

        dialog.setContentView(contentView);
        signLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request is asynchronous, so the dialog closes at once and the refresh
                // happens later in onResponse.
                sendSignState("1", userId, syllabusId);
                dialog.cancel();
            }
        });
        unsignLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        final Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.CENTER;
        WindowManager wm = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
        Display defaultDisplay = wm.getDefaultDisplay();
        int width = defaultDisplay.getWidth();
        // The dialog takes three quarters of the display width, so a 1080 px wide screen gives 810
        // px.
        lp.width = width * 3 / 4;
        window.setAttributes(lp);
        // Touching outside dismisses the dialog without sending anything.
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * Builds the request parameters, signs a subset of them into pkey, and posts them to the
     * course API.
     */
    private void sendSignState(String signTag, String userID, String syllabusID) {
        BaseConfig baseConfig = BaseConfig.getInstance();
        Properties properties = baseConfig.getConfig();
        Map<String, String> requestMap = new HashMap<String, String>();
        String changeTag = signTag;
        String platformSource = "1";
        String psid = syllabusID;
        // An empty syllabus ID falls back to the current one that SenceDao returns for this
        // context.
        if (psid.equals("")) {
            psid = SenceDao.getCurrentSyllabusId(context);
        }
        // 获取版本号
        String version = AppUtil2.getVersionName(context);
        // The same time string goes into both the parameters and the signed data, so the two carry
        // identical values.
        String time = DateUtils.format(new Date());// 当前时间
        requestMap.put("changeTag", changeTag);
        requestMap.put("time", time);
        requestMap.put("syllabusID", psid);
        requestMap.put("version", version);
        requestMap.put("platformSource", platformSource);
        requestMap.put("ltime", PageExtra.getLongTime());
        requestMap.put("studentUid", userID);
        // The signed string concatenates userID, changeTag, platformSource, version, time, the
        // PERSONAL_KEY3 config value and the token, in this order with no separators. syllabusID
        // and ltime are sent but not signed. Reordering or changing any of these fields changes
        // pkey.
        String data = userID + changeTag + platformSource + version + time
                + properties.getProperty("PERSONAL_KEY3") + PageExtra.getToken();
        requestMap.put("pkey", SignUtils.sign(data));// 生成key

        // The URL is the courseapi base plus the interface path from config, with the parameters
        // appended by StringUtils.buildUrl.
        String url = StringUtils.buildUrl(properties.getProperty("courseapi") + properties.getProperty("COURSE_CHANGE_SIGN_STATE_INTERFACE"), requestMap);
        // The parameters still travel in the URL built above.
        StringRequest request =
                new StringRequest(Request.Method.POST, url,
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                LogUtil.i("lesleixz", "response = " + response);
                                // Removes the cache entry keyed by the interface path plus the
                                // current uid before the result is shown and the list refreshed.
                                CacheManager.clearCache(BaseConfig.getInstance().getConfig()
                                        .getProperty("COURSE_CHANGE_SIGN_STATE_INTERFACE")
                                        + PageExtra.getUid());
                                showResult(response);
                                refreshListener.refresh();

                            }
                        }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Errors are only logged: no toast and no refresh.
                        LogUtil.i("lesleixz", "error = " + error.toString());
                    }
                }
                );
        // The request goes to the application's shared queue under the tag "TeacherUnSignAdapter".
        BaseApplication.getInstance().addToRequestQueue(request, "TeacherUnSignAdapter");
    }

    public void showResult(String result) {
        // A toast appears only when the JSON has code "1", and it shows that response's msg. Any
        // other code or an empty response shows nothing. Malformed JSON or a missing msg raises
        // JSONException, which is caught and only printed.
        if (!TextUtils.isEmpty(result)) {
            try {
                JSONObject object = new JSONObject(result);
                if (object.has("code") && "1".equals(object.getString("code"))) {
                    String msg = object.getString("msg");
                    Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
