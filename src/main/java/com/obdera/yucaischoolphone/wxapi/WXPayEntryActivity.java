package com.obdera.yucaischoolphone.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.obdera.yucaischoolphone.pay.WxConfig;
import com.obdera.yucaischoolphone.pay.wechat.WeChatPay;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * WeChat starts this screen with the result of a payment; the result code goes back to the
 * WeChatPay callback of the order screen (0 paid, -1 error, -2 cancelled).
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WeChatPay.getInstance(WxConfig.appId).getApi().handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		WeChatPay.getInstance(WxConfig.appId).getApi().handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		WeChatPay.getInstance(WxConfig.appId).onPayResult(resp.errCode);
		finish();
	}
}
