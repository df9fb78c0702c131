package com.obdera.yucaischoolphone.education.presenter;

import android.content.Context;

import com.obdera.simplelib.util.NetworkUtil;
import com.obdera.yucaischoolphone.check.api.CheckRequest;
import com.obdera.yucaischoolphone.check.resp.ToDoResp;
import com.obdera.yucaischoolphone.education.bean.ToDoObj;
import com.obdera.yucaischoolphone.education.view.activity.ToDoListContract;
import com.obdera.yucaischoolphone.golessons.util.GsonUtils;

import okhttp3.ResponseBody;

import java.util.List;
import java.util.Random;

import org.json.JSONObject;

public class ToDoPresenter implements ToDoListContract.Presenter {

    private CheckRequest api;
    private Context context;
    private Random random;
    private ToDoListContract.View2 view;

    public ToDoPresenter(ToDoListContract.View2 view, Context context) {
        this.view = view;
        api = new CheckRequest();
        this.context = context;
        this.random = new Random(66);
    }

    @Override
    public void onLoadSuccess() {
        // Offline state only produces a message; the approve and reject paths still send their
        // requests.
        boolean isConnected = NetworkUtil.isNetworkAvailable(context);
        if (!isConnected) {
            view.showMessage("无法联网，请检查手机网络连接。");
        }
    }

    private io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();

    @Override
    public void onLoadFailure() {
        // Cancels requests from both paths, and any handle added after this is disposed as soon as
        // it is added.
        disposables.dispose();
    }

    public io.reactivex.functions.Consumer<Throwable> errorConsumer = new io.reactivex.functions.Consumer<Throwable>() {
        @Override
        public void accept(Throwable e) throws Exception {
            // Both list requests report failures here with the throwable's toString.
            view.showMessage(e.toString());
        }
    };

    @Override
    public void approveToDo(String clsType, String actType, String clsId, String actId) {
        // The four strings are forwarded unchanged to fetchToDoList; no request is sent to approve
        // anything here.
        fetchToDoList(clsType, actType, clsId, actId);
    }

    public void fetchToDoList(String clsType, String actType, String clsId, String actId) {
        // The request is subscribed on the IO scheduler and observed on the main thread, so
        // showToDoList runs on the UI thread.
        io.reactivex.disposables.Disposable adLink = api.queryStudentList(clsType, actType, clsId, actId)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.functions.Consumer<ResponseBody>() {
                    @Override
                    public void accept(ResponseBody body) throws Exception {
                        // The body text is read once and parsed by both JSONObject and Gson.
                        String json = body.string();
                        JSONObject jo = new JSONObject(json);
                        // A missing or non-numeric code reads as 0, so the reply's msg is shown
                        // instead of a list.
                        int code = jo.optInt("code");
                        GsonUtils util = new GsonUtils();
                        ToDoResp resp = util.fromJson(json, ToDoResp.class);
                        if (code == 1) {
                            // The list is passed straight to the view and not kept in the
                            // presenter.
                            List<ToDoObj> toDoList = resp.taskList;
                            view.showToDoList(toDoList);
                        }else {
                            view.showMessage(resp.msg);
                        }
                    }
                }, errorConsumer);
        // Both list requests put their handle into disposables, so a single onLoadFailure covers
        // them.
        disposables.add(adLink);
    }

    @Override
    public void rejectToDo(String clsType, String actType, String clsId, String actId) {
        // This sends the same query as approveToDo; only the view method that receives the result
        // differs.
        fetchFinishedList(clsType, actType, clsId, actId);
    }

    public void fetchFinishedList(String clsType, String actType, String clsId, String actId) {
        // Identical to the request in fetchToDoList, so the two lists differ only if the server
        // answers the same arguments differently.
        io.reactivex.disposables.Disposable adLink = api.queryStudentList(clsType, actType, clsId, actId)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.functions.Consumer<ResponseBody>() {
                    @Override
                    public void accept(ResponseBody body) throws Exception {
                        String json = body.string();
                        JSONObject jo = new JSONObject(json);
                        int code = jo.optInt("code");
                        GsonUtils util = new GsonUtils();
                        ToDoResp resp = util.fromJson(json, ToDoResp.class);
                        if (code == 1) {
                            List<ToDoObj> finishedList = resp.taskList;
                            // The finished list also comes from taskList and goes to
                            // showFinishedList without being stored.
                            view.showFinishedList(finishedList);
                        }else {
                            view.showMessage(resp.msg);
                        }
                    }
                }, errorConsumer);
        disposables.add(adLink);
    }
}
