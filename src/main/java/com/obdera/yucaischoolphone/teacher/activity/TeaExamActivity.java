/*
 * Lists the teacher's exam papers for one course and courseware, passed in as "cwID" and "cwareID"
 * extras, with class and status filters and ranged paging. Requests go through the presenter,
 * whose callbacks on this view (showExamList, onDeleted, onPublished, onUpdated, showError) fill
 * or reset the list. The shared fields pageIndex and loadingMore carry paging state across each
 * request and reply. The course and courseware ids are also kept in the static
 * ModelApplication.schoolName and studentId, which the load call and the edit intent read. Both
 * are blanked on back press or the title bar's left button.
 */
package com.obdera.yucaischoolphone.teacher.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.res.ResourcesCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.TypeReference;
import com.obdera.frame.extra.LoadingDialog;
import com.obdera.frame.util.ScreenUtil;
import com.obdera.yucaischoolphone.phone.util.ToastUtil;
import com.obdera.frame.widget.XListView;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.exam.entity.ExamTeaObj;
import com.obdera.yucaischoolphone.exam.ui.CreatePaperActivity;
import com.obdera.yucaischoolphone.exam.ui.HomeworkCopyDialog;
import com.obdera.yucaischoolphone.net.Logger2;
import com.obdera.yucaischoolphone.phone.cache.AppPreferences;
import com.obdera.yucaischoolphone.phone.popup.CommonListPopup;
import com.obdera.yucaischoolphone.phone.ui.BaseUIFragmentActivity;
import com.obdera.yucaischoolphone.phone.ui.ModelApplication;
import com.obdera.yucaischoolphone.second.homework.teacher.edit.EditActivityIntentBuilder;
import com.obdera.yucaischoolphone.teacher.adapter.ExamTeaAdapter;
import com.obdera.yucaischoolphone.ts.bean.LessonListBean;
import com.obdera.yucaischoolphone.ts.lesson.CourseTabHelper;
import com.obdera.yucaischoolphone.ts.lesson.VisibilityCountDownTimer;

import java.util.ArrayList;
import java.util.List;

public class TeaExamActivity extends BaseUIFragmentActivity implements ExamTeaContract.ExamTeaView {

    private ExamTeaContract.ExamTeaPresenter presenter;
    /**
     * Parsed from the "classList" preference string and stays null when nothing is stored; the
     * class filter then offers only its "全部班级" entry.
     */
    List<LessonListBean.LessonDetail.ClassDetail> classList;
    private ExamTeaAdapter examAdapter;// 试卷列表适配器
    private List<ExamTeaObj> examList = null;// 所有试卷列表
    private String courseWareId;
    /**
     * Start of the requested range, not a page number: first load uses 1..21, and each load-more
     * moves it by pageSize + 1.
     */
    private int pageIndex = 1;
    private int pageSize = 20;
    private TextView classTextView;
    private TextView courseTextView;
    private TextView descTextView;
    private View cutLine;
    private XListView listView;
    private String selectedClassId;
    private String selectedStatusId;
    /**
     * Set by onLoadMore so showExamList appends instead of replacing, and cleared after every list
     * reply.
     */
    private boolean loadingMore = false;
    private LinearLayout emptyView;
    /**
     * -1 until a filter popup is first built; it also tells buildFilterItems whether the cached
     * filterItems still match.
     */
    private int filterType = -1;// 1:班级,2:状态
    private CommonListPopup filterPopup;
    private ArrayList<CommonListPopup.PopupItem> filterItems;
    private String courseId;
    private String courseName;
    /**
     * Parallel to statusValues: entry i shows statusNames[i] and sends statusValues[i].
     */
    private String[] statusNames = {"未发布", "发布未开始", "正在进行", "已结束"};
    private String[] statusValues = {"0", "1", "2", "3"};


    @Override
    protected View createContentView() {
        View contentView = View.inflate(this, R.layout.act_teacher_homework_new, null);
        CourseTabHelper.bindCourseTabs(contentView, this);
        return contentView;
    }

