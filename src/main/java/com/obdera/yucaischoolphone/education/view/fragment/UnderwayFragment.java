/*
 * Shows the in-progress tasks as a list with pull-to-refresh and load-more paging, driven by an
 * ExtracurricularDetailPresenter through the UnderwayView callbacks. The "msg" argument saved by
 * newInstance is read in onCreate and passed to every load request. The first load and each
 * refresh ask for rows 1 to 20. Load-more asks for the window held in rangeStart and rangeEnd,
 * which the nextPage, prevPage and resetPage callbacks move in steps of 20. Request subscriptions
 * share one CompositeDisposable that is disposed in onDestroy. Tapping a task stores its ids in
 * static ModelApplication fields and opens YRTaskModuleActivity, unless the task is stopped.
 */
package com.obdera.yucaischoolphone.education.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindColor;
import butterknife.BindView;

import com.obdera.frame.extra.LoadingDialog;
import com.obdera.yucaischoolphone.phone.util.ToastUtil;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.base.presenter.BasePresenter;
import com.obdera.yucaischoolphone.base.view.fragment.IBaseMvpFragment;
import com.obdera.yucaischoolphone.base.util.ListDividerDecoration;
import com.obdera.yucaischoolphone.check.api.CheckRequest;
import com.obdera.yucaischoolphone.education.adapter.UnderwayFragmentAdapter;
import com.obdera.yucaischoolphone.education.bean.StudentExtracurricularListDetailDetailInfo;
import com.obdera.yucaischoolphone.education.presenter2.ExtracurricularDetailPresenter;
import com.obdera.yucaischoolphone.education.view.activity.YRTaskModuleActivity;
import com.obdera.yucaischoolphone.education.view.view.UnderwayView;
import com.obdera.yucaischoolphone.phone.ui.ModelApplication;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

/** 进行中的活动tab
 */

