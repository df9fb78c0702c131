package com.obdera.yucaischoolphone.education.view.activity;

import com.obdera.yucaischoolphone.check.resp.JiaTiaoDetailResp;
import com.obdera.yucaischoolphone.second.callback.LoadCallback;

/**
 * Leave slip approval contract.
 */
public class LeaveApprovalContract {
    /**
     * 假条审批
     */
    public interface View2 {


        //显示假条信息
        void showDetail(JiaTiaoDetailResp detail);

        //解析网络请求，来更新UI
        void showMessage(String result);

        /**
         * An error text, apart from showMessage.
         */
        void showError(String des);
    }

    /**
     * submitLeaveRequest files a leave request. Load and refresh take no
     * arguments.
     */
    public interface Presenter extends LoadCallback {

        /**
         * Takes no arguments.
         */
        void loadDetail();

        /**
         * 提交请假申请
         * @param startTime
         * @param endTime
         * @param reason
         * @param leaveType
         * @param durationType
         */
        void submitLeaveRequest(String startTime, String endTime, String reason,String leaveType,String durationType);

        /**
         * 刷新
         */
        void refreshDetail();
    }
}
