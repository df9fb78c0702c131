/*
 * Holds a code and a list of ClassScheduleInfo records, each holding string fields plus a list of
 * Class entries. Every level has get/set pairs that read and write the public fields directly.
 * ClassScheduleInfo and Class are inner, non-static classes, so each instance is tied to an
 * enclosing object: a ClassScheduleInfo to a TeaGoLessonListBean, and a Class to a
 * ClassScheduleInfo.
 */
package com.obdera.yucaischoolphone.ts.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Serializing a bean also writes each ClassScheduleInfo and Class. Because they are inner classes,
 * each one carries a hidden reference to its enclosing instance, and that instance is written too.
 * All three levels are Serializable, so this succeeds as long as the lists themselves are
 * serializable.
 */
public class TeaGoLessonListBean implements Serializable {

    /**
     * Null until assigned; nothing here creates the list.
     */
    public List<ClassScheduleInfo> classScheduleInfoList;
    /**
     * Stored as a String, so comparisons must use equals rather than ==.
     */
    public String code;

    public List<ClassScheduleInfo> getClassScheduleInfoList() {
        return classScheduleInfoList;
    }

    public void setClassScheduleInfoList(List<ClassScheduleInfo> classScheduleInfoList) {
        this.classScheduleInfoList = classScheduleInfoList;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    /**
     * Non-static, so creating one needs an outer instance, as in bean.new ClassScheduleInfo(); the
     * same holds for Class inside it.
     */
    public class ClassScheduleInfo implements Serializable {
        public String lessonTitle; // 客户端显示课程名字
        public String courseID;
        public String endTime;
        public String lessonDate;
        public String lessonID;
        public String lessonNo;
        public String prepareID;
        public String roomName;
        public String schoolCourseID;
        public String schoolCourseName;
        public String startTime;
        public String syllabusID;
        public String teachName;
        public String cwareID;
        public String lessonStatus;
        public String cwID;

        /**
         * Here Class means the nested ClassScheduleInfo.Class below, not java.lang.Class, because
         * the member class shadows it everywhere inside ClassScheduleInfo; code in this scope that
         * needs java.lang.Class must write the full name.
         */
        public List<Class> classList;

        public String getLessonTitle() {
            return lessonTitle;
        }

        public void setLessonTitle(String lessonTitle) {
            this.lessonTitle = lessonTitle;
        }

        public String getCwID() {
            return cwID;
        }

        public void setCwID(String cwID) {
            this.cwID = cwID;
        }

        public String getCourseID() {
            return courseID;
        }

        public void setCourseID(String courseID) {
            this.courseID = courseID;
        }

        public String getEndTime() {
            return endTime;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }

        public String getLessonDate() {
            return lessonDate;
        }

        public void setLessonDate(String lessonDate) {
            this.lessonDate = lessonDate;
        }

        public String getLessonID() {
            return lessonID;
        }

        public void setLessonID(String lessonID) {
            this.lessonID = lessonID;
        }

        public String getLessonNo() {
            return lessonNo;
        }

        public void setLessonNo(String lessonNo) {
            this.lessonNo = lessonNo;
        }

        public String getPrepareID() {
            return prepareID;
        }

        public void setPrepareID(String prepareID) {
            this.prepareID = prepareID;
        }

        public String getRoomName() {
            return roomName;
        }

        public void setRoomName(String roomName) {
            this.roomName = roomName;
        }

        public String getSchoolCourseID() {
            return schoolCourseID;
        }

        public void setSchoolCourseID(String schoolCourseID) {
            this.schoolCourseID = schoolCourseID;
        }

        public String getSchoolCourseName() {
            return schoolCourseName;
        }

        public void setSchoolCourseName(String schoolCourseName) {
            this.schoolCourseName = schoolCourseName;
        }

        public String getStartTime() {
            return startTime;
        }

        public void setStartTime(String startTime) {
            this.startTime = startTime;
        }

        public String getSyllabusID() {
            return syllabusID;
        }

        public void setSyllabusID(String syllabusID) {
            this.syllabusID = syllabusID;
        }

        public String getTeachName() {
            return teachName;
        }

        public void setTeachName(String teachName) {
            this.teachName = teachName;
        }

        public String getCwareID() {
            return cwareID;
        }

        public void setCwareID(String cwareID) {
            this.cwareID = cwareID;
        }

        public String getLessonStatus() {
            return lessonStatus;
        }

        public void setLessonStatus(String lessonStatus) {
            this.lessonStatus = lessonStatus;
        }

        /**
         * Returns the stored list reference itself, and the setter below keeps the caller's
         * reference, so edits made through either side are shared with the bean.
         */
        public List<Class> getClassList() {
            return classList;
        }

        public void setClassList(List<Class> classList) {
            this.classList = classList;
        }

        /**
         * Inner and Serializable, so each instance is bound to a ClassScheduleInfo and is
         * serialized along with it.
         */
        public class Class implements Serializable{
            public String className;
            public String classID;

            public String getClassName() {
                return className;
            }

            public void setClassName(String className) {
                this.className = className;
            }

            public String getClassID() {
                return classID;
            }

            public void setClassID(String classID) {
                this.classID = classID;
            }
        }
    }

}