public class UnderwayFragment extends IBaseMvpFragment implements UnderwayView, BaseQuickAdapter.OnItemClickListener,
        BaseQuickAdapter.RequestLoadMoreListener {
    @BindView(R.id.rv_show_item) RecyclerView showItemRv;
    @BindView(R.id.srl_refresh_item) SwipeRefreshLayout refreshItemSrl;
    @BindColor(R.color.color_ffebebeb) int dividerColor;

    private UnderwayFragmentAdapter adapter;
    private String msgArg;
    private CheckRequest queryParams = new CheckRequest();
    private io.reactivex.disposables.CompositeDisposable subscriptions = new io.reactivex.disposables.CompositeDisposable();
    /**
     * Row window for the next load-more request. It starts at 21 to 40 because the first page,
     * rows 1 to 20, comes from initViews and refresh; nextPage turns 21–40 into 41–60.
     */
    private int rangeStart = 21, rangeEnd = 40;

    @Override protected BasePresenter createPresenter() {
        return newPresenter();
    }


    @Override
    protected boolean hasTitleBar() {
        return false;
    }

    @Override protected int getLayoutId() {
        return R.layout.fragment_underway;
    }

    @Override protected void initPresenter() {
        super.initPresenter();
        showItemRv.setLayoutManager(new LinearLayoutManager(getAttachedActivity()));
        showItemRv.addItemDecoration(new ListDividerDecoration(getAttachedActivity(), LinearLayoutManager.VERTICAL));
        refreshItemSrl.setOnRefreshListener(new RefreshListener());
    }

    /**
     * Requests the first page, rows 1 to 20, with the same arguments as pull-to-refresh; the last
     * flag is true here and false for load-more.
     */
    @Override protected void initViews() {
        super.initViews();
        ((ExtracurricularDetailPresenter) presenter).loadExtracurricularDetail(queryParams, subscriptions, msgArg, 1, 20, 0, 1, true);
    }

    @Override protected void initListeners() {
        super.initListeners();
        adapter = new UnderwayFragmentAdapter();
        showItemRv.setAdapter(adapter);
        // BaseQuickAdapter calls onLoadMoreRequested when the list is scrolled to its load-more
        // footer in this RecyclerView.
        adapter.setOnLoadMoreListener(this, showItemRv);
        adapter.setOnItemClickListener(this);
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Without arguments msgArg stays null, and null is what every load request then receives.
        if (bundle != null) {
            msgArg = bundle.getString("msg");
        }
    }

    /**
     * Puts msg in the fragment arguments, which Android restores when it recreates the fragment.
     */
    public static UnderwayFragment newInstance(String msg) {
        UnderwayFragment fragment = new UnderwayFragment();
        Bundle bundle = new Bundle();
        bundle.putString("msg", msg);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override public void showMessage(String message) {
        ToastUtil.showToast(getAttachedActivity(), message);
    }

    @Override public void showLoading() {
        LoadingDialog.show(getAttachedActivity(), "加载中。。。");
    }

    /**
     * Only closes the dialog from showLoading; the empty layout itself is set by showEmptyView.
     */
    @Override public void showEmpty() {
        LoadingDialog.dismiss(getAttachedActivity());
    }

    @Override public <E> void showList(List<E> list) {
        // The cast is unchecked, so the presenter must pass TaskListInfo items; setNewData
        // replaces everything already shown.
        List<StudentExtracurricularListDetailDetailInfo.TaskListInfo> taskListInfoList =
                (List<StudentExtracurricularListDetailDetailInfo.TaskListInfo>) list;
        adapter.setNewData(taskListInfoList);

    }

    /**
     * Only stops the pull-to-refresh spinner; the loading dialog is closed through showEmpty.
     */
    @Override public void hideLoading() {
        refreshItemSrl.setRefreshing(false);
    }

    /**
     * Every presenter call in this class casts to ExtracurricularDetailPresenter, so an override
     * must return that type or a subclass.
     */
    protected ExtracurricularDetailPresenter newPresenter() {
        return new ExtracurricularDetailPresenter();
    }

    @Override public void onLoadMoreRequested() {
        ((ExtracurricularDetailPresenter) presenter).loadExtracurricularDetail(queryParams, subscriptions, msgArg, rangeStart, rangeEnd, 0, 1, false);
    }

    @Override public void setLoadMoreEnd(boolean gone) {
        adapter.loadMoreEnd(gone);
    }

    @Override public void loadMoreComplete() {
        adapter.loadMoreComplete();
    }

    @Override public void loadMoreFail() {
        adapter.loadMoreFail();
    }

    @Override public void enableLoadMore() {
        adapter.setEnableLoadMore(true);
    }

    @Override public void disableLoadMore() {
        adapter.setEnableLoadMore(false);
    }

    /**
     * Moves the window forward one page of 20, e.g. 41–60 becomes 61–80.
     */
    @Override public void nextPage() {
        rangeStart += 20;
        rangeEnd += 20;
    }

    /**
     * Moves the window back 20 rows, e.g. 41–60 becomes 21–40. There is no lower bound, so from
     * 21–40 it becomes 1–20.
     */
    @Override public void prevPage() {
        rangeStart -= 20;
        rangeEnd -= 20;
        if (rangeStart == 21 && rangeEnd == 40) {
            rangeStart = 21;
            rangeEnd = 40;
        }
    }

    /**
     * Puts the window back to the page right after the first 20 rows.
     */
    @Override public void resetPage() {
        rangeStart = 21;
        rangeEnd = 40;
    }

    /**
     * Adds the rows after those already shown, so earlier pages stay in the list.
     */
    @Override public <E> void appendData(List<E> list) {
        List<StudentExtracurricularListDetailDetailInfo.TaskListInfo> taskListInfoList =
                (List<StudentExtracurricularListDetailDetailInfo.TaskListInfo>) list;
        adapter.addData(taskListInfoList);
    }

    @Override public void showEmptyView() {
        adapter.setEmptyView(R.layout.view_empty_data);
    }

    /**
     * Position indexes the adapter's current data. The ids go into static, application-wide fields
     * before the activity starts, and only an isStop of 0 opens it.
     */
    @Override public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        StudentExtracurricularListDetailDetailInfo.TaskListInfo taskListInfo =
                (StudentExtracurricularListDetailDetailInfo.TaskListInfo) adapter.getData()
                .get(position);
        ModelApplication.accountDomain = taskListInfo.getActID();
        ModelApplication.siteCode = taskListInfo.getActTaskID();
        ModelApplication.phoneNumber = "mine";
        if (taskListInfo.getIsStop() == 0) {
            startActivity(new Intent(getAttachedActivity(), YRTaskModuleActivity.class));
        } else {
            ToastUtil.showToast(getAttachedActivity(), "任务已停止");
        }
    }

    /**
     * Reloads rows 1 to 20 with the same arguments as initViews.
     */
    private class RefreshListener implements SwipeRefreshLayout.OnRefreshListener {
        @Override public void onRefresh() {
            ((ExtracurricularDetailPresenter) presenter).loadExtracurricularDetail(queryParams, subscriptions, msgArg, 1, 20, 0, 1, true);
        }
    }

    /**
     * Disposes every request subscription before the view is torn down, so pending results stop
     * reaching this fragment.
     */
    @Override public void onDestroy() {
        subscriptions.dispose();
        super.onDestroy();
    }
}
