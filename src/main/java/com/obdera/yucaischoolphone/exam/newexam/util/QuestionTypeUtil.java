package com.obdera.yucaischoolphone.exam.newexam.util;

import android.text.TextUtils;

import com.obdera.yucaischoolphone.exam.newexam.data.entity.UserAnswer;

/**
 * Question type codes (quesType / quesTypeID) and what the question screens do with them:
 * 1 单选 single choice, 2 多选 multiple choice, 3 判断 true/false, 4 简答 short answer,
 * 5 材料 compound question whose children carry the answers, 6 分录 journal entry, 7 点算 counting,
 * 8 计算 numeric answer. 1 to 3 are objective and marked by comparing answers; the others are
 * marked by the teacher, so their results come from the server's record.
 */
public class QuestionTypeUtil {

    private static final String[] NUMERALS = {"零", "一", "二", "三", "四", "五", "六", "七", "八", "九", "十"};

    /**
     * The part (大题) number as a Chinese numeral, for headers of the form "一、单项选择题"; for
     * example 3 gives "三" and 12 gives "十二".
     */
    public static String getTypeName(int index) {
        if (index < 0 || index > 99) {
            return String.valueOf(index);
        }
        if (index <= 10) {
            return NUMERALS[index];
        }
        int tens = index / 10, ones = index % 10;
        return (tens > 1 ? NUMERALS[tens] : "") + "十" + (ones > 0 ? NUMERALS[ones] : "");
    }

    public static boolean isSingleChoice(int type) {
        return type == 1;
    }

    public static boolean isMultipleChoice(int type) {
        return type == 2;
    }

    public static boolean isTrueOrFalse(int type) {
        return type == 3;
    }

    /** Types marked by comparing the user's answer with the right answer. */
    public static boolean isObjective(int type) {
        return type >= 1 && type <= 3;
    }

    public static boolean isFenluType(int type) {
        return type == 6;
    }

    public static boolean isDiansuanType(int type) {
        return type == 7;
    }

    public static boolean isNumericAnswer(int type) {
        return type == 8;
    }

    /** Types that carry an answer of their own, that is every known type but the compound 5. */
    public static boolean isSupportedQuestionType(int type) {
        return type >= 1 && type <= 8 && type != 5;
    }

    /** Answerable types that only the teacher can mark; their result is read from the record. */
    public static boolean needsRecordResult(int type) {
        return isSupportedQuestionType(type) && !isObjective(type);
    }

    /** An answer with no text, no pictures and no journal entries counts as not given. */
    public static boolean isBlank(UserAnswer answer) {
        return TextUtils.isEmpty(answer.getUserAnswer())
                && (answer.getUserPics() == null || answer.getUserPics().isEmpty())
                && (answer.getFenluResults() == null || answer.getFenluResults().isEmpty());
    }
}
