/*
 * String codes "0" through "5" for where a mistake was recorded. Per the comment below, "0" stands
 * for all locations. Compare them with equals.
 */
package com.obdera.yucaischoolphone.exam.entity;

public class ErrorQuestionLocationDesc {
    /*数据位置 0 全部  1点测和随堂测 2作业 3课堂提问 4考试 5模考*/
    public static final String ALL_MISTAKE = "0";
    public static final String POINT_MISTAKE = "1";
    public static final String HOMEWORK_MISTAKE = "2";
    public static final String INCLASS_MISTAKE = "3";
    public static final String TEST_MISTAKE = "4";
    public static final String MOD_MISTAKE = "5";
}
