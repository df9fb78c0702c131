/*
 * Presenter that reloads a task's detail through CheckRequest.queryActivityTask and hands it to a
 * TaskContract.TaskCallback. onTaskUpdated starts the reload. The request runs on the io
 * scheduler, its reply is handled on the main thread, and it is kept in a CompositeDisposable that
 * onLoadFailure disposes.
 */
package com.obdera.yucaischoolphone.education.presenter;

import android.content.Context;

import com.obdera.simplelib.util.NetworkUtil;
import com.obdera.yucaischoolphone.check.api.CheckRequest;
import com.obdera.yucaischoolphone.check.resp.YRTaskDetailResp;
import com.obdera.yucaischoolphone.education.view.activity.TaskContract;
import com.obdera.yucaischoolphone.golessons.util.GsonUtils;
import com.obdera.yucaischoolphone.phone.ui.ModelApplication;

import okhttp3.ResponseBody;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.Random;

import org.json.JSONObject;

public class YRTaskDetailPresenter implements TaskContract.TaskView{
    private CheckRequest api;
    private Context context;
    private io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();
    private TaskContract.TaskCallback view;
    private Random random;

    public YRTaskDetailPresenter(TaskContract.TaskCallback view, Context context) {
        this.view = view;
        this.api = new CheckRequest();
        this.context = context;
        random = new Random(66);
    }

    @Override
    public void onLoadSuccess() {
        // This only warns; the reload is not blocked when offline.
        if (!NetworkUtil.isNetworkAvailable(context)) {
            view.showMessage("无法联网，请检查手机网络连接。");
        }
    }

    //加载任务详情
    public void loadTaskDetailByIds() {
        // accountDomain and siteCode are read from ModelApplication each time the reload runs, so
        // any change to them takes effect on the next onTaskUpdated.
        Disposable disposable = api.queryActivityTask(ModelApplication.accountDomain, ModelApplication.siteCode)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ResponseBody>() {
                    @Override
                    public void accept(ResponseBody responseBody) throws Exception {

                        String response = responseBody.string();
                        JSONObject jsonObject = new JSONObject(response);
                        // A missing or non-numeric "code" becomes 0, so the callback gets
                        // showMessage instead of onDetailLoaded.
                        int code = jsonObject.optInt("code");
                        GsonUtils gsonUtils = new GsonUtils();
                        // code comes from the JSONObject but msg from the Gson object, so the same
                        // body is parsed twice.
                        YRTaskDetailResp resp = gsonUtils.fromJson(response, YRTaskDetailResp.class);

                        //更新界面状态
                        if (code == 1) {
                            view.onDetailLoaded(resp);
                        } else {
                            view.showMessage(resp.msg);
                        }

                    }
                }, onError);

        disposables.add(disposable);
    }

    public Consumer<Throwable> onError = new Consumer<Throwable>() {
        @Override
        public void accept(Throwable throwable) throws Exception {

            // Also receives exceptions thrown in the success consumer, such as invalid JSON, and
            // shows their toString through showMessage.
            view.showMessage(throwable.toString());

        }
    };

    @Override
    public void onLoadFailure() {

        // Cancels a pending reload. Later reloads are disposed as soon as they are added.
        disposables.dispose();
    }


    @Override
    public void onTaskUpdated() {
        loadTaskDetailByIds();
    }


}
