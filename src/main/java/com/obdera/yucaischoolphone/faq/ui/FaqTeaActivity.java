/*
 * Shows a teacher's paged list of questions for one courseware, filtered by class and by answer
 * status through two drop-down popups on a bottom bar. Every load goes through loadFaqList, which
 * shows a loading dialog and asks the presenter for a range starting at pageIndex. The presenter
 * answers through onLoaded or showError. The loadingMore flag is set only by a pull-up, and it
 * decides whether onLoaded appends to faqList or replaces it; the adapter and the row clicks both
 * read that list. A class ID passed in as outCourseID fixes the class filter and hides the filter
 * bar. The static ModelApplication.studentId is set on entry and cleared on both back paths.
 */
package com.obdera.yucaischoolphone.faq.ui;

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
import com.obdera.yucaischoolphone.faq.adapter.FaqTeaAdapter;
import com.obdera.yucaischoolphone.faq.entity.FaqTeaObj;
import com.obdera.yucaischoolphone.phone.cache.AppPreferences;
import com.obdera.yucaischoolphone.phone.popup.CommonListPopup;
import com.obdera.yucaischoolphone.phone.ui.BaseUIFragmentActivity;
import com.obdera.yucaischoolphone.phone.ui.ModelApplication;
import com.obdera.yucaischoolphone.ts.bean.LessonListBean;
import com.obdera.yucaischoolphone.ts.lesson.CourseTabHelper;
import com.obdera.yucaischoolphone.ts.lesson.VisibilityCountDownTimer;

import java.util.ArrayList;
import java.util.List;

/**
 * 老师问答列表
 */

public class FaqTeaActivity extends BaseUIFragmentActivity implements FaqDetailContract.FaqDetailView {
    private XListView listView;
    private TextView courseTextView;
    private LinearLayout emptyView;
    private TextView classTextView;
    FaqDetailContract.Presenter presenter;
    private String outCourseId;    // 传入的课程ID（非空时隐藏底部筛选栏）
    private LinearLayout bottomLayout;
    FaqTeaAdapter adapter;
    private String courseId;        // 课程ID
    private String cwareId;
    private String courseName;
    private String selectedClassId;     // 选中的班级ID
    List<LessonListBean.LessonDetail.ClassDetail> classList;        // 班级数据缓存
    private View cutLineView;
    private TextView descTextView;
    /**
     * Start of the requested range. It is sent with pageIndex + pageSize as the end, e.g. 1 and 21
     * for the first load. A pull-up adds pageSize, refresh and resume reset it to 1, and a filter
     * choice sets it to 0.
     */
    private int pageIndex = 1;
    private int pageSize = 20;
    /**
     * True only between a pull-up and the next onLoaded, so that reply is appended instead of
     * replacing the list.
     */
    private boolean loadingMore = false;
    /**
     * Type of the popup built last: 1 for class, 2 for status, -1 before any. showFilterPopup
     * compares it to drop a popup of the other type, and the popup listeners read it to know which
     * filter a pick changes.
     */
    private int selectedType = -1;
    private CommonListPopup filterPopup;
    /**
     * Items of the current popup; buildFilterItems returns them again when the same type is asked
     * for twice.
     */
    private ArrayList<CommonListPopup.PopupItem> filterItems;
    /**
     * Labels and values are paired by index, so "已回答" sends "1". The empty all-statuses value is
     * added separately in buildFilterItems.
     */
    private String[] statusNames = new String[]{"已回答", "未回答", "我的收藏"};
    private String[] statusValues = new String[]{"1", "2", "3"};
    /**
     * Null until a status is picked, so the first requests carry no status filter.
     */
    private String selectedStatusId;
    /**
     * Read by the row click handler and by collect toggling. A fresh load replaces it with a new
     * list object, so the adapter must be handed the list again each time.
     */
    private List<FaqTeaObj> faqList = new ArrayList<FaqTeaObj>();

    @Override
    protected View createContentView() {
        View view = View.inflate(this, R.layout.act_faq_tea, null);
        CourseTabHelper.bindCourseTabs(view, this);
        return view;
    }

