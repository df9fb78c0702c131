/*
 * Loads a task-score detail for the user id held by PageExtra and hands it to a
 * GivePointSummaryContract.View2. loadDetail starts fetchPointDetail, which calls queryTaskByUser
 * on an IO thread and reads the reply on the main thread. When code is 1 it sends the parsed
 * GivePointDetailResp to showDetail; otherwise it sends the reply's msg to showMessage. Request
 * handles collect in one CompositeDisposable that onLoadFailure disposes, and errors from the
 * request or from parsing go to errorConsumer.
 */
package com.obdera.yucaischoolphone.education.presenter;

import android.content.Context;

import com.obdera.simplelib.util.NetworkUtil;
import com.obdera.yucaischoolphone.check.api.CheckRequest;
import com.obdera.yucaischoolphone.check.resp.GivePointDetailResp;
import com.obdera.yucaischoolphone.education.view.activity.GivePointSummaryContract;
import com.obdera.yucaischoolphone.golessons.util.GsonUtils;
import com.obdera.yucaischoolphone.phone.entity.PageExtra;

import okhttp3.ResponseBody;

import java.util.Random;

import org.json.JSONObject;

public class GivePointDetailPresenter implements GivePointSummaryContract.Presenter {

    private CheckRequest api;
    private Context context;
    private Random random;

    private GivePointSummaryContract.View2 view;
    public GivePointDetailPresenter(GivePointSummaryContract.View2 view, Context context) {
        this.view = view;
        api = new CheckRequest();
        this.context = context;
        this.random = new Random(66);
    }

    @Override
    public void onLoadSuccess() {
        // This only warns through showMessage when there is no network; it does not stop a later
        // request.
        boolean isConnected = NetworkUtil.isNetworkAvailable(context);
        if (!isConnected) {
            view.showMessage("无法联网，请检查手机网络连接。");
        }
    }

    private io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();

    @Override
    public void onLoadFailure() {
        // Pending requests are cancelled, and any handle added after this is disposed as soon as
        // it is added.
        disposables.dispose();
    }

    public io.reactivex.functions.Consumer<Throwable> errorConsumer = new io.reactivex.functions.Consumer<Throwable>() {
        @Override
        public void accept(Throwable e) throws Exception {
            // Any failure is shown as the throwable's toString, including an exception thrown
            // while parsing in the success consumer.
            view.showMessage(e.toString());
        }
    };

    @Override
    public void loadDetail() {
        fetchPointDetail();
    }

    public void fetchPointDetail() {
        // The uid is read from PageExtra when the request is built and is not stored here, so each
        // request uses whatever uid is current at that moment.
        io.reactivex.disposables.Disposable adLink = api.queryTaskByUser(PageExtra.getUid())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.functions.Consumer<ResponseBody>() {
                    @Override
                    public void accept(ResponseBody body) throws Exception {
                        String json = body.string();
                        JSONObject jo = new JSONObject(json);
                        // A missing or non-numeric code reads as 0 through optInt and takes the
                        // showMessage branch.
                        int code = jo.optInt("code");
                        GsonUtils util = new GsonUtils();
                        GivePointDetailResp resp = util.fromJson(json, GivePointDetailResp.class);
                        if (code == 1) {
                            view.showDetail(resp);
                        }else {
                            view.showMessage(resp.msg);
                        }
                    }
                }, errorConsumer);
        // The handle is kept in disposables so onLoadFailure covers this request.
        disposables.add(adLink);
    }
}
