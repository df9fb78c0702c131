/*
 * Payment response holding WeChat sign parameters and the pay bill ID.
 */
package com.obdera.yucaischoolphone.check.resp;

import com.obdera.yucaischoolphone.pay.bean.WXParamBean;

/**
 * 微信参数响应类
 */
public class WXParamResp  extends BaseResp {

    public WXParamBean signInfo;

    public String payBillID;

    public String getPayBillID() {
        return payBillID;
    }

    public void setPayBillID(String payBillID) {
        this.payBillID = payBillID;
    }

    /**
     * Leaves out the inherited code and msg, so they do not appear when this object is printed.
     */
    @Override
    public String toString() {
        return "WXParamResp{" +
                "signInfo=" + signInfo +
                ", payBillID='" + payBillID + '\'' +
                '}';
    }
}
