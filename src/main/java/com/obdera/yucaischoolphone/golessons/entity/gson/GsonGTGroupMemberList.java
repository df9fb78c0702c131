/*
 * Holds a member count, a message, a status code and a list of member rows. Each row is a
 * MemberListEntity with identity, class, icon and coin strings. All data moves through plain
 * getters and setters with no checks. Both classes implement Serializable, so the list can be
 * serialized together with its holder.
 */
package com.obdera.yucaischoolphone.golessons.entity.gson;

import java.io.Serializable;
import java.util.List;

/**
 * 分组団體實體類
 */
public class GsonGTGroupMemberList implements Serializable{

    /**
     * A string, not a number, so comparing it with the list size needs a parse.
     */
    private String memberNum;
    private String msg;
    private String code;
    /**
     * Null until set. The getter returns this reference itself, so callers need a null check and
     * share any edits.
     */
    private List<MemberListEntity> memberList;

    public void setMemberNum(String memberNum) {
        this.memberNum = memberNum;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setMemberList(List<MemberListEntity> memberList) {
        this.memberList = memberList;
    }

    public String getMemberNum() {
        return memberNum;
    }

    public String getMsg() {
        return msg;
    }

    public String getCode() {
        return code;
    }

    public List<MemberListEntity> getMemberList() {
        return memberList;
    }

    /**
     * Nested static, so rows can be built without an outer instance. It has no toString, so
     * printing one shows only the class name and hash.
     */
    public static class MemberListEntity implements Serializable {

        private String className;
        private String userID;
        private String sex;
        private String iconurl;
        private String username;
        private String classID;
        private String taskID;
        /**
         * The field is named getCoins, so its bean accessors come out as getGetCoins and
         * setGetCoins.
         */
        private String getCoins;


        public String getGetCoins() {
            return getCoins;
        }

        public void setGetCoins(String getCoins) {
            this.getCoins = getCoins;
        }

        public void setClassName(String className) {
            this.className = className;
        }

        public void setUserID(String userID) {
            this.userID = userID;
        }

        public void setSex(String sex) {
            this.sex = sex;
        }

        public void setIconurl(String iconurl) {
            this.iconurl = iconurl;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public void setClassID(String classID) {
            this.classID = classID;
        }

        public void setTaskID(String taskID) {
            this.taskID = taskID;
        }

        public String getClassName() {
            return className;
        }

        public String getUserID() {
            return userID;
        }

        public String getSex() {
            return sex;
        }

        public String getIconurl() {
            return iconurl;
        }

        public String getUsername() {
            return username;
        }

        public String getClassID() {
            return classID;
        }

        public String getTaskID() {
            return taskID;
        }
    }
}
