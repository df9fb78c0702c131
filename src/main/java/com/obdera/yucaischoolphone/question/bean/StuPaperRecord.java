package com.obdera.yucaischoolphone.question.bean;

import java.util.List;

/**
 * A paper answer record as the server returns it (questions, a flat option list and the paper
 * totals); field names are the JSON keys.
 */
public class StuPaperRecord {

    public String code;
    public double rightRate;
    public double mainScore;
    public double secondScore;
    public double totalScore;
    public double spendTime;
    public List<QuestionInfo> questionInfoList;
    public List<QuestionOption> questionOptionList;

    public static class QuestionInfo {
        public int questionID;
        public int parentID;
        public int quesTypeID;
        public int quesViewType;
        public int ansResult;
        public String viewTypeName;
        public String userAnswer;
        public String rightAnswer;
        public String content;
        public String analysis;
        public double userScore;
        public double converScore;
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
