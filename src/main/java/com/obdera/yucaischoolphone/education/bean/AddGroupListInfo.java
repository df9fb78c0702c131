package com.obdera.yucaischoolphone.education.bean;

import java.util.List;

/**
 * One group as the grouping is saved: its name, order and students (JSON keys as field names).
 */
public class AddGroupListInfo {

    private String groupName;
    private int sequence;
    private List<StudentListInfo> studentList;

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public void setStudentList(List<StudentListInfo> studentList) {
        this.studentList = studentList;
    }

    /**
     * A student of the group; isGrouper 1 for the leader.
     */
    public static class StudentListInfo {
        private int isGrouper;
        private String stuID;

        public void setIsGrouper(int isGrouper) {
            this.isGrouper = isGrouper;
        }

        public void setStuID(String stuID) {
            this.stuID = stuID;
        }
    }
}
