/*
 * Holds a homework paper and its questions as a tree of plain data objects: paper details,
 * per-type counts with a type list, a flat question list, subject entries and a separate display
 * list. Every class here only stores and returns values through getters and setters, with no
 * checks and no derived state, so whoever fills or reads the tree owns all consistency between its
 * parts. Each nested class is static and Serializable, and the outer class extends BaseBean and is
 * Serializable, so the whole tree can go through Java serialization together.
 */
package com.obdera.yucaischoolphone.second.module;

import com.obdera.yucaischoolphone.second.api.BaseBean;

import java.io.Serializable;
import java.util.List;

/**
 * Nothing is initialized here, so every object field and list stays null and every number stays 0
 * until a setter runs; readers of a freshly built instance must check for null.
 */
public class HomeworkQuestionsBean extends BaseBean implements Serializable {

    private PaperInfoBean paperInfo;
    private QuesTypeMapBean quesTypeMap;
    /**
     * questionList holds the questions themselves, while quesShowList holds separate entries
     * carrying quesitonID and serialNum; this class does not link the two lists, so pairing an
     * entry with its question by id is left to the caller.
     */
    private List<QuestionListBean> questionList;
    private List<EntrySubjectListBean> entrySubjectList;
    private List<QuesShowListBean> quesShowList;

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

    /**
     * Returns the stored list itself, not a copy, so any edit the caller makes to it changes this
     * bean.
     */
    public List<QuestionListBean> getQuestionList() {
        return questionList;
    }

    /**
     * Keeps the passed reference as is, null included; a later change to the caller's list shows
     * up here as well.
     */
    public void setQuestionList(List<QuestionListBean> questionList) {
        this.questionList = questionList;
    }

    public List<EntrySubjectListBean> getEntrySubjectList() {
        return entrySubjectList;
    }

    public void setEntrySubjectList(List<EntrySubjectListBean> entrySubjectList) {
        this.entrySubjectList = entrySubjectList;
    }

    public List<QuesShowListBean> getQuesShowList() {
        return quesShowList;
    }

    public void setQuesShowList(List<QuesShowListBean> quesShowList) {
        this.quesShowList = quesShowList;
    }

    /**
     * The work is identified by the int workID, while cwID is a String, so the two ids cannot be
     * compared directly. openDate and closeDate are kept as raw strings with no parsing or order
     * check, so a close date earlier than the open date is stored exactly as given.
     */
    public static class PaperInfoBean implements Serializable {

        private String workName;
        private String openDate;
        private String cwID;
        private int workID;
        private String closeDate;

        public String getWorkName() {
            return workName;
        }

        public void setWorkName(String workName) {
            this.workName = workName;
        }

        public String getOpenDate() {
            return openDate;
        }

        public void setOpenDate(String openDate) {
            this.openDate = openDate;
        }

        public String getCwID() {
            return cwID;
        }

        public void setCwID(String cwID) {
            this.cwID = cwID;
        }

        public int getWorkID() {
            return workID;
        }

        public void setWorkID(int workID) {
            this.workID = workID;
        }

        public String getCloseDate() {
            return closeDate;
        }

        public void setCloseDate(String closeDate) {
            this.closeDate = closeDate;
        }
    }

    /**
     * Pairs one set of per-type counts with the list of question types; the two are independent
     * fields, and nothing checks that the counts agree with the list or with questionList.
     */
    public static class QuesTypeMapBean implements Serializable {

        private StaticWorkInfoBean staticWorkInfo;
        private List<QuesTypeListBean> quesTypeList;

        public StaticWorkInfoBean getStaticWorkInfo() {
            return staticWorkInfo;
        }

        public void setStaticWorkInfo(StaticWorkInfoBean staticWorkInfo) {
            this.staticWorkInfo = staticWorkInfo;
        }

        public List<QuesTypeListBean> getQuesTypeList() {
            return quesTypeList;
        }

        public void setQuesTypeList(List<QuesTypeListBean> quesTypeList) {
            this.quesTypeList = quesTypeList;
        }

        /**
         * Seven int fields whose setters take any value, negatives included. totalNum is stored,
         * not computed: with singleNum set to 3 and multiNum set to 2, getTotalNum still returns
         * whatever was last set, or 0 if it never was.
         */
        public static class StaticWorkInfoBean implements Serializable {

            private int flashNum;
            private int singleNum;
            private int totalTimes;
            private int judgeNum;
            private int multiNum;
            private int fenluNum;
            private int totalNum;

            public int getTotalTimes() {
                return totalTimes;
            }

            public void setTotalTimes(int totalTimes) {
                this.totalTimes = totalTimes;
            }

            public int getMultiNum() {
                return multiNum;
            }

