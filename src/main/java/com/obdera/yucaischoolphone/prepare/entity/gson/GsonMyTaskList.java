/*
 * Holds one response of task data: a message, a code string and a list of task entries, each a
 * mutable bean of string fields read and written through plain getters and setters. Only three
 * getters change what they return: getCoins and getGetCoins fall back to "0", and getInstructions
 * turns line-break tags into newlines. The fields themselves keep the raw text. Both classes
 * implement Serializable, so a whole list can be passed as one object, as long as the list
 * instance is itself a serializable List implementation.
 */
package com.obdera.yucaischoolphone.prepare.entity.gson;

import java.io.Serializable;
import java.util.List;

public class GsonMyTaskList implements Serializable {

    /**
     * msg and code are stored exactly as set and nothing here checks code, so the caller decides
     * whether the response means success.
     */
    private String msg;
    private String code;

    /**
     * Null until setTaskList is called. getTaskList returns this same list reference, so changes
     * made through it are seen by everyone holding this object.
     */
    private List<TaskListEntity> taskList;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setTaskList(List<TaskListEntity> taskList) {
        this.taskList = taskList;
    }

    public List<TaskListEntity> getTaskList() {
        return taskList;
    }

    /**
     * One task row. Every field starts null except isRead (0) and visi (false), and no setter
     * validates its input. Callers must handle null from any String getter other than getCoins,
     * getGetCoins and getInstructions.
     */
    public static class TaskListEntity implements Serializable {

        /**
         * The status values are Strings, so compare them with equals(), e.g.
         * TASK_STATUS_NO_START.equals(s) for s = "1". Using == on a string built at runtime would
         * not match.
         */
        public static final String TASK_STATUS_NO_START = "1" , TASK_STATUS_STARTING = "2" ,TASK_STATUS_OVER = "0";
        // 1代表任务未开始  2 代表 进行中   0 代表 已结束
        public static final String IS_ANSWERED = "1"  , IS_MARKED = "1" , NOT_ANSWERED = "0" , NOT_MARKED = "0";

        private String code; // 任务类型ID  1  2  3
        private String limitMinute;//答题时长 (单位 分钟)
        private String coins; //任务完成需要的知识币数
        private String getCoins; //任务完成获得的知识币数
        private String instructions; //注意事项,备注
        private String courseID;
        private String cwID; //课件ID
        private String boardID; //圈子ID
        private String theme; //题目theme
        private String startDate; //开始日期
        private String endDate; //结束日期
        private String type;
        private String linkPath;
        private String dailyTaskID;
        private String filePath;
        private String joinNum;
        private String taskTypeID;
        private String size;
        private String suffix;
        private String typeName;
        private String actTypeName; //圈子任务\资源任务
        private String detailID;
        private String rsc_type_id;
        private String rsc_swf_pathNew;
        private String teacherName; //教师姓名
        private String modelFlag; //Y的是模型任务
        /**
         * Uses the same text as the IS_MARKED and NOT_MARKED constants, so
         * IS_MARKED.equals(getIsScore()) tests it.
         */
        private String isScore; //1为已批改  0为未批改
        private String isRecord; //任务对应的圈子名称吧
        private String fileTypeName; //内容类型  ： 文本
        private String curStatus; //状态
        private String classNames;
        private String accessory; //附件路径
        private String submitContent;
        private String totalNum;
        /**
         * A primitive int, so an unset value reads as 0 rather than null, unlike the string flags
         * such as isScore.
         */
        private int isRead; //1为已做
        /**
         * Starts false and changes only through setVisi. No other field derives it.
         */
        private boolean visi = false; //是否显示
        private String detailType; //分类类型资源  1 数字课件  2 媒体课件
        private String taskTypeName; // 报告, 微视频,课程,生物突破,

        public String getIboxTaskName() {
            return iboxTaskName;
        }

        public void setIboxTaskName(String iboxTaskName) {
            this.iboxTaskName = iboxTaskName;
        }

        private String iboxTaskName;

        private String operatType; // 0代表需要上传相应的数据   1代表不需要上传相应的数据
        private String itemType; //100的是 音频

        public String getAttrType() {
            return attrType;
        }

        public void setAttrType(String attrType) {
            this.attrType = attrType;
        }

        private String attrType;

        public String getOperatType() {
            return operatType;
        }

