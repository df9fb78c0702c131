/*
 * Serves a score list screen through a PointListContract.View2 with two requests. refreshPointList
 * fetches the score group and shows its user list together with scoreType and isScore.
 * loadPointList(type) sends submitScoreList for a type and reports the server message. Both
 * requests run on an IO thread, handle replies on the main thread, read the code with JSONObject
 * and the typed reply with Gson, and add their handles to one CompositeDisposable disposed by
 * onLoadFailure.
 */
package com.obdera.yucaischoolphone.education.presenter;

import android.content.Context;

import com.obdera.simplelib.util.NetworkUtil;
import com.obdera.yucaischoolphone.check.api.CheckRequest;
import com.obdera.yucaischoolphone.check.resp.BaseResp;
import com.obdera.yucaischoolphone.check.resp.ListPointResp;
import com.obdera.yucaischoolphone.education.bean.ListPointObj;
import com.obdera.yucaischoolphone.education.view.activity.PointListContract;
import com.obdera.yucaischoolphone.golessons.util.GsonUtils;

import okhttp3.ResponseBody;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONObject;

public class ScorePresenter implements PointListContract.Presenter {

    private CheckRequest api;
    private Context context;
    private Random random;

    private PointListContract.View2 view;

    /**
     * Replaced by userList on each successful group reply; it is not merged with earlier replies.
     */
    private List<ListPointObj> points = new ArrayList<>();

    public ScorePresenter(PointListContract.View2 view, Context context) {
        this.view = view;
        api = new CheckRequest();
        this.context = context;
        this.random = new Random(66);
    }

    @Override
    public void onLoadSuccess() {
        boolean isConnected = NetworkUtil.isNetworkAvailable(context);
        if (!isConnected) {
            view.showMessage("无法联网，请检查手机网络连接。");
        }
    }

    private io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();

    @Override
    public void onLoadFailure() {
        // Cancels both the list and submit requests; anything added afterwards is disposed
        // immediately.
        disposables.dispose();
    }

    public io.reactivex.functions.Consumer<Throwable> errorConsumer = new io.reactivex.functions.Consumer<Throwable>() {
        @Override
        public void accept(Throwable e) throws Exception {
            // Shared by both requests, including exceptions thrown while parsing a reply.
            view.showMessage(e.toString());
        }
    };

    @Override
    public void refreshPointList() {
        fetchPointList();
    }

    public void fetchPointList() {
        // queryScoreGroup takes no argument, so every refresh asks for the same group from the
        // server's point of view.
        io.reactivex.disposables.Disposable adLink = api.queryScoreGroup()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.functions.Consumer<ResponseBody>() {
                    @Override
                    public void accept(ResponseBody body) throws Exception {
                        String json = body.string();
                        JSONObject jo = new JSONObject(json);
                        // optInt treats a missing or non-numeric code as 0, sending the reply to
                        // showMessage.
                        int code = jo.optInt("code");
                        GsonUtils util = new GsonUtils();
                        ListPointResp resp = util.fromJson(json, ListPointResp.class);
                        if (code == 1) {
                            points = resp.userList;
                            // The view receives three values from the same reply: the user list,
                            // scoreType and isScore.
                            view.showPointList(points, resp.scoreType, resp.isScore);
                        }else {
                            view.showMessage(resp.msg);
                        }
                    }
                }, errorConsumer);
        disposables.add(adLink);
    }

    @Override
    public void loadPointList(String type) {
        // Despite its name, this method sends submitScoreList with type and shows only the
        // server's msg; it does not update points.
        io.reactivex.disposables.Disposable adLink = api.submitScoreList(type)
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
                        if (code == 1) {
                            // Code 1 passes msg to showError, and any other code passes it to
                            // showMessage.
                            view.showError(resp.msg);
                        }else {
                            view.showMessage(resp.msg);
                        }

                    }
                }, errorConsumer);
        disposables.add(adLink);
    }
}
