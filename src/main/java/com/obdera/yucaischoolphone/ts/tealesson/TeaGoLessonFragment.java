/*
 * Shows one day's class schedule and lets the user move between days and filter by course.
 * initParams requests term info, whose EventBus reply sets the term bounds and period list and
 * triggers the first date-label update. It also asks LessonListFetcher for the course list that
 * later fills the title popup. Every date change goes through updateDateDisplay, which relabels
 * the date and calls loadLessons with selectedCourseId and selectedDate; the fetcher answers
 * through onLessonListLoaded or onLessonListError. Tapping a row opens a detail screen chosen by
 * the row's lessonStatus, the user's role and whether a prepareID exists. The two @Subscriber
 * methods are registered only between onStart and onStop.
 */
package com.obdera.yucaischoolphone.ts.tealesson;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.content.res.ResourcesCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.google.gson.Gson;
import com.obdera.frame.extra.LoadingDialog;
import com.obdera.frame.util.ScreenUtil;
import com.obdera.frame.widget.XListView;
import com.obdera.yucaischoolphone.phone.util.ToastUtil;
import com.obdera.frame.util.DateUtils;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.net.CommonUtils;
import com.obdera.yucaischoolphone.base.view.fragment.BaseFragment;
import com.obdera.yucaischoolphone.golessons.ui.golesson.LessonsDetailListAct;
import com.obdera.yucaischoolphone.golessons.util.ListUtils;
import com.obdera.yucaischoolphone.phone.cache.AppPreferences;
import com.obdera.yucaischoolphone.phone.entity.PageExtra;
import com.obdera.yucaischoolphone.phone.popup.CommonListPopup;
import com.obdera.yucaischoolphone.phone.sence.reminder.ReminderSync;
import com.obdera.yucaischoolphone.phone.ui.widget.ClassSceneController;
import com.obdera.yucaischoolphone.prepare.entity.Lesson;
import com.obdera.yucaischoolphone.prepare.ui.PrepareDetailListActivity;
import com.obdera.yucaischoolphone.sign.SignInActivity;
import com.obdera.yucaischoolphone.syllabus.calendar.ScheduleFetcher;
import com.obdera.yucaischoolphone.syllabus.model.ExerciseInfo;
import com.obdera.yucaischoolphone.syllabus.model.StudyGroup;
import com.obdera.yucaischoolphone.teacher.activity.CurriculumHomeActivity;
import com.obdera.yucaischoolphone.ts.adapter.GoLessonAdapter;
import com.obdera.yucaischoolphone.ts.bean.LessonListBean;
import com.obdera.yucaischoolphone.ts.bean.TeaGoLessonListBean;
import com.obdera.yucaischoolphone.ts.lesson.CourseDetailStore;
import com.obdera.yucaischoolphone.ts.lesson.CourseTabHelper;
import com.obdera.yucaischoolphone.ts.lesson.PrepareIdStore;
import com.obdera.yucaischoolphone.ts.lesson.SelectedKeys;
import com.obdera.yucaischoolphone.ts.view.CourseGridDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * @describe:上课fragment
 */

public class TeaGoLessonFragment extends BaseFragment implements View.OnClickListener, LessonListFetcher.LessonCallback {
    @BindView(R.id.linear_bottom)
    LinearLayout linearBottom;
    @BindView(R.id.bar_right)
    TextView bar_right;
    @BindView(R.id.iv_base_right1)
    ImageView iv_base_right1;
    @BindView(R.id.tv_empty_desc)
    TextView tv_empty_desc;
    @BindView(R.id.tv_empty_study_student)
    TextView tv_empty_study_student;
    @BindView(R.id.linear_banner)
    LinearLayout lin_sence;
    @BindView(R.id.bar_left)
    TextView tvBack;
    @BindView(R.id.tv_today)
    TextView backToday;
    @BindView(R.id.iv_left_btn)
    ImageView leftBtnIv;
    @BindView(R.id.iv_right_btn)
    ImageView rightBtnIv;
    @BindView(R.id.image_course_grid)
    ImageView courseGrid;
    @BindView(R.id.tv_date_txt)
    TextView dateTxtTv;
    @BindView(R.id.lv_tea_go_lesson)
    XListView listView;
    @BindView(R.id.bar_title)
    TextView barTitle;

