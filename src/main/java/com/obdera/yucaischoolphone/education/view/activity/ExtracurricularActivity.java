/*
 * Teacher's list of extracurricular activities, shown in a RecyclerView inside a pull-to-refresh
 * layout, with shortcut buttons to tasks, the task library, group management and statistics. The
 * activities list is shared by the adapter and ActivityListPresenter, which loads into it and
 * calls back showList, hideLoading, showContent and the loading methods. Loading runs on startup,
 * on pull-to-refresh, on every restart and on the "closeNewEducateAct" event. On first open a
 * five-step guide is chained through click callbacks, and the flag that triggers it is cleared
 * only after the last step. Tapping an item publishes it on RxBus and opens the detail screen.
 */
package com.obdera.yucaischoolphone.education.view.activity;

import android.graphics.Color;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.obdera.frame.extra.LoadingDialog;
import com.obdera.frame.util.StringUtils;
import com.obdera.yucaischoolphone.phone.util.ToastUtil;
import com.obdera.simplelib.util.NetworkUtil;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.base.bean.EventMsg;
import com.obdera.yucaischoolphone.base.bus.RxBus;
import com.obdera.yucaischoolphone.base.util.EducationPrefs;
import com.obdera.yucaischoolphone.base.util.ListDividerDecoration;
import com.obdera.yucaischoolphone.base.view.activity.MBaseActivity;
import com.obdera.yucaischoolphone.base.view.activity.MBaseMvpActivity;
import com.obdera.yucaischoolphone.check.api.CheckRequest;
import com.obdera.yucaischoolphone.education.adapter.ExtracurricularListAdapter;
import com.obdera.yucaischoolphone.education.bean.EducationActivityListInfo;
import com.obdera.yucaischoolphone.education.presenter2.ActivityListPresenter;
import com.obdera.yucaischoolphone.education.view.view.ExtracurricularBaseView;
import com.obdera.yucaischoolphone.education.view.view.iview.GuideViewTsHomeFirst;
import com.obdera.yucaischoolphone.phone.ui.ModelApplication;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.Subscriber;

/**
 * Description : 课外活动的Activity
 */
