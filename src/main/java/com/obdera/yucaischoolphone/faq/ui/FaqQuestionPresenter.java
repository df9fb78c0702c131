/*
 * Loads one FAQ item, and first its question when needed, then uploads media and submits or
 * deletes answers on behalf of a question view. Each request runs on the io scheduler and delivers
 * results on the Android main thread. Results are kept in questionBean and itemBean, which the
 * view reads through the getters after onItemLoaded. All subscriptions share one
 * CompositeDisposable that onLoadFailure disposes.
 */
package com.obdera.yucaischoolphone.faq.ui;

import android.content.Context;
import android.text.TextUtils;

import com.obdera.simplelib.util.NetworkUtil;
import com.obdera.yucaischoolphone.check.api.CheckRequest;
import com.obdera.yucaischoolphone.check.resp.BaseResp;
import com.obdera.yucaischoolphone.faq.audio.FaqUploadHelper;
import com.obdera.yucaischoolphone.golessons.util.GsonUtils;
import com.obdera.yucaischoolphone.phone.entity.PageExtra;
import com.obdera.yucaischoolphone.second.faq.repository.FaqApi;
import com.obdera.yucaischoolphone.second.module.FaqItemBean;
import com.obdera.yucaischoolphone.second.module.FaqQuestionBean;

import okhttp3.ResponseBody;

import java.util.List;

import org.json.JSONObject;

public class FaqQuestionPresenter implements FaqQuestionContract.Presenter {

    private FaqQuestionContract.FaqQuestionView view;
    private String questionType, subjectId, unitId, itemId;
    private String questionId;
    private String parentId;
    private Context context;
    /**
     * After onLoadFailure disposes this, RxJava disposes any subscription added later at once, so
     * requests started after that point deliver nothing.
     */
    private io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();
    private FaqApi faqApi;
    private FaqQuestionBean questionBean;
    private FaqItemBean itemBean;
    private CheckRequest checkApi;
    /**
     * Reset to an empty string on each successful item load.
     */
    private String pendingText;

    /**
     * Shared handler used only by removeAnswer; it shows the exception's toString as a toast.
     */
    private io.reactivex.functions.Consumer<Throwable> errorHandler = new io.reactivex.functions.Consumer<Throwable>() {
        @Override
        public void accept(Throwable throwable) throws Exception {
            view.showToast(throwable.toString());
        }
    };

    public FaqQuestionPresenter(FaqQuestionContract.FaqQuestionView view, Context context, String questionId, String parentId, String subjectId, String unitId, String itemId, String questionType) {
        this.view = view;
        this.context = context;
        this.subjectId = subjectId;
        this.unitId = unitId;
        faqApi = new FaqApi();
        checkApi = new CheckRequest();
        this.questionId = questionId;
        this.parentId = parentId;
        this.itemId = itemId;
        this.questionType = questionType;
    }

    @Override
    public void onLoadSuccess() {
        if (NetworkUtil.isNetworkAvailable(context)) {
            // Example: questionId "12" with type "0" runs loadQuestion and then loadItem; type "1"
            // or an empty questionId goes straight to loadItem.
            if (TextUtils.isEmpty(questionId) || !"0".equals(questionType)) {
                loadItem();
            } else {
                loadQuestion();
            }
        } else {
            view.showToast("无法联网，请检查手机网络连接。");
        }
    }

    @Override
    public void onLoadFailure() {
        // Cancels in-flight requests, and because the composite stays disposed, any request
        // started afterwards is cancelled as soon as it is added.
        disposables.dispose();
    }