            public void setMultiNum(int multiNum) {
                this.multiNum = multiNum;
            }

            public int getTotalNum() {
                return totalNum;
            }

            public void setTotalNum(int totalNum) {
                this.totalNum = totalNum;
            }

            public int getSingleNum() {
                return singleNum;
            }

            public void setSingleNum(int singleNum) {
                this.singleNum = singleNum;
            }

            public int getFlashNum() {
                return flashNum;
            }

            public void setFlashNum(int flashNum) {
                this.flashNum = flashNum;
            }

            public int getFenluNum() {
                return fenluNum;
            }

            public void setFenluNum(int fenluNum) {
                this.fenluNum = fenluNum;
            }

            public int getJudgeNum() {
                return judgeNum;
            }

            public void setJudgeNum(int judgeNum) {
                this.judgeNum = judgeNum;
            }
        }

        /**
         * showSerialNum is a String here but an int in QuestionListBean, so matching a type to
         * questions by serial number needs a conversion first.
         */
        public static class QuesTypeListBean implements Serializable {

            private int quesTypeID;
            private String viewTypeName;
            private String showSerialNum;

            public String getShowSerialNum() {
                return showSerialNum;
            }

            public void setShowSerialNum(String showSerialNum) {
                this.showSerialNum = showSerialNum;
            }

            public int getQuesTypeID() {
                return quesTypeID;
            }

            public void setQuesTypeID(int quesTypeID) {
                this.quesTypeID = quesTypeID;
            }

            public String getViewTypeName() {
                return viewTypeName;
            }

            public void setViewTypeName(String viewTypeName) {
                this.viewTypeName = viewTypeName;
            }
        }
    }

    /**
     * A question that can nest: childrenQuestion holds more objects of this same type, so a walk
     * over every question has to recurse into each child list. Nothing here keeps
     * isParentQuestion, parentID and childrenQuestion in step; a parent flag with a null or empty
     * child list is stored without complaint, and no child gets its parentID set from its parent.
     */
    public static class QuestionListBean implements Serializable {

        private int quesType;
        /**
         * score, splitScore and userScore are floats, so totals built from them can carry rounding
         * error; adding 0.1 ten times need not give exactly 1.0.
         */
        private float score;
        private int questionID;
        private int quesTag;
        private int showSerialNum;
        /**
         * The accessors are isParentQuestion() and setParentQuestion(), so the bean property name
         * is parentQuestion while the field is named isParentQuestion; tools that go by fields and
         * tools that go by accessors see different names.
         */
        private boolean isParentQuestion;
        private int quesViewType;
        private String content;
        private int parentID;
        /**
         * Per-question statistics object; it stays null until set, so readers must check it before
         * use.
         */
        private QuesStatic quesStatic;
        private String rightAnswer;
        private int difficulty;
        private List<OptionListBean> optionList;
        private List<PointListBean> pointList;
        /**
         * Nothing prevents a question from appearing among its own children, and with such a cycle
         * any recursive walk over this tree would never end.
         */
        private List<QuestionListBean> childrenQuestion;

        //用户答案
        private String userAnswer;
        //解析
        private String analysis;
        //答案
        private String attAnswer;
        private String vdeioAddr;
        /**
         * isView is an int, not a boolean, so any value is stored; no code here gives meaning to
         * particular values.
         */
        private int isView;
        /**
         * limitMinute is a whole number of minutes; 0 is also what an unset bean returns, so an
         * explicit 0 and a missing value cannot be told apart.
         */
        private int limitMinute;
        private String quesSkill;
        private int relOrder;
        private float splitScore;
        private float userScore;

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

        public int getDifficulty() {
            return difficulty;
        }

        public void setDifficulty(int difficulty) {
            this.difficulty = difficulty;
        }

        public String getAnalysis() {

            return analysis;
        }

        public void setAnalysis(String analysis) {
            this.analysis = analysis;
        }

        public int getQuestionID() {
            return questionID;
        }

        public void setQuestionID(int questionID) {
            this.questionID = questionID;
        }

        public String getUserAnswer() {
            return userAnswer;
        }

