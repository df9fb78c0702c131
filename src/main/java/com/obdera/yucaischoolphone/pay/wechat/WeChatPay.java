/*
 * Process-wide WeChat payment helper. The first getInstance registers an app id with the WeChat
 * SDK. pay checks that the client is installed and new enough, builds a PayReq from a WXParamBean
 * and sends it. onPayResult later passes a result code to the callback stored by the latest pay
 * call. startPay lets the class serve as a generic BasePayWay by casting the bean.
 */
package com.obdera.yucaischoolphone.pay.wechat;

import android.app.Activity;
import android.util.Log;

import com.obdera.baseui.activity.BaseApplication;
import com.obdera.yucaischoolphone.phone.util.ToastUtil;
import com.obdera.yucaischoolphone.pay.base.BasePayBean;
import com.obdera.yucaischoolphone.pay.base.BasePayWay;
import com.obdera.yucaischoolphone.pay.base.PayCallBack;
import com.obdera.yucaischoolphone.pay.bean.WXParamBean;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信支付管理
 *
 */
public class WeChatPay implements BasePayWay {

    private static WeChatPay instance;
    private IWXAPI api;
    /**
     * Overwritten on each pay call, so only the most recent caller receives onPayResult.
     */
    private PayCallBack callback;

    private WeChatPay(String appid) {
        // Uses whichever activity is current when the singleton is first built as the context.
        api = WXAPIFactory.createWXAPI(BaseApplication.currentActivity, null);
        boolean registerResult = api.registerApp(appid);

        Log.d("result---->", String.valueOf(registerResult));
    }

    /**
     * The appid matters only on the first call; later calls return the instance registered with
     * the first id.
     */
    public static WeChatPay getInstance(String appid) {
        if (null == instance) {
            synchronized (WeChatPay.class) {
                if (instance == null) {
                    instance = new WeChatPay(appid);
                }
            }
        }
        return instance;
    }

    public IWXAPI getApi() {
        return api;
    }

    private boolean isWeChatReady() {
        boolean isSupport = false;

        int wxSdkVersion = api.getWXAppSupportAPI();
        boolean isInstalled = api.isWXAppInstalled();

        if (!isInstalled) {
            ToastUtil.show(BaseApplication.currentActivity, "请先安装微信客户端");
        } else if (wxSdkVersion < 0x21020001) {
            ToastUtil.show(BaseApplication.currentActivity, "请先升级微信客户端");
        } else {
            isSupport = true;
        }
        return isSupport;
    }

    public void pay(Activity activity, WXParamBean wXPayArgs, PayCallBack callback) {
        this.callback = callback;
        if (isWeChatReady()) {
            PayReq req = new PayReq();


            req.appId = wXPayArgs.getAppid();
            req.partnerId = wXPayArgs.getPartnerid();
            req.prepayId = wXPayArgs.getPrepayid();
            // Fixed package value for an app-pay request; every other field comes from the
            // server's parameters.
            req.packageValue = "Sign=WXPay";
            req.nonceStr = wXPayArgs.getNoncestr();
            req.timeStamp = wXPayArgs.getTimestamp();
            req.sign = wXPayArgs.getSign();

            api.sendReq(req);

        } else {
            // When WeChat is not ready, the callback receives -8 right after the toast and no
            // request is sent.
            this.callback.onResponse(-8);
        }
    }

    /**
     * 将支付结果回传给回调
     */
    public void onPayResult(int resultCode) {
        Log.d("code---->", String.valueOf(resultCode));
        // Requires an earlier pay call; before one, callback is still null.
        callback.onResponse(resultCode);
    }

    @Override
    public void startPay(Activity activity, BasePayBean basePayBean, PayCallBack callBack) {
        // Throws ClassCastException for any BasePayBean that is not a WXParamBean.
        WXParamBean payParam = (WXParamBean) basePayBean;
        pay(activity,payParam,callBack);
    }
}
