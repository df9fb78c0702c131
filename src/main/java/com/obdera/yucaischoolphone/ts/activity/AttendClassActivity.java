/*
 * Shows a course's attendance records one week at a time, with pull-to-refresh paging and a popup
 * for picking another week. initView works out the course id, shows a loading dialog and asks for
 * the term's weeks under an event tag. The reply comes back through EventBus to
 * onResponseGetTimeInfo, which stores the weeks and lets selectCurrentLesson pick the week
 * containing today and query its records. Every query reports to onResult, which shows a short
 * attendance summary and hands the parsed lessons to the adapter. The paging counters, the
 * loadingMore flag and the start and end dates are shared state that each query path sets before
 * calling queryCourseRecords.
 */
package com.obdera.yucaischoolphone.ts.activity;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.obdera.frame.extra.LoadingDialog;
import com.obdera.yucaischoolphone.phone.util.ToastUtil;
import com.obdera.frame.util.DateUtils;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.base.bean.LessonListEntity;
import com.obdera.yucaischoolphone.base.fragment.ZSGXBaseFragment;
import com.obdera.yucaischoolphone.phone.entity.PageExtra;
import com.obdera.yucaischoolphone.phone.ui.ModelApplication;
import com.obdera.yucaischoolphone.syllabus.adapter.WeekAdapter;
import com.obdera.yucaischoolphone.syllabus.model.ExerciseInfo;
import com.obdera.yucaischoolphone.syllabus.model.StudyGroup;
import com.obdera.yucaischoolphone.syllabus.calendar.ScheduleFetcher;
import com.obdera.yucaischoolphone.ts.adapter.AttendClassAdapter;
import com.obdera.yucaischoolphone.ts.bean.LessonListBean;
import com.obdera.yucaischoolphone.ts.lesson.CourseDetailStore;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * A fragment despite its name; it is its own record callback and click listener, so list queries,
 * the week button and the popup's back area all route back into this object.
 */
public class AttendClassActivity extends ZSGXBaseFragment implements CourseRecordQuery.RecordCallback {
    public static String TAG = "AttendClassActivity";
    CourseRecordQuery attendRequest;
    PullToRefreshListView listView;
    AttendClassAdapter attendAdapter;
    public TextView summaryView;
    public String startDate;
    public String endDate;
    TextView termTitle;
    ImageView weeksButton;
    private LinearLayout rootLayout;
    private LinearLayout emptyView;
    PopupWindow weeksPopup;
    WeekAdapter weeksAdapter;
    Activity activity;
    /**
     * Public so a caller can set it before initView; when left empty, initView fills it from the
     * stored course detail.
     */
    public String courseId;
    /**
     * pageIndex and pageSize are sent as text with each query; refresh and week changes reset them
     * to 1 and 10, and each pull-up moves both forward.
     */
    int pageIndex = 1;
    int pageSize = 10;
    ArrayList<ExerciseInfo> lessonList = new ArrayList<>();
    ExerciseInfo selectedLesson = null;
    /**
     * True only for a pull-up query; onResult reads it to decide whether to re-check the empty
     * view, and passes it to the adapter with the new lessons.
     */
    boolean loadingMore = false;
    private LessonListBean.LessonDetail currentLesson;

    @Override
    public int getLayoutId() {
        return R.layout.activity_attend_class;
    }

    @Override
    public void initView() {
        getArguments().getString("");
        activity=getActivity();
        ModelApplication.nickName = "ketangjilu";
        summaryView = (TextView) rootView.findViewById(R.id.tv_num);
        rootLayout = (LinearLayout) rootView.findViewById(R.id.linear_root);

        weeksButton = (ImageView) rootView.findViewById(R.id.iv_img);

        TextView textView = (TextView) rootView.findViewById(R.id.empty_desc);
        textView.setText("暂无上课记录");
        emptyView = (LinearLayout) rootView.findViewById(R.id.empty_view);
        emptyView.setVisibility(View.GONE);
        weeksButton.setOnClickListener(AttendClassActivity.this);
        termTitle = (TextView) rootView.findViewById(R.id.tv_z);
        initListView();

        // Falls back to the stored course detail only when no course id was supplied before the
        // view was built.
        if(TextUtils.isEmpty(courseId)){//未指定课程时取当前课程详情
            currentLesson = CourseDetailStore.getCourseDetail();
            courseId = currentLesson.courseID;
        }

        pageIndex = 1;
        LoadingDialog.show(getActivity(), "加载中...");
        // The term data is not returned here; it is posted on EventBus under this tag and handled
        // by onResponseGetTimeInfo, which is registered only between onStart and onStop.
        ScheduleFetcher.fetchTermInfo(PageExtra.getUid(),
                PageExtra.getSchoolId(),
                PageExtra.getClassId(),
                "eventbus_get_timeinfo_go_lesson");
        attendRequest = new CourseRecordQuery();
    }

