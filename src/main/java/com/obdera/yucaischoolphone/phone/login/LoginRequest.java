/*
 * Volley POST that logs a user in and, on success, fills app-wide session state. getUrl and
 * getParams build the address and the signed form fields from BaseConfig. parseNetworkResponse
 * runs on Volley's worker thread, saves the session cookie and turns the JSON reply into
 * ContentValues. deliverResponse then passes those values to the listener. The signature depends
 * on the private key and long time that TokenManager.requestToken stores in AppPreferences.
 */
package com.obdera.yucaischoolphone.phone.login;

import android.content.ContentValues;
import android.content.Context;
import android.util.Log;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.obdera.analysis.Analysis;
import com.obdera.baseui.activity.BaseApplication;
import com.obdera.frame.analysis.LoginRecorder;
import com.obdera.frame.crypto.SignUtils;
import com.obdera.frame.extra.BaseConfig;
import com.obdera.frame.extra.CacheManager;
import com.obdera.frame.extra.PreferenceStore;
import com.obdera.frame.extra.BaseExtra;
import com.obdera.frame.log.LogUtil;
import com.obdera.frame.util.AppUtil2;
import com.obdera.frame.util.StringUtils;
import com.obdera.yucaischoolphone.phone.cache.AppPreferences;
import com.obdera.yucaischoolphone.phone.entity.PageExtra;
import com.obdera.yucaischoolphone.phone.ui.LoginActivity;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginRequest extends Request<ContentValues>{
	private String tag = "LoginRequest";
	private Context context;
	private String username, password,appName;
	private Response.Listener<ContentValues> listener;
	/**
	 * Read once in the constructor and used for the URL, the domain and the signing key.
	 */
	private Properties config;
	
	public LoginRequest(Context context, String username, String password, Response.ErrorListener errorListener,
						Response.Listener<ContentValues> listener) {
		// Volley reads the address through getUrl, which is overridden below, so the empty string
		// passed here is not the address requested.
		super(Method.POST, "", errorListener);
		this.context = context;
		this.username = username;
		this.password = password;
		this.appName = BaseApplication.appName;
		this.listener = listener;
		config = BaseConfig.getInstance().getConfig();
	}

	@Override
	protected void deliverResponse(ContentValues response) {
		onResult(response);
	}

	@Override
	protected Response<ContentValues> parseNetworkResponse(NetworkResponse response) {
		// The cookie is saved before parsing, so the session id is kept even if the body then
		// fails to parse.
		CookieUtils.saveCookie(response.headers);
		Response<ContentValues> result;
		try {
			ContentValues values = response != null ? parseLoginResponse(new String(response.data,
					HttpHeaderParser.parseCharset(response.headers))) : null;
			// A null result from parseLoginResponse, for an empty body, still counts as success
			// and delivers null values.
			result = Response.success(values, HttpHeaderParser.parseCacheHeaders(response));
		} catch (Exception e) {
			LogUtil.e(tag, e.toString());
			// A RuntimeException that parseLoginResponse throws for bad JSON ends up here and goes
			// to the error listener instead.
			result = Response.error(new VolleyError(e));
		}
		return result;
	}

	protected void onResult(ContentValues response) {
		if (listener != null) {
			listener.onResponse(response);
		}
	}

	@Override
	public String getUrl() {
		// Joined with no separator, so courseapi must already end with any separator USER_LOGIN
		// needs.
		String url = config.getProperty("courseapi")
				+ config.getProperty("USER_LOGIN");
		LogUtil.i(tag, url);
		return url;
	}

	@Override
	protected Map<String, String> getParams() {
		return buildParams();
	}

	private Map<String, String> buildParams() {
		Map<String, String> params = new HashMap<String, String>();
		// pkey signs, in this order, the username, configured domain, password, the literal
		// "android", PERSONAL_KEY3 and the stored private key. Any other order, or a different
		// stored token, gives a different signature.
		String pkey = SignUtils.sign(username + config.getProperty("domain")
				+ password + "android" + config.getProperty("PERSONAL_KEY3")+ AppPreferences.getInstance().getPrivateKey());
		params.put("username", username);
		params.put("passwd", password);
		params.put("pkey", pkey);
		// In debug login mode, or for usernames containing these substrings, the device id and
		// name are sent empty instead of the real ones.
		if(LoginActivity.isDebugLoginMode || username.contains("ysxs") || username.contains("ysls")) {
			params.put("mid", "");
			params.put("mname", "");
		}else{
			params.put("mid", AppUtil2.getDeviceId(context));
			params.put("mname", AppUtil2.getDeviceName(context));
		}

		params.put("appname", appName);
		params.put("version", AppUtil2.getVersionName(context));
		params.put("appkey", AppUtil2.getAppKey(context));
		params.put("domain", config.getProperty("domain"));
		params.put("memberlevel", "android");
		params.put("memberkey", "YOUR_MEMBER_KEY");
		// Each call to getParams draws a new random long.
		params.put("random", String.valueOf(new Random().nextLong()));
		params.put("ltime", AppPreferences.getInstance().getLongTime());
		return params;
	}

	/**
	 * Returns null for an empty body. Otherwise each listed key is copied with optString or
	 * optInt, so a missing key becomes "" or 0 rather than failing.
	 */
	private ContentValues parseLoginResponse(String result) {
		ContentValues values = null;
		if (StringUtils.isNotNull(result)) {
			try {
				JSONObject jsonObject = new JSONObject(result);
				values = new ContentValues();
				String code = jsonObject.optString("code");
				String uid = jsonObject.optString("ssouid");
				values.put("code", code);
				values.put("uid", uid);
				String sid = jsonObject.optString("sid");
				values.put("sid", sid);
				// The sid goes into PreferenceStore for every reply that parses, whatever its
				// code.
				PreferenceStore.getInstance().putString("sid", sid);
				values.put("fullName", jsonObject.optString("fullname"));
				values.put("isBill", jsonObject.optString("isBill"));
				values.put("imgurl", jsonObject.optString("iconUrl"));
				values.put("schoolName", jsonObject.optString("schoolName"));
				values.put("schoolID", jsonObject.optString("schoolID"));
				values.put("classID", jsonObject.optString("classID"));
				values.put("domain", jsonObject.optString("domain"));
				values.put("msg", jsonObject.optString("msg"));
				values.put("notify", jsonObject.optInt("notify"));
				values.put("mobilePhone", jsonObject.optString("mobilePhone"));
				values.put("email", jsonObject.optString("email"));
				values.put("username", jsonObject.optString("username"));
				values.put("result", result);

				values.put("role", jsonObject.optString("role"));
				values.put("sex", jsonObject.optString("sex"));
				values.put("isWisdomClass", jsonObject.optString("isWisdomClass"));
				values.put("isEduActivity", jsonObject.optString("isEduActivity"));
				// optInt stores 0 when the key is absent, so the Integer casts of grade and
				// expValue below never meet null.
				values.put("expValue", jsonObject.optInt("expValue"));
				values.put("grade", jsonObject.optInt("grade"));
				values.put("sign", jsonObject.optString("sign"));
				values.put("isSchoolTea", jsonObject.optString("isSchoolTea"));
				values.put("isRead", jsonObject.optString("isRead"));
				// Code "0" means success: the user, session, role and school fields are pushed
				// into PageExtra, BaseExtra, AppPreferences, the login cache and the recorder.
				// Role "1" marks a teacher in both PageExtra and com.UserRole.
				if (code.equals("0")) {
					PageExtra.setUserName(values.getAsString("username"));
					PageExtra.setPhone(uid, (String) values.get("mobilePhone"));
					PageExtra.setEmail(uid, (String) values.get("email"));
					PageExtra.setUid(uid);
					PageExtra.setPsw(password);
					PageExtra.setdomain((String) values.get("domain"));
					PageExtra.setSid((String) values.get("sid"));
					PageExtra.setSign((String) values.get("sign"));
					PageExtra.setBill((String) values.get("isBill"));
					PageExtra.setLogin(true);
					PageExtra.setIsTeacher("1".equals(values.get("role")));
					com.UserRole.isTeacher = ("1".equals(values.get("role")));
					PageExtra.setIsMen("1".equals(values.get("sex")));
					PageExtra.setGrade((Integer) values.get("grade"));
					PageExtra.setExpValue((Integer) values.get("expValue"));
					CacheManager.add("login.html" + uid);
					BaseExtra.setUid(PageExtra.getUid());
					AppPreferences.getInstance().setImageUrl(uid, (String) values.get("imgurl"));
					AppPreferences.getInstance().setFullName(uid,
							(String) values.get("fullName"));
					// The school fields have their own try, so a failure here does not skip the
					// flags and the recording that follow.
					try {
						PageExtra.setSchoolId(values
								.getAsString("schoolID"));
						PageExtra.setSchoolName(values
								.getAsString("schoolName"));
						PageExtra.setClassId(values
								.getAsString("classID"));
					} catch (Exception e) {
						e.printStackTrace();
					}
					PageExtra.setIsSupportQR("1".equals(values.getAsString("isWisdomClass")));
					PageExtra.setIsHuoDong("1".equals(values.getAsString("isEduActivity")));
					PageExtra.setIsSchoolTea("1".equals(values.getAsString("isSchoolTea")));
					PageExtra.setIsRead("1".equals(values.getAsString("isRead")));
					// 日志收集,记录登录信息
					try {
						Log.d("test", "collectLoginInfo=" + uid);
						Analysis.loginUser(uid, jsonObject.optString("username"));
					} catch (Exception e) {
						e.printStackTrace();
					}
					new LoginRecorder(context).record(uid);
					BaseExtra.setUid(uid);
				} else if ("-12".equals(code)) {
					try {
						Log.d("test", "preventUserLogin=" + uid);
						Analysis.preventUserLogin(uid, jsonObject.optString("username"));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				LogUtil.e(tag, e.toString());
				// Rethrown as unchecked so that parseNetworkResponse turns it into a VolleyError.
				throw new RuntimeException(e);
			}
		}
		return values;
	}
}
