/*
 * Response listing live schedule days, each with an int liveDay and a liveDate string.
 */
package com.obdera.yucaischoolphone.webcast.bean;

import java.util.List;

/**
 * 直播日期列表
 */

public class WebCastCourseBean {

    public String msg;
    public String code;

    public class Schedule{
        public int liveDay;
        public String liveDate;
    }

    public List<Schedule> scheduleList;

}
