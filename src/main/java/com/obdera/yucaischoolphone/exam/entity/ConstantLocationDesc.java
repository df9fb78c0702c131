/*
 * String codes for the location of data. Because they are text, compare them with equals against
 * string fields rather than with ==.
 */
package com.obdera.yucaischoolphone.exam.entity;

public class ConstantLocationDesc {
    /* 数据位置  1点测2作业3推送4考试*/
    public static final String POINT_TEST_DESC = "1";
    public static final String HOMEWORK_DESC = "2";
    public static final String PUSH_DESC = "3";
    public static final String EXAM_DESC = "4";
    public static final String SIMULATION_DESC = "5";
}
