/*
 * Lists the expand items of one courseware video in a RecyclerView with pull-to-refresh and
 * load-more, taking the course id, video id and title from the launching intent. The first load,
 * each pull-down and each load-more all call ExpandPresenter.loadChapters with the same query
 * object and the same datumList. They pass true for the first load and for a refresh, and false
 * for load-more. The presenter answers through the ExpandView methods: showItems swaps the adapter
 * data, stopRefresh hides the spinner, and showMessage, showLoading and hideLoading give feedback.
 * Without a network the first load is skipped and only a toast is shown.
 */
package com.obdera.yucaischoolphone.expandmodule.view.activity;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import butterknife.BindView;

import com.obdera.frame.extra.LoadingDialog;
import com.obdera.yucaischoolphone.phone.util.ToastUtil;
import com.obdera.simplelib.util.NetworkUtil;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.base.presenter.BasePresenter;
import com.obdera.yucaischoolphone.base.view.activity.BaseMvpActivity;
import com.obdera.yucaischoolphone.base.view.activity.MyBaseActivity;
import com.obdera.yucaischoolphone.check.api.CheckRequest;
import com.obdera.yucaischoolphone.expandmodule.adapter.StudentExpandAdapter;
import com.obdera.yucaischoolphone.expandmodule.bean.ExpandInfo;
import com.obdera.yucaischoolphone.expandmodule.presenter.impl.ExpandPresenter;
import com.obdera.yucaischoolphone.expandmodule.view.contract.ExpandView;
import com.obdera.yucaischoolphone.golessons.widget.ColorDividerDecoration;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

public class StudentsExpandActivityTest extends BaseMvpActivity implements ExpandView {

    @BindView(R.id.rv_show_item)
    RecyclerView showItemRv;
    @BindView(R.id.srl_refresh_item)
    SwipeRefreshLayout refreshItemSrl;
    private String cwareId; // 课程id
    private String videoId; // 视频id
    private String title; //toolbar的title

    /**
     * Backing list for the adapter; the same instance is also handed to the presenter on every
     * loadChapters call.
     */
    private List<ExpandInfo.ChapterListBean.DatumListBean> datumList = new ArrayList<>();
    private StudentExpandAdapter expandAdapter;
    /**
     * One request object is reused for every load, so whatever the presenter stores in it carries
     * over between the first load, refreshes and load-more calls.
     */
    private CheckRequest query = new CheckRequest();


    @Override
    protected BasePresenter createPresenter() {
        // Delegates to newPresenter so a subclass can supply a different ExpandPresenter; the
        // casts to ExpandPresenter below rely on the result being one.
        return newPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_expand;
    }

    @Override
    protected boolean hasTitleBar() {
        return true;
    }

    @Override
    protected void initParams() {
        super.initParams();
        // getStringExtra returns null for a missing key, and such nulls are passed unchanged to
        // setTitle and loadChapters.
        cwareId = getIntent().getStringExtra("cwareID");
        videoId = getIntent().getStringExtra("videoID");
        title = getIntent().getStringExtra("title");
    }

    @Override
    protected void initData() {
        super.initData();
        setTitle(title);
        showItemRv.setLayoutManager(new LinearLayoutManager(this));
        showItemRv.addItemDecoration(new ColorDividerDecoration(this, 1));
    }

    @Override
    protected void initViews() {
        super.initViews();
        // 网络请求拿数据
        if (NetworkUtil.isNetworkAvailable(this)) {
            ((ExpandPresenter) presenter).loadChapters(query, datumList, cwareId, videoId, true);
        } else {
            // No request is made here, so the list stays empty until a pull-down refresh, which
            // does not check the network.
            ToastUtil.show(this,"无法联网，请检查手机网络连接！");
        }
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        // The adapter is built on datumList, the same list the presenter receives.
        expandAdapter = new StudentExpandAdapter(R.layout.item_expand_recyclerview, datumList);
        showItemRv.setAdapter(expandAdapter);
        // Registers load-more on showItemRv, so load-more requests reach LoadMoreListener.
        expandAdapter.setOnLoadMoreListener(new LoadMoreListener(), showItemRv);//上拉加载监听

    }

    @Override
    protected void initObservers() {
        super.initObservers();
        // Shows the refresh spinner for the first load before any pull gesture, only when that
        // load runs (with a network).
        refreshItemSrl.setOnRefreshListener(new RefreshListener());
        // 开始加载
        if (NetworkUtil.isNetworkAvailable(this)) {
            showRefreshing();
        }
    }


    /**
     * 上拉加载监听
     */
    private class LoadMoreListener implements BaseQuickAdapter.RequestLoadMoreListener {
        /**
         * Requests more items with false, where the first load and a refresh pass true.
         */
        @Override
        public void onLoadMoreRequested() {
            // 网络请求上拉新的数据
            ((ExpandPresenter) presenter).loadChapters(query, datumList, cwareId, videoId, false);
        }
    }

    /**
     * 下拉刷新监听
     */
    private class RefreshListener implements SwipeRefreshLayout.OnRefreshListener {
        // 下拉刷新
        @Override
        public void onRefresh() {
            // Load-more is switched off before the refresh request so it cannot fire while the
            // list is being reloaded.
            disableLoadMore();
            ((ExpandPresenter) presenter).loadChapters(query, datumList, cwareId, videoId, true);
        }
    }

    public void disableLoadMore() {
        expandAdapter.setEnableLoadMore(false);
    }

    public void showRefreshing() {
        refreshItemSrl.setRefreshing(true);
    }

    @Override
    public void showMessage(String message) {
        ToastUtil.show(this, message);
    }

    @Override
    public void showLoading() {
        // The dialog goes to whichever activity MyBaseActivity reports as current; hideLoading
        // dismisses on the activity that is current at that later moment.
        LoadingDialog.show(MyBaseActivity.getCurrentActivity(), "加载中。。。");
    }

    @Override
    public void hideLoading() {
        LoadingDialog.dismiss(MyBaseActivity.getCurrentActivity());
    }

    @Override
    public void stopRefresh() {
        refreshItemSrl.setRefreshing(false);
    }

    /**
     * setNewData also switches load-more back on, which a refresh turned off.
     */
    @Override
    public <E> void showItems(List<E> list) {
        // The cast is unchecked, so the presenter must pass DatumListBean items; a wrong element
        // type only fails when the adapter reads them.
        expandAdapter.setNewData((List<ExpandInfo.ChapterListBean.DatumListBean>) list);
    }


    protected ExpandPresenter newPresenter() {
        return new ExpandPresenter();
    }
}
