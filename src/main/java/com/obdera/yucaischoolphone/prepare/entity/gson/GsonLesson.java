/*
 * Holds the detail of one lesson together with a status code: its title, timing, instructions and
 * file information, plus a list of activities whose fields largely repeat the lesson's own. Every
 * scalar value is a String, so times, counts, coin amounts and flags have to be parsed or compared
 * as text by callers. GsonLesson itself does not implement Serializable while ActivityListEntity
 * does, so a single activity can be written with Java serialization but a whole GsonLesson cannot.
 * The lesson has no toString of its own, whereas each activity prints its fields.
 */
package com.obdera.yucaischoolphone.prepare.entity.gson;

import java.io.Serializable;
import java.util.List;

public class GsonLesson {
    /**
     * code is text, so a status check compares strings, e.g. "0".equals(getCode()) rather than a
     * numeric comparison.
     */
    private String code;
    /**
     * totalTime is text as well and is not derived from the activities' own times.
     */
    private String totalTime;
    private String classTitle;
    /**
     * Null until setActivityList runs; getActivityList returns this same list, not a copy, so
     * edits through it change the lesson.
     */
    private List<ActivityListEntity> activityList;
    /**
     * limitMinute, getCoins and joinNum hold numbers as text; Integer.parseInt on null or on an
     * empty string throws NumberFormatException.
     */
    private String limitMinute;
    /**
     * getCoins is the field name, hence the getGetCoins and setGetCoins accessors;
     * ActivityListEntity repeats the same pattern.
     */
    private String getCoins;
    /**
     * instructions and begStringime are the only fields from limitMinute onward without a
     * same-named field in ActivityListEntity; the shared names are filled separately, since
     * nothing here copies values between the lesson and its activities.
     */
    private String instructions;
    private String filePath;
    private String theme;
    /**
     * Spelled begStringime, with accessors getBegStringime and setBegStringime; it is a separate
     * field from the activities' beginTime.
     */
    private String begStringime;
    private String prepareID;
    private String type;
    private String suffix;
    private String typeName;
    private String isSchool;
    private String currentTime;
    private String detailType;
    private String fileID;
    private String accessory;
    private String joinNum;
    private String isPreview;
    private String detailID;
    private String curState;

    public void setCode(String code) {
        this.code = code;
    }

    public void setTotalTime(String totalTime) {
        this.totalTime = totalTime;
    }

    public void setClassTitle(String classTitle) {
        this.classTitle = classTitle;
    }

    public void setActivityList(List<ActivityListEntity> activityList) {
        this.activityList = activityList;
    }

    public String getCode() {
        return code;
    }

    public String getTotalTime() {
        return totalTime;
    }

    public String getClassTitle() {
        return classTitle;
    }

    public List<ActivityListEntity> getActivityList() {
        return activityList;
    }

    public void setLimitMinute(String limitMinute) {
        this.limitMinute = limitMinute;
    }

    public String getLimitMinute() {
        return limitMinute;
    }

    public void setGetCoins(String getCoins) {
        this.getCoins = getCoins;
    }

    public String getGetCoins() {
        return getCoins;
    }

    public void setInstructions(String instructions) {
        this.instructions = instructions;
    }

