/*
 * Plain data holder for a reply of favourite questions: a list of questions, each carrying its
 * texts, scores and its own nested options, with no behaviour beyond the public fields.
 */
package com.obdera.yucaischoolphone.question.bean;

import java.util.List;

/**
 * The favourite-question reply StoreCollectRequest parses; field names are the JSON keys.
 */
public class StuCollectBean {

    /**
     * Has no initializer, so it stays null until filled; check it before iterating.
     */
    public List<CollectQurs> collectQuesList;

    public static class CollectQurs {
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

        public static class Option {
            public int questionID;
            public int sequence;
            public String quesOption;
            public String quesValue;
        }
    }
}
