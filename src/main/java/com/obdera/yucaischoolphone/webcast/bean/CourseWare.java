/*
 * Holds one video entry of a replay chapter. WebCastChapterActivity treats isBack 0 as no replay
 * and backType 1 as a room replay fetched by vID, and otherwise builds a VideoInfo from the URL
 * fields.
 */
package com.obdera.yucaischoolphone.webcast.bean;

/**
 * 视频条目
 */

public class CourseWare {
    public int isBack;
    public int backType;
    public String vID;

    public String NodeID; // 编号
    public String videoname; //视频名称
    public String length;   // 视频时长
    public String chapterid;  // 节ID
    public String innerCwareID;  // 课件ID
    public String videoOrder; //视频排序
    public String audiourl;
    public String videourl;
    public String videoHDurl;
    public String audiozipurl;
    public String videozipurl;
    public String videoHDzipurl;
    public String title;
    public String videotype;
    public String roomNum;  //直播间ID


}