        public void setOperatType(String operatType) {
            this.operatType = operatType;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public void setItemType(String itemType) {
            this.itemType = itemType;
        }

        public String getItemType() {
            return itemType;
        }

        public String getTaskTypeName() {
            return taskTypeName;
        }

        public void setTaskTypeName(String taskTypeName) {
            this.taskTypeName = taskTypeName;
        }

        public String getDetailType() {
            return detailType;
        }

        public void setDetailType(String detailType) {
            this.detailType = detailType;
        }

        public String getLinkPath() {
            return linkPath;
        }

        public void setLinkPath(String linkPath) {
            this.linkPath = linkPath;
        }

        public String getFileTypeName() {
            return fileTypeName;
        }

        public void setFileTypeName(String fileTypeName) {
            this.fileTypeName = fileTypeName;
        }

        public String getRsc_type_id() {
            return rsc_type_id;
        }

        public void setRsc_type_id(String rsc_type_id) {
            this.rsc_type_id = rsc_type_id;
        }

        public String getIsScore() {
            return isScore;
        }

        public void setIsScore(String isScore) {
            this.isScore = isScore;
        }

        public String getIsRecord() {
            return isRecord;
        }

        public void setIsRecord(String isRecord) {
            this.isRecord = isRecord;
        }

        public boolean isVisi() {
            return visi;
        }

        public void setVisi(boolean visi) {
            this.visi = visi;
        }

        public int getIsRead() {
            return isRead;
        }

        public void setIsRead(int isRead) {
            this.isRead = isRead;
        }

        public String getRsc_swf_pathNew() {
            return rsc_swf_pathNew;
        }

        public void setRsc_swf_pathNew(String rsc_swf_pathNew) {
            this.rsc_swf_pathNew = rsc_swf_pathNew;
        }

        /**
         * Returns "0" when the field is null or contains the text "null" anywhere. For example,
         * "null" and "nullnull" both give "0", while "15" gives "15". The stored field is not
         * changed, so toString still shows the raw value.
         */
        public String getCoins() {
            if(coins == null || coins.contains("null"))
                return "0";
            return coins;
        }

        /**
         * Stores the value as given; the "0" fallback is applied only when reading.
         */
        public void setCoins(String coins) {
            this.coins = coins;
        }

        /**
         * Applies the same fallback as getCoins to the reward field: null, or any value containing
         * "null", reads as "0".
         */
        public String getGetCoins() {
            if(getCoins == null || getCoins.contains("null"))
                return "0";
            return getCoins;
        }

        public void setGetCoins(String getCoins) {
            this.getCoins = getCoins;
        }

        public String getClassNames() {
            return classNames;
        }

        public void setClassNames(String classNames) {
            this.classNames = classNames;
        }

        public String getCurStatus() {
            return curStatus;
        }

        public void setCurStatus(String curStatus) {
            this.curStatus = curStatus;
        }

        public String getActTypeName() {
            return actTypeName;
        }

        public void setActTypeName(String actTypeName) {
            this.actTypeName = actTypeName;
        }


        /**
         * 获得任务老师名字
         */
        public String getTeacherName() {
            return teacherName;
        }

        public void setTeacherName(String teacherName) {
            this.teacherName = teacherName;
        }

        public String getLimitMinute() {
            return limitMinute;
        }

        public void setLimitMinute(String limitMinute) {
            this.limitMinute = limitMinute;
        }

        public String getSuffix() {
            return suffix;
        }

        public void setSuffix(String suffix) {
            this.suffix = suffix;
        }

        public String getTypeName() {
            return typeName;
        }

        public void setTypeName(String typeName) {
            this.typeName = typeName;
        }

        public String getDetailID() {
            return detailID;
        }

        public void setDetailID(String detailID) {
            this.detailID = detailID;
        }

        public String getStartDate() {
            return startDate;
        }

        public void setStartDate(String startDate) {
            this.startDate = startDate;
        }

        public String getTheme() {
            return theme;
        }

        public void setTheme(String theme) {
            this.theme = theme;
        }


        /**
         * Unlike the coin getters, this one writes back: on the first call a null field is
         * replaced by "", which also changes what toString prints from null to an empty value. The
         * returned text replaces both the ASCII "<br/>" and the full-width "＜br/＞" tags with "\n",
         * so "a<br/>b＜br/＞c" becomes "a\nb\nc", but the field keeps its tags.
         */
        public String getInstructions() {
            if(instructions == null)
                instructions = "";
            return instructions.replace("<br/>", "\n").replace("＜br/＞", "\n");
        }

        /**
         * Stores the raw text; tags are converted only by getInstructions.
         */
        public void setInstructions(String instructions) {
            this.instructions = instructions;
        }

        public String getCourseID() {
            return courseID;
        }

        public void setCourseID(String courseID) {
            this.courseID = courseID;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getEndDate() {
            return endDate;
        }

        public void setEndDate(String endDate) {
            this.endDate = endDate;
        }

        public String getDailyTaskID() {
            return dailyTaskID;
        }

        public void setDailyTaskID(String dailyTaskID) {
            this.dailyTaskID = dailyTaskID;
        }

        public String getFilePath() {
            return filePath;
        }

        public void setFilePath(String filePath) {
            this.filePath = filePath;
        }

        public String getTaskTypeID() {
            return taskTypeID;
        }

        public void setTaskTypeID(String taskTypeID) {
            this.taskTypeID = taskTypeID;
        }

        public String getSize() {
            return size;
        }

        public void setSize(String size) {
            this.size = size;
        }

        public String getAccessory() {
            return accessory;
        }

        public void setAccessory(String accessory) {
            this.accessory = accessory;
        }

        public String getJoinNum() {
            return joinNum;
        }

        public void setJoinNum(String joinNum) {
            this.joinNum = joinNum;
        }

        public String getSubmitContent() {
            return submitContent;
        }

        public void setSubmitContent(String submitContent) {
            this.submitContent = submitContent;
        }

        public String getTotalNum() {
            return totalNum;
        }

        public void setTotalNum(String totalNum) {
            this.totalNum = totalNum;
        }

        public String getModelFlag() {
            return modelFlag;
        }

        public void setModelFlag(String modelFlag) {
            this.modelFlag = modelFlag;
        }

        public String getBoardID() {
            return boardID;
        }

        public void setBoardID(String boardID) {
            this.boardID = boardID;
        }

        public String getCwID() {
            return cwID;
        }

        public void setCwID(String cwID) {
            this.cwID = cwID;
        }

        @Override
        public String toString() {
            // Reads the raw fields, not the getters, so coins can print as "null" and instructions
            // keeps its tags. code, linkPath, isRead, hourFlag, isStuScanTask and several other
            // fields are left out of the output.
            return "TaskListEntity{" +
                    "limitMinute='" + limitMinute + '\'' +
                    ", suffix='" + suffix + '\'' +
                    ", typeName='" + typeName + '\'' +
                    ", rsc_swf_pathNew='" + rsc_swf_pathNew + '\'' +
                    ", detailID='" + detailID + '\'' +
                    ", startDate='" + startDate + '\'' +
                    ", theme='" + theme + '\'' +
                    ", instructions='" + instructions + '\'' +
                    ", courseID='" + courseID + '\'' +
                    ", type='" + type + '\'' +
                    ", endDate='" + endDate + '\'' +
                    ", dailyTaskID='" + dailyTaskID + '\'' +
                    ", filePath='" + filePath + '\'' +
                    ", taskTypeID='" + taskTypeID + '\'' +
                    ", size='" + size + '\'' +
                    ", actTypeName='" + actTypeName + '\'' +
                    ", curStatus='" + curStatus + '\'' +
                    ", classNames='" + classNames + '\'' +
                    ", coins='" + coins + '\'' +
                    ", getCoins='" + getCoins + '\'' +
                    ", rsc_type_id='" + rsc_type_id + '\'' +
                    ", visi=" + visi +
                    ", isScore='" + isScore + '\'' +
                    ", isRecord='" + isRecord + '\'' +
                    ", fileTypeName='" + fileTypeName + '\'' +
                    ", teacherName='" + teacherName + '\'' +
                    ", modelFlag='" + modelFlag + '\'' +
                    ", boardID='" + boardID + '\'' +
                    ", cwID='" + cwID + '\'' +
                    '}';
        }

        public String getIsStuScanTask() {
            return isStuScanTask;
        }

        /**
         * 是否是 上传学生成绩 扫描任务 , Y为是  N为 否
         */
        public void setIsStuScanTask(String isStuScanTask) {
            this.isStuScanTask = isStuScanTask;
        }

        /**
         * Declared next to its accessors rather than with the other fields. Like them, it starts
         * null.
         */
        private  String isStuScanTask;

        public String getHourFlag() {
            return hourFlag;
        }

        public void setHourFlag(String hourFlag) {
            this.hourFlag = hourFlag;
        }

        private String hourFlag; // 2为课时  //1为环节

        /**
         * Declared as int, while the status and flag constants above are Strings, so matching them
         * against a String field needs a conversion first.
         */
        public static final int TYPE_RESOURCE_TASK = 1 ,TYPE_ACTION_TASK = 2,TYPE_OTHER_TASK = 3;
    }
}