    /**
     * Filled by onLessonsBySidResult. Popup item i (i ≥ 1) maps to lessonDetails.get(i - 1),
     * because item 0 is the added 上课 entry.
     */
    private List<LessonListBean.LessonDetail> lessonDetails;
    /**
     * Built from lessonDetails the first time the popup is needed and then kept, so later changes
     * to lessonDetails do not reach the popup items.
     */
    private ArrayList<CommonListPopup.PopupItem> popupItems;
    @BindView(R.id.navigation_bar)
    RelativeLayout realTitle;
    private CommonListPopup popupWindow;
    @BindView(R.id.empty_view)
    LinearLayout emptyView;
    /**
     * Course filter sent with every list request. It is null until a popup item is picked, and
     * becomes "" when the 上课 item is picked, since that item's value is "".
     */
    private String selectedCourseId;
    private LessonListFetcher lessonPresenter;
    private GoLessonAdapter scheduleAdapter;
    /**
     * updateDateDisplay parses this with dateFormat, so it is expected in yyyy-MM-dd form; any
     * other form raises a caught ParseException and leaves only the weekday label.
     */
    private String selectedDate;// 用户选择的日期

    /**
     * Rows for the day last loaded. The click handler reads row position - 1, so list positions
     * run one ahead of indexes in this list.
     */
    private List<TeaGoLessonListBean.ClassScheduleInfo> scheduleList;
    private String displayDate;
    /**
     * Shared parser for selectedDate and for both period bounds in timeInfoList.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Term periods. For each item, getExerciseName is read as the start date, getExerciseStatus as
     * the end date, and getExerciseId as the label placed before the weekday.
     */
    private ArrayList<ExerciseInfo> timeInfoList = new ArrayList<>();
    /**
     * Taken from getGroupName of the term reply. While it is empty, both arrow buttons return
     * without changing the date.
     */
    private String termStartDate;
    /**
     * Taken from getGroupId of the term reply; it is the upper bound checked before stepping
     * forward.
     */
    private String termEndDate;
    private Gson jsonParser = new Gson();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_tea_go_lesson;
    }

    @Override
    protected boolean hasTitleBar() {
        return false;
    }

    @Override
    protected void initParams() {
        super.initParams();
        setTitleDrawable(barTitle, R.drawable.list_btn_zhankai_n);
        // 获取当前日期
        selectedDate = DateUtils.format(new Date());
        // 请求学期信息
        ScheduleFetcher.fetchTermInfo(PageExtra.getUid(), PageExtra.getSchoolId(), PageExtra.getClassId(), "eventbus_get_timeinfo_go_lesson");

        lessonPresenter = new LessonListFetcher();
        // The answer arrives through onLessonsBySidResult and only fills lessonDetails; it does
        // not touch the schedule list.
        lessonPresenter.fetchLessonsBySid(this); //获取课程

        ClassSceneController sceneController = new ClassSceneController(getAttachedActivity(), lin_sence, 0, null);
        sceneController.updateHolder();
        sceneController.attachHolder();
    }

    @Override
    protected void initData() {
        super.initData();
        tvBack.setOnClickListener(this);
        barTitle.setOnClickListener(this);
        backToday.setOnClickListener(this);
        courseGrid.setOnClickListener(this);
        leftBtnIv.setOnClickListener(this);
        rightBtnIv.setOnClickListener(this);
        iv_base_right1.setVisibility(View.INVISIBLE);

        // Teachers get no sign-in button and no shortcut from the empty view; other users get
        // both, along with a different empty-state text.
        if (PageExtra.isTeacher()) {
            bar_right.setVisibility(View.INVISIBLE);
            tv_empty_study_student.setVisibility(View.GONE);
            tv_empty_desc.setText("今天没有排课");
        } else {
            tv_empty_study_student.setVisibility(View.VISIBLE);
            tv_empty_desc.setText("今天没有课，快去课程中学习吧~");
            tv_empty_study_student.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(getActivity(), CurriculumHomeActivity.class));
                }
            });
            bar_right.setVisibility(View.VISIBLE);
            bar_right.setText("签到");
            bar_right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A syllabus sync with "start" is kicked off before SignInActivity is opened.
                    ReminderSync mReminderSync = new ReminderSync(getAttachedActivity());
                    mReminderSync.fetchSyllabus("start");
                    //签到监听
                    com.umeng.analytics.MobclickAgent.onEvent(getAttachedActivity(), "a100");
                    Intent intent = new Intent(getAttachedActivity(), SignInActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getAttachedActivity().startActivity(intent);
                }
            });
        }
        // Pull-to-refresh reloads the current course and date without the loading dialog.
        // Load-more does nothing.
        listView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                loadLessons(false);
            }

            @Override
            public void onLoadMore() {
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps on position scheduleList.size() + 1 are ignored, and so are all taps before
                // any list has loaded.
                if (scheduleList == null || position == scheduleList.size() + 1)
                    return;
                TeaGoLessonListBean.ClassScheduleInfo info = scheduleList.get(position - 1);
                Lesson lesson = new Lesson();
                // The target defaults to PrepareDetailListActivity. Several branches below
                // retarget it with setClass to LessonsDetailListAct.
                Intent intent = new Intent(getAttachedActivity(), PrepareDetailListActivity.class);
                intent.putExtra("endTime", info.getLessonDate()+" "+info.getEndTime());
                intent.putExtra("startTime", info.getLessonDate()+" "+info.getStartTime());
                intent.putExtra("sklb", true);
                intent.putExtra("classList", CommonUtils.toDebugString(info.classList));
                intent.putExtra("cwareID", info.getCwareID());
                intent.putExtra("prepareID", info.getPrepareID());
                intent.putExtra("syllabusID", info.getLessonID());
                intent.putExtra("courseID", info.getCourseID());
                intent.putExtra("cwName", info.getSchoolCourseName());
                intent.putExtra("cwID", info.getCwID());
                intent.putExtra("lessonTitle", info.getLessonTitle());
                lesson.setPrepareID(info.prepareID);
                lesson.setLessonID(info.lessonID);
                lesson.setLessonTitle(info.lessonTitle);
                lesson.setIsOver(info.getLessonStatus());
                // The prepare id is stored before the status switch, so it is set even on branches
                // that only show a toast.
                PrepareIdStore.setPrepareId(info.prepareID);
                // Only "0", "1" and "2" are handled; any other status leaves the tap without
                // effect.
                switch (info.lessonStatus) {
                    // Status "0": a teacher, or any user when a prepareID exists, opens
                    // LessonsDetailListAct with type 2. A non-teacher without a prepareID only
                    // gets a toast.
                    case "0":
                        if (TextUtils.isEmpty(info.prepareID)) {
                            if (PageExtra.isTeacher()) {
                                intent.putExtra("type", 2);
                                intent.setClass(getAttachedActivity(), LessonsDetailListAct.class);
                                intent.putExtra("lesson", lesson);
                                startActivity(intent);
                            } else {
                                ToastUtil.show(getAttachedActivity(), "本节课没有课堂内容");
                                return;
                            }
                        } else {
                            intent.putExtra("type", 2);
                            intent.setClass(getAttachedActivity(), LessonsDetailListAct.class);
                            intent.putExtra("lesson", lesson);
                            startActivity(intent);
                        }
                        break;
                    // Status "2" stays on PrepareDetailListActivity. A teacher gets type 1 when
                    // there is no prepareID and type 2 otherwise; a non-teacher opens it without a
                    // type extra, and only when a prepareID exists.
                    case "2":
                        if (PageExtra.isTeacher()) {
                            if (TextUtils.isEmpty(info.prepareID)) {
                                //没备课
                                intent.putExtra("type", 1);
                                intent.putExtra("lesson", lesson);
                                startActivity(intent);
                            } else {
                                intent.putExtra("type", 2);
                                intent.putExtra("lesson", lesson);
                                startActivity(intent);
                            }
                        } else {
                            if (TextUtils.isEmpty(info.prepareID)) {
                                ToastUtil.show(getAttachedActivity(), "暂时没有需要您查看的内容");
                            } else {
                                intent.putExtra("lesson", lesson);
                                startActivity(intent);
                            }
                        }
                        break;
                    // Status "1" uses the same blocking rule as eventBusOnresponse: only a
                    // non-teacher without a prepareID is stopped.
                    case "1":
                        if (!PageExtra.isTeacher() && TextUtils.isEmpty(info.prepareID)) {
                            ToastUtil.show(getAttachedActivity(), "老师未备课");
                        } else {
                            intent.putExtra("type", 2);
                            intent.setClass(getAttachedActivity(), LessonsDetailListAct.class);
                            lesson.setIsOver(info.getLessonStatus());
                            intent.putExtra("sklb", true);
                            intent.putExtra("lesson", lesson);
                            intent.putExtra("endTime", info.getLessonDate()+" "+info.getEndTime());
                            intent.putExtra("startTime", info.getLessonDate()+" "+info.getStartTime());
                            startActivity(intent);
                        }
                        break;
                }

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bar_left:
                getAttachedActivity().finish();
                break;
            // Opens, closes or rebuilds the course popup.
            case R.id.bar_title:
                bindLeftButton();
                break;
            case R.id.tv_today:
                selectedDate = DateUtils.format(new Date());
                updateDateDisplay(true);
                break;
            case R.id.iv_left_btn:
                // Both arrows need the term reply to have arrived. termStartDate being set is the
                // signal checked here.
                if (TextUtils.isEmpty(selectedDate) || TextUtils.isEmpty(termStartDate)) {
                    return;
                }
                // Stepping back is refused with a toast when this check against termStartDate
                // holds, so the selected day does not move outside the term.
                if (com.obdera.yucaischoolphone.daysign.date.DateUtils.isDateOnOrAfter(termStartDate, selectedDate)) {
                    ToastUtil.show(getAttachedActivity(), "您已超出学期范围！");
                    return;
                }
                selectedDate = com.obdera.yucaischoolphone.daysign.date.DateUtils.getPreviousDay(selectedDate);

                updateDateDisplay(true);
                break;

            case R.id.iv_right_btn:
                if (TextUtils.isEmpty(selectedDate) || TextUtils.isEmpty(termStartDate)) {
                    return;
                }
                // Same guard for stepping forward, checked against termEndDate.
                if (com.obdera.yucaischoolphone.daysign.date.DateUtils.isDateOnOrBefore(termEndDate, selectedDate)) {
                    ToastUtil.show(getAttachedActivity(), "您已超出学期范围！");
                    return;
                }
                selectedDate = com.obdera.yucaischoolphone.daysign.date.DateUtils.getNextDay(selectedDate);


                updateDateDisplay(true);
                break;

            case R.id.image_course_grid:
                // The grid dialog receives the current course filter, and a picked day goes
                // through the same updateDateDisplay path as the arrows.
                final CourseGridDialog dialog = new CourseGridDialog(getAttachedActivity(), selectedCourseId, new CourseGridDialog.DayPickListener() {
                    @Override
                    public void onDayPicked(String pickedDate) {
                        selectedDate = pickedDate;
                        updateDateDisplay(true);
                    }
                });
                dialog.show();
                break;


            default:
                break;
        }
    }

    /**
     * Sets the label to the weekday text, then prefixes it with the label of the first period
     * whose start and end both include selectedDate. Equality is tested alongside before, so a day
     * equal to a period's start or end still matches. The lesson list is always reloaded;
     * isloadData only decides whether the loading dialog appears.
     */
    private void updateDateDisplay(boolean isloadData) {

        displayDate = com.obdera.yucaischoolphone.daysign.date.DateUtils.getChineseWeekday(selectedDate);
        dateTxtTv.setText(displayDate);
        try {
            for (int i = 0; i < timeInfoList.size(); i++) {
                Date d = dateFormat.parse(selectedDate);
                if ((dateFormat.parse(timeInfoList.get(i).getExerciseName()).before(d) || dateFormat.parse(timeInfoList.get(i).getExerciseName()).equals(d))
                        && (d.before(dateFormat.parse(timeInfoList.get(i).getExerciseStatus())) || d.equals(dateFormat.parse(timeInfoList.get(i).getExerciseStatus())))) {
                    dateTxtTv.setText(timeInfoList.get(i).getExerciseId() + " " + displayDate);
                    break;
                }
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        loadLessons(isloadData);
    }

    /**
     * 根据选中条件加载数据
     */
    public void loadLessons(boolean isShowLoading) {
        // The request is sent either way; the flag only controls the dialog.
        if (isShowLoading)
            LoadingDialog.show(getAttachedActivity(), "加载中。。。");
        lessonPresenter.fetchLessonList(TeaGoLessonFragment.this, selectedCourseId, selectedDate);
    }

    @Override
    public void onLessonsBySidResult(String lessons, String errorMsg) {
        // An error message takes priority. An empty body leaves lessonDetails unchanged, and a
        // malformed body is caught and also leaves it unchanged.
        if (!TextUtils.isEmpty(errorMsg)) {
            ToastUtil.show(getAttachedActivity(), errorMsg);
        } else if (!TextUtils.isEmpty(lessons)) {
            try {
                LessonListBean lessonListBean = jsonParser.fromJson(lessons, LessonListBean.class);
                if (lessonListBean != null) {
                    lessonDetails = lessonListBean.cwList;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onLessonListLoaded(TeaGoLessonListBean lessons) {
        LoadingDialog.dismiss(getActivity());
        listView.stopRefresh();
        // The today shortcut is hidden only while the selected date equals today's formatted date.
        if (DateUtils.format(new Date()).equals(selectedDate)) {
            backToday.setVisibility(View.GONE);
        } else {
            backToday.setVisibility(View.VISIBLE);
        }
        scheduleList = lessons.classScheduleInfoList;
        // When the reply has no list, the adapter keeps showing the previous rows.
        if (scheduleList != null) {
            // The adapter and empty view are attached on the first non-null list. Later replies
            // only swap the adapter's data.
            if (scheduleAdapter == null) {
                scheduleAdapter = new GoLessonAdapter(getAttachedActivity(), scheduleList);
                listView.setAdapter(scheduleAdapter);
                listView.setEmptyView(emptyView);
            } else {
                scheduleAdapter.setLessons(scheduleList);
            }
        }
    }

    @Override
    public void onLessonListError(String msg) {
        listView.stopRefresh();
        LoadingDialog.dismiss(getAttachedActivity());
        ToastUtil.show(getAttachedActivity(), msg);
    }


    /**
     * 课程列表加载成功
     *
     * @param lessons
     */
    @Subscriber(tag = "sk_course_list")
    private void eventBusOnresponse(TeaGoLessonListBean lessons) {
        // Opens the first row with status "1" straight in LessonsDetailListAct. Unlike the row
        // click, it uses schoolCourseName as the lesson title and sends no start or end time.
        LoadingDialog.dismiss(getAttachedActivity());
        boolean isStart = false;
        TeaGoLessonListBean.ClassScheduleInfo info = null;
        for (TeaGoLessonListBean.ClassScheduleInfo classScheduleInfo : lessons.classScheduleInfoList) {
            if ("1".equals(classScheduleInfo.lessonStatus)) {
                isStart = true;
                info = classScheduleInfo;
                break;
            }
        }

        if (isStart) {
            if (!PageExtra.isTeacher() && TextUtils.isEmpty(info.prepareID)) {
                ToastUtil.show(getAttachedActivity(), "老师未备课");
            } else {
                Lesson lesson = new Lesson();
                Intent intent = new Intent(getAttachedActivity(), LessonsDetailListAct.class);
                intent.putExtra("sklb", true);
                intent.putExtra("classList", CommonUtils.toDebugString(info.classList));
                intent.putExtra("cwareID", info.getCwareID());
                intent.putExtra("prepareID", info.getPrepareID());
                intent.putExtra("syllabusID", info.getLessonID());
                intent.putExtra("courseID", info.getCourseID());
                intent.putExtra("cwName", info.getSchoolCourseName());
                intent.putExtra("cwID", info.getCwID());
                lesson.setPrepareID(info.prepareID);
                lesson.setLessonID(info.lessonID);
                lesson.setLessonTitle(info.schoolCourseName);
                lesson.setIsOver(info.getLessonStatus());
                intent.putExtra("lesson", lesson);
                startActivity(intent);
            }
        } else {
            ToastUtil.show(getAttachedActivity(), "暂未开始上课。。。");
        }
    }

    @Subscriber(tag = "eventbus_get_timeinfo_go_lesson")
    private void onResponseGetTimeInfo(StudyGroup timeInfo) {
        // A null reply is ignored, leaving the term bounds and the arrow buttons as they were.
        if (timeInfo != null) {
            termStartDate = timeInfo.getGroupName();
            termEndDate = timeInfo.getGroupId();
            // The previous list object is cleared, then the field is pointed at the reply's list.
            if (timeInfoList != null) {
                timeInfoList.clear();
            }
            timeInfoList = timeInfo.getExercises();
            // Refreshes the label with the new periods and reloads the lessons without a dialog.
            updateDateDisplay(false);
        }
    }

    /**
     * 点击弹出popwindow
     */
    private void bindLeftButton() {
        // Tapping while the popup shows dismisses it and clears popupWindow, so the next tap
        // builds a new one and shows it.
        if (popupWindow != null) {
            if (popupWindow.isShowing()) {
                popupWindow.dismiss();
                popupWindow = null;
                return;
            } else {
                popupWindow.setSelected(selectedCourseId);
                //切换箭头
                setTitleDrawable(barTitle, R.drawable.list_btn_shouqi_n);
                popupWindow.showAsDropDown(realTitle);
            }
        }
        if (popupWindow == null) {
            // Items are built only once. When courses have not arrived yet, the user gets a toast
            // and the popup is still created.
            if (popupItems == null) {
                if (lessonDetails != null && lessonDetails.size() != 0) {
                    popupItems = buildPopupItems(lessonDetails);
                } else {
                    ToastUtil.show(getAttachedActivity(), "暂未获取到课程");
                }
            }
            popupWindow = new CommonListPopup(getAttachedActivity(), popupItems, selectedCourseId);
            popupWindow.setOnItemClickListener(new CommonListPopup.OnItemClickListener() {
                @Override
                public void onItemClick(CommonListPopup.PopupItem item, int position) {
                    // Item 0 is the 上课 entry added by buildPopupItems, and picking it hides the
                    // bottom bar.
                    if (position == 0) {
                        //上课
                        linearBottom.setVisibility(View.GONE);
                    } else {
                        if (PageExtra.isTeacher()) {
                            // For teachers, bottomSelected is set to "3" before the course tabs
                            // are bound and the bar is shown.
                            AppPreferences.getInstance().saveString(SelectedKeys.bottomSelected, "3");
                            CourseTabHelper.bindCourseTabs(rootView, getAttachedActivity());
                            linearBottom.setVisibility(View.VISIBLE);
                        } else {
                            linearBottom.setVisibility(View.GONE);
                        }
                    }
                    barTitle.setText(item.getLabel());
                    //切换条件查询切换数据
                    selectedCourseId = item.getValue();
                    if (position != 0) {
                        // Position - 1 skips the 上课 entry to reach the matching course.
                        LessonListBean.LessonDetail lessonDetail = lessonDetails.get(position - 1);
                        if (PageExtra.isTeacher()) {
                            // For a teacher, the picked course's boardID, its JSON form and its
                            // class list are saved to preferences and CourseDetailStore.
                            AppPreferences.getInstance().saveString("boardID", "" + lessonDetail.boardID);

                            CourseDetailStore.setCourseDetail(jsonParser.toJson(lessonDetail));
                            AppPreferences.getInstance().saveString("classList", CommonUtils.toDebugString(lessonDetail.teaClassList));
                        }
                    }
                    // The list reloads with the dialog for the new course before the popup closes.
                    loadLessons(true);
                    popupWindow.dismiss();
                }
            });
            // Every dismissal, whether by tap, selection or outside touch, switches the arrow back
            // to the expand icon.
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    //切换箭头
                    setTitleDrawable(barTitle, R.drawable.list_btn_zhankai_n);
                }
            });
        }
        // Shows a popup that was just created. A popup already shown above is skipped.
        if (!popupWindow.isShowing()) {
            //切换箭头
            setTitleDrawable(barTitle, R.drawable.list_btn_shouqi_n);
            popupWindow.showAsDropDown(realTitle);
        }
    }

    /**
     * 获取popupitem
     *
     * @param subjects
     * @return
     */
    private ArrayList<CommonListPopup.PopupItem> buildPopupItems(List<LessonListBean.LessonDetail> subjects) {
        // Assigns the popupItems field as well as returning it; empty input yields null. Two
        // courses, for example, yield three items: 上课 with value "", then each course's courseID
        // and cwName.
        if (ListUtils.isEmpty(subjects) || subjects.size() == 0) {
            popupItems = null;
        } else {
            popupItems = new ArrayList<CommonListPopup.PopupItem>();
            //增加上课
            CommonListPopup.PopupItem gotoLessonItem = new CommonListPopup.PopupItem();
            gotoLessonItem.setValue("");
            gotoLessonItem.setLabel("上课");
            popupItems.add(gotoLessonItem);
            for (LessonListBean.LessonDetail subject : subjects) {
                CommonListPopup.PopupItem popupItemn = new CommonListPopup.PopupItem();
                popupItemn.setValue(subject.courseID);
                popupItemn.setLabel(subject.cwName);
                popupItems.add(popupItemn);
            }

        }

        return popupItems;
    }

    /**
     * 设置标题右侧图标
     *
     * @param textView
     * @param id
     */
    private void setTitleDrawable(TextView textView, int id) {
        Drawable drawable = ResourcesCompat.getDrawable(getResources(), id, getAttachedActivity().getTheme());
        // setCompoundDrawables draws using the drawable's bounds, so the bounds are set to its
        // minimum size first.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        textView.setCompoundDrawablePadding(ScreenUtil.dip2px(5));
        textView.setCompoundDrawables(null, null, drawable, null);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration here, paired with unregistration in onStop, limits both @Subscriber methods
        // to the started state.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The list is reloaded on every resume without a dialog, so returning from a detail screen
        // shows fresh statuses.
        loadLessons(false);
        AppPreferences.getInstance().saveString(SelectedKeys.popSelected, "");
        // bottomSelected holds "3" only while bindCourseTabs runs and is cleared right after;
        // popSelected is reset to "" as well.
        AppPreferences.getInstance().saveString(SelectedKeys.bottomSelected, "3");
        CourseTabHelper.bindCourseTabs(rootView, getAttachedActivity());
        AppPreferences.getInstance().saveString(SelectedKeys.bottomSelected, "");
    }


}
