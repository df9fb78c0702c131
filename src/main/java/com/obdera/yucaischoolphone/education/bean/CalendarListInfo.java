package com.obdera.yucaischoolphone.education.bean;

import com.obdera.yucaischoolphone.base.bean.BaseJsonBean;

import java.util.List;

/**
 * An activity's tasks in one month, by date.
 */
public class CalendarListInfo extends BaseJsonBean {

    public List<DateListInfo> dateList;

    public List<DateListInfo> getDateList() {
        return dateList;
    }

    /**
     * One date ("yyyy-MM-dd", currentDay its day of month) and the tasks on it.
     */
    public static class DateListInfo {
        public String date;
        public int currentDay;
        public List<TaskListInfo> taskList;

        public String getDate() {
            return date;
        }

        public int getCurrentDay() {
            return currentDay;
        }

        public List<TaskListInfo> getTaskList() {
            return taskList;
        }

        /**
         * A task on that date: cycle 0 once, else repeating; taskStatus 0 not started, 1 underway,
         * 2 ended; isOver 1 when the activity has ended.
         */
        public static class TaskListInfo {
            public int actID;
            public int actTaskID;
            public String theme;
            public String startTime;
            public String endTime;
            public int cycle;
            public int taskStatus;
            public int isOver;

            public int getActID() {
                return actID;
            }

            public int getActTaskID() {
                return actTaskID;
            }

            public String getTheme() {
                return theme;
            }

            public String getStartTime() {
                return startTime;
            }

            public String getEndTime() {
                return endTime;
            }

            public int getCycle() {
                return cycle;
            }

            public int getTaskStatus() {
                return taskStatus;
            }

            public int getIsOver() {
                return isOver;
            }

            public void setIsOver(int isOver) {
                this.isOver = isOver;
            }
        }
    }
}
