package com.obdera.startup.update;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.obdera.framework.BaseVolleyApplication;
import com.obdera.frame.crypto.SignUtils;
import com.obdera.framework.utils.DateUtil;
import com.obdera.framework.utils.PhoneUtil;
import com.obdera.frame.util.StringUtils;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateRequester {
	/**
	 * 检查更新的url
	 */
	private final String url = "http://update.example/analysisApi/upgrade/constraintUpgradeNew.shtm";

	/**
	 * 请求更新信息
	 * 
	 * @param uid
	 */
	public void requestUpdate(String uid,final UpdateCallback callback) {
		

		String time = DateUtil.format(new Date());
		String versionCode = PhoneUtil.getVerName(BaseVolleyApplication.mContext);
		String pkeyString = versionCode+time+"PKEY_SALT_PLACEHOLDER";
		String pkey = SignUtils.sign(pkeyString);

		Map<String, String> params = new HashMap<String, String>();
		params.put("appkey", PhoneUtil.getAppKey(BaseVolleyApplication.mContext));
		params.put("pkey", pkey);
		params.put("time", time);
		params.put("uid", uid);
		params.put("versioncode", versionCode);
		String upgreadUrl = StringUtils.buildUrl(url, params);

		StringRequest jR = new StringRequest(Request.Method.GET, upgreadUrl,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							JSONObject json = new JSONObject(response);
							if (json.optString("code").equals("1")) {
								UpdateInfo info = UpdateInfoParser.parse(json);
								callback.onUpdateFound(info);
							} else {
								callback.onError();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							callback.onError();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						callback.onError();
					}
				});

		BaseVolleyApplication.getInstance().addToRequestQueue(jR);
	}
}
