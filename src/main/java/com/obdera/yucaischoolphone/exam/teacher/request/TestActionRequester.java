/*
 * Sends a single push, forward or delete request for a classroom test scene, chosen by mode "1",
 * "2" or "3". requestAction checks connectivity, shows a loading dialog, builds the URL through
 * ExamRequestBuilder and queues the request on the application's Volley queue. The response
 * handler closes the dialog. When the server's code is "1" it calls the ActionCallback method that
 * matches the mode; otherwise it shows the server's msg. The listener is optional and must be set
 * before a response arrives for results to reach it.
 */
package com.obdera.yucaischoolphone.exam.teacher.request;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.obdera.baseui.activity.BaseApplication;
import com.obdera.frame.extra.LoadingDialog;
import com.obdera.frame.util.NetworkUtils;
import com.obdera.yucaischoolphone.phone.util.ToastUtil;
import com.obdera.yucaischoolphone.exam.api.ExamRequestBuilder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 课堂测试，对测试单独进行的一些操作：推送，转发，删除
 */
public class TestActionRequester {
	/**
	 * Optional; when it is null a successful response is still consumed, but no callback fires.
	 */
	private ActionCallback listener;
	private Context context;
	private ExamRequestBuilder urlBuilder;

	public void setListener(ActionCallback listener) {
		this.listener = listener;
	}

	public TestActionRequester(Context context) {
		this.context = context;
		urlBuilder = new ExamRequestBuilder(context);
	}

	public void requestAction(final String mode, final String sceneId,
			String targetId, final String sceneName) {
		if (NetworkUtils.isNetworkAvailable(context)) {
			String dialogTip = "";
			// Any other mode leaves the dialog text empty and still sends the request.
			switch (mode) {
			case "1":
				dialogTip = "正在推送...";
				break;
			case "2":
				dialogTip = "正在转发...";
				break;
			case "3":
				dialogTip = "正在删除...";
				break;
			}
			LoadingDialog.show(context, dialogTip);
			// The mode, scene id and target id all go into the URL, so the server decides the
			// action from the same mode value that picks the callback below.
			String url = urlBuilder.operateSceneTeach(mode, sceneId, targetId);
			StringRequest strRequest = new StringRequest(url,
					new Response.Listener<String>() {

						@Override
						public void onResponse(String response) {
							// Dismissed before parsing, so the dialog closes whether or not the
							// body is valid JSON.
							LoadingDialog.dismiss(context);
							try {
								JSONObject object = new JSONObject(response);
								String code = object.optString("code");
								String msg = object.optString("msg");

								// Only the code "1" counts as success; a success with a mode
								// outside "1" to "3" calls nothing.
								if ("1".equals(code)) {
									if (listener != null) {
										switch (mode) {
										case "1": {
											listener.onPushed(sceneId,
													sceneName);
											break;
										}
										case "2": {
											listener.onForwarded(sceneId,
													sceneName);
											break;
										}
										case "3": {
											listener.onDeleted(sceneId);
											break;
										}
										}
									}
								} else {
									ToastUtil.show(context, msg);
								}
							} catch (JSONException e) {
								// A body that is not JSON produces no toast and no callback, only
								// the stack trace.
								e.printStackTrace();
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							// The error path only closes the dialog; no message is shown to the
							// user.
							LoadingDialog.dismiss(context);
						}
					});

			BaseApplication.getInstance().addToRequestQueue(strRequest);
		} else {
			ToastUtil.show(context, "请连接网络");
		}
	}

	/*
	 * 推送、转发、删除成功后的回调
	 */
	public interface ActionCallback {
		/**
		 * All three methods run on a code "1" response; onDeleted receives only the scene id.
		 */
		public void onDeleted(String sceneId);

		public void onForwarded(String sceneId, String sceneName);

		public void onPushed(String sceneId, String sceneName);
	}
}
