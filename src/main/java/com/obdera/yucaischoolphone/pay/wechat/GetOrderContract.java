/*
 * Pairs the order screen's presenter, which adds requestPayParams to LoadCallback, with the view
 * that receives payment parameters or a message.
 */
package com.obdera.yucaischoolphone.pay.wechat;

import com.obdera.yucaischoolphone.check.resp.WXParamResp;
import com.obdera.yucaischoolphone.second.callback.LoadCallback;

class GetOrderContract {
    interface Presenter extends LoadCallback {
        void requestPayParams();
    }

    interface View2 {
        void onPayParams(WXParamResp wxParamResp);

        void showMessage(String string);
    }
}
