/*
 * Teacher-side homework list screen that fetches pages of homework through a presenter and shows
 * them in a pull-to-refresh list, with drop-down filters for class and status. Resuming the
 * screen, refreshing, picking a filter, or a delete, copy or publish reported by the presenter all
 * reset startIndex to 1 and call loadWorks. The presenter answers through showHomeworkList, which
 * replaces the list or, when isLoadingMore is set, appends to it. The filter popup is cached
 * together with filterType, so reopening the same filter reuses it and switching filters rebuilds
 * it. Tapping a row opens the edit screen, and the title-bar add button opens the create screen.
 */
package com.obdera.yucaischoolphone.teacher.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.v4.content.res.ResourcesCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.obdera.frame.extra.LoadingDialog;
import com.obdera.frame.util.ScreenUtil;
import com.obdera.yucaischoolphone.phone.util.ToastUtil;
import com.obdera.frame.widget.XListView;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.phone.cache.AppPreferences;
import com.obdera.yucaischoolphone.phone.popup.CommonListPopup;
import com.obdera.yucaischoolphone.phone.ui.BaseUIFragmentActivity;
import com.obdera.yucaischoolphone.second.homework.teacher.edit.EditActivityIntentBuilder;
import com.obdera.yucaischoolphone.second.homework.teacher.list.HomeworkCopyDialog;
import com.obdera.yucaischoolphone.teacher.adapter.HomeworkTeacherAdapter;
import com.obdera.yucaischoolphone.teacher.bean.TeacherHomeworkBean;
import com.obdera.yucaischoolphone.ts.bean.LessonListBean;
import com.obdera.yucaischoolphone.ts.lesson.CourseTabHelper;
import com.obdera.yucaischoolphone.ts.lesson.VisibilityCountDownTimer;

import java.util.ArrayList;
import java.util.List;

/**
 * 作业首页面。老师端
 */
public class TeacherHomeworkActNew extends BaseUIFragmentActivity implements HomeworkContract.HomeworkView {

    private TextView classTv;
    /**
     * Shows and opens the status filter (type 2); it has nothing to do with choosing a course.
     */
    private TextView courseTv;

    /**
     * Starts null and is passed to loadHomework unchanged until the class popup sets it.
     */
    private String selectedClassId;
    private String selectedStatus;
    /**
     * Anchor view below which every filter popup drops down.
     */
    private View cutLine;
    private XListView listView;
    private HomeworkContract.HomeworkPresenter presenter;
    private HomeworkTeacherAdapter adapter;

    private String courseWareName;
    private String cwId;
    private String cwareId;
    private String courseId;
    private LinearLayout emptyView;
    private TextView descTv;

    /**
     * Paired by index with statusValues through CommonListPopup.buildItems, so both arrays must
     * keep the same length and order.
     */
    private String[] statusNames = new String[]{"未发布", "发布未开始", "正在进行", "已结束"};// 状态过滤菜单
    private String[] statusValues = new String[]{"0", "1", "2", "3"};
    private List<TeacherHomeworkBean.Work> works = new ArrayList<>();
    /**
     * First index of the requested window. loadWorks asks for startIndex to startIndex + pageSize,
     * so the first page is 1..21, and one load-more moves to 22..42.
     */
    private int startIndex = 1;
    private int pageSize = 20;
    /**
     * Set by onLoadMore so showHomeworkList appends instead of replacing. Only a successful
     * response clears it again.
     */
    private boolean isLoadingMore = false;
    private ArrayList<CommonListPopup.PopupItem> filterItems;

    private CommonListPopup filterPopup;

    /**
     * -1 until a popup has been built, then 1 for class or 2 for status. buildFilterItems compares
     * against it before it is updated.
     */
    private int filterType = -1;

    /**
     * Stays null when no class list is stored. buildFilterItems then offers only the all-classes
     * entry.
     */
    List<LessonListBean.LessonDetail.ClassDetail> classes;

