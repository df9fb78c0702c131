/*
 * Requests the current sign information through CheckRequest on an IO thread and reports the reply
 * to a ListContract.View2 on the main thread. A code of 1 calls onRequestSucceeded, and any other
 * code shows the server message. Every request handle is collected in one CompositeDisposable that
 * onLoadFailure disposes. onLoadSuccess only checks the network and shows a warning when there is
 * none.
 */
package com.obdera.yucaischoolphone.education.presenter;

import android.content.Context;

import com.obdera.simplelib.util.NetworkUtil;
import com.obdera.yucaischoolphone.check.api.CheckRequest;
import com.obdera.yucaischoolphone.check.resp.BaseResp;
import com.obdera.yucaischoolphone.education.view.activity.ListContract;
import com.obdera.yucaischoolphone.exam.entity.ExamTeaObj;
import com.obdera.yucaischoolphone.golessons.util.GsonUtils;

import okhttp3.ResponseBody;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONObject;

/**
 * Presenter whose loadList checks the current sign information and, on success, asks the view to
 * upload its log.
 */
public class ExamTeacherPresenter implements ListContract.Presenter {
    private CheckRequest api;
    private Context context;
    private Random random;

    private ListContract.View2 view;

    private List<ExamTeaObj> examList = new ArrayList<>();

    public ExamTeacherPresenter(ListContract.View2 view, Context context) {
        this.view = view;
        api = new CheckRequest();
        this.context = context;
        this.random = new Random(66);
    }

    @Override
    public void onLoadSuccess() {
        // NetworkUtil is checked with the stored context; with no network a fixed message is shown
        // and nothing else happens.
        boolean isConnected = NetworkUtil.isNetworkAvailable(context);
        if (!isConnected) {
            view.showMessage("无法联网，请检查手机网络连接。");
        }
    }

    /**
     * Holds the handle of each request this presenter starts, so a single dispose call can cancel
     * all of them.
     */
    private io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();

    @Override
    public void onLoadFailure() {
        // After dispose, an RxJava CompositeDisposable disposes any handle added later at once, so
        // requests started after this point are cancelled as soon as they are added.
        disposables.dispose();
    }

    /**
     * Error path shared by each request. Network errors land here, and so do exceptions thrown
     * inside a success consumer, such as a JSONException from a malformed body. Each is shown as
     * the throwable's toString.
     */
    public io.reactivex.functions.Consumer<Throwable> errorConsumer = new io.reactivex.functions.Consumer<Throwable>() {
        @Override
        public void accept(Throwable e) throws Exception {
            view.showMessage(e.toString());
        }
    };

    /**
     * This is public, so it can be called outside loadList. Each call sends a fresh request and
     * does not cancel an earlier one.
     */
    public void fetchSignInfo() {
        // The request is subscribed on the IO scheduler and observed on the Android main thread,
        // so the consumer below can call the view directly.
        io.reactivex.disposables.Disposable adLink = api.queryCurrentSignInfo()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.functions.Consumer<ResponseBody>() {
                    @Override
                    public void accept(ResponseBody body) throws Exception {
                        // The body is read once into json, which is then parsed twice: by
                        // JSONObject for the code and by Gson for the message.
                        String json = body.string();
                        JSONObject jo = new JSONObject(json);
                        // optInt returns 0 when code is absent or not numeric. For example
                        // {"code":1} calls onRequestSucceeded, while {"code":2} or a reply with no
                        // code shows resp.msg.
                        int code = jo.optInt("code");
                        GsonUtils util = new GsonUtils();
                        BaseResp resp = util.fromJson(json, BaseResp.class);
                        if (code == 1) {
                            view.onRequestSucceeded();
                        } else {
                            view.showMessage(resp.msg);
                        }
                    }
                }, errorConsumer);
        // The handle is added to disposables, so onLoadFailure reaches this request too.
        disposables.add(adLink);
    }

    @Override
    public void loadList() {
        // Each call starts one more request through fetchSignInfo.
        fetchSignInfo();
    }
}
