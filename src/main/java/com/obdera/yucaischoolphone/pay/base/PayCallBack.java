package com.obdera.yucaischoolphone.pay.base;

/**
 * A single method reports the outcome of one transaction as a bare int.
 */
public interface PayCallBack {
    /**
     * 回调方法，表示本次交易的状态
     *
     * @param payWay
     *            交易状态
     */
    void onResponse(int payWay);
}
