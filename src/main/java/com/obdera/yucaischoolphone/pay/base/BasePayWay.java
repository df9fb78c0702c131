/*
 * Contract for a payment method that starts paying from an Activity.
 */
package com.obdera.yucaischoolphone.pay.base;

import android.app.Activity;

/**
 * 基础支付参数接口
 */

public interface BasePayWay<T extends BasePayBean>{
	public void startPay(Activity act, T payBean, PayCallBack callBack);
}
