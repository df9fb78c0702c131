/*
 * Gathers a list of tasks for a new teaching activity and creates that activity on the server in
 * two steps. Tasks arrive one at a time through a simple EventBus subscriber and are shown in a
 * RecyclerView, where a row tap opens the task detail and a child-view click removes the row. The
 * class data for the activity comes from an RxBus event and is kept in tempInfo. Confirming the
 * finish dialog first calls createActivity, then submitActivity with the returned id.
 * submitActivity broadcasts a close message and finishes the screen. The finish button stays
 * disabled whenever the list is empty.
 */
package com.obdera.yucaischoolphone.education.view.activity;

import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindColor;
import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.obdera.yucaischoolphone.phone.util.ToastUtil;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.base.bean.BaseJsonBean;
import com.obdera.yucaischoolphone.base.bean.EventMsg;
import com.obdera.yucaischoolphone.base.bus.RxBus;
import com.obdera.yucaischoolphone.base.util.ListDividerDecoration;
import com.obdera.yucaischoolphone.base.view.activity.MBaseActivity;
import com.obdera.yucaischoolphone.check.api.CheckRequest;
import com.obdera.yucaischoolphone.course.data.ExitDialog;
import com.obdera.yucaischoolphone.education.adapter.AddEducationTaskAdapter;
import com.obdera.yucaischoolphone.education.bean.CreateOrEditActivityInfo;
import com.obdera.yucaischoolphone.education.bean.CreateOrEditActivityTempInfo;
import com.obdera.yucaischoolphone.education.bean.TaskInfos;
import com.obdera.yucaischoolphone.education.util.ListUtils;
import com.obdera.yucaischoolphone.exam.api.JsonListHelper;
import com.obdera.yucaischoolphone.phone.ui.ModelApplication;
import com.chad.library.adapter.base.BaseQuickAdapter;

import okhttp3.ResponseBody;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * Acts as both the item and the child-item click listener for its own task adapter.
 */
