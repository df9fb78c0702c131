package com.obdera.yucaischoolphone.phone.entity;

import java.util.List;

/**
 * 首页推荐：精品课程 cwList 与直播 liveList
 */
public class RecommendCourseBean {

    private String code;
    private String msg;
    private List<CwListBean> cwList;
    private List<LiveListBean> liveList;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public List<CwListBean> getCwList() {
        return cwList;
    }

    public List<LiveListBean> getLiveList() {
        return liveList;
    }

    public static class CwListBean {
        private String ctID;
        private String courseID;
        private String cwName;
        private String cwImg;
        private String teacherName;

        public String getCtID() {
            return ctID;
        }

        public String getCourseID() {
            return courseID;
        }

        public String getCwName() {
            return cwName;
        }

        public String getCwImg() {
            return cwImg;
        }

        public String getTeacherName() {
            return teacherName;
        }
    }

    public static class LiveListBean {
        private String cwareID;
        private String courseID;
        private String liveRankID;
        private String liveName;
        private String teacherName;
        private String liveTime;
        private String imgUrl;

        public String getCwareID() {
            return cwareID;
        }

        public String getCourseID() {
            return courseID;
        }

        public String getLiveRankID() {
            return liveRankID;
        }

        public String getLiveName() {
            return liveName;
        }

        public String getTeacherName() {
            return teacherName;
        }

        public String getLiveTime() {
            return liveTime;
        }

        public String getImgUrl() {
            return imgUrl;
        }
    }
}
