/*
 * Holds a list response: code and msg strings plus a list of StudentListEntity rows, each with
 * seven string fields behind plain getters and setters. Unset fields, including the list itself,
 * read as null, so code iterating getStudentList has to check for null first.
 */
package com.obdera.yucaischoolphone.golessons.entity.gson;

import java.io.Serializable;
import java.util.List;

public class GsonBrainJoinScoreStudent implements Serializable {

  private String code;
  private String msg;
  /**
   * The declared type is the List interface, so serializing this object only works if the concrete
   * list stored here and every element in it are serializable.
   */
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

  public static class StudentListEntity implements Serializable {

    private String studentUid;
    private String studentNo;
    private String classID;
    private String studentName;
    private String className;
    /**
     * isJoin is kept as a String rather than a boolean, and nothing here parses or validates it.
     */
    private String isJoin;
    private String studentIcon;

    public void setStudentUid(String studentUid) {
      this.studentUid = studentUid;
    }

    public void setStudentNo(String studentNo) {
      this.studentNo = studentNo;
    }

    public void setClassID(String classID) {
      this.classID = classID;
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

    public String getStudentName() {
      return studentName;
    }

    public String getClassName() {
      return className;
    }

    public String getIsJoin() {
      return isJoin;
    }

    public String getStudentIcon() {
      return studentIcon;
    }
  }
}
