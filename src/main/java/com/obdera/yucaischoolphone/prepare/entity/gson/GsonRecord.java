/*
 * Holds a list of lessons, each with its own list of activities, as nested beans of mostly string
 * fields with plain getters and setters and no derived values. The outer holder is not
 * Serializable, but LessonListEntity and ActListEntity are. A single lesson and its activities can
 * therefore be serialized on their own, as long as its actList is a serializable List. Both
 * toString methods print raw fields, and a lesson's output includes each activity's text through
 * the list's own toString.
 */
package com.obdera.yucaischoolphone.prepare.entity.gson;

import java.io.Serializable;
import java.util.List;

/**
 * Holds only the lesson list; unlike GsonMyTaskList and GsonResouceType, it has no code field.
 */
public class GsonRecord {

    /**
     * The field name is capitalised, but the accessors are still getLessonList and setLessonList.
     * It is null until set, and the getter returns the same list reference.
     */
    private List<LessonListEntity> LessonList;

    public void setLessonList(List<LessonListEntity> LessonList) {
        this.LessonList = LessonList;
    }

    public List<LessonListEntity> getLessonList() {
        return LessonList;
    }

    /**
     * One lesson entry. Fields are stored and returned unchanged, so any String getter may return
     * null and callers must check. isRead is a primitive int and reads 0 until set.
     */
    public static class LessonListEntity implements Serializable {
        /**
         * isPreview, isStudy and isNowWeek are flags kept as text. Nothing here interprets them,
         * so callers compare the strings themselves.
         */
        private String isPreview;
        /**
         * LessonNum, LessonIndex and stepsNum are numbers kept as strings. Convert them before
         * doing arithmetic or ordering, because as text "10" sorts before "9".
         */
        private String LessonNum;
        private String LessonIndex;
        private String LessonID;
        private String roomName;
        private String prepareID;
        private String stepsNum;
        private String startTime;
        private String isStudy;
        private String LessonTitle;
        private String isNowWeek;
        private String date;
        private String week;
        private int isRead;
        private String linkPath;

        public String getHourFlag() {
            return hourFlag;
        }

        public void setHourFlag(String hourFlag) {
            this.hourFlag = hourFlag;
        }

        /**
         * The activity class below and the task entity in GsonMyTaskList also have hourFlag, so a
         * lesson and each of its activities carry separate values.
         */
        private String hourFlag;

        public List<ActListEntity> getActList() {
            return actList;
        }

        public String getLinkPath() {
            return linkPath;
        }

        public void setLinkPath(String linkPath) {
            this.linkPath = linkPath;
        }

        /**
         * Null until setActList is called. getActList returns the stored reference, so editing
         * that list changes this lesson.
         */
        private List<ActListEntity> actList;

        public String getIsPreview() {
            return isPreview;
        }

        public void setIsPreview(String isPreview) {
            this.isPreview = isPreview;
        }

        public String getLessonNum() {
            return LessonNum;
        }

        public void setLessonNum(String LessonNum) {
            this.LessonNum = LessonNum;
        }

        public String getLessonIndex() {
            return LessonIndex;
        }

        public void setLessonIndex(String LessonIndex) {
            this.LessonIndex = LessonIndex;
        }

        public String getLessonID() {
            return LessonID;
        }

        public void setLessonID(String LessonID) {
            this.LessonID = LessonID;
        }

        public String getRoomName() {
            return roomName;
        }

        public void setRoomName(String roomName) {
            this.roomName = roomName;
        }

        public int getIsRead() {
            return isRead;
        }

        public void setIsRead(int isRead) {
            this.isRead = isRead;
        }

        public String getPrepareID() {
            return prepareID;
        }

        public void setPrepareID(String prepareID) {
            this.prepareID = prepareID;
        }

        public String getStepsNum() {
            return stepsNum;
        }

        public void setStepsNum(String stepsNum) {
            this.stepsNum = stepsNum;
        }

        public String getStartTime() {
            return startTime;
        }

        public void setStartTime(String startTime) {
            this.startTime = startTime;
        }

        public String getIsStudy() {
            return isStudy;
        }

        public void setIsStudy(String isStudy) {
            this.isStudy = isStudy;
        }

        public String getLessonTitle() {
            return LessonTitle;
        }

        public void setLessonTitle(String LessonTitle) {
            this.LessonTitle = LessonTitle;
        }

        public String getIsNowWeek() {
            return isNowWeek;
        }

