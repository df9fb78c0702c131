/*
 * Models a course listing as a three-level tree: GsonCourse holds courses, each course holds its
 * classes, and each class holds its lessons. Each level only stores and returns values, and the
 * getters hand back the stored list itself, so changes made through a returned list show up in the
 * object. All four types implement Serializable, which lets the whole tree be written with Java
 * serialization as long as the lists assigned to it are serializable too.
 */
package com.obdera.yucaischoolphone.prepare.entity.gson;

import java.io.Serializable;
import java.util.List;

public class GsonCourse implements Serializable{
    /**
     * Null until setCourseList runs; nothing here substitutes an empty list.
     */
    private List<CourseListEntity> courseList;

    public void setCourseList(List<CourseListEntity> courseList) {
        this.courseList = courseList;
    }

    public List<CourseListEntity> getCourseList() {
        return courseList;
    }

    public static class CourseListEntity implements Serializable{
        private String cwareImg;
        private String courseID;
        private String courseName;
        /**
         * CwID and CwareID are spelled with capital initials while the setter parameters start
         * lower-case, so the setters can assign without this.; renaming either side to match the
         * other would make the assignment hit the parameter instead of the field.
         */
        private String CwID;
        private String CwareID;

        private List<ClassListEntity> classList;

        public String getCwID() {
            return CwID;
        }

        public void setCwID(String cwID) {
            CwID = cwID;
        }

        public String getCwareID() {
            return CwareID;
        }

        public void setCwareID(String cwareID) {
            CwareID = cwareID;
        }

        public void setCwareImg(String cwareImg) {
            this.cwareImg = cwareImg;
        }

        public void setCourseID(String courseID) {
            this.courseID = courseID;
        }

        public void setCourseName(String courseName) {
            this.courseName = courseName;
        }

        public void setClassList(List<ClassListEntity> classList) {
            this.classList = classList;
        }

        public String getCwareImg() {
            return cwareImg;
        }

        public String getCourseID() {
            return courseID;
        }

        public String getCourseName() {
            return courseName;
        }

        public List<ClassListEntity> getClassList() {
            return classList;
        }

        /**
         * Nested lists print through their own toString, so one call writes out every class and
         * lesson beneath the course; CwID and CwareID come last even though they are declared
         * earlier.
         */
        @Override
        public String toString() {
            return "CourseListEntity{" +
                    "cwareImg='" + cwareImg + '\'' +
                    ", courseID='" + courseID + '\'' +
                    ", courseName='" + courseName + '\'' +
                    ", classList=" + classList +
                    ", CwID='" + CwID + '\'' +
                    ", CwareID='" + CwareID + '\'' +
                    '}';
        }

        public static class ClassListEntity implements Serializable{
            private String className;
            /**
             * studentNum and LessonCount are ints, so an unset value reads as 0 rather than null,
             * and nothing checks LessonCount against the size of LessonList.
             */
            private int studentNum;
            private String classID;
            private int LessonCount;

            private List<LessonListEntity> LessonList;

            public void setClassName(String className) {
                this.className = className;
            }

            public void setStudentNum(int studentNum) {
                this.studentNum = studentNum;
            }

            public void setClassID(String classID) {
                this.classID = classID;
            }

            /**
             * Here the parameter has the same name as the field, so the this. prefix is what makes
             * the assignment reach the field.
             */
            public void setLessonCount(int LessonCount) {
                this.LessonCount = LessonCount;
            }

            public void setLessonList(List<LessonListEntity> LessonList) {
                this.LessonList = LessonList;
            }

            public String getClassName() {
                return className;
            }

            public int getStudentNum() {
                return studentNum;
            }

            public String getClassID() {
                return classID;
            }

            public int getLessonCount() {
                return LessonCount;
            }

            public List<LessonListEntity> getLessonList() {
                return LessonList;
            }

            @Override
            public String toString() {
                return "ClassListEntity{" +
                        "className='" + className + '\'' +
                        ", studentNum=" + studentNum +
                        ", classID='" + classID + '\'' +
                        ", LessonCount=" + LessonCount +
                        ", LessonList=" + LessonList +
                        '}';
            }

            public static class LessonListEntity implements Serializable{
                /**
                 * LessonIndex is kept as text, so ordering lessons by it compares strings: "10"
                 * sorts before "2".
                 */
                private String LessonIndex;
                private String LessonID;

                public void setLessonIndex(String LessonIndex) {
                    this.LessonIndex = LessonIndex;
                }

                public void setLessonID(String LessonID) {
                    this.LessonID = LessonID;
                }

                public String getLessonIndex() {
                    return LessonIndex;
                }

                public String getLessonID() {
                    return LessonID;
                }

                @Override
                public String toString() {
                    return "LessonListEntity{" +
                            "LessonIndex='" + LessonIndex + '\'' +
                            ", LessonID='" + LessonID + '\'' +
                            '}';
                }
            }
        }
    }
}
