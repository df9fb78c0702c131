/*
 * Shows a paged list of lessons for one class and course, loaded over HTTP with Volley. onCreate
 * reads the query parameters from the intent, wires the list and the back button, then loads the
 * first page. Each pull-to-load-more sets startIndex to the number of lessons already held and
 * loads again. Every response with code 1 appends its lessons to the courses list and refreshes
 * the adapter. An empty page turns load-more off.
 */
package com.obdera.yucaischoolphone.syllabus.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.obdera.baseui.activity.BaseApplication;
import com.obdera.frame.crypto.SignUtils;
import com.obdera.frame.log.Logger;
import com.obdera.frame.util.AppUtil2;
import com.obdera.frame.util.DateUtils;
import com.obdera.simplelib.util.NetworkUtil;
import com.obdera.frame.widget.XListView;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.syllabus.adapter.LessonAdapter;
import com.obdera.yucaischoolphone.syllabus.calendar.CourseParser;
import com.obdera.yucaischoolphone.syllabus.calendar.UiUrlUtils;
import com.obdera.yucaischoolphone.syllabus.model.ClassInfo;
import com.obdera.yucaischoolphone.syllabus.model.LessonInfo;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONObject;

public class ResultActivity extends Activity {
    /** 展示列表 */
    private XListView listView;
    /** title */
    private TextView titleView;
    /** 课程列表 */
    private List<LessonInfo> courses = new ArrayList<LessonInfo>();
    /** 查询参数 */
    private String token;
    private String userId;
    private String schoolId;
    private ClassInfo info;
    private String classId;
    private String courseId;
    private String courseName;
    private String lastTime;
    /**
     * Offset of the next page: it starts at 0 and is set to courses.size() before every load-more.
     */
    private int startIndex = 0;
    private LessonAdapter adapter;
    private TextView backButton;
    private TextView barTitleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.choose_result_layout);
        initIntentData();
        initViews();
        loadCourses();
    }

    private void initIntentData() {
        // The "info" extra is required: without it the getCourseId call below throws and the
        // activity cannot start.
        info = (ClassInfo) getIntent().getSerializableExtra("info");
        courseId = info.getCourseId();
        classId = info.getClassId();
        userId = getIntent().getStringExtra("uid");
        courseName = getIntent().getStringExtra("coursename");
        schoolId = getIntent().getStringExtra("schoolID");
        token = getIntent().getStringExtra("token");
        lastTime = getIntent().getStringExtra("ltime");
    }

    /**
     * 加载控件
     */
    private void initViews() {
        barTitleView = (TextView) findViewById(R.id.bar_title);
        barTitleView.setText("筛选课程");
        backButton = (TextView) findViewById(R.id.bar_left);
        UiUrlUtils.expandTouchArea(backButton, 80, 80, 80, 80);
        titleView = (TextView) findViewById(R.id.title);
        listView = (XListView) findViewById(R.id.listview);
        titleView.setText(courseName + "  " + info.getClassName());
        listView.setPullLoadEnable(true);
        // Only loading more is enabled; onRefresh is empty, so there is no pull-to-refresh.
        listView.setPullRefreshEnable(false);
        listView.setXListViewListener(new XListView.IXListViewListener() {

            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {
                // Using the current list size as the offset means that after a first full page of
                // 20, the next request asks for 20 to 40.
                startIndex = courses.size();
                loadCourses();
            }
        });
        backButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                ResultActivity.this.finish();
            }
        });
    }

    /**
     * 加载课程
     */
    private void loadCourses() {
        // Without a network nothing is requested and no message is shown.
        if (NetworkUtil.isNetworkAvailable(this)) {
            String time = DateUtils.formatDateTime(new Date());
            String version = AppUtil2.getVersionName(this);
            // The signature covers classId, the platform source "1", the app version, the request
            // time, a fixed key and the token, in that order. Any of these parameters that changes
            // must be fed into the signature with the same value.
            String pkey = SignUtils.sign(classId + "1" + version + time
                    + "YOUR_PKEY_SECRET" + token);
            Map<String, String> paramsMap = new HashMap<String, String>();
            paramsMap.put("time", time);
            paramsMap.put("ltime", lastTime);
            paramsMap.put("platformSource", "1");
            paramsMap.put("version", version);
            paramsMap.put("classID", classId);
            paramsMap.put("courseID", courseId);
            paramsMap.put("schoolID", schoolId);
            paramsMap.put("pkey", pkey);
            // Each page spans 20 entries: startIndex 0 gives endIndex 20.
            paramsMap.put("endIndex", "" + (startIndex + 20));
            paramsMap.put("startIndex", "" + startIndex);
            paramsMap.put("userID", userId);
            Random r = new Random();
            // A fresh random long on each request keeps every URL distinct.
            paramsMap.put("random", String.valueOf(r.nextLong()));
            // 1:发起请求
            String url = UiUrlUtils.appendQueryParams(
                    "http://api.example/mobile/prepareLesson/getPrepareLesson.shtm", paramsMap);
            StringRequest request = new StringRequest(Request.Method.GET, url,
                    new Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                // Responses with any other code are dropped without a message.
                                if (jsonObject.optInt("code") == 1) {
                                    List<LessonInfo> list = CourseParser
                                            .parseLessons(jsonObject);
                                    // A non-empty page re-enables loading more and is appended. An
                                    // empty or null page means the end was reached, so load-more
                                    // is switched off.
                                    if (list != null && list.size() > 0) {
                                        listView.setPullLoadEnable(true);
                                        courses.addAll(list);
                                        refreshAdapter();
                                    } else {
                                        listView.setPullLoadEnable(false);
                                        Toast.makeText(ResultActivity.this,
                                                "数据已加载完成",
                                                Toast.LENGTH_SHORT).show();
                                    }
                                }
                            } catch (Exception e) {
                                // A body that is not valid JSON or fails to parse lands here and
                                // shows the same failure toast as a network error.
                                e.printStackTrace();
                                Toast.makeText(ResultActivity.this, "获取数据失败",
                                        Toast.LENGTH_SHORT).show();
                            }
                        }
                    }, new ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Toast.makeText(ResultActivity.this, "获取数据失败",
                                    Toast.LENGTH_SHORT).show();

                        }
                    });
            // Ten-second timeout, no retries and a backoff multiplier of 1.0, so a slow server
            // fails after one attempt.
            request.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1.0f));
            // 1.2加入队列
            Logger.i("ResultActivity", "url = " + url);
            BaseApplication.getInstance().addToRequestQueue(request);
        }
    }

    private void refreshAdapter() {
        // The adapter is created on the first non-empty page and bound to courses. Later pages
        // only need notifyDataSetChanged because they are appended to that same list.
        if (adapter == null) {
            adapter = new LessonAdapter(this, courses);
            listView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }
}
