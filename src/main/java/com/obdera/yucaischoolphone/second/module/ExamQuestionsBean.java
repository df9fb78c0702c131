/*
 * Holds one BaseBean-derived payload split into five parts: a PaperInfoBean, a QuesTypeMapBean
 * wrapping a list of QuesTypeListBean, and three lists of QuesShowListBean, EntrySubjectListBean
 * and QuestionListBean. QuestionListBean is the largest part and can nest, since childrenQuestion
 * holds more QuestionListBean objects; isParentQuestion is a separate flag, so the data may form a
 * tree rather than a flat list. The parts share numeric values such as quesTypeID and parentID,
 * but no method here looks one part up from another. All nested classes implement Serializable, so
 * an instance can be passed whole through Java serialization.
 */
package com.obdera.yucaischoolphone.second.module;

import com.obdera.yucaischoolphone.second.api.BaseBean;

import java.io.Serializable;
import java.util.List;

/**
 * Every field starts null, and nothing here creates empty defaults, so callers must null-check
 * paperInfo, quesTypeMap and each list before walking them.
 */
public class ExamQuestionsBean extends BaseBean implements Serializable {


    private PaperInfoBean paperInfo;
    private QuesTypeMapBean quesTypeMap;
    private List<QuesShowListBean> quesShowList;
    private List<EntrySubjectListBean> entrySubjectList;
    private List<QuestionListBean> questionList;

    public PaperInfoBean getPaperInfo() {
        return paperInfo;
    }

    public void setPaperInfo(PaperInfoBean paperInfo) {
        this.paperInfo = paperInfo;
    }

    public QuesTypeMapBean getQuesTypeMap() {
        return quesTypeMap;
    }

    public void setQuesTypeMap(QuesTypeMapBean quesTypeMap) {
        this.quesTypeMap = quesTypeMap;
    }

    public List<QuesShowListBean> getQuesShowList() {
        return quesShowList;
    }

    public void setQuesShowList(List<QuesShowListBean> quesShowList) {
        this.quesShowList = quesShowList;
    }

    public List<EntrySubjectListBean> getEntrySubjectList() {
        return entrySubjectList;
    }

    public void setEntrySubjectList(List<EntrySubjectListBean> entrySubjectList) {
        this.entrySubjectList = entrySubjectList;
    }

    public List<QuestionListBean> getQuestionList() {
        return questionList;
    }

    public void setQuestionList(List<QuestionListBean> questionList) {
        this.questionList = questionList;
    }

    /**
     * totalScore is a String while the score fields in QuestionListBean are floats, so comparing a
     * sum of scores against it needs Float.parseFloat or similar, which throws on null or
     * non-numeric text.
     */
    public static class PaperInfoBean implements Serializable {

        private String showAnswer;
        private String isNew;
        private String courseName;
        private String totalScore;
        private String paperName;
        /**
         * An int that reads 0 when never set; the shown code does not tie it to
         * QuestionListBean.limitMinute.
         */
        private int timeLimit;

        public String getIsNew() {
            return isNew;
        }

        public void setIsNew(String isNew) {
            this.isNew = isNew;
        }

        public String getTotalScore() {
            return totalScore;
        }

        public void setTotalScore(String totalScore) {
            this.totalScore = totalScore;
        }

        public String getShowAnswer() {
            return showAnswer;
        }

        public void setShowAnswer(String showAnswer) {
            this.showAnswer = showAnswer;
        }


        public String getPaperName() {
            return paperName;
        }

        public void setPaperName(String paperName) {
            this.paperName = paperName;
        }

        public String getCourseName() {
            return courseName;
        }

        public void setCourseName(String courseName) {
            this.courseName = courseName;
        }

        public int getTimeLimit() {
            return timeLimit;
        }

        public void setTimeLimit(int timeLimit) {
            this.timeLimit = timeLimit;
        }
    }

    /**
     * totalNum and totalTimes are Strings while each QuesTypeListBean.quesNum is an int, so
     * checking that the per-type counts add up to totalNum means parsing totalNum first.
     */
    public static class QuesTypeMapBean implements Serializable {

        private String totalNum;
        private String totalTimes;
        private List<QuesTypeListBean> quesTypeList;

        public String getTotalNum() {
            return totalNum;
        }

        public void setTotalNum(String totalNum) {
            this.totalNum = totalNum;
        }

        public String getTotalTimes() {
            return totalTimes;
        }

        public void setTotalTimes(String totalTimes) {
            this.totalTimes = totalTimes;
        }

        public List<QuesTypeListBean> getQuesTypeList() {
            return quesTypeList;
        }

        public void setQuesTypeList(List<QuesTypeListBean> quesTypeList) {
            this.quesTypeList = quesTypeList;
        }

        /**
         * Fields are declared in two groups around the queTypeScore accessors; Java ignores
         * declaration order, so the class behaves as if all five fields were listed together.
         */
        public static class QuesTypeListBean implements Serializable {

