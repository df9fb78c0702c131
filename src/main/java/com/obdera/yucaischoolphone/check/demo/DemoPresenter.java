/*
 * Checks connectivity and runs a sign-info request through CheckRequest, then reports back to
 * DemoContract.View. The request runs on the io scheduler and delivers on the Android main thread,
 * where the response code picks onRequestSucceeded or showMessage. Each subscription goes into one
 * shared CompositeDisposable, and onLoadFailure disposes it.
 */
package com.obdera.yucaischoolphone.check.demo;

import android.content.Context;

import com.obdera.simplelib.util.NetworkUtil;
import com.obdera.yucaischoolphone.check.api.CheckRequest;
import com.obdera.yucaischoolphone.check.resp.BaseResp;
import com.obdera.yucaischoolphone.exam.entity.ExamTeaObj;
import com.obdera.yucaischoolphone.golessons.util.GsonUtils;

import okhttp3.ResponseBody;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONObject;

public class DemoPresenter implements DemoContract.Presenter{

    private DemoContract.View view;
    private CheckRequest repository;
    private Context context;
    /**
     * 试卷列表
     */
    private List<ExamTeaObj> paperList = new ArrayList<>();
    private Random random;



    /**
     * Once disposed it stays disposed, and any later add disposes the new subscription at once.
     * Results of requestPaper calls made after onLoadFailure are therefore never delivered.
     */
    private io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();

    public DemoPresenter(DemoContract.View view, Context context) {
        this.view = view;
        this.repository = new CheckRequest();
        this.context = context;
        this.random = new Random(66);
    }


    /**
     * Runs for network failures and for exceptions thrown while handling a response, such as
     * invalid JSON. The user sees the throwable's toString.
     */
    public Consumer<Throwable> errorHandler = new Consumer<Throwable>() {
        @Override
        public void accept(Throwable arg0) throws Exception {
            view.showMessage(arg0.toString());
        }
    };

    @Override
    public void onLoadSuccess() {

        if(!NetworkUtil.isNetworkAvailable(context)){
            view.showMessage("无法联网，请检查手机网络连接。");
        }
    }

    public void requestPaper() {
        io.reactivex.disposables.Disposable disposable=repository.queryCurrentSignInfo().subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Consumer<ResponseBody>() {
                    @Override
                    public void accept(ResponseBody responseBody) throws Exception {
                        // The body can be read only once, so this one string feeds both the
                        // JSONObject and Gson.
                        String json = responseBody.string();
                        JSONObject jsonObject = new JSONObject(json);
                        // optInt gives 0 when code is missing or not a number, which falls to the
                        // branch that shows the server's msg.
                        int code = jsonObject.optInt("code");
                        GsonUtils utils = new GsonUtils();

                        BaseResp baseResp =  utils.fromJson(json,BaseResp.class);
                        // code 为 1 表示请求成功
                        if (code == 1) {
                            view.onRequestSucceeded();
                        } else {
                            view.showMessage(baseResp.msg);
                        }
                    }
                },errorHandler);
        disposables.add(disposable);
    }



    @Override
    public void onLoadFailure() {
        disposables.dispose();
    }

    @Override
    public void loadData() {
        requestPaper();
    }
}