    /**
     * Receives the term's weeks, and a null group is ignored. startDate and endDate take the
     * group's name and id here, and selectCurrentLesson then replaces them with the chosen week's
     * bounds whenever a week is selected.
     */
    @Subscriber(tag = "eventbus_get_timeinfo_go_lesson")
    private void onResponseGetTimeInfo(StudyGroup studyGroup){//订阅者
        if(studyGroup != null){
            startDate = studyGroup.getGroupName();
            endDate = studyGroup.getGroupId();
            if (lessonList != null) {
                lessonList.clear();
            }
            lessonList = studyGroup.getExercises();
            selectCurrentLesson();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering here and unregistering in onStop means term replies are handled only while
        // the fragment is started.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    public void initListView() {
        listView = (PullToRefreshListView) rootView.findViewById(R.id.lv_list);
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        attendAdapter = new AttendClassAdapter(activity);
        listView.setAdapter(attendAdapter);


        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                ///加载最新
                pageIndex = 1;
                pageSize = 10;
                // Empties the adapter's rows before page one is requested again.
                attendAdapter.lessons.clear();
                attendAdapter.notifyDataSetChanged();
                loadingMore = false;
                attendRequest.queryCourseRecords(courseId, pageIndex + "",
                        pageSize + "", startDate, endDate, AttendClassActivity.this);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Traced from the initial 1 and 10, the first pull-up sends 11 and 20 and the next
                // sends 21 and 30; pageIndex is derived from the old pageSize, not from pageIndex.
                pageIndex = pageSize + 1;
                pageSize = pageSize + 10;
                loadingMore = true;
                attendRequest.queryCourseRecords(courseId, pageIndex + "",
                        pageSize + "", startDate, endDate, AttendClassActivity.this);
            }
        });
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.iv_img:
                if(lessonList == null || lessonList.size() == 0){
                    ToastUtil.showToast(getAttachedActivity(),"暂无课程信息");
                    return;
                }
                showWeeksPopup();
                break;
            case R.id.backLayout:
                if (weeksPopup != null) {
                    weeksPopup.dismiss();
                }

                break;

        }
    }


    //定位当前周
    public void selectCurrentLesson() {
        try {
            // Week bounds are stored as yyyy-MM-dd text in exerciseName (start) and exerciseStatus
            // (end), and today is parsed with the same pattern so all three compare alike.
            SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd");
            Date today = fmt.parse(DateUtils.format(new Date()));
            // The check is inclusive at both ends, so a week that starts or ends today matches.
            // selectedLesson is overwritten on each pass, so if no week contains today the loop
            // ends with the last week selected; the else branch runs only when the list is empty
            // and nothing was selected earlier.
            for (int i = 0; i < lessonList.size(); i++) {
                selectedLesson = lessonList.get(i);
                if ((fmt.parse(selectedLesson.getExerciseName()).before(today)
                        || fmt.parse(selectedLesson.getExerciseName()).equals(today)) &&
                        (today.before(fmt.parse(selectedLesson.getExerciseStatus())) ||
                                today.equals(fmt.parse(selectedLesson.getExerciseStatus())))) {
                    break;
                }
            }

            if (selectedLesson != null) {
                // The title shows exerciseId, and the chosen week's bounds become the date range
                // for this query and later ones.
                termTitle.setText(selectedLesson.getExerciseId());
                startDate = selectedLesson.getExerciseName();
                endDate = selectedLesson.getExerciseStatus();
                loadingMore = false;
                attendRequest.queryCourseRecords(courseId, pageIndex + "", pageSize + "",
                        startDate, endDate, this);
            } else {
                LoadingDialog.dismiss(getActivity());
                emptyView.setVisibility(View.VISIBLE);
                listView.setMode(PullToRefreshBase.Mode.DISABLED);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }


    }

    @Override
    public void onResult(String result, String msg) {
        LoadingDialog.dismiss(getActivity());
        try {
            // Stops the pull indicator before any early return, so it also resets on errors.
            listView.onRefreshComplete();
            // A non-null msg marks a failed request; it is shown and the result is not read.
            if (msg != null) {
                LoadingDialog.dismiss(getActivity());
                ToastUtil.showToast(context, msg);
                return;
            }

            JSONObject jsonObject = JSON.parseObject(result);
            String tempCode = jsonObject.getString("code");
            // The reply counts as successful only when its code field is the string "1"; otherwise
            // its msg field is shown.
            if (!"1".equals(tempCode)) {
                LoadingDialog.dismiss(getActivity());
                ToastUtil.showToast(context, jsonObject.getString("msg"));
                return;
            }
            summaryView.setVisibility(View.VISIBLE);
            // Example: lessonNum 12, attendNum 10 and noAttendNum 2 give "共有12节课，出勤10节,缺勤2节".
            summaryView.setText("共有" + jsonObject.getString("lessonNum") + "节课，出勤" + jsonObject
                    .getString("attendNum") + "节,缺勤" + jsonObject.getString("noAttendNum") + "节");
            List<LessonListEntity> lessonArray = JSON.parseObject(jsonObject.getString("lessonList"),
                    new TypeReference<List<LessonListEntity>>() {
                    });

            // The empty view is decided only on a first-page reply, from lessonNum being empty or
            // "0"; a pull-up reply leaves it as it was.
            if (!loadingMore) {
                if (TextUtils.isEmpty(jsonObject.getString("lessonNum")) ||
                        "0".equals(jsonObject.getString("lessonNum"))) {
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    emptyView.setVisibility(View.GONE);
                }
            }
            // The parsed page and the loadingMore flag go to the adapter together.
            attendAdapter.updateLessons(loadingMore,lessonArray);
            Handler handler = new Handler();
            // The summary is hidden again 2000 ms after each successful reply.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    summaryView.setVisibility(View.GONE);
                }
            }, 2000);
        } catch (Exception e) {
            // Any failure while parsing or reading the reply, such as text that is not valid JSON,
            // ends in a generic failure toast.
            e.printStackTrace();
            ToastUtil.showToast(context, "加载失败");
        }
    }


    /**
     * 显示周次弹窗
     */
    private void showWeeksPopup() {
        // A new popup and adapter are built on each call; onClick calls this only when weeks
        // exist.
        View popupView = View.inflate(activity, R.layout.course_weeks_dialog, null);
        GridView gridView = (GridView) popupView.findViewById(R.id.weeksGridView);
        if (lessonList != null && lessonList.size() > 0) {
            weeksAdapter = new WeekAdapter(lessonList, activity);
            weeksAdapter.clickable = false;
            gridView.setAdapter(weeksAdapter);
        }
        LinearLayout backLayout = (LinearLayout) popupView.findViewById(R.id.backLayout);
        backLayout.setOnClickListener(this);

        // Full screen and shown at the top of rootLayout; the back area inside it is wired to
        // onClick, which dismisses the popup.
        weeksPopup = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, false);

        popupView.setVisibility(View.VISIBLE);
        weeksPopup.setContentView(popupView);
        weeksPopup.showAtLocation(rootLayout, Gravity.TOP, 0, 0);

        weeksPopup.setFocusable(true);
        weeksPopup.setOutsideTouchable(true);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Picking a week resets paging to the first page and sets loadingMore to false, so
                // onResult re-checks the empty view for the new week.
                selectedLesson = lessonList.get(position);
                termTitle.setText(selectedLesson.getExerciseId());

                startDate = selectedLesson.getExerciseName();
                endDate = selectedLesson.getExerciseStatus();

                pageIndex = 1;
                pageSize = 10;
                loadingMore = false;
                attendRequest.queryCourseRecords(courseId, pageIndex + "", pageSize + "",
                        startDate, endDate, AttendClassActivity.this);

                // Closes the popup after the query is sent; dismissWeeksPopup also drops the
                // reference, so the next open builds a fresh popup.
                dismissWeeksPopup();
            }
        });
    }


    /**
     * 隐藏周次窗口
     */
    private void dismissWeeksPopup() {
        // Does nothing when the popup was never created or is already closed.
        if (weeksPopup != null && weeksPopup.isShowing()) {
            weeksPopup.dismiss();
            weeksPopup = null;
        }
    }
}
