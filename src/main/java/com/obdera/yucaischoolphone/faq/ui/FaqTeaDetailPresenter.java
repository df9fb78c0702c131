package com.obdera.yucaischoolphone.faq.ui;

import android.content.Context;

import com.obdera.yucaischoolphone.check.api.CheckRequest;
import com.obdera.yucaischoolphone.check.resp.BaseResp;
import com.obdera.yucaischoolphone.check.resp.FaqTeaResp;
import com.obdera.yucaischoolphone.golessons.util.GsonUtils;

import d.ae;

import java.util.Random;

import org.json.JSONObject;

/**
 * Presenter for FaqDetailView. Failures from either request show the same generic server-error
 * text.
 */
class FaqTeaDetailPresenter  implements FaqDetailContract.Presenter {

    private Context context;
    private io.a.b.a_2 disposables = new io.a.b.a_2();
    private FaqDetailContract.FaqDetailView view;
    private CheckRequest apiClient;
    private Random random;

    private io.a.d.d_2<Throwable> errorHandler = new io.a.d.d_2<Throwable>() {
        @Override
        public void a(Throwable e) throws Exception {
            view.parseResult("服务器错误，请稍后重试或刷新页面。");
        }
    };

    FaqTeaDetailPresenter(FaqDetailContract.FaqDetailView view, Context context) {
        this.view = view;
        apiClient = new CheckRequest();
        this.context = context;
        random = new Random(66);
    }

    @Override
    public void onLoadSuccess() {

    }

    /**
     * Sends the question fields. On code 1 the parsed list and both counts go to onLoaded. Any
     * other code sends the server msg to parseResult.
     */
    @Override
    public void submitQuestion(String subjectId, String unitId, String itemId, String content, String phoneNum) {
        io.a.b.b_2 disposable = apiClient.queryTopicList(subjectId, unitId, itemId, content, phoneNum)
                .b(io.a.g.a_2.a())
                .a(io.a.a.b.a_2.a())
                .a(new io.a.d.d_2<ae>() {
                    @Override
                    public void a(ae responseBody) throws Exception {
                        String result = responseBody.g();
                        JSONObject o = new JSONObject(result);
                        int code = o.optInt("code");
                        if (code == 1) {
                            FaqTeaResp teaResp = new GsonUtils().fromJson(result, FaqTeaResp.class);
                            view.onLoaded(teaResp.faqList, teaResp.totalCnt, teaResp.unansweredCnt);
                        } else {
                            view.parseResult(o.optString("msg"));
                        }
                    }
                }, this.errorHandler);
        disposables.a(disposable);
    }

    /**
     * param is sent first and reported to onAnswerDeleted. Only code 1 reaches the view.
     */
    public void removeAnswer(final int param, int replyId, int position) {
        io.a.b.b_2 disposable = apiClient.queryFaqReplies(param, replyId, position)
                .b(io.a.g.a_2.a())
                .a(io.a.a.b.a_2.a())
                .a(new io.a.d.d_2<ae>() {
                    @Override
                    public void a(ae responseBody) throws Exception {

                        String result = responseBody.g();
                        JSONObject o = new JSONObject(result);
                        int code = o.optInt("code");
                        if (code == 1) {
                            BaseResp baseResp = new GsonUtils().fromJson(result, BaseResp.class);
                            view.onAnswerDeleted(param);
                        }
                    }
                }, this.errorHandler);
        disposables.a(disposable);
    }

    @Override
    public void onLoadFailure() {
        disposables.a();
    }

    /**
     * position becomes removeAnswer's first argument, so it is the value echoed back on success.
     */
    @Override
    public void deleteAnswer(final int position, int params, int replyId) {
        removeAnswer(position, params, replyId);
    }

}
