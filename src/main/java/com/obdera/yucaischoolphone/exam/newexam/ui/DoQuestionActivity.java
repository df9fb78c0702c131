package com.obdera.yucaischoolphone.exam.newexam.ui;

import android.os.Bundle;

/**
 * The student's question screen for papers, records, wrong and favourite questions, homework and
 * in-class tests ("cmd" 0 to 9, see DoQuestionCompoundActivity). The in-class test submit
 * (exam.api.SubmitExamUtil) clears prepareID and marks the open screen submitted.
 */
public class DoQuestionActivity extends DoQuestionCompoundActivity {

    /** The lesson preparation the in-class test belongs to; cleared once its answers are saved. */
    public static String prepareID;

    private static DoQuestionActivity instance;

    public static DoQuestionActivity getInstance() {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        instance = this;
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    /** The server accepted the answers: they can no longer be changed or submitted again. */
    public void markSubmitted() {
        submitted = true;
        answerable = false;
    }
}
