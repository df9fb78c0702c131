/*
 * Shows one tab of tasks as a paged, swipe-refreshable list whose data comes from a
 * TaskDetailPresenter. The "msg" argument, a reused CheckRequest and a CompositeDisposable go into
 * each fetchTasks call. Setup and refresh request items 1 to 20, and load-more requests the
 * startIndex..endIndex window. The UnderwayView callbacks replace or append rows and move that
 * window in steps of 20. A tap saves the task IDs to ModelApplication and opens
 * YRTaskModuleActivity unless the task is stopped.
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
import com.obdera.yucaischoolphone.base.util.ListDividerDecoration;
import com.obdera.yucaischoolphone.base.view.fragment.IBaseMvpFragment;
import com.obdera.yucaischoolphone.check.api.CheckRequest;
import com.obdera.yucaischoolphone.education.adapter.HaveOverFragmentAdapter;
import com.obdera.yucaischoolphone.education.bean.StudentExtracurricularListDetailDetailInfo;
import com.obdera.yucaischoolphone.education.presenter2.TaskDetailPresenter;
import com.obdera.yucaischoolphone.education.view.activity.YRTaskModuleActivity;
import com.obdera.yucaischoolphone.education.view.view.UnderwayView;
import com.obdera.yucaischoolphone.phone.ui.ModelApplication;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.Collection;
import java.util.List;

/**
 * Same structure as AllTaskFragment, but it uses TaskDetailPresenter and passes 2 as the last
 * fetchTasks argument.
 */
public class HaveOverFragment extends IBaseMvpFragment implements UnderwayView, BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.RequestLoadMoreListener {
    /**
     * Set by HaveOverFragment_ViewBinding and nulled by its unbind.
     */
    @BindView(R.id.rv_show_item)
    RecyclerView showItemRv;
    @BindView(R.id.srl_refresh_item)
    SwipeRefreshLayout refreshItemSrl;
    @BindColor(R.color.color_ffebebeb)
    int dividerColor;
    /**
     * Created in initListeners; the callbacks that use it need that step to have run.
     */
    private HaveOverFragmentAdapter taskAdapter;// 已结束
    /**
     * Read from arguments in onCreate; it is null when none were set.
     */
    private String msg;
    private CheckRequest request = new CheckRequest();
    /**
     * Passed to the presenter with every fetch and cleared in onDestroy.
     */
    private io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();
    /**
     * Load-more window after the first page 1..20; each nextPage adds 20 to both bounds, giving
     * 41..60 next.
     */
    private int startIndex = 21;
    private int endIndex = 40;

