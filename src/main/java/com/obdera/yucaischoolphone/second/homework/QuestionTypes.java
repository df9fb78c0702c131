/*
 * Turns a numeric question type into its Chinese label: 1 single choice, 2 multiple choice, 3
 * true/false, and any other number falls to "other".
 */
package com.obdera.yucaischoolphone.second.homework;

public class QuestionTypes {

    public static String getTypeName(int type){
        String name;
        switch (type){
            case 1:
                name = "单选";
                break;
            case 2:
                name = "多选";
                break;
            case 3:
                name = "判断";
                break;
            default:
                name = "其他";
                break;
        }
        return name;
    }
}
