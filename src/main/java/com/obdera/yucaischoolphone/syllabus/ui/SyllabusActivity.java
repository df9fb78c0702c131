/*
 * Shows one week of lessons as a grid of periods by weekdays, backed by syllabus.db through
 * SyllabusDao. onCreate loads the cached term weeks, period times and signed dates, and draws from
 * them when both weeks and times exist. It also asks ScheduleFetcher for term data, which returns
 * through EventBus to onTermInfo. Every week change goes through showWeek, which redraws from the
 * cache and, when online, fetches that week's lessons, saves them and redraws if the same week is
 * still shown. weekStart is the state all drawing reads; courseHandler changes filterCourseName,
 * and the pager callback changes weekStart.
 */
package com.obdera.yucaischoolphone.syllabus.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.obdera.frame.crypto.SignUtils;
import com.obdera.frame.util.AppUtil2;
import com.obdera.frame.util.DateUtils;
import com.obdera.simplelib.util.CacheUtils;
import com.obdera.simplelib.util.NetworkUtil;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.golessons.util.HttpHelper;
import com.obdera.yucaischoolphone.syllabus.adapter.WeekAdapter;
import com.obdera.yucaischoolphone.syllabus.cache.SyllabusDao;
import com.obdera.yucaischoolphone.syllabus.calendar.CalendarDate;
import com.obdera.yucaischoolphone.syllabus.calendar.CalendarViewBuilder;
import com.obdera.yucaischoolphone.syllabus.calendar.ScheduleFetcher;
import com.obdera.yucaischoolphone.syllabus.calendar.UiUrlUtils;
import com.obdera.yucaischoolphone.syllabus.calendar.WeekDateUtils;
import com.obdera.yucaischoolphone.syllabus.model.ExerciseInfo;
import com.obdera.yucaischoolphone.syllabus.model.LessonUpdate;
import com.obdera.yucaischoolphone.syllabus.model.ScheduleDetail;
import com.obdera.yucaischoolphone.syllabus.model.StudyGroup;
import com.obdera.yucaischoolphone.syllabus.model.StudyTask;
import com.obdera.yucaischoolphone.syllabus.model.SyllabusInfo;
import com.obdera.yucaischoolphone.syllabus.widget.CalendarWeekView;
import com.obdera.yucaischoolphone.syllabus.widget.CalendarWeekViewPagerLisenter;
import com.obdera.yucaischoolphone.syllabus.widget.ChooseClassDialog;
import com.obdera.yucaischoolphone.syllabus.widget.CustomViewPager;
import com.obdera.yucaischoolphone.syllabus.widget.CustomViewPagerAdapter;

import org.json.JSONArray;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * 周课表：学期周次、作息时间和一周的课程。数据先取 syllabus.db 的缓存，再从学期信息和课表接口更新。
 */
public class SyllabusActivity extends Activity implements View.OnClickListener, CalendarWeekView.CallBack {
    private static final String TAG_TERM = "SyllabusActivity_termInfo";
    private static final String TAG_COURSES = "SyllabusActivity_courses";
    /**
     * Indexed from 0 for Sunday, matching weeks that begin on weekStart, so index i labels
     * weekStart plus i days.
     */
    private static final String[] WEEK_DAYS = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

    private String userId;
    private String classId;
    private String schoolId;
    private String token;
    private String ltime;
    private boolean isTeacher;

    private TextView titleView;
    private ListView weekListView;
    private LinearLayout tableLayout;
    private CustomViewPager pager;
    private ArrayList<ExerciseInfo> weeks = new ArrayList<ExerciseInfo>();
    private ArrayList<StudyTask> lessonTimes = new ArrayList<StudyTask>();
    private ArrayList<String> signedDates = new ArrayList<String>();
    /** 当前显示的一周（周日） */
    private String weekStart;
    /** 学生筛选的课程名称，为空时显示全部课程 */
    private String filterCourseName;

