/*
 * Drives a homework-point screen in two steps. fetchClassList asks queryActivity for the classes
 * of ModelApplication.accountDomain and shows them. fetchHomeworkPoints asks queryClassTask for
 * one class's homework list and shows it. Both requests run on an IO thread, deliver on the main
 * thread and store their handles in one CompositeDisposable cleared by onLoadFailure. The class
 * reply is parsed with fastjson and judged by its own isOk, while the points reply is judged by a
 * numeric code read with JSONObject and typed with Gson.
 */
package com.obdera.yucaischoolphone.education.presenter;

import android.content.Context;

import com.obdera.simplelib.util.NetworkUtil;
import com.obdera.yucaischoolphone.check.api.CheckRequest;
import com.obdera.yucaischoolphone.check.resp.HomeworkPointListResp;
import com.obdera.yucaischoolphone.education.bean.HomeworkPointListObj;
import com.obdera.yucaischoolphone.education.bean.StudentClassInfo;
import com.obdera.yucaischoolphone.education.view.activity.HomeworkPointListContract;
import com.obdera.yucaischoolphone.golessons.util.GsonUtils;
import com.obdera.yucaischoolphone.phone.ui.ModelApplication;

import okhttp3.ResponseBody;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONObject;

/**
 * Presenter for a class's homework points. loadHomeworkPoints fetches only the class list, and points
 * are fetched for one class through loadClassList.
 */
public class HomeworkPointPresenter implements HomeworkPointListContract.Presenter {

    private CheckRequest api;
    private Context context;
    private Random random;

    private HomeworkPointListContract.View2 view;

    /**
     * Replaced by each successful points reply, never appended to, so it holds the list from the
     * latest reply.
     */
    private List<HomeworkPointListObj> homeworkPoints = new ArrayList<>();
    private List<StudentClassInfo.ClassListInfo> classes = new ArrayList<>();

    public HomeworkPointPresenter(HomeworkPointListContract.View2 view, Context context) {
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
        // Cancels both kinds of pending request; handles added afterwards are disposed
        // immediately.
        disposables.dispose();
    }

    public io.reactivex.functions.Consumer<Throwable> errorConsumer = new io.reactivex.functions.Consumer<Throwable>() {
        @Override
        public void accept(Throwable e) throws Exception {
            // Shared by both requests, so class-list and point failures look alike to the view.
            view.showMessage(e.toString());
        }
    };

    @Override
    public void loadClassList(String classId) {
        fetchHomeworkPoints(classId);
    }

    /**
     * Each call sends one queryClassTask request for classId. With overlapping calls, replies
     * reach the view in arrival order, and the last one handled sets homeworkPoints.
     */
    public void fetchHomeworkPoints(String classId) {
        io.reactivex.disposables.Disposable adLink = api.queryClassTask(classId)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.functions.Consumer<ResponseBody>() {
                    @Override
                    public void accept(ResponseBody body) throws Exception {
                        // The body text is read once and reused by both parsers below.
                        String json = body.string();
                        JSONObject jo = new JSONObject(json);
                        // optInt gives 0 for an absent or non-numeric code, so such replies show
                        // resp.msg.
                        int code = jo.optInt("code");
                        GsonUtils util = new GsonUtils();
                        HomeworkPointListResp resp = util.fromJson(json, HomeworkPointListResp.class);
                        if (code == 1) {
                            // The field takes the reply's list itself, so the view and the
                            // presenter hold the same list object.
                            homeworkPoints = resp.homeWorkList;
                            view.showHomeworkPoints(homeworkPoints);
                        } else {
                            view.showMessage(resp.msg);
                        }
                    }
                }, errorConsumer);
        disposables.add(adLink);
    }

    public void fetchClassList() {
        // The account domain is read from the static ModelApplication field at the moment the
        // request is built.
        io.reactivex.disposables.Disposable adLink = api.queryActivity(ModelApplication.accountDomain)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.functions.Consumer<ResponseBody>() {
                    @Override
                    public void accept(ResponseBody body) throws Exception {
                        String json = body.string();
                        // This reply is parsed with fastjson into StudentClassInfo instead of
                        // Gson, and success is decided by its isOk rather than by a code read
                        // here.
                        StudentClassInfo info = com.alibaba.fastjson.JSON.parseObject(json, StudentClassInfo.class);
                        if (info.isOk()) {
                            view.showClassList(info.getClassList());
                        } else {
                            view.showMessage(info.getMsg());
                        }
                    }
                }, errorConsumer);
        // Both requests in this class add their handle to disposables, so one onLoadFailure covers
        // them.
        disposables.add(adLink);
    }

    @Override
    public void loadHomeworkPoints() {
        fetchClassList();
    }
}
