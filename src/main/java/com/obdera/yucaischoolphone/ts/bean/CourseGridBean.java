/*
 * Holds a code and message plus two lists, one of per-day Schedule entries and one of integers,
 * all in public fields.
 */
package com.obdera.yucaischoolphone.ts.bean;

import java.util.List;

public class CourseGridBean {
    public String code;
    public String msg;
    public List<Schedule> scheduleList;
    public List<Integer> hasLesson;

    public class Schedule {
        public int lessonDay;
        public String lessonDate;
        public int isNoPrepare;
    }
}
