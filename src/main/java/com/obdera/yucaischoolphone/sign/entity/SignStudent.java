package com.obdera.yucaischoolphone.sign.entity;

import java.io.Serializable;

public class SignStudent implements Serializable {
 /**
  * 签到过的学生
     signTime : 签到时间
     classID : 选课id
     syllabusID : 大纲id
     fullname : 学生姓名
     userID : 用户id
  */

  public String signTime;
  public String classID;
  public String syllabusID;
  public String fullname;
  public String userID;
  public String rn;
  public String sex;
}
