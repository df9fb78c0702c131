/*
 * A student's activity-list response, nested three levels deep: a status code and message, an int
 * group-leader marker, then activities that each carry their own class list. Lombok supplies every
 * accessor, and isOk checks the code.
 */
package com.obdera.yucaischoolphone.education.bean;

import java.util.List;
import java.util.logging.Logger;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * 学生课外活动列表
 */

@Getter
@Setter
@ToString
@EqualsAndHashCode
public class StudentExtracurricularInfo {
    private static final Logger log = Logger.getLogger(StudentExtracurricularInfo.class.getName());

    private int code;

    private String msg;

    /**
     * This is an int rather than a boolean, so Lombok generates getIsGrouper()/setIsGrouper(); the
     * same holds for the int flags in the nested class.
     */
    private int isGrouper;

    private List<ActivitiesListInfo> activitiesList;

    @Getter
    @Setter
    @ToString
    @EqualsAndHashCode
    public static class ActivitiesListInfo {
        private static final Logger log = Logger.getLogger(ActivitiesListInfo.class.getName());

        private List<ActClassListInfo> actClassList;

        private String actID;

        private String imgUrl;

        private String actName;

        private int isActGrouper;

        private int isOver;

        private int isTop;

        @Getter
        @Setter
        @ToString
        @EqualsAndHashCode
        public static class ActClassListInfo {
            private static final Logger log = Logger.getLogger(ActClassListInfo.class.getName());

            private String classID;

            private String className;
        }
    }

    /**
     * Returns true only when code equals 1; the unset default 0 reads as failure.
     */
    public boolean isOk() {
        return 1 == code;
    }
}
