package com.obdera.yucaischoolphone.ts.bean;

/**
 * Every value here, including flags, scores and the minute limit, is a String; parse before
 * comparing or computing.
 */
public class TSPendItemTask {

    public String theme;// 随堂练名字

    public String instructions;// 随堂练说明

    public String type; // 题目类型

    public String limitMinute;// 答题限制时间

    public String isScore;// 是否评分

    public String coins;// 分值

    public String cwareID;

    public String isRecord;// 是否录屏

    public String detailID;

    public String taskTypeID;// 任务类型

    // 当前状态
    public String curStatus;

    public String dailyTaskID;

}