    /**
     * 加载问题（出题数据）
     */
    private void loadQuestion() {
        io.reactivex.disposables.Disposable disposable = faqApi.getFaqQuestion(questionId)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.functions.Consumer<FaqQuestionBean>() {
                    @Override
                    public void accept(FaqQuestionBean faqQuestionEntity) throws Exception {
                        // Code is compared as the string "1" here, while loadItem compares an int.
                        // Success chains into loadItem, so onItemLoaded fires only after both
                        // requests succeed.
                        if (faqQuestionEntity.getCode().equals("1")) {
                            questionBean = faqQuestionEntity;
                            loadItem();
                        } else {
                            view.showToast(faqQuestionEntity.getMsg());
                        }
                    }
                }, new io.reactivex.functions.Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        view.showToast(throwable.toString());
                    }
                });
        disposables.add(disposable);
    }

    /**
     * 加载数据
     */
    private void loadItem() {
        // PageExtra.getUid() is read at the moment the request is built, not when the presenter is
        // constructed.
        io.reactivex.disposables.Disposable disposable = faqApi.getFaqItems(itemId, parentId, subjectId, unitId, PageExtra.getUid())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.functions.Consumer<FaqItemBean>() {
                    @Override
                    public void accept(FaqItemBean faqItemEntity) throws Exception {
                        // Only code 1 stores the bean and notifies the view; any other code shows
                        // the server msg and leaves the previous itemBean in place.
                        if (faqItemEntity.getCode() == 1) {
                            itemBean = faqItemEntity;
                            pendingText = "";
                            view.onItemLoaded();
                        } else {
                            view.showToast(faqItemEntity.getMsg());
                        }
                    }
                }, new io.reactivex.functions.Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        view.showToast(throwable.toString());
                    }
                });
        disposables.add(disposable);
    }

    /**
     * The response body is read once as a string and parsed with JSONObject to check the code;
     * param is both the first request argument and the value reported to onAnswerDeleted.
     */
    public void removeAnswer(final int param, int replyId, int position) {
        io.reactivex.disposables.Disposable disposable = checkApi.queryFaqReplies(param, replyId, position)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.functions.Consumer<ResponseBody>() {
                    @Override
                    public void accept(ResponseBody responseBody) throws Exception {

                        String result = responseBody.string();
                        JSONObject o = new JSONObject(result);
                        int code = o.optInt("code");
                        // For codes other than 1, no view callback runs; stream errors go to
                        // errorHandler.
                        if (code == 1) {
                            BaseResp baseResp = new GsonUtils().fromJson(result, BaseResp.class);
                            view.onAnswerDeleted(param);
                        }
                    }
                }, this.errorHandler);
        disposables.add(disposable);
    }

    /**
     * Null until a loadItem call succeeds.
     */
    @Override
    public FaqItemBean getItemBean() {
        return itemBean;
    }

    /**
     * Set only on the path where loadQuestion runs and gets code "1"; otherwise it stays null.
     */
    @Override
    public FaqQuestionBean getQuestionBean() {
        return questionBean;
    }

    /**
     * 上传  Resource 语音、图片
     */
    @Override
    public void uploadResources(final String localMediaUrl, final String audioDura, List<String> paths, final String type) {

        // localMediaUrl is not part of the request; only paths and type go to the upload helper.
        io.reactivex.disposables.Disposable disposable = FaqUploadHelper.uploadMedia(paths, type)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.functions.Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        // Runs once per emitted string, prefixing audioDura with no separator:
                        // audioDura "15" and s "a.mp3" give "15a.mp3".
                        view.onUploaded(audioDura + s);
                    }
                }, new io.reactivex.functions.Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        view.onUploadFailed("上传资源失败" + throwable.getMessage());
                    }
                });
        disposables.add(disposable);
    }

    /**
     * 学生回答问题
     */
    @Override
    public void submitAnswer(final String params, final String content) {
        // The parameters arrive as (params, content) and are passed to submitFaqAnswer in that
        // order.
        io.reactivex.disposables.Disposable disposable = checkApi.submitFaqAnswer(params, content)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.functions.Consumer<ResponseBody>() {
                    @Override
                    public void accept(ResponseBody responseBody) throws Exception {
                        String result = responseBody.string();
                        JSONObject jsonObject = new JSONObject(result);
                        int code = jsonObject.optInt("code");
                        String message = jsonObject.optString("msg");
                        // Code 1 means success; any other code passes the server msg to
                        // onSubmitFailed, and stream errors pass throwable.toString() to it.
                        if (code == 1) {
                            view.onAnswerSubmitted();
                        } else {
                            view.onSubmitFailed(message);
                        }
                    }
                }, new io.reactivex.functions.Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        view.onSubmitFailed(throwable.toString());
                    }
                });
        disposables.add(disposable);
    }

    @Override
    public void deleteAnswer(final int position, int params, int replyId) {
        // Arguments are forwarded in the same order, so position becomes removeAnswer's param. It
        // is then sent as the first queryFaqReplies argument and reported back through
        // onAnswerDeleted.
        removeAnswer(position, params, replyId);
    }

}
