/*
 * Holds a code and message over a three-level nest: a list of classes, each holding its own list
 * of lessons.
 */
package com.obdera.yucaischoolphone.ts.bean;

import java.util.List;

public class CourseLessonListBean {

    public String code;
    public String msg;
    public List<ClassDetail> classList;

    public class ClassDetail {

        public String classID;
        public String className;
        public List<LessonDetail> lessonList;

        public class LessonDetail {

            public String lessonID;
            public int lessonIndex;
            public String prepareID;
        }
    }
}
