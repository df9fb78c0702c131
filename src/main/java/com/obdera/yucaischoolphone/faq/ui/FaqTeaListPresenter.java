package com.obdera.yucaischoolphone.faq.ui;

import android.content.Context;

import com.obdera.simplelib.net.NetworkUtil;
import com.obdera.yucaischoolphone.check.api.CheckRequest;
import com.obdera.yucaischoolphone.check.resp.BaseResp;
import com.obdera.yucaischoolphone.check.resp.FaqTeaPersonResp;
import com.obdera.yucaischoolphone.golessons.util.GsonUtils;
import com.obdera.yucaischoolphone.phone.ui.ModelApplication;

import d.ae;

import java.util.Random;

import org.json.JSONObject;

/**
 * @Description: 请求数据
 */

class FaqTeaListPresenter implements FaqTeaListContract.Presenter{

    private Context context;
    private io.a.b.a_2 disposables = new io.a.b.a_2();
    private FaqTeaListContract.FaqTeaListView view;
    private CheckRequest apiClient;
    private Random random;

    /**
     * Every request failure maps to one generic server-error text. The throwable itself is never
     * shown.
     */
    private io.a.d.d_2<Throwable> errorHandler = new io.a.d.d_2<Throwable>() {
        @Override
        public void a(Throwable e) throws Exception {
            view.parseResult("服务器错误，请稍后重试或刷新页面。");
        }
    };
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
     * Returns early when offline and queries with ModelApplication.studentId. On code 1 the body
     * is parsed into personResp, which is kept on the presenter. The list may be null or empty and
     * is passed on as is.
     */
    public void loadList2(int queryType, final int pageNo, int pageSize, int status) {
        if (!NetworkUtil.isConnected(context)) {
            view.parseResult("无法联网，请检查手机网络连接。");
            return;
        }

        io.a.b.b_2 disposable = apiClient.queryBoardPosts(ModelApplication.studentId, queryType, pageNo, pageSize, status)
                .b(io.a.g.a_2.a())
                .a(io.a.a.b.a_2.a())
                .a(new io.a.d.d_2<ae>() {
                    @Override
                    public void a(ae responseBody) throws Exception {
                        String result = responseBody.g();
                        JSONObject o = new JSONObject(result);
                        int code = o.optInt("code");
                        if (code == 1) {
                            personResp = new GsonUtils().fromJson(result, FaqTeaPersonResp.class);
                            if ((personResp.faqList == null || personResp.faqList.size() == 0)) {
                                view.onListLoaded(personResp.faqList, personResp.totalCnt);
                            } else {
                                view.onListLoaded(personResp.faqList, personResp.totalCnt);
                            }
                        } else {
                            view.parseResult(o.optString("msg"));
                        }
                    }
                }, this.errorHandler);
        disposables.a(disposable);
    }

    /**
     * On code 1, param is reported to onAnswerDeleted. Any other code sends the server msg to
     * parseResult.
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
                            baseResp = new GsonUtils().fromJson(result, BaseResp.class);
                            view.onAnswerDeleted(param);
                        } else {
                            view.parseResult(o.optString("msg"));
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
     * position becomes removeAnswer's first argument and is echoed back on success.
     */
    @Override
    public void deleteAnswer(final int position, int params, int replyId) {
        removeAnswer(position, params, replyId);
    }

    @Override
    public void loadList(final int queryType, int pageNo, int pageSize, int status) {
        if (NetworkUtil.isConnected(context)) {
            loadList2(queryType, pageNo, pageSize, status);
        } else {
            view.parseResult("无法联网，请检查手机网络连接。");
        }
    }

}
