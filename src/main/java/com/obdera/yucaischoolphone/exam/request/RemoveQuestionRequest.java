/*
 * A Volley POST request whose reply body decides a Boolean result: true when code is 1, false
 * otherwise. Code 101 starts a token refresh, and when that succeeds the ErrorQuestion list is
 * resubmitted through HomeworkRequestBuilder.submitErrorQuestions. Other codes show a toast chosen
 * by type and log the msg field. deliverResponse passes the result to the optional listener
 * through notifyResult.
 */
package com.obdera.yucaischoolphone.exam.request;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.obdera.frame.log.LogUtil;
import com.obdera.yucaischoolphone.phone.util.ToastUtil;
import com.obdera.yucaischoolphone.exam.entity.ErrorQuestion;
import com.obdera.yucaischoolphone.homework.util.HomeworkRequestBuilder;
import com.obdera.yucaischoolphone.phone.login.TokenManager;

import java.util.List;

import org.json.JSONObject;

public class RemoveQuestionRequest extends Request {

    /**
     * Set only by the first constructor; when it is null, a token refresh after code 101 resubmits
     * nothing.
     */
    List<ErrorQuestion> questions;
    private Response.Listener<Boolean> listener;
    private Context context;
    private String cwareId;
    /**
     * Selects the failure toast: "submit_error" and "submit_fav" each have their own text, and any
     * other value shows none.
     */
    private String type;

    @Override
    protected void deliverResponse(Object response) {
        this.notifyResult((Boolean) response);
    }

    public RemoveQuestionRequest(String cwareId, List<ErrorQuestion> questions, Context context, String url,
                                 Response.Listener<Boolean> listener, Response.ErrorListener errorListener, String type) {
        super(Request.Method.POST, url, errorListener);
        this.listener = listener;
        this.context = context;
        this.questions = questions;
        this.cwareId = cwareId;
        this.type = type;

    }

    /**
     * Leaves questions and cwareId null, so a request built this way never resubmits after a token
     * refresh.
     */
    public RemoveQuestionRequest(Context context, String url,
                                 Response.Listener<Boolean> listener, Response.ErrorListener errorListener, String type) {
        super(Request.Method.POST, url, errorListener);
        this.listener = listener;
        this.context = context;
        this.type = type;
    }

    @Override
    protected Response<Boolean> parseNetworkResponse(NetworkResponse response) {
        try {
            String result = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers));


            LogUtil.d("RemoveQuestionRequest", result);

            // An empty body skips every check and yields false.
            if (!TextUtils.isEmpty(result)) {

                JSONObject json = new JSONObject(result);
                int code = json.optInt("code");

                if (code == 1) {
                    return Response
                            .success(true,
                                    HttpHeaderParser
                                            .parseCacheHeaders(response));

                } else if (code == 101) {
                    // The token callback does the resubmission; this request itself still returns
                    // false, and onFail does nothing.
                    TokenManager tokenManager = new TokenManager();
                    tokenManager.setCallback(new TokenManager.TokenCallback() {
                        @Override
                        public void onSuccess() {
                            if (questions != null) {
                                new HomeworkRequestBuilder(context).submitErrorQuestions(questions, cwareId);
                            }
                        }

                        @Override
                        public void onFail() {

                        }
                    });
                    tokenManager.requestToken();

                } else {
                    if ("submit_error".equals(type)) {
                        ToastUtil.show(context, "提交错题失败");
                    } else if ("submit_fav".equals(type)) {
                        ToastUtil.show(context, "收藏失败");
                    }
                    LogUtil.e("RemoveQuestionRequest", json.optString("msg"));
                }
            }
        } catch (Exception e) {
            // Malformed JSON is only printed and also yields false.
            e.printStackTrace();
        }

        return Response
                .success(false,
                        HttpHeaderParser
                                .parseCacheHeaders(response));

    }


    protected void notifyResult(Boolean isSuccess) {

        // The listener may be null, in which case the result is dropped.
        if (listener != null) {
            listener.onResponse(isSuccess);
        }
    }

}
