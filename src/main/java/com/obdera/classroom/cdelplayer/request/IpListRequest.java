/*
 * Volley GET request for a list of server IPs. The URL with its signed query is rebuilt in getUrl,
 * and a JSON reply with code 1 passes its "ip" string to the listener; anything else becomes a
 * VolleyError.
 */
package com.obdera.classroom.cdelplayer.request;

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
import com.obdera.frame.util.StringUtils;

import java.io.UnsupportedEncodingException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 获取IP列表的http类
 */
public class IpListRequest extends StringRequest {

	private final String tag = "GetIPsRequest";
	private String deviceId = "";
	private String schoolId;

	public IpListRequest(String deviceId, String schoolid,
			Response.Listener<String> listener, Response.ErrorListener errorListener) {
		// The empty URL is never used; getUrl builds the real one, with a fresh time, each time it
		// is called.
		super(Request.Method.GET, "", listener, errorListener);
		this.deviceId = deviceId;
		this.schoolId = schoolid;
	}

	@Override
	protected Response<String> parseNetworkResponse(
			NetworkResponse response) {
		String parsed;
		try {
			parsed = new String(response.data, HttpHeaderParser.parseCharset(
					response.headers));
		} catch (UnsupportedEncodingException e) {
			// Falls back to the platform default charset.
			parsed = new String(response.data);
		}
		JSONObject jsonObj = null;
		try {
			LogUtil.i(tag, parsed);
			jsonObj = new JSONObject(parsed);
		} catch (Exception e) {
			e.printStackTrace();
			// A body that is not JSON yields an error with no message.
			return Response.error(new VolleyError());
		}

		// A missing code reads as 0 and is treated as a failure.
		int code = jsonObj.optInt("code");
		if (code != 1) {
			return Response.error(new VolleyError("获取IP列表失败"));
		}

		// optString returns "" when "ip" is absent, so the request still succeeds with an empty
		// string.
		String ips = jsonObj.optString("ip");
		return Response.success(ips,
				HttpHeaderParser.parseCacheHeaders(response));

	}

	@Override
	public String getUrl() {

		Map<String, String> params = new HashMap<String, String>();
		String time = DateUtils.format(new Date());
		params.put("ptime", time);
		params.put("deviceID", deviceId);
		params.put("platformSource", "1");
		// The same time goes into ptime and into the signed string, so pkey is sign(deviceId +
		// time + the fixed suffix).
		String preKey = deviceId + time + "IP_LIST_KEY_PLACEHOLDER";
		params.put("pkey", SignUtils.sign(preKey));
		params.put("schoolID", schoolId);
		String siteID = SiteConfig.getSiteCategoryId();
		params.put("siteID", siteID);
		return StringUtils.buildUrl(
				"http://api.course-service.example/mobile/course/serverIP/getiplist.shtm",
				params);
	}
}
