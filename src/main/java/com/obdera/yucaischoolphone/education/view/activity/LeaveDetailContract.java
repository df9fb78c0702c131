/*
 * Pairs a view that shows a JiaTiaoDetailResp leave detail or a result message with a presenter.
 * The presenter's loadDetail takes no arguments.
 */
package com.obdera.yucaischoolphone.education.view.activity;

import com.obdera.yucaischoolphone.check.resp.JiaTiaoDetailResp;
import com.obdera.yucaischoolphone.second.callback.LoadCallback;

public class LeaveDetailContract {

    /**
     * 假条详情
     */
    public interface View2 {

        void showDetail(JiaTiaoDetailResp detail);

        //解析网络请求，来更新UI
        void showMessage(String result);
    }

    public interface Presenter extends LoadCallback {

        void loadDetail();

    }
}
