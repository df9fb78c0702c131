package com.obdera.yucaischoolphone.education.bean;

import com.obdera.yucaischoolphone.base.bean.BaseJsonBean;

import java.io.Serializable;
import java.util.List;

/**
 * The list of extracurricular activities, parsed with fastjson; field names are the JSON keys.
 */
public class EducationActivityListInfo extends BaseJsonBean {

    private List<ActivitiesListInfo> activitiesList;

    /** Raw, so the list can be added to a list of any element type the presenter keeps. */
    public List getActivitiesList() {
        return activitiesList;
    }

    public void setActivitiesList(List<ActivitiesListInfo> activitiesList) {
        this.activitiesList = activitiesList;
    }

    /**
     * One activity. isOver is 1 once the activity has ended.
     */
    public static class ActivitiesListInfo implements Serializable {

        private String actID;
        private String actName;
        private int isOver;
        private List<ActivityClassListInfo> actClassList;

        public String getActID() {
            return actID;
        }

        public void setActID(String actID) {
            this.actID = actID;
        }

        public String getActName() {
            return actName;
        }

        public void setActName(String actName) {
            this.actName = actName;
        }

        public int getIsOver() {
            return isOver;
        }

        public void setIsOver(int isOver) {
            this.isOver = isOver;
        }

        public List<ActivityClassListInfo> getActClassList() {
            return actClassList;
        }

        public void setActClassList(List<ActivityClassListInfo> actClassList) {
            this.actClassList = actClassList;
        }

        /**
         * A class taking part in the activity.
         */
        public static class ActivityClassListInfo implements Serializable {

            private String classID;
            private String className;

            public String getClassID() {
                return classID;
            }

            public void setClassID(String classID) {
                this.classID = classID;
            }

            public String getClassName() {
                return className;
            }

            public void setClassName(String className) {
                this.className = className;
            }
        }
    }
}
