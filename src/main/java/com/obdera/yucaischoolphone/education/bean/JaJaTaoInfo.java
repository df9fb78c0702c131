package com.obdera.yucaischoolphone.education.bean;

import com.obdera.yucaischoolphone.base.bean.BaseJsonBean;

/**
 * A student's leave request for a task, as the approval dialog shows it.
 */
public class JaJaTaoInfo extends BaseJsonBean {

    public LeaveInfo leaveInfo;

    public LeaveInfo getLeaveInfo() {
        return leaveInfo;
    }

    /**
     * leaveType 1 personal leave, otherwise sick leave.
     */
    public static class LeaveInfo {
        public String leaveID;
        public int leaveType;
        public String reason;

        public String getLeaveID() {
            return leaveID;
        }

        public int getLeaveType() {
            return leaveType;
        }

        public String getReason() {
            return reason;
        }
    }
}
