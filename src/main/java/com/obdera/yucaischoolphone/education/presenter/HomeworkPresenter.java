/*
 * Loads the homework list of one activity and shows it on a HomeworkListContract.View2.
 * loadHomework hands the actId to fetchHomework, which calls queryActTask on an IO thread and
 * handles the reply on the main thread. Code 1 stores and shows homeWorkList, and any other code
 * shows the server message. Failures go to errorConsumer, and onLoadFailure disposes the shared
 * CompositeDisposable that holds every request handle.
 */
package com.obdera.yucaischoolphone.education.presenter;

import android.content.Context;

import com.obdera.simplelib.util.NetworkUtil;
import com.obdera.yucaischoolphone.check.api.CheckRequest;
import com.obdera.yucaischoolphone.check.resp.JiaoZuoYeResp;
import com.obdera.yucaischoolphone.education.bean.JiaoZuoYeObj;
import com.obdera.yucaischoolphone.education.view.activity.HomeworkListContract;
import com.obdera.yucaischoolphone.golessons.util.GsonUtils;

import okhttp3.ResponseBody;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONObject;

public class HomeworkPresenter implements HomeworkListContract.Presenter {

    private CheckRequest api;
    private Context context;
    private Random random;

    private HomeworkListContract.View2 view;

    /**
     * Starts empty and is replaced by the list from each successful reply, not merged with it.
     */
    private List<JiaoZuoYeObj> homeworks = new ArrayList<>();

    public HomeworkPresenter(HomeworkListContract.View2 view, Context context) {
        this.view = view;
        api = new CheckRequest();
        this.context = context;
        this.random = new Random(66);
    }

    @Override
    public void onLoadSuccess() {
        // A missing network only produces a message; requests can still be started afterwards.
        boolean isConnected = NetworkUtil.isNetworkAvailable(context);
        if (!isConnected) {
            view.showMessage("无法联网，请检查手机网络连接。");
        }
    }

    private io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();

    @Override
    public void onLoadFailure() {
        // Handles added after this call are disposed as soon as they are added, so later loads are
        // cancelled.
        disposables.dispose();
    }

    public io.reactivex.functions.Consumer<Throwable> errorConsumer = new io.reactivex.functions.Consumer<Throwable>() {
        @Override
        public void accept(Throwable e) throws Exception {
            view.showMessage(e.toString());
        }
    };

    @Override
    public void loadHomework(String actId) {
        fetchHomework(actId);
    }

    public void fetchHomework(String actId) {
        // actId goes to queryActTask unchanged; each call starts a separate request.
        io.reactivex.disposables.Disposable adLink = api.queryActTask(actId)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.functions.Consumer<ResponseBody>() {
                    @Override
                    public void accept(ResponseBody body) throws Exception {
                        // The body is consumed once, and its text feeds both JSONObject and Gson.
                        String json = body.string();
                        JSONObject jo = new JSONObject(json);
                        // A reply without a numeric code reads as 0 and is handled as a failure.
                        int code = jo.optInt("code");
                        GsonUtils util = new GsonUtils();
                        JiaoZuoYeResp resp = util.fromJson(json, JiaoZuoYeResp.class);
                        if (code == 1) {
                            // The reply's list object itself is stored and passed to showHomework.
                            homeworks = resp.homeWorkList;
                            view.showHomework(homeworks);
                        }else {
                            view.showMessage(resp.msg);
                        }
                    }
                }, errorConsumer);
        // The handle is added to disposables, the only object onLoadFailure acts on.
        disposables.add(adLink);
    }
}
