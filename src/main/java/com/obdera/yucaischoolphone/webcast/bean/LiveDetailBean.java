/*
 * Holds one live course's details. WebCastDetailActivity picks its button label and click action
 * from liveStatus (0 to 3), isBuy and isFree, which it compares against 0 and 1.
 */
package com.obdera.yucaischoolphone.webcast.bean;

/**
 * 直播课程详情
 */

public class LiveDetailBean {

    public String liveName;
    public String msg;
    public String code;
    public String liveIntro;//直播简介
    public String teacherName;//主讲老师
    public String endTime;
    public int isBuy;
    public int liveStatus; //直播状态
    public String courseID;
    public String cwName;
    public int isFree;
    public String liveCourseID;
    public String liveTime;
    public String price;
    public String roomID;
    public String startTime;
}
