/*
 * Volley GET request for a single server IP. The user, school, site and current Wi-Fi name are
 * sent with a time-based signature, and a code-1 reply becomes "serverIp#msg", with msg read from
 * the nested timeParam JSON.
 */
package com.obdera.classroom.cdelplayer.request;

import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.obdera.yucaischoolphone.faq.audio.SiteConfig;
import com.obdera.frame.crypto.SignUtils;
import com.obdera.frame.log.LogUtil;
import com.obdera.frame.util.DateUtils;
import com.obdera.frame.util.NetworkUtils;
import com.obdera.frame.util.StringUtils;

import java.io.UnsupportedEncodingException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取单个IP的http类
 */
public class ServerIpRequest extends StringRequest {

	private final String tag = "GetIPRequest";
	private String schoolId = "";
	private String userId = "";
	private Context context;

	public ServerIpRequest(String userId, String schoolid, Context context,
			Response.Listener<String> listener, Response.ErrorListener errorListener) {
		super(Request.Method.GET, "", listener, errorListener);
		this.schoolId = schoolid;
		this.userId = userId;
		this.context = context;
	}

	@Override
	protected Response<String> parseNetworkResponse(
			NetworkResponse response) {
		String parsed;
		try {
			parsed = new String(response.data, HttpHeaderParser.parseCharset(
					response.headers));
		} catch (UnsupportedEncodingException e) {
			parsed = new String(response.data);
		}
		JSONObject jsonObj = null;
		try {
			LogUtil.i(tag, parsed);
			jsonObj = new JSONObject(parsed);
		} catch (Exception e) {
			e.printStackTrace();
			return Response.error(new VolleyError());
		}

		int code = jsonObj.optInt("code");
		if (code != 1) {
			return Response.error(new VolleyError("获取单个IP失败"));
		}

		String ip = jsonObj.optString("serverIp");
		String msg = "";
		try {
			// timeParam holds JSON as a string. If it is missing or malformed, msg stays "" and
			// the request still succeeds, for example as "abc#".
			JSONObject timePara = new JSONObject(jsonObj.optString("timeParam"));
			msg = timePara.optString("msg");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Joined with '#', so ip "s1" and msg "m" give "s1#m".
		return Response.success(ip+"#"+msg,
				HttpHeaderParser.parseCacheHeaders(response));
	}

	@Override
	public String getUrl() {

		Map<String, String> params = new HashMap<String, String>();
		String time = DateUtils.format(new Date());
		params.put("time", time);
		params.put("userID", userId);
		params.put("platformSource", "1");
		// The signed string is the constant "1" plus the time, the same time that is sent as
		// "time".
		String preKey = "1" + time + "SERVER_IP_KEY_PLACEHOLDER";
		params.put("pkey", SignUtils.sign(preKey));
		params.put("schoolID", schoolId);
		String siteID = SiteConfig.getSiteCategoryId();
		params.put("siteID", siteID);
		// Empty when not on Wi-Fi.
		String wifiname = getWifiName(context);
		params.put("wifiname", wifiname);
		return StringUtils.buildUrl(
				"http://api.course-service.example/mobile/course/serverIP/getServerIP.shtm",
				params);
	}

	public static String getWifiName(Context context) {
		String wifiName = "";
		try {
			if (NetworkUtils.isWifi(context)) {
				wifiName = NetworkUtils.getWifiSsid(context);
				// Strips the outer double quotes, so "\"Lab\"" becomes "Lab". Without quotes,
				// substring(0, -1) throws and the unstripped SSID is returned.
				int start = wifiName.indexOf("\"");
				int end = wifiName.lastIndexOf("\"");
				wifiName = wifiName.substring(start + 1, end);
			}
		} catch (Exception e) {
			// keeps the name read so far
		}
		return wifiName;
	}
}
