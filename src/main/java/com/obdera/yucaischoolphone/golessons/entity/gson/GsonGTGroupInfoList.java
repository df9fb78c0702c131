/*
 * Holds one response: a theme, instructions, timing strings, scoring settings, attached-file
 * details and a list of per-group result rows in ResultListEntity. Values are set and read through
 * plain accessors. The one exception is getInstructions, which turns break tags into newlines on
 * the way out. The outer class and its nested row class both implement Serializable, so the whole
 * object graph, list included, can go through Java serialization as long as the list instance
 * itself is serializable.
 */
package com.obdera.yucaischoolphone.golessons.entity.gson;

import java.io.Serializable;
import java.util.List;

public class GsonGTGroupInfoList implements Serializable{

    private String instructions;
    private String code;
    private String theme;
    /**
     * Null until set. getResultList returns this same reference, so callers must check for null,
     * and any change they make to the list is seen here.
     */
    private List<ResultListEntity> resultList;

    /**
     * Counts and times in this class are kept as strings, so any arithmetic needs a parse by the
     * caller, which must handle null and non-numeric text.
     */
    private String groupScoreNum;
    private String groupUserNum;
    /**
     * Primitive float, so it reads 0.0 rather than null when never set; toString prints it inside
     * quotes like the string fields.
     */
    private float teacherScorePercent;
    private String limitTime;
    private String beginTime;
    /**
     * Public, unlike the other fields, so it can be read or written directly as well as through
     * getFileName and setFileName; the same holds for filePath and suffix.
     */
    public String fileName;
    public String filePath;
    public String suffix;
    /**
     * Primitive int, so it defaults to 0 when never set, and a caller cannot tell an unset value
     * from a real 0.
     */
    private int rulesType;
    private String taskNumber;


    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getSuffix() {
        return suffix;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    public int getRulesType() {
        return rulesType;
    }

    public void setRulesType(int rulesType) {
        this.rulesType = rulesType;
    }


    public String getTaskNumber() {
        return taskNumber;
    }

    public void setTaskNumber(String taskNumber) {
        this.taskNumber = taskNumber;
    }

    public String getLimitTime() {
        return limitTime;
    }

    public void setLimitTime(String limitTime) {
        this.limitTime = limitTime;
    }

    public String getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }

    public float getTeacherScorePercent() {
        return teacherScorePercent;
    }

    public void setTeacherScorePercent(float teacherScorePercent) {
        this.teacherScorePercent = teacherScorePercent;
    }

    public String getGroupScoreNum() {
        return groupScoreNum;
    }

    public void setGroupScoreNum(String groupScoreNum) {
        this.groupScoreNum = groupScoreNum;
    }

    public String getGroupUserNum() {
        return groupUserNum;
    }

    public void setGroupUserNum(String groupUserNum) {
        this.groupUserNum = groupUserNum;
    }

    public void setInstructions(String instructions) {
        this.instructions = instructions;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setTheme(String theme) {
        this.theme = theme;
    }

    public void setResultList(List<ResultListEntity> resultList) {
        this.resultList = resultList;
    }

    public String getInstructions() {
        // A null field is replaced with an empty string and kept that way, so later calls, and
        // toString, see "" instead of null.
        if(instructions == null){
            instructions = "";
        }
        // Only the returned text changes; the field keeps its tags. Both the ASCII form and the
        // full-width form of the break tag become a newline, so "a<br/>b＜br/＞c" comes back as
        // "a\nb\nc".
        return instructions.replace("<br/>", "\n").replace("＜br/＞","\n");
    }

    public String getCode() {
        return code;
    }

    public String getTheme() {
        return theme;
    }

    public List<ResultListEntity> getResultList() {
        return resultList;
    }

    /**
     * One row of resultList. Every field is a string, and the class is Serializable so it can
     * travel with the outer object.
     */
    public static class ResultListEntity implements Serializable {

        private String userNum;
        private String isAnswer;
        private String groupNo;
        private String groupStudent;
        private String groupScore;
        private String setCoins;

        public String getSetCoins() {
            return setCoins;
        }

        public void setSetCoins(String setCoins) {
            this.setCoins = setCoins;
        }

        public String getGroupScore() {
            return groupScore;
        }

        public void setGroupScore(String groupScore) {
            this.groupScore = groupScore;
        }

        public void setUserNum(String userNum) {
            this.userNum = userNum;
        }

        public void setIsAnswer(String isAnswer) {
            this.isAnswer = isAnswer;
        }

        public void setGroupNo(String groupNo) {
            this.groupNo = groupNo;
        }

        public void setGroupStudent(String groupStudent) {
            this.groupStudent = groupStudent;
        }

        public String getUserNum() {
            return userNum;
        }

        public String getIsAnswer() {
            return isAnswer;
        }

        public String getGroupNo() {
            return groupNo;
        }

        public String getGroupStudent() {
            return groupStudent;
        }

        @Override
        public String toString() {
            // Each field's text is wrapped in quotes, so a null field prints as 'null'.
            return "ResultListEntity{" +
                    "userNum='" + userNum + '\'' +
                    ", isAnswer='" + isAnswer + '\'' +
                    ", groupNo='" + groupNo + '\'' +
                    ", groupStudent='" + groupStudent + '\'' +
                    ", groupScore='" + groupScore + '\'' +
                    ", setCoins='" + setCoins + '\'' +
                    '}';
        }
    }

    @Override
    public String toString() {
        // resultList is printed through the list's own toString, which for standard JDK lists
        // shows each row via ResultListEntity.toString.
        return "GsonGTGroupInfoList{" +
                "instructions='" + instructions + '\'' +
                ", code='" + code + '\'' +
                ", theme='" + theme + '\'' +
                ", resultList=" + resultList +
                ", groupScoreNum='" + groupScoreNum + '\'' +
                ", groupUserNum='" + groupUserNum + '\'' +
                ", teacherScorePercent='" + teacherScorePercent + '\'' +
                ", limitTime='" + limitTime + '\'' +
                ", beginTime='" + beginTime + '\'' +
                ", fileName='" + fileName + '\'' +
                ", filePath='" + filePath + '\'' +
                ", suffix='" + suffix + '\'' +
                '}';
    }
}
