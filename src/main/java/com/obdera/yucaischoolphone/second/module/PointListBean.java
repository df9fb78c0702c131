/*
 * Lists chapters, each with its points and per-point counts, beside a separate list of question
 * types, and carries its own msg and code fields. Unlike the other beans in this package it
 * neither extends BaseBean nor implements Serializable, so it cannot go through Java serialization
 * as is. Every id in it is a String, and each list stays null until set.
 */
package com.obdera.yucaischoolphone.second.module;

import java.util.List;

public class PointListBean {

    private String msg;
    /**
     * code is an int that defaults to 0 when never set; nothing here gives meaning to particular
     * values.
     */
    private int code;
    private List<ChapterDataBean> chapterData;
    private List<QuesTypeDataBean> quesTypeData;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public List<ChapterDataBean> getChapterData() {
        return chapterData;
    }

    public void setChapterData(List<ChapterDataBean> chapterData) {
        this.chapterData = chapterData;
    }

    public List<QuesTypeDataBean> getQuesTypeData() {
        return quesTypeData;
    }

    public void setQuesTypeData(List<QuesTypeDataBean> quesTypeData) {
        this.quesTypeData = quesTypeData;
    }

    /**
     * chapterID is a String here, unlike the int chapter ids in StudentHomeworkListBean, so
     * matching chapters across the two needs a conversion.
     */
    public static class ChapterDataBean {

        private String chapterName;
        private String chapterID;
        private List<PointDataBean> pointData;

        public String getChapterName() {
            return chapterName;
        }

        public void setChapterName(String chapterName) {
            this.chapterName = chapterName;
        }

        public String getChapterID() {
            return chapterID;
        }

        public void setChapterID(String chapterID) {
            this.chapterID = chapterID;
        }

        public List<PointDataBean> getPointData() {
            return pointData;
        }

        public void setPointData(List<PointDataBean> pointData) {
            this.pointData = pointData;
        }

        public static class PointDataBean {

            /**
             * arrangedCount, noArrangedCount and quesTotal are set independently and nothing keeps
             * them consistent; with arrangedCount 3 and noArrangedCount 2, getQuesTotal still
             * returns whatever was set.
             */
            private int arrangedCount;
            private int quesTotal;
            private int noArrangedCount;
            private String pointName;
            private String pointID;

            public int getArrangedCount() {
                return arrangedCount;
            }

            public void setArrangedCount(int arrangedCount) {
                this.arrangedCount = arrangedCount;
            }

            public int getQuesTotal() {
                return quesTotal;
            }

            public void setQuesTotal(int quesTotal) {
                this.quesTotal = quesTotal;
            }

            public int getNoArrangedCount() {
                return noArrangedCount;
            }

            public void setNoArrangedCount(int noArrangedCount) {
                this.noArrangedCount = noArrangedCount;
            }

            public String getPointName() {
                return pointName;
            }

            public void setPointName(String pointName) {
                this.pointName = pointName;
            }

            public String getPointID() {
                return pointID;
            }

            public void setPointID(String pointID) {
                this.pointID = pointID;
            }

        }
    }

    /**
     * The question type id is a String here, while HomeworkQuestionsBean uses an int quesTypeID,
     * so the two must be converted before comparison.
     */
    public static class QuesTypeDataBean {

        private String quesTypeName;
        private String quesTypeID;

        public String getQuesTypeID() {
            return quesTypeID;
        }

        public void setQuesTypeID(String quesTypeID) {
            this.quesTypeID = quesTypeID;
        }

        public String getQuesTypeName() {
            return quesTypeName;
        }

        public void setQuesTypeName(String quesTypeName) {
            this.quesTypeName = quesTypeName;
        }

    }
}
