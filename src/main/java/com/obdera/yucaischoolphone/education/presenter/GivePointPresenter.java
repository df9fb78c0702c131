/*
 * Fetches a task's point detail by tacheId and submits a user's score for a task, passing each
 * reply to a GivePointDetailContract.View2. Both paths share one shape: a CheckRequest call is
 * subscribed on an IO thread, and a consumer on the main thread reads the body. It takes the code
 * with JSONObject and the typed reply with Gson, then picks a view method by whether code is 1.
 * Both requests add their handles to a single CompositeDisposable, so onLoadFailure cancels detail
 * and score requests alike.
 */
package com.obdera.yucaischoolphone.education.presenter;

import android.content.Context;

import com.obdera.simplelib.util.NetworkUtil;
import com.obdera.yucaischoolphone.check.api.CheckRequest;
import com.obdera.yucaischoolphone.check.resp.BaseResp;
import com.obdera.yucaischoolphone.check.resp.GivePointDetailResp;
import com.obdera.yucaischoolphone.education.view.activity.GivePointDetailContract;
import com.obdera.yucaischoolphone.golessons.util.GsonUtils;

import okhttp3.ResponseBody;

import java.util.Random;

import org.json.JSONObject;

/**
 * Presenter for one task's point detail and for submitting a score. Every server reply goes to the
 * view, and failures and messages go through showMessage.
 */
public class GivePointPresenter implements GivePointDetailContract.Presenter {

    private CheckRequest api;
    private Context context;
    private Random random;

    private GivePointDetailContract.View2 view;
    public GivePointPresenter(GivePointDetailContract.View2 view, Context context) {
        this.view = view;
        api = new CheckRequest();
        this.context = context;
        this.random = new Random(66);
    }

    /**
     * This only reports a missing connection through showMessage. It returns nothing and does not
     * block any later request.
     */
    @Override
    public void onLoadSuccess() {
        boolean isConnected = NetworkUtil.isNetworkAvailable(context);
        if (!isConnected) {
            view.showMessage("无法联网，请检查手机网络连接。");
        }
    }

    /**
     * One container for the handles of both the detail request and the score request.
     */
    private io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();

    @Override
    public void onLoadFailure() {
        // After this, the container disposes any newly added handle at once, so detail or score
        // requests started later are cancelled as they are added.
        disposables.dispose();
    }

    /**
     * Single error handler shared by the detail and score requests; malformed JSON thrown inside a
     * success consumer also arrives here.
     */
    public io.reactivex.functions.Consumer<Throwable> errorConsumer = new io.reactivex.functions.Consumer<Throwable>() {
        @Override
        public void accept(Throwable e) throws Exception {
            view.showMessage(e.toString());
        }
    };

    @Override
    public void loadGivePointDetail(String tacheId) {
        fetchPointDetail(tacheId);
    }

    public void fetchPointDetail(String tacheId) {
        // The tacheId is passed to queryTaskByUser unchanged; it is not checked for null or empty
        // here.
        io.reactivex.disposables.Disposable adLink = api.queryTaskByUser(tacheId)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.functions.Consumer<ResponseBody>() {
                    @Override
                    public void accept(ResponseBody body) throws Exception {
                        // The body can be read only once, so its text is kept and parsed twice.
                        String json = body.string();
                        JSONObject jo = new JSONObject(json);
                        // optInt yields 0 for a missing code, so such a reply is treated as a
                        // failure.
                        int code = jo.optInt("code");
                        GsonUtils util = new GsonUtils();
                        GivePointDetailResp resp = util.fromJson(json, GivePointDetailResp.class);
                        // For code 1 the whole parsed reply goes to the view; a reply with code 0
                        // shows only its msg instead.
                        if (code == 1) {
                            view.showGivePointDetail(resp);
                        }else {
                            view.showMessage(resp.msg);
                        }
                    }
                }, errorConsumer);
        // Every request handle goes into disposables, which is the only object onLoadFailure acts
        // on.
        disposables.add(adLink);
    }

    @Override
    public void submitGivePoint(String userId, String tacheId, String score) {
        postScore(userId, tacheId, score);
    }

    /**
     * Each call sends a new submitTaskScore request with the three strings as given. Calls are not
     * merged or cancelled, so two calls send two submissions.
     */
    public void postScore(String userId, String tacheId, String score) {
        io.reactivex.disposables.Disposable adLink = api.submitTaskScore(userId, tacheId, score)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.functions.Consumer<ResponseBody>() {
                    @Override
                    public void accept(ResponseBody body) throws Exception {
                        String json = body.string();
                        JSONObject jo = new JSONObject(json);
                        int code = jo.optInt("code");
                        GsonUtils util = new GsonUtils();
                        BaseResp resp = util.fromJson(json, BaseResp.class);
                        // Code 1 passes the server's msg to showError, and any other code passes
                        // it to showMessage; both branches use the msg parsed into BaseResp.
                        if (code == 1) {
                            view.showError(resp.msg);
                        }else {
                            view.showMessage(resp.msg);
                        }
                    }
                }, errorConsumer);
        disposables.add(adLink);
    }
}
