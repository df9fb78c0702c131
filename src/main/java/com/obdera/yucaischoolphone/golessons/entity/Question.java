/*
 * Models one question with its text, standard answer, analysis, scores, practice statistics,
 * options and the user's answer. Several getters fill in a default when the field is empty and
 * write it back, so reading quesRight or totalCount stores "0" and reading quesViewType stores
 * "1". getCommitPaperState compares the user's answer with the standard answer to grade the
 * question. compareTo orders questions by view type and then by numeric question ID. equals and
 * hashCode look only at questionID, so two objects with the same ID count as one question in sets
 * and maps, whatever their other fields.
 */
package com.obdera.yucaischoolphone.golessons.entity;

import android.text.TextUtils;

import com.obdera.frame.util.StringUtils;

import java.io.Serializable;
import java.util.List;

/**
 * 手机题对象
 */
public class Question implements Serializable, Comparable<Question> {
    private String questionID;// 试题ID
    private String parentID;// 父试题ID
    private int quesTypeID;// 题型ID
    /**
     * Held as a string but parsed with Integer.valueOf in compareTo, so any value that is set must
     * be an integer string; an empty value becomes "1" the first time getQuesViewType reads it.
     */
    private String quesViewType;// 使用： 1：题目，需要显示； 2：选项，不需要显示
    private String content;// 题干
    private String answer;// 标准答案
    private String analysis;// 试题解析
    private String limitMinute;// 限时分
    private String optNum;// 选项个数
    /**
     * score and splitScore are only stored here; no method in this class adds them up or splits
     * them.
     */
    private float score;// 分值
    private float splitScore;// 拆分分数
    private String status;// 状态
    private String creator;// 试题创建者
    private String modifyStatus;// 试题是否可以修改
    // 选择题： 显示选择题时需要的属性
    private String practiceID;// 练习ID
    private String practiceDate;// 做题的日期
    private String totalCount;// 该题的做题次数
    private String rightPercent;// 正确率
    /**
     * Whether this list is null or empty decides if getCommitPaperState can grade the answer or
     * only reports HAVE_ANSWER.
     */
    private List<Option> Options;// 选择题的选项集合
    private boolean isNoData;// 点击查看同类题时候，没有同类题
    /**
     * Compared with answer by exact String.equals in getCommitPaperState, so case, spacing and
     * letter order must all match; for example, "AB" against a standard answer "BA" grades as
     * ERROR_ANSWER.
     */
    private String userAnswer;// 用户答案
    private boolean isDone;// 是否已经做题了
    private String quesRight;// 正确次数
    private String quesCount;// 出现次数
    private String viewTypeName;

    private String parentContent;// 主干

    private String siteCourseID;// 课程ID

    private String createTime;// 创建时间

    /**
     * sequence takes no part in compareTo, equals or hashCode, so it affects neither sorting nor
     * identity.
     */
    private int sequence; // 每道题的流水号

    /**
     * @return the viewTypeName
     */
    public String getViewTypeName() {
        return viewTypeName;
    }

    /**
     * @param viewTypeName the viewTypeName to set
     */
    public void setViewTypeName(String viewTypeName) {
        this.viewTypeName = viewTypeName;
    }

    /**
     * @return the quesRight
     */
    public String getQuesRight() {
        // TextUtils.isEmpty is true for null or "", and the default is written back into the
        // field, so a toString after this call shows quesRight='0' instead of null.
        if (TextUtils.isEmpty(quesRight)) {
            quesRight = "0";
        }
        return quesRight;
    }

    /**
     * @param quesRight the quesRight to set
     */
    public void setQuesRight(String quesRight) {
        this.quesRight = quesRight;
    }

    /**
     * @return the quesCount
     */
    public String getQuesCount() {
        return quesCount;
    }

    /**
     * @param quesCount the quesCount to set
     */
    public void setQuesCount(String quesCount) {
        this.quesCount = quesCount;
    }

    /**
     * @return the isDone
     */
    public boolean isDone() {
        return isDone;
    }

