/*
 * Holds a parsed reply of a code, a message and a list of chapters, each carrying its own list of
 * points; every field is plain public data with no logic.
 */
package com.obdera.yucaischoolphone.teacher.bean;

import java.util.List;

public class TeacherCreateKnowledgeBean {

    public String code;
    public String msg;

    public List<Chapter> chapterList;

    public class Chapter {
        public String seleteSonNum;
        public String chapterID;


        public String SmallListName;
        public boolean G_CB;
        public String chapterName;

        public List<Point> pointList;

        public class Point {
            public int num;
            public String pointID;
            public boolean C_CB;
            public String pointName;
            public String sequence;
            public String isSel;
        }
    }
}