    /**
     * Receives the course name a student picks in ChooseClassDialog as msg.obj and redraws with
     * it; a null obj clears the filter. The no-argument Handler binds to the looper of the thread
     * that creates the activity, the main thread, so showTable runs where it may touch views.
     */
    private final Handler courseHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            filterCourseName = (String) msg.obj;
            showTable();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.syllabus_layout);
        Intent intent = getIntent();
        userId = intent.getStringExtra("uid");
        classId = intent.getStringExtra("classID");
        schoolId = intent.getStringExtra("schoolID");
        token = intent.getStringExtra("token");
        // Read from the longTime extra, but passed on to CourseActivity and MonthActivity under
        // the key ltime.
        ltime = intent.getStringExtra("longTime");
        isTeacher = intent.getBooleanExtra("isTeacher", false);

        titleView = (TextView) findViewById(R.id.bar_title);
        TextView backView = (TextView) findViewById(R.id.bar_left);
        UiUrlUtils.expandTouchArea(backView, 80, 80, 80, 80);
        backView.setOnClickListener(this);
        titleView.setOnClickListener(this);
        findViewById(R.id.bar_right).setOnClickListener(this);
        findViewById(R.id.tv_month).setOnClickListener(this);
        pager = (CustomViewPager) findViewById(R.id.viewpager);
        tableLayout = (LinearLayout) findViewById(R.id.ll_table);
        weekListView = (ListView) findViewById(R.id.lv_weeks);
        // Picking a term week hides the list and jumps to that week's first day.
        weekListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                weekListView.setVisibility(View.GONE);
                showWeek(weeks.get(position).getExerciseName());
            }
        });

        // Computed before the pager is built, because setupPager and showWeek both read weekStart.
        weekStart = WeekDateUtils.getWeekStart(DateUtils.format(new Date()));
        weeks = SyllabusDao.getCourseWeeks(userId);
        lessonTimes = SyllabusDao.getCourseTimes(userId);
        signedDates = SyllabusDao.getWeekStatusDates(userId);
        setupPager(true);
        // The cache counts only when both weeks and period times are present; otherwise the grid
        // waits for onTermInfo.
        boolean cached = weeks.size() > 0 && lessonTimes.size() > 0;
        if (cached) {
            showWeek(weekStart);
        }
        // Term data is fetched when online and either nothing is cached or CacheUtils.isCacheValid
        // accepts the marker that onTermInfo saves under the same key. Offline with a cache, the
        // cached grid stands; offline without one, only a toast appears.
        if (NetworkUtil.isNetworkAvailable(this)
                && (!cached || CacheUtils.isCacheValid(1, "MainActivity" + userId + "WeeksAndTimes"))) {
            ScheduleFetcher.fetchTermInfo(userId, schoolId, classId, TAG_TERM);
        } else if (!cached) {
            Toast.makeText(this, "请连接网络", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onTermInfo and onCourses receive events only between onStart and onStop.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 学期周次和作息时间已保存到 syllabus.db
     */
    @Subscriber(tag = TAG_TERM)
    private void onTermInfo(StudyGroup group) {
        // Stores the marker that onCreate tests with isCacheValid, before the new lists replace
        // the old ones and the current week is redrawn.
        CacheUtils.saveCache("MainActivity" + userId + "WeeksAndTimes");
        weeks = group.getExercises();
        lessonTimes = group.getTasks();
        showWeek(weekStart);
    }

    /**
     * 课程与班级：教师选班级查看备课，学生选课程筛选课表
     */
    @Subscriber(tag = TAG_COURSES)
    private void onCourses(SyllabusInfo info) {
        // weekNum acts as the result code here: anything but 1, or an empty course list, ends with
        // a toast and no dialog.
        if (info.getWeekNum() != 1 || info.getCourseList().isEmpty()) {
            Toast.makeText(this, "暂无课程", Toast.LENGTH_SHORT).show();
            return;
        }
        // The dialog gets courseHandler, through which a picked course name comes back to filter
        // the grid.
        new ChooseClassDialog(this, R.style.MyDialogStyle, info.getCourseList(), isTeacher, userId,
                courseHandler, schoolId, token, ltime).show();
    }

    private void setupPager(boolean today) {
        // Five week views are reused across all pager pages; today is true only for the first
        // build in onCreate.
        CalendarWeekView[] views = new CalendarViewBuilder().createCalendarWeekViews(this, 5, today, weekStart,
                signedDates, this);
        CustomViewPagerAdapter<CalendarWeekView> adapter = new CustomViewPagerAdapter<CalendarWeekView>(views);
        pager.setAdapter(adapter);
        // Starts mid-range so the user can swipe both ways; page 498 shows views[498 % 5], that is
        // views[3].
        pager.setCurrentItem(498);
        pager.setOnPageChangeListener(new CalendarWeekViewPagerLisenter(adapter));
    }

    /**
     * 显示一周的课表：先显示缓存，联网时再取该周课程
     */
    private void showWeek(String start) {
        // The pager is rebuilt only when the week really changes. clickDate sets weekStart first,
        // so swipes do not rebuild the pager they come from.
        if (!start.equals(weekStart)) {
            weekStart = start;
            setupPager(false);
        }
        // A new adapter on every call, so the dropdown shows the latest weeks, such as those
        // onTermInfo just delivered.
        weekListView.setAdapter(new WeekAdapter(weeks, this));
        showTable();
        if (NetworkUtil.isNetworkAvailable(this)) {
            // The range runs from the week start to the date WeekDateUtils.getWeekStatus gives for
            // it, the same end date weekTitle shows.
            fetchWeekCourses(weekStart, WeekDateUtils.getWeekStatus(weekStart));
        }
    }

    /**
     * 课表接口：该周每节课的课程、教室、教师和上课状态
     */
    private void fetchWeekCourses(final String start, final String end) {
        String time = DateUtils.formatDateTime(new Date());
        String version = AppUtil2.getVersionName(this);
        Map<String, String> params = new HashMap<String, String>();
        // The signature covers schoolId, classId, the platform value 1, the app version, a fixed
        // salt, the token and the time. The same time string is also sent as a parameter, so
        // changing the order or the time format breaks the match.
        params.put("pkey", SignUtils.sign(schoolId + classId + "1" + version + "YOUR_SIGN_SALT" + token + time));
        params.put("time", time);
        params.put("platformSource", "1");
        params.put("version", version);
        params.put("schoolID", schoolId);
        params.put("classID", classId);
        params.put("userID", userId);
        params.put("ltime", ltime);
        params.put("startTime", start);
        params.put("endTime", end);
        // A new random value on each call makes every request URL distinct.
        params.put("random", String.valueOf(new Random().nextLong()));
        String url = UiUrlUtils.appendQueryParams("http://api.example/mobile/classSchedule/getSyllabusInfo.shtm", params);
        // Volley policy: a 10-second timeout, no retries and a backoff multiplier of 1.
        HttpHelper.getWithPolicy(url, new HttpHelper.ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    JSONArray list = json.optJSONArray("syllabusList");
                    // A code other than 1, or a missing syllabusList, ends the callback silently
                    // and leaves the grid as drawn from the cache.
                    if (json.optInt("code") != 1 || list == null) {
                        return;
                    }
                    for (int i = 0; i < list.length(); i++) {
                        JSONObject item = list.getJSONObject(i);
                        SyllabusDao.saveCourseData(userId, toDetail(item));
                        // Items with status 1 record their lesson date as signed.
                        if ("1".equals(item.optString("status"))) {
                            SyllabusDao.saveWeekStatus(userId, item.optString("lessonDate"));
                        }
                    }
                    signedDates = SyllabusDao.getWeekStatusDates(userId);
                    // start is the week this request was made for; if the user has moved to
                    // another week meanwhile, the grid is not redrawn with that week's data.
                    if (start.equals(weekStart)) {
                        showTable();
                    }
                } catch (Exception e) {
                    // Any parse or storage error is logged and dropped, so earlier items in the
                    // list may already be saved.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError() {
                Toast.makeText(SyllabusActivity.this, "获取课表数据失败", Toast.LENGTH_SHORT).show();
            }
        }, new DefaultRetryPolicy(10000, 0, 1f));
    }

    /**
     * 一节课的接口数据按 SyllabusDao.saveCourseData 的列对应关系放入 ScheduleDetail
     */
    private ScheduleDetail toDetail(JSONObject item) {
        // Field names do not match keys: for example, schoolCourseName goes into roomName and
        // lessonDate into lessonId, and showTable and openCourse read them back under those field
        // names.
        ScheduleDetail d = new ScheduleDetail();
        d.setCourseName(item.optString("imageUrl"));
        d.setLessonId(item.optString("lessonDate"));
        d.setLessonName(item.optString("lessonID"));
        d.setCourseId(item.optString("lessonNo"));
        d.setClassId(item.optString("location"));
        d.setClassName(item.optString("roomID"));
        d.setRoomId(item.optString("roomName"));
        d.setRoomName(item.optString("schoolCourseName"));
        d.setWeek(item.optString("schoolCourseID"));
        d.setTeacherId(item.optString("syllabusID"));
        d.setPrepareId(item.optString("teachName"));
        d.setTeacherName(item.optString("teachID"));
        d.setLessonIndex(item.optString("teachIconurl"));
        d.setStartTime(item.optString("startTime"));
        d.setEndTime(item.optString("endTime"));
        d.setIsOver(item.optString("isPrepare"));
        d.setLessonNum(item.optString("prepareID"));
        d.setIsPrepare(item.optString("className"));
        return d;
    }

    /**
     * 表头为一周七天，每行一节课；课程格子按课程颜色显示课程名和教室，点击进入课程详情
     */
    private void showTable() {
        titleView.setText(weekTitle());
        tableLayout.removeAllViews();
        List<String> days = new ArrayList<String>();
        LinearLayout header = newRow();
        // Empty corner cell above the column of period labels.
        header.addView(newCell("", null));
        String day = weekStart;
        for (int i = 0; i < 7; i++) {
            days.add(day);
            // substring(5) drops the first five characters, so a yyyy-MM-dd date shows as MM-dd
            // under its weekday.
            header.addView(newCell(WEEK_DAYS[i] + "\n" + day.substring(5), null));
            day = WeekDateUtils.addDays(day, 1);
        }
        tableLayout.addView(header);

        // Colour pairs keyed by course id; a repeated id keeps the last pair.
        Map<String, LessonUpdate> colors = new HashMap<String, LessonUpdate>();
        for (LessonUpdate color : SyllabusDao.getWeekColors(userId)) {
            colors.put(color.getLessonId(), color);
        }
        // Only lessons dated from the first to the seventh day of this week are loaded.
        List<ScheduleDetail> courses = SyllabusDao.getCourseDataInRange(userId, days.get(0), days.get(6));
        for (StudyTask lesson : lessonTimes) {
            LinearLayout row = newRow();
            row.addView(newCell(lesson.getTaskName() + "\n" + lesson.getTaskStatus(), null));
            for (String date : days) {
                ScheduleDetail course = null;
                // Scans every lesson for each cell without breaking, so when several match the
                // same date, period and filter, the last one in the list is shown.
                for (ScheduleDetail d : courses) {
                    if (date.equals(d.getLessonId()) && lesson.getTaskId().equals(d.getLessonName())
                            && (filterCourseName == null || filterCourseName.equals(d.getRoomName()))) {
                        course = d;
                    }
                }
                // Empty cells pass a null course, so they get no click listener.
                TextView cell = newCell(course == null ? "" : course.getRoomName() + "\n" + course.getRoomId(), course);
                // Colours are looked up by course.getWeek(), the school course id;
                // Color.parseColor throws IllegalArgumentException on text it cannot parse.
                if (course != null && colors.containsKey(course.getWeek())) {
                    cell.setTextColor(Color.parseColor(colors.get(course.getWeek()).getStatus()));
                    cell.setBackgroundColor(Color.parseColor(colors.get(course.getWeek()).getUpdateTime()));
                }
                row.addView(cell);
            }
            tableLayout.addView(row);
        }
    }

    private String weekTitle() {
        // Uses the label of the term week whose first day equals weekStart, and otherwise a
        // start~end range.
        for (ExerciseInfo week : weeks) {
            if (weekStart.equals(week.getExerciseName())) {
                return week.getExerciseId();
            }
        }
        return weekStart + "~" + WeekDateUtils.getWeekStatus(weekStart);
    }

    private LinearLayout newRow() {
        LinearLayout row = new LinearLayout(this);
        row.setOrientation(LinearLayout.HORIZONTAL);
        return row;
    }

    private TextView newCell(String text, final ScheduleDetail course) {
        TextView cell = (TextView) getLayoutInflater().inflate(R.layout.syllabus_cell, null);
        // Width 0 with weight 1 splits each row evenly between the label cell and the seven day
        // cells.
        cell.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
        cell.setGravity(Gravity.CENTER);
        cell.setText(text);
        if (course != null) {
            cell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openCourse(course);
                }
            });
        }
        return cell;
    }

    private void openCourse(ScheduleDetail course) {
        Intent intent = new Intent(this, CourseActivity.class);
        intent.putExtra("uid", userId);
        intent.putExtra("schoolID", schoolId);
        intent.putExtra("classID", classId);
        intent.putExtra("token", token);
        intent.putExtra("ltime", ltime);
        intent.putExtra("schoolCourseID", course.getWeek());
        intent.putExtra("schoolCourseName", course.getRoomName());
        intent.putExtra("lessonDate", course.getLessonId());
        intent.putExtra("roomName", course.getRoomId());
        intent.putExtra("teachName", course.getPrepareId());
        intent.putExtra("className", course.getIsPrepare());
        intent.putExtra("startTime", course.getStartTime() + "-" + course.getEndTime());
        // Weekday from dayIndex plus the lesson number held in courseId; a date outside the shown
        // week falls back to index 0, Sunday.
        intent.putExtra("courseTime", WEEK_DAYS[dayIndex(course.getLessonId())] + "第" + course.getCourseId() + "节");
        intent.putExtra("location", course.getClassId());
        intent.putExtra("imageUrl", course.getCourseName());
        startActivity(intent);
    }

    /**
     * Walks the seven days from weekStart; for example, a date two days after weekStart returns 2.
     */
    private int dayIndex(String date) {
        String day = weekStart;
        for (int i = 0; i < 7; i++) {
            if (day.equals(date)) {
                return i;
            }
            day = WeekDateUtils.addDays(day, 1);
        }
        return 0;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bar_left:
                finish();
                break;
            case R.id.bar_title:
                // Toggles the term-week dropdown.
                weekListView.setVisibility(weekListView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                break;
            case R.id.bar_right:
                // The result returns on TAG_COURSES to onCourses.
                ScheduleFetcher.fetchCoursesAndClasses(userId, schoolId, classId, isTeacher, TAG_COURSES);
                break;
            case R.id.tv_month:
                Intent intent = new Intent(this, MonthActivity.class);
                intent.putExtra("uid", userId);
                intent.putExtra("classID", classId);
                intent.putExtra("schoolID", schoolId);
                intent.putExtra("token", token);
                intent.putExtra("ltime", ltime);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onMesureCellHeight(int cellSpace) {
    }

    @Override
    public void changeDate(CalendarDate date) {
    }

    /**
     * 周历左右滑动后回调，date 为所显示一周之后的那个周日
     */
    @Override
    public void clickDate(CalendarDate date) {
        // Example: a callback date D sets weekStart to D minus 7 days, then that week is drawn.
        weekStart = WeekDateUtils.addDays(date.toString(), -7);
        showWeek(weekStart);
    }
}
