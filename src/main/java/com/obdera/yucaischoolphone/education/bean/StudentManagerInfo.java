/*
 * Holds a status code and message plus two separate lists: groups, each with its number, name,
 * scores and member students, and extra scores keyed by group number. Matching an extra score to
 * its group has to go through groupNo, since nothing links the two lists directly. isOk succeeds
 * only when the code equals 1.
 */
package com.obdera.yucaischoolphone.education.bean;

import java.util.List;
import java.util.logging.Logger;

import lombok.Data;

@Data
public class StudentManagerInfo {

    private static final Logger log = Logger.getLogger(StudentManagerInfo.class.getName());

    private int code;
    private String msg;
    private List<GroupListInfo> groupList;
    private List<ExtraGroupScoreInfo> extraGroupScore;

    @Data
    public static class GroupListInfo {

        private static final Logger log = Logger.getLogger(GroupListInfo.class.getName());

        private String groupName;
        private int groupNo;
        /**
         * tempScore and score are strings, while ExtraGroupScoreInfo.score is an int, so combining
         * them needs a conversion.
         */
        private String tempScore;
        private String score;
        private List<StudentListInfo> studentList;

    }

    @Data
    public static class StudentListInfo {
        private static final Logger log = Logger.getLogger(StudentListInfo.class.getName());
        /**
         * Each student carries its own class ID and name, so one group can hold students from
         * different classes.
         */
        private String classID;
        private String className;
        private String fullname;
        private int isGrouper;
        private String stuID;
        private String stuImg;
        //是否选中
        private boolean isSelect;

    }

    @Data
    public static class ExtraGroupScoreInfo {

        private static final Logger log = Logger.getLogger(ExtraGroupScoreInfo.class.getName());

        /**
         * groupNo is the key that ties this score to the GroupListInfo with the same number.
         */
        private int groupNo;
        private int score;

    }

    public boolean isOk() {
        return 1 == code;
    }
}
