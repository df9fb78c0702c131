/*
 * Holds a reply with a String code and msg, one QuestionDetailBean and a list of QzOptionListBean
 * entries. QuestionDetailBean gathers content, answer, analysis, viewTypeName and numeric values
 * such as score and correctRate; each QzOptionListBean carries quesOption, quesValue, questionID
 * and sequence. Unlike the exam beans, neither this class nor its nested classes implement
 * Serializable or extend BaseBean. Nothing links the options to the detail except matching
 * questionID values.
 */
package com.obdera.yucaischoolphone.second.module;

import java.util.List;

/**
 * Not Serializable, so writing an instance with ObjectOutputStream throws
 * NotSerializableException.
 */
public class FaqQuestionBean {

    /**
     * Both code and msg are Strings here, whereas BoardListBean types msg as an int.
     */
    private String code;
    private String msg;
    private QuestionDetailBean questionDetail;
    private List<QzOptionListBean> qzOptionList;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public QuestionDetailBean getQuestionDetail() {
        return questionDetail;
    }

    public void setQuestionDetail(QuestionDetailBean questionDetail) {
        this.questionDetail = questionDetail;
    }

    public List<QzOptionListBean> getQzOptionList() {
        return qzOptionList;
    }

    public void setQzOptionList(List<QzOptionListBean> qzOptionList) {
        this.qzOptionList = qzOptionList;
    }

    public static class QuestionDetailBean {

        private String content;
        private int quesTypeID;
        /**
         * parentId ends in a lowercase d, unlike parentID elsewhere in this package, so its
         * accessors are getParentId and setParentId, and code shared across these beans cannot use
         * one accessor name for all of them.
         */
        private int parentId;
        private int correctRate;
        private int quesViewType;
        private int questionID;
        /**
         * A double here, while the exam beans use float; copying this value into them narrows it
         * and can lose precision.
         */
        private double score;
        private String answer;
        private String viewTypeName;
        private String analysis;
        /**
         * An int that reads 0 when unset; the shown code never compares it with the size of
         * qzOptionList or of any other list.
         */
        private int questionIDCnt;

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public int getQuesTypeID() {
            return quesTypeID;
        }

        public void setQuesTypeID(int quesTypeID) {
            this.quesTypeID = quesTypeID;
        }


        public int getParentId() {
            return parentId;
        }

        public void setParentId(int parentId) {
            this.parentId = parentId;
        }

        public int getCorrectRate() {
            return correctRate;
        }

        public void setCorrectRate(int correctRate) {
            this.correctRate = correctRate;
        }

        public int getQuesViewType() {
            return quesViewType;
        }

        public void setQuesViewType(int quesViewType) {
            this.quesViewType = quesViewType;
        }

        public int getQuestionID() {
            return questionID;
        }

        public void setQuestionID(int questionID) {
            this.questionID = questionID;
        }

        public double getScore() {
            return score;
        }

        public void setScore(double score) {
            this.score = score;
        }

        public String getAnswer() {
            return answer;
        }

        public void setAnswer(String answer) {
            this.answer = answer;
        }

        public String getViewTypeName() {
            return viewTypeName;
        }

        public void setViewTypeName(String viewTypeName) {
            this.viewTypeName = viewTypeName;
        }

        public String getAnalysis() {
            return analysis;
        }

        public void setAnalysis(String analysis) {
            this.analysis = analysis;
        }

        public int getQuestionIDCnt() {
            return questionIDCnt;
        }

        public void setQuestionIDCnt(int questionIDCnt) {
            this.questionIDCnt = questionIDCnt;
        }
    }

    /**
     * Has the same four fields as the OptionListBean classes in the exam beans, but it is a
     * distinct, non-Serializable type, so moving these into those beans means building new
     * instances field by field.
     */
    public static class QzOptionListBean {

        private String quesOption;
        private String quesValue;
        private int questionID;
        private int sequence;

        public String getQuesOption() {
            return quesOption;
        }

        public void setQuesOption(String quesOption) {
            this.quesOption = quesOption;
        }

        public String getQuesValue() {
            return quesValue;
        }

        public void setQuesValue(String quesValue) {
            this.quesValue = quesValue;
        }

        public int getQuestionID() {
            return questionID;
        }

        public void setQuestionID(int questionID) {
            this.questionID = questionID;
        }

        public int getSequence() {
            return sequence;
        }

        public void setSequence(int sequence) {
            this.sequence = sequence;
        }
    }
}
