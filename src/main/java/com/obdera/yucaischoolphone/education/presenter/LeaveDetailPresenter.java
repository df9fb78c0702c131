/*
 * Loads one leave record and shows it on a LeaveDetailContract.View2. fetchLeaveDetail subscribes
 * to queryStuLeave on an IO thread and parses the reply on the main thread. When code is 1 it
 * passes the whole JiaTiaoDetailResp to showDetail; otherwise it passes the reply's msg to
 * showMessage. Transport and parsing errors go through errorConsumer, and onLoadFailure disposes
 * the CompositeDisposable that holds every request handle.
 */
package com.obdera.yucaischoolphone.education.presenter;

import android.content.Context;

import com.obdera.simplelib.util.NetworkUtil;
import com.obdera.yucaischoolphone.check.api.CheckRequest;
import com.obdera.yucaischoolphone.check.resp.JiaTiaoDetailResp;
import com.obdera.yucaischoolphone.education.view.activity.LeaveDetailContract;
import com.obdera.yucaischoolphone.golessons.util.GsonUtils;

import okhttp3.ResponseBody;

import java.util.Random;

import org.json.JSONObject;

/**
 * Presenter for a leave detail page. loadDetail passes no id, and queryStuLeave is called with no
 * argument.
 */
public class LeaveDetailPresenter implements LeaveDetailContract.Presenter {

    private CheckRequest api;
    private Context context;
    private Random random;

    private LeaveDetailContract.View2 view;
    public LeaveDetailPresenter(LeaveDetailContract.View2 view, Context context) {
        this.view = view;
        api = new CheckRequest();
        this.context = context;
        this.random = new Random(66);
    }

    @Override
    public void onLoadSuccess() {
        // Only a warning is shown when offline; nothing is blocked or retried.
        boolean isConnected = NetworkUtil.isNetworkAvailable(context);
        if (!isConnected) {
            view.showMessage("无法联网，请检查手机网络连接。");
        }
    }

    private io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();

    @Override
    public void onLoadFailure() {
        // Once disposed, the container cancels any handle added later, so calls to loadDetail
        // after this are cancelled at once.
        disposables.dispose();
    }

    public io.reactivex.functions.Consumer<Throwable> errorConsumer = new io.reactivex.functions.Consumer<Throwable>() {
        @Override
        public void accept(Throwable e) throws Exception {
            // Shows the throwable's toString, which covers a JSONException raised inside the
            // success consumer.
            view.showMessage(e.toString());
        }
    };

    @Override
    public void loadDetail() {
        fetchLeaveDetail();
    }

    public void fetchLeaveDetail() {
        // The request is built fresh on each call, so repeated loadDetail calls run in parallel
        // and each reply reaches the view.
        io.reactivex.disposables.Disposable adLink = api.queryStuLeave()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.functions.Consumer<ResponseBody>() {
                    @Override
                    public void accept(ResponseBody body) throws Exception {
                        String json = body.string();
                        JSONObject jo = new JSONObject(json);
                        // optInt returns 0 for a missing or non-numeric code, which leads to
                        // showMessage.
                        int code = jo.optInt("code");
                        GsonUtils util = new GsonUtils();
                        // The same body text is parsed a second time by Gson into the typed reply
                        // that the view receives.
                        JiaTiaoDetailResp resp = util.fromJson(json, JiaTiaoDetailResp.class);
                        if (code == 1) {
                            view.showDetail(resp);
                        }else {
                            view.showMessage(resp.msg);
                        }
                    }
                }, errorConsumer);
        // The handle is kept in disposables so onLoadFailure reaches this request.
        disposables.add(adLink);
    }
}
