/*
 * Adds or removes a question from the current user's favorites, first on the server and then in
 * the local ExamQueries store. toggleFavorite picks the direction from local state. collectRemote
 * and cancelFavoriteRemote take their parameters from ExamRequestBuilder, build the URL and queue
 * a RemoveQuestionRequest tagged "submit_fav". Each success callback updates the local store only
 * when the server answers true. A false answer or a network error only shows a toast, so local and
 * remote state change together or not at all.
 */
package com.obdera.yucaischoolphone.exam.api;

import android.content.Context;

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

public class FavoriteManager {

	private Context context;

	/**
	 * One builder per manager, so its constructor-time values are shared by every request this
	 * manager sends.
	 */
	private ExamRequestBuilder examApi;

	public FavoriteManager(Context context) {
		this.context = context;
		examApi = new ExamRequestBuilder(context);
	}

	/**
	 * Writes the favorite locally for the current user, then shows the success toast.
	 */
	public void saveFavorite(String type,String courseId,String questionId) {
		ExamQueries.storeQuestion(courseId,questionId,PageExtra.getUid(),type);
		ToastUtil.show(context,R.string.exam_favorite_success);
	}

	/**
	 * courseId is passed on as the cwId of collectRemote.
	 */
	public void toggleFavorite(final String questionId, final String courseId, String questions) {
		// Exceptions from the local lookup or from building the request are printed and swallowed,
		// so the caller gets no failure signal.
		try{
			if(!ExamQueries.isQuestionStored(questionId,PageExtra.getUid())) {//未收藏则收藏
				collectRemote(questionId,courseId,questions);
			}else {//已收藏则取消收藏
				cancelFavoriteRemote(questionId);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	public void cancelFavoriteRemote(final String mQuestionIds) {
		// The map already carries pkey, so the URL can be built without further signing.
		Map<String, String> favOpera = examApi.buildCancelCollectParams(mQuestionIds);
		String url = StringUtils.buildUrl(BaseConfig.getInstance().getConfig().getProperty("examapi")
				+ BaseConfig.getInstance().getConfig().getProperty("EXAM_CANCEL_QUESTION_COLLECT"), favOpera);
		BaseApplication.getInstance().addToRequestQueue(
				new RemoveQuestionRequest(context, url,
						new Response.Listener<Boolean>() {
							@Override
							public void onResponse(Boolean result) {
								// The local row is removed only after the server confirms.
								if (result) {//在本地数据库中删除
									deleteFavoriteLocal(mQuestionIds);
								} else {
									ToastUtil.showToast(context.getApplicationContext(), "取消收藏失败");
								}
							}
						}, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {
								// 取消收藏失败
								ToastUtil.showToast(context.getApplicationContext(), "取消收藏失败");
							}
						}, "submit_fav"
				)
		);
	}

	/**
	 * Removes the local record for the current user and shows the cancel toast.
	 */
	public void deleteFavoriteLocal(String questionId) {
		ExamQueries.removeStoredQuestion(questionId,PageExtra.getUid());
		ToastUtil.show(context,R.string.exam_faovrite_cancel);
	}

	public void collectRemote(final String questionId, final String cwId, String locationDesc) {
		Map<String,String> param = examApi.buildQuestionLocationParams(
				questionId,cwId,locationDesc);
		String url = StringUtils.buildUrl(BaseConfig.getInstance().getConfig().getProperty("examapi")
				+ BaseConfig.getInstance().getConfig().getProperty("EXAM_QUESTION_COLLECT"), param);
		BaseApplication.getInstance().addToRequestQueue(
				new RemoveQuestionRequest(context,url,
						new Response.Listener<Boolean>() {
					@Override
					public void onResponse(Boolean result) {
						// Saved with type "0", and cwId is stored as the course id.
						if (result) {
							//收藏到本地数据库
							saveFavorite("0", cwId, questionId);
						} else {
							ToastUtil.showToast(context.getApplicationContext(), "收藏失败");
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						ToastUtil.showToast(context.getApplicationContext(), "收藏失败");
					}
				}
				, "submit_fav"
				));

	}
}
