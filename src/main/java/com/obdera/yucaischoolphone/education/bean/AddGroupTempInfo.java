/*
 * Server reply for a class grouping: groupList holds each group with its number, name, order and
 * students, and the group with groupNo -1 gathers the unassigned students. StudentListInfo carries
 * the leader flag and a select flag for the member screen, and its equality counts every field,
 * select included.
 */
package com.obdera.yucaischoolphone.education.bean;

import com.obdera.yucaischoolphone.base.bean.BaseJsonBean;

import java.io.Serializable;
import java.util.List;

/**
 * A class's students by group, as the server returns them; groupNo -1 holds the students not yet
 * in a group.
 */
public class AddGroupTempInfo extends BaseJsonBean {

    /**
     * Public and unset by default, so it may be null.
     */
    public List<GroupListInfo> groupList;

    /**
     * Returns the code field inherited from BaseJsonBean.
     */
    public int getCode() {
        return code;
    }

    public List<GroupListInfo> getGroupList() {
        return groupList;
    }

    public static class GroupListInfo {
        public String groupName;
        /**
         * -1 marks the unassigned students; other values identify a group.
         */
        public int groupNo;
        public int sequence;
        public List<StudentListInfo> studentList;

        public String getGroupName() {
            return groupName;
        }

        public void setGroupName(String groupName) {
            this.groupName = groupName;
        }

        public int getGroupNo() {
            return groupNo;
        }

        public void setGroupNo(int groupNo) {
            this.groupNo = groupNo;
        }

        public int getSequence() {
            return sequence;
        }

        public void setSequence(int sequence) {
            this.sequence = sequence;
        }

        public List<StudentListInfo> getStudentList() {
            return studentList;
        }

        public void setStudentList(List<StudentListInfo> studentList) {
            this.studentList = studentList;
        }

        /**
         * A student; isGrouper 1 marks the group leader, select is the pick state on the member
         * screen. Equal when all fields are equal.
         */
        public static class StudentListInfo implements Serializable {
            public String stuID;
            public String fullname;
            public String className;
            public String stuImg;
            /**
             * 1 for the leader; other values for a member.
             */
            public int isGrouper;
            /**
             * Pick state on the member screen; it takes part in equals.
             */
            public boolean select;

            public String getStuID() {
                return stuID;
            }

            public String getFullname() {
                return fullname;
            }

            public String getClassName() {
                return className;
            }

            public String getStuImg() {
                return stuImg;
            }

            public int getIsGrouper() {
                return isGrouper;
            }

            public void setIsGrouper(int isGrouper) {
                this.isGrouper = isGrouper;
            }

            public boolean isSelect() {
                return select;
            }

            public void setSelect(boolean select) {
                this.select = select;
            }

            @Override
            public boolean equals(Object o) {
                // instanceof also rejects null, so equals(null) is false.
                if (!(o instanceof StudentListInfo)) return false;
                StudentListInfo s = (StudentListInfo) o;
                // Because select is compared, a student whose select flag has flipped no longer
                // equals an earlier copy, which matters for List.contains and remove.
                return isGrouper == s.isGrouper && select == s.select && eq(stuID, s.stuID) && eq(fullname, s.fullname)
                        && eq(className, s.className) && eq(stuImg, s.stuImg);
            }

            @Override
            public int hashCode() {
                // Hashes stuID alone; equal students always share a stuID, so this stays
                // consistent with equals.
                return stuID == null ? 0 : stuID.hashCode();
            }

            private static boolean eq(Object a, Object b) {
                // Null-tolerant compare: two nulls are equal, but a null and a value are not.
                return a == null ? b == null : a.equals(b);
            }
        }
    }
}
