/*
 * Holds a response with code and msg, three student counts, and a list of AnswerListEntity
 * records. The counts are strings with no parsing or consistency check, so nothing here keeps
 * subStudentNum within classStudentNum. The outer toString embeds the list's toString, which for
 * standard list types calls each entry's toString, producing one nested text dump of the whole
 * response.
 */
package com.obdera.yucaischoolphone.golessons.entity.gson;

import java.io.Serializable;
import java.util.List;

public class GsonBrainStormAllUserAnswer implements Serializable {

  private String msg;
  private String code;
  /**
   * Null until set. Serializing this object needs the concrete list and each of its entries to be
   * serializable.
   */
  private List<AnswerListEntity> answerList;
  /**
   * The three counts are text. A caller computing a ratio, for example scoreStudentNum "12"
   * against classStudentNum "40" giving 0.3, must parse both values first and guard against null
   * or a class size of zero.
   */
  private String classStudentNum;
  private String scoreStudentNum;
  private String subStudentNum;// 提交的人数

  public String getSubStudentNum() {
    return subStudentNum;
  }

  public void setSubStudentNum(String subStudentNum) {
    this.subStudentNum = subStudentNum;
  }

  public String getClassStudentNum() {
    return classStudentNum;
  }

  public void setClassStudentNum(String classStudentNum) {
    this.classStudentNum = classStudentNum;
  }

  public String getScoreStudentNum() {
    return scoreStudentNum;
  }

  public void setScoreStudentNum(String scoreStudentNum) {
    this.scoreStudentNum = scoreStudentNum;
  }

  public void setMsg(String msg) {
    this.msg = msg;
  }

  public void setCode(String code) {
    this.code = code;
  }

  public void setAnswerList(List<AnswerListEntity> answerList) {
    this.answerList = answerList;
  }

  public String getMsg() {
    return msg;
  }

  public String getCode() {
    return code;
  }

  public List<AnswerListEntity> getAnswerList() {
    return answerList;
  }

  public static class AnswerListEntity implements Serializable {
    //  "userAnswer":"学生答案",
    //          "createTime":"提交时间",
    //          "fullname":"学生姓名",
    //          "checkTop":"是否推荐答案",
    //          "checkLike":"是否点赞",
    //          "countLike":"点赞数量",
    //          "recordID":"答案id",
    //          "getCoins":"老师点赞金币",
    //       "setCoins":"老师点赞分发金币值",
    //           "studentID":"学生id"
    private String userAnswer;
    private String createTime;
    private String fullname;
    private String checkTop;
    /**
     * checkLike and countLike stay strings; a count such as "3" is neither incremented nor
     * validated here.
     */
    private String checkLike;
    private String countLike;
    private String recordID;
    /**
     * Accessor names follow the field names literally. The getCoins field is read with getGetCoins
     * and written with setGetCoins, and the setCoins field uses getSetCoins and setSetCoins, so
     * renaming either field means renaming its pair as well.
     */
    private String getCoins;
    private String setCoins;
    private String studentID;

    public String getCheckLike() {
      return checkLike;
    }

    public void setCheckLike(String checkLike) {
      this.checkLike = checkLike;
    }

    public void setUserAnswer(String userAnswer) {
      this.userAnswer = userAnswer;
    }

    public void setCreateTime(String createTime) {
      this.createTime = createTime;
    }

    public void setFullname(String fullname) {
      this.fullname = fullname;
    }

    public void setCheckTop(String checkTop) {
      this.checkTop = checkTop;
    }

    public void setCountLike(String countLike) {
      this.countLike = countLike;
    }

    public void setRecordID(String recordID) {
      this.recordID = recordID;
    }

    public String getUserAnswer() {
      return userAnswer;
    }

    public String getCreateTime() {
      return createTime;
    }

    public String getFullname() {
      return fullname;
    }

    public String getCheckTop() {
      return checkTop;
    }

    public String getCountLike() {
      return countLike;
    }

    public String getRecordID() {
      return recordID;
    }

    public String getGetCoins() {
      return getCoins;
    }

    public void setGetCoins(String getCoins) {
      this.getCoins = getCoins;
    }

    public String getStudentID() {
      return studentID;
    }

    public void setStudentID(String studentID) {
      this.studentID = studentID;
    }

    public String getSetCoins() {
      return setCoins;
    }

    public void setSetCoins(String setCoins) {
      this.setCoins = setCoins;
    }

    @Override
    public String toString() {
      // Prints all ten fields in declaration order, showing unset ones as null.
      return "AnswerListEntity{" +
          "userAnswer='" + userAnswer + '\'' +
          ", createTime='" + createTime + '\'' +
          ", fullname='" + fullname + '\'' +
          ", checkTop='" + checkTop + '\'' +
          ", checkLike='" + checkLike + '\'' +
          ", countLike='" + countLike + '\'' +
          ", recordID='" + recordID + '\'' +
          ", getCoins='" + getCoins + '\'' +
          ", setCoins='" + setCoins + '\'' +
          ", studentID='" + studentID + '\'' +
          '}';
    }
  }

  @Override
  public String toString() {
    // The list is printed through its own toString, so the output grows with the number of
    // answers.
    return "GsonBrainStormAllUserAnswer{" +
        "msg='" + msg + '\'' +
        ", code='" + code + '\'' +
        ", answerList=" + answerList +
        ", classStudentNum='" + classStudentNum + '\'' +
        ", scoreStudentNum='" + scoreStudentNum + '\'' +
        ", subStudentNum='" + subStudentNum + '\'' +
        '}';
  }
}
