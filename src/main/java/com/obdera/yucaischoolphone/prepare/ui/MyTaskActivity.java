/*
 * Shows a task list in a child TaskListFragment and narrows it with four drop-down filters:
 * course, class, task type and task status. Teachers also get a title-bar menu that opens task
 * creation screens. initViews reads the course id, course name and cached class list from intent
 * extras or AppPreferences, and afterInit hands the course and courseware ids to the fragment.
 * Each filter tap goes through showFilterPopup, which builds or reuses a single CommonListPopup
 * tied to selectedFilterIndex. Picking an item stores its value in that filter's field and reloads
 * the fragment with all four current values. For teachers the first filter button filters by
 * class; for students it filters by course.
 */
package com.obdera.yucaischoolphone.prepare.ui;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.v4.content.res.ResourcesCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.obdera.frame.util.ScreenUtil;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.exam.newexam.util.DensityUtil;
import com.obdera.yucaischoolphone.golessons.util.GsonUtils;
import com.obdera.yucaischoolphone.net.Logger2;
import com.obdera.yucaischoolphone.phone.cache.AppPreferences;
import com.obdera.yucaischoolphone.phone.entity.PageExtra;
import com.obdera.yucaischoolphone.phone.popup.CommonListPopup;
import com.obdera.yucaischoolphone.phone.ui.BaseUIFragmentActivity;
import com.obdera.yucaischoolphone.prepare.entity.CreateTaskParamsBean;
import com.obdera.yucaischoolphone.prepare.entity.gson.GsonCourse;
import com.obdera.yucaischoolphone.prepare.ui.Fragment.TaskListFragment;
import com.obdera.yucaischoolphone.prepare.view.MenuPopupWindow;
import com.obdera.yucaischoolphone.ts.bean.LessonListBean;
import com.obdera.yucaischoolphone.ts.lesson.CourseTabHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 作用:任务列表页面<p>
 */
public class MyTaskActivity extends BaseUIFragmentActivity implements View.OnClickListener {
    /**
     * Anchor under which every filter popup drops down, except the teacher's course popup, which
     * hangs under the title.
     */
    private LinearLayout filterLayout;
    /**
     * 学生进入显示的是:课程名称
     * 老师进入的是:班级名称   任务类型    任务状态
     */
    private TextView courseClassView;
    private TextView taskStatusView;
    public TextView taskTypeView;
    /**
     * Passed with typeValues to CommonListPopup.buildItems for the type filter; both arrays have
     * three entries and line up by position.
     */
    private String[] typeNames = new String[]{"资源视听类", "活动实践类", "其他任务"};

    private String[] typeValues = new String[]{"1", "2", "3"};

    /**
     * The teacher list has three statuses, with "正在进行" valued "2". The student list has no "未开始"
     * entry and gives "正在进行" the value "1".
     */
    private String[] teacherStatusNames = new String[]{"未开始", "正在进行", "已结束"};
    private String[] teacherStatusValues = new String[]{"1", "2", "0"};
    private String[] studentStatusNames = new String[]{"正在进行", "已结束"};
    private String[] studentStatusValues = new String[]{"1", "0"};

    /**
     * Filled from the "cwName" extra, then from preferences, then "我的任务". It is flashed in the
     * title on a title tap and passed as cwName to the bank screens.
     */
    private String courseName;

    /**
     * Current filter values, all sent with every reload. Each holds the chosen item's value, so ""
     * after an "all" entry; it stays null until chosen, except courseId, which may come from the
     * intent or preferences.
     */
    private String courseId;
    private String classId;
    private String taskTypeId;
    private String taskStatusId;
    /**
     * Read only from the "cwareID" extra and passed on to the fragment and to every task creation
     * screen.
     */
    private String cwareId;
    /**
     * Item list last built for the filter in selectedFilterIndex; buildFilterItems returns it
     * again when the same filter is reopened.
     */
    private ArrayList<CommonListPopup.PopupItem> filterItems;
    private CommonListPopup filterPopup;
    private CommonListPopup.PopupItem selectedFilterItem;

    /**
     * Which filter (0 course, 1 class, 2 type, 3 status) the current popup, item list and
     * click/dismiss handlers belong to; -1 until a filter is first opened.
     */
    private int selectedFilterIndex = -1;
    private TaskListFragment taskListFragment;

