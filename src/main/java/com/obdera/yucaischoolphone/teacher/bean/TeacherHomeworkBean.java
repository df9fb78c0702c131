/*
 * Models an exercise list reply: it inherits the shared reply fields of BaseBean and adds a total
 * count and a list of Work entries, each with its schedule, scoring and class data.
 * HomeworkOptionDialog reads a Work's dates, name, classList, showAnswer and flag.
 */
package com.obdera.yucaischoolphone.teacher.bean;

import com.obdera.yucaischoolphone.second.api.BaseBean;

import java.io.Serializable;
import java.util.List;

/**
 * 文 件 名: TeacherHomeworkBean
 * 描 述: 练习列表
 */
public class TeacherHomeworkBean extends BaseBean implements Serializable {
    public String totalCnt;
    public List<Work> workList;

    public static class Work  implements Serializable{
        public int flag;
        public String rightRate;
        public String pointCnt;
        public String spendTime;
        public int workID;
        public int paperID;
        public String cwID;
        public String chapterID;
        public String siteCourseID;
        public int submitNum;
        public String workName;
        public String openDate;
        public String closeDate;
        public int quesNum;
        public int showAnswer;
        public int totalNum;
        public String className;
        public int classID;

        public int isIssue;

        public int isRecord;

        public int isRead;

        public List<Class> classList;

        /**
         * As a non-static inner class, each Class keeps a reference to its enclosing Work, which
         * is also Serializable, so the two are serialized together.
         */
        public class Class implements Serializable {
            public String className;
            public int classID;
        }
    }
}
