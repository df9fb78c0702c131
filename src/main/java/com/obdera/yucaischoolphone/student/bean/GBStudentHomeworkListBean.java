/*
 * Public-field holder for a student's homework list: a status code and message, a site course id,
 * and a list of Work entries, each with its own list of Class entries.
 */
package com.obdera.yucaischoolphone.student.bean;

import java.util.List;

public class GBStudentHomeworkListBean {

    public int code;
    public String msg;
    public String siteCourseID;

    public List<Work> workList;

    public class Work {
        public int flag;
        public int isRead;
        public int showAnswer;
        public int quesNum;
        public String spendTime;
        public int workID;
        public int paperID;
        public String rightRate;
        public String closeDate;
        public int isRecord;
        public String openDate;
        public String workName;
        public String siteCourseID;
        public String cwID;

        public List<Class> classList;

        /**
         * Inside Work this name hides java.lang.Class, so code added there must write
         * java.lang.Class in full.
         */
        public class Class {
            public int classID;
            public String className;
        }
    }
}
