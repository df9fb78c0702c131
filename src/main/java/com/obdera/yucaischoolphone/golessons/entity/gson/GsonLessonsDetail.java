/*
 * Holds a class title, total time, status code and a list of ActivityListEntity items, and gives
 * those items an ordering for sorting. Each item is Comparable: compareTo subtracts the ranks from
 * getActionSequence, which turns the text curState and detailType into one of 0, 101, 102, 103 or
 * 104. An ascending sort therefore puts unknown states first, then states 1 and 2, then 0, then 3,
 * with detailType "1" items last. Everything else is plain getters and setters.
 */
package com.obdera.yucaischoolphone.golessons.entity.gson;

import java.io.Serializable;
import java.util.List;

public class GsonLessonsDetail implements Serializable {

    private String classTitle;
    private String totalTime;
    private String code;
    private List<ActivityListEntity> activityList;

    public void setClassTitle(String classTitle) {
        this.classTitle = classTitle;
    }

    public void setTotalTime(String totalTime) {
        this.totalTime = totalTime;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setActivityList(List<ActivityListEntity> activityList) {
        this.activityList = activityList;
    }

    public String getClassTitle() {
        return classTitle;
    }

    public String getTotalTime() {
        return totalTime;
    }

    public String getCode() {
        return code;
    }

    public List<ActivityListEntity> getActivityList() {
        return activityList;
    }

    /**
     * Raw Comparable, so compareTo takes Object. Sorting a list of these with Collections.sort
     * uses the getActionSequence ranks, and because that sort is stable, items of equal rank keep
     * their list order.
     */
    public static class ActivityListEntity implements Comparable, Serializable {

        private String rsc_swf_path;
        private String fileID;
        private String isPreview;
        private String theme;
        private String filePath;
        private String curState;
        private String beginTime;
        private String currentTime;
        private String detailType;
        private String rsc_swf_pathNew;
        private String limitMinute;
        private String suffix;
        private String rsc_type_id;
        private String detailID;
        private String type;
        private String prepareID;
        private String joinNum;
        private String typeName;

        private String isSchool;
        private String getCoins;

        /**
         * accessory, isSchool and getCoins are plain strings; the getter pair for getCoins reads
         * getGetCoins and setGetCoins because of the field name.
         */
        private String accessory;

        public String getAccessory() {
            return accessory;
        }

        public void setAccessory(String accessory) {
            this.accessory = accessory;
        }

        public String getIsSchool() {
            return isSchool;
        }

        public void setIsSchool(String isSchool) {
            this.isSchool = isSchool;
        }

        public String getGetCoins() {
            return getCoins;
        }

        public void setGetCoins(String getCoins) {
            this.getCoins = getCoins;
        }

        public String getCurrentTime() {
            return currentTime;
        }

        public void setCurrentTime(String currentTime) {
            this.currentTime = currentTime;
        }

        public void setRsc_swf_path(String rsc_swf_path) {
            this.rsc_swf_path = rsc_swf_path;
        }

        public void setFileID(String fileID) {
            this.fileID = fileID;
        }

        public void setIsPreview(String isPreview) {
            this.isPreview = isPreview;
        }

        public void setTheme(String theme) {
            this.theme = theme;
        }

        public void setFilePath(String filePath) {
            this.filePath = filePath;
        }

        public void setCurState(String curState) {
            this.curState = curState;
        }

        public void setDetailType(String detailType) {
            this.detailType = detailType;
        }

        public void setLimitMinute(String limitMinute) {
            this.limitMinute = limitMinute;
        }

        public void setSuffix(String suffix) {
            this.suffix = suffix;
        }

        public void setRsc_type_id(String rsc_type_id) {
            this.rsc_type_id = rsc_type_id;
        }

        public void setDetailID(String detailID) {
            this.detailID = detailID;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setPrepareID(String prepareID) {
            this.prepareID = prepareID;
        }

        public void setJoinNum(String joinNum) {
            this.joinNum = joinNum;
        }

        public void setTypeName(String typeName) {
            this.typeName = typeName;
        }

        public String getRsc_swf_path() {
            return rsc_swf_path;
        }

        public String getFileID() {
            return fileID;
        }

        public String getIsPreview() {
            return isPreview;
        }

        public String getTheme() {
            return theme;
        }

        public String getFilePath() {
            return filePath;
        }

        public String getCurState() {
            return curState;
        }

        public String getDetailType() {
            return detailType;
        }

        public String getRsc_swf_pathNew() {
            return rsc_swf_pathNew;
        }

        public void setRsc_swf_pathNew(String rsc_swf_pathNew) {
            this.rsc_swf_pathNew = rsc_swf_pathNew;
        }

        public String getLimitMinute() {
            return limitMinute;
        }

        public String getSuffix() {
            return suffix;
        }

        public String getRsc_type_id() {
            return rsc_type_id;
        }

        public String getDetailID() {
            return detailID;
        }

        public String getType() {
            return type;
        }

        public String getPrepareID() {
            return prepareID;
        }

        public String getJoinNum() {
            return joinNum;
        }

        public String getTypeName() {
            return typeName;
        }

        public String getBeginTime() {
            return beginTime;
        }

        public void setBeginTime(String beginTime) {
            this.beginTime = beginTime;
        }

        @Override
        public String toString() {
            return "ActivityListEntity{" +
                    "rsc_swf_path='" + rsc_swf_path + '\'' +
                    ", fileID='" + fileID + '\'' +
                    ", isPreview='" + isPreview + '\'' +
                    ", theme='" + theme + '\'' +
                    ", filePath='" + filePath + '\'' +
                    ", curState='" + curState + '\'' +
                    ", beginTime='" + beginTime + '\'' +
                    ", currentTime='" + currentTime + '\'' +
                    ", detailType='" + detailType + '\'' +
                    ", rsc_swf_pathNew='" + rsc_swf_pathNew + '\'' +
                    ", limitMinute='" + limitMinute + '\'' +
                    ", suffix='" + suffix + '\'' +
                    ", rsc_type_id='" + rsc_type_id + '\'' +
                    ", detailID='" + detailID + '\'' +
                    ", type='" + type + '\'' +
                    ", prepareID='" + prepareID + '\'' +
                    ", joinNum='" + joinNum + '\'' +
                    ", typeName='" + typeName + '\'' +
                    ", isSchool='" + isSchool + '\'' +
                    ", getCoins='" + getCoins + '\'' +
                    '}';
        }

        @Override
        public int compareTo(Object o) {
            // Starts at 0, so any argument that is not an ActivityListEntity, null included, is
            // reported as equal rather than throwing.
            int i = 0;
            if (o instanceof ActivityListEntity) {
                ActivityListEntity item = (ActivityListEntity) o;
                // Plain subtraction cannot overflow here since ranks lie in 0..104. For example,
                // rank 101 against 103 gives -2, which places this item first.
                i = getActionSequence() - item.getActionSequence();
            }
            return i;
        }


        /**
         * 获取当前课件的进行顺序
         */
        public int getActionSequence() {
            // curState is parsed on every call, even when detailType alone settles the rank, so
            // each compare repeats the parse and may print a stack trace.
            int actionState;

            try {
                // Integer.parseInt accepts an optional sign, so "+1" reads as 1. Null, empty,
                // space-padded or decimal text throws and lands in the catch.
                actionState = Integer.parseInt(curState);
            } catch (NumberFormatException e) {
                // The stack trace goes to standard error and the method then carries on without
                // rethrowing.
                e.printStackTrace();
                // an unparsable state is ordered like state 3
                actionState = 3;
            }

            // detail type "1" always sorts last; unknown states sort first
            int i = 0;
            if ("1".equals(detailType)) {
                // Checked first, so a detailType of "1" ranks 104 whatever curState holds.
                i = 104;
            } else if (1 == actionState || 2 == actionState) {
                // States 1 and 2 share rank 101 and so compare as equal to each other.
                i = 101;
            } else if (actionState == 0) {
                i = 102;
            } else if (3 == actionState) {
                // An unparsable curState reaches here too, because the catch set it to 3. A state
                // such as 4 or -1 matches none of these branches and keeps rank 0.
                i = 103;
            }

            // Example: curState "2" with detailType "0" gives 101, curState "x" gives 103,
            // curState "7" gives 0, and detailType "1" gives 104 for any curState.
            return i;
        }
    }
}
