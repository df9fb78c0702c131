/*
 * Carries the student's wrong questions, each with its location text, right answer, scores and
 * nested options; public fields only, with no behaviour.
 */
package com.obdera.yucaischoolphone.question.bean;

import java.util.List;

/**
 * The wrong-question reply QuestionUtils parses; field names are the JSON keys.
 */
public class StuMistakeBean {

    /**
     * No initializer, so null until filled; check before iterating.
     */
    public List<ErrorQurs> errorQursList;

    public static class ErrorQurs {
        public int questionID;
        public int parentID;
        public int quesType;
        public int quesViewType;
        public int relOrder;
        public String locationDesc;
        public String quesRight;
        public String rightAnswer;
        public String viewTypeName;
        public String content;
        public String analysis;
        public double score;
        public double splitScore;
        public List<Option> optionList;

        /**
         * Each option repeats the questionID of the question that holds it.
         */
        public static class Option {
            public int questionID;
            public int sequence;
            public String quesOption;
            public String quesValue;
        }
    }
}
