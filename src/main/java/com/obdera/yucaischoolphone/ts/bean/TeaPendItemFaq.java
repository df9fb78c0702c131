package com.obdera.yucaischoolphone.ts.bean;

/**
 * Flags such as isCollect and isAnswer are Strings, not booleans; compare them by value.
 */
public class TeaPendItemFaq {

    public String faqer;// 提问者

    public String boardID;// 讨论区标识

    public String isCollect;// 是否收藏

    public String questionID;// （互动问答）问题ID

    public String isAnswer;// 是否已回答

    public String faqFlag;// （直播互动）问题推送标识

    public String faqID;// （直播互动）问题ID

    public String topicID;
}
