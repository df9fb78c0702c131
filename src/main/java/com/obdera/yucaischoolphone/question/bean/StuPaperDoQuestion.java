/*
 * Carries the questions of a paper to be answered, each with its serial number, type title, right
 * answer, scores and nested options; public fields only.
 */
package com.obdera.yucaischoolphone.question.bean;

import java.util.List;

/**
 * The paper question reply PaperQuestionLoader parses with Gson; field names are the JSON keys.
 */
public class StuPaperDoQuestion {

    public List<Question> questionList;

    public static class Question {
        public int questionID;
        public int parentID;
        public int quesType;
        public int quesViewType;
        public int showSerialNum;
        public String typeTitle;
        public String rightAnswer;
        public String content;
        public String analysis;
        public double score;
        public double splitScore;
        public List<QuestionOption> optionList;

        /**
         * Named QuestionOption here, where the other question beans name their nested option class
         * Option.
         */
        public static class QuestionOption {
            public int questionID;
            public int sequence;
            public String quesOption;
            public String quesValue;
        }
    }
}
