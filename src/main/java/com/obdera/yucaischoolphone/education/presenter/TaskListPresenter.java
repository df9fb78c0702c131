/*
 * Presenter that loads a task list through CheckRequest.queryActUser and hands the parsed list to
 * a TaskListContract.View2. loadTaskList hands off to fetchTaskList, which runs the request on the
 * io scheduler and handles the reply on the main thread. Thrown errors and replies whose code is
 * not 1 go to showMessage. onLoadFailure disposes the shared CompositeDisposable to cancel pending
 * loads.
 */
package com.obdera.yucaischoolphone.education.presenter;

import android.content.Context;

import com.obdera.simplelib.util.NetworkUtil;
import com.obdera.yucaischoolphone.check.api.CheckRequest;
import com.obdera.yucaischoolphone.check.resp.TaskListResp;
import com.obdera.yucaischoolphone.education.bean.TaskListObj;
import com.obdera.yucaischoolphone.education.view.activity.TaskListContract;
import com.obdera.yucaischoolphone.golessons.util.GsonUtils;

import okhttp3.ResponseBody;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONObject;

public class TaskListPresenter implements TaskListContract.Presenter{

    private CheckRequest api;
    private Context context;
    private io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();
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
        // This only warns when offline; loading is not blocked here.
        if (!NetworkUtil.isNetworkAvailable(context)) {
            view.showMessage("无法联网，请检查手机网络连接。");
        }
    }

    //加载任务列表
    public void fetchTaskList() {
        Disposable disposable = api.queryActUser()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ResponseBody>() {
                    @Override
                    public void accept(ResponseBody responseBody) throws Exception {

                        String response = responseBody.string();
                        JSONObject jsonObject = new JSONObject(response);
                        // optInt yields 0 for an absent or non-numeric code, so such replies go to
                        // showMessage with the msg that Gson parsed.
                        int code = jsonObject.optInt("code");
                        GsonUtils gsonUtils = new GsonUtils();
                        TaskListResp resp = gsonUtils.fromJson(response, TaskListResp.class);

                        //更新界面状态
                        if (code == 1) {
                             // This local shadows the taskList field, so the field is left
                             // untouched and the view receives the server's list directly.
                             List<TaskListObj> taskList = resp.taskList;
                            view.showTaskList(taskList);
                        } else {
                            view.showMessage(resp.msg);
                        }

                    }
                }, onError);

        disposables.add(disposable);
    }



    /**
     * This field initializer runs before the constructor body, so it is set before fetchTaskList
     * can reference it.
     */
    public Consumer<Throwable> onError = new Consumer<Throwable>() {
        @Override
        public void accept(Throwable throwable) throws Exception {

            // Also receives exceptions thrown by the success consumer, such as invalid JSON, and
            // shows their toString.
            view.showMessage(throwable.toString());

        }
    };

    @Override
    public void onLoadFailure() {

        // Fetches started after this are disposed as soon as they are added to the composite.
        disposables.dispose();
    }

    @Override
    public void loadTaskList() {
        fetchTaskList();
    }

}