    public String getInstructions() {
        return instructions;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setTheme(String theme) {
        this.theme = theme;
    }

    public String getTheme() {
        return theme;
    }

    public void setBegStringime(String begStringime) {
        this.begStringime = begStringime;
    }

    public String getBegStringime() {
        return begStringime;
    }

    public void setPrepareID(String prepareID) {
        this.prepareID = prepareID;
    }

    public String getPrepareID() {
        return prepareID;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    public String getSuffix() {
        return suffix;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setIsSchool(String isSchool) {
        this.isSchool = isSchool;
    }

    public String getIsSchool() {
        return isSchool;
    }

    public void setCurrentTime(String currentTime) {
        this.currentTime = currentTime;
    }

    public String getCurrentTime() {
        return currentTime;
    }

    public void setDetailType(String detailType) {
        this.detailType = detailType;
    }

    public String getDetailType() {
        return detailType;
    }

    public void setFileID(String fileID) {
        this.fileID = fileID;
    }

    public String getFileID() {
        return fileID;
    }

    public void setAccessory(String accessory) {
        this.accessory = accessory;
    }

    public String getAccessory() {
        return accessory;
    }

    public void setJoinNum(String joinNum) {
        this.joinNum = joinNum;
    }

    public String getJoinNum() {
        return joinNum;
    }

    public void setIsPreview(String isPreview) {
        this.isPreview = isPreview;
    }

    public String getIsPreview() {
        return isPreview;
    }

    public void setDetailID(String detailID) {
        this.detailID = detailID;
    }

    public String getDetailID() {
        return detailID;
    }

    public void setCurState(String curState) {
        this.curState = curState;
    }

    public String getCurState() {
        return curState;
    }

    /**
     * Serializable, unlike the enclosing GsonLesson, so one activity can be passed on its own
     * where Serializable is required. It repeats most lesson fields and adds beginTime, two swf
     * paths, rsc_type_id, linkPath and hourFlag.
     */
    public static class ActivityListEntity implements Serializable {
        private String detailID;
        private String curState;
        private String detailType;
        private String joinNum;
        private String type;
        private String typeName;
        private String suffix;
        /**
         * currentTime sits beside beginTime and limitMinute as text only; nothing here computes
         * elapsed or remaining time from them.
         */
        private String currentTime;
        private String fileID;
        /**
         * beginTime is the activity's counterpart to the lesson's begStringime; both stay unparsed
         * text.
         */
        private String beginTime;
        /**
         * rsc_swf_path and rsc_swf_pathNew are stored side by side and independently; setting one
         * leaves the other unchanged, so a reader wanting a path has to choose between them.
         */
        private String rsc_swf_path;
        private String theme;
        private String filePath;
        private String prepareID;
        /**
         * rsc_type_id is text like the rest; toString prints it, but GsonLesson has no field of
         * that name.
         */
        private String rsc_type_id;
        private String isPreview;
        private String rsc_swf_pathNew;
        private String limitMinute;
        private String accessory;//附件
        private String isSchool;//所在的皮肤
        private String getCoins;//获得的乐币数
        private String linkPath;//自我学习中使用的链接字段
        /**
         * hourFlag and linkPath can be set and read, but they are the only fields of this class
         * that toString leaves out.
         */
        private String hourFlag;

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

        public String getAccessory() {
            return accessory;
        }

        public void setAccessory(String accessory) {
            this.accessory = accessory;
        }

        public String getGetCoins() {
            return getCoins;
        }

        public void setGetCoins(String getCoins) {
            this.getCoins = getCoins;
        }

        public String getIsSchool() {
            return isSchool;
        }

        public void setIsSchool(String isSchool) {
            this.isSchool = isSchool;
        }

        public void setIsPreview(String isPreview) {
            this.isPreview = isPreview;
        }

        public void setJoinNum(String joinNum) {
            this.joinNum = joinNum;
        }

        public void setTypeName(String typeName) {
            this.typeName = typeName;
        }

        public void setDetailID(String detailID) {
            this.detailID = detailID;
        }

        public void setCurState(String curState) {
            this.curState = curState;
        }

        public void setDetailType(String detailType) {
            this.detailType = detailType;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getRsc_swf_pathNew() {
            return rsc_swf_pathNew;
        }

        public void setRsc_swf_pathNew(String rsc_swf_pathNew) {
            this.rsc_swf_pathNew = rsc_swf_pathNew;
        }

        public void setSuffix(String suffix) {
            this.suffix = suffix;
        }

        public void setFileID(String fileID) {
            this.fileID = fileID;
        }

        public void setBeginTime(String beginTime) {
            this.beginTime = beginTime;
        }

        public void setRsc_swf_path(String rsc_swf_path) {
            this.rsc_swf_path = rsc_swf_path;
        }

        public void setTheme(String theme) {
            this.theme = theme;
        }

        public void setFilePath(String filePath) {
            this.filePath = filePath;
        }

        public void setPrepareID(String prepareID) {
            this.prepareID = prepareID;
        }

        public void setRsc_type_id(String rsc_type_id) {
            this.rsc_type_id = rsc_type_id;
        }

        public void setLimitMinute(String limitMinute) {
            this.limitMinute = limitMinute;
        }

        public String getIsPreview() {
            return isPreview;
        }

        public String getJoinNum() {
            return joinNum;
        }

        public String getCurrentTime() {
            return currentTime;
        }

        public void setCurrentTime(String currentTime) {
            this.currentTime = currentTime;
        }

        public String getTypeName() {
            return typeName;
        }

        public String getDetailID() {
            return detailID;
        }

        public String getCurState() {
            return curState;
        }

        public String getDetailType() {
            return detailType;
        }

        public String getType() {
            return type;
        }

        public String getSuffix() {
            return suffix;
        }

        public String getFileID() {
            return fileID;
        }

        public String getBeginTime() {
            return beginTime;
        }

        public String getRsc_swf_path() {
            return rsc_swf_path;
        }

        public String getTheme() {
            return theme;
        }

        public String getFilePath() {
            return filePath;
        }

        public String getPrepareID() {
            return prepareID;
        }

        public String getRsc_type_id() {
            return rsc_type_id;
        }

        public String getLimitMinute() {
            return limitMinute;
        }

        /**
         * Prints 21 of the 23 fields, starting with isPreview rather than in declaration order;
         * null fields show as 'null' in quotes, so an unset accessory prints accessory='null'.
         */
        @Override
        public String toString() {
            return "ActivityListEntity{" +
                    "isPreview='" + isPreview + '\'' +
                    ", joinNum='" + joinNum + '\'' +
                    ", typeName='" + typeName + '\'' +
                    ", detailID='" + detailID + '\'' +
                    ", curState='" + curState + '\'' +
                    ", detailType='" + detailType + '\'' +
                    ", type='" + type + '\'' +
                    ", suffix='" + suffix + '\'' +
                    ", currentTime='" + currentTime + '\'' +
                    ", fileID='" + fileID + '\'' +
                    ", beginTime='" + beginTime + '\'' +
                    ", rsc_swf_path='" + rsc_swf_path + '\'' +
                    ", theme='" + theme + '\'' +
                    ", filePath='" + filePath + '\'' +
                    ", prepareID='" + prepareID + '\'' +
                    ", rsc_type_id='" + rsc_type_id + '\'' +
                    ", rsc_swf_pathNew='" + rsc_swf_pathNew + '\'' +
                    ", limitMinute='" + limitMinute + '\'' +
                    ", accessory='" + accessory + '\'' +
                    ", isSchool='" + isSchool + '\'' +
                    ", getCoins='" + getCoins + '\'' +
                    '}';
        }
    }
}
