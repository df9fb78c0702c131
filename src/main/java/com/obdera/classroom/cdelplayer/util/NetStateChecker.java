/*
 * Checks a URL on a new background thread, started as soon as the object is built, by sending a
 * HEAD request. Exactly one of the two callbacks then runs on that thread. Fields set in a
 * subclass constructor may not be assigned yet when a callback runs.
 */
package com.obdera.classroom.cdelplayer.util;

import com.obdera.classroom.cdelplayer.PlayerConfig;
import com.obdera.frame.log.LogUtil;
import com.obdera.frame.util.StringUtils;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 网络状态校验工具
 */
public abstract class NetStateChecker {
	private String tag = "CheckNetState";

	// 网络可用
	protected abstract void onNetAvailable();
	
	// 网络不可用
	protected abstract void onNetUnavailable();

	public NetStateChecker(final String url) {
		new Thread(new Runnable() {

			@Override
			public void run() {

				LogUtil.i(tag, "start check net");
				HttpURLConnection conn = null;
				int state = 0;
				boolean available = false;

				try {
					// Returning here still runs the finally block, so an empty URL reports
					// onNetUnavailable.
					if (!StringUtils.isNotNull(url)) {
						return;
					}

					URL getUrl = null;
					// The URL is passed through StringUtils.encodeUrl first when PlayerConfig asks
					// for conversion.
					if (PlayerConfig.isConvertUrl()) {
						getUrl = new URL(StringUtils.encodeUrl(url));
					} else {
						getUrl = new URL(url);
					}

					conn = (HttpURLConnection) getUrl.openConnection();
					// Allows 4 s to connect and 1 s to read; a timeout lands in the catch and
					// counts as unavailable.
					conn.setConnectTimeout(4000);
					conn.setReadTimeout(1000);
					conn.setDoInput(true);
					conn.setRequestMethod("HEAD");
					conn.setRequestProperty("Content-Type", "text/html");
					conn.setRequestProperty("Accept-Charset", "utf-8");
					conn.setRequestProperty("contentType", "utf-8");
					state = conn.getResponseCode();
					// 2xx and 3xx codes count as reachable, so 302 is available and 404 is not.
					available = state >= 200 && state < 400;

				} catch (Exception e) {
					e.printStackTrace();
					LogUtil.e(tag, "Network-error");
				} finally {
					LogUtil.i(tag, "check ip 地址 url:" + url + " state:" + state);
					// The callbacks run on this worker thread, not the caller's.
					if (available)
						onNetAvailable();
					else
						onNetUnavailable();

					if (conn != null) {
						conn.disconnect();
					}
				}
			}
		}).start();
	}
}
