package com.obdera.yucaischoolphone.education.presenter;

import android.content.Context;

import com.obdera.simplelib.util.NetworkUtil;
import com.obdera.yucaischoolphone.check.api.CheckRequest;
import com.obdera.yucaischoolphone.check.resp.TaskListResp;
import com.obdera.yucaischoolphone.education.bean.TaskListObj;
import com.obdera.yucaischoolphone.education.view.activity.TaskListContract;
import com.obdera.yucaischoolphone.golessons.util.GsonUtils;

import d.ae;

import io.a.b.b_2;
import io.a.d.d_2;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONObject;

/**
 * Presenter for the task list. It has one endpoint, queryActUser, and each call reloads the whole
 * list.
 */
public class TaskListPresenter implements TaskListContract.Presenter{

    private CheckRequest api;
    private Context context;
    private io.a.b.a_2 disposables = new io.a.b.a_2();
    private TaskListContract.View2 view;
    private Random random;
    private List<TaskListObj> taskList = new ArrayList<TaskListObj>();
    public TaskListPresenter(TaskListContract.View2 view, Context context){
        this.view = view;
        this.api = new CheckRequest();
        this.context = context;
        random = new Random(66);
    }

    @Override
    public void onLoadSuccess() {
        if (!NetworkUtil.isNetworkAvailable(context)) {
            view.parseResult("无法联网，请检查手机网络连接。");
        }
    }

    //加载任务列表
    public void loadTaskList2() {
        b_2 disposable = api.queryActUser()
                .b(io.a.g.a_2.a())
                .a(io.a.a.b.a_2.a())
                .a(new d_2<ae>() {
                    @Override
                    public void a(ae sminResponse) throws Exception {

                        String response = sminResponse.g();
                        JSONObject jsonObject = new JSONObject(response);
                        // optInt turns a missing or non-numeric "code" into 0, so the reply is
                        // treated as a failure and only msg is shown.
                        int code = jsonObject.optInt("code");
                        GsonUtils gsonUtils = new GsonUtils();
                        TaskListResp resp = gsonUtils.fromJson(response, TaskListResp.class);

                        //更新界面状态
                        if (code == 1) {
                             // The list is passed to the view exactly as Gson parsed it; nothing
                             // is copied, filtered or merged here.
                             List<TaskListObj> taskList = resp.taskList;
                            view.showTaskList(taskList);
                        } else {
                            view.parseResult(resp.msg);
                        }

                    }
                }, onError);

        disposables.a(disposable);
    }



    /**
     * This field initializer runs before the constructor body, so it is set before loadTaskList2
     * can reference it.
     */
    public d_2<Throwable> onError = new d_2<Throwable>() {
        @Override
        public void a(Throwable throwable) throws Exception {

            view.parseResult(throwable.toString());

        }
    };

    @Override
    public void onLoadFailure() {

        disposables.a();
    }

    @Override
    public void loadTaskList() {
        loadTaskList2();
    }

}
