/*
 * Extracurricular activity list. initData loads the list through ExtracurricularPresenter when the
 * network is up, and pull-to-refresh repeats the same load. The presenter reports back through
 * TaskListView: showList replaces the adapter data, hideLoading stops the refresh spinner,
 * showRetry swaps the list for the empty page, and setPageState stores the group-leader flag in
 * EducationPrefs and shows or hides the group-leader entry. Taps on the entries and rows set
 * static fields on ModelApplication before starting the next screen. activityList, the
 * CheckRequest and the CompositeDisposable are shared by every load.
 */
package com.obdera.yucaischoolphone.education.view.activity;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.obdera.frame.extra.LoadingDialog;
import com.obdera.yucaischoolphone.phone.util.ToastUtil;
import com.obdera.simplelib.util.NetworkUtil;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.base.presenter.BasePresenter;
import com.obdera.yucaischoolphone.base.util.EducationPrefs;
import com.obdera.yucaischoolphone.base.util.ListDividerDecoration;
import com.obdera.yucaischoolphone.base.view.activity.MBaseActivity;
import com.obdera.yucaischoolphone.base.view.activity.MBaseMvpActivity;
import com.obdera.yucaischoolphone.check.api.CheckRequest;
import com.obdera.yucaischoolphone.education.adapter.StudentExtracurricularListAdapter;
import com.obdera.yucaischoolphone.education.bean.StudentExtracurricularInfo;
import com.obdera.yucaischoolphone.education.presenter2.ExtracurricularPresenter;
import com.obdera.yucaischoolphone.education.view.view.TaskListView;
import com.obdera.yucaischoolphone.phone.ui.ModelApplication;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

/* 学生课外活动列表 */
public class StudentExtracurricularActivity extends MBaseMvpActivity implements TaskListView, BaseQuickAdapter.OnItemClickListener {
    /**
     * Given to the adapter in initExtras and to the presenter on every load, so both start from
     * the same list object; showList later hands the adapter whatever list the presenter returns.
     */
    private List<StudentExtracurricularInfo.ActivitiesListInfo> activityList = new ArrayList<>();
    private CheckRequest attendanceInfo = new CheckRequest();
    private io.reactivex.disposables.CompositeDisposable disposable = new io.reactivex.disposables.CompositeDisposable();
    private StudentExtracurricularListAdapter adapter;
    @BindView(R.id.tv_group_leader)
    TextView groupLeaderTv;
    @BindView(R.id.rv_show_item)
    RecyclerView showItemRv;
    @BindView(R.id.srl_refresh_item)
    SwipeRefreshLayout refreshItemSrl;
    @BindView(R.id.rl_empty_page)
    RelativeLayout emptyPageRl;

    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_student_extracurricular_list;
    }

    @Override
    protected boolean hasTitleBar() {
        return true;
    }

    @Override
    protected void initPresenter() {
        super.initPresenter();
        setTitle("课外活动");
        showItemRv.setLayoutManager(new LinearLayoutManager(this));
        showItemRv.addItemDecoration(new ListDividerDecoration(this, LinearLayoutManager.VERTICAL));
    }

    @Override
    protected void initData() {
        super.initData();
        // With no network only a toast is shown and no load starts, so none of the presenter
        // callbacks run for this attempt.
        if (!NetworkUtil.isNetworkAvailable(this)) {
            ToastUtil.show(this, "无法联网，请检查手机网络连接！");
        } else {
            ((ExtracurricularPresenter) presenter).loadExtracurricularList(attendanceInfo, disposable, activityList, true);
        }
    }

    @Override
    public void showMessage(String meg) {
        ToastUtil.show(this, meg);
    }

    @Override
    protected void initExtras() {
        super.initExtras();
        // showList and onItemClick both use adapter, so it has to exist before the presenter
        // delivers the first result.
        adapter = new StudentExtracurricularListAdapter(activityList);
        showItemRv.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
        // Starts the spinner for the first load; hideLoading is the callback that stops it.
        showRefresh();
        refreshItemSrl.setOnRefreshListener(new RefreshListener());
    }
    @Override
    public void showLoading() {
        // The dialog opens on MBaseActivity's current activity, which is another screen if one is
        // on top of this list.
        LoadingDialog.show(MBaseActivity.getCurrentActivity(), "正在加载中...");
    }

    @Override
    public void showEmpty() {
        // Only closes the loading dialog; the list, the spinner and the empty page are left as
        // they are.
        LoadingDialog.dismiss(MBaseActivity.getCurrentActivity());
    }

    @Override
    public <E> void showList(List<E> datas) {
        // Unchecked cast: the elements must be ActivitiesListInfo, or the cast in onItemClick
        // fails with a ClassCastException when a row is tapped.
        adapter.setNewData((List<StudentExtracurricularInfo.ActivitiesListInfo>) datas);
    }

    public void showRefresh() {
        refreshItemSrl.setRefreshing(true);
    }

    @Override
    public void hideLoading() {
        refreshItemSrl.setRefreshing(false);
    }

    @Override
    public void showRetry() {
        // Hides the whole refresh layout, so pull-to-refresh is unavailable while the empty page
        // shows.
        refreshItemSrl.setVisibility(View.GONE);
        emptyPageRl.setVisibility(View.VISIBLE);
    }

    // 判断是否是组长
    @Override
    public void setPageState(int status) {
        // Only a status of exactly 1 marks a group leader; any other value, including 0, clears
        // the stored flag and hides tv_group_leader.
        if (1 == status) {
            EducationPrefs.setGroupLeader(true);
            groupLeaderTv.setVisibility(View.VISIBLE);
        } else {
            EducationPrefs.setGroupLeader(false);
            groupLeaderTv.setVisibility(View.GONE);
        }
    }

    @OnClick({R.id.tv_group_leader, R.id.tv_me_items, R.id.tv_data_statistics})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_group_leader:
                ModelApplication.phoneNumber = "zuzhang";
                launch(ToDoActivity.class);
                break;
            case R.id.tv_me_items:
                ModelApplication.phoneNumber = "mine";
                launch(ToDoActivity.class);
                break;
            case R.id.tv_data_statistics:
                launch(StudentDataStatisticsActivity.class);
                break;
        }
    }

    protected ExtracurricularPresenter newPresenter() {
        return new ExtracurricularPresenter();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        if (LoadingDialog.dialog != null) {
            LoadingDialog.dialog.dismiss();
        }
    }
    // 下拉刷新
    private class RefreshListener implements SwipeRefreshLayout.OnRefreshListener {
        /**
         * Reloads with the same shared list, request and disposable as initData, but without
         * initData's network check.
         */
        @Override
        public void onRefresh() {
            ((ExtracurricularPresenter) presenter).loadExtracurricularList(attendanceInfo, disposable, activityList, true);
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The row is read from the adapter's current data and not from activityList, which after
        // showList may be a different list.
        StudentExtracurricularInfo.ActivitiesListInfo activitiesListInfo = (StudentExtracurricularInfo.ActivitiesListInfo) adapter.getData().get(position);
        // actID is stored in the static ModelApplication.accountDomain and also sent as the
        // "actID" extra; StudentExtracurricularListDetailActivity reads the "actID" and "theme"
        // keys, so the keys must match.
        ModelApplication.accountDomain = activitiesListInfo.getActID();
        ModelApplication.phoneNumber = "mine";
        Intent intent = new Intent(this, StudentExtracurricularListDetailActivity.class);
        intent.putExtra("actID", activitiesListInfo.getActID());
        intent.putExtra("theme", activitiesListInfo.getActName());
        startActivity(intent);
    }
}