    /**
     * @param isDone the isDone to set
     */
    public void setDone(boolean isDone) {
        this.isDone = isDone;
    }

    /**
     * @return the userAnswer
     */
    public String getUserAnswer() {
        return userAnswer;
    }

    /**
     * @param userAnswer the userAnswer to set
     */
    public void setUserAnswer(String userAnswer) {
        this.userAnswer = userAnswer;
    }

    /**
     * @return the isNoData
     */
    public boolean isNoData() {
        return isNoData;
    }

    /**
     * @param isNoData the isNoData to set
     */
    public void setNoData(boolean isNoData) {
        this.isNoData = isNoData;
    }

    public String getPracticeID() {
        return practiceID;
    }

    public void setPracticeID(String practiceID) {
        this.practiceID = practiceID;
    }

    public String getPracticeDate() {
        return practiceDate;
    }

    public void setPracticeDate(String practiceDate) {
        this.practiceDate = practiceDate;
    }

    public String getTotalCount() {
        // Uses the same write-back default as getQuesRight: an unset count becomes "0" and stays
        // that way.
        if (TextUtils.isEmpty(totalCount)) {
            totalCount = "0";
        }
        return totalCount;
    }

    public void setTotalCount(String totalCount) {
        this.totalCount = totalCount;
    }

    public String getRightPercent() {
        return rightPercent;
    }

    public void setRightPercent(String rightPercent) {
        this.rightPercent = rightPercent;
    }

    public float getSplitScore() {
        return splitScore;
    }

