/*
 * Holds a status code, message, theme, instructions, limit time, show flag, submit count and a
 * list of QuestionsEntity. Each question holds its own list of OptionsEntity with value, count,
 * percent and sequence strings. Data sits three levels deep (holder, questions, options), and all
 * three are Serializable, so the nested lists serialize with the holder. The only logic is in
 * getInstructions, which handles null and break tags on the way out.
 */
package com.obdera.yucaischoolphone.golessons.entity.gson;

import java.io.Serializable;
import java.util.List;

/**
 * 投票问卷详情
 */
public class GsonVoteAskDetail implements Serializable {

    private String submitNumber;
    private String code;
    private String theme;
    private String limitTime;
    private String msg;
    private String instructions;
    private String isShow;
    /**
     * Null until set, and getQuestions returns this same reference.
     */
    private List<QuestionsEntity> questions;

    public void setSubmitNumber(String submitNumber) {
        this.submitNumber = submitNumber;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setTheme(String theme) {
        this.theme = theme;
    }

    public void setLimitTime(String limitTime) {
        this.limitTime = limitTime;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setInstructions(String instructions) {
        this.instructions = instructions;
    }

    public void setIsShow(String isShow) {
        this.isShow = isShow;
    }

    public void setQuestions(List<QuestionsEntity> questions) {
        this.questions = questions;
    }

    public String getSubmitNumber() {
        return submitNumber;
    }

    public String getCode() {
        return code;
    }

    public String getTheme() {
        return theme;
    }

    public String getLimitTime() {
        return limitTime;
    }

    public String getMsg() {
        return msg;
    }

    public String getInstructions() {
        // A null field is replaced by "" and kept, so later reads never see null.
        if(instructions == null){
            instructions = "";
        }
        return instructions.replace("<br/>", "\n").replace("＜br/＞","\n");
    }

    public String getIsShow() {
        return isShow;
    }

    public List<QuestionsEntity> getQuestions() {
        return questions;
    }

    /**
     * A question row. Its sequence is text, so ordering questions by it needs a parse: compared as
     * strings, "10" sorts before "9".
     */
    public static class QuestionsEntity implements Serializable {

        private String content;
        private String questionID;
        private String quesTypeName;
        private String sequence;
        private String quesTypeID;
        /**
         * Null until set; getOptions returns this same list to the caller.
         */
        private List<OptionsEntity> options;

        public void setContent(String content) {
            this.content = content;
        }

        public void setQuestionID(String questionID) {
            this.questionID = questionID;
        }

        public void setQuesTypeName(String quesTypeName) {
            this.quesTypeName = quesTypeName;
        }

        public void setSequence(String sequence) {
            this.sequence = sequence;
        }

        public void setQuesTypeID(String quesTypeID) {
            this.quesTypeID = quesTypeID;
        }

        public void setOptions(List<OptionsEntity> options) {
            this.options = options;
        }

        public String getContent() {
            return content;
        }

        public String getQuestionID() {
            return questionID;
        }

        public String getQuesTypeName() {
            return quesTypeName;
        }

        public String getSequence() {
            return sequence;
        }

        public String getQuesTypeID() {
            return quesTypeID;
        }

        public List<OptionsEntity> getOptions() {
            return options;
        }

        /**
         * Static nested inside QuestionsEntity, so from outside it is named
         * GsonVoteAskDetail.QuestionsEntity.OptionsEntity and needs no enclosing instance.
         */
        public static class OptionsEntity implements Serializable {

            private String quesValue;
            private String numberSelect;
            private String quesOption;
            /**
             * numberSelect and percentSelect are both strings, so any sum or chart needs a parse
             * and a null check on each.
             */
            private String percentSelect;
            private String sequence;

            public void setQuesValue(String quesValue) {
                this.quesValue = quesValue;
            }

            public void setNumberSelect(String numberSelect) {
                this.numberSelect = numberSelect;
            }

            public void setQuesOption(String quesOption) {
                this.quesOption = quesOption;
            }

            public void setPercentSelect(String percentSelect) {
                this.percentSelect = percentSelect;
            }

            public void setSequence(String sequence) {
                this.sequence = sequence;
            }

            public String getQuesValue() {
                return quesValue;
            }

            public String getNumberSelect() {
                return numberSelect;
            }

            public String getQuesOption() {
                return quesOption;
            }

            public String getPercentSelect() {
                return percentSelect;
            }

            public String getSequence() {
                return sequence;
            }
        }
    }
}
