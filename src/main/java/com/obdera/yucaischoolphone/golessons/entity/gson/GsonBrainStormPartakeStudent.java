/*
 * Holds a list response: code and msg strings plus a list of StudentListEntity rows. Each row has
 * the same seven student fields as the row type in GsonBrainJoinScoreStudent, plus heartCount and
 * getCoins. All of them are stored as strings through plain accessors with no logic, and unset
 * values read as null.
 */
package com.obdera.yucaischoolphone.golessons.entity.gson;

import java.io.Serializable;
import java.util.List;

public class GsonBrainStormPartakeStudent implements Serializable {

  private String code;
  private String msg;
  private List<StudentListEntity> studentList;

  public void setCode(String code) {
    this.code = code;
  }

  public void setMsg(String msg) {
    this.msg = msg;
  }

  public void setStudentList(List<StudentListEntity> studentList) {
    this.studentList = studentList;
  }

  public String getCode() {
    return code;
  }

  public String getMsg() {
    return msg;
  }

  public List<StudentListEntity> getStudentList() {
    return studentList;
  }

  /**
   * This is a separate nested type from the one in GsonBrainJoinScoreStudent despite sharing its
   * simple name, so instances of the two are not interchangeable even where their fields match.
   */
  public static class StudentListEntity implements Serializable {

    private String studentUid;
    private String studentNo;
    private String classID;
    private String studentName;
    private String className;
    private String isJoin;
    private String studentIcon;
    /**
     * heartCount and getCoins are text and nothing here converts them. A caller adding them up
     * must parse each value and handle null.
     */
    private String heartCount;
    private String getCoins;

    public void setStudentUid(String studentUid) {
      this.studentUid = studentUid;
    }

    public void setStudentNo(String studentNo) {
      this.studentNo = studentNo;
    }

    public void setClassID(String classID) {
      this.classID = classID;
    }

    /**
     * Because the field is named getCoins, its accessors become setGetCoins and getGetCoins.
     */
    public void setGetCoins(String getCoins) {
      this.getCoins = getCoins;
    }

    public void setStudentName(String studentName) {
      this.studentName = studentName;
    }

    public void setClassName(String className) {
      this.className = className;
    }

    public void setIsJoin(String isJoin) {
      this.isJoin = isJoin;
    }

    public void setHeartCount(String heartCount) {
      this.heartCount = heartCount;
    }

    public void setStudentIcon(String studentIcon) {
      this.studentIcon = studentIcon;
    }

    public String getStudentUid() {
      return studentUid;
    }

    public String getStudentNo() {
      return studentNo;
    }

    public String getClassID() {
      return classID;
    }

    public String getGetCoins() {
      return getCoins;
    }

    public String getStudentName() {
      return studentName;
    }

    public String getClassName() {
      return className;
    }

    public String getIsJoin() {
      return isJoin;
    }

    public String getHeartCount() {
      return heartCount;
    }

    public String getStudentIcon() {
      return studentIcon;
    }
  }
}
