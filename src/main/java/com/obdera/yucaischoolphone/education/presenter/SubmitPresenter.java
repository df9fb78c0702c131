/*
 * Presenter that sends one action with a version through CheckRequest.submitActSign and reports
 * the outcome to an ActionContract.View2. performAction checks connectivity first and subscribes
 * only when the device is online. The subscription is kept in a CompositeDisposable that
 * onLoadFailure disposes.
 */
package com.obdera.yucaischoolphone.education.presenter;

import android.content.Context;

import com.obdera.simplelib.util.NetworkUtil;
import com.obdera.yucaischoolphone.check.api.CheckRequest;
import com.obdera.yucaischoolphone.education.view.activity.ActionContract;

import okhttp3.ResponseBody;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.Random;

import org.json.JSONObject;

public class SubmitPresenter implements ActionContract.Presenter {
    private CheckRequest api;
    private Context context;
    private io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();
    private ActionContract.View2 view;
    private Random random;

    public SubmitPresenter(ActionContract.View2 view, Context context) {
        this.view = view;
        this.api = new CheckRequest();
        this.context = context;
        random = new Random(66);
    }

    /**
     * Does nothing; for this presenter the connectivity check happens in performAction.
     */
    @Override
    public void onLoadSuccess() {

    }

    @Override
    public void performAction(String action, String version) {
        // When offline, the request is never made and the view gets showError instead.
        if (!NetworkUtil.isNetworkAvailable(context)) {
            view.showError("无法联网，请检查手机网络连接。");
        } else {
            Disposable disposable = api.submitActSign(action, version)
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<ResponseBody>() {
                        @Override
                        public void accept(ResponseBody responseBody) throws Exception {

                            String response = responseBody.string();
                            JSONObject jsonObject = new JSONObject(response);
                            // msg is read straight from the JSONObject, so a missing msg becomes
                            // an empty string rather than null. A missing or non-numeric code
                            // reads as 0 and counts as failure.
                            int code = jsonObject.optInt("code");
                            String msg = jsonObject.optString("msg");
                            //更新界面状态
                            if (code == 1) {
                                view.onActionSuccess(msg);
                            } else {
                                view.showError(msg);
                            }

                        }
                    }, onError);

            disposables.add(disposable);
        }

    }


    /**
     * Every failure, including a parse error thrown in the success consumer, becomes one fixed
     * server-error text, so exception details never reach the view.
     */
    private Consumer<Throwable> onError = new Consumer<Throwable>() {
        @Override
        public void accept(Throwable throwable) throws Exception {

            view.showError("服务器错误，请稍后重试或刷新页面。");

        }
    };

    @Override
    public void onLoadFailure() {

        // After this, a later performAction still subscribes, but its subscription is disposed as
        // soon as it is added.
        disposables.dispose();
    }

}