public class CreateActivityActivity extends MBaseActivity implements BaseQuickAdapter.OnItemChildClickListener,
        BaseQuickAdapter.OnItemClickListener {
    @BindColor(R.color.color_ffebebeb)
    int dividerColor;
    @BindView(R.id.rv_show_item)
    RecyclerView showItemRv;//任务列表
    @BindView(R.id.tv_btn_over)
    TextView btnOverTv;//完成按钮
    /**
     * Supplies the class IDs, class name and description for createActivity. It stays null until
     * an RxBus event tagged CreateOrEditActivityTempInfo arrives, and each later event with that
     * tag replaces it.
     */
    private CreateOrEditActivityTempInfo tempInfo;
    private AddEducationTaskAdapter taskAdapter;//教学活动-任务Adapter
    private ExitDialog confirmDialog;
    private CheckRequest activityApi = new CheckRequest();
    private Disposable eventSubscription;
    /**
     * Holds both request subscriptions so onDestroy can cancel any call still in flight.
     */
    private CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Given to the adapter at construction and passed again through setNewData after each change.
     * It is also the payload that submitActivity serializes.
     */
    private List<TaskInfos> taskList = new ArrayList<>();


    @Override
    protected int getLayoutId() {
        return R.layout.activity_create_activity;
    }

    @Override
    protected void initParams() {
        super.initParams();
        setTitle("添加任务");
        bindLeftButton();
    }

    /**
     * Registers an RxBus consumer that keeps only EventMsg objects tagged
     * CreateOrEditActivityTempInfo and casts their data to that type. The returned Disposable is
     * kept so onDestroy can unregister it.
     */
    private void bindLeftButton() {
        eventSubscription = RxBus.getInstance().register(EventMsg.class, new Consumer<EventMsg>() {
            @Override
            public void accept(EventMsg eventMsg) throws Exception {
                if ("CreateOrEditActivityTempInfo".equals(eventMsg.getTag())) {
                    tempInfo = (CreateOrEditActivityTempInfo) eventMsg.getData();
                }
            }
        });
    }


    @Override
    protected void initPresenter() {
        super.initPresenter();
        // The finish button starts grey and disabled because no task has arrived yet. getData and
        // onItemChildClick switch it between this state and the orange enabled state.
        btnOverTv.setBackgroundColor(Color.parseColor("#999999"));
        btnOverTv.setEnabled(false);
        //活动-创建任务
        showItemRv.setLayoutManager(new LinearLayoutManager(this));
        // dividerColor has already been filled by the view binding, which resolves it when the
        // views are bound.
        showItemRv.addItemDecoration(new ListDividerDecoration(this, 1, 50, dividerColor));
    }

    @Override
    protected void initExtras() {
        super.initExtras();
        //活动-创建任务
        taskAdapter = new AddEducationTaskAdapter(taskList);
        showItemRv.setAdapter(taskAdapter);
    }

    @Override
    protected void initObservers() {
        super.initObservers();
        //教学活动-创建Item点击监听
        taskAdapter.setOnItemClickListener(this);
        taskAdapter.setOnItemChildClickListener(this);
    }

    /**
     * The add icon opens AddTaskActivity. The finish button does not contact the server directly:
     * it only opens a confirmation dialog.
     */
    @OnClick({R.id.iv_task_add, R.id.tv_btn_over})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_task_add:
                launch(AddTaskActivity.class);
                break;
            case R.id.tv_btn_over:
                // A new dialog is built on every tap and stored in confirmDialog so that onDestroy
                // can dismiss the latest one.
                confirmDialog = new ExitDialog(this);
                confirmDialog.show();
                ExitDialog.ContentView ctv = confirmDialog.getContentView();
                ctv.messageView.setText("您确认已设置好内容并创建活动吗?");
                ctv.exitButton.setText("完成");
                // Not cancelable, so the dialog closes only through its buttons. The exit button
                // dismisses it and then starts createActivity.
                confirmDialog.setCancelable(false);
                confirmDialog.setExitClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        confirmDialog.dismiss();
                        createActivity();
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * 活动-创建活动
     */
    private void createActivity() {
        // First of two chained requests, run on the io scheduler with results delivered on the
        // main thread. It sends an empty first argument, the class fields from tempInfo and 0,
        // which requires tempInfo to be non-null at this point. An ok response passes actID to
        // submitActivity as a decimal string; otherwise the server's message is shown as a toast.
        // Network and parse errors are toasted as the throwable's text.
        Disposable subscribe = activityApi.createActivity("", tempInfo.getClassIDStr(), tempInfo.getClassName(), tempInfo
                .getDescriber(), 0).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<ResponseBody>() {
                    @Override
                    public void accept(ResponseBody o) throws Exception {
                        // The response body is read once with string() and parsed by fastjson into
                        // CreateOrEditActivityInfo.
                        CreateOrEditActivityInfo createOrEditActivityInfo = JSON.parseObject(o.string(),
                                CreateOrEditActivityInfo.class);
                        if (createOrEditActivityInfo.isOk()) {
                            int actID = createOrEditActivityInfo.getActID();
                            submitActivity(String.valueOf(actID));
                        } else {
                            ToastUtil.show(getCurrentActivity(), createOrEditActivityInfo.getMsg());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        ToastUtil.show(getCurrentActivity(), throwable.toString());
                    }
                });
        disposables.add(subscribe);
    }

    /**
     * 活动-修改活动任务
     */
    private void submitActivity(String actID) {
        // Sends the whole taskList as JSON for the new activity id. On success it posts "close"
        // with the tag closeNewEducateAct so that subscribers to that tag can react, then
        // finishes. On failure the screen stays open with its list unchanged, and pressing finish
        // again repeats both requests, starting from createActivity.
        Disposable subscribe = activityApi.updateActivityTasks(actID, JsonListHelper.toJson(taskList))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<ResponseBody>() {
                    @Override
                    public void accept(ResponseBody o) throws Exception {
                        BaseJsonBean baseJsonBean = JSON.parseObject(o.string(), BaseJsonBean.class);
                        if (baseJsonBean.isOk()) {
                            EventBus.getDefault().post("close", "closeNewEducateAct");
                            finish();
                        } else {
                            ToastUtil.show(getCurrentActivity(), baseJsonBean.getMsg());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        ToastUtil.show(getCurrentActivity(), throwable.toString());
                    }
                });
        disposables.add(subscribe);
    }

    /**
     * Each post on the TaskInfos tag appends one task, and a null payload is ignored. There is no
     * duplicate check, so posting the same task twice shows it twice. Any append enables the
     * finish button.
     */
    @Subscriber(tag = "TaskInfos")
    public void getData(TaskInfos taskInfo) {
        List<TaskInfos> autoOrdersTemp = new ArrayList<>();
        if (taskInfo != null) {
            autoOrdersTemp.add(taskInfo);
            taskList.addAll(autoOrdersTemp);
            taskAdapter.setNewData(taskList);
            btnOverTv.setBackgroundResource(R.drawable.shape_custom_orange_bg);
            btnOverTv.setEnabled(true);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    //创建活动-教学任务
    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The tapped task's ID reaches YRTaskDetailActivity through the static
        // ModelApplication.cachePath, not through the Intent. imei, isLoggedIn, isDebug and
        // channelId are also overwritten with fixed values, and these globals keep those values
        // after the detail screen closes.
        ModelApplication.imei = "detail";
        ModelApplication.isLoggedIn = false;
        ModelApplication.isDebug = false;
        ModelApplication.channelId = "moban";
        ModelApplication.cachePath = taskList.get(position).getTaskID();
        Intent intent = new Intent(this, YRTaskDetailActivity.class);
        startActivity(intent);
    }

    //创建活动-教学删除任务
    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // position comes from the adapter and indexes taskList directly, which is why setNewData
        // is given the current list after every change.
        taskList.remove(position);
        taskAdapter.setNewData(taskList);
        // The button follows the list size: removing the only task leaves 0 items, so the button
        // turns grey and disabled; with 1 or more tasks left it stays orange and enabled.
        if (ListUtils.isEmpty(taskList)) {
            btnOverTv.setBackgroundColor(Color.parseColor("#999999"));
            btnOverTv.setEnabled(false);
        } else {
            btnOverTv.setBackgroundResource(R.drawable.shape_custom_orange_bg);
            btnOverTv.setEnabled(true);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses the latest confirmation dialog, cancels both request chains so no callback
        // runs on a destroyed activity, and unregisters the RxBus consumer only when RxBus reports
        // that it has subscriptions.
        if (confirmDialog != null) {
            confirmDialog.dismiss();
        }
        if (disposables != null && !disposables.isDisposed()) {
            disposables.dispose();
        }
        if (RxBus.getInstance().hasSubscriptions()) {
            RxBus.getInstance().unregister(eventSubscription);
        }
    }
}
