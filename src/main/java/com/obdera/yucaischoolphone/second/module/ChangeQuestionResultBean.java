/*
 * Carries a list of QuesListBean entries plus totalMinute and isLastQues, on top of whatever
 * BaseBean supplies. Each QuesListBean holds content, rightAnswer, analysis, scores and ordering
 * numbers, and has PointListBean and OptionListBean children that repeat a questionID. Every class
 * in the tree implements Serializable, so the whole object can go through Java serialization as
 * long as the list objects assigned are themselves serializable. No method validates or derives
 * anything: setters store what they are given and getters hand it back.
 */
package com.obdera.yucaischoolphone.second.module;

import com.obdera.yucaischoolphone.second.api.BaseBean;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so Java derives one from the class structure; adding, removing
 * or retyping a field changes it, and copies serialized earlier will then no longer deserialize.
 */
public class ChangeQuestionResultBean extends BaseBean implements Serializable {

    private int totalMinute;
    /**
     * An int rather than a boolean; the shown code attaches no meaning to particular values, and
     * an unset field reads 0.
     */
    private int isLastQues;
    private List<QuesListBean> quesList;

    public int getTotalMinute() {
        return totalMinute;
    }

    public void setTotalMinute(int totalMinute) {
        this.totalMinute = totalMinute;
    }

    public int getIsLastQues() {
        return isLastQues;
    }

    public void setIsLastQues(int isLastQues) {
        this.isLastQues = isLastQues;
    }

    public List<QuesListBean> getQuesList() {
        return quesList;
    }

    public void setQuesList(List<QuesListBean> quesList) {
        this.quesList = quesList;
    }

    /**
     * Builds the text from the three fields; quesList is rendered through the list's own toString,
     * which calls QuesListBean.toString on each element, and it prints null when no list was set.
     */
    @Override
    public String toString() {
        return "ChangeQuestionResultBean{" +
                "totalMinute=" + totalMinute +
                ", isLastQues=" + isLastQues +
                ", quesList=" + quesList +
                '}';
    }

    public static class QuesListBean implements Serializable {

        private String rightAnswer;
        private int quesViewType;
        private int limitMinute;
        private String analysis;
        private String content;
        private int quesType;
        /**
         * splitScore and score are floats, so a value such as 2.5 is held exactly, but sums of
         * many floats can drift; FaqQuestionBean uses double for its score.
         */
        private float splitScore;
        private float score;
        /**
         * A plain int; PointListBean and OptionListBean each repeat a questionID of their own, and
         * nothing here forces those to match this one.
         */
        private int questionID;
        private int relOrder;
        private int parentID;
        private List<PointListBean> pointList;
        private List<OptionListBean> optionList;

        public String getRightAnswer() {
            return rightAnswer;
        }

        public void setRightAnswer(String rightAnswer) {
            this.rightAnswer = rightAnswer;
        }

        public int getQuesViewType() {
            return quesViewType;
        }

        public void setQuesViewType(int quesViewType) {
            this.quesViewType = quesViewType;
        }

        public int getLimitMinute() {
            return limitMinute;
        }

        public void setLimitMinute(int limitMinute) {
            this.limitMinute = limitMinute;
        }

        public String getAnalysis() {
            return analysis;
        }

        public void setAnalysis(String analysis) {
            this.analysis = analysis;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public int getQuesType() {
            return quesType;
        }

        public void setQuesType(int quesType) {
            this.quesType = quesType;
        }

        public float getSplitScore() {
            return splitScore;
        }

        public void setSplitScore(float splitScore) {
            this.splitScore = splitScore;
        }

        public float getScore() {
            return score;
        }

        public void setScore(float score) {
            this.score = score;
        }

        public int getQuestionID() {
            return questionID;
        }

        public void setQuestionID(int questionID) {
            this.questionID = questionID;
        }

        public int getRelOrder() {
            return relOrder;
        }

        public void setRelOrder(int relOrder) {
            this.relOrder = relOrder;
        }

        public int getParentID() {
            return parentID;
        }

        public void setParentID(int parentID) {
            this.parentID = parentID;
        }

        public List<PointListBean> getPointList() {
            return pointList;
        }

        public void setPointList(List<PointListBean> pointList) {
            this.pointList = pointList;
        }

        public List<OptionListBean> getOptionList() {
            return optionList;
        }

        public void setOptionList(List<OptionListBean> optionList) {
            this.optionList = optionList;
        }

        /**
         * Concatenates every field. pointList and optionList print through their elements'
         * toString, and PointListBean and OptionListBean do not override it, so each element shows
         * as a class name and hash code rather than its values.
         */
        @Override
        public String toString() {
            return "QuesListBean{" +
                    "rightAnswer='" + rightAnswer + '\'' +
                    ", quesViewType=" + quesViewType +
                    ", limitMinute=" + limitMinute +
                    ", analysis='" + analysis + '\'' +
                    ", content='" + content + '\'' +
                    ", quesType=" + quesType +
                    ", splitScore=" + splitScore +
                    ", score=" + score +
                    ", questionID=" + questionID +
                    ", relOrder=" + relOrder +
                    ", parentID=" + parentID +
                    ", pointList=" + pointList +
                    ", optionList=" + optionList +
                    '}';
        }

        /**
         * A static nested class, so it can be built without a QuesListBean instance. It is a
         * different type from ExamQuestionsBean.QuestionListBean.PointListBean even though the
         * fields match, so moving data between the two needs field-by-field copying.
         */
        public static class PointListBean implements Serializable {

            private String pointName;
            private int pointID;
            private int questionID;

            public String getPointName() {
                return pointName;
            }

            public void setPointName(String pointName) {
                this.pointName = pointName;
            }

            public int getPointID() {
                return pointID;
            }

            public void setPointID(int pointID) {
                this.pointID = pointID;
            }

            public int getQuestionID() {
                return questionID;
            }

            public void setQuestionID(int questionID) {
                this.questionID = questionID;
            }
        }

        /**
         * Has the same fields as ExamQuestionsBean's OptionListBean and
         * FaqQuestionBean.QzOptionListBean, yet it is unrelated to them by type. sequence is an
         * int that nothing here sorts on, so list order is the order in which the list was built.
         */
        public static class OptionListBean implements Serializable {

            private String quesValue;
            private int questionID;
            private String quesOption;
            private int sequence;

            public int getSequence() {
                return sequence;
            }

            public void setSequence(int sequence) {
                this.sequence = sequence;
            }

            public int getQuestionID() {
                return questionID;
            }

            public void setQuestionID(int questionID) {
                this.questionID = questionID;
            }

            public String getQuesValue() {
                return quesValue;
            }

            public void setQuesValue(String quesValue) {
                this.quesValue = quesValue;
            }

            public String getQuesOption() {
                return quesOption;
            }

            public void setQuesOption(String quesOption) {
                this.quesOption = quesOption;
            }
        }
    }
}
