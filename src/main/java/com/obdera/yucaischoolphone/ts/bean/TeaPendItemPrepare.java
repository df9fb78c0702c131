package com.obdera.yucaischoolphone.ts.bean;

import java.io.Serializable;
import java.util.List;

public class TeaPendItemPrepare {


    public String prepareID; //备课ID    字符串

    public String lessonStatus;   // 课程状态

    public String syllabusID;  // 教学大纲ID    字符串

    public String courseName; //课程名称    字符串

    public String courseID; // 课程ID    字符串

    public String cwareID;  // 课件ID    字符串

    public String cwID;  //课程ID   字符串

    public List<Class> classList;  // 班级列表   结构类型

    /**
     * Nested class that shadows java.lang.Class here; instances hold no reference to an enclosing
     * TeaPendItemPrepare.
     */
    public static class Class implements Serializable {
        public String classID; // 班级ID字符串

        public String className; //班级名称
    }

}
