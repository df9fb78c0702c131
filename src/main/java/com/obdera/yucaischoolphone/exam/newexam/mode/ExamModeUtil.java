package com.obdera.yucaischoolphone.exam.newexam.mode;

/**
 * Groups the question screen's "cmd" types: 0 paper, 9 paper (new interface), 3 and 7 wrong
 * questions, 4 and 8 favourite questions.
 */
public class ExamModeUtil {

    public static boolean isErrorMode(int type) {
        return type == 3 || type == 7;
    }

    public static boolean isStoreMode(int type) {
        return type == 4 || type == 8;
    }

    /** Wrong and favourite questions are shown for analysis rather than answered for a score. */
    public static boolean isAnalysisMode(int type) {
        return isErrorMode(type) || isStoreMode(type);
    }

    public static boolean isExamMode(int type) {
        return type == 0 || type == 9;
    }
}