    /**
     * 从Intent中读取必要的数据
     */
    @Override
    protected void beforeInit() {
        super.beforeInit();
        this.courseName = getIntent().getStringExtra("cwName");
        this.courseId = getIntent().getStringExtra("cwID");
        this.cwareId = getIntent().getStringExtra("cwareID");
        // The class list comes from a JSON string cached in preferences. When it is absent,
        // classList stays null and the class popup offers only the all-classes entry.
        String strClassList = AppPreferences.getInstance().getString("classList");
        if (!TextUtils.isEmpty(strClassList)) {
            // The anonymous TypeReference subclass carries the full List<ClassDetail> type, so
            // fastjson builds ClassDetail elements rather than generic maps.
            this.classList = com.alibaba.fastjson.JSON.parseObject(strClassList, new TypeReference<List<LessonListBean.LessonDetail.ClassDetail>>() {
            }, new com.alibaba.fastjson.parser.Feature[0]);
        }
        // The courseware ID goes into the shared static field. The title-bar back handler and
        // onBackPressed reset it to an empty string.
        ModelApplication.studentId = cwareId;
        if (!TextUtils.isEmpty(courseName)) {
            // The course name only decides whether the short title is set. Tapping the title later
            // shows the name itself for one second.
            titleBar.setTitle("问答");
        }
        // The presenter is built here because onResume and the list listeners call it.
        this.presenter = new FaqTeaDetailPresenter(this, activity);
        this.outCourseId = getIntent().getStringExtra("outCourseID");
        // An outer class ID preselects the class filter. initViews hides the bar, so the filter
        // cannot be changed afterwards.
        if (!TextUtils.isEmpty(outCourseId)) {
            this.selectedClassId = outCourseId;
        }
    }

    @Override
    protected void initExtras() {

    }

    /**
     * Reloads each time the screen becomes visible, for example after returning from the detail
     * page. pageIndex is reset to the first page here, and because loadingMore is false the result
     * replaces the list.
     */
    @Override
    protected void onResume() {
        super.onResume();
        pageIndex = 1;
        loadFaqList();
    }

