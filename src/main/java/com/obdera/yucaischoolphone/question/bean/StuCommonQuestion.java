package com.obdera.yucaischoolphone.question.bean;

import java.util.List;

/**
 * The common form of a question from any of the student's question sources (paper, homework,
 * record, stored), cached as JSON under QuestionCacheKeys.cacheKey; field names are the JSON keys.
 * quesTypeID 5 is a compound question whose children name it in parentID.
 */
public class StuCommonQuestion {

    public int questionID;
    public int parentID;
    public int quesTypeID;
    public int quesViewType;
    public String viewTypeName;
    public String content;
    public String answer;
    public String rightAnswer;
    public String analysis;
    public double score;
    public double splitScore;
    public String quesRight;
    public int showSerialNum;
    public String locationDesc;
    public String userAnswer;
    public double userScore;
    public int ansResult;
    public List<QuestionOption> questionOptionList;

    /**
     * One option of the question.
     */
    public static class QuestionOption {
        public int questionID;
        public String quesOption;
        public String quesValue;
        public int sequence;
    }
}
