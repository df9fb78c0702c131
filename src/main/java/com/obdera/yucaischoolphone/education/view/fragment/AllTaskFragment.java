/*
 * Shows one tab of extracurricular tasks as a paged, swipe-refreshable RecyclerView driven by an
 * ExtracurricularTaskPresenter. onCreate reads the "msg" argument, and every fetchTasks call
 * passes it along with a shared CheckRequest and CompositeDisposable. The first page, items 1 to
 * 20, is requested on view setup and on refresh. Scrolling requests the current
 * startIndex..endIndex window. The UnderwayView callbacks let the presenter replace or append
 * rows, move that window and switch load-more on or off. Tapping a row stores its IDs in
 * ModelApplication statics and opens YRTaskModuleActivity unless the task is stopped.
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
import com.obdera.yucaischoolphone.education.adapter.AllTaskFragmentAdapter;
import com.obdera.yucaischoolphone.education.bean.StudentExtracurricularListDetailDetailInfo;
import com.obdera.yucaischoolphone.education.presenter2.ExtracurricularTaskPresenter;
import com.obdera.yucaischoolphone.education.view.activity.YRTaskModuleActivity;
import com.obdera.yucaischoolphone.education.view.view.UnderwayView;
import com.obdera.yucaischoolphone.phone.ui.ModelApplication;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.Collection;
import java.util.List;

/**
 * One tab of the task list. HaveOverFragment and NoStartFragment repeat this class with their own
 * adapter, presenter and trailing fetchTasks argument, so paging and click changes usually apply to
 * all three.
 */
public class AllTaskFragment extends IBaseMvpFragment implements UnderwayView, BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.RequestLoadMoreListener {
    /**
     * Assigned by AllTaskFragment_ViewBinding and nulled again by its unbind, so it is only usable
     * between those two points.
     */
    @BindView(R.id.rv_show_item)
    RecyclerView showItemRv;
    @BindView(R.id.srl_refresh_item)
    SwipeRefreshLayout refreshItemSrl;
    @BindColor(R.color.prev_next_month_day_color)
    int dividerColor;
    /**
     * Created in initListeners, so showList, appendData and the load-more callbacks must not run
     * before that.
     */
    private AllTaskFragmentAdapter taskAdapter;
    /**
     * Stays null when no arguments were set; it is passed unchanged to every fetchTasks call.
     */
    private String msg;
    private CheckRequest request = new CheckRequest();
    /**
     * Handed to the presenter with each fetch and cleared in onDestroy, which disposes whatever
     * the presenter has added to it.
     */
    private io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();
    /**
     * Together with endIndex this is the range for the next load-more, following the first page
     * 1..20; nextPage moves it to 41..60, then 61..80.
     */
    private int startIndex = 21;
    private int endIndex = 40;

    /**
     * Delegates to newPresenter; the casts in every fetch call rely on it returning an
     * ExtracurricularTaskPresenter.
     */
    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    /**
     * The base result is discarded, so this tab never has a title bar.
     */
    @Override
    protected boolean hasTitleBar() {
        super.hasTitleBar();
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_underway;
    }

    /**
     * Configures the bound views, so view binding must already have run.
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
        // After the base setup, the first page 1..20 is requested with the trailing flag true, the
        // same call that onRefresh makes.
        super.initViews();
        ((ExtracurricularTaskPresenter) presenter).fetchTasks(request, disposables, msg, 1, 20, 0,0,true);
    }

    @Override
    protected void initListeners() {
        super.initListeners();

        // The adapter registers itself for load-more on showItemRv, and the empty layout is set up
        // front rather than only when showEmptyView is called.
        taskAdapter = new AllTaskFragmentAdapter();
        showItemRv.setAdapter(taskAdapter);
        taskAdapter.setOnLoadMoreListener(this, showItemRv);
        taskAdapter.setOnItemClickListener(this);
        taskAdapter.setEmptyView(R.layout.view_empty_data);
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
     * Stores msg under the "msg" key that onCreate reads back; fragment arguments survive
     * recreation, unlike constructor fields.
     */
    public static AllTaskFragment newInstance(String msg) {
        AllTaskFragment contentYFragment = new AllTaskFragment();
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
     * Only dismisses the dialog opened by showLoading; the empty-state layout comes from
     * showEmptyView.
     */
    @Override
    public void showEmpty() {
        LoadingDialog.dismiss(getAttachedActivity());
    }

    /**
     * Replaces all rows. The cast is unchecked, so elements that are not TaskListInfo fail only
     * later, when they are read as TaskListInfo.
     */
    @Override
    public <E> void showList(List<E> list) {
        taskAdapter.setNewData((List<StudentExtracurricularListDetailDetailInfo.TaskListInfo>) list);
    }

    /**
     * Stops the swipe spinner only; the loading dialog is left to showEmpty.
     */
    @Override
    public void hideLoading() {
        refreshItemSrl.setRefreshing(false);
    }

    protected ExtracurricularTaskPresenter newPresenter() {
        return new ExtracurricularTaskPresenter();
    }
    private class RefreshListener implements SwipeRefreshLayout.OnRefreshListener {
        /**
         * A pull always reloads items 1 to 20 with flag true, whatever the current paging window
         * is.
         */
        @Override
        public void onRefresh() {
            ((ExtracurricularTaskPresenter) presenter).fetchTasks(request, disposables, msg, 1, 20, 0,0,true);
        }
    }

    /**
     * Uses the current window with flag false. The window moves only through nextPage, prevPage or
     * resetPage, so without one of those calls a second request repeats the same range.
     */
    @Override
    public void onLoadMoreRequested() {
        ((ExtracurricularTaskPresenter) presenter).fetchTasks(request, disposables, msg, startIndex, endIndex, 0,0,false);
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
     * Shifts both bounds by one page of 20, for example 21..40 to 41..60.
     */
    @Override
    public void nextPage() {
        startIndex += 20;
        endIndex += 20;
    }

    /**
     * Shifts both bounds back by 20, for example 41..60 to 21..40.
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
     * Restores the window that follows the first page, so the next load-more asks for 21..40
     * again.
     */
    @Override
    public void resetPage() {
        startIndex = 21;
        endIndex = 40;
    }

    /**
     * Adds rows after the existing ones, with the same unchecked element cast as showList.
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
     * position indexes adapter.getData(). The ModelApplication fields are overwritten before the
     * stop check, so tapping a stopped task still changes them.
     */
    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        StudentExtracurricularListDetailDetailInfo.TaskListInfo task = (StudentExtracurricularListDetailDetailInfo.TaskListInfo) adapter.getData().get(position);

        // 存储勾选信息
        ModelApplication.accountDomain = task.getActID();
        ModelApplication.siteCode = task.getActTaskID();

        // Only 0 opens the task screen; any other value shows the stopped toast.
        if (task.getIsStop() == 0) {
            startActivity(new Intent(getAttachedActivity(), YRTaskModuleActivity.class));
        } else {
            ToastUtil.show(getAttachedActivity(), "任务已停止");
        }
    }
    /**
     * Clears the pending subscriptions before the base teardown; clear, unlike dispose, leaves the
     * container usable.
     */
    @Override
    public void onDestroy() {
        disposables.clear();
        super.onDestroy();
    }
}
