/*
 * Presenter that loads a task's detail from one of two endpoints, deletes a task, and reports
 * results to a TaskStatusContract.View2. loadTaskStatus picks the endpoint from
 * ModelApplication.channelId: "moban" uses queryTaskByTaskID, and any other value uses
 * queryActivityTask with the app's account domain and site code. Every request runs on the io
 * scheduler, is handled on the main thread and shares onError. All requests are stored in one
 * CompositeDisposable that onLoadFailure disposes.
 */
package com.obdera.yucaischoolphone.education.presenter;

import android.content.Context;

import com.obdera.simplelib.util.NetworkUtil;
import com.obdera.yucaischoolphone.check.api.CheckRequest;
import com.obdera.yucaischoolphone.check.resp.BaseResp;
import com.obdera.yucaischoolphone.check.resp.YRTaskDetailResp;
import com.obdera.yucaischoolphone.education.view.activity.TaskStatusContract;
import com.obdera.yucaischoolphone.golessons.util.GsonUtils;
import com.obdera.yucaischoolphone.phone.ui.ModelApplication;

import okhttp3.ResponseBody;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.Random;

import org.json.JSONObject;

/**
 * Same load flow as YRTaskPresenter, but offline warnings, failed codes and throwables all go to
 * showError rather than showMessage.
 */
public class TemplateTaskPresenter implements TaskStatusContract.Presenter {

    private CheckRequest api;
    private Context context;
    private io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();
    private TaskStatusContract.View2 view;
    private Random random;

    public TemplateTaskPresenter(TaskStatusContract.View2 view, Context context) {
        this.view = view;
        this.api = new CheckRequest();
        this.context = context;
        random = new Random(66);
    }

    @Override
    public void onLoadSuccess() {
        // This only warns; it stops neither load from being sent.
        if (!NetworkUtil.isNetworkAvailable(context)) {
            view.showError("无法联网，请检查手机网络连接。");
        }
    }

    //加载任务详情
    public void loadTaskDetail() {
        Disposable disposable = api.queryTaskByTaskID()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ResponseBody>() {
                    @Override
                    public void accept(ResponseBody responseBody) throws Exception {

                        String response = responseBody.string();
                        JSONObject jsonObject = new JSONObject(response);
                        // A missing or non-numeric code reads as 0 and goes to showError with the
                        // msg that Gson parsed.
                        int code = jsonObject.optInt("code");
                        GsonUtils gsonUtils = new GsonUtils();
                        YRTaskDetailResp resp = gsonUtils.fromJson(response, YRTaskDetailResp.class);

                        //更新界面状态
                        if (code == 1) {
                            view.showTaskDetail(resp);
                        } else {
                            view.showError(resp.msg);
                        }

                    }
                }, onError);

        disposables.add(disposable);
    }

    //加载任务详情
    public void loadTaskDetailByIds() {
        // accountDomain and siteCode are read from ModelApplication at call time, so whatever
        // values they hold when this runs are the ones sent.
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
                        // Both detail paths parse to YRTaskDetailResp and call showTaskDetail on
                        // code 1, so the view gets the same type whichever endpoint loadTaskStatus
                        // chose.
                        YRTaskDetailResp resp = gsonUtils.fromJson(response, YRTaskDetailResp.class);

                        //更新界面状态
                        if (code == 1) {
                            view.showTaskDetail(resp);
                        } else {
                            view.showError(resp.msg);
                        }

                    }
                }, onError);

        disposables.add(disposable);
    }



    public void requestDeleteTask() {
        Disposable disposable = api.deleteTask()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ResponseBody>() {
                    @Override
                    public void accept(ResponseBody responseBody) throws Exception {

                        String response = responseBody.string();
                        JSONObject jsonObject = new JSONObject(response);
                        int code = jsonObject.optInt("code");
                        GsonUtils gsonUtils = new GsonUtils();
                        // Only msg is read from the delete reply; the rest of the payload is
                        // ignored.
                        BaseResp resp = gsonUtils.fromJson(response, BaseResp.class);

                        //更新界面状态
                        if (code == 1) {
                            // For the delete request, success goes to onTaskDeleted and failure
                            // to showError. This is the reverse of how msg reaches the view in the
                            // submit methods of YRTaskPresenter.
                            view.onTaskDeleted(resp.msg);
                        } else {
                            view.showError(resp.msg);
                        }

                    }
                }, onError);

        disposables.add(disposable);
    }

    /**
     * Also gets exceptions thrown inside the success consumers, such as invalid JSON, because
     * RxJava routes them to the error handler.
     */
    public Consumer<Throwable> onError = new Consumer<Throwable>() {
        @Override
        public void accept(Throwable throwable) throws Exception {

            view.showError(throwable.toString());

        }
    };

    @Override
    public void onLoadFailure() {

        // Cancels pending detail and delete requests. Any request started afterwards is disposed
        // when it is added.
        disposables.dispose();
    }

    @Override
    public void loadTaskStatus() {
        //load detail

        if("moban".equals(ModelApplication.channelId)){
            loadTaskDetail();
        }else{
            loadTaskDetailByIds();
        }

    }

    @Override
    public void deleteTask() {
        requestDeleteTask ();
    }
}
