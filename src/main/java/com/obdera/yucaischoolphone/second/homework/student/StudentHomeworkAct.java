/*
 * Student homework screen with a course picker and a pull-to-refresh list, delegating all loading
 * to a StudentCoursePresenter. The current course id is shared state: showCourse and popup picks
 * set it, and resume, refresh and picks read it before calling loadHomework. Loads started from
 * resume, refresh or a pick show a loading dialog, and showError dismisses it and stops the
 * refresh spinner. The course popup is built lazily on first open from the presenter's list.
 */
package com.obdera.yucaischoolphone.second.homework.student;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.analytics.event.EventTracker;
import com.obdera.frame.extra.LoadingDialog;
import com.obdera.yucaischoolphone.phone.util.ToastUtil;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.phone.ui.BaseUIActivity;
import com.obdera.yucaischoolphone.phone.popup.CommonListPopup;
import com.obdera.yucaischoolphone.prepare.entity.gson.GsonCourse;

import java.util.ArrayList;

public class StudentHomeworkAct extends BaseUIActivity implements HomeworkContract.HomeworkView {

    @BindView(R.id.cut_line)
    View cutLine;    // 分隔线
    @BindView(R.id.course)
    TextView courseTv;    // 选择课程
    @BindView(R.id.course_icon)
    ImageView courseIcon; // 展开右方icon
    @BindView(R.id.refresh_layout)
    SwipeRefreshLayout refreshLayout; // 下拉刷新
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;

    /**
     * Null until showCourse or a popup pick sets it, so loads started before that pass null to the
     * presenter.
     */
    private String courseId;
    private String outCwId, outChapterId, cwareId;
    HomeworkContract.HomeworkPresenter presenter;
    CommonListPopup courseMenu;

    @Override
    protected void onLeftClick() {
        finish();
    }

    @Override
    protected View createContentView() {
        return View.inflate(this, R.layout.act_student_homework, null);
    }

    @Override
    protected void initData() {
        EventTracker.onEvent(this, "我的作业");

        // Each extra is null when the launching intent lacks that key.
        outCwId = getIntent().getStringExtra("outCwID");
        outChapterId = getIntent().getStringExtra("outChapterID");
        cwareId = getIntent().getStringExtra("cwareID");

        // The presenter receives this activity as its view, which lets it call showCourse,
        // showError and getOutCwId back.
        presenter = new StudentCoursePresenter(this, context);

    }

    @Override
    protected void initListeners() {
        refreshLayout.setColorSchemeResources(android.R.color.darker_gray, android.R.color.white, android.R.color.darker_gray, android.R.color.white);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A manual pull also shows the loading dialog, so showError has to close both
                // indicators.
                LoadingDialog.show(context, "加载中。。。", true);
                presenter.loadHomework(courseId);
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    protected void initExtras() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, so returning to the screen refreshes the list for the current
        // course.
        LoadingDialog.show(context, "加载中。。。", true);
        presenter.loadHomework(courseId);
    }

    @Override
    public void showCourse(String courseId, String courseName) {
        // Stored before loading so later refreshes, resumes and the popup's same-course check use
        // this course.
        this.courseId = courseId;
        courseTv.setText(courseName);
        // 开始加载作业
        presenter.loadHomework(this.courseId);

    }

    @Override
    public void showError(String message) {
        LoadingDialog.dismiss(context);
        if (refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
        ToastUtil.show(context, message);
    }

    @Override
    public String getOutCwId() {
        // Read by the presenter through the contract; of the three extras only outCwId is exposed.
        return outCwId;
    }

    @OnClick
    void openCourseMenu() {
        // Built once on first open and reused, so its items reflect the course list at that
        // moment.
        if (courseMenu == null) { // 菜单未创建
            ArrayList<GsonCourse.CourseListEntity> courseList = presenter.getCourseList();
            // Returning here leaves courseMenu null, so the next tap asks the presenter again.
            if (courseList == null || courseList.size() == 0) { // 数据为空
                ToastUtil.show(context, "当前没有课程数据");
                return;
            }

            // Parallel arrays: index i holds the name and id of the same course.
            String[] titles = new String[courseList.size()];
            String[] values = new String[courseList.size()];
            for (int i = 0; i < courseList.size(); i++) {
                titles[i] = courseList.get(i).getCourseName();
                values[i] = courseList.get(i).getCourseID();
            }
            ArrayList<CommonListPopup.PopupItem> items = CommonListPopup.buildItems(titles, values);
            // Passes the current course so the popup marks it as selected when one exists.
            showCourseMenu(courseId, items);
        }
        // Runs for both new and existing menus, so the first tap also opens it.
        toggleCourseMenu();
    }

    private void showCourseMenu(String cId, ArrayList<CommonListPopup.PopupItem> items) {
        courseMenu = new CommonListPopup(context, items, "");
        // 设置监听
        courseMenu.setOnItemClickListener(new CommonListPopup.OnItemClickListener() {
            @Override
            public void onItemClick(CommonListPopup.PopupItem item, int position) {
                // Picking the course already shown does nothing, so no reload happens.
                if (!TextUtils.equals(courseId, item.getValue())) {
                    courseId = item.getValue();
                    courseTv.setText(item.getLabel());
                    LoadingDialog.show(context, "加载中。。。", true);
                    presenter.loadHomework(courseId);
                    // 选中课程
                    courseMenu.setSelected(item.getValue());
                }
            }
        });
        courseMenu.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Restores the expand arrow on every dismissal, whether from toggleCourseMenu or
                // otherwise.
                courseIcon.setImageResource(R.drawable.list_btn_zhankai_n);
            }
        });
        if(!TextUtils.isEmpty(cId)) {
            courseMenu.setSelected(cId);
        }
    }

    private void toggleCourseMenu() {
        if (courseMenu.isShowing()) {
            courseMenu.dismiss();
        } else {
            // Anchored below the divider line; the collapse arrow set here is reverted by the
            // dismiss listener.
            courseMenu.showAsDropDown(cutLine);
            courseIcon.setImageResource(R.drawable.list_btn_shouqi_n);
        }
    }

}
