/*
 * Sends one request to the URL that FaqQuestionApi builds for a question's read status, and only
 * logs what comes back. A JSON body whose code is "1" logs success, any other code logs the
 * server's msg, and a network error logs a fixed error line. Nothing is reported to the caller.
 */
package com.obdera.yucaischoolphone.faq.request;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.obdera.baseui.activity.BaseApplication;
import com.obdera.frame.log.LogUtil;
import com.obdera.yucaischoolphone.faq.audio.FaqQuestionApi;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 更新问答
 * 
 */
public class FaqUpdater {

	/** 发送更新问答的请求 **/
	public static void updateFaq(Context context, String questionId) {
		String updateUrl = FaqQuestionApi.getInstance(context).updateReadStatus(questionId);
		StringRequest request = new StringRequest(updateUrl, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					JSONObject jsonObject = new JSONObject(response);
					// A reply that is not JSON, or that lacks code, or that lacks msg when the
					// code differs, throws JSONException, which is only printed.
					if ("1".equals(jsonObject.getString("code"))) {
						LogUtil.d("updataFaq", "suss");
					} else {
						LogUtil.d("updataFaq", jsonObject.getString("msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				LogUtil.e("updataFaq", "updata FAQ error");
			}
		});
		BaseApplication.getInstance().addToRequestQueue(request, "updataFaq");
	}
}
