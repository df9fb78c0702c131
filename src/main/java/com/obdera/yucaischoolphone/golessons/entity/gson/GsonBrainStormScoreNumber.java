/*
 * Holds a response with code and msg plus two counts, classStudentNum and scoreStudentNum. All
 * four are stored as strings through plain accessors, with no parsing and no check that one count
 * stays within the other.
 */
package com.obdera.yucaischoolphone.golessons.entity.gson;

import java.io.Serializable;

public class GsonBrainStormScoreNumber implements Serializable {

  private String msg;
  private String classStudentNum;
  private String scoreStudentNum;
  private String code;

  public void setMsg(String msg) {
    this.msg = msg;
  }

  public void setClassStudentNum(String classStudentNum) {
    this.classStudentNum = classStudentNum;
  }

  public void setScoreStudentNum(String scoreStudentNum) {
    this.scoreStudentNum = scoreStudentNum;
  }

  public void setCode(String code) {
    this.code = code;
  }

  public String getMsg() {
    return msg;
  }

  public String getClassStudentNum() {
    return classStudentNum;
  }

  public String getScoreStudentNum() {
    return scoreStudentNum;
  }

  public String getCode() {
    return code;
  }
}
