package com.obdera.yucaischoolphone.question.bean;

import java.util.List;

/**
 * Questions of a video point test with a flat option list; field names are the JSON keys.
 */
public class StuVideoDoQuestion {

    public List<Question> questionInfoList;
    public List<QuestionOption> questionOptionList;

    public static class Question {
        public int questionID;
        public int parentID;
        public int quesTypeID;
        public int quesViewType;
        public String answer;
        public String viewTypeName;
        public String content;
        public String analysis;
        public double score;
        public double splitScore;
    }

    public static class QuestionOption {
        public int questionID;
        public int sequence;
        public String quesOption;
        public String quesValue;
    }
}
