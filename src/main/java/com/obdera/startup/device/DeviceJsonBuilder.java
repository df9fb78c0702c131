/*
 * Serializes a DeviceInfo into a JSON string. A "phone" object holds brand, device id, platform,
 * resolution and OS version. An "apprun" array holds a single object with app version, network
 * type, operator and runtime.
 */
package com.obdera.startup.device;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.obdera.startup.entity.DeviceInfo;

/**
 * 拼接设备信息
 * 
 * 
 * 
 */
public class DeviceJsonBuilder {

	public static String buildJson(DeviceInfo deviceInfo) {
		JSONObject resultObj = new JSONObject();
		JSONObject phoneObj = null;
		JSONObject appObj = null;
		JSONArray appObjArray = new JSONArray();
		// If a put throws JSONException, the keys added so far are kept and the partial object is
		// still returned. With org.json, putting a null value removes the key instead of writing
		// null.
		try {
			phoneObj = new JSONObject();
			phoneObj.put("brand", deviceInfo.getBrand());
			phoneObj.put("deviceid", deviceInfo.getDeviceId());
			phoneObj.put("platform", deviceInfo.getPlatform());
			phoneObj.put("resolution", deviceInfo.getResolution());
			phoneObj.put("version", deviceInfo.getOsVersion());
			resultObj.put("phone", phoneObj);
			appObj = new JSONObject();
			appObj.put("appversion", deviceInfo.getAppVersion());
			appObj.put("network", deviceInfo.getNetworkType());
			appObj.put("operatorer", deviceInfo.getOperator());
			appObj.put("runtime", deviceInfo.getRuntime());
			appObjArray.put(appObj);
			resultObj.put("apprun", appObjArray);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return resultObj.toString();
	}
}
