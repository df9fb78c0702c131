/*
 * Response listing live courses. Each Live entry carries the course, rank and courseware IDs,
 * times, status, purchase flag, teacher and image URL. Its courseID, liveRankID and cwareID share
 * names with the extras WebCastDetailActivity reads.
 */
package com.obdera.yucaischoolphone.webcast.bean;

import java.util.List;

/**
 * 直播列表实体
 */

public class WebCastListBean {

    public String code;
    public String msg;

    public class Live{
        public String courseID;
        public String liveRankID;
        public String liveCourseID;
        public String liveTime;
        public String startTime;
        public String endTime;
        public int liveStatus;
        public String imgUrl;
        public String liveName;
        public String cwID;
        public String cwareID;
        public int isBuy;
        public String teacherName;
    }

    public List<Live> liveList;
}