        public void setIsNowWeek(String isNowWeek) {
            this.isNowWeek = isNowWeek;
        }

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public String getWeek() {
            return week;
        }

        public void setWeek(String week) {
            this.week = week;
        }

        public void setActList(List<ActListEntity> actList) {
            this.actList = actList;
        }


        /**
         * One activity within a lesson. Every field is a String stored and returned as given, and
         * none has a default.
         */
        public static class ActListEntity implements Serializable {
            private String actID;
            /**
             * The plain and New swf paths are stored side by side. No method here chooses between
             * them, so the caller picks which one to use.
             */
            private String rsc_swf_path;
            private String rsc_swf_pathNew;
            private String typeName;
            private String filePath;
            private String suffix;
            private String actName;
            private String typeID;
            private String detailType;
            private String rsc_type_id;
            private String hourFlag;
            private String linkPath;

            public String getHourFlag() {
                return hourFlag;
            }

            public void setHourFlag(String hourFlag) {
                this.hourFlag = hourFlag;
            }

            public String getLinkPath() {
                return linkPath;
            }

            public void setLinkPath(String linkPath) {
                this.linkPath = linkPath;
            }

            public void setActID(String actID) {
                this.actID = actID;
            }

            public void setRsc_swf_path(String rsc_swf_path) {
                this.rsc_swf_path = rsc_swf_path;
            }

            public void setTypeName(String typeName) {
                this.typeName = typeName;
            }

            public void setFilePath(String filePath) {
                this.filePath = filePath;
            }

            public void setSuffix(String suffix) {
                this.suffix = suffix;
            }

            public void setActName(String actName) {
                this.actName = actName;
            }

            public void setTypeID(String typeID) {
                this.typeID = typeID;
            }

            public void setDetailType(String detailType) {
                this.detailType = detailType;
            }

            public void setRsc_type_id(String rsc_type_id) {
                this.rsc_type_id = rsc_type_id;
            }

            public String getActID() {
                return actID;
            }

            public String getRsc_swf_pathNew() {
                return rsc_swf_pathNew;
            }

            public void setRsc_swf_pathNew(String rsc_swf_pathNew) {
                this.rsc_swf_pathNew = rsc_swf_pathNew;
            }

            public String getRsc_swf_path() {
                return rsc_swf_path;
            }

            public String getTypeName() {
                return typeName;
            }

            public String getFilePath() {
                return filePath;
            }

            public String getSuffix() {
                return suffix;
            }

            public String getActName() {
                return actName;
            }

            public String getTypeID() {
                return typeID;
            }

            public String getDetailType() {
                return detailType;
            }

            public String getRsc_type_id() {
                return rsc_type_id;
            }

            @Override
            public String toString() {
                // Leaves out hourFlag and linkPath, so two activities that differ only in those
                // fields print the same.
                return "ActListEntity{" +
                        "actID='" + actID + '\'' +
                        ", rsc_swf_path='" + rsc_swf_path + '\'' +
                        ", rsc_swf_pathNew='" + rsc_swf_pathNew + '\'' +
                        ", typeName='" + typeName + '\'' +
                        ", filePath='" + filePath + '\'' +
                        ", suffix='" + suffix + '\'' +
                        ", actName='" + actName + '\'' +
                        ", typeID='" + typeID + '\'' +
                        ", detailType='" + detailType + '\'' +
                        ", rsc_type_id='" + rsc_type_id + '\'' +
                        '}';
            }
        }

        @Override
        public String toString() {
            // Leaves out isRead, linkPath and hourFlag. actList prints through the list's
            // toString, e.g. [ActListEntity{...}, ...] for a typical list, or null when unset.
            return "LessonListEntity{" +
                    "isPreview='" + isPreview + '\'' +
                    ", LessonNum='" + LessonNum + '\'' +
                    ", LessonIndex='" + LessonIndex + '\'' +
                    ", LessonID='" + LessonID + '\'' +
                    ", roomName='" + roomName + '\'' +
                    ", prepareID='" + prepareID + '\'' +
                    ", stepsNum='" + stepsNum + '\'' +
                    ", startTime='" + startTime + '\'' +
                    ", isStudy='" + isStudy + '\'' +
                    ", LessonTitle='" + LessonTitle + '\'' +
                    ", isNowWeek='" + isNowWeek + '\'' +
                    ", date='" + date + '\'' +
                    ", week='" + week + '\'' +
                    ", actList=" + actList +
                    '}';
        }
    }
}