            private String showSerialNum;
            private String viewTypeName;
            private int quesNum;

            public float getQueTypeScore() {
                return queTypeScore;
            }

            public void setQueTypeScore(float queTypeScore) {
                this.queTypeScore = queTypeScore;
            }

            private float queTypeScore;
         private    int quesTypeID;

            public String getShowSerialNum() {
                return showSerialNum;
            }

            public void setShowSerialNum(String showSerialNum) {
                this.showSerialNum = showSerialNum;
            }

            public String getViewTypeName() {
                return viewTypeName;
            }

            public void setViewTypeName(String viewTypeName) {
                this.viewTypeName = viewTypeName;
            }

            public int getQuesNum() {
                return quesNum;
            }

            public void setQuesNum(int quesNum) {
                this.quesNum = quesNum;
            }

            public int getQuesTypeID() {
                return quesTypeID;
            }

            public void setQuesTypeID(int quesTypeID) {
                this.quesTypeID = quesTypeID;
            }

            /**
             * Prints four of the five fields; queTypeScore is left out, so log lines built from
             * this text will not show the per-type score.
             */
            @Override
            public String toString() {
                return "QuesTypeListBean{" +
                        "showSerialNum='" + showSerialNum + '\'' +
                        ", viewTypeName='" + viewTypeName + '\'' +
                        ", quesNum=" + quesNum +
                        ", quesTypeID=" + quesTypeID +
                        '}';
            }
        }
    }

    /**
     * quesitonID is a long while QuestionListBean.questionID is an int, so an equality check
     * between them widens the int and stays correct; casting the long down instead would drop the
     * bits above the int range.
     */
    public static class QuesShowListBean implements Serializable {

        private long quesitonID;
        private int serialNum;
        private int quesTypeID;
        /**
         * Held as one String, not a list; the shown code never splits or parses it, so any
         * consumer must apply its own format.
         */
        private String childQuesIDs;

        public long getQuesitonID() {
            return quesitonID;
        }

        public void setQuesitonID(long quesitonID) {
            this.quesitonID = quesitonID;
        }

        public int getQuesTypeID() {
            return quesTypeID;
        }

        public void setQuesTypeID(int quesTypeID) {
            this.quesTypeID = quesTypeID;
        }

        public String getChildQuesIDs() {
            return childQuesIDs;
        }

        public void setChildQuesIDs(String childQuesIDs) {
            this.childQuesIDs = childQuesIDs;
        }

        public int getSerialNum() {
            return serialNum;
        }

        public void setSerialNum(int serialNum) {
            this.serialNum = serialNum;
        }
    }

    /**
     * Each entry carries a parentID int, but the shown code builds no hierarchy from it, so the
     * list stays flat as set.
     */
    public static class EntrySubjectListBean implements Serializable {

        private String subjectName;
        private String subjectClassifyID;
        private int parentID;

        public String getSubjectClassifyID() {
            return subjectClassifyID;
        }

        public void setSubjectClassifyID(String subjectClassifyID) {
            this.subjectClassifyID = subjectClassifyID;
        }

        public String getSubjectName() {
            return subjectName;
        }

        public void setSubjectName(String subjectName) {
            this.subjectName = subjectName;
        }

        public int getParentID() {
            return parentID;
        }

        public void setParentID(int parentID) {
            this.parentID = parentID;
        }
    }


    /**
     * Refers to itself: childrenQuestion holds instances of this same class, so walking the data
     * needs recursion or a stack. A cycle placed into those lists would make a naive recursive
     * walk never end, although Java serialization itself copes with shared references.
     */
    public static class QuestionListBean implements Serializable {

        private String rightAnswer;
        private int quesViewType;
        private int limitMinute;
        private String analysis;
        private String content;
        private int quesType;
        private float splitScore;
        private float score;
        private int questionID;
        private int relOrder;
        private int parentID;
        /**
         * isAnswer, isView, quesTag and isRight are ints, not booleans; the shown code gives no
         * values a meaning, and each reads 0 until set.
         */
        private int isAnswer;
        private int isView;
        private int showSerialNum;
        private int quesTag;
        private int isRight;
        private List<PointListBean> pointList;
        private List<OptionListBean> optionList;
        /**
         * Stored apart from childrenQuestion, and setting one does not update the other, so a bean
         * may be flagged as a parent while its child list is null or empty, or the reverse.
         */
        private boolean isParentQuestion;
        private List<QuestionListBean> childrenQuestion;
        /**
         * Stays null until setQuesStatic is called, so reading rightRate or optionResult through
         * it needs a null check first.
         */
        private QuesStatic quesStatic;

        /**
         * userScore is declared just below its accessors and sits beside score and splitScore as a
         * float; nothing here caps it at score or computes it.
         */
        public float getUserScore() {
            return userScore;
        }

        public void setUserScore(float userScore) {
            this.userScore = userScore;
        }

