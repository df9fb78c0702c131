/*
 * Carries the answered questions of one record, each pairing the student's answer and result with
 * the right answer, scores and nested options; public fields only, no behaviour.
 */
package com.obdera.yucaischoolphone.question.bean;

import java.util.List;

/**
 * A decoded homework or point-test answer record; field names are the JSON keys.
 */
public class StuHomeWorkRecord {

    /**
     * Null until filled.
     */
    public List<Question> quesList;

    public static class Question {
        public int questionID;
        public int parentID;
        public int quesType;
        public int quesViewType;
        public int relOrder;
        public int ansResult;
        public String viewTypeName;
        public String userAnswer;
        public String rightAnswer;
        public String content;
        public String analysis;
        /**
         * Scores are doubles, so fractional marks such as 0.5 are kept.
         */
        public double score;
        public double splitScore;
        public List<Option> optionList;

        public static class Option {
            public int questionID;
            public int sequence;
            public String quesOption;
            public String quesValue;
        }
    }
}