    @Override
    protected View createContentView() {
        // Inflates the screen layout and lets CourseTabHelper attach its course tabs to it before
        // the base class uses the view.
        View view = View.inflate(this, R.layout.act_teacher_homework_new, null);
        CourseTabHelper.bindCourseTabs(view, this);
        return view;
    }

    /**
     * 初始化相关信息  接收参数
     */
    @Override
    protected void initViews() {
        presenter = new HomeworkPresenterImpl(this, activity);
        titleBar.getRightView().setBackgroundResource(R.drawable.icon_titlebar_add);
        courseWareName = getIntent().getStringExtra("cwName");
        cwId = getIntent().getStringExtra("cwID");
        cwareId = getIntent().getStringExtra("cwareID");
        courseId = getIntent().getStringExtra("courseID");
        titleBar.setTitle("作业");
        // The class list comes from a JSON string in preferences. A missing or empty value skips
        // parsing and leaves classes null.
        String classList = AppPreferences.getInstance().readString("classList", null);
        if (!TextUtils.isEmpty(classList)) {
            classes = JSON.parseObject(classList,
                    new TypeReference<List<LessonListBean.LessonDetail.ClassDetail>>() {
                    });
        }
    }

    /**
     * 初始化控件及监听
     */
    @Override
    protected void initListeners() {
        classTv = (TextView) findViewById(R.id.class_tv);
        courseTv = (TextView) findViewById(R.id.course_tv);
        cutLine = findViewById(R.id.cut_line);
        listView = (XListView) findViewById(R.id.listview);
        emptyView = (LinearLayout) this.findViewById(R.id.empty_view);
        descTv = (TextView) this.findViewById(R.id.tv_desc_list);
        listView.setPullLoadEnable(true);
        listView.setPullRefreshEnable(true);
        classTv.setOnClickListener(this);
        courseTv.setOnClickListener(this);
        listView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // A pull-down refresh always goes back to the first window and replaces the list.
                startIndex = 1;
                loadWorks();
            }

