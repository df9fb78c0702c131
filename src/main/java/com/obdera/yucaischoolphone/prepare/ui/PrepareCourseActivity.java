/*
 * Shows the signed-in user's courses as an expandable list, with each course as a group and its
 * classes as children, and opens the lesson list for a tapped class. Course data comes from the
 * per-user cache in AppPreferences when it holds a non-empty list, otherwise from a network
 * request whose raw response is written back to that cache. Both paths end in showCourses, which
 * builds the adapter on first use and opens the first group. A child click passes the chosen class
 * and its whole course to PrepareLessonsActivity as Serializable extras.
 */
package com.obdera.yucaischoolphone.prepare.ui;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.obdera.baseui.activity.BaseActivity;
import com.obdera.frame.extra.LoadingDialog;
import com.obdera.frame.util.ScreenUtil;
import com.obdera.frame.util.StringUtils;
import com.obdera.simplelib.util.NetworkUtil;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.golessons.util.GsonUtils;
import com.obdera.yucaischoolphone.golessons.util.HttpHelper;
import com.obdera.yucaischoolphone.phone.cache.AppPreferences;
import com.obdera.yucaischoolphone.phone.entity.PageExtra;
import com.obdera.yucaischoolphone.prepare.adapter.CourseExpandableAdapter;
import com.obdera.yucaischoolphone.prepare.entity.gson.GsonCourse;
import com.obdera.yucaischoolphone.prepare.util.ApiUrlBuilder;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 备课的课程
 */
public class PrepareCourseActivity extends BaseActivity {

    private ExpandableListView courseListView;
    private TextView titleTextView;
    private TextView leftButton;
    /**
     * Stays null until showCourses first finds courses, so the listeners check or rely on it being
     * set by then.
     */
    CourseExpandableAdapter adapter;
    private Context context;
    /**
     * Starts as an empty list so showCourses can test its size before any load, and is replaced
     * wholesale by each parse rather than filled in place.
     */
    private ArrayList<GsonCourse.CourseListEntity> courses = new ArrayList<>();

    @Override
    protected void beforeInit() {
        setContentView(R.layout.prepare_course_layout);
    }

    @Override
    protected void initData() {
        context = this;
    }

    @Override
    protected void initViews() {
        courseListView = (ExpandableListView) findViewById(R.id.courseListView);
        titleTextView = (TextView) findViewById(R.id.titlebarTextView);
        titleTextView.setText("备课");

        leftButton = (TextView) findViewById(R.id.leftButton);
        // Enlarges the back button's touch area by 80 on each side so a small title-bar button is
        // easier to hit.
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

        courseListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition,
                    long id) {
                // Before any courses are shown there is nothing to expand, so the click is
                // swallowed.
                if (adapter == null) {
                    return true;
                }
                // Keeps at most one group open: every other group is collapsed and the tapped one
                // expanded, e.g. tapping group 2 of 4 collapses 0, 1 and 3.
                for (int i = 0; i < adapter.getGroupCount(); i++) {
                    if (groupPosition != i) {
                        courseListView.collapseGroup(i);
                    } else {
                        courseListView.expandGroup(groupPosition);
                    }
                }
                // Returning true stops the list's own toggle, so tapping an already open group
                // keeps it open instead of closing it.
                return true;
            }
        });

        courseListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
                    int childPosition, long id) {
                // Marks the tapped class in the adapter before leaving, with the group and child
                // indices that also pick the extras below.
                adapter.setSelectedPosition(childPosition, groupPosition);
                Intent intent = new Intent(context, PrepareLessonsActivity.class);
                // The child index selects within the tapped course's class list, so it must match
                // the order the adapter shows.
                intent.putExtra("class",
                        (Serializable) courses.get(groupPosition).getClassList().get(childPosition));
                intent.putExtra("course", (Serializable) courses.get(groupPosition));
                startActivity(intent);
                return false;
            }
        });
    }

    @Override
    protected void initExtras() {
        // The cache is keyed by user id, so a different user never reads another user's course
        // list.
        String cachegrade = AppPreferences.getInstance().getCourseData(PageExtra.getUid());
        if (StringUtils.isNotEmpty(cachegrade)) {
            GsonUtils gsonUtil = new GsonUtils();
            GsonCourse gsonCourse = gsonUtil.fromJson(cachegrade, GsonCourse.class);
            courses = (ArrayList<GsonCourse.CourseListEntity>) gsonCourse.getCourseList();
            // A cached response that parses to a null or empty list counts as a miss and triggers
            // a fresh request.
            if (courses == null || courses.size() < 1) {
                requestCourses();
            } else {
                // showCourses needs context and courseListView, so this must run after initData
                // and initViews have set them.
                showCourses();
            }
        } else {
            requestCourses();
        }
    }

    private void showCourses() {
        // An empty or null list leaves the view untouched, so a failed or empty load shows nothing
        // instead of clearing the list.
        if (courses != null && courses.size() > 0) {
            if (adapter == null) {
                adapter = new CourseExpandableAdapter(context, courses, courseListView);
                courseListView.setAdapter(adapter);

                // Opens the first course by default, only when the adapter is first created.
                courseListView.expandGroup(0);
            } else {
                // Later loads only notify the adapter already bound to the list.
                adapter.notifyDataSetChanged();
            }
        }
    }

    private void requestCourses() {
        // Without a network nothing is requested and no message is shown.
        if (NetworkUtil.isNetworkAvailable(this)) {
            LoadingDialog.show(context, "正在加载...");
            String uid = PageExtra.getUid();
            String schoolId = PageExtra.getSchoolId();
            // 老师登录时不传班级ID
            String classId = PageExtra.isTeacher() ? null : PageExtra.getClassId();
            ApiUrlBuilder urlBuilder = new ApiUrlBuilder();
            String url = urlBuilder.getCourseClassInfoUrl(uid, schoolId, classId);
            HttpHelper.getWithPolicy(url, new HttpHelper.ResponseCallback() {
                @Override
                public void onSuccess(String response) {
                    try {
                        LoadingDialog.dismiss(context);
                        JSONObject jsonObject = new JSONObject(response);
                        // The raw response is cached before the code is checked, so a response
                        // with another code is stored too and, if it yields no course list, causes
                        // a request again next time.
                        AppPreferences.getInstance()
                                .setCourseData(PageExtra.getUid(), response);
                        int code = jsonObject.optInt("code");
                        if (code == 1) {
                            GsonUtils gsonUtils = new GsonUtils();
                            GsonCourse course = gsonUtils.fromJson(response, GsonCourse.class);
                            courses = (ArrayList<GsonCourse.CourseListEntity>) course
                                    .getCourseList();
                            showCourses();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(context, "获取课表科目与班级数据失败", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onError() {
                    LoadingDialog.dismiss(context);
                    Toast.makeText(context, "获取课表科目与班级数据失败", Toast.LENGTH_SHORT).show();
                }
            }, new DefaultRetryPolicy(10 * 1000, 0, 1.0F));
        }
    }

    @Override
    protected void releaseResources() {

    }
}
