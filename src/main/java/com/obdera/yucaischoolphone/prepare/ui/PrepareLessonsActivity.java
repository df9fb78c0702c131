/*
 * Lists the lessons of one course for one class under three tabs (all, prepared, unprepared) and
 * lets the user open, reset or send a lesson. The class and course arrive as intent extras;
 * initData copies every class of the course into the shared selectedClasses list. requestLessons
 * fetches a page selected by startIndex and endIndex; appendLessons either replaces or extends
 * allLessons and sorts the new lessons into the prepared and unprepared lists, and showLessons
 * binds whichever list the current tab names. Resetting a lesson, a message on handler10 or a
 * successful return from the detail screen all go through reloadFromFirstPage, which sets
 * needRefresh and resets paging before requesting again.
 */
package com.obdera.yucaischoolphone.prepare.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.Request;
import com.obdera.baseui.activity.BaseActivity;
import com.obdera.baseui.activity.BaseApplication;
import com.obdera.frame.extra.BaseConfig;
import com.obdera.frame.extra.LoadingDialog;
import com.obdera.frame.util.ScreenUtil;
import com.obdera.frame.util.StringUtils;
import com.obdera.yucaischoolphone.phone.util.ToastUtil;
import com.obdera.frame.widget.XListView;
import com.obdera.frame.crypto.SignUtils;
import com.obdera.frame.log.Logger;
import com.obdera.frame.util.AppUtil2;
import com.obdera.frame.util.DateUtils;
import com.obdera.simplelib.util.NetworkUtil;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.golessons.util.ListUtils;
import com.obdera.yucaischoolphone.phone.cache.AppPreferences;
import com.obdera.yucaischoolphone.phone.entity.PageExtra;
import com.obdera.yucaischoolphone.prepare.adapter.LessonPrepareAdapter;
import com.obdera.yucaischoolphone.prepare.entity.Lesson;
import com.obdera.yucaischoolphone.prepare.entity.gson.GsonCourse;
import com.obdera.yucaischoolphone.prepare.util.ApiUrlBuilder;
import com.obdera.yucaischoolphone.prepare.util.LessonParser;
import com.obdera.yucaischoolphone.prepare.view.ClassSelectDialog;
import com.obdera.yucaischoolphone.sign.entity.ClassBean;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 某个班级的课程列表
 */
