/*
 * Turns JSON response text from the verification-code endpoints into a small map of strings,
 * returning null for empty input or unparseable JSON.
 */
package com.obdera.yucaischoolphone.phone.checkphone;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析获取验证码接口返回的Json的工具类
 */
public class VerifyResponseParser {

	/**
	 * 解析数据
	 */
	public static Map<String, String> parseVerifyResponse(String data) {// 解析code/verifycode

		Map<String, String> map = null;

		if (!TextUtils.isEmpty(data)) {

			map = new HashMap<String, String>();
			JSONObject obj = null;
			try {
				obj = (JSONObject) new JSONObject(data);
			} catch (JSONException e1) {
				e1.printStackTrace();
				return null;
			}

			if (obj.equals(null)) {
				map.put("code", obj.optString("code", "0"));
				map.put("verifycode", obj.optString("verifycode", "0"));
			} else {
				try {
					// The server's codeVerify field is stored under the key verifycode. If code
					// itself is missing the map is still empty and null is returned. If only
					// codeVerify is missing, the map holding code alone is returned.
					map.put("code", obj.getString("code"));
					map.put("verifycode", obj.getString("codeVerify"));
				} catch (JSONException e) {
					e.printStackTrace();
					if (map.isEmpty()) {
						return null;
					}
				}

			}

		}

		return map;
	}

	public static Map<String, String> parseCodeResponse(String data) {// 解析code

		Map<String, String> map = null;

		if (!TextUtils.isEmpty(data)) {

			map = new HashMap<String, String>();
			JSONObject obj = null;
			try {
				obj = new JSONObject(data);
			} catch (JSONException e1) {
				e1.printStackTrace();
				return null;
			}

			if (obj.equals(null)) {
				map.put("code", obj.optString("code", "0"));
			} else {
				try {
					// code is read as an int and turned back into a string, so a JSON value of 1
					// yields "1"; a non-numeric code returns null.
					map.put("code", String.valueOf(obj.getInt("code")));
				} catch (JSONException e) {
					e.printStackTrace();
					return null;
				}

			}

		}

		return map;
	}
}
