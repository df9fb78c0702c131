/*
 * Rewrites a video address onto the mobile or media host and appends the sid, time and msg query
 * parameters; an empty input returns "".
 */
package com.obdera.classroom.cdelplayer.util;

import com.obdera.frame.log.LogUtil;
import com.obdera.frame.util.StringUtils;

public class PlayUrlBuilder {

	/**
	 * 获取视频地址
	 */
	public static String buildPlayUrl(String vurl, String sid, String msg,
			String time) {
		String playUrl = "";
		if (StringUtils.isNotNull(vurl)) {
			if (vurl.startsWith("rtsp://real")) {
				vurl = vurl.replaceFirst("rtsp://real", "http://mobile");
			} else if (vurl.startsWith("http://res")) {
				vurl = vurl.replaceFirst("http://res", "http://mobile");
			} else if (vurl.startsWith("http://v")) {
				vurl = vurl.replaceFirst("http://v.media-origin.example:8080",
						"http://media.video-cdn.example");
			} else if (vurl.startsWith("/")) {
				vurl = "http://media.video-cdn.example" + vurl;
			} else if (!vurl.startsWith("http://")) {
				vurl = "http://media.video-cdn.example/" + vurl;
			}
			// Uses '&' when a query already exists; the values are appended as given.
			if (vurl.contains("?")) {
				playUrl = vurl + "&sid=" + sid + "&time=" + time + "&msg=" + msg;
			} else {
				playUrl = vurl + "?sid=" + sid + "&time=" + time + "&msg=" + msg;
			}
			LogUtil.i("PlayUrlUtil", "url======" + playUrl);
		}
		return playUrl;
	}

}
