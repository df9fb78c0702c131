/*
 * Shows the term as a swipeable month calendar in which dates with a completed lesson are marked,
 * plus a draggable floating window that closes the screen. onCreate reads the user, school and
 * class from the Intent, works out the start of the current week, builds five calendar views in a
 * pager, loads data, and then adds the floating window. loadData prefers the term weeks and lesson
 * times cached in SyllabusDao and falls back to fetchTermInfo. fetchTermInfo rewrites the cached
 * weeks, course colours and lesson times, then calls loadCachedSyllabus, which uses cached
 * completed dates or calls fetchSyllabusStatus for the term's date range. Whenever the completed
 * dates change, rebuildCalendar recreates the views and reattaches the pager. Because the floating
 * window lives outside the activity layout, every exit path and onDestroy remove it.
 */
package com.obdera.yucaischoolphone.syllabus.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.obdera.baseui.activity.BaseApplication;
import com.obdera.frame.crypto.SignUtils;
import com.obdera.frame.log.LogUtil;
import com.obdera.simplelib.util.CacheUtils;
import com.obdera.frame.util.DateUtils;
import com.obdera.simplelib.util.NetworkUtil;
import com.obdera.frame.util.AppUtil2;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.net.Logger2;
import com.obdera.yucaischoolphone.syllabus.cache.SyllabusDao;
import com.obdera.yucaischoolphone.syllabus.calendar.CalendarDate;
import com.obdera.yucaischoolphone.syllabus.calendar.CalendarViewBuilder;
import com.obdera.yucaischoolphone.syllabus.calendar.CourseColors;
import com.obdera.yucaischoolphone.syllabus.calendar.UiUrlUtils;
import com.obdera.yucaischoolphone.syllabus.model.ExerciseInfo;
import com.obdera.yucaischoolphone.syllabus.model.StudyTask;
import com.obdera.yucaischoolphone.syllabus.widget.CalendarView;
import com.obdera.yucaischoolphone.syllabus.widget.CalendarViewPagerLisenter;
import com.obdera.yucaischoolphone.syllabus.widget.CustomViewPager;
import com.obdera.yucaischoolphone.syllabus.widget.CustomViewPagerAdapter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 月课表
 */

