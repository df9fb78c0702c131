/*
 * Holds a comment-list response: code and msg plus a list of ResultListEntity entries, each
 * carrying its own commentList of CommentListEntity entries, which makes a two-level tree. Both
 * levels share userID, userName, iconurl, recordID, commentID and content, and the inner level
 * adds parentID and replyUserName. Every member is a plain accessor with no logic, so unset fields
 * and lists read as null.
 */
package com.obdera.yucaischoolphone.golessons.entity.gson;

import java.io.Serializable;
import java.util.List;

public class GsonGTCommentList implements Serializable {

  private String code;
  private String msg;
  /**
   * Null until set. Code walking the tree has to check both this list and each entry's commentList
   * for null.
   */
  private List<ResultListEntity> resultList;

  public void setMsg(String msg) {
    this.msg = msg;
  }

  public void setCode(String code) {
    this.code = code;
  }

  public void setResultList(List<ResultListEntity> resultList) {
    this.resultList = resultList;
  }

  public String getMsg() {
    return msg;
  }

  public String getCode() {
    return code;
  }

  public List<ResultListEntity> getResultList() {
    return resultList;
  }

  public static class ResultListEntity implements Serializable {

    private String userID;
    private String userName;
    private String recordID;
    private String iconurl;
    private String commentID;
    private String content;
    /**
     * CommentListEntity has no list of its own, so the type holds at most two levels; anything
     * deeper can only be expressed through its string fields.
     */
    private List<CommentListEntity> commentList;

    public void setUserID(String userID) {
      this.userID = userID;
    }

    public void setUserName(String userName) {
      this.userName = userName;
    }

    public void setRecordID(String recordID) {
      this.recordID = recordID;
    }

    public void setIconurl(String iconurl) {
      this.iconurl = iconurl;
    }

    public void setCommentID(String commentID) {
      this.commentID = commentID;
    }

    public void setContent(String content) {
      this.content = content;
    }

    public void setCommentList(List<CommentListEntity> commentList) {
      this.commentList = commentList;
    }

    public String getUserID() {
      return userID;
    }

    public String getUserName() {
      return userName;
    }

    public String getRecordID() {
      return recordID;
    }

    public String getIconurl() {
      return iconurl;
    }

    public String getCommentID() {
      return commentID;
    }

    public String getContent() {
      return content;
    }

    public List<CommentListEntity> getCommentList() {
      return commentList;
    }

    /**
     * Nested inside ResultListEntity, so outside code refers to it as
     * GsonGTCommentList.ResultListEntity.CommentListEntity.
     */
    public static class CommentListEntity implements Serializable {

      private String userID;
      private String userName;
      private String iconurl;
      private String recordID;
      /**
       * parentID and replyUserName exist only at this level. They are stored and returned as
       * given, with no check against any other entry's commentID.
       */
      private String parentID;
      private String replyUserName;
      private String commentID;
      private String content;

      public String getCommentID() {
        return commentID;
      }

      public void setCommentID(String commentID) {
        this.commentID = commentID;
      }

      public String getReplyUserName() {
        return replyUserName;
      }

      public void setReplyUserName(String replyUserName) {
        this.replyUserName = replyUserName;
      }

      public String getRecordID() {
        return recordID;
      }

      public void setRecordID(String recordID) {
        this.recordID = recordID;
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

      public void setParentID(String parentID) {
        this.parentID = parentID;
      }

      public void setIconurl(String iconurl) {
        this.iconurl = iconurl;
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

      public String getParentID() {
        return parentID;
      }

      public String getIconurl() {
        return iconurl;
      }
    }
  }
}