    @Override
    protected View createContentView() {
        View view = View.inflate(this, R.layout.act_teacher_task, null);
        // Course tabs are bound only in the teacher layout.
        if (PageExtra.isTeacher()) {
            CourseTabHelper.bindCourseTabs(view, MyTaskActivity.this);
        }
        return view;
    }

    @Override
    protected void initViews() {
        try {
            courseId = getIntent().getStringExtra("courseID");
            // A missing "courseID" extra falls back to the course id saved in preferences, which
            // the title menu listener writes before leaving this screen.
            if (courseId == null) {
                courseId = AppPreferences.getInstance().readString("courseID", null);
            }
            //班级列表
            String value =AppPreferences.getInstance().readString("classList", null);
            // With no cached class list, classList stays null and the class filter offers only its
            // "all" entry.
            if (!TextUtils.isEmpty(value)){
                classList = com.alibaba.fastjson.JSON.parseObject(value, new TypeReference<List<LessonListBean.LessonDetail.ClassDetail>>(){}, new com.alibaba.fastjson.parser.Feature[0]);
            }
            courseName = getIntent().getStringExtra("cwName");
            if (TextUtils.isEmpty(courseName)) {
                courseName = AppPreferences.getInstance().readString("cwName", null);
            }
            this.cwareId = getIntent().getStringExtra("cwareID");
            // The default is applied only after both the extra and the preference are empty.
            if (TextUtils.isEmpty(courseName)) {
                courseName = "我的任务";
            }
            titleBar.setTitle("任务");
            // Only teachers see the right title button that opens the task menu.
            titleBar.getRightView().setVisibility(PageExtra.isTeacher()?View.VISIBLE:View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onLeftClick() {
        finish();
    }

    @Override
    protected void onRightClick() {
        super.onRightClick();
        // Each press opens the menu, or closes it if it is showing.
        toggleTitleMenu(titleBar.getRightView());
    }

    @Override
    protected void initData() {
        Logger2.logDebug(">] 任务");
        courseClassView = (TextView) findViewById(R.id.tv_course_class);
        taskTypeView = (TextView) findViewById(R.id.tv_task_type);
        taskStatusView = (TextView) findViewById(R.id.tv_task_status);
        filterLayout = (LinearLayout) findViewById(R.id.ll_filter);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_course_class:
                // Switches the arrow icon before opening; the popup's dismiss listener switches it
                // back.
                setArrowIcon((TextView) view, R.drawable.list_btn_shouqi_n);
                if (PageExtra.isTeacher()) {
                    // Teachers cannot open the class filter until a course id is known.
                    if (TextUtils.isEmpty(courseId)) {
                        Toast.makeText(MyTaskActivity.this, "请先选择具体课程", Toast.LENGTH_SHORT).show();
                    } else {
                        //班级筛选
                        showFilterPopup(1);
                    }
                } else {
                    //课程筛选
                    showFilterPopup(0);
                }
                break;
            case R.id.tv_task_type:
                setArrowIcon((TextView) view, R.drawable.list_btn_shouqi_n);
                //任务类型
                showFilterPopup(2);
                break;
            case R.id.tv_task_status:
                setArrowIcon((TextView) view, R.drawable.list_btn_shouqi_n);
                //任务状态
                showFilterPopup(3);
                break;
            // Shows courseName for one second, then restores "任务". Every tap posts its own
            // restore, so quick taps each revert one second after themselves.
            case R.id.bar_title://启动一个延迟
                titleBar.setTitle(courseName);
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        titleBar.setTitle("任务");
                    }
                }, 1000);//一秒后恢复标题
                break;
        }
    }

    @Override
    protected void initListeners() {
        courseClassView.setOnClickListener(this);
        taskTypeView.setOnClickListener(this);
        taskStatusView.setOnClickListener(this);
        titleBar.titleView.setOnClickListener(this);
    }

    @Override
    protected void afterInit() {
        if (PageExtra.isTeacher()) {
            //班级名称
            courseClassView.setText("班级名称");
        } else //课程名称
            courseClassView.setText("课程名称");
        titleBar.getRightView().setBackgroundResource(R.drawable.icon_titlebar_add);
        // Uses the courseId and cwareId from initViews; later filter changes go to the same
        // fragment through reloadTasks.
        taskListFragment = TaskListFragment.newInstance(courseId,cwareId);
        replaceFragment(R.id.fl_container, taskListFragment);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (taskListFragment != null) {
            // Reruns the fragment's last query each time the activity returns from being stopped,
            // such as after a creation screen started from the title menu closes.
            taskListFragment.retryLastQuery();
        }
    }


    private void setArrowIcon(TextView view, int iconId) {
        Drawable drawable = ResourcesCompat.getDrawable(getResources(), iconId, getTheme());
        // setCompoundDrawables draws nothing without bounds, so the drawable is sized to its
        // minimum size first; the 5dp padding separates it from the text.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        view.setCompoundDrawablePadding(ScreenUtil.dip2px(5));
        view.setCompoundDrawables(null, null, drawable, null);
    }

    private ArrayList<CommonListPopup.PopupItem> buildFilterItems(int type) {
        ArrayList<CommonListPopup.PopupItem> items = null;
        try {
            // Reopening the same filter reuses the cached list, so changes to the class list or
            // the course cache show only after a different filter has been opened.
            if (selectedFilterIndex == type) {
                items = filterItems;
            } else {
                items = new ArrayList<>();
                // Every list starts with an "all" entry valued "", which showFilterPopup treats as
                // the default selected item.
                CommonListPopup.PopupItem item = new CommonListPopup.PopupItem();
                item.setValue("");
                switch (type) {
                    case 0:
                        // A student's courses, from the course data cached for this user by the course screens
                        // (the study records' list); with none cached only this "all" entry is offered.
                        item.setLabel("全部课程");
                        items.add(item);
                        GsonCourse courses = new GsonUtils().fromJson(AppPreferences.getInstance().getCourseData(PageExtra.getUid()), GsonCourse.class);
                        // A null parse result or course list still leaves the "all" entry, so the
                        // popup is never empty.
                        if (courses != null && courses.getCourseList() != null) {
                            for (GsonCourse.CourseListEntity course : courses.getCourseList()) {
                                CommonListPopup.PopupItem itemc = new CommonListPopup.PopupItem();
                                itemc.setValue(course.getCourseID());
                                itemc.setLabel(course.getCourseName());
                                items.add(itemc);
                            }
                        }
                        break;
                    case 1:
                        item.setLabel("全部班级");
                        items.add(item);
                        if (classList != null) {
                            for (int i = 0; i < classList.size(); i++) {
                                CommonListPopup.PopupItem itemc = new CommonListPopup.PopupItem();
                                // The class id is turned into a string so it can be compared with
                                // classId, which holds item values.
                                itemc.setValue(""+classList.get(i).classID);
                                itemc.setLabel(classList.get(i).className);
                                items.add(itemc);
                            }
                        }
                        break;
                    case 2:
                        item.setLabel("全部类型");
                        items.add(item);
                        items.addAll(CommonListPopup.buildItems(typeNames, typeValues));
                        break;
                    case 3:
                        item.setLabel("全部状态");
                        items.add(item);
                        // The status choices depend on the role, matching the two status arrays
                        // above.
                        if (PageExtra.isTeacher()) {
                            items.addAll(CommonListPopup.buildItems(teacherStatusNames, teacherStatusValues));
                        } else {
                            items.addAll(CommonListPopup.buildItems(studentStatusNames, studentStatusValues));
                        }
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return items;
    }

    /**
     * Returns the stored value for filter type 0 to 3 so the popup can mark the current choice; it
     * is null for any other type or when nothing has been chosen.
     */
    private String getFilterValue(int type) {
        String value = null;
        try {
            switch (type) {
                case 0:
                    value = courseId;
                    break;
                case 1:
                    value = classId;
                    break;
                case 2:
                    value = taskTypeId;
                    break;
                case 3:
                    value = taskStatusId;
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * Classes parsed from the "classList" preference in initViews; used only for the class filter.
     */
    List<LessonListBean.LessonDetail.ClassDetail> classList;
    private void showFilterPopup(int type) {
        // Switching to another filter drops the old popup, so a new one is built with that
        // filter's items and handlers.
        if (selectedFilterIndex != type) {
            filterPopup = null;
        }
        if (null != filterPopup) {
            // Tapping while open dismisses and drops the popup. The next tap builds a fresh one
            // and shows it.
            if (filterPopup.isShowing()) {
                filterPopup.dismiss();
                filterPopup = null;
                return;
            } else {
                selectedFilterIndex = type;
                filterPopup.setSelected(getFilterValue(type));
                if (PageExtra.isTeacher()
                        && type == 0) {
                    filterPopup.showAsDropDown(titleBar.getTitleView());
                } else {
                    filterPopup.showAsDropDown(filterLayout);
                }
            }
        }
        if (null == filterPopup) {
            // The "all" entry at index 0 starts as the selected item, and selectedFilterIndex is
            // set before the handlers are attached because both handlers switch on it.
            filterItems = buildFilterItems(type);
            selectedFilterItem = filterItems.get(0);
            selectedFilterIndex = type;
            filterPopup = new CommonListPopup(this,
                    filterItems, getFilterValue(type));
            filterPopup.setOnItemClickListener(new CommonListPopup.OnItemClickListener() {
                @Override
                public void onItemClick(CommonListPopup.PopupItem item, int position) {
                    Logger2.logDebug(">]MyTaskActivity onItemClick");
                    selectedFilterItem = item;
                    switch (selectedFilterIndex) {
                        case 0:
                            if (PageExtra.isTeacher()) {
                                titleBar.setTitle(selectedFilterItem.getLabel());
                            } else {
                                courseClassView.setText(selectedFilterItem.getLabel());
                            }
                            // With courseId null, picking "全部课程" (value "") still counts as a
                            // change, because "".equals(null) is false.
                            if (!selectedFilterItem.getValue().equals(courseId)) {
                                //修改了课程
                                if (PageExtra.isTeacher()) {
                                    // The class filter belongs to the previous course, so a
                                    // teacher's course change clears classId and resets the button
                                    // label.
                                    classId = "";
                                    courseClassView.setText("班级名称");
                                } else {
                                    // Only a changed course is shortened: a seven-character name
                                    // becomes its first five characters plus "...". An unchanged
                                    // one keeps the full label set above.
                                    String tempStr =selectedFilterItem.getLabel();
                                    if(tempStr.length()>5){
                                        tempStr =tempStr.substring(0,5)+"...";
                                    }
                                    courseClassView.setText(tempStr );
                                }
                            }
                            courseId = selectedFilterItem.getValue();
                            break;
                        case 1:
                            courseClassView.setText(selectedFilterItem.getLabel());
                            classId = selectedFilterItem.getValue();
                            break;
                        case 2:
                            taskTypeView.setText(selectedFilterItem.getLabel());
                            taskTypeId = selectedFilterItem.getValue();
                            break;
                        case 3:
                            taskStatusView.setText(selectedFilterItem.getLabel());
                            taskStatusId = selectedFilterItem.getValue();
                            break;
                    }

                    // The query carries all four current values, so earlier choices on other
                    // filters stay in effect after reloading.
                    TaskListFragment.TaskQuery query = new TaskListFragment.TaskQuery();
                    query.setFilter(courseId);
                    query.setCourseId(classId);
                    query.setCwareId(taskTypeId);
                    query.setTeacherId(taskStatusId);
                    taskListFragment.reloadTasks(query);
                    // The popup is dismissed but kept, so the next tap on this filter reshows it
                    // without rebuilding.
                    filterPopup.dismiss();
                }
            });
            filterPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // Restores the list_btn_zhankai_n icon on the button that opened this popup.
                    // The teacher's course popup hangs from the title, so it has no button icon to
                    // restore.
                    switch (selectedFilterIndex) {
                        case 0:
                            if (!PageExtra.isTeacher()) {
                                setArrowIcon(courseClassView, R.drawable.list_btn_zhankai_n);
                            }
                            break;
                        case 1:
                            setArrowIcon(courseClassView, R.drawable.list_btn_zhankai_n);
                            break;
                        case 2:
                            setArrowIcon(taskTypeView, R.drawable.list_btn_zhankai_n);
                            break;
                        case 3:
                            setArrowIcon(taskStatusView, R.drawable.list_btn_zhankai_n);
                            break;
                    }
                }
            });
        }
        // Shows a newly built popup; a reshown one is already showing and is skipped.
        if (!filterPopup.isShowing()) {
            if (PageExtra.isTeacher()
                    && type == 0) {
                filterPopup.showAsDropDown(titleBar.getTitleView());
            } else {
                filterPopup.showAsDropDown(filterLayout);
            }
        }
    }


    /* * * * * * * * * * * * * * *
     事件
    /* * * * * * * * * * * * * * */
    private String[] titleMenuNames = new String[]{"资源视听类", "活动实践类", "其他任务"};

    private String[] titleMenuValues = new String[]{"1", "2", "3"};

    MenuPopupWindow titleMenuPopup;
    MenuPopupWindow.MenuItemClickListener titleMenuListener = new MenuPopupWindow.MenuItemClickListener() {
        @Override
        public void onItemClick(MenuPopupWindow.MenuItem item, int positon) {
            Logger2.logDebug(">]  CommonMenuPopuWindow.OnItemClickListener");
            // Saves the current course so screens reading "courseID", including this one's
            // initViews fallback, see the latest choice.
            AppPreferences.getInstance().saveString("courseID", courseId);
            try {
                switch (item.getTag()) {
                    case "1":
                        // Tag "1" and tag "2" both open ResourceAndActionBankAct, with bankType
                        // set to the tag and fromWhere "1".
                        Intent intentc = new Intent(MyTaskActivity.this, ResourceAndActionBankAct.class);
                        intentc.putExtra("bankType", "1");
                        intentc.putExtra("cwName", courseName);

                        intentc.putExtra("fromWhere", "1");

                        intentc.putExtra("courseIdFromTask", courseId);
                        intentc.putExtra("courseID", courseId);
                        intentc.putExtra("cwareID", cwareId);
                        startActivity(intentc);
                        break;
                    case "2":
                        Intent intente = new Intent(MyTaskActivity.this, ResourceAndActionBankAct.class);
                        intente.putExtra("bankType", "2");
                        intente.putExtra("fromWhere", "1");
                        intente.putExtra("courseIdFromTask", courseId);
                        intente.putExtra("courseID", courseId);
                        intente.putExtra("cwName", courseName);
                        intente.putExtra("cwareID", cwareId);
                        startActivity(intente);
                        break;
                    case "3":
                        // The creation parameters are saved as JSON under "paramsBean" and also
                        // passed to CreateTaskActivity.start.
                        CreateTaskParamsBean bean = new CreateTaskParamsBean(null, courseId, null, "1", "3");
                        bean.setCwareID(cwareId);
                        AppPreferences.getInstance().saveString("paramsBean", JSONObject.toJSONString(bean));
                        CreateTaskActivity.start(MyTaskActivity.this, bean);
                        break;
                    case "4":
                        CreateTaskParamsBean beanc = new CreateTaskParamsBean(null, courseId, null, "1", "4");
                        beanc.setCwareID(cwareId);
                        AppPreferences.getInstance().saveString("paramsBean", JSONObject.toJSONString(beanc));
                        CreateTaskActivity.start(MyTaskActivity.this, beanc);
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * The first call creates the menu and shows it through the final check. A call while it is
     * showing dismisses it and drops it, so the next call builds a fresh one.
     */
    private void toggleTitleMenu(View anchoer) {
        if (titleMenuPopup == null) {
            titleMenuPopup = new MenuPopupWindow(MyTaskActivity.this, MenuPopupWindow.buildMenuItems(titleMenuNames, titleMenuValues));
            titleMenuPopup.setItemClickListener(titleMenuListener);
        } else {
            if (titleMenuPopup.isShowing()) {
                titleMenuPopup.dismiss();
                titleMenuPopup = null;
            } else {
                showTitleMenu(anchoer);
            }
        }
        if (titleMenuPopup != null && !titleMenuPopup.isShowing()) {
            showTitleMenu(anchoer);
        }
    }

    private void showTitleMenu(View anchoer) {
        // The content is measured unbounded because its width is needed before the popup has been
        // shown.
        titleMenuPopup.getContentView().measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int menuWith = titleMenuPopup.getContentView().getMeasuredWidth();
        // The x offset of 30dp minus the menu width lines the menu's right edge up with a point
        // 30dp right of the anchor's left edge; for example, a 150px menu with 30dp = 90px gives
        // an offset of -60.
        titleMenuPopup.showAsDropDown(anchoer, DensityUtil.dip2px(MyTaskActivity.this, 30) - menuWith, 0);
    }
}
