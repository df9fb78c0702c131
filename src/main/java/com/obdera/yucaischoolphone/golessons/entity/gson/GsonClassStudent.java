/*
 * Holds a response with code and msg plus allstudentList, a list of Student from this same
 * package. Every member is a plain accessor, and an unset list reads as null.
 */
package com.obdera.yucaischoolphone.golessons.entity.gson;

import java.io.Serializable;
import java.util.List;

public class GsonClassStudent implements Serializable {

  private String msg;
  private String code;
  private List<Student> allstudentList;

  public void setMsg(String msg) {
    this.msg = msg;
  }

  public void setCode(String code) {
    this.code = code;
  }

  public void setAllstudentList(List<Student> allstudentList) {
    this.allstudentList = allstudentList;
  }

  public String getMsg() {
    return msg;
  }

  public String getCode() {
    return code;
  }

  public List<Student> getAllstudentList() {
    return allstudentList;
  }
}
