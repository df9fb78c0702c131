package com.obdera.yucaischoolphone.education.bean;

import com.obdera.yucaischoolphone.base.bean.BaseJsonBean;

import java.util.List;

/**
 * A task's attendance list: the sign status (0 not started, 1 signing, 2 ended) and one row per
 * student.
 */
public class SignAndLeaveInfo extends BaseJsonBean {

    public int signStatus;
    public List<AttendanceListInfo> attendanceList;

    public int getSignStatus() {
        return signStatus;
    }

    public List<AttendanceListInfo> getAttendanceList() {
        return attendanceList;
    }

    /**
     * attStatus 1..5 is the attendance state; leaveID is set when the student asked for leave,
     * isAllow "0" pending, "1" allowed, "2" refused.
     */
    public static class AttendanceListInfo {
        public String uid;
        public String fullname;
        public String className;
        public int attStatus;
        public String leaveID;
        public String isAllow;

        public String getUid() {
            return uid;
        }

        public String getFullname() {
            return fullname;
        }

        public String getClassName() {
            return className;
        }

        public int getAttStatus() {
            return attStatus;
        }

        public String getLeaveID() {
            return leaveID;
        }

        public String getIsAllow() {
            return isAllow;
        }
    }
}
