/*
 * Carries the FAQ detail screen's launch arguments both ways. createIntent packs the four
 * constructor values and the optional question id into extras aimed at FaqDetailNewAct. readExtras
 * copies the same keys back onto that activity's fields. The key strings must match in both
 * methods, or the field arrives as null.
 */
package com.obdera.yucaischoolphone.second.faq.faqdetail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public final class FaqDetailIntentBuilder {
    private final String faqId;

    private final String boardId;

    private final String topicId;

    private final Integer faqFlag;

    /**
     * This is the only field the constructor does not set, so it stays null unless setQuestionId
     * is called. It is still written into the intent as an extra.
     */
    private String questionId;

    public FaqDetailIntentBuilder(String faqId, String boardId, String topicId, Integer faqFlag) {
        this.faqId = faqId;
        this.boardId = boardId;
        this.topicId = topicId;
        this.faqFlag = faqFlag;
    }

    /**
     * Returns this so the call can be chained between the constructor and createIntent.
     */
    public FaqDetailIntentBuilder setQuestionId(String questionId) {
        this.questionId = questionId;
        return this;
    }

    /**
     * Creates an {@link Intent} for this builder.
     */
    public Intent createIntent(Context context) {
        Intent intent = new Intent(context, FaqDetailNewAct.class);
        intent.putExtra("faqID", faqId);
        intent.putExtra("boardID", boardId);
        intent.putExtra("topicID", topicId);
        intent.putExtra("faqFlag", faqFlag);
        intent.putExtra("questionID", questionId);
        return intent;
    }

    /**
     * Reads the extras and sets the values on the specified {@link FaqDetailNewAct} object.
     */
    public static void readExtras(Intent intent, FaqDetailNewAct activity) {
        // Each key is checked separately, so a missing extra sets its activity field to null
        // instead of leaving an earlier value.
        Bundle savedInstanceState = intent.getExtras();
        if (savedInstanceState.containsKey("faqID")) {
            activity.faqId = (java.lang.String) savedInstanceState.get("faqID");
        } else {
            activity.faqId = null;
        }
        if (savedInstanceState.containsKey("boardID")) {
            activity.boardId = (java.lang.String) savedInstanceState.get("boardID");
        } else {
            activity.boardId = null;
        }
        if (savedInstanceState.containsKey("topicID")) {
            activity.topicId = (java.lang.String) savedInstanceState.get("topicID");
        } else {
            activity.topicId = null;
        }
        if (savedInstanceState.containsKey("faqFlag")) {
            // The flag is read as a boxed Integer, so an absent flag stays null.
            // FaqDetailNewAct.initData then replaces null with 1.
            activity.faqFlag = (java.lang.Integer) savedInstanceState.get("faqFlag");
        } else {
            activity.faqFlag = null;
        }
        if (savedInstanceState.containsKey("questionID")) {
            activity.questionId = (java.lang.String) savedInstanceState.get("questionID");
        } else {
            activity.questionId = null;
        }
    }
}