            @Override
            public void onLoadMore() {
                isLoadingMore = true;
                // Advances by pageSize + 1 so the new window starts just past the previous end
                // index, for example from 1 to 22.
                startIndex = startIndex + pageSize + 1;
                loadWorks();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // List positions are offset by one from works: position 1 maps to works.get(0).
                TeacherHomeworkBean.Work work = works.get(position - 1);
                // hasChanged is true only for a work whose flag and isIssue are both 0. The class
                // ids come from the adapter's join of the work's classes.
                startActivity(new EditActivityIntentBuilder(Integer.valueOf(work.showAnswer), Integer.valueOf(work.flag), work.workName, cwId, cwareId + "", work.paperID + "", Integer.valueOf(0)).withWorkId(work.workID + "").withClassId(adapter.joinClassIds(work)).withHasChanged(Boolean.valueOf(work.flag == 0 && work.isIssue == 0)).toIntent(activity));
            }
        });
        titleBar.getRightView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The create screen receives the course and courseware ids this screen was opened
                // with.
                Intent intent = new Intent(TeacherHomeworkActNew.this, TeaCreateHomeworkActivity.class);
                intent.putExtra("courseID", courseId);
                intent.putExtra("cwId", cwId);
                intent.putExtra("cwareId", cwareId);
                startActivity(intent);
            }
        });
        titleBar.titleView.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading from the first window on every resume makes works created or edited in other
        // screens show up when the user returns.
        startIndex = 1;
        loadWorks();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.class_tv:
                // Switches to the collapse arrow while the popup is open. The popup's dismiss
                // listener restores the expand arrow.
                setArrowIcon((TextView) view, R.drawable.list_btn_shouqi_n);
                showFilterPopup(1);
                break;
            case R.id.course_tv:
                setArrowIcon((TextView) view, R.drawable.list_btn_shouqi_n);
                showFilterPopup(2);
                break;
            case R.id.bar_title:
                // Tapping the title shows the courseware name for one second, then restores the
                // default title.
                titleBar.setTitle(courseWareName);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        titleBar.setTitle("作业");
                    }
                }, 1000L);
                break;
            default:
                break;
        }
    }


    /**
     * 弹出筛选框
     *
     * @param type 1 班级，2 状态
     */
    private void showFilterPopup(int type) {
        // A popup built for the other filter type is dropped, so a new one is built with that
        // type's items.
        if (filterType != type) {
            filterPopup = null;
        }
        if (filterPopup != null) {
            // Tapping the same filter while its popup is open closes it and clears the cache. The
            // next tap rebuilds it, reusing filterItems because filterType is unchanged.
            if (filterPopup.isShowing()) {
                filterPopup.dismiss();
                filterPopup = null;
                return;
            } else {
                // Re-shows a cached, hidden popup with the current selection. filterPopup then
                // stays non-null, so the build block below is skipped.
                filterType = type;
                filterPopup.setSelected(getFilterValue(type));
                filterPopup.showAsDropDown(cutLine);
            }
        }
        if (filterPopup == null) {
            // Called before filterType is updated, so buildFilterItems can tell whether the cached
            // items belong to this type.
            filterItems = buildFilterItems(type);
            filterType = type;
            filterPopup = new CommonListPopup(this, filterItems, getFilterValue(type));
            filterPopup.setOnItemClickListener(new CommonListPopup.OnItemClickListener() {
                @Override
                public void onItemClick(CommonListPopup.PopupItem popupItem, int position) {
                    // Reads filterType at click time. It matches this popup because a type change
                    // always rebuilds the popup.
                    switch (filterType) {
                        case 1:
                            classTv.setText(popupItem.getLabel());
                            selectedClassId = popupItem.getValue();
                            break;
                        case 2:
                            courseTv.setText(popupItem.getLabel());
                            selectedStatus = popupItem.getValue();
                            break;
                        default:
                            break;
                    }
                    // Any filter choice restarts paging from the first window with the new class
                    // or status.
                    startIndex = 1;
                    loadWorks();
                    filterPopup.dismiss();
                }
            });
            filterPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    switch (filterType) {
                        case 1:
                            setArrowIcon(classTv, R.drawable.list_btn_zhankai_n);
                            break;
                        case 2:
                            setArrowIcon(courseTv, R.drawable.list_btn_zhankai_n);
                            break;
                        default:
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
     * 返回作业列表数据
     *
     * @param errorText  错误信息，为 null 表示成功
     * @param workList   作业列表
     * @param totalCount 作业总数
     */
    @Override
    public void showHomeworkList(String errorText, List<TeacherHomeworkBean.Work> workList, String totalCount) {
        //显示总共多少条记录
        String descStr = String.format("共有%s条作业记录", totalCount);
        // Shows the total count; the text view is then handed to VisibilityCountDownTimer with a
        // 2000 ms span and 1000 ms tick.
        descTv.setText(descStr);
        new VisibilityCountDownTimer(2000L, 1000L, descTv).start();
        LoadingDialog.dismiss(this);
        LoadingDialog.dismiss(this);
        // Ends whichever refresh or load-more indicator the list is showing.
        listView.stopLoading();
        // On error the shown list is emptied, and the adapter is updated only if one already
        // exists, before the message is toasted.
        if (errorText != null) {
            works.clear();
            if (adapter != null) {
                adapter.setItems(works);
            }
            ToastUtil.show(this, errorText);
        } else {
            if (isLoadingMore) {
                if (workList == null || workList.size() == 0) {
                    // A load-more that returns nothing moves startIndex back by the same
                    // pageSize + 1, so the next pull asks for that window again.
                    startIndex -= pageSize + 1;
                }
                // Checked separately because the rewind above covers both null and empty results.
                if (workList != null) {
                    works.addAll(workList);
                }
            } else {
                // A refresh makes works the presenter's list itself, so later load-more pages are
                // appended into that list.
                works = workList;
            }
            isLoadingMore = false;
            // The adapter is created on the first successful response, and the empty view is
            // attached at the same time.
            if (adapter == null) {
                adapter = new HomeworkTeacherAdapter(this, presenter, works, cwId, cwareId);
                listView.setAdapter(adapter);
                listView.setEmptyView(emptyView);
            } else {
                adapter.setItems(works);
            }
        }
    }


    /**
     * 删除作业后返回数据
     */
    @Override
    public void onHomeworkDeleted(int position) {
        // The deleted position is not used; the whole list is reloaded from the first window.
        LoadingDialog.dismiss(this);
        ToastUtil.show(this, "删除成功");
        startIndex = 1;
        loadWorks();
    }


    /**
     * 修改成功后返回数据
     */
    @Override
    public void onPublished() {
        ToastUtil.show(this, "修改成功");
        startIndex = 1;
        loadWorks();
    }

    /**
     * 复制作业后返回数据
     */
    @Override
    public void onCopied() {
        LoadingDialog.dismiss(this);
        ToastUtil.show(this, "复制成功");
        startIndex = 1;
        loadWorks();
    }

    /**
     * Returns the current selection for the filter type, used to preselect a popup row. It is null
     * for an unknown type or before anything is chosen.
     */
    private String getFilterValue(int type) {
        String value = null;
        switch (type) {
            case 1:
                value = selectedClassId;
                break;
            case 2:
                value = selectedStatus;
                break;
            default:
                break;
        }
        return value;
    }

    private ArrayList<CommonListPopup.PopupItem> buildFilterItems(int type) {
        ArrayList<CommonListPopup.PopupItem> items;
        // Reuses the cached items only when the requested type equals the last popup type.
        if (filterType == type) {
            items = filterItems;
        } else {
            items = new ArrayList<>();
            // Every list starts with an "all" entry that has an empty value, followed by the
            // classes or the four statuses.
            CommonListPopup.PopupItem allItem = new CommonListPopup.PopupItem();
            allItem.setValue("");
            switch (type) {
                case 1:
                    allItem.setLabel("全部班级");
                    items.add(allItem);
                    for (int i1 = 0; classes != null && i1 < classes.size(); i1++) {
                        CommonListPopup.PopupItem classItem = new CommonListPopup.PopupItem();
                        // The class id is turned into a string so it can be compared with
                        // selectedClassId and sent as the class filter.
                        classItem.setValue("" + classes.get(i1).classID);
                        classItem.setLabel(classes.get(i1).className);
                        items.add(classItem);
                    }
                    break;
                case 2:
                    allItem.setLabel("全部状态");
                    items.add(allItem);
                    items.addAll(CommonListPopup.buildItems(statusNames, statusValues));
                    break;
                default:
                    break;
            }
        }
        return items;
    }

    @Override
    protected void onLeftClick() {
        finish();
    }

    private void setArrowIcon(TextView textView, int iconRes) {
        // setCompoundDrawables draws a drawable at the bounds it already has, so they are set to
        // its minimum size first.
        Drawable drawable = ResourcesCompat.getDrawable(getResources(), iconRes, getTheme());
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        textView.setCompoundDrawablePadding(ScreenUtil.dip2px(5));
        textView.setCompoundDrawables(null, null, drawable, null);
    }

    //复制作业对话框回调
    HomeworkCopyDialog.HomeworkCopyListener copyListener = new HomeworkCopyDialog.HomeworkCopyListener() {
        // Shows a non-cancelable loading dialog, then asks the presenter to copy. The presenter
        // reports back through onCopied, which dismisses the dialog and reloads.
        @Override
        public void onCopySelected(int paperId, int workId, String className) {
            LoadingDialog.show(TeacherHomeworkActNew.this, "正在复制...", false);
            presenter.copyHomework(paperId, workId, className);
        }
    };

    /**
     * 加载作业列表
     */
    public void loadWorks() {
        LoadingDialog.show(this, "加载中。。。");
        // The end index is startIndex + pageSize, and the class and status filters are passed as
        // currently selected, possibly null.
        presenter.loadHomework(courseId, selectedClassId, cwId, cwareId + "", startIndex, startIndex + pageSize, selectedStatus);
    }
}
