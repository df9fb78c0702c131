/*
 * Toggles whether a question is a favorite for the current user, keeping a local record and a
 * TextView in step with the server. toggleFavorite checks the local store through ExamQueries: an
 * unstored question goes to addFavoriteRemote, a stored one to removeFavoriteRemote. Each builds a
 * URL from configured properties and sends a RemoveQuestionRequest tagged "submit_fav" whose
 * listener yields a Boolean. Only on true does it call the matching local method to update the
 * store, icon, label and toast. False or a Volley error shows a failure toast.
 */
package com.obdera.yucaischoolphone.exam.api;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obdera.baseui.activity.BaseApplication;
import com.obdera.frame.extra.BaseConfig;
import com.obdera.frame.util.StringUtils;
import com.obdera.yucaischoolphone.phone.util.ToastUtil;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.exam.dao.ExamQueries;
import com.obdera.yucaischoolphone.exam.request.RemoveQuestionRequest;
import com.obdera.yucaischoolphone.phone.entity.PageExtra;

import java.util.Map;

public class FavoriteToggler {
    /**
     * Built from the same context; supplies the query parameters for both requests.
     */
    private ExamRequestBuilder requestBuilder;
    private Context context;

    public FavoriteToggler(Context context) {
        this.context = context;
        requestBuilder = new ExamRequestBuilder(context);
    }

    /**
     * Writes the stored-question row, then switches the label to offer cancelling. Its argument
     * order (flag, paper id, question id) differs from addFavoriteRemote's.
     */
    public void addFavoriteLocal(String isFavorite, String paperId, String quesId, TextView tvFavorite) {
        ExamQueries.storeQuestion(paperId, quesId, PageExtra.getUid(), isFavorite);
        Drawable drawable = context.getResources().getDrawable(R.drawable.exam_fav_select_normal);
        tvFavorite.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        tvFavorite.setText("取消收藏");
        ToastUtil.showToast(context, R.string.exam_favorite_success);
    }


    /**
     * The direction is chosen from local data only; any exception from the lookup is printed and
     * no request is sent.
     */
    public void toggleFavorite(final String questionId, final String paperId, final String subjectId, final TextView tvFavorite) {
        try {
            if (!ExamQueries.isQuestionStored(questionId, PageExtra.getUid())) {
                // 网络收藏
                addFavoriteRemote(questionId, paperId, subjectId, tvFavorite);

            } else {
                // 取消网络收藏
                removeFavoriteRemote(questionId, tvFavorite);
            }
        } catch (Exception e) {
            e.printStackTrace();

        }

    }

    public void removeFavoriteRemote(final String questionId, final TextView tvFavorite) {
        Map<String, String> params = requestBuilder.buildCancelCollectParams(questionId);
        // The URL is the examapi base followed by the cancel endpoint property, passed with params
        // to StringUtils.buildUrl.
        String url = StringUtils.buildUrl((BaseConfig.getInstance().getConfig().getProperty("examapi") + BaseConfig
                .getInstance().getConfig().getProperty("EXAM_CANCEL_QUESTION_COLLECT")), params);
        Response.Listener<Boolean> listener = new Response.Listener<Boolean>() {
            @Override
            public void onResponse(Boolean isSuccess) {
                // The local row and label change only after the server reports success.
                if (isSuccess) {
                    removeFavoriteLocal(questionId, tvFavorite);
                } else {
                    ToastUtil.showToast(context.getApplicationContext(), "取消收藏失败");
                }
            }
        };
        RemoveQuestionRequest request = new RemoveQuestionRequest(context, url, listener, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtil.showToast(context.getApplicationContext(), "取消收藏失败");
            }
        }, "submit_fav");
        BaseApplication.getRequestQueue().add(request);
    }


    /**
     * Mirrors addFavoriteLocal: deletes the user's row for this question, then restores the
     * unselected icon and the collect label.
     */
    public void removeFavoriteLocal(String questionId, TextView tvFavorite) {
        ExamQueries.removeStoredQuestion(questionId, PageExtra.getUid());
        Drawable drawable = context.getResources().getDrawable(R.drawable.exam_fav_unselect_normal);
        tvFavorite.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        tvFavorite.setText("收藏");
        ToastUtil.showToast(context, R.string.exam_faovrite_cancel);
    }

    public void addFavoriteRemote(final String questionId, final String paperId, final String subjectId, final TextView tvFavorite) {
        // subjectId is used only in the request parameters; paperId also goes into the local row.
        String url = StringUtils.buildUrl((BaseConfig.getInstance().getConfig().getProperty("examapi") + BaseConfig
                .getInstance().getConfig().getProperty("EXAM_QUESTION_COLLECT")), requestBuilder
                .buildQuestionLocationParams(questionId, paperId, subjectId));
        Response.Listener<Boolean> listener = new Response.Listener<Boolean>() {

            @Override
            public void onResponse(Boolean isSuccess) {
                if (isSuccess) {
                    // Passes "0" as the flag stored with the new favorite.
                    addFavoriteLocal("0", paperId, questionId, tvFavorite);
                } else {
                    ToastUtil.showToast(context.getApplicationContext(), "收藏失败");
                }
            }
        };

        // Collecting uses the same request class and "submit_fav" tag as cancelling.
        RemoveQuestionRequest request = new RemoveQuestionRequest(context, url, listener, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtil.showToast(context.getApplicationContext(), "收藏失败");
            }
        }, "submit_fav");
        BaseApplication.getRequestQueue().add(request);
    }
}
