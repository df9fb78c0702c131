/*
 * Shows the user's live courses in a pull-to-refresh list and opens the chapter screen of a tapped
 * course. The activity owns one course list. It builds the adapter over that list and hands the
 * same list, with a request object and a disposable bag, to the presenter. showList and clearPage
 * ignore any argument and only notify the adapter, so the rows shown are whatever the shared list
 * holds. Loading runs once from initViews and again on each pull. onDestroy clears the bag.
 */
package com.obdera.yucaischoolphone.liveplayermodule.view.activity;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obdera.frame.extra.LoadingDialog;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.base.view.activity.BaseMvpActivity;
import com.obdera.yucaischoolphone.check.api.CheckRequest;
import com.obdera.yucaischoolphone.liveplayermodule.adapter.LivePlayerListAdapter;
import com.obdera.yucaischoolphone.liveplayermodule.bean.LivePlayerListInfo;
import com.obdera.yucaischoolphone.liveplayermodule.presenter.impl.LivePlayerListPresenter;
import com.obdera.yucaischoolphone.liveplayermodule.view.contract.LivePlayerListView;
import com.obdera.yucaischoolphone.phone.entity.PageExtra;
import com.obdera.yucaischoolphone.phone.util.ToastUtil;
import com.obdera.yucaischoolphone.webcast.ui.WebCastChapterActivity;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.disposables.CompositeDisposable;

/**
 * 我的直播: the user's live courses; a course opens its replay chapters.
 */
public class LivePlayerListActivity extends BaseMvpActivity<LivePlayerListPresenter, LivePlayerListView>
        implements LivePlayerListView, BaseQuickAdapter.OnItemClickListener {
    private SwipeRefreshLayout refreshLayout;
    private LivePlayerListAdapter adapter;
    /**
     * Final and shared between the adapter and the presenter. It must be changed in place; a new
     * list would not reach the adapter.
     */
    private final List<LivePlayerListInfo.CourseListBean> courses = new ArrayList<>();
    private final CheckRequest checkRequest = new CheckRequest();
    private final CompositeDisposable disposables = new CompositeDisposable();

    @Override
    protected LivePlayerListPresenter createPresenter() {
        return new LivePlayerListPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_live_player_list;
    }

    @Override
    protected boolean hasTitleBar() {
        return true;
    }

    @Override
    protected void initViews() {
        super.initViews();
        setTitle("我的直播");
        // Views are found before the first load, because hideLoading stops this layout's spinner
        // and needs it set.
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_item_srl);
        RecyclerView listView = (RecyclerView) findViewById(R.id.show_item_rv);
        listView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new LivePlayerListAdapter(courses);
        adapter.setOnItemClickListener(this);
        listView.setAdapter(adapter);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                load();
            }
        });
        load();
    }

    private void load() {
        // Every call, whether the first show or a pull, repeats the same request with the shared
        // list and the current user's id.
        presenter.loadCourseList(checkRequest, disposables, courses, PageExtra.getUid(), true);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Sends the tapped course's courseware id, shown name and course id under the keys
        // "cwareID", "cwName" and "courseID". A key renamed here must also be renamed where the
        // chapter screen reads it.
        LivePlayerListInfo.CourseListBean course = courses.get(position);
        Intent intent = new Intent(this, WebCastChapterActivity.class);
        intent.putExtra("cwareID", course.getCwareId());
        intent.putExtra("cwName", course.getCwShowName());
        intent.putExtra("courseID", course.getCourseId());
        startActivity(intent);
    }

    @Override
    public void showLoading() {
        LoadingDialog.show(this, "加载中。。。");
    }

    @Override
    public void hideLoading() {
        LoadingDialog.dismiss(this);
        // Also stops the pull spinner, so one callback ends both the first load and a swipe
        // reload.
        refreshLayout.setRefreshing(false);
    }

    @Override
    public void showMessage(String message) {
        ToastUtil.show(this, message);
    }

    @Override
    public void clearPage() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public <E> void showList(List<E> list) {
        // The list argument is not used. The adapter redraws from the shared courses list, so that
        // list must already hold the new rows.
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        // Disposes every subscription added to the bag, so later responses do not reach the views
        // of a destroyed activity.
        disposables.clear();
        super.onDestroy();
    }
}
