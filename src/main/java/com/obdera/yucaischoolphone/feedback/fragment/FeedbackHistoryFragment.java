/*
 * Shows the user's feedback history with two filters, time period and status. It reloads through
 * FeedbackStatusRequester on every resume, on a pull gesture and on each filter pick. Every load
 * first empties the adapter; onResult then parses the JSON with Gson and either appends the list
 * or leaves the empty view shown. One CommonListPopup serves as the filter dropdown:
 * selectedFilter records which filter it belongs to and sends each pick into periodId or
 * categoryId, and both values go with every request. Tapping a row opens FeedbackDetailActivity
 * with that row's question id.
 */
package com.obdera.yucaischoolphone.feedback.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.content.res.ResourcesCompat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;

import com.obdera.frame.extra.LoadingDialog;
import com.obdera.frame.util.ScreenUtil;
import com.obdera.yucaischoolphone.phone.util.ToastUtil;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.base.bean.FeedbackHistoryBean;
import com.obdera.yucaischoolphone.base.view.fragment.BaseFragment;
import com.obdera.yucaischoolphone.feedback.FeedbackDetailActivity;
import com.obdera.yucaischoolphone.feedback.FeedbackStatusRequester;
import com.obdera.yucaischoolphone.feedback.adapter.FeedbackHistoryAdapter;
import com.obdera.yucaischoolphone.phone.popup.CommonListPopup;
import com.obdera.yucaischoolphone.widget.EmptyView2;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的反馈记录
 */
public class FeedbackHistoryFragment extends BaseFragment implements FeedbackStatusRequester.FeedbackStatusCallback {
    @BindView(R.id.lv_list)
    PullToRefreshListView lv_list;
    @BindView(R.id.ll_null)
    LinearLayout ll_null;
    @BindView(R.id.ll_pop)
    LinearLayout ll_pop;
    @BindView(R.id.ll_cklb)
    LinearLayout ll_cklb;
    @BindView(R.id.ll_cklx)
    LinearLayout ll_cklx;
    @BindView(R.id.tv_cklb)
    TextView tv_cklb;
    @BindView(R.id.tv_cklx)
    TextView tv_cklx;
    @BindView(R.id.tv_desc_list)
    TextView tvDescListView;

    @BindView(R.id.cut_line)
    View line;

    FeedbackHistoryAdapter adapter;
    /**
     * categoryId holds the status filter and periodId the time filter; an empty string is the
     * "all" choice and sends no filter value.
     */
    public String categoryId = "";
    public String periodId = "";
    private CommonListPopup popup;
    private ArrayList<CommonListPopup.PopupItem> options;

    /**
     * 时间过滤选项
     */
    private String[] timeLabels = {"本周", "本月"};
    /**
     * The values pair with timeLabels by index, so "1" goes with the first label and "2" with the
     * second.
     */
    private String[] timeValues = {"1", "2"};

    /**
     * 状态过滤选项
     */
    private String[] statusLabels = {"处理中", "已回复"};
    private String[] statusValues = {"1", "2"};

    /**
     * selectedFilter holds FILTER_TIME, FILTER_STATUS, or -1 before any popup has been shown.
     */
    private final static int FILTER_STATUS = 2;
    private final static int FILTER_TIME = 1;
    private int selectedFilter = -1;

    FeedbackStatusRequester presenter;

    // 构造方法
    public FeedbackHistoryFragment() {
        super();
    }

    @SuppressLint("ValidFragment")
    public FeedbackHistoryFragment(Context context){
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_feedback_history;
    }

    @Override
    protected void initParams() {

    }

    @Override
    protected String getTitleText() {
        return "问题反馈";
    }