    @Override
    protected void initViews() {
        courseName = getIntent().getStringExtra("cwName");
        courseId = getIntent().getStringExtra("cwID");
        courseWareId = getIntent().getStringExtra("cwareID");
        titleBar.setTitle("考试");

        // --------获取班级列表
        // 读取列表
        String listValue = AppPreferences.getInstance().readString("classList", null);
        if (!TextUtils.isEmpty(listValue)) {
            classList = com.alibaba.fastjson.JSON.parseObject(listValue, new TypeReference<List<LessonListBean.LessonDetail.ClassDetail>>() {
            }, new com.alibaba.fastjson.parser.Feature[0]);
        }

        // Concatenating with "" turns a missing "cwareID" extra into the text "null" rather than
        // null.
        ModelApplication.studentId = courseWareId + "";
        ModelApplication.schoolName = courseId;
        presenter = new ExamTeaPresenterImpl(this, this);

        titleBar.getRightView().setBackgroundResource(R.drawable.icon_titlebar_add);
    }

    @Override
    protected void initListeners() {
        classTextView = (TextView) findViewById(R.id.class_tv);
        courseTextView = (TextView) findViewById(R.id.course_tv);
        descTextView = (TextView) findViewById(R.id.tv_desc_list);
        cutLine = findViewById(R.id.cut_line);

        listView = (XListView) findViewById(R.id.listview);
        emptyView = (LinearLayout) findViewById(R.id.empty_view);

        listView.setPullLoadEnable(true);
        listView.setPullRefreshEnable(true);

        // 绑定点击事件
        classTextView.setOnClickListener(this);
        courseTextView.setOnClickListener(this);

        listView.setXListViewListener(new XListView.IXListViewListener() {

            @Override
            public void onRefresh() {
                // A pull to refresh restarts from the first range and replaces the list.
                pageIndex = 1;
                loadExamList();
            }

            @Override
            public void onLoadMore() {
                loadingMore = true;
                // From 1 this gives 22, so the next request covers 22..42; showExamList subtracts
                // the same step if nothing comes back.
                pageIndex = pageIndex + pageSize + 1;
                loadExamList();
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Logger2.logDebug(">] onItemClick EditHomeworkAndExamActIntentBuilder");
                // Subtracts one from the clicked position, so position 3 reads examList index 2; a
                // position of 0 would fail.
                ExamTeaObj exam = examList.get(position - 1);

                // 作业ID
                ModelApplication.loginName = exam.getPaperID() + "";

                exam.setClassList(exam.getClassList());
                // Opens the editor with the static course and courseware ids; the editor is marked
                // as changed only for an unpublished (status 0) and unsaved (isSave 0) paper.
                startActivity(new EditActivityIntentBuilder(
                        0,
                        exam.getOpenStatus(), // 作业状态
                        exam.getPaperName(), // 作业标题
                        ModelApplication.schoolName, // 科目ID
                        ModelApplication.studentId + "", // 课件ID
                        exam.getPaperID() + "", // 作业ID
                        exam.getIsGrade() // 考试/作业
                ).withParamsBean(exam).withHasChanged(exam.getOpenStatus() == 0 && exam.getIsSave() == 0) // 是否为编辑状态
                        .toIntent(activity));
            }
        });

        titleBar.getRightView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TeaExamActivity.this, CreatePaperActivity.class);
                Bundle bundle = new Bundle();
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        titleBar.getLeftView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ModelApplication.schoolName = "";
                ModelApplication.studentId = "";
                finish();
            }
        });

        titleBar.titleView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Filter chips switch their arrow to the collapsed icon before toggling their popup; the
        // dismiss listener restores the expanded icon.
        switch (v.getId()) {
            case R.id.class_tv:
                setArrowDrawable((TextView) v, R.drawable.list_btn_shouqi_n);
                showFilterPopup(1);
                break;
            case R.id.course_tv:
                setArrowDrawable((TextView) v, R.drawable.list_btn_shouqi_n);
                showFilterPopup(2);
                break;
            case R.id.bar_title:
                // Tapping the title shows the course name for one second, then puts "考试" back.
                titleBar.setTitle(courseName);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        titleBar.setTitle("考试");
                    }
                }, 1000);
                break;
        }
    }

    /**
     * 显示筛选列表
     *
     * @param type 筛选类型
     */
    private void showFilterPopup(int type) {
        // Switching between the class and status chips drops the old popup so one with the other
        // item set is built.
        if (filterType != type) {
            filterPopup = null;
        }
        if (filterPopup != null) {
            // Tapping the chip of an open popup closes it and discards it, so the next tap
            // rebuilds it from buildFilterItems.
            if (filterPopup.isShowing()) {
                filterPopup.dismiss();
                filterPopup = null;
                return;
            } else {
                // A popup that exists but is hidden is shown again with the current selection.
                filterType = type;
                filterPopup.setSelected(getFilterValue(type));
                filterPopup.showAsDropDown(cutLine);
            }
        }
        if (filterPopup == null) {
            // Must run before filterType is updated, because buildFilterItems compares against the
            // previous type to reuse filterItems.
            filterItems = buildFilterItems(type);
            filterType = type;
            filterPopup = new CommonListPopup(this, filterItems, getFilterValue(type));
            filterPopup.setOnItemClickListener(new CommonListPopup.OnItemClickListener() {
                @Override
                public void onItemClick(CommonListPopup.PopupItem item, int position) {
                    // filterType is read at click time, so the active filter receives the choice;
                    // an empty value means "all".
                    switch (filterType) {
                        case 1:
                            classTextView.setText(item.getLabel());
                            selectedClassId = item.getValue();
                            break;
                        case 2:
                            courseTextView.setText(item.getLabel());
                            selectedStatusId = item.getValue();
                            break;
                    }
                    // Any new filter choice restarts paging from the first range.
                    pageIndex = 1;
                    loadExamList();
                    filterPopup.dismiss();
                }
            });
            filterPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    switch (filterType) {
                        case 1:
                            setArrowDrawable(classTextView, R.drawable.list_btn_zhankai_n);
                            break;
                        case 2:
                            setArrowDrawable(courseTextView, R.drawable.list_btn_zhankai_n);
                            break;
                    }
                }
            });

            if (!filterPopup.isShowing()) {
                filterPopup.showAsDropDown(cutLine);
            }
        }
    }

    @Override
    protected void afterInit() {
        Drawable drawable = ScreenUtil.getResources().getDrawable(R.drawable.nav_add);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
    }

    /**
     * 获取筛选值
     *
     * @param type 筛选类型
     */
    private String getFilterValue(int type) {
        // Returns null for type 1 or 2 until that filter is chosen, and for any other type.
        String value = null;
        switch (type) {
            case 1:
                value = selectedClassId;
                break;
            case 2:
                value = selectedStatusId;
                break;
            default:
                break;
        }
        return value;
    }

    /**
     * 构建筛选项
     *
     * @param type 筛选类型
     */
    private ArrayList<CommonListPopup.PopupItem> buildFilterItems(int type) {
        ArrayList<CommonListPopup.PopupItem> items;
        // Reuses the cached items when the type has not changed, which skips re-reading classList.
        if (filterType == type) {
            items = filterItems;
        } else {
            items = new ArrayList<>();
            CommonListPopup.PopupItem allItem = new CommonListPopup.PopupItem();
            // The leading "all" entry carries an empty value, so choosing it sends "" rather than
            // null as the filter id.
            allItem.setValue("");
            switch (type) {
                case 1:
                    allItem.setLabel("全部班级");
                    items.add(allItem);
                    if (classList != null) {
                        for (int i = 0; i < classList.size(); i++) {
                            CommonListPopup.PopupItem item = new CommonListPopup.PopupItem();
                            item.setValue(classList.get(i).classID + "");
                            item.setLabel(classList.get(i).className);
                            items.add(item);
                        }
                    }
                    break;
                case 2:
                    allItem.setLabel("全部状态");
                    items.add(allItem);
                    items.addAll(CommonListPopup.buildItems(statusNames, statusValues));
                    break;
            }
        }
        return items;
    }

    @Override
    protected void onLeftClick() {
        finish();
    }


    /**
     * 设置右边的箭头
     *
     * @param tv
     * @param iconId
     */
    private void setArrowDrawable(TextView tv, int iconId) {
        // Bounds are set by hand because setCompoundDrawables does not size the drawable the way
        // the WithIntrinsicBounds variant does.
        Drawable drawable = ResourcesCompat.getDrawable(getResources(), iconId, getTheme());
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        tv.setCompoundDrawablePadding(ScreenUtil.dip2px(5));
        tv.setCompoundDrawables(null, null, drawable, null);
    }

    // 读取列表
    @Override
    public void showExamList(List<ExamTeaObj> exams, String count) {
        // count is formatted as given, so a null count prints the text "null".
        String desc = String.format("共有%s条试卷记录", count);
        descTextView.setText(desc);
        new VisibilityCountDownTimer(2000, 1000, descTextView).start();
        LoadingDialog.dismiss(this);
        listView.stopRefresh();
        if (loadingMore) {
            // An empty load-more reply undoes the range advance: 22 goes back to 1, so the next
            // pull repeats the same range.
            if (exams == null || exams.size() == 0) {
                pageIndex -= pageSize + 1;
            } else {
                // Appends into the list the adapter already holds.
                examList.addAll(exams);
            }
        } else {
            examList = exams;
        }
        loadingMore = false;
        // The adapter and empty view are attached only on the first reply; later replies just pass
        // the list.
        if (examAdapter == null) {
            examAdapter = new ExamTeaAdapter(this, presenter, examList);
            listView.setAdapter(examAdapter);
            listView.setEmptyView(emptyView);
        } else {
            examAdapter.setExams(examList);
        }
    }

    /**
     * Reloads after a delete from the first range, like onPublished and onUpdated.
     */
    @Override
    public void onDeleted(String paperId) {
        LoadingDialog.dismiss(this);
        ToastUtil.show(this, "删除成功");
        pageIndex = 1;
        loadExamList();
    }

    @Override
    public void onPublished() {
        LoadingDialog.dismiss(this);
        ToastUtil.show(this, "复制成功");
        pageIndex = 1;
        loadExamList();
    }

    @Override
    public void onUpdated() {
        LoadingDialog.dismiss(this);
        ToastUtil.show(this, "修改成功");
        pageIndex = 1;
        loadExamList();
    }

    @Override
    public void showError(String msg) {
        // Errors clear the shown list in place instead of keeping stale rows.
        if (examList != null) {
            examList.clear();
        }
        if (examAdapter != null) {
            examAdapter.setExams(examList);
        }
        LoadingDialog.dismiss(this);
        ToastUtil.show(activity, msg);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads from the first range each time the screen resumes, including the first start and
        // returning from the create or edit screens.
        pageIndex = 1;
        loadExamList();
    }

    private void loadExamList() {
        LoadingDialog.show(this, "加载中。。。");
        // Sends the current range as start and end, pageIndex and pageIndex + pageSize, together
        // with the class, course, courseware and status filters.
        presenter.loadExamList(selectedClassId, ModelApplication.schoolName, "" + ModelApplication.studentId, selectedStatusId, pageIndex, pageIndex + pageSize);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Blanks the static ids after the activity is finishing so later screens do not reuse this
        // course.
        ModelApplication.schoolName = "";
        ModelApplication.studentId = "";
    }

    HomeworkCopyDialog.Callback paperSelectListener = new HomeworkCopyDialog.Callback() {
    };
}