        public void setUserAnswer(String userAnswer) {
            this.userAnswer = userAnswer;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getAttAnswer() {
            return attAnswer;
        }

        public void setAttAnswer(String attAnswer) {
            this.attAnswer = attAnswer;
        }

        public int getQuesType() {
            return quesType;
        }

        public void setQuesType(int quesType) {
            this.quesType = quesType;
        }

        public int getLimitMinute() {
            return limitMinute;
        }

        public void setLimitMinute(int limitMinute) {
            this.limitMinute = limitMinute;
        }

        public int getIsView() {
            return isView;
        }

        public void setIsView(int isView) {
            this.isView = isView;
        }

        public String getQuesSkill() {
            return quesSkill;
        }

        public void setQuesSkill(String quesSkill) {
            this.quesSkill = quesSkill;
        }

        public int getShowSerialNum() {
            return showSerialNum;
        }

        public void setShowSerialNum(int showSerialNum) {
            this.showSerialNum = showSerialNum;
        }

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

        public float getSplitScore() {
            return splitScore;
        }

        public void setSplitScore(float splitScore) {
            this.splitScore = splitScore;
        }

        public float getUserScore() {
            return userScore;
        }

        public void setUserScore(float userScore) {
            this.userScore = userScore;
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

        public String getVdeioAddr() {
            return vdeioAddr;
        }

        public void setVdeioAddr(String vdeioAddr) {
            this.vdeioAddr = vdeioAddr;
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

        public boolean isParentQuestion() {
            return isParentQuestion;
        }

        public void setParentQuestion(boolean parentQuestion) {
            isParentQuestion = parentQuestion;
        }

        public List<QuestionListBean> getChildrenQuestion() {
            return childrenQuestion;
        }

        public void setChildrenQuestion(List<QuestionListBean> childrenQuestion) {
            this.childrenQuestion = childrenQuestion;
        }

        public QuesStatic getQuesStatic() {
            return quesStatic;
        }

        public void setQuesStatic(QuesStatic quesStatic) {
            this.quesStatic = quesStatic;
        }

        /**
         * rightRate is an int here while StudentHomeworkRecordBean keeps its rightRate as a
         * double, so a value like 87.5 would lose its fraction if stored in this field.
         * optionResult is a single String with no parsing here.
         */
        public static class QuesStatic implements Serializable {
            private int rightRate;
            private String optionResult;

            public int getRightRate() {
                return rightRate;
            }

            public void setRightRate(int rightRate) {
                this.rightRate = rightRate;
            }

            public String getOptionResult() {
                return optionResult;
            }

            public void setOptionResult(String optionResult) {
                this.optionResult = optionResult;
            }
        }

        /**
         * Shares its simple name with the top-level PointListBean in the same package; inside
         * QuestionListBean the nested class shadows the top-level one, so code outside must write
         * QuestionListBean.PointListBean to reach this class.
         */
        public static class PointListBean implements Serializable {

            private int pointID;
            private String pointName;
            /**
             * Carries its own questionID; nothing here checks it against the questionID of the
             * question that holds it.
             */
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
         * The option list keeps whatever order it was set with and is not sorted by sequence, so
         * ordering options by sequence is up to the reader.
         */
        public static class OptionListBean implements Serializable {

            private String quesOption;
            private int sequence;
            private String quesValue;
            private int questionID;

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
        }
    }


    /**
     * Entries are stored flat; parentID is the only link between them, so any hierarchy it implies
     * has to be rebuilt by the reader from the ids.
     */
    public static class EntrySubjectListBean implements Serializable {

        private int parentID;
        private String subjectName;
        private int subjectClassifyID;

        public int getParentID() {
            return parentID;
        }

        public void setParentID(int parentID) {
            this.parentID = parentID;
        }

        public String getSubjectName() {
            return subjectName;
        }

        public void setSubjectName(String subjectName) {
            this.subjectName = subjectName;
        }

        public int getSubjectClassifyID() {
            return subjectClassifyID;
        }

        public void setSubjectClassifyID(int subjectClassifyID) {
            this.subjectClassifyID = subjectClassifyID;
        }
    }

    /**
     * childQuesIDs is one String rather than a list, so splitting it into ids is done by the
     * reader; the quesitonID spelling runs through the field and both accessors, so getQuesitonID
     * is the name to call.
     */
    public static class QuesShowListBean implements Serializable {

        private String childQuesIDs;
        private int quesTypeID;
        private int quesitonID;
        private int serialNum;

        public String getChildQuesIDs() {
            return childQuesIDs;
        }

        public void setChildQuesIDs(String childQuesIDs) {
            this.childQuesIDs = childQuesIDs;
        }

        public int getQuesTypeID() {
            return quesTypeID;
        }

        public void setQuesTypeID(int quesTypeID) {
            this.quesTypeID = quesTypeID;
        }

        public int getQuesitonID() {
            return quesitonID;
        }

        public void setQuesitonID(int quesitonID) {
            this.quesitonID = quesitonID;
        }

        /**
         * serialNum is an int with no uniqueness or range check, so duplicate or zero serial
         * numbers are stored as given.
         */
        public int getSerialNum() {
            return serialNum;
        }

        public void setSerialNum(int serialNum) {
            this.serialNum = serialNum;
        }
    }
}