    @Override
    protected void initViews() {
        classTextView = (TextView) findViewById(R.id.class_tv);
        courseTextView = (TextView) findViewById(R.id.course_tv);
        descTextView = (TextView) findViewById(R.id.tv_desc_list);
        bottomLayout = (LinearLayout) findViewById(R.id.linear_bottom);
        emptyView = (LinearLayout) findViewById(R.id.empty_view);
        if (!TextUtils.isEmpty(outCourseId)) {
            bottomLayout.setVisibility(View.GONE);
        } else {
            bottomLayout.setVisibility(View.VISIBLE);
        }
        cutLineView = (View) findViewById(R.id.cut_line);
        listView = (XListView) findViewById(R.id.listview);
        listView.setPullLoadEnable(true);
        listView.setPullRefreshEnable(true);
        classTextView.setOnClickListener(this);
        courseTextView.setOnClickListener(this);
        listView.setXListViewListener(new XListView.IXListViewListener() {

            @Override
            public void onRefresh() {
                // A pull-down goes back to the first range and leaves loadingMore false, so the
                // result replaces the list.
                pageIndex = 1;
                loadFaqList();
            }

            // 加载跟多
            @Override
            public void onLoadMore() {
                loadingMore = true;
                // Moves the range start by one page: 1 becomes 21, and the request then asks for
                // 21 to 41. onLoaded steps back if that page comes back empty.
                pageIndex = pageIndex + pageSize;
                loadFaqList();
            }
        });
        // 点击事件
        // 答疑问点击详细信息activity
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                Intent intent = new Intent(FaqTeaActivity.this, FaqTeaDetailActivity.class);
                Bundle bundle = new Bundle();
                // Row positions are offset by one, so position 1 maps to faqList index 0. The ""
                // concatenation turns each numeric field into a string for the bundle, which the
                // detail screen reads as strings.
                bundle.putString("faqID", faqList.get(position - 1).getFaqID() + "");
                bundle.putString("boardID", faqList.get(position - 1).getBoardID() + "");
                bundle.putString("topicID", faqList.get(position - 1).getTopicID() + "");
                bundle.putString("questionID", faqList.get(position - 1).getQuestionID());
                bundle.putString("personID", faqList.get(position - 1).getUserID() + "");
                bundle.putString("isAnswer", faqList.get(position - 1).getIsAnswer() + "");
                bundle.putString("faqFlag", faqList.get(position - 1).getFaqFlag() + "");
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        titleBar.getLeftView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the same static fields as onBackPressed, so both ways out leave them
                // empty.
                ModelApplication.schoolName = "";
                ModelApplication.studentId = "";
                finish();
            }
        });
        // Title taps go to the bar_title case in onClick.
        titleBar.titleView.setOnClickListener(this);
    }

    private void loadFaqList() {
        // The dialog is dismissed in onLoaded or in showError, whichever the presenter calls.
        LoadingDialog.show(FaqTeaActivity.this, "加载中。。。");
        // Arguments are class ID, courseware ID, range start, range end and status. With pageIndex
        // 1 and pageSize 20 the range is "1" to "21". Unset filters are passed as null.
        presenter.submitQuestion(selectedClassId, cwareId, "" + pageIndex, "" + (pageIndex + pageSize), selectedStatusId);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.class_tv:
                // The arrow shows its collapsed image while the popup is open, and the popup's
                // dismiss listener puts the expanded image back.
                setArrowDrawable((TextView)v, R.drawable.list_btn_shouqi_n);
                showFilterPopup(1);
                break;
            case R.id.course_tv:
                setArrowDrawable((TextView)v, R.drawable.list_btn_shouqi_n);
                showFilterPopup(2);
                break;
            case R.id.bar_title:
                if (!TextUtils.isEmpty(courseName)) {
                    titleBar.setTitle(courseName);
                    // Shows the full course name for 1000 ms, then restores the short title.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            titleBar.setTitle("问答");
                        }
                    }, 1000);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onLoaded(List<FaqTeaObj> _faqList, String totalQuestion, String unansweredQuestion) {
        // %1$s and %2$s are argument positions, so the counts are printed without padding.
        String text = String.format("共有%1$s条问题，其中%2$s条未回答", totalQuestion, unansweredQuestion);
        descTextView.setText(text);
        // Hands the summary line to VisibilityCountDownTimer with a total of 2000 ms and a tick of
        // 1000 ms.
        new VisibilityCountDownTimer(2000, 1000, descTextView).start();
        LoadingDialog.dismiss(this);
        listView.stopLoading();
        // An empty page during load-more undoes the step made in onLoadMore, so the next pull-up
        // asks for the same range again. A non-empty page is appended. A fresh load replaces
        // faqList with the returned list object.
        if (loadingMore) {
            if (_faqList == null || _faqList.size() == 0) {
                pageIndex = pageIndex - pageSize;
            } else {
                faqList.addAll(_faqList);
            }
        } else {
            faqList = _faqList;
        }
        // Reset here so that the next load replaces the list unless another pull-up sets the flag
        // again.
        loadingMore = false;
        // The adapter is created only on the first result. Later results are pushed with setItems,
        // because faqList may now be a different object.
        if (adapter == null) {
            adapter = new FaqTeaAdapter(getApplicationContext(), faqList, "Y");
            adapter.setListener(new FaqTeaAdapter.ActionListener() {
                @Override
                public void onItemClick(FaqTeaObj obj) {
                    Intent intent = new Intent(FaqTeaActivity.this, FaqTeaPersonActivity.class);
                    intent.putExtra("obj", obj);
                    intent.putExtra("cwareID", cwareId);
                    intent.putExtra("cwName", courseName);
                    startActivity(intent);
                }

                @Override
                public void onCollectToggle(int questionId, int answerId, int position) {
                    // A collect toggle is sent through the presenter's deleteAnswer. Its reply
                    // arrives in onAnswerDeleted, which flips the flag locally.
                    presenter.deleteAnswer(questionId, answerId, position);
                }
            });
            listView.setAdapter(adapter);
            listView.setEmptyView(emptyView);
            listView.setSelection(Integer.parseInt("0"));
        } else {
            adapter.setItems(faqList);
        }
    }

    @Override
    public void onAnswerDeleted(int position) {
        // Finds every entry whose faqID equals the value passed in and flips its isCollect between
        // 0 and 1, with a toast for the new state. The adapter is then refreshed once.
        for (int i = 0; i < faqList.size(); i++) {
            if (faqList.get(i).getFaqID() == position) {
                if (faqList.get(i).getIsCollect() == 0) {
                    faqList.get(i).setIsCollect(1);
                    ToastUtil.show(this, "收藏成功");
                } else {
                    faqList.get(i).setIsCollect(0);
                    ToastUtil.show(this, "取消收藏成功");
                }
            }
        }
        adapter.setItems(faqList);
    }

    @Override
    public void showError(String message) {
        // An error empties the list in place, so the adapter shows no rows. The adapter is still
        // null if the very first load failed.
        faqList.clear();
        if (adapter != null) {
            adapter.setItems(faqList);
        }
        LoadingDialog.dismiss(activity);
        ToastUtil.show(activity, message);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.onLoadFailure();
    }

    private void showFilterPopup(int popupType) {
        // Switching between the class popup and the status popup discards the old popup, so a new
        // one is built with the right items.
        if (selectedType != popupType) {
            filterPopup = null;
        }
        // A popup that is showing is dismissed and dropped, and nothing else is shown. A hidden
        // popup is reused with its selection refreshed.
        if (filterPopup != null) {
            if (filterPopup.isShowing()) {
                filterPopup.dismiss();
                filterPopup = null;
                return;
            } else {
                // A hidden popup of the same type is shown again. Because filterPopup stays
                // non-null, the build branch below is skipped.
                selectedType = popupType;
                filterPopup.setSelected(getFilterValue(popupType));
                filterPopup.showAsDropDown(cutLineView);
            }
        }
        if (filterPopup == null) {
            // buildFilterItems runs before selectedType is updated, so it compares against the
            // previous type and builds fresh items when the type changed.
            filterItems = buildFilterItems(popupType);
            selectedType = popupType;
            filterPopup = new CommonListPopup(this, filterItems, getFilterValue(popupType));
            filterPopup.setOnItemClickListener(new CommonListPopup.OnItemClickListener() {
                @Override
                public void onItemClick(CommonListPopup.PopupItem item, int index) {
                    // selectedType is read when the item is clicked. A type switch always rebuilds
                    // the popup, so it matches the popup being shown.
                    switch (selectedType) {
                        case 1:     // 筛选班级
                            classTextView.setText(item.getLabel());
                            selectedClassId = item.getValue();
                            break;
                        case 2:     // 筛选状态
                            courseTextView.setText(item.getLabel());
                            selectedStatusId = item.getValue();
                            break;
                        default:
                            break;
                    }
                    // A filter pick restarts the range at 0, giving 0 to 20. loadingMore is
                    // untouched, so the result replaces the list.
                    pageIndex = 0;
                    loadFaqList();
                    filterPopup.dismiss();
                }
            });
            filterPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // Restores the expanded arrow on whichever text view opened this popup.
                    switch (selectedType) {
                        case 1:     // 筛选班级
                            setArrowDrawable(classTextView, R.drawable.list_btn_zhankai_n);
                            break;
                        case 2:     // 筛选状态
                            setArrowDrawable(courseTextView, R.drawable.list_btn_zhankai_n);
                            break;
                        default:
                            break;
                    }
                }
            });
            if (!filterPopup.isShowing()) {
                filterPopup.showAsDropDown(cutLineView);
            }
        }
    }

    @Override
    protected void afterInit() {
        Drawable back_icon = ScreenUtil.getResources().getDrawable(R.drawable.nav_add);
        back_icon.setBounds(0, 0, back_icon.getMinimumWidth(), back_icon.getMinimumHeight());
    }

    /**
     * Returns the current value of the filter this popup edits, so the popup can mark it as
     * selected. The result is null when nothing was chosen or the type is unknown.
     */
    private String getFilterValue(int popupType) {
        String selected = null;
        switch (popupType) {
            case 1:
                selected = selectedClassId;
                break;
            case 2:
                selected = selectedStatusId;
                break;
            default:
                break;
        }
        return selected;
    }

    private ArrayList<CommonListPopup.PopupItem> buildFilterItems(int popupType) {
        // Returns the cached items when the type is unchanged. Otherwise it builds a list that
        // starts with an entry whose empty value means no filter, followed by one entry per cached
        // class or per status.
        if (selectedType == popupType) {
            return filterItems;
        } else {
            ArrayList<CommonListPopup.PopupItem> items = new ArrayList<>();
            CommonListPopup.PopupItem popupItem = new CommonListPopup.PopupItem();
            popupItem.setValue("");
            switch (popupType) {
                case 1:
                    popupItem.setLabel("全部班级");
                    items.add(popupItem);
                    if (classList != null) {
                        for (int i = 0; i < classList.size(); i++) {
                            CommonListPopup.PopupItem item = new CommonListPopup.PopupItem();
                            // classID is turned into a string, and selectedClassId receives that
                            // string when the entry is picked.
                            item.setValue(classList.get(i).classID + "");
                            item.setLabel(classList.get(i).className);
                            items.add(item);
                        }
                    }
                    break;
                case 2:
                    popupItem.setLabel("全部状态");
                    items.add(popupItem);
                    items.addAll(CommonListPopup.buildItems(statusNames, statusValues));
                    break;
                default:
                    break;
            }
            return items;
        }
    }

    @Override
    protected void onLeftClick() {
        finish();
    }

    private void setArrowDrawable(TextView textView, int drawableResId) {
        // setCompoundDrawables draws with the drawable's own bounds, so the bounds are set to its
        // minimum size first. The arrow goes on the right with 5 dp of padding.
        Drawable arrowImg = ResourcesCompat.getDrawable(getResources(), drawableResId, getTheme());
        arrowImg.setBounds(0, 0, arrowImg.getMinimumWidth(), arrowImg.getMinimumHeight());
        textView.setCompoundDrawablePadding(ScreenUtil.dip2px(5));
        textView.setCompoundDrawables(null, null, arrowImg, null);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Clears the static fields after the default back handling has finished the activity.
        ModelApplication.schoolName = "";
        ModelApplication.studentId = "";
    }
}