public class MonthActivity extends Activity implements View.OnClickListener, CalendarView.CallBack {
    private String userId; // 全局用户id
    private TextView titleView; //头部标题
    private TextView leftBar; //返回
    private TextView rightBar;
    private CustomViewPager pager; //自定义展示控件
    private CustomViewPagerAdapter<CalendarView> pagerAdapter; //自定义展示控件适配器
    private String classId; //班级id
    private String schoolId; //学校id
    private String ltime; //ltime
    private String token; //token
    /**
     * Start of the week containing today, as produced by getWeekFirstDay; rebuildCalendar passes
     * it so the rebuilt calendar is built around the current week.
     */
    private String currentWeekStart; // 当前周
    private WindowManager windowManager;
    private LayoutParams layoutParams;
    private LinearLayout floatView; // 显示迷你窗口
    private TextView floatTextView; // 迷你窗口文本
    private CalendarViewBuilder calendarFactory = new CalendarViewBuilder(); // 日历工厂
    private CalendarView[] calendarViews; // 日历view
    private String termStartDate; // 学期开始时间
    private String termEndDate; // 学期结束时间
    /**
     * One entry per term week, in order: the id holds the "第n周" label, the name holds that week's
     * first day, and the status holds its last day.
     */
    private ArrayList<ExerciseInfo> weeks = new ArrayList<ExerciseInfo>();
    /**
     * Lesson periods for the day; the status holds the start time, the time holds the end time,
     * and the name holds the lesson number.
     */
    private ArrayList<StudyTask> lessonTimes = new ArrayList<StudyTask>();
    /**
     * Dates (lessonDate strings) whose lesson has status "1"; the calendar views receive this list
     * to mark them.
     */
    private ArrayList<String> signedDates = new ArrayList<String>();
    private String TAG = "MonthActivity";
    private ProgressDialog loadingDialog; // 加载框

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.month_layout);

        Intent fromActivity = getIntent();

        userId = fromActivity.getStringExtra("uid"); // retrieving the value of uid
        classId = fromActivity.getStringExtra("classID");
        schoolId = fromActivity.getStringExtra("schoolID");
        token = fromActivity.getStringExtra("token");
        ltime = fromActivity.getStringExtra("ltime");
        // getWeekFirstDay parses this as yyyy-MM-dd, so DateUtils.format must produce that pattern
        // for today to be read correctly.
        currentWeekStart = getWeekFirstDay(DateUtils.format(new Date()));
        initViews(); // 初始化控件
        // Runs after initViews because the loading and rebuild paths replace calendarViews and
        // reset the pager that initViews creates.
        loadData();
        initFloatView(); // 初始化浮窗
    }

    /**
     * Adds a floating window through WindowManager. It is not part of the activity layout, so
     * every exit path (back bar, back key, tap on the window) removes it before finish, and
     * onDestroy removes it when the activity ends otherwise.
     */
    private void initFloatView() {

        // The window is a TYPE_PHONE overlay that is never focusable, so key events keep going to
        // the activity and onKeyDown still sees the back key.
        layoutParams = new LayoutParams();
        windowManager = (WindowManager) getWindowManager();
        layoutParams.type = LayoutParams.TYPE_PHONE;
        layoutParams.format = PixelFormat.RGBA_8888;
        layoutParams.flags = LayoutParams.FLAG_NOT_FOCUSABLE;
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        layoutParams.x = 0;
        layoutParams.y = 0;
        layoutParams.width = LayoutParams.WRAP_CONTENT;
        layoutParams.height = LayoutParams.WRAP_CONTENT;

        LayoutInflater inflater = getLayoutInflater();
        floatView = (LinearLayout) inflater.inflate(R.layout.float_layout, null);
        // Positioned from the top-left corner (see gravity) near the right edge and halfway down
        // the screen.
        layoutParams.x = windowManager.getDefaultDisplay().getWidth() - floatView.getWidth() / 2;
        layoutParams.y = windowManager.getDefaultDisplay().getHeight() / 2;
        windowManager.addView(floatView, layoutParams);
        floatTextView = (TextView) floatView.findViewById(R.id.float_id);
        floatTextView.setText("周"); // 浮窗显示内容

        floatTextView.setOnTouchListener(new View.OnTouchListener() {

            private float x;
            private float y;
            private float newX;
            private float newY;
            private float disY;
            private float disX;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        x = event.getX();
                        y = event.getY();
                        break;

                    case MotionEvent.ACTION_MOVE:
                        newX = event.getX() - x;
                        newY = y - event.getY();
                        disX = Math.abs(newX);
                        disY = Math.abs(newY);
                        // Only vertical drags move the window: the vertical distance must exceed
                        // the horizontal one and be over 10 pixels, so small jitters are ignored
                        // and the x position never changes.
                        if (disX < disY && disY > 10) {
                            // Centres the window on the finger's raw screen y, shifted up by a
                            // further 40 pixels.
                            layoutParams.y = (int) event.getRawY() - floatView.getHeight() / 2 - 40;
                            windowManager.updateViewLayout(floatView, layoutParams);
                        }
                        break;

                    case MotionEvent.ACTION_UP:
                        // Measured against the ACTION_DOWN point; under 10 pixels on both axes
                        // counts as a tap, so a drag that ends back near its start also closes the
                        // screen.
                        float offsetX = x - event.getX();
                        float offsetY = y - event.getY();
                        // 点击（未明显移动）时关闭浮窗并退出
                        if (Math.abs(offsetY) < 10 && Math.abs(offsetX) < 10) {
                            removeFloatView();
                            finish();
                        }
                        break;
                }
                // Consumes every touch so that events on the window never fall through to other
                // listeners.
                return true;
            }
        });
    }

    /**
     * 初始化控件.
     */
    private void initViews() {
        leftBar = (TextView) findViewById(R.id.bar_left);
        UiUrlUtils.expandTouchArea(leftBar, 80, 80, 80, 80);
        titleView = (TextView) findViewById(R.id.bar_title);
        rightBar = (TextView) findViewById(R.id.bar_right);
        pager = (CustomViewPager) findViewById(R.id.viewpager);
        // Built first with the still-empty signedDates; the views are recreated by rebuildCalendar
        // once real dates are known.
        calendarViews = calendarFactory.createCalendarViews(this, 5, signedDates, this);
        rightBar.setVisibility(View.GONE);
        leftBar.setOnClickListener(this);
        setupPager(); // 设置日历滑动条
    }

    /**
     * 数据的加载
     */
    private void loadData() {
        // hasCachedWeeks also loads weeks and lessonTimes as a side effect, so the lines below
        // read the cached lists.
        if (hasCachedWeeks()) {
            int weekSize = weeks.size();
            // The term range is derived from the cached weeks: the first day of the first week and
            // the last day of the last week.
            termStartDate = weeks.get(0).getExerciseName();
            termEndDate = weeks.get(weekSize - 1).getExerciseStatus();
            loadCachedSyllabus();
            // Same cache key that fetchTermInfo stamps with CacheUtils.saveCache on each
            // successful load.
            boolean isCacheValid = CacheUtils.isCacheValid(1, "MainActivity" + userId + "WeeksAndTimes");
            if (NetworkUtil.isNetworkAvailable(this) && isCacheValid) {
                fetchTermInfo(); // 获取课程信息
            }
        } else if (NetworkUtil.isNetworkAvailable(this)) {
            fetchTermInfo();
        } else {
            // Without cache or network nothing is loaded; the calendar keeps the views built in
            // initViews.
            Toast.makeText(this, "请连接网络", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Creates a new adapter each time, so after a rebuild the pager shows the new calendarViews
     * rather than the old ones.
     */
    private void setupPager() {
        // 设置CustomViewPager的数据adapter
        pagerAdapter = new CustomViewPagerAdapter<CalendarView>(calendarViews);
        pager.setAdapter(pagerAdapter);
        // 设置当前要显示的页面
        pager.setCurrentItem(498);
        pager.setOnPageChangeListener(new CalendarViewPagerLisenter(pagerAdapter));
    }

    private void loadCachedSyllabus() {
        // Replaces the field with the list stored in SyllabusDao; the views do not see it until
        // rebuildCalendar runs.
        signedDates = SyllabusDao.getWeekStatusDates(userId);
        // With no cached completed dates the calendar is left as is and only the server request
        // can fill it.
        if (signedDates == null || signedDates.size() <= 0) {
            //获取课程表状态
            fetchSyllabusStatus();
        } else {
            rebuildCalendar();
            // With cached dates the calendar is drawn from them right away, and a server refresh
            // is also made when the "weekStatusList" cache check passes.
            if (CacheUtils.isCacheValid(1, "MainActivity" + userId + "weekStatusList")) {
                //获取课程表状态
                fetchSyllabusStatus();
            }
        }
    }

    /**
     * 获取学期信息.
     */
    private void fetchTermInfo() {
        if (NetworkUtil.isNetworkAvailable(this)) {
            showLoading();
            String currentTime = DateUtils.formatDateTime(new Date());
            String appVersion = AppUtil2.getVersionName(this);
            // Same value order as the other signed requests, but without a course id; currentTime
            // is signed and also sent as "time".
            String key = schoolId + classId + "1" + appVersion + "YOUR_SIGN_SALT" + token + currentTime;
            String sign = SignUtils.sign(key);
            Map<String, String> params = new HashMap<String, String>();
            params.put("pkey", sign);
            params.put("time", currentTime);
            params.put("platformSource", "1");
            params.put("version", appVersion);
            params.put("schoolID", schoolId);
            params.put("classID", classId);
            params.put("ltime", ltime);
            Random rand = new Random();
            long randomNum = rand.nextLong();
            params.put("random", randomNum + "");

            String url = buildUrl("http://api.example/mobile/classSchedule/getTermInfo.shtm",
                    params);
            Logger2.logDebug(">] 课表列表");
            StringRequest request = new StringRequest(
                    Request.Method.GET, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        JSONObject json = new JSONObject(response);
                        int code = json.optInt("code");

                        if (code == 1) {
                            // Records this load under the key that loadData checks the next time
                            // the screen opens.
                            CacheUtils.saveCache("MainActivity" + userId + "WeeksAndTimes");
                            // 学期周数
                            int weekCount = json.optInt("weekCount");
                            // 学期开始时间
                            termStartDate = json.optString("schoolTermStartTime");
                            // 学期结束时间
                            termEndDate = json.optString("schoolTermEndTime");
                            // Weeks are generated from the Sunday-based week containing the term's
                            // first day, so a term starting midweek gets a first week that begins
                            // before it.
                            String title = getWeekFirstDay(termStartDate);
                            // 删除课程数据缓存
                            SyllabusDao.deleteCourseWeeks(userId);
                            if (weeks != null) {
                                weeks.clear();
                            }

                            int parity = 0; // 记录第几周
                            // For weekCount 3 this yields the labels 第1周, 第2周, 第3周, each with a
                            // first day seven days after the previous one and a last day on its
                            // Saturday; parity saves them with indexes 0, 1, 2.
                            for (int i = 0; i < weekCount; i++) {
                                ExerciseInfo exerciseInfo = new ExerciseInfo();
                                exerciseInfo.setExerciseId("第" + (i + 1) + "周"); // 第i周
                                exerciseInfo.setExerciseName(title);
                                exerciseInfo.setExerciseStatus(getWeekLastDay(title));
                                weeks.add(exerciseInfo);
                                SyllabusDao.saveCourseWeek(userId, exerciseInfo, parity++);
                                title = plusOneWeek(title);
                            }
                            // 得到课程数据数组
                            JSONArray jsonList = json.optJSONArray("schoolCourseList");
                            // Course i gets the i-th entry of both colour arrays, so each course's
                            // dark and light colours come from the same position.
                            for (int i = 0; i < jsonList.length(); i++) {
                                JSONObject jsonObject = jsonList.getJSONObject(i);
                                SyllabusDao.saveWeekColor(userId,
                                        jsonObject.optString("schoolCourseID", ""),
                                        CourseColors.DARK_COLORS[i], CourseColors.LIGHT_COLORS[i]);
                            }
                            // Called only after termStartDate and termEndDate are set from this
                            // response, so any status request it makes uses the new term range.
                            loadCachedSyllabus(); // 重置日历状态
                            JSONArray lessonTimeList = json
                                    .optJSONArray("lessonTimeList");
                            // The old lesson times are deleted and replaced just like the weeks.
                            SyllabusDao.deleteCourseTimes(userId);
                            if (lessonTimes != null) {
                                lessonTimes.clear();
                            }
                            for (int i = 0; i < lessonTimeList.length(); i++) {
                                JSONObject jsonObject = lessonTimeList.getJSONObject(i);
                                StudyTask task = new StudyTask();
                                task.setTaskStatus(jsonObject.optString("startTime", "")); // 开始时间
                                task.setTaskId(jsonObject.optString("lessonID", ""));
                                task.setTaskTime(jsonObject.optString("endTime", "")); // 结束时间
                                task.setTaskName(jsonObject.optString("lessonNo"));// 设置课程标号
                                lessonTimes.add(task);
                                SyllabusDao.saveCourseTime(userId, task);
                            }
                        }
                        // Reached both on success and when code is not 1, so the spinner closes in
                        // either case.
                        hideLoading(); // 隐藏加载框
                    } catch (Exception e) {
                        hideLoading();
                        e.printStackTrace();
                        Toast.makeText(MonthActivity.this, "获取课表数据失败",
                                Toast.LENGTH_SHORT).show();
                    }
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    hideLoading();
                    Toast.makeText(MonthActivity.this, "获取课表数据失败",
                            Toast.LENGTH_SHORT).show();
                }
            });
            request.setRetryPolicy(new DefaultRetryPolicy(10 * 1000, 0, 1.0f));
            LogUtil.d(TAG, "url = " + url);
            BaseApplication.getInstance().addToRequestQueue(request);
        }
    }

    /**
     * 重新建立日历
     */
    private void rebuildCalendar() {
        // Recreates all five calendar views from currentWeekStart and the current signedDates; the
        // pager has to be rebuilt with them for the marks to appear.
        calendarViews = calendarFactory.createCalendarViews(this, 5, false, currentWeekStart, signedDates, this);
        setupPager();
    }

    /**
     * 判断是否有缓存
     */
    private boolean hasCachedWeeks() {
        // Both lists must be non-empty for the cache to count; weeks alone without lesson times
        // forces a network load.
        weeks = SyllabusDao.getCourseWeeks(userId);
        lessonTimes = SyllabusDao.getCourseTimes(userId);
        return weeks != null && weeks.size() > 0 && lessonTimes != null
                && lessonTimes.size() > 0;
    }

    /**
     * 加上一周
     */
    private String plusOneWeek(String date) {
        // If the date cannot be parsed, the Calendar keeps the current time, so the result is
        // seven days from today.
        Calendar c = Calendar.getInstance();
        SimpleDateFormat s = new SimpleDateFormat("yyyy-MM-dd");
        try {
            c.setTime(s.parse(date));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // The Calendar's default leniency rolls day overflow into the next month or year, e.g. day
        // 28 of a 31-day month becomes day 4 of the following month.
        c.set(Calendar.DATE, c.get(Calendar.DATE) + 7);
        String year = c.get(Calendar.YEAR) + "";
        // Calendar.MONTH is zero-based, hence the +1 below; month and day are zero-padded to keep
        // the yyyy-MM-dd form that the next call parses.
        int month = c.get(Calendar.MONTH);
        String monthCurrent = null;
        if ((month + 1) < 10)
            monthCurrent = "0" + (month + 1);

        else
            monthCurrent = month + 1 + "";

        int day = c.get(Calendar.DATE);

        String dayCurrent = null;
        if (day < 10) {
            dayCurrent = "0" + day;
        } else {
            dayCurrent = day + "";
        }

        return year + "-" + monthCurrent + "-" + dayCurrent;
    }

    /**
     * 返回当前周的开始日期
     */
    private String getWeekFirstDay(String date) {
        // On a parse failure the current date is used instead.
        Calendar calDate = Calendar.getInstance();
        SimpleDateFormat myFormatter = new SimpleDateFormat("yyyy-MM-dd");
        try {
            calDate.setTime(myFormatter.parse(date));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Sets Sunday within the same Calendar week; which Sunday that is follows the default
        // locale's first day of the week.
        calDate.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
        String smsTime = myFormatter.format(calDate.getTime());

        return smsTime;
    }

    /**
     * 返回当前周的最后一天
     */
    private String getWeekLastDay(String date) {
        Calendar calDate = Calendar.getInstance();
        SimpleDateFormat myFormatter = new SimpleDateFormat("yyyy-MM-dd");
        try {
            calDate.setTime(myFormatter.parse(date));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Saturday of the same Calendar week, as in getWeekFirstDay, so the pair spans that week.
        calDate.set(Calendar.DAY_OF_WEEK, Calendar.SATURDAY);
        String smsTime = myFormatter.format(calDate.getTime());

        return smsTime;
    }

    public void showLoading() {
        // Only one dialog is created at a time; repeated calls while one exists do nothing.
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(this);
            loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            loadingDialog.setMessage("正在加载数据...");
            loadingDialog.setIndeterminate(true);
            loadingDialog.setCancelable(false);
            loadingDialog.show();
        }
    }

    public void hideLoading() {
        if (loadingDialog != null) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
                // Cleared after dismissal so that the next showLoading builds and shows a new
                // dialog.
                loadingDialog = null;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bar_left:
                // The floating window is removed first, because finish alone does not take it off
                // the screen.
                removeFloatView();
                finish();
                break;
        }

    }

    /**
     * 获取课程表状态.
     */
    private void fetchSyllabusStatus() {
        if (NetworkUtil.isNetworkAvailable(this)) {
            String currentTime = DateUtils.formatDateTime(new Date());
            String appVersion = AppUtil2.getVersionName(this);
            // Same signed key as fetchTermInfo; the term range sent below is not part of the
            // signature.
            String key = schoolId + classId + "1" + appVersion + "YOUR_SIGN_SALT" + token + currentTime;
            String sign = SignUtils.sign(key);
            Map<String, String> params = new HashMap<String, String>();
            params.put("pkey", sign);
            params.put("time", currentTime);
            params.put("platformSource", "1");
            params.put("version", appVersion);

            params.put("schoolID", schoolId);
            params.put("classID", classId);
            params.put("ltime", ltime);
            // termStartDate and termEndDate come from either the cached weeks or the term
            // response, whichever set them last.
            params.put("startTime", termStartDate);
            params.put("endTime", termEndDate);
            Random rand = new Random();
            long randomNum = rand.nextLong();
            params.put("random", randomNum + "");
            String url = buildUrl("http://api.example/mobile/classSchedule/getSyllabusInfo.shtm",
                    params);

            StringRequest request = new StringRequest(
                    Request.Method.GET, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        JSONObject json = new JSONObject(response);
                        int code = json.optInt("code");

                        if (code == 1) {
                            // Records this load under the key that loadCachedSyllabus checks.
                            CacheUtils.saveCache("MainActivity" + userId + "weekStatusList");
                            JSONArray syllabusList = json.optJSONArray("syllabusList");
                            // The in-memory list is rebuilt from the response; only entries with
                            // status "1" are kept and also stored through SyllabusDao.
                            if (signedDates != null) {
                                signedDates.clear();
                            }
                            for (int i = 0; i < syllabusList.length(); i++) {
                                JSONObject jsonObject = syllabusList.getJSONObject(i);
                                String status = jsonObject.optString("status"); // 是否完成
                                if ("1".equals(status)) {
                                    // 完成
                                    signedDates.add(jsonObject.optString("lessonDate")); // 课程时间
                                    SyllabusDao.saveWeekStatus(userId,
                                            jsonObject.optString("lessonDate"));
                                }
                            }
                            // Runs only for code 1; a failed response or a parse error leaves the
                            // current calendar on screen.
                            rebuildCalendar();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {

                }
            });
            request.setRetryPolicy(new DefaultRetryPolicy(10 * 1000, 0, 1.0f));
            LogUtil.d(TAG, "url = " + url);
            BaseApplication.getInstance().addToRequestQueue(request);
        }
    }

    /**
     * Returns the URL unchanged when either argument is null; otherwise each entry is appended as
     * a percent-encoded query parameter in HashMap iteration order.
     */
    public static String buildUrl(String url, Map<String, String> urlParams) {
        if (url != null && urlParams != null) {
            Uri.Builder builder = Uri.parse(url).buildUpon();
            for (Map.Entry<String, String> entrie : urlParams.entrySet()) {
                builder.appendQueryParameter(entrie.getKey(), entrie.getValue());
            }
            url = builder.toString();
        }
        return url;
    }

    @Override
    public void onMesureCellHeight(int cellSpace) {
    }

    @Override
    public void clickDate(CalendarDate date) {
    }

    /**
     * Called by the calendar views when the shown date changes; the title shows only the year,
     * e.g. 2030 gives "2030年".
     */
    @Override
    public void changeDate(CalendarDate date) {
        titleView.setText(date.getYear() + "年");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back removes the floating window before finishing and consumes the key so the default
        // handling does not run too.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 关闭浮窗
            removeFloatView();
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // 重建或被系统销毁时也移除浮窗
        removeFloatView();
        super.onDestroy();
    }

    /**
     * Sets floatView to null after removal, so later calls do nothing and the view is never
     * removed twice.
     */
    private void removeFloatView() {
        if (floatView != null && windowManager != null) {
            windowManager.removeView(floatView);
            floatView = null;
        }
    }
}
