/*
 * Holds a parsed server reply: a code and message plus a list of courseware entries, each with its
 * own counts and the classes it is linked to.
 */
package com.obdera.yucaischoolphone.teacher.bean;

import java.util.List;

public class TeaCourseClassInfoBean {

    public String code;
    public String msg;

    public List<Ware> wareList;

    public class Ware {
        public String cwareID;
        public String cwareName;
        public String courseID;
        public String cwID;
        public int classTotalNum;
        public int totalNum;

        public List<Class> classList;

        /**
         * Inside Ware, the simple name Class resolves to this nested type rather than
         * java.lang.Class.
         */
        public class Class {
            public int classID;
            public String className;
            public int flag;
            public String coinRate;
        }
    }
}
