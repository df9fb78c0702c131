// Stand-in for the maker's frame library (com.obdera.frame.wechat.WechatHelper): asks WeChat (the served
// open SDK) to authorise this app; the answer comes back to the app's wxapi.WXEntryActivity with the state
// given here.
package com.obdera.frame.wechat;

import android.app.Activity;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WechatHelper {

	private final Activity activity;
	private final IWXAPI api;

	public WechatHelper(Activity activity, String appId) {
		this.activity = activity;
		api = WXAPIFactory.createWXAPI(activity, appId, true);
		api.registerApp(appId);
	}

	public void sendAuthRequest(String state) {
		if (!api.isWXAppInstalled()) {
			Toast.makeText(activity, "请先安装微信", Toast.LENGTH_SHORT).show();
			return;
		}
		SendAuth.Req req = new SendAuth.Req();
		req.scope = "snsapi_userinfo";
		req.state = state;
		api.sendReq(req);
	}
}
