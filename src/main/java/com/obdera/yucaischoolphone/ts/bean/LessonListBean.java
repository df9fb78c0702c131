/*
 * Holds a response code, message and uid with a list of LessonDetail records, and each
 * LessonDetail carries its own list of ClassDetail entries. All three levels implement
 * Serializable. The nested types are static, so a LessonDetail or ClassDetail can be created and
 * serialized without an outer instance. Fields are public, and the get/set pairs read and write
 * those same fields directly, so field access and accessor calls are interchangeable.
 */
package com.obdera.yucaischoolphone.ts.bean;

import java.io.Serializable;
import java.util.List;

/**
 * No serialization version id is declared, so the JVM derives one from the class structure;
 * adding, removing or retyping a field changes it, and copies serialized before the change then
 * fail to read.
 */
public class LessonListBean implements Serializable {

    public String code;
    public String msg;
    public String uid;
    /**
     * Starts as null; nothing here creates the list, so an instance built with new has no cwList
     * until one is assigned.
     */
    public List<LessonDetail> cwList;

    /**
     * Only uid has accessors at this level; code, msg and cwList are read and written through the
     * public fields.
     */
    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    /**
     * Static, so it holds no reference to a LessonListBean and can be built on its own, for
     * example new LessonListBean.LessonDetail().
     */
    public static class LessonDetail implements Serializable {

        /**
         * Int fields default to 0 and String fields to null when never set, so a 0 here cannot be
         * told apart from a value that was never filled in.
         */
        public int boardID;
        public String cwName;
        public int typeOrder;
        public String cwShowName;
        public String cwURL;
        public int classOrder;
        public int cwClassId;
        public String teacherName;
        public int specialFlag;
        public int useful;
        public int eduOrder;
        public int cwYearId;
        public int cwareId;
        public String eduSubjectName;
        public int classId;
        public int wareOrder;
        public String selEduSubjectName;
        public int courseFlag;
        public String cwClassName;
        public int isOpen;
        public String cwId;
        public String cwYearName;
        public int yearOrder;
        public String cwareHomeImg;
        public int isFree;
        public int courseClassID;
        public int eduSubjectId;
        public int homeShowStatus;
        /**
         * Capitalised unlike its neighbours; getDateEnd and setDateEnd still map to it, so
         * bean-property tools see the name dateEnd while field-based tools see DateEnd.
         */
        public String DateEnd;
        public String prompt;
        public String cwImg;
        public int courseEduId;
        public String courseID;
        /**
         * Holds a list of LessonDetail.ClassDetail, the static class declared below.
         */
        public List<ClassDetail> teaClassList;

        public int getBoardID() {
            return boardID;
        }

        public void setBoardID(int boardID) {
            this.boardID = boardID;
        }

        public String getCwName() {
            return cwName;
        }

        public void setCwName(String cwName) {
            this.cwName = cwName;
        }

        public int getTypeOrder() {
            return typeOrder;
        }

        public void setTypeOrder(int typeOrder) {
            this.typeOrder = typeOrder;
        }

        public String getCwShowName() {
            return cwShowName;
        }

        public void setCwShowName(String cwShowName) {
            this.cwShowName = cwShowName;
        }

        public String getCwURL() {
            return cwURL;
        }

        public void setCwURL(String cwURL) {
            this.cwURL = cwURL;
        }

        public int getClassOrder() {
            return classOrder;
        }

        public void setClassOrder(int classOrder) {
            this.classOrder = classOrder;
        }

        public int getCwClassId() {
            return cwClassId;
        }

        public void setCwClassId(int cwClassId) {
            this.cwClassId = cwClassId;
        }

        public String getTeacherName() {
            return teacherName;
        }

        public void setTeacherName(String teacherName) {
            this.teacherName = teacherName;
        }

        public int getSpecialFlag() {
            return specialFlag;
        }

        public void setSpecialFlag(int specialFlag) {
            this.specialFlag = specialFlag;
        }

        public int getUseful() {
            return useful;
        }

        public void setUseful(int useful) {
            this.useful = useful;
        }

        public int getEduOrder() {
            return eduOrder;
        }

        public void setEduOrder(int eduOrder) {
            this.eduOrder = eduOrder;
        }

        public int getCwYearId() {
            return cwYearId;
        }

        public void setCwYearId(int cwYearId) {
            this.cwYearId = cwYearId;
        }

        public int getCwareId() {
            return cwareId;
        }

        public void setCwareId(int cwareId) {
            this.cwareId = cwareId;
        }

