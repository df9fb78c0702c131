/*
 * Carries one comment on a group task: the commenter's id, name, picture URL and text, plus the
 * replies to it as a list of nested ReplyListEntity objects. Both classes are plain Serializable
 * holders whose setters store values as given and whose getters return them unchanged, with no
 * checks.
 */
package com.obdera.yucaischoolphone.golessons.entity;

import java.io.Serializable;
import java.util.List;

public class GroupTaskCommentItem implements Serializable {

    private String picUrl;
    private String userID;
    private String content;
    private String userName;
    private List<ReplyListEntity> replyList;

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setReplyList(List<ReplyListEntity> replyList) {
        // The list reference is stored as passed, not copied, so later changes to the caller's
        // list show through getReplyList; until this is called the getter returns null. Java
        // serialization of the item needs the actual list object to be serializable, since the
        // field is only typed as List.
        this.replyList = replyList;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public String getUserID() {
        return userID;
    }

    public String getContent() {
        return content;
    }

    public String getUserName() {
        return userName;
    }

    public List<ReplyListEntity> getReplyList() {
        return replyList;
    }

    /**
     * Each reply keeps its own userName and picUrl, separate from the enclosing comment's, plus
     * replyUserID and replyUserName; none of them are filled in from the enclosing item.
     */
    public static class ReplyListEntity implements Serializable {

        private String userName;
        private String replyContent;
        private String replyUserID;
        private String replyUserName;
        private String picUrl;

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public void setReplyContent(String replyContent) {
            this.replyContent = replyContent;
        }

        public void setReplyUserID(String replyUserID) {
            this.replyUserID = replyUserID;
        }

        public void setReplyUserName(String replyUserName) {
            this.replyUserName = replyUserName;
        }

        public void setPicUrl(String picUrl) {
            this.picUrl = picUrl;
        }

        public String getUserName() {
            return userName;
        }

        public String getReplyContent() {
            return replyContent;
        }

        public String getReplyUserID() {
            return replyUserID;
        }

        public String getReplyUserName() {
            return replyUserName;
        }

        public String getPicUrl() {
            return picUrl;
        }
    }
}
