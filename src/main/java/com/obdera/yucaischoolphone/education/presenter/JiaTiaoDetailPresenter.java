/*
 * Presenter for a leave screen that fetches leave details, submits leave requests and checks leave
 * status through CheckRequest, then passes the results to a LeaveApprovalContract.View2. Each
 * request runs on the io scheduler and its reply is handled on the main thread. Every subscription
 * is kept in one CompositeDisposable, so onLoadFailure can cancel all pending calls at once. The
 * contract methods loadDetail, refreshDetail and submitLeaveRequest hand off to the public worker
 * methods, and all three requests share the onError consumer.
 */
package com.obdera.yucaischoolphone.education.presenter;

import android.content.Context;

import com.obdera.simplelib.util.NetworkUtil;
import com.obdera.yucaischoolphone.check.api.CheckRequest;
import com.obdera.yucaischoolphone.check.resp.BaseResp;
import com.obdera.yucaischoolphone.check.resp.JiaTiaoDetailResp;
import com.obdera.yucaischoolphone.education.view.activity.LeaveApprovalContract;
import com.obdera.yucaischoolphone.golessons.util.GsonUtils;

import okhttp3.ResponseBody;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.Random;

import org.json.JSONObject;

public class JiaTiaoDetailPresenter implements LeaveApprovalContract.Presenter {

    private CheckRequest api;
    private Context context;
    /**
     * Holds each request's subscription. Once onLoadFailure disposes it, anything added later is
     * disposed on add, so requests issued after that point are cancelled immediately.
     */
    private io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();
    private LeaveApprovalContract.View2 view;
    private Random random;

    public JiaTiaoDetailPresenter(LeaveApprovalContract.View2 view, Context context) {
        this.view = view;
        this.api = new CheckRequest();
        this.context = context;
        random = new Random(66);
    }

    @Override
    public void onLoadSuccess() {
        // This only warns. It neither starts nor blocks a request, so loads still go out while
        // offline.
        if (!NetworkUtil.isNetworkAvailable(context)) {
            view.showMessage("无法联网，请检查手机网络连接。");
        }
    }

    //请假状态
    public void loadJiaTiaoDetail() {
        // subscribeOn moves the HTTP call onto the io pool and observeOn delivers the body on the
        // main thread, which lets the consumer call the view directly.
        Disposable disposable = api.queryStuLeave()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ResponseBody>() {
                    @Override
                    public void accept(ResponseBody responseBody) throws Exception {

                        // string() consumes the body, so the text is kept in one variable and
                        // parsed twice: JSONObject reads code, and Gson maps the whole payload to
                        // the response type.
                        String response = responseBody.string();
                        JSONObject jsonObject = new JSONObject(response);
                        // optInt returns 0 when code is absent or not numeric, which selects
                        // showMessage. For example, {"code":1,...} shows the detail, while
                        // {"code":0,"msg":"x"} shows x.
                        int code = jsonObject.optInt("code");
                        GsonUtils gsonUtils = new GsonUtils();
                        JiaTiaoDetailResp resp = gsonUtils.fromJson(response, JiaTiaoDetailResp.class);

                        //更新界面状态
                        if (code == 1) {
                            view.showDetail(resp);
                        } else {
                            view.showMessage(resp.msg);
                        }

                    }
                }, onError);

        disposables.add(disposable);
    }


    //提交请假申请
    public void submitJiaTiao(String startTime, String endTime, String reason, String leaveType, String durationType) {
        Disposable disposable = api.submitLeaveRequest(startTime, endTime, reason, leaveType, durationType)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ResponseBody>() {
                    @Override
                    public void accept(ResponseBody responseBody) throws Exception {

                        String response = responseBody.string();
                        JSONObject jsonObject = new JSONObject(response);
                        int code = jsonObject.optInt("code");
                        GsonUtils gsonUtils = new GsonUtils();
                        // Only msg is read from this reply, and both branches pass it to
                        // showError, so success and failure text reach the view through the same
                        // call.
                        BaseResp resp = gsonUtils.fromJson(response, BaseResp.class);

                        //更新界面状态
                        if (code == 1) {
                            view.showError(resp.msg);
                        } else {
                            view.showError(resp.msg);
                        }

                    }
                }, onError);

        disposables.add(disposable);
    }

    public void loadJiaTiaoStatus() {
        // Backs refreshDetail. The reply is read only as a BaseResp, so msg is the only thing that
        // reaches the view: through showError on code 1 and showMessage otherwise.
        Disposable disposable = api.queryActLeave()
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
                            view.showError(resp.msg);
                        } else {
                            view.showMessage(resp.msg);
                        }

                    }
                }, onError);

        disposables.add(disposable);
    }

    /**
     * Shared by all three requests. RxJava also routes exceptions thrown inside a success
     * consumer, such as invalid JSON, to this handler, so the view sees the exception's toString.
     */
    public Consumer<Throwable> onError = new Consumer<Throwable>() {
        @Override
        public void accept(Throwable throwable) throws Exception {

            view.showMessage(throwable.toString());

        }
    };

    @Override
    public void onLoadFailure() {

        // Cancels every in-flight request so no callback reaches a finished view. Later requests
        // on this presenter are disposed as soon as they are added.
        disposables.dispose();
    }

    @Override
    public void loadDetail() {
        //load detail
        loadJiaTiaoDetail();
    }

    @Override
    public void refreshDetail() {
        loadJiaTiaoStatus();
    }

    @Override
    public void submitLeaveRequest(String startTime, String endTime, String reason, String leaveType, String durationType) {
        submitJiaTiao(startTime, endTime, reason, leaveType, durationType);
    }

}