    public void setSplitScore(float splitScore) {
        this.splitScore = splitScore;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getCreator() {
        return creator;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public String getModifyStatus() {
        return modifyStatus;
    }

    public void setModifyStatus(String modifyStatus) {
        this.modifyStatus = modifyStatus;
    }

    public String getParentID() {
        return parentID;
    }

    public void setParentID(String parentID) {
        this.parentID = parentID;
    }

    public int getQuesTypeID() {
        return quesTypeID;
    }

    public void setQuesTypeID(int quesTypeID) {
        this.quesTypeID = quesTypeID;
    }

    public String getQuesViewType() {
        // The stored default of "1" keeps compareTo from parsing an empty or null view type, and
        // later reads return "1" without falling back again.
        if (StringUtils.isEmpty(quesViewType)) {
            quesViewType = "1";
        }
        return quesViewType;
    }

    public void setQuesViewType(String quesViewType) {
        this.quesViewType = quesViewType;
    }

    public String getLimitMinute() {
        return limitMinute;
    }

    public void setLimitMinute(String limitMinute) {
        this.limitMinute = limitMinute;
    }

    public String getOptNum() {
        return optNum;
    }

    public void setOptNum(String optNum) {
        this.optNum = optNum;
    }

    public float getScore() {
        return score;
    }

    public void setScore(float score) {
        this.score = score;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getAnswer() {
        return answer;
    }

    public String getContent() {
        return content;
    }

    public String getAnalysis() {
        return analysis;
    }

    public String getQuestionID() {
        return questionID;
    }

    /**
     * Returns the stored list, not a copy. getCommitPaperState treats a list that was never set
     * like an empty one.
     */
    public List<Option> getOptions() {
        return Options;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setAnalysis(String analysis) {
        this.analysis = analysis;
    }

    public void setQuestionID(String questionID) {
        this.questionID = questionID;
    }

    public void setOptions(List<Option> options) {
        Options = options;
    }

    @Override
    public String toString() {
        return "Question{" +
                "questionID='" + questionID + '\'' +
                ", parentID='" + parentID + '\'' +
                ", quesTypeID=" + quesTypeID +
                ", quesViewType='" + quesViewType + '\'' +
                ", content='" + content + '\'' +
                ", answer='" + answer + '\'' +
                ", analysis='" + analysis + '\'' +
                ", limitMinute='" + limitMinute + '\'' +
                ", optNum='" + optNum + '\'' +
                ", score=" + score +
                ", splitScore=" + splitScore +
                ", status='" + status + '\'' +
                ", creator='" + creator + '\'' +
                ", modifyStatus='" + modifyStatus + '\'' +
                ", practiceID='" + practiceID + '\'' +
                ", practiceDate='" + practiceDate + '\'' +
                ", totalCount='" + totalCount + '\'' +
                ", rightPercent='" + rightPercent + '\'' +
                ", isNoData=" + isNoData +
                ", userAnswer='" + userAnswer + '\'' +
                ", isDone=" + isDone +
                ", quesRight='" + quesRight + '\'' +
                ", quesCount='" + quesCount + '\'' +
                ", viewTypeName='" + viewTypeName + '\'' +
                ", parentContent='" + parentContent + '\'' +
                ", siteCourseID='" + siteCourseID + '\'' +
                ", createTime='" + createTime + '\'' +
                ", Options=" + Options +
                ", sequence=" + sequence +
                '}';
    }

    /**
     * 判断有无答案
     */
    public static final int NO_ANSWER = 0; // 无答案
    public static final int HAVE_ANSWER = 2; // 有答案
    public static final int CORRECT_ANSWER = 3; // 答案正确
    public static final int ERROR_ANSWER = 4; // 答案错误

    @Override
    public int compareTo(Question another) {
        // Both view types are read through getQuesViewType, so an unset type counts as 1 and the
        // default is stored on both objects.
        int thisViewType = Integer.valueOf(getQuesViewType());
        // Lower view types sort first: types 1 and 2 give 1 - 2 = -1, so the type-1 question comes
        // first. For equal types the question IDs are parsed as ints and subtracted; for example,
        // "7" and "12" give -5, so 7 sorts first. An ID that is null or not a number throws
        // NumberFormatException.
        int anotherViewType = Integer.valueOf(another.getQuesViewType());
        // 按照试题是题目，还是选项排序
        if (thisViewType == anotherViewType) {
            // 按照试题id排序
            return Integer.valueOf(getQuestionID())
                    - Integer.valueOf(another.getQuestionID());
        } else {
            return thisViewType - anotherViewType;
        }
    }

    /**
     * 获取答卷状态
     *
     * @return
     */
    public int getCommitPaperState() {
        // A null or empty user answer returns NO_ANSWER before the options are looked at, so an
        // unanswered question is never graded as right or wrong.
        String userAnwser = getUserAnswer();
        if (TextUtils.isEmpty(userAnwser)) {// 没有答案
            return NO_ANSWER;
        } else {
            // Without options the answer is not graded: a user answer "x" on a question whose
            // Options list is null or empty yields HAVE_ANSWER, whatever the standard answer is.
            if (Options == null || Options.size() == 0) {// 没有选项,无法判断对错
                return HAVE_ANSWER;
            } else if (userAnwser.equals(answer)) {// 答案正确
                return CORRECT_ANSWER;
            } else {
                return ERROR_ANSWER;
            }
        }
    }

    public String getParentContent() {
        return parentContent;
    }

    public void setParentContent(String parentContent) {
        this.parentContent = parentContent;
    }

    public String getSiteCourseID() {
        return siteCourseID;
    }

    public void setSiteCourseID(String siteCourseID) {
        this.siteCourseID = siteCourseID;
    }


    @Override
    public int hashCode() {
        // The result is 31 + questionID.hashCode(), or 31 when the ID is null. This matches
        // equals, which also looks only at questionID.
        final int prime = 31;
        int result = 1;
        result = prime * result
                + ((questionID == null) ? 0 : questionID.hashCode());
        return result;
    }


    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;

        if (obj == null)
            return false;

        // Comparing classes instead of using instanceof means a subclass object never equals a
        // plain Question, even when the IDs match.
        if (getClass() != obj.getClass())
            return false;

        Question other = (Question) obj;
        // Two questions whose IDs are both null are equal to each other.
        if (questionID == null) {
            return other.questionID == null;
        } else return questionID.equals(other.questionID);
    }


    public int getSequence() {
        return sequence;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }
}