        public String getEduSubjectName() {
            return eduSubjectName;
        }

        public void setEduSubjectName(String eduSubjectName) {
            this.eduSubjectName = eduSubjectName;
        }

        public int getCourseClassID() {
            return courseClassID;
        }

        public void setCourseClassID(int courseClassID) {
            this.courseClassID = courseClassID;
        }

        public String getCourseID() {
            return courseID;
        }

        public void setCourseID(String courseID) {
            this.courseID = courseID;
        }

        public int getClassId() {
            return classId;
        }

        public void setClassId(int classId) {
            this.classId = classId;
        }

        public int getWareOrder() {
            return wareOrder;
        }

        public void setWareOrder(int wareOrder) {
            this.wareOrder = wareOrder;
        }

        public String getSelEduSubjectName() {
            return selEduSubjectName;
        }

        public void setSelEduSubjectName(String selEduSubjectName) {
            this.selEduSubjectName = selEduSubjectName;
        }

        public int getCourseFlag() {
            return courseFlag;
        }

        public void setCourseFlag(int courseFlag) {
            this.courseFlag = courseFlag;
        }

        public String getCwClassName() {
            return cwClassName;
        }

        public void setCwClassName(String cwClassName) {
            this.cwClassName = cwClassName;
        }

        public int getIsOpen() {
            return isOpen;
        }

        public void setIsOpen(int isOpen) {
            this.isOpen = isOpen;
        }

        public String getCwId() {
            return cwId;
        }

        public void setCwId(String cwId) {
            this.cwId = cwId;
        }

        public String getCwYearName() {
            return cwYearName;
        }

        public void setCwYearName(String cwYearName) {
            this.cwYearName = cwYearName;
        }

        public int getYearOrder() {
            return yearOrder;
        }

        public void setYearOrder(int yearOrder) {
            this.yearOrder = yearOrder;
        }

        public String getCwareHomeImg() {
            return cwareHomeImg;
        }

        public void setCwareHomeImg(String cwareHomeImg) {
            this.cwareHomeImg = cwareHomeImg;
        }

        public int getIsFree() {
            return isFree;
        }

        public void setIsFree(int isFree) {
            this.isFree = isFree;
        }

        public int getEduSubjectId() {
            return eduSubjectId;
        }

        public void setEduSubjectId(int eduSubjectId) {
            this.eduSubjectId = eduSubjectId;
        }

        public int getHomeShowStatus() {
            return homeShowStatus;
        }

        public void setHomeShowStatus(int homeShowStatus) {
            this.homeShowStatus = homeShowStatus;
        }

        public String getDateEnd() {
            return DateEnd;
        }

        /**
         * The parameter dateEnd differs from the field DateEnd only by case, so the assignment
         * needs no this prefix; renaming either one to match the other would make this line assign
         * the parameter to itself.
         */
        public void setDateEnd(String dateEnd) {
            DateEnd = dateEnd;
        }

        public String getPrompt() {
            return prompt;
        }

        public void setPrompt(String prompt) {
            this.prompt = prompt;
        }

        public String getCwImg() {
            return cwImg;
        }

        public void setCwImg(String cwImg) {
            this.cwImg = cwImg;
        }

        public int getCourseEduId() {
            return courseEduId;
        }

        public void setCourseEduId(int courseEduId) {
            this.courseEduId = courseEduId;
        }

        /**
         * Returns the stored list itself, not a copy, so changes the caller makes show up in this
         * bean.
         */
        public List<ClassDetail> getTeaClassList() {
            return teaClassList;
        }

        /**
         * Keeps the caller's list reference, so later changes to that list are seen through
         * getTeaClassList.
         */
        public void setTeaClassList(List<ClassDetail> teaClassList) {
            this.teaClassList = teaClassList;
        }

        /**
         * Static and Serializable, so it can be created without a LessonDetail and serialized
         * inside teaClassList; only LessonCount has accessors, and the other fields are reached
         * directly.
         */
        public static class ClassDetail implements Serializable {

            public int classID;
            public String className;
            public int studentNum;
            public int LessonCount;

            /**
             * Bean-property tools see this as lessonCount while the field is named LessonCount.
             */
            public int getLessonCount() {
                return LessonCount;
            }

            /**
             * The parameter has the same name as the field, so the this prefix is required;
             * without it the value would go to the parameter and the field would stay unchanged.
             */
            public void setLessonCount(int LessonCount) {
                this.LessonCount = LessonCount;
            }
        }
    }
}
