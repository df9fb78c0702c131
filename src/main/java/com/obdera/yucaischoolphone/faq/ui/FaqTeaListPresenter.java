/*
 * Loads pages of a student's FAQ board posts and deletes answers for a teacher list view. loadList
 * checks connectivity and then calls queryList, which sends ModelApplication.studentId with the
 * type, page and status. It parses code-1 responses into personResp and passes the list with its
 * total to onListLoaded. Failures go to onError either as the server msg or as one fixed message.
 * Every subscription joins a CompositeDisposable disposed by onLoadFailure.
 */
package com.obdera.yucaischoolphone.faq.ui;

import android.content.Context;

import com.obdera.simplelib.util.NetworkUtil;
import com.obdera.yucaischoolphone.check.api.CheckRequest;
import com.obdera.yucaischoolphone.check.resp.BaseResp;
import com.obdera.yucaischoolphone.check.resp.FaqTeaPersonResp;
import com.obdera.yucaischoolphone.golessons.util.GsonUtils;
import com.obdera.yucaischoolphone.phone.ui.ModelApplication;

import okhttp3.ResponseBody;

import java.util.Random;

import org.json.JSONObject;

/**
 * @Description: 请求数据
 */

class FaqTeaListPresenter implements FaqTeaListContract.Presenter{

    private Context context;
    private io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();
    private FaqTeaListContract.FaqTeaListView view;
    private CheckRequest apiClient;
    private Random random;

    /**
     * Replaces any stream error with one fixed server-error message.
     */
    private io.reactivex.functions.Consumer<Throwable> errorHandler = new io.reactivex.functions.Consumer<Throwable>() {
        @Override
        public void accept(Throwable e) throws Exception {
            view.onError("服务器错误，请稍后重试或刷新页面。");
        }
    };
    /**
     * Hold the last parsed list and delete responses; each successful call overwrites them.
     */
    FaqTeaPersonResp personResp;
    BaseResp baseResp;

    FaqTeaListPresenter(FaqTeaListContract.FaqTeaListView view, Context context) {
        this.view = view;
        apiClient = new CheckRequest();
        this.context = context;
        random = new Random(66);
    }


    @Override
    public void onLoadSuccess() {

    }

    /**
     * Can be called directly, skipping loadList; it repeats the network check itself and returns
     * early with onError when offline.
     */
    public void queryList(int queryType, final int pageNo, int pageSize, int status) {
        if (!NetworkUtil.isNetworkAvailable(context)) {
            view.onError("无法联网，请检查手机网络连接。");
            return;
        }

        // ModelApplication.studentId is read each time a page is requested, so the current value
        // at call time is sent.
        io.reactivex.disposables.Disposable disposable = apiClient.queryBoardPosts(ModelApplication.studentId, queryType, pageNo, pageSize, status)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.functions.Consumer<ResponseBody>() {
                    @Override
                    public void accept(ResponseBody responseBody) throws Exception {
                        String result = responseBody.string();
                        JSONObject o = new JSONObject(result);
                        int code = o.optInt("code");
                        if (code == 1) {
                            personResp = new GsonUtils().fromJson(result, FaqTeaPersonResp.class);
                            // Both branches pass the list as parsed, so a null or empty faqList
                            // still reaches onListLoaded and the view has to handle it.
                            if ((personResp.faqList == null || personResp.faqList.size() == 0)) {
                                view.onListLoaded(personResp.faqList, personResp.totalCnt);
                            } else {
                                view.onListLoaded(personResp.faqList, personResp.totalCnt);
                            }
                        } else {
                            view.onError(o.optString("msg"));
                        }
                    }
                }, this.errorHandler);
        disposables.add(disposable);
    }

    /**
     * On code 1, param is reported to onAnswerDeleted. Any other code sends the server msg to
     * onError.
     */
    public void removeAnswer(final int param, int replyId, int position) {
        // Stream errors here go to the shared errorHandler, not to the server msg path.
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
                            baseResp = new GsonUtils().fromJson(result, BaseResp.class);
                            view.onAnswerDeleted(param);
                        } else {
                            view.onError(o.optString("msg"));
                        }
                    }
                }, this.errorHandler);
        disposables.add(disposable);
    }

    @Override
    public void onLoadFailure() {
        // Cancels pending requests; anything subscribed afterwards is disposed as soon as it is
        // added.
        disposables.dispose();
    }

    @Override
    public void deleteAnswer(final int position, int params, int replyId) {
        // Forwarded unchanged, so position becomes removeAnswer's param and is what
        // onAnswerDeleted receives.
        removeAnswer(position, params, replyId);
    }

    @Override
    public void loadList(final int queryType, int pageNo, int pageSize, int status) {
        // Offline, onError gets the no-network message and no request is made.
        if (NetworkUtil.isNetworkAvailable(context)) {
            queryList(queryType, pageNo, pageSize, status);
        } else {
            view.onError("无法联网，请检查手机网络连接。");
        }
    }

}
