/*
 * Presenter that loads a task's detail and submits task scores through CheckRequest, reporting to
 * a TaskDetailContract.View2. loadTaskDetail fetches through queryTaskByTaskID, and
 * refreshTaskDetail fetches through queryActivityTask with ModelApplication's account domain and
 * site code. Both loads deliver a YRTaskDetailResp to showTaskDetail on code 1. submitTaskScore
 * and submitTaskScoreExtended call createTask and createCycleTask and read only msg from the
 * reply. Every request runs on the io scheduler, is handled on the main thread, shares onError and
 * is held in one CompositeDisposable that onLoadFailure disposes.
 */
package com.obdera.yucaischoolphone.education.presenter;

import android.content.Context;

import com.obdera.simplelib.util.NetworkUtil;
import com.obdera.yucaischoolphone.check.api.CheckRequest;
import com.obdera.yucaischoolphone.check.resp.BaseResp;
import com.obdera.yucaischoolphone.check.resp.YRTaskDetailResp;
import com.obdera.yucaischoolphone.education.view.activity.TaskDetailContract;
import com.obdera.yucaischoolphone.golessons.util.GsonUtils;
import com.obdera.yucaischoolphone.phone.ui.ModelApplication;

import okhttp3.ResponseBody;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.Random;

import org.json.JSONObject;

public class YRTaskPresenter implements TaskDetailContract.Presenter {

    private CheckRequest api;
    private Context context;
    private io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();
    private TaskDetailContract.View2 view;
    private Random random;

    public YRTaskPresenter(TaskDetailContract.View2 view, Context context) {
        this.view = view;
        this.api = new CheckRequest();
        this.context = context;
        random = new Random(66);
    }

    @Override
    public void onLoadSuccess() {
        // This only warns; it blocks none of the loads or submits.
        if (!NetworkUtil.isNetworkAvailable(context)) {
            view.showMessage("无法联网，请检查手机网络连接。");
        }
    }

    //加载任务详情
    public void fetchTaskDetail() {
        // subscribeOn puts the call on the io pool, and observeOn brings the reply to the main
        // thread so the consumer can update the view.
        Disposable disposable = api.queryTaskByTaskID()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ResponseBody>() {
                    @Override
                    public void accept(ResponseBody responseBody) throws Exception {

                        String response = responseBody.string();
                        JSONObject jsonObject = new JSONObject(response);
                        // optInt gives 0 for a missing or non-numeric "code", which lands in the
                        // showMessage branch. Invalid JSON throws before Gson runs.
                        int code = jsonObject.optInt("code");
                        GsonUtils gsonUtils = new GsonUtils();
                        YRTaskDetailResp resp = gsonUtils.fromJson(response, YRTaskDetailResp.class);

                        //更新界面状态
                        if (code == 1) {
                            view.showTaskDetail(resp);
                        } else {
                            view.showMessage(resp.msg);
                        }

                    }
                }, onError);

        disposables.add(disposable);
    }

    //加载任务详情
    public void loadTaskDetailByIds() {
        // accountDomain and siteCode are read from ModelApplication at call time.
        Disposable disposable = api.queryActivityTask(ModelApplication.accountDomain, ModelApplication.siteCode)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ResponseBody>() {
                    @Override
                    public void accept(ResponseBody responseBody) throws Exception {

                        String response = responseBody.string();
                        JSONObject jsonObject = new JSONObject(response);
                        int code = jsonObject.optInt("code");
                        GsonUtils gsonUtils = new GsonUtils();
                        // Handled the same way as fetchTaskDetail; only the endpoint and its
                        // ModelApplication arguments differ.
                        YRTaskDetailResp resp = gsonUtils.fromJson(response, YRTaskDetailResp.class);

                        //更新界面状态
                        if (code == 1) {
                            view.showTaskDetail(resp);
                        } else {
                            view.showMessage(resp.msg);
                        }

                    }
                }, onError);

        disposables.add(disposable);
    }

    //提交任务
    public void submitTask(String userNo, String taskId, String interact, String learn, String talent, String attend, String remarks) {
        // Here interact, learn, talent and attend come before remarks, and createTask receives
        // them in that same order.
        Disposable disposable = api.createTask(userNo, taskId, interact, learn, talent, attend, remarks)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ResponseBody>() {
                    @Override
                    public void accept(ResponseBody responseBody) throws Exception {

                        String response = responseBody.string();
                        JSONObject jsonObject = new JSONObject(response);
                        int code = jsonObject.optInt("code");
                        GsonUtils gsonUtils = new GsonUtils();
                        BaseResp resp = gsonUtils.fromJson(response, BaseResp.class);

                        //更新界面状态
                        if (code == 1) {
                            // On code 1 msg goes to showError; any other code sends it to
                            // showMessage.
                            view.showError(resp.msg);
                        } else {
                            view.showMessage(resp.msg);
                        }

                    }
                }, onError);

        disposables.add(disposable);
    }

    //提交任务
    public void submitTaskWithExtra(String userNo, String taskId, String remarks, String interact, String learn, String talent, String attend, String cycleName) {
        // In this method remarks comes right after taskId and cycleName is last, and that order is
        // passed unchanged to createCycleTask. Every parameter is a String, so arguments swapped
        // at a call site still compile and land in the wrong fields.
        Disposable disposable = api.createCycleTask(userNo, taskId, remarks, interact, learn, talent, attend, cycleName)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ResponseBody>() {
                    @Override
                    public void accept(ResponseBody responseBody) throws Exception {

                        String response = responseBody.string();
                        JSONObject jsonObject = new JSONObject(response);
                        int code = jsonObject.optInt("code");
                        GsonUtils gsonUtils = new GsonUtils();
                        // Parsed only as BaseResp. The reply's msg is what reaches the view,
                        // routed the same way as in submitTask.
                        BaseResp resp = gsonUtils.fromJson(response, BaseResp.class);

                        //更新界面状态
                        if (code == 1) {
                            view.showError(resp.msg);
                        } else {
                            view.showMessage(resp.msg);
                        }

                    }
                }, onError);

        disposables.add(disposable);
    }

    /**
     * Also receives exceptions thrown in any success consumer, such as invalid JSON, and shows
     * their toString through showMessage.
     */
    public Consumer<Throwable> onError = new Consumer<Throwable>() {
        @Override
        public void accept(Throwable throwable) throws Exception {

            view.showMessage(throwable.toString());

        }
    };

    @Override
    public void onLoadFailure() {

        // Cancels all pending loads and submits. A request started afterwards is cancelled as soon
        // as it is added.
        disposables.dispose();
    }

    @Override
    public void loadTaskDetail() {
        //load detail
        fetchTaskDetail();
    }

    @Override
    public void refreshTaskDetail() {
        loadTaskDetailByIds();
    }

    @Override
    public void submitTaskScore(String userNo, String taskId, String interact, String learn, String talent, String attend, String remarks) {
        submitTask(userNo, taskId, interact, learn, talent, attend, remarks);
    }

    @Override
    public void submitTaskScoreExtended(String userNo, String taskId, String remarks, String interact, String learn, String talent, String attend, String cycleName) {
        submitTaskWithExtra(userNo, taskId, remarks, interact, learn, talent, attend, cycleName);
    }

}
