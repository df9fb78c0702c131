package com.obdera.startup.update;

import org.json.JSONObject;

public class UpdateInfoParser {
	public static UpdateInfo parse(JSONObject json){
		UpdateInfo info = new UpdateInfo();
		info.setDownloadPath(json.optString("Downloadpath"));
		info.setUpdateFlag(json.optString("update"));
		info.setInfoText(json.optString("info"));
		info.setVersionCode(json.optString("vercode"));
		info.setVersionName(json.optString("vername"));
		info.setIgnoreDay(json.optString("ignoreday"));
		return info;
	}
}