public class PrepareLessonsActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Taken from the class entity and used both as a request parameter and as part of the signed
     * string in requestLessons.
     */
    private String classId;
    private GsonCourse.CourseListEntity.ClassListEntity classEntity;
    private GsonCourse.CourseListEntity course;
    private String courseId;
    private TextView titleTextView;
    private TextView leftButton;
    private TextView allTab;
    private TextView preparedTab;
    private TextView unpreparedTab;
    private XListView listView;

    private LessonPrepareAdapter adapter;
    private Context context;
    private List<Lesson> allLessons = new ArrayList<Lesson>();
    private List<Lesson> preparedLessons = new ArrayList<Lesson>();
    private List<Lesson> unpreparedLessons = new ArrayList<Lesson>();
    /**
     * Public and static, so it outlives this activity and is shared by every instance; initData
     * clears it first so it holds only the current course's classes.
     */
    public static List<ClassBean> selectedClasses = new ArrayList<ClassBean>();
    private String courseName;
    private final int TAB_ALL = 1;
    private final int TAB_PREPARED = 2;
    private final int TAB_UNPREPARED = 3;
    /**
     * Holds one of the TAB_ constants and decides which list switchTab, the response handler and
     * getLesson use; it starts as TAB_ALL.
     */
    private int currentTab = 1;
    /**
     * Paging moves in steps of pageSize: the first request asks for 0 to 100.
     */
    private int pageSize = 100;//默认查100
    private int startIndex = 0;
    private int endIndex = startIndex + pageSize;
    /**
     * Set by reloadFromFirstPage and cleared by appendLessons, so only the next response after a
     * reload replaces the lists.
     */
    private boolean needRefresh = false;

    @Override
    protected void beforeInit() {
        setContentView(R.layout.prepare_leassons_layout);
    }

    @Override
    protected void initData() {
        context = this;
        classEntity = (GsonCourse.CourseListEntity.ClassListEntity) getIntent()
                .getSerializableExtra("class");
        course = (GsonCourse.CourseListEntity) getIntent().getSerializableExtra("course");
        if (classEntity != null) {
            classId = classEntity.getClassID();

        }
        if (course != null) {
            courseId = course.getCourseID();
            courseName = course.getCourseName();
        }
        selectedClasses.clear();
        // Reads course without the null check above, and adds one ClassBean per class of the
        // course with the same id and name.
        List<GsonCourse.CourseListEntity.ClassListEntity> list = course.getClassList();
        for (int i = 0; i < list.size(); i++) {
            ClassBean bean = new ClassBean();
            bean.setClassID(list.get(i).getClassID());
            bean.setClassName(list.get(i).getClassName());
            selectedClasses.add(bean);
        }

    }

    @Override
    protected void initViews() {
        titleTextView = (TextView) findViewById(R.id.titlebarTextView);
        titleTextView.setText(courseName);
        leftButton = (TextView) findViewById(R.id.leftButton);
        ScreenUtil.expandTouchArea(leftButton, 80, 80, 80, 80);

        allTab = (TextView) findViewById(R.id.all_tv);
        preparedTab = (TextView) findViewById(R.id.prepare_tv);
        unpreparedTab = (TextView) findViewById(R.id.noprepare_tv);
        listView = (XListView) findViewById(R.id.class_listview);

    }

    @Override
    protected void initListeners() {
        leftButton.setOnClickListener(this);
        allTab.setOnClickListener(this);
        preparedTab.setOnClickListener(this);
        unpreparedTab.setOnClickListener(this);
        // Only pull-up loading is used; pull-down refresh is turned off and its callback is empty.
        listView.setPullLoadEnable(true);
        listView.setPullRefreshEnable(false);
        listView.setXListViewListener(new XListView.OnLoadListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {
                // Moves the window forward by one page: from 0 to 100 it becomes 101 to 200, then
                // 201 to 300.
                startIndex = endIndex + 1;
                endIndex = endIndex + pageSize;
                requestLessons();
            }
        });

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.leftButton:
                finish();
                break;
            case R.id.all_tv:
                currentTab = TAB_ALL;
                // currentTab is set before switchTab because switchTab reads it to decide which
                // tab to highlight.
                switchTab(allLessons);
                break;
            case R.id.prepare_tv:
                currentTab = TAB_PREPARED;
                switchTab(preparedLessons);
                break;
            case R.id.noprepare_tv:
                currentTab = TAB_UNPREPARED;
                switchTab(unpreparedLessons);
                break;
        }
    }

    /**
     * 切换tab标签
     */
    private void switchTab(List<Lesson> lessons) {
        // The selected tab gets white text on the title-bar colour and the other two the reverse,
        // then the given list is shown.
        switch (currentTab) {
            case TAB_ALL:
                allTab.setTextColor(getResources().getColor(R.color.white));
                allTab.setBackgroundColor(getResources().getColor(R.color.title_bar_bg_color));
                preparedTab.setTextColor(getResources().getColor(R.color.title_bar_bg_color));
                preparedTab.setBackgroundColor(getResources().getColor(R.color.white));
                unpreparedTab.setTextColor(getResources().getColor(R.color.title_bar_bg_color));
                unpreparedTab.setBackgroundColor(getResources().getColor(R.color.white));
                break;
            case TAB_PREPARED:
                preparedTab.setTextColor(getResources().getColor(R.color.white));
                preparedTab.setBackgroundColor(getResources().getColor(R.color.title_bar_bg_color));
                allTab.setTextColor(getResources().getColor(R.color.title_bar_bg_color));
                allTab.setBackgroundColor(getResources().getColor(R.color.white));
                unpreparedTab.setTextColor(getResources().getColor(R.color.title_bar_bg_color));
                unpreparedTab.setBackgroundColor(getResources().getColor(R.color.white));
                break;
            case TAB_UNPREPARED:
                unpreparedTab.setTextColor(getResources().getColor(R.color.white));
                unpreparedTab.setBackgroundColor(getResources().getColor(R.color.title_bar_bg_color));
                allTab.setTextColor(getResources().getColor(R.color.title_bar_bg_color));
                allTab.setBackgroundColor(getResources().getColor(R.color.white));
                preparedTab.setTextColor(getResources().getColor(R.color.title_bar_bg_color));
                preparedTab.setBackgroundColor(getResources().getColor(R.color.white));
                break;
        }
        showLessons(lessons);
    }

    @Override
    protected void initExtras() {
        requestLessons();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void requestLessons() {
        if (NetworkUtil.isNetworkAvailable(this)) {
            LoadingDialog.show(context, "正在加载...");
            // The time, version, class id and source type are sent as parameters and also feed the
            // signature, so they must be the same values in both places.
            String time = DateUtils.format(new Date());
            String version = AppUtil2.getVersionName(this);
            String ltime = AppPreferences.getInstance().getLongTime();
            String sourceType = "1";
            String schoolId = PageExtra.getSchoolId();
            String KEY = BaseConfig.getInstance().getConfig().getProperty("PERSONAL_KEY3");
            String userToken = AppPreferences.getInstance().getPrivateKey();
            // pkey signs the concatenation of class id, source type, version, time, the configured
            // key and the user's stored private key in this order; changing the order or any part
            // changes the signature.
            String pkey = SignUtils
                    .sign(classId + sourceType + version + time + KEY + userToken);

            Map<String, String> params = new HashMap<String, String>();
            params.put("time", time);
            params.put("ltime", ltime);
            params.put("platformSource", sourceType);
            params.put("version", version);
            params.put("classID", classId);
            params.put("courseID", courseId);
            params.put("schoolID", schoolId);
            params.put("pkey", pkey);
            // The window bounds go out as strings, e.g. startIndex "101" and endIndex "200" for
            // the second page.
            params.put("startIndex", "" + startIndex);
            params.put("endIndex", "" + endIndex);

            params.put("userID", PageExtra.getUid());
            // Gives each request URL a fresh random value.
            params.put("random", String.valueOf(new Random().nextLong()));

            String url = StringUtils.buildUrl(
                    config.getProperty("courseapi") + config.getProperty("PREPARE_COURSE_CLASS_INFO"),
                    params);

            StringRequest request = new StringRequest(Request.Method.GET, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                // Stops the footer's loading state and the dialog first, so both
                                // end even if parsing later throws.
                                listView.stopLoadMore();
                                LoadingDialog.dismiss(context);
                                JSONObject jsonObject = new JSONObject(response);
                                int code = jsonObject.optInt("code");
                                // With any code other than 1 the lists and the view are left as
                                // they were.
                                if (code == 1) {
                                    List<Lesson> lessons = LessonParser.parseLessons(jsonObject);
                                    // An empty page rolls the window back one step, e.g. 201 to
                                    // 300 returns to 101 to 200, so the next load asks for the
                                    // same range again.
                                    if (ListUtils.isEmpty(lessons)) {
                                        startIndex = startIndex - pageSize;
                                        endIndex = endIndex - pageSize;
                                        listView.setPullLoadEnable(false);
                                    }
                                    // A page shorter than pageSize means there is no more data, so
                                    // pull-up loading is turned off; a full page of 100 keeps it
                                    // on.
                                    listView.setPullLoadEnable(
                                            lessons.size() < pageSize ? false : true);
                                    appendLessons(lessons);
                                    // Re-shows the list of whichever tab is current, so the
                                    // visible tab reflects the new data.
                                    switch (currentTab) {
                                        case TAB_ALL:
                                            showLessons(allLessons);
                                            break;
                                        case TAB_PREPARED:
                                            showLessons(preparedLessons);
                                            break;
                                        case TAB_UNPREPARED:
                                            showLessons(unpreparedLessons);
                                            break;
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    listView.stopLoadMore();
                    LoadingDialog.dismiss(context);
                    Toast.makeText(context, "获取数据失败", Toast.LENGTH_SHORT).show();
                }
            });
            // Waits 10 seconds with no retries before the error listener runs.
            request.setRetryPolicy(new com.android.volley.DefaultRetryPolicy(10000, 0, 1.0F));
            // 只记录接口地址，不记录带签名和用户ID的参数
            Logger.d("PrepareLessonsActivity", "url = "
                    + config.getProperty("courseapi") + config.getProperty("PREPARE_COURSE_CLASS_INFO"));
            BaseApplication.getInstance().addToRequestQueue(request);

        } else {
            Toast.makeText(context, "请联网", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Any message reloads the lists from the first page, replacing what is shown.
     */
    private Handler handler10 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            reloadFromFirstPage();
        }
    };
    /**
     * Receives the adapter's per-row actions; each position is resolved against the list of the
     * tab currently shown.
     */
    private LessonPrepareAdapter.OnLessonActionListener adapterListener = new LessonPrepareAdapter.OnLessonActionListener() {
        @Override
        public void onSendClick(int position) {
            Lesson lesson = getLesson(currentTab, position);
            List<GsonCourse.CourseListEntity.ClassListEntity> list = course.getClassList();
            // handler10 is handed to the dialog along with the course's classes, the lesson and
            // the current class id; any message posted to it reloads from the first page.
            new ClassSelectDialog(PrepareLessonsActivity.this, R.style.MyDialogStyle,
                    list, lesson, classId, handler10).show();
        }

        @Override
        public void onResetClick(int position) {
            Lesson lesson = getLesson(currentTab, position);
            // Only a lesson already marked prepared can be reset; for others the click does
            // nothing.
            if (Lesson.isPrepared(lesson.getIsPrepare())) {
                if (NetworkUtil.isNetworkAvailable(context)) {
                    resetPrepare(lesson, position);
                } else {
                    Toast.makeText(context, "请联网", Toast.LENGTH_SHORT).show();
                }
            }
        }

        @Override
        public void onSwipeClick(int position) {
            Lesson lesson = getLesson(currentTab, position);
            openLesson(lesson);
        }

        @Override
        public void onUnpreparedClick(int position) {
            Lesson lesson = getLesson(currentTab, position);
            openLesson(lesson);
        }
    };

    /**
     * Maps a row position to a lesson in the current tab's list; any value other than the prepared
     * and unprepared tabs falls back to allLessons.
     */
    private Lesson getLesson(int currentTab, int position) {
        Lesson lesson = null;
        switch (currentTab) {
            case TAB_PREPARED:
                lesson = preparedLessons.get(position);
                break;
            case TAB_UNPREPARED:
                lesson = unpreparedLessons.get(position);
                break;
            default:
                lesson = allLessons.get(position);
                break;
        }
        return lesson;
    }

    /**
     * 填充课程列表
     */
    private void appendLessons(List<Lesson> lessons) {
        // On a reload, allLessons is replaced by the new page and the two derived lists are
        // cleared before classifyLessons refills them, so old lessons are not kept in any tab.
        if (needRefresh) {
            allLessons = lessons;
            preparedLessons.clear();
            unpreparedLessons.clear();
            needRefresh = false;
        } else {
            // On a normal page only the new lessons are appended and classified, so earlier pages
            // already sorted are not added twice.
            allLessons.addAll(lessons);
        }
        classifyLessons(lessons);
    }

    /**
     * 课程分两类
     */
    private void classifyLessons(List<Lesson> lessons) {
        // Splits by Lesson.isPrepared on each lesson's flag, keeping response order within each
        // list.
        int size = lessons.size();
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                Lesson lesson = lessons.get(i);
                if (Lesson.isPrepared(lesson.getIsPrepare())) {
                    preparedLessons.add(lesson);
                } else {
                    unpreparedLessons.add(lesson);
                }
            }
        }
    }

    private void showLessons(List<Lesson> lessons) {
        // The first call creates the adapter and attaches the action listener; later calls swap in
        // the given list and refresh.
        if (adapter == null) {
            adapter = new LessonPrepareAdapter(context, lessons);
            listView.setAdapter(adapter);
            adapter.setOnLessonActionListener(adapterListener);
        } else {
            adapter.setLessons(lessons);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 重新备课
     */
    private void resetPrepare(Lesson lesson, int position) {
        LoadingDialog.show(context, "正在重置...");
        ApiUrlBuilder builder = new ApiUrlBuilder();
        // The reset request is built from the lesson's prepare id and the current user id.
        String url = builder.getPrepareLessonResetUrl(lesson.getPrepareID(), PageExtra.getUid());
        StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                LoadingDialog.dismiss(context);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.optInt("code");
                    if (code == 1) {
                        ToastUtil.show(context, "课程重置成功");
                        // Reloads from the first page: the response replaces the lists instead of being appended.
                        reloadFromFirstPage();
                    } else
                        ToastUtil.show(context, "课程重置失败");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LoadingDialog.dismiss(context);
                ToastUtil.show(context, "课程重置失败");
            }
        });

        // No retry policy is set here, so Volley's default applies.
        BaseApplication.getInstance().addToRequestQueue(request);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 200 is the request code both detail screens are started with, and -1 is
        // Activity.RESULT_OK, so only a successful return reloads.
        if (requestCode == 200 && resultCode == -1) {
            reloadFromFirstPage();
        }
    }

    /**
     * Puts the window back to 0 to 100.
     */
    private void resetPaging() {
        startIndex = 0;
        endIndex = startIndex + pageSize;
    }

    /**
     * needRefresh must be set before the request so its response replaces the lists rather than
     * being appended.
     */
    private void reloadFromFirstPage() {
        needRefresh = true;
        resetPaging();
        requestLessons();
    }

    private void openLesson(Lesson lesson) {
        if (Lesson.isPrepared(lesson.getIsPrepare())) {
            openPreparedDetail(lesson);
        } else {
            openUnpreparedDetail(lesson);
        }
    }

    /**
     * 打开备过的课程详细
     */
    private void openPreparedDetail(Lesson lesson) {
        // Type 2 marks a prepared lesson; this path also passes the class id, which the unprepared
        // path leaves out.
        Intent intent = new Intent(context, PrepareDetailListActivity.class);
        intent.putExtra("lesson", lesson);
        intent.putExtra("courseId", courseId);
        intent.putExtra("classId", classId);
        // Reads classEntity directly, so the class extra must have been supplied.
        intent.putExtra("studentNum", "" + classEntity.getStudentNum());
        intent.putExtra("type", 2);
        startActivityForResult(intent, 200);
    }

    /**
     * 打开没备过的课程详细
     */
    private void openUnpreparedDetail(Lesson lesson) {
        Intent intent = new Intent(context, PrepareDetailListActivity.class);
        intent.putExtra("lesson", lesson);
        intent.putExtra("studentNum", "" + classEntity.getStudentNum());
        intent.putExtra("courseId", courseId);
        // Type 1 marks a lesson not yet prepared; the result comes back to onActivityResult under
        // request code 200.
        intent.putExtra("type", 1);
        startActivityForResult(intent, 200);
    }

    @Override
    protected void releaseResources() {

    }
}
