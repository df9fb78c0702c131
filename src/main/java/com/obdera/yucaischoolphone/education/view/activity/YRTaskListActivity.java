/*
 * Shows the task library in a ListView, with TaskListPresenter given this activity as its view.
 * Each onStart opens a loading dialog and reloads the list. Tapping a row stores that task's id in
 * ModelApplication.cachePath with channelId "moban" and opens YRTaskDetailActivity. The "+" button
 * opens YRCreateTaskActivity. Adding a task through the adapter posts the task on EventBus with
 * tag "taskListInfo" and closes the screen.
 */
package com.obdera.yucaischoolphone.education.view.activity;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.obdera.baseui.activity.BaseActivity;
import com.obdera.frame.extra.LoadingDialog;
import com.obdera.frame.util.StringUtils;
import com.obdera.yucaischoolphone.phone.util.ToastUtil;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.education.adapter.TaskListAdapter;
import com.obdera.yucaischoolphone.education.bean.TaskListObj;
import com.obdera.yucaischoolphone.education.presenter.TaskListPresenter;
import com.obdera.yucaischoolphone.phone.ui.ModelApplication;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class YRTaskListActivity extends BaseActivity implements TaskListContract.View2 {

    private TextView titleView,  rightButton, leftButton;
    private ListView taskListView;
    TaskListContract.Presenter presenter;
    /**
     * Starts empty and is replaced, not filled, by showTaskList. Row clicks index into it, so it
     * must stay the same list the current adapter was given.
     */
    private List<TaskListObj> taskList = new ArrayList<>();

    @Override
    protected void beforeInit() {
        setContentView(R.layout.act_yuren_tasklist);
    }

    @Override
    protected void initViews() {
        titleView = (TextView) this.findViewById(R.id.titlebarTextView);
        rightButton = (TextView) this.findViewById(R.id.rightButton);
        // Clears the background so that the button shows only a white "+" at text size 26.
        rightButton.setBackgroundResource(0);
        rightButton.setText("+");
        rightButton.setTextColor(Color.WHITE);
        rightButton.setTextSize(26);

        // The add button shows only when versionName is exactly "create". Any other value, null
        // included, hides it, because equals is called on the literal.
        if ("create".equals(ModelApplication.versionName)){
            rightButton.setVisibility(View.VISIBLE);
        }else {
            rightButton.setVisibility(View.GONE);
        }
        leftButton = (TextView) this.findViewById(R.id.leftButton);
        taskListView = (ListView) this.findViewById(R.id.lv_tasklist);
        View empty = this.findViewById(R.id.empty_yuren_tasklist);
        taskListView.setEmptyView(empty);
        titleView.setText("任务库");
        // onLoadSuccess is called once here and onLoadFailure once in onDestroy, so the two calls
        // bracket the presenter's use.
        presenter = new TaskListPresenter(this, activity);
        presenter.onLoadSuccess();
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListeners() {
        rightButton.setOnClickListener(this);
        leftButton.setOnClickListener(this);
        taskListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped task's id is handed over through static ModelApplication fields,
                // because the Intent carries no extras. Position indexes taskList, which is the
                // list the adapter shows.
                ModelApplication.cachePath = taskList.get(position).getTaskID();
                ModelApplication.channelId = "moban";
                startActivity(new Intent(YRTaskListActivity.this, YRTaskDetailActivity.class));
            }
        });

    }

    @Override
    protected void initExtras() {

    }

    @Override
    protected void releaseResources() {

    }

    @Override
    protected void onStart() {
        super.onStart();
        // This runs on every onStart, so the list reloads each time the user comes back.
        // showTaskList or showMessage dismisses the dialog.
        LoadingDialog.show(activity,"请稍候...");
        presenter.loadTaskList();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (R.id.rightButton == id) {
            // cachePath is cleared so no id from an earlier row tap carries into the create
            // screen.
            ModelApplication.channelId = "moban";
            ModelApplication.cachePath = "";
            startActivity(new Intent(activity, YRCreateTaskActivity.class));
        } else if (R.id.leftButton == id) {

            finish();
        }
    }

    @Override
    public void showTaskList(List<TaskListObj> taskObj) {
        LoadingDialog.dismiss(activity);
        // Swaps the reference so that row clicks use the same list as the new adapter. A fresh
        // adapter is built on every load.
        this.taskList = taskObj;
        TaskListAdapter adapter = new TaskListAdapter(this, taskList);
        adapter.setListener(new TaskListAdapter.OnTaskAddListener() {
            @Override
            public void onTaskAdd(TaskListObj task) {
                // Sends the chosen task under tag "taskListInfo" to any subscriber, then closes
                // this screen.
                EventBus.getDefault().post(task, "taskListInfo");
                finish();
            }
        });

        /**
         * 任务库列表
         */
        taskListView.setAdapter(adapter);
    }

    @Override
    public void showMessage(String str) {
        LoadingDialog.dismiss(activity);
        ToastUtil.showToast(activity,str);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Counterpart of the onLoadSuccess call made in initViews.
        presenter.onLoadFailure();
    }
    /**
     * EventBus handler for tag "FINISHACTTTT". A non-empty message closes the screen, and an empty
     * one is ignored.
     */
    @Subscriber(tag = "FINISHACTTTT")
    public void closeActivity(String msg) {
        if (StringUtils.isNotEmpty(msg)) {
            finish();
        }
    }
}