public class ExtracurricularActivity extends MBaseMvpActivity<ActivityListPresenter, ExtracurricularBaseView>
        implements ExtracurricularBaseView, BaseQuickAdapter.OnItemClickListener {

    /**
     * The adapter is built over this same list in initExtras, and the presenter receives it in
     * every loadActivities call.
     */
    private List<EducationActivityListInfo.ActivitiesListInfo> activities = new ArrayList<>();

    @BindView(R.id.tv_me_items)
    TextView meItemsTv;
    @BindView(R.id.tv_task_library)
    TextView taskLibraryTv;
    @BindView(R.id.tv_manage)
    TextView manageTv;
    @BindView(R.id.tv_statistics)
    TextView statisticsTv;
    @BindView(R.id.rv_show_item)
    RecyclerView showItemRv;
    @BindView(R.id.srl_refresh_item)
    SwipeRefreshLayout refreshItemSrl;
    @BindView(R.id.iv_empty_icon)
    TextView emptyIconIv;

    private ExtracurricularListAdapter listAdapter;

    private CheckRequest checker = new CheckRequest();
    private io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();

    //引导页
    private GuideViewTsHomeFirst firstGuide;
    /**
     * All five are assigned in showGuide before it returns, so each click callback can show the
     * next one even though only firstGuide is shown at build time.
     */
    private GuideViewTsHomeFirst secondGuide;
    private GuideViewTsHomeFirst thirdGuide;
    private GuideViewTsHomeFirst fourthGuide;
    private GuideViewTsHomeFirst fifthGuide;

    @Override
    protected ActivityListPresenter createPresenter() {
        return buildPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_extracurricular_list;
    }

    @Override
    protected void initPresenter() {
        super.initPresenter();
        setTitle("课外活动");
        setRightButton(true, "+");
        // Enlarges the "+" text set by the previous call.
        getRightButton().setTextSize(30);
        showItemRv.setLayoutManager(new LinearLayoutManager(this));
        showItemRv.addItemDecoration(new ListDividerDecoration(this, LinearLayoutManager.VERTICAL));

        // Stays true until the fifth guide step is clicked, so leaving the guide early shows it
        // again on the next open.
        if (EducationPrefs.getBoolean("is_first_open")) {
            showGuide();
        }
    }

    /**
     * 展示引导效果
     */
    private void showGuide() {
        // The five labels share one style, white 15sp text with 10px side padding, centered, and
        // differ only in wording.
        final TextView textView1 = new TextView(this);
        textView1.setText("点击创建课外活动，在课外活动中可以单个或者批量添加任务");
        textView1.setTextColor(Color.parseColor("#FFFFFF"));
        textView1.setTextSize(15);
        textView1.setPadding(10, 0, 10, 0);
        textView1.setGravity(Gravity.CENTER);

        final TextView textView2 = new TextView(this);
        textView2.setText("这里显示所有需要您处理或已处理过的任务");
        textView2.setTextColor(Color.parseColor("#FFFFFF"));
        textView2.setTextSize(15);
        textView2.setPadding(10, 0, 10, 0);
        textView2.setGravity(Gravity.CENTER);

        final TextView textView3 = new TextView(this);
        textView3.setText("任务库用于管理模版任务，您也可以创建任务，在活动中发布任务的时候直接选用已有任务即可");
        textView3.setTextColor(Color.parseColor("#FFFFFF"));
        textView3.setPadding(10, 0, 10, 0);
        textView3.setTextSize(15);
        textView3.setGravity(Gravity.CENTER);

        final TextView textView4 = new TextView(this);
        textView4.setText("可以将班级中的学生分成不同的小组以便于管理，并设定组长，组长可以为学生任务打分");
        textView4.setTextColor(Color.parseColor("#FFFFFF"));
        textView4.setTextSize(15);
        textView4.setPadding(10, 0, 10, 0);
        textView4.setGravity(Gravity.CENTER);

        final TextView textView5 = new TextView(this);
        textView5.setText("实时记录学生得分，查看学生得分详情");
        textView5.setTextColor(Color.parseColor("#FFFFFF"));
        textView5.setTextSize(15);
        textView5.setPadding(10, 0, 10, 0);
        textView5.setGravity(Gravity.CENTER);

        /*右上角发布课外活动*/
        firstGuide = GuideViewTsHomeFirst.Builder.newInstance(this)
                .setTargetView(getRightButton())
                .setCustomGuideView(textView1)
                .setDirction(GuideViewTsHomeFirst.Direction.BOTTOM)
                .setShape(GuideViewTsHomeFirst.MyShape.CIRCULAR)   // 设置圆形显示区域，
                .setRadius(50)// 设置半径
                .setOffset(0, 560)
                .setBgColor(getResources().getColor(R.color.shadow))
                .setOnclickListener(new GuideViewTsHomeFirst.OnClickCallback() {
                    @Override
                    public void onClickedGuideView() {
                        firstGuide.hide();
                        secondGuide.show();
                    }
                })
                .build();
        // Only this step is shown now; each later step appears when the previous one is clicked.
        firstGuide.show();

        /*我的任务*/
        secondGuide = GuideViewTsHomeFirst.Builder
                .newInstance(this)
                .setTargetView(meItemsTv)
                .setCustomGuideView(textView2)
                .setDirction(GuideViewTsHomeFirst.Direction.BOTTOM)
                .setShape(GuideViewTsHomeFirst.MyShape.RECTANGULAR)
                .setRadius(1)
                .setOffset(0, 560)
                .setBgColor(getResources().getColor(R.color.shadow))
                .setOnclickListener(new GuideViewTsHomeFirst.OnClickCallback() {
                    @Override
                    public void onClickedGuideView() {
                        secondGuide.hide();
                        thirdGuide.show();

                    }
                })
                .build();

        /*任务库*/
        thirdGuide = GuideViewTsHomeFirst.Builder.newInstance(this)
                .setTargetView(taskLibraryTv)
                .setCustomGuideView(textView3)
                .setDirction(GuideViewTsHomeFirst.Direction.BOTTOM)
                .setShape(GuideViewTsHomeFirst.MyShape.RECTANGULAR)
                .setRadius(1)
                .setOffset(0, 560)
                .setBgColor(getResources().getColor(R.color.shadow))
                .setOnclickListener(new GuideViewTsHomeFirst.OnClickCallback() {
                    @Override
                    public void onClickedGuideView() {
                        thirdGuide.hide();
                        fourthGuide.show();
                    }
                })
                .build();

        /*分组管理*/
        fourthGuide = GuideViewTsHomeFirst.Builder.newInstance(this)
                .setTargetView(manageTv)
                .setCustomGuideView(textView4)
                .setDirction(GuideViewTsHomeFirst.Direction.BOTTOM)
                .setShape(GuideViewTsHomeFirst.MyShape.RECTANGULAR)
                .setRadius(1)
                .setOffset(0, 560)
                .setBgColor(getResources().getColor(R.color.shadow))
                .setOnclickListener(new GuideViewTsHomeFirst.OnClickCallback() {
                    @Override
                    public void onClickedGuideView() {
                        fourthGuide.hide();
                        fifthGuide.show();
                    }
                })
                .build();

        /*数据统计*/
        fifthGuide = GuideViewTsHomeFirst.Builder.newInstance(this)
                .setTargetView(statisticsTv)
                .setCustomGuideView(textView5)
                .setDirction(GuideViewTsHomeFirst.Direction.BOTTOM)
                .setShape(GuideViewTsHomeFirst.MyShape.RECTANGULAR)
                .setRadius(1)
                .setOffset(0, 560)
                .setBgColor(getResources().getColor(R.color.shadow))
                .setOnclickListener(new GuideViewTsHomeFirst.OnClickCallback() {
                    @Override
                    public void onClickedGuideView() {
                        fifthGuide.hide();
                        // Persisting false here ends the guide for future opens.
                        EducationPrefs.putBoolean("is_first_open", false);
                    }
                })
                .build();
    }

    @Override
    protected void initData() {
        super.initData();
        // Without a network connection no load is started, and hideLoading stops the refresh
        // spinner started in initExtras.
        if (!NetworkUtil.isNetworkAvailable(this)) {
            ToastUtil.showToast(this, "无法联网，请检查手机网络连接！");
            hideLoading();
        } else {
            presenter.loadActivities(checker, disposables, activities, true);
        }
    }

    @Override
    public void showMessage(String msg) {
        ToastUtil.showToast(this, msg);
    }

    @Override
    protected void initExtras() {
        super.initExtras();

        // Creates the adapter and starts the spinner, which a later hideLoading callback is
        // expected to stop.
        listAdapter = new ExtracurricularListAdapter(activities);
        showItemRv.setAdapter(listAdapter);

        showRefreshing();
        refreshItemSrl.setOnRefreshListener(new RefreshListener());
        listAdapter.setOnItemClickListener(this);
    }

    @Override
    public void showLoading() {
        LoadingDialog.show(MBaseActivity.getCurrentActivity(), "加载中。。。");
    }

    @Override
    public void showEmpty() {
        // Dismisses the dialog opened by showLoading, both looked up through the current activity.
        LoadingDialog.dismiss(MBaseActivity.getCurrentActivity());
    }

    @Override
    public <E> void showList(List<E> data) {
        // Unchecked cast: the presenter must pass ActivitiesListInfo items, or a
        // ClassCastException surfaces when the adapter reads them.
        listAdapter.setNewData((List<EducationActivityListInfo.ActivitiesListInfo>) data);
    }

    public void showRefreshing() {
        refreshItemSrl.setRefreshing(true);
    }

    @Override
    public void hideLoading() {
        refreshItemSrl.setRefreshing(false);
    }

    @Override
    public void showContent() {
        // Hides the whole refresh layout, list included, and shows the empty label in its place.
        refreshItemSrl.setVisibility(View.GONE);
        emptyIconIv.setVisibility(View.VISIBLE);
    }

    @OnClick({R.id.tv_right_btn, R.id.tv_me_items, R.id.tv_task_library, R.id.tv_manage, R.id.tv_statistics})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_me_items:
                launch(ToDoActivity.class);
                break;
            case R.id.tv_task_library:
                // These application-wide static fields are set before launch so that they hold
                // these values when YRTaskListActivity starts.
                ModelApplication.imei = "detail";
                ModelApplication.versionName = "create";
                ModelApplication.isLoggedIn = true;
                ModelApplication.isDebug = false;
                launch(YRTaskListActivity.class);
                break;
            case R.id.tv_manage:
                launch(StudentManageActivity.class);
                break;
            case R.id.tv_statistics:
                launch(TeacherDataStatisticsActivity.class);
                break;
            case R.id.tv_right_btn:
                launch(NewEducateActivity.class);
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // position indexes the adapter's current data, which showList may have replaced with the
        // presenter's list.
        EducationActivityListInfo.ActivitiesListInfo info = (EducationActivityListInfo.ActivitiesListInfo) adapter.getData().get(position);

        // The activity id is stored in the global accountDomain, which EducateNumberSignActivity
        // later sends in its sign submission.
        ModelApplication.accountDomain = info.getActID();

        // The event is posted before the detail screen is launched.
        RxBus.getInstance().post(new EventMsg("ActivitiesListInfo", info));
        launch(ExtracurricularDetailActivity.class);
    }

    /**
     * 刷新
     */
    private class RefreshListener implements SwipeRefreshLayout.OnRefreshListener {

        @Override
        public void onRefresh() {
            // Same load as initData but without the network check.
            presenter.loadActivities(checker, disposables, activities, true);
        }
    }

    /**
     * Reloads only when StringUtils.isNotNull accepts the event payload; the payload itself is not
     * used.
     */
    @Subscriber(tag = "closeNewEducateAct")
    public void closeAct(String initData) {
        if (StringUtils.isNotNull(initData)) {
            initData();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Returning from any screen launched here reloads the list, so a close event and a restart
        // can both trigger a load.
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Disposing stops pending loads so they no longer call back into this destroyed screen.
        if (disposables != null && !disposables.isDisposed()) {
            disposables.dispose();
        }

        // The dialog is held in a static field, so it is dismissed here rather than left open
        // after the screen goes.
        if (LoadingDialog.dialog != null) {
            LoadingDialog.dialog.dismiss();
        }
    }

    /**
     * createPresenter gets its presenter through this method, so a subclass can override it.
     */
    protected ActivityListPresenter buildPresenter() {
        return new ActivityListPresenter();
    }
}
