package com.obdera.yucaischoolphone.sign.entity;

import java.io.Serializable;

public class SignHistory implements Serializable{
    /**
     * 班级相关信息
     syllabusID : 大纲id
     classCoun : 全班学生数
     signedCoun : 已签到学生数
     lessonNo : 课节编号
     LessonTitle : 课节名称
     uidNum : 签到码
     signtime : 签到时间
     */

    public String syllabusID;
    public String classCoun;
    public String signedCoun;
    public String lessonNo;
    public String LessonTitle;
    public String uidNum;
    public String signtime;
}
