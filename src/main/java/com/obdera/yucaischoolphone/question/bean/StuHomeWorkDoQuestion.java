/*
 * Carries one homework: the course and chapter it belongs to, plus its questions, each with nested
 * options; all state is public fields with no behaviour.
 */
package com.obdera.yucaischoolphone.question.bean;

import java.util.List;

/**
 * The decoded homework reply HomeWorkRequest parses with Gson; field names are the JSON keys.
 */
public class StuHomeWorkDoQuestion {

    public String cacheKey;
    /**
     * Course and chapter identifiers are kept as strings, unlike the int questionID of each
     * question below.
     */
    public String siteCourseID;
    public String courseID;
    public String chapterID;
    public String chapterName;
    public String outChapterID;
    /**
     * Null until filled, as it has no initializer.
     */
    public List<WorkQues> workQuesList;

    public static class WorkQues {
        public int questionID;
        public int parentID;
        public int quesType;
        public int quesViewType;
        public int relOrder;
        public String quesRight;
        public String rightAnswer;
        public String viewTypeName;
        public String content;
        public String analysis;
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
