/*
 * Shows a course ware's chapter materials in a pull-to-refresh list and opens the one tapped. The
 * intent extras read in initParams feed ExpandPresenter.loadChapters, and every swipe refresh
 * calls it again with the same arguments. Results come back through showItems into
 * StudentExpandAdapter, which was built over the same datumList the presenter receives. A tap on a
 * type 2 item stores it in selectedDatum and asks ServerIpFetcher for an address, which later
 * arrives at getSecondPath through the save_second_ip event. Any other type is handed straight to
 * OpenPdfActivity.
 */
package com.obdera.yucaischoolphone.pay.view;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.obdera.frame.extra.LoadingDialog;
import com.obdera.frame.util.StringUtils;
import com.obdera.yucaischoolphone.phone.util.ToastUtil;
import com.obdera.simplelib.util.NetworkUtil;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.base.presenter.BasePresenter;
import com.obdera.yucaischoolphone.base.view.activity.BaseMvpActivity;
import com.obdera.yucaischoolphone.base.view.activity.MyBaseActivity;
import com.obdera.yucaischoolphone.check.api.CheckRequest;
import com.obdera.yucaischoolphone.expandmodule.adapter.StudentExpandAdapter;
import com.obdera.yucaischoolphone.expandmodule.bean.ExpandInfo.ChapterListBean.DatumListBean;
import com.obdera.yucaischoolphone.expandmodule.ip.ServerIpFetcher;
import com.obdera.yucaischoolphone.expandmodule.presenter.impl.ExpandPresenter;
import com.obdera.yucaischoolphone.expandmodule.view.activity.OpenPdfActivity;
import com.obdera.yucaischoolphone.expandmodule.view.contract.ExpandView;
import com.obdera.yucaischoolphone.golessons.widget.ColorDividerDecoration;
import com.obdera.yucaischoolphone.prepare.util.ResourceHelper;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.Subscriber;

public class MeOrderActivity extends BaseMvpActivity implements ExpandView, BaseQuickAdapter.OnItemClickListener {
    @BindView(R.id.srl_refresh_item)
    SwipeRefreshLayout refreshItemSrl;//刷新

    @BindView(R.id.rv_show_item)
    RecyclerView showItemRv;//recyclerView

    private StudentExpandAdapter adapter;
    /**
     * The same list instance is passed both to loadChapters and to the adapter constructor, so
     * both start from one backing list.
     */
    private List<DatumListBean> datumList = new ArrayList<>();
    private CheckRequest query = new CheckRequest();
    /**
     * Set on every tap and read later by getSecondPath, which dereferences it and so relies on a
     * tap having happened before the event arrives.
     */
    private DatumListBean selectedDatum;
    private String cwareId;
    private String videoId;
    private String title;

    @Override
    protected BasePresenter createPresenter() {
        return createExpandPresenter();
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
        // A missing extra leaves its field null, and that null is passed on as is to setTitle and
        // loadChapters.
        cwareId = getIntent().getStringExtra("cwareID");
        videoId = getIntent().getStringExtra("videoID");
        title = getIntent().getStringExtra("title");
    }

    @Override
    protected void initData() {
        super.initData();
        // title is filled in by initParams, so that hook has to run before this one.
        setTitle(title);
        showItemRv.setLayoutManager(new LinearLayoutManager(this));
        showItemRv.addItemDecoration(new ColorDividerDecoration(this, 1));

    }

    @Override
    protected void initViews() {
        super.initViews();
        // Without a connection only a toast is shown and nothing is requested; the list stays
        // empty until a swipe refresh, which does not repeat this check.
        if (!NetworkUtil.isNetworkAvailable(this)) {
            ToastUtil.show(this, "无法联网，请检查手机网络连接！");
        } else {
            ((ExpandPresenter) presenter).loadChapters(query, datumList, cwareId, videoId, true);
        }
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        // showItems dereferences this adapter, so results must not be delivered before this hook
        // has run.
        adapter = new StudentExpandAdapter(R.layout.item_expand_recyclerview, datumList);
        showItemRv.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
    }

    @Override
    protected void initObservers() {
        super.initObservers();
        refreshItemSrl.setOnRefreshListener(new RefreshListener());
        // The spinner is switched on as soon as the listener is attached and goes off only through
        // stopRefresh.
        showRefreshing();
    }


    @Override
    public void showMessage(String message) {
        ToastUtil.show(this, message);
    }

    @Override
    public void showLoading() {
        // The dialog is tied to whatever MyBaseActivity.getCurrentActivity returns at call time,
        // and hideLoading dismisses on that same lookup.
        LoadingDialog.show(MyBaseActivity.getCurrentActivity(), "正在加载中...");
    }

    @Override
    public void hideLoading() {
        LoadingDialog.dismiss(MyBaseActivity.getCurrentActivity());
    }

    public void showRefreshing() {
        refreshItemSrl.setRefreshing(true);
    }

    @Override
    public void stopRefresh() {
        refreshItemSrl.setRefreshing(false);
    }

    @Override
    public <E> void showItems(List<E> items) {
        // Unchecked cast: the generic contract method accepts any element type, but this screen
        // only works when the items are DatumListBean.
        adapter.setNewData((List<DatumListBean>) items);
    }

    protected ExpandPresenter createExpandPresenter() {
        return new ExpandPresenter();
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // position indexes the data of the adapter that was clicked, which is the one set up in
        // initListeners.
        selectedDatum = (DatumListBean) adapter.getData().get(position);

        String type = String.valueOf(selectedDatum.getDatumType());
        if (StringUtils.isNotEmpty(type)) {

            int datumType = selectedDatum.getDatumType();
            // Type 2 needs a server address before playback, so its handling is split between this
            // call and getSecondPath.
            if (datumType == 2) {
                // 先获取服务器地址，结果通过 save_second_ip 事件返回
                ServerIpFetcher.getInstance().fetchSecondIp();
                // Dismissed in getSecondPath when the address arrives, empty or not.
                showLoading();
            } else {
                // Every other type opens directly, with the item's URL and name passed as the
                // "fileUrl" and "fileName" extras.
                Intent fileIntent = new Intent(this, OpenPdfActivity.class);
                fileIntent.putExtra("fileUrl", selectedDatum.getDatumUrl());
                fileIntent.putExtra("fileName", selectedDatum.getDatumName());
                startActivity(fileIntent);
            }
        }
    }

    /**
     * Receives a String posted with the tag save_second_ip, which arrives after fetchSecondIp was
     * called from onItemClick.
     */
    @Subscriber(tag = "save_second_ip")
    public void getSecondPath(String ip) {
        hideLoading();
        // A null or empty ip plays nothing.
        if (StringUtils.isNotEmpty(ip)) {
            String rsc_swf_pathNew = "http://" + ip + selectedDatum.getRsc_swf_pathNew();
            // The item's datum type is passed along together with the built URL and this activity.
            ResourceHelper.getInstance().playVideo(rsc_swf_pathNew, this, selectedDatum.getDatumType());
        }
    }


    /**
     * Reuses the query, list and ids of the first load, so each pull-down repeats the initial
     * request, without the network check that initViews makes.
     */
    private class RefreshListener implements SwipeRefreshLayout.OnRefreshListener {
        @Override
        public void onRefresh() {
            ((ExpandPresenter) presenter).loadChapters(query, datumList, cwareId, videoId, true);
        }
    }
}
