/*
 * Pairs a view that shows a GivePointDetailResp or a result message with a presenter. The
 * presenter's loadDetail takes no arguments, so no record id passes through the call.
 */
package com.obdera.yucaischoolphone.education.view.activity;

import com.obdera.yucaischoolphone.check.resp.GivePointDetailResp;
import com.obdera.yucaischoolphone.second.callback.LoadCallback;

public class GivePointSummaryContract {

    /**
     * 交作业详情
     */
    public interface View2 {

        void showDetail(GivePointDetailResp detail);

        //解析网络请求，来更新UI
        void showMessage(String result);
    }

    public interface Presenter extends LoadCallback {

        void loadDetail();

    }
}
