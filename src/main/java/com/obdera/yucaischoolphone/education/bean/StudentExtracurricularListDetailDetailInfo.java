/*
 * Carries a status code, a message and a list of task records, each with its own IDs, start and
 * end times, theme, scores and status flags; isOk treats only code 1 as success.
 */
package com.obdera.yucaischoolphone.education.bean;

import java.util.List;
import java.util.logging.Logger;

import lombok.Data;

@Data
public class StudentExtracurricularListDetailDetailInfo {

    private static final Logger log = Logger.getLogger(StudentExtracurricularListDetailDetailInfo.class.getName());

    private int code;
    private String msg;
    private List<TaskListInfo> taskList;

    @Data
    public static class TaskListInfo {

        private static final Logger log = Logger.getLogger(TaskListInfo.class.getName());

        private String actID;
        private String actTaskID;
        /**
         * Start and end times are plain strings, so ordering or comparing them means parsing them
         * first.
         */
        private String endTime;
        private int cycle;
        private int isStop;
        private String startTime;
        private int taskStatus;
        private String theme;
        /**
         * Both scores are strings, so adding or comparing them means parsing them first.
         */
        private String totalScore;
        private String userScore;
    }

    public boolean isOk() {
        return 1 == code;
    }
}