    /**
     * The casts in the fetch calls require newPresenter to return a TaskDetailPresenter.
     */
    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    /**
     * Returns false without asking the base class.
     */
    @Override
    protected boolean hasTitleBar() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_underway;
    }

    /**
     * Needs the bound views, so binding must have happened first.
     */
    @Override
    protected void initPresenter() {
        super.initPresenter();
        showItemRv.setLayoutManager(new LinearLayoutManager(getAttachedActivity()));
        showItemRv.addItemDecoration(new ListDividerDecoration(getAttachedActivity(), LinearLayoutManager.VERTICAL));
        refreshItemSrl.setOnRefreshListener(new RefreshListener());
    }

    @Override
    protected void initViews() {
        // After base setup, the first page 1..20 is requested with flag true, matching onRefresh.
        super.initViews();
        ((TaskDetailPresenter) presenter).fetchTasks(request, disposables, msg, 1, 20, 0, 2, true);
    }

    @Override
    protected void initListeners() {
        super.initListeners();

        // No empty view is set here, so the empty layout appears only once showEmptyView runs.
        taskAdapter = new HaveOverFragmentAdapter();
        showItemRv.setAdapter(taskAdapter);
        taskAdapter.setOnLoadMoreListener(this, showItemRv);
        taskAdapter.setOnItemClickListener(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            msg = bundle.getString("msg");
        }
    }

    /**
     * The value is stored under "msg" and read back in onCreate.
     */
    public static HaveOverFragment newInstance(String msg) {
        HaveOverFragment contentYFragment = new HaveOverFragment();
        Bundle bundle = new Bundle();
        bundle.putString("msg", msg);
        contentYFragment.setArguments(bundle);
        return contentYFragment;
    }

    @Override
    public void showMessage(String msg) {
        ToastUtil.show(getAttachedActivity(), msg);
    }

    @Override
    public void showLoading() {
        LoadingDialog.show(getAttachedActivity(), "加载中。。。");
    }

    /**
     * Dismisses the loading dialog; it does not show an empty state.
     */
    @Override
    public void showEmpty() {
        LoadingDialog.dismiss(getAttachedActivity());
    }

    /**
     * Replaces all rows, assuming every element is a TaskListInfo because the cast is unchecked.
     */
    @Override
    public <E> void showList(List<E> list) {
        taskAdapter.setNewData((List<StudentExtracurricularListDetailDetailInfo.TaskListInfo>) list);
    }

    /**
     * Stops only the pull-to-refresh spinner.
     */
    @Override
    public void hideLoading() {
        refreshItemSrl.setRefreshing(false);
    }

    private class RefreshListener implements SwipeRefreshLayout.OnRefreshListener {
        /**
         * Always restarts at items 1..20, independent of the paging fields.
         */
        @Override
        public void onRefresh() {
            ((TaskDetailPresenter) presenter).fetchTasks(request, disposables, msg, 1, 20, 0, 2, true);
        }
    }

    /**
     * Requests the current window with flag false; it changes only when the presenter calls
     * nextPage, prevPage or resetPage.
     */
    @Override
    public void onLoadMoreRequested() {
        ((TaskDetailPresenter) presenter).fetchTasks(request, disposables, msg, startIndex, endIndex, 0, 2, false);
    }

    @Override
    public void setLoadMoreEnd(boolean isEnd) {
        taskAdapter.loadMoreEnd(isEnd);
    }

    @Override
    public void loadMoreComplete() {
        taskAdapter.loadMoreComplete();
    }

    @Override
    public void loadMoreFail() {
        taskAdapter.loadMoreFail();
    }

    @Override
    public void enableLoadMore() {
        taskAdapter.setEnableLoadMore(true);
    }

    @Override
    public void disableLoadMore() {
        taskAdapter.setEnableLoadMore(false);
    }

    /**
     * Example: 21..40 becomes 41..60.
     */
    @Override
    public void nextPage() {
        startIndex += 20;
        endIndex += 20;
    }

    /**
     * Example: 61..80 becomes 41..60.
     */
    @Override
    public void prevPage() {
        startIndex -= 20;
        endIndex -= 20;
        if (startIndex == 21 && endIndex == 40) {
            startIndex = 21;
            endIndex = 40;
        }
    }

    /**
     * Returns the window to 21..40 for the next load-more.
     */
    @Override
    public void resetPage() {
        startIndex = 21;
        endIndex = 40;
    }

    /**
     * Appends after the current rows, with the same unchecked cast as showList.
     */
    @Override
    public <E> void appendData(List<E> list) {
        taskAdapter.addData((Collection<? extends StudentExtracurricularListDetailDetailInfo.TaskListInfo>) list);
    }

    @Override
    public void showEmptyView() {
        taskAdapter.setEmptyView(R.layout.view_empty_data);
    }

    /**
     * Overridable factory used by createPresenter.
     */
    protected TaskDetailPresenter newPresenter() {
        return new TaskDetailPresenter();
    }

    /**
     * The IDs are stored even when the task turns out to be stopped.
     */
    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        StudentExtracurricularListDetailDetailInfo.TaskListInfo task = (StudentExtracurricularListDetailDetailInfo.TaskListInfo) adapter.getData().get(position);

        // 存储勾选信息
        ModelApplication.accountDomain = task.getActID();
        ModelApplication.siteCode = task.getActTaskID();

        // Only isStop 0 opens the module screen; any other value shows a toast.
        if (task.getIsStop() == 0) {
            startActivity(new Intent(getAttachedActivity(), YRTaskModuleActivity.class));
        } else {
            ToastUtil.show(getAttachedActivity(), "任务已停止");
        }
    }

    /**
     * Clears pending subscriptions and keeps the container reusable.
     */
    @Override
    public void onDestroy() {
        disposables.clear();
        super.onDestroy();
    }
}
