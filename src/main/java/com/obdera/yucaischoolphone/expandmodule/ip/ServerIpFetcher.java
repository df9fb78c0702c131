/*
 * Asks the server for a second IP address over HTTP and passes the result to EventBus subscribers
 * by tag. A single instance comes from getInstance. Each fetch parses the response on a new thread
 * and posts only when the JSON code is 1, so a failed request, an unparsable body or any other
 * code posts nothing.
 */
package com.obdera.yucaischoolphone.expandmodule.ip;

import com.obdera.yucaischoolphone.golessons.util.HttpHelper;
import com.obdera.yucaischoolphone.prepare.util.ApiUrlBuilder;

import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;

/**
 * 获取服务器 ip，结果通过 EventBus 发送
 */

public class ServerIpFetcher {

	private ServerIpFetcher() {

	}

	/**
	 * The JVM creates INSTANCE once, when getInstance first touches Holder.
	 */
	private static final class Holder {
		private static final ServerIpFetcher INSTANCE = new ServerIpFetcher();
	}

	public static final ServerIpFetcher getInstance() {
		return Holder.INSTANCE;
	}

	/**
	 * Posts just the serverIp string, under the tag "save_second_ip".
	 */
	public void fetchSecondIp() {
		String serverIpUrl = new ApiUrlBuilder().getServerIpUrl();
		HttpHelper
				.getWithTimeout(serverIpUrl, new HttpHelper.ResponseCallback() {
					@Override
					public void onSuccess(final String response) {
						new Thread(new Runnable() {
							@Override
							public void run() {
								try {
									JSONObject json = new JSONObject(response);
									if (json.optInt("code") == 1) {
										String serverIp = json
												.optString("serverIp");
										EventBus.getDefault().post(serverIp, "save_second_ip");
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}).start();
					}

					@Override
					public void onError() {

					}
				}, 10000);
	}

	/**
	 * Posts the whole raw response under "save_second_ip_and_msg";
	 * StudentsExpandActivity.getSecondPath parses it again to read both serverIp and timeParam.
	 */
	public void fetchSecondIpAndMsg() {
		String serverIpUrl = new ApiUrlBuilder().getServerIpUrlBasic();
		HttpHelper
				.getWithTimeout(serverIpUrl, new HttpHelper.ResponseCallback() {
					@Override
					public void onSuccess(final String response) {
						new Thread(new Runnable() {
							@Override
							public void run() {
								try {
									JSONObject json = new JSONObject(response);
									if (json.optInt("code") == 1) {
										String serverIp = json
												.optString("serverIp");
										EventBus.getDefault().post(response, "save_second_ip_and_msg");
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}).start();
					}

					@Override
					public void onError() {

					}
				}, 10000);
	}

}
