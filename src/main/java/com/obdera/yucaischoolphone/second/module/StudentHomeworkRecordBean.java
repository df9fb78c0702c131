/*
 * Holds a list of result records, each a flat set of ids, a name, a time string and three double
 * measures, on top of BaseBean. ResultListBean is an inner class, so each record keeps a hidden
 * reference to its enclosing StudentHomeworkRecordBean, needs one to be created, and serializes it
 * along with itself.
 */
package com.obdera.yucaischoolphone.second.module;

import com.obdera.yucaischoolphone.second.api.BaseBean;

import java.io.Serializable;
import java.util.List;

public class StudentHomeworkRecordBean extends BaseBean implements Serializable{

    /**
     * null until set; the getter hands back the same list object, not a copy.
     */
    private List<ResultListBean> resultList;

    public List<ResultListBean> getResultList() {
        return resultList;
    }

    public void setResultList(List<ResultListBean> resultList) {
        this.resultList = resultList;
    }

    public class ResultListBean implements Serializable{

        private int workID;
        private int siteCourseID;
        /**
         * spendTime is a bare int; no unit is fixed by this code.
         */
        private int spendTime;
        private int workCurveID;
        private String workName;
        private String cwID;
        /**
         * createTime is a raw String, so sorting records by it sorts text rather than time; "9:00"
         * sorts after "10:00" unless every value uses the same fixed-width format.
         */
        private String createTime;
        /**
         * rightRate, masterDegree and lastScore are doubles, unlike the int rightRate in
         * HomeworkQuestionsBean.QuestionListBean.QuesStatic, so fractions such as 87.5 are kept.
         */
        private double rightRate;
        private double masterDegree;
        private double lastScore;

        public int getWorkID() {
            return workID;
        }

        public void setWorkID(int workID) {
            this.workID = workID;
        }

        public int getSiteCourseID() {
            return siteCourseID;
        }

        public void setSiteCourseID(int siteCourseID) {
            this.siteCourseID = siteCourseID;
        }

        public int getSpendTime() {
            return spendTime;
        }

        public void setSpendTime(int spendTime) {
            this.spendTime = spendTime;
        }

        public int getWorkCurveID() {
            return workCurveID;
        }

        public void setWorkCurveID(int workCurveID) {
            this.workCurveID = workCurveID;
        }

        public String getWorkName() {
            return workName;
        }

        public void setWorkName(String workName) {
            this.workName = workName;
        }

        public String getCwID() {
            return cwID;
        }

        public void setCwID(String cwID) {
            this.cwID = cwID;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public double getRightRate() {
            return rightRate;
        }

        public void setRightRate(double rightRate) {
            this.rightRate = rightRate;
        }

        public double getMasterDegree() {
            return masterDegree;
        }

        public void setMasterDegree(double masterDegree) {
            this.masterDegree = masterDegree;
        }

        public double getLastScore() {
            return lastScore;
        }

        public void setLastScore(double lastScore) {
            this.lastScore = lastScore;
        }

        /**
         * Prints all ten fields, so every value set on a record shows up in this output.
         */
        @Override
        public String toString() {
            return "ResultListBean{" +
                    "workID=" + workID +
                    ", siteCourseID=" + siteCourseID +
                    ", spendTime=" + spendTime +
                    ", workCurveID=" + workCurveID +
                    ", workName='" + workName + '\'' +
                    ", cwID='" + cwID + '\'' +
                    ", createTime='" + createTime + '\'' +
                    ", rightRate=" + rightRate +
                    ", masterDegree=" + masterDegree +
                    ", lastScore=" + lastScore +
                    '}';
        }
    }
}
