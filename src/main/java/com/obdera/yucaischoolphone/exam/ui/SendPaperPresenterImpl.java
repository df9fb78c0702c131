/*
 * Sends an exam paper's settings to the server in three ways: it creates a paper task, updates an
 * existing one, or verifies a paper by its details. Each path checks the network, sends a
 * CheckRequest call on the IO scheduler and handles the reply on the main thread. A JSON code of 1
 * leads to the matching success callback, and any other code leads to a failure message or
 * callback. Paper settings are taken once in the constructor and reused by every request.
 * Subscriptions share one CompositeDisposable, which onLoadFailure disposes.
 */
package com.obdera.yucaischoolphone.exam.ui;

import android.content.Context;

import com.obdera.simplelib.util.NetworkUtil;
import com.obdera.yucaischoolphone.check.api.CheckRequest;
import com.obdera.yucaischoolphone.phone.ui.ModelApplication;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.Random;

import okhttp3.ResponseBody;

import org.json.JSONObject;

class SendPaperPresenterImpl implements ExamSendContract.SendPaperPresenter {

    private ExamSendContract.SendPaperView view;
    private CheckRequest api;
    private CompositeDisposable disposables;
    private Context context;
    private String courseId;
    private String paperName;
    private String startTime;
    private String endTime;
    private String duration;
    private String remark;
    private String paperRecordId;
    private Random random;

    /**
     * The eight-argument form leaves paperRecordId and random at null, so createPaperTask receives
     * a null record id.
     */
    SendPaperPresenterImpl(ExamSendContract.SendPaperView view, Context context, String courseId, String paperName, String startTime, String endTime,
                           String duration, String remark) {
        disposables = new CompositeDisposable();
        this.view = view;
        api = new CheckRequest();
        this.context = context;
        this.courseId = courseId;
        this.paperName = paperName;
        this.startTime = startTime;
        this.endTime = endTime;
        this.duration = duration;
        this.remark = remark;

    }

    /**
     * The nine-argument form also stores paperRecordId, the key that publishPaper passes first to
     * updatePaperTask.
     */
    SendPaperPresenterImpl(ExamSendContract.SendPaperView view, Context context, String courseId, String paperName, String startTime, String endTime,
                           String duration, String remark, String paperRecordId) {
        disposables = new CompositeDisposable();
        this.view = view;
        api = new CheckRequest();
        this.context = context;
        this.courseId = courseId;
        this.paperName = paperName;
        this.startTime = startTime;
        this.endTime = endTime;
        this.duration = duration;
        this.remark = remark;
        this.paperRecordId = paperRecordId;
        random = new Random(66);
    }

    @Override
    public void onLoadSuccess() {
        // With no network, only the message is shown and no request is sent.
        if (!NetworkUtil.isNetworkAvailable(context)) {
            view.showMessage("无法联网，请检查手机网络连接。");
            return;
        }
        // This sends the stored form fields together with paperRecordId and
        // ModelApplication.studentId.
        Disposable subscription = api.createPaperTask(courseId, paperName, startTime, endTime, duration, remark,paperRecordId,ModelApplication.studentId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ResponseBody>() {
                    @Override
                    public void accept(ResponseBody responseBody) throws Exception {
                        String data = responseBody.string();
                        JSONObject jsonObject = new JSONObject(data);
                        // Only a code of exactly 1 counts as success. A reply such as {"code":0}
                        // shows the failure message instead.
                        int code = jsonObject.optInt("code");
                        if (code == 1) {
                            view.onPublishSuccess();
                        } else {
                            view.showMessage("发布失败");
                        }
                    }
                }, errorHandler);
        // The subscription is kept so that onLoadFailure can cancel it.
        disposables.add(subscription);
    }

    @Override
    public void onLoadFailure() {
        // This cancels all outstanding create, update and verify requests at once.
        disposables.dispose();
    }

    @Override
    public void publishPaper() {
        // This updates an existing record and needs paperRecordId. Its reply is handled the same
        // way as in onLoadSuccess.
        if (!NetworkUtil.isNetworkAvailable(context)) {
            view.showMessage("无法联网，请检查手机网络连接。");
            return;
        }
        // The argument order differs from createPaperTask: the record id comes first, and no
        // student id is sent.
        Disposable subscription = api.updatePaperTask(paperRecordId,courseId, paperName, startTime, endTime, duration, remark)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ResponseBody>() {
                    @Override
                    public void accept(ResponseBody responseBody) throws Exception {
                        String data = responseBody.string();
                        JSONObject jsonObject = new JSONObject(data);
                        int code = jsonObject.optInt("code");
                        if (code == 1) {
                            view.onPublishSuccess();
                        } else {
                            view.showMessage("发布失败");
                        }
                    }
                }, errorHandler);
        disposables.add(subscription);
    }

    @Override
    public void verifyCode(String paperName, String paperId, String loginName, String key) {
        if (!NetworkUtil.isNetworkAvailable(context)) {
            view.showMessage("无法联网，请检查手机网络连接。");
            return;
        }
        // The call receives paperId before paperName, the reverse of this method's parameter
        // order.
        Disposable subscription = api.queryPaperDetail(paperId, paperName, loginName, key)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ResponseBody>() {
                    @Override
                    public void accept(ResponseBody responseBody) throws Exception {
                        String data = responseBody.string();
                        JSONObject jsonObject = new JSONObject(data);
                        int code = jsonObject.optInt("code");
                        if (code == 1) {
                            view.onVerifySuccess();
                        }else{
                            // Any code other than 1 calls onVerifyFailure rather than showMessage.
                            // Transport or parse errors go to errorHandler, so in that case
                            // neither verify callback runs.
                            view.onVerifyFailure();
                        }
                    }
                }, errorHandler);
        disposables.add(subscription);
    }

    /**
     * This is shared by all three requests and shows one generic server-error message for any
     * failure.
     */
    private Consumer<Throwable> errorHandler = new Consumer<Throwable>() {
        @Override
        public void accept(Throwable throwable) throws Exception {
            view.showMessage("服务器错误，请稍后重试或刷新页面。");
        }
    };


}