    @Override
    protected void initData() {
        super.initData();
        EmptyView2 emptyView = new EmptyView2(getAppContext(), "没有历史记录~");
        emptyView.actionView.setVisibility(View.GONE);
        ll_null.addView(emptyView.rootView);

        ListView refreshableView = lv_list.getRefreshableView();
        // A divider height of 0 removes the gaps between rows.
        refreshableView.setDividerHeight(0);
        adapter = new FeedbackHistoryAdapter(getAttachedActivity());
        lv_list.setAdapter(adapter);
        // PULL_FROM_START enables only the pull-down gesture, and the pull-up handler repeats the
        // same reload.
        lv_list.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        lv_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                adapter.items.clear();
                adapter.notifyDataSetChanged();
                // presenter is assigned a few lines below, but this listener runs only after
                // initData has finished, so the field is set by then.
                presenter.updateStatus(FeedbackHistoryFragment.this, categoryId,periodId);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                adapter.items.clear();
                adapter.notifyDataSetChanged();
                presenter.updateStatus(FeedbackHistoryFragment.this, categoryId,periodId);
            }
        });
        presenter = new FeedbackStatusRequester();

        tv_cklb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setDropdownArrow((TextView) v, R.drawable.list_btn_shouqi_n);
                // tv_cklb opens the status filter (2) and tv_cklx the time filter (1). The arrow
                // switches to the collapse icon here, and the popup's dismiss listener switches it
                // back.
                showFilterPopup(2);
            }
        });
        tv_cklx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setDropdownArrow((TextView) v, R.drawable.list_btn_shouqi_n);
                showFilterPopup(1);
            }
        });
        getLeftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getAttachedActivity().finish();
            }
        });

        lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Positions count the refresh list's header row, so the first data row arrives as
                // 1 and maps to items.get(0).
                FeedbackHistoryBean.FeedbackListBean feedbackListBean = adapter.items.get(position-1);
                if ("0".equals(feedbackListBean.getIsRead())){
                }
                Intent intent = new Intent(getActivity(), FeedbackDetailActivity.class);
                intent.putExtra("question", feedbackListBean.getQuestionID());
                getActivity().startActivity(intent);

            }
        });


    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume, including a return from the detail screen, clears the list and refetches
        // with the current filters. The loading dialog shown here is dismissed in onResult.
        adapter.items.clear();
        adapter.notifyDataSetChanged();
        LoadingDialog.show(getAttachedActivity(),"加载中。。。");
        presenter.updateStatus(this, categoryId,periodId);
    }

    @Override
    public void onResult(String json, String error) {
        // The dialog is dismissed first, whatever the outcome of the request.
        LoadingDialog.dismiss(getAttachedActivity());
        try {
            lv_list.onRefreshComplete();
            // The empty view is the default, and the list is shown only when a non-empty list
            // arrives. An error, a code other than 1, or an empty list all leave the empty view
            // visible.
            ll_null.setVisibility(View.VISIBLE);
            lv_list.setVisibility(View.GONE);
            if(error!=null){
                ToastUtil.show(getAttachedActivity(),error);
            }else {
                FeedbackHistoryBean feedbackHistoryBean = new com.google.gson.Gson().fromJson(json
                        , FeedbackHistoryBean.class);

                if(feedbackHistoryBean.getCode()!=1){
                    ToastUtil.show(getAttachedActivity(),feedbackHistoryBean.getMsg());
                }else {
                    List<FeedbackHistoryBean.FeedbackListBean> feedbackList = feedbackHistoryBean.getFeedbackList();
                    if(feedbackList!=null && feedbackList.size()>0){
                        lv_list.setVisibility(View.VISIBLE);
                        ll_null.setVisibility(View.GONE);
                        // addItems appends; the list was already cleared before the request was
                        // sent.
                        adapter.addItems(feedbackList);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    private void setDropdownArrow(TextView view, int iconId) {
        Drawable img_down = ResourcesCompat.getDrawable(getResources(), iconId, getActivity().getTheme());
        // setCompoundDrawables draws with the drawable's own bounds, so the bounds are set to its
        // natural size first.
        img_down.setBounds(0, 0, img_down.getMinimumWidth(), img_down.getMinimumHeight());
        view.setCompoundDrawablePadding(ScreenUtil.dip2px(5));
        view.setCompoundDrawables(null, null, img_down, null);
    }

    /**
     * 显示过滤弹窗
     *
     * @param type 1. time    2. status
     */
    private void showFilterPopup(int type) {
        // Switching to the other filter drops the old popup so a new one is built with that
        // filter's options. For the same filter, a showing popup is dismissed and discarded, which
        // makes a second tap close it.
        if (selectedFilter != type) {
            popup = null;
        }

        if (popup != null) {
            if (popup.isShowing()) {
                popup.dismiss();
                popup = null;
                return;
            } else {
                selectedFilter = type;
                popup.setSelected(getFilterValue(type));
                popup.showAsDropDown(line);
            }
        }
        if (popup == null) {
            // buildFilterOptions must run before selectedFilter is updated, because it compares
            // against the previous filter to decide whether to reuse the cached options.
            options = buildFilterOptions(type);
            selectedFilter = type;
            popup = new CommonListPopup(getContext(), options, getFilterValue(type));
            popup.setOnItemClickListener(new CommonListPopup.OnItemClickListener() {
                @Override
                public void onItemClick(CommonListPopup.PopupItem item, int position) {
                    // selectedFilter is read when the pick happens, so the value goes to the
                    // filter this popup was built for.
                    switch (selectedFilter) {
                        case FILTER_TIME:
                            tv_cklx.setText(item.getLabel());
                            periodId = item.getValue();
                            break;
                        case FILTER_STATUS:
                            tv_cklb.setText(item.getLabel());
                            categoryId=item.getValue();
                            break;
                    }
                    // A pick reloads the list with both current filter values. The dismiss call
                    // that follows fires the dismiss listener, which restores the arrow icon.
                    adapter.items.clear();
                    adapter.notifyDataSetChanged();
                    presenter.updateStatus(FeedbackHistoryFragment.this, categoryId,periodId);
                    popup.dismiss();
                }
            });
            popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    switch (selectedFilter) {
                        case FILTER_TIME:
                            setDropdownArrow(tv_cklx, R.drawable.list_btn_zhankai_n);
                            break;
                        case FILTER_STATUS:
                            setDropdownArrow(tv_cklb, R.drawable.list_btn_zhankai_n);
                            break;
                    }
                }
            });
            if (!popup.isShowing()) {
                popup.showAsDropDown(line);
            }
        }
    }
    /**
     * 获取选择类型的值
     *
     * @param type 查看类型
     * @return 值
     */
    private String getFilterValue(int type) {
        // Any type other than the two filter constants returns null.
        String value = null;
        switch (type) {
            case FILTER_TIME:
                value = periodId;
                break;
            case FILTER_STATUS:
                value = categoryId;
                break;
        }
        return value;
    }

    private ArrayList<CommonListPopup.PopupItem> buildFilterOptions(int type) {
        ArrayList<CommonListPopup.PopupItem> options;
        // When the filter is unchanged, the options list cached in the field is reused as-is.
        if (selectedFilter == type) {
            options = this.options;
        } else {
            options = new ArrayList<>();
            CommonListPopup.PopupItem allOption = new CommonListPopup.PopupItem();
            // Each list begins with an "all" entry whose value is an empty string, followed by
            // that filter's entries. For status this gives values "", "1" and "2".
            allOption.setValue("");
            switch (type) {
                case FILTER_TIME:
                    allOption.setLabel("全部时间");
                    options.add(allOption);
                    options.addAll(CommonListPopup.buildItems(timeLabels, timeValues));
                    break;
                case FILTER_STATUS:
                    allOption.setLabel("全部状态");
                    options.add(allOption);
                    options.addAll(CommonListPopup.buildItems(statusLabels, statusValues));
                    break;
            }
        }
        return options;
    }

}
