/*
 * Carries the questions of a video point test with the student's answers and results; each
 * question nests its options and orders itself against another through compareTo.
 */
package com.obdera.yucaischoolphone.question.bean;

import java.util.List;

/**
 * The question reply of a video point test QuestionLoader parses; field names are the JSON keys.
 * Questions sort by relOrder.
 */
public class StuVideoPointTest {

    public List<Question> questionsList;

    public static class Question implements Comparable<Question> {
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
        public double score;
        public double splitScore;
        public List<Option> optionList;

        @Override
        public int compareTo(Question other) {
            // Ascending by relOrder: relOrder 2 against 5 gives -3, so the first comes first;
            // equal orders give 0, so a stable sort keeps them in list order.
            return relOrder - other.relOrder;
        }

        public static class Option {
            public int questionID;
            public int sequence;
            public String quesOption;
            public String quesValue;
        }
    }
}