        private float userScore;
        public QuesStatic getQuesStatic() {
            return quesStatic;
        }

        public void setQuesStatic(QuesStatic quesStatic) {
            this.quesStatic = quesStatic;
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

        public int getQuesTag() {
            return quesTag;
        }

        public void setQuesTag(int quesTag) {
            this.quesTag = quesTag;
        }

        public String getRightAnswer() {
            return rightAnswer;
        }

        public void setRightAnswer(String rightAnswer) {
            this.rightAnswer = rightAnswer;
        }

        public int getLimitMinute() {
            return limitMinute;
        }

        public void setLimitMinute(int limitMinute) {
            this.limitMinute = limitMinute;
        }

        public int getRelOrder() {
            return relOrder;
        }

        public void setRelOrder(int relOrder) {
            this.relOrder = relOrder;
        }

        public int getQuestionID() {
            return questionID;
        }

        public void setQuestionID(int questionID) {
            this.questionID = questionID;
        }

        public int getIsView() {
            return isView;
        }

        public void setIsView(int isView) {
            this.isView = isView;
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

        public int getIsRight() {
            return isRight;
        }

        public void setIsRight(int isRight) {
            this.isRight = isRight;
        }



        public int getParentID() {
            return parentID;
        }

        public void setParentID(int parentID) {
            this.parentID = parentID;
        }

        public int getShowSerialNum() {
            return showSerialNum;
        }

        public void setShowSerialNum(int showSerialNum) {
            this.showSerialNum = showSerialNum;
        }

        public int getIsAnswer() {
            return isAnswer;
        }

        public void setIsAnswer(int isAnswer) {
            this.isAnswer = isAnswer;
        }

        public int getQuesViewType() {
            return quesViewType;
        }

        public void setQuesViewType(int quesViewType) {
            this.quesViewType = quesViewType;
        }

        public String getAnalysis() {
            return analysis;
        }

        public void setAnalysis(String analysis) {
            this.analysis = analysis;
        }

        public List<OptionListBean> getOptionList() {
            return optionList;
        }

        public void setOptionList(List<OptionListBean> optionList) {
            this.optionList = optionList;
        }

        public List<PointListBean> getPointList() {
            return pointList;
        }

        public void setPointList(List<PointListBean> pointList) {
            this.pointList = pointList;
        }

        /**
         * Together with setParentQuestion this forms the JavaBeans boolean property
         * parentQuestion, while the backing field itself is named isParentQuestion.
         */
        public boolean isParentQuestion() {
            return isParentQuestion;
        }

        /**
         * Assigns without this. because the parameter parentQuestion differs from the field
         * isParentQuestion, so nothing is shadowed.
         */
        public void setParentQuestion(boolean parentQuestion) {
            isParentQuestion = parentQuestion;
        }

        /**
         * Returns the live child list, not a copy, so adding to it changes this bean's tree
         * directly.
         */
        public List<QuestionListBean> getChildrenQuestion() {
            return childrenQuestion;
        }

        public void setChildrenQuestion(List<QuestionListBean> childrenQuestion) {
            this.childrenQuestion = childrenQuestion;
        }

        /**
         * A separate type from ChangeQuestionResultBean's PointListBean despite identical fields,
         * so instances of one cannot be placed in a list typed for the other.
         */
        public static class PointListBean implements Serializable {

            private int pointID;
            private String pointName;
            private int questionID;

            public int getQuestionID() {
                return questionID;
            }

            public void setQuestionID(int questionID) {
                this.questionID = questionID;
            }

            public int getPointID() {
                return pointID;
            }

            public void setPointID(int pointID) {
                this.pointID = pointID;
            }

            public String getPointName() {
                return pointName;
            }

            public void setPointName(String pointName) {
                this.pointName = pointName;
            }
        }

        /**
         * Mirrors ChangeQuestionResultBean's OptionListBean field for field but is its own class.
         * It has no toString, so printing it shows only the default class name and hash code.
         */
        public static class OptionListBean implements Serializable {

            private String quesValue;
            private int questionID;
            private String quesOption;
            private int sequence;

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

            public String getQuesOption() {
                return quesOption;
            }

            public void setQuesOption(String quesOption) {
                this.quesOption = quesOption;
            }

            public int getSequence() {
                return sequence;
            }

            public void setSequence(int sequence) {
                this.sequence = sequence;
            }
        }

        /**
         * rightRate is an int, so it holds whole numbers only, and optionResult is a single String
         * that the shown code never parses; both fields are declared after their accessors, which
         * Java allows.
         */
        public static class QuesStatic implements Serializable {

            public int getRightRate() {
                return rightRate;
            }

            public void setRightRate(int rightRate) {
                this.rightRate = rightRate;
            }

            private int rightRate;

            public String getOptionResult() {
                return optionResult;
            }

            public void setOptionResult(String optionResult) {
                this.optionResult = optionResult;
            }

            private String optionResult;
        }

    }
}
