/*
 * Declares the two sides of a homework scoring screen. The presenter loads a detail by task id and
 * submits a score, an answer id and a comment, all as strings. The view receives the
 * GivePointDetailResp, a result message, or a separate error text.
 */
package com.obdera.yucaischoolphone.education.view.activity;

import com.obdera.yucaischoolphone.check.resp.GivePointDetailResp;
import com.obdera.yucaischoolphone.second.callback.LoadCallback;

public class GivePointDetailContract {
    /**
     * 交作业批分详情
     */
    public interface View2 {


        //显示作业详情
        void showGivePointDetail(GivePointDetailResp givepointDetailresp);

        //解析网络请求，来更新UI
        void showMessage(String result);

        /**
         * An error text, kept separate from showMessage.
         */
        void showError(String  des);
    }

    public interface Presenter extends LoadCallback {


        //交作业批分提交
        void submitGivePoint(String score,String workAnswerID,String comment);

        //加载详情
        void loadGivePointDetail(String taskID);




    }
}
