/*
 * Values live in static fields, so one copy is shared by every caller in the process and stays
 * until it is set again. Getters hand back the very list and map objects that were set, not
 * copies. Nothing here resets a value, so clearing after a read means calling the setter with null
 * or zero.
 */
package com.obdera.yucaischoolphone.store.model;

import com.obdera.yucaischoolphone.homework.entity.QuestionResult;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Hands the state of a favourite-question practice from StoreExamActivity to the question list
 * (answer card or result page), which reads each value once and clears it.
 */
public class HomeworkCache {

    /**
     * Both int fields read 0 until a setter runs, and the object fields read null.
     */
    private static int cmd;
    private static ArrayList<String> questionIds;
    private static ArrayList<String> doneIds;
    private static ArrayList<QuestionResult> results;
    private static HashMap<String, ArrayList<Integer>> selectedOptions;
    private static int elapsedSeconds;

    public static int getCmd() {
        return cmd;
    }

    public static void setCmd(int value) {
        cmd = value;
    }

    public static ArrayList<String> getQuestionIds() {
        return questionIds;
    }

    public static void setQuestionIds(ArrayList<String> value) {
        questionIds = value;
    }

    public static ArrayList<String> getDoneIds() {
        return doneIds;
    }

    public static void setDoneIds(ArrayList<String> value) {
        doneIds = value;
    }

    public static ArrayList<QuestionResult> getResults() {
        return results;
    }

    public static void setResults(ArrayList<QuestionResult> value) {
        results = value;
    }

    public static HashMap<String, ArrayList<Integer>> getSelectedOptions() {
        return selectedOptions;
    }

    public static void setSelectedOptions(HashMap<String, ArrayList<Integer>> value) {
        selectedOptions = value;
    }

    public static int getElapsedSeconds() {
        return elapsedSeconds;
    }

    public static void setElapsedSeconds(int value) {
        elapsedSeconds = value;
    }
}
