/*
 * Lists the current user's courses and opens RecordListActivity for the tapped course. The course
 * data is cached per user id as the raw JSON response in AppPreferences. initExtras parses that
 * cache and falls back to requestCourses when the cache is empty or holds no courses.
 * requestCourses sends a signed GET, caches the reply, and on code 1 parses it and calls
 * showCourses. showCourses creates the adapter on the first call and only notifies it after that.
 */
package com.obdera.yucaischoolphone.prepare.ui;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.obdera.baseui.activity.BaseApplication;
import com.obdera.baseui.activity.BaseActivity;
import com.obdera.frame.extra.BaseConfig;
import com.obdera.frame.extra.LoadingDialog;
import com.obdera.frame.util.AppUtil2;
import com.obdera.frame.util.DateUtils;
import com.obdera.frame.util.ScreenUtil;
import com.obdera.frame.util.StringUtils;
import com.obdera.frame.crypto.SignUtils;
import com.obdera.simplelib.util.NetworkUtil;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.golessons.util.GsonUtils;
import com.obdera.yucaischoolphone.net.Logger2;
import com.obdera.yucaischoolphone.phone.cache.AppPreferences;
import com.obdera.yucaischoolphone.phone.entity.PageExtra;
import com.obdera.yucaischoolphone.prepare.adapter.CourseListAdapter;
import com.obdera.yucaischoolphone.prepare.entity.gson.GsonCourse;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class LearnRecordActivity extends BaseActivity {

    private Context context;
    private TextView titleTextView;
    private TextView leftButton;
    private ListView courseListView;
    CourseListAdapter adapter;
    /**
     * Replaced as a whole by each parse; the item click reads it by list position.
     */
    private ArrayList<GsonCourse.CourseListEntity> courseList = new ArrayList<GsonCourse.CourseListEntity>();

    @Override
    protected void beforeInit() {
        setContentView(R.layout.record_course_layout);
    }

    @Override
    protected void initViews() {
        context = this;
    }

    @Override
    protected void initData() {
        Logger2.logDebug(">] 课堂记录");
        courseListView = (ListView) findViewById(R.id.courseListView);
        titleTextView = (TextView) findViewById(R.id.titlebarTextView);
        titleTextView.setText("课堂记录");
        leftButton = (TextView) findViewById(R.id.leftButton);
        ScreenUtil.expandTouchArea(leftButton, 80, 80, 80, 80);
    }

    @Override
    protected void initListeners() {
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        courseListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(context, RecordListActivity.class);
                // The course id and name are passed to RecordListActivity under the OUT_ keys.
                intent.putExtra("OUT_CourseID", courseList.get(position).getCourseID());
                intent.putExtra("OUT_CourseName", courseList.get(position).getCourseName());
                startActivity(intent);
            }
        });
    }

    @Override
    protected void initExtras() {
        // The cache is keyed by the user id, so each user sees only their own stored courses.
        String json = AppPreferences.getInstance().getCourseData(PageExtra.getUid());
        if (StringUtils.isNotEmpty(json)) {
            GsonUtils gsonUtils = new GsonUtils();
            GsonCourse list = gsonUtils.fromJson(json, GsonCourse.class);
            if (list != null) {
                courseList = (ArrayList<GsonCourse.CourseListEntity>) list.getCourseList();
            }
            // Cached JSON that parses to no courses still triggers a network request.
            if (courseList == null || courseList.size() < 1) {
                requestCourses();
            } else {
                showCourses();
            }
        } else {
            requestCourses();
        }
    }

    private void showCourses() {
        // An empty or null list leaves the list view as it was.
        if (courseList != null && courseList.size() > 0) {
            if (adapter == null) {
                adapter = new CourseListAdapter(context, courseList);
                courseListView.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }
        }
    }


    private void requestCourses() {
        // With no network it returns quietly: no loading dialog and no toast.
        if (!NetworkUtil.isNetworkAvailable(this)) {
            return;
        }
        LoadingDialog.show(context, "正在加载...");
        // The endpoint is the "courseapi" base joined to the "COURSE_CLASS_INFO" path, both read
        // from the config.
        String url = BaseConfig.getInstance().getConfig().getProperty("courseapi")
                + BaseConfig.getInstance().getConfig().getProperty("COURSE_CLASS_INFO");
        final Map<String, String> params = new HashMap<String, String>();
        String ltime = AppPreferences.getInstance().getLongTime();
        String KEY = BaseConfig.getInstance().getConfig().getProperty("PERSONAL_KEY3");
        String time = DateUtils.format(new Date());
        String version = AppUtil2.getVersionName(activity);
        String privateKey = AppPreferences.getInstance().getPrivateKey();
        String schoolId = PageExtra.getSchoolId();
        String uid = PageExtra.getUid();
        StringBuilder sb = new StringBuilder();
        // The signature input joins, in this order, uid, the literal "1" (matching
        // platformSource), the version name, KEY, privateKey and time. The result is sent as pkey
        // next to the same uid, version and time, so changing any of those values or their order
        // changes the signature.
        sb.append(uid).append("1").append(version).append(KEY).append(privateKey)
                .append(time);
        String pkey = SignUtils.sign(sb.toString());
        params.put("ltime", ltime);
        params.put("pkey", pkey);
        params.put("platformSource", "1");
        params.put("schoolID", schoolId);
        params.put("time", time);
        params.put("userID", uid);
        params.put("version", version);
        params.put("classID", PageExtra.getClassId());
        // buildUrl places the parameters on the GET URL.
        url = StringUtils.buildUrl(url, params);
        StringRequest request = new StringRequest(Request.Method.GET,
                url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    LoadingDialog.dismiss(context);
                    JSONObject object = new JSONObject(response);
                    // Any response that parses as JSON overwrites the cache before the code is
                    // checked, whatever its code.
                    AppPreferences.getInstance().setCourseData(PageExtra.getUid(), response);
                    int code = object.optInt("code");
                    // Only code 1 refreshes the list; other codes close the dialog and show
                    // nothing. A parse failure shows the error toast.
                    if (code == 1) {
                        GsonUtils gsonUtils = new GsonUtils();
                        GsonCourse list = gsonUtils.fromJson(response, GsonCourse.class);
                        courseList = (ArrayList<GsonCourse.CourseListEntity>) list.getCourseList();
                        showCourses();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(context, "获取课表科目与班级数据失败", Toast.LENGTH_SHORT)
                            .show();
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LoadingDialog.dismiss(context);
                Toast.makeText(context, "获取课表科目与班级数据失败", Toast.LENGTH_SHORT)
                        .show();
            }
        });
        // Timeout is 10000 ms with 0 retries, so a single slow reply lands in onErrorResponse.
        request.setRetryPolicy(new DefaultRetryPolicy(
                10000, 0, 1.0f));
        // The application's one request queue is shared by all calls.
        BaseApplication.getInstance().addToRequestQueue(request);

    }

    @Override
    protected void releaseResources() {

    }

}
