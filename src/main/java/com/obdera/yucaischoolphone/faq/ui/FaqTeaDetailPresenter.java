/*
 * Sends a teacher's question fields and delivers the returned FAQ list with total and unanswered
 * counts to a detail view, and deletes answers on request. Each request subscribes on the io
 * scheduler, observes on the main thread and joins one CompositeDisposable that onLoadFailure
 * disposes. Server codes other than 1 pass the response msg to showError on submit. Stream errors
 * show one fixed message through errorHandler.
 */
package com.obdera.yucaischoolphone.faq.ui;

import android.content.Context;

import com.obdera.yucaischoolphone.check.api.CheckRequest;
import com.obdera.yucaischoolphone.check.resp.BaseResp;
import com.obdera.yucaischoolphone.check.resp.FaqTeaResp;
import com.obdera.yucaischoolphone.golessons.util.GsonUtils;

import okhttp3.ResponseBody;

import java.util.Random;

import org.json.JSONObject;

class FaqTeaDetailPresenter  implements FaqDetailContract.Presenter {

    private Context context;
    private io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();
    private FaqDetailContract.FaqDetailView view;
    private CheckRequest apiClient;
    private Random random;

    /**
     * Shows one fixed server-error message and discards the exception's details.
     */
    private io.reactivex.functions.Consumer<Throwable> errorHandler = new io.reactivex.functions.Consumer<Throwable>() {
        @Override
        public void accept(Throwable e) throws Exception {
            view.showError("服务器错误，请稍后重试或刷新页面。");
        }
    };

    FaqTeaDetailPresenter(FaqDetailContract.FaqDetailView view, Context context) {
        this.view = view;
        apiClient = new CheckRequest();
        this.context = context;
        // The fixed seed makes this Random produce the same sequence on every run.
        random = new Random(66);
    }

    /**
     * Does nothing; requests here start only through submitQuestion or deleteAnswer.
     */
    @Override
    public void onLoadSuccess() {

    }

    /**
     * Sends the question fields. On code 1 the parsed list and both counts go to onLoaded. Any
     * other code sends the server msg to showError.
     */
    @Override
    public void submitQuestion(String subjectId, String unitId, String itemId, String content, String phoneNum) {
        io.reactivex.disposables.Disposable disposable = apiClient.queryTopicList(subjectId, unitId, itemId, content, phoneNum)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.functions.Consumer<ResponseBody>() {
                    @Override
                    public void accept(ResponseBody responseBody) throws Exception {
                        String result = responseBody.string();
                        JSONObject o = new JSONObject(result);
                        int code = o.optInt("code");
                        if (code == 1) {
                            // ResponseBody.string() can be consumed only once, so the stored
                            // result string is used both for the code check and for the Gson
                            // parse.
                            FaqTeaResp teaResp = new GsonUtils().fromJson(result, FaqTeaResp.class);
                            view.onLoaded(teaResp.faqList, teaResp.totalCnt, teaResp.unansweredCnt);
                        } else {
                            view.showError(o.optString("msg"));
                        }
                    }
                }, this.errorHandler);
        disposables.add(disposable);
    }

    /**
     * On code 1, param goes to onAnswerDeleted; other codes produce no view callback, and stream
     * errors go to errorHandler.
     */
    public void removeAnswer(final int param, int replyId, int position) {
        io.reactivex.disposables.Disposable disposable = apiClient.queryFaqReplies(param, replyId, position)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.functions.Consumer<ResponseBody>() {
                    @Override
                    public void accept(ResponseBody responseBody) throws Exception {

                        String result = responseBody.string();
                        JSONObject o = new JSONObject(result);
                        int code = o.optInt("code");
                        if (code == 1) {
                            BaseResp baseResp = new GsonUtils().fromJson(result, BaseResp.class);
                            view.onAnswerDeleted(param);
                        }
                    }
                }, this.errorHandler);
        disposables.add(disposable);
    }

    @Override
    public void onLoadFailure() {
        // Cancels pending requests; later requests added to the disposed composite are cancelled
        // at once.
        disposables.dispose();
    }

    @Override
    public void deleteAnswer(final int position, int params, int replyId) {
        // Forwarded unchanged, so position becomes removeAnswer's param and is reported back
        // through onAnswerDeleted.
        removeAnswer(position, params, replyId);
    }

}
