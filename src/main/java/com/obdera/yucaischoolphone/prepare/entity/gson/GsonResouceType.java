/*
 * Holds a filter catalogue: a code, a flat list of types, a flat list of detail types, and a tree
 * of courses containing chapters, which contain points. Every class is a Serializable bean whose
 * getters return the stored values and lists unchanged, so any list may be null until its setter
 * runs. toString walks the tree, with each level printing its children through the list's own
 * toString.
 */
package com.obdera.yucaischoolphone.prepare.entity.gson;

import java.io.Serializable;
import java.util.List;

public class GsonResouceType implements Serializable {

    /**
     * Kept as text and never checked here.
     */
    private String code;

    /**
     * Null until setTypeList is called; the setter and getter pass the list reference through
     * without copying it.
     */
    private List<TypeListEntity> typeList;

    private List<CourseListEntity> courseList;

    private List<DetailTypeListEntity> detailTypeList;

    public void setCode(String code) {
        this.code = code;
    }

    public void setCourseList(List<CourseListEntity> courseList) {
        this.courseList = courseList;
    }

    public void setDetailTypeList(List<DetailTypeListEntity> detailTypeList) {
        this.detailTypeList = detailTypeList;
    }

    public void setTypeList(List<TypeListEntity> typeList) {
        this.typeList = typeList;
    }

    public String getCode() {
        return code;
    }

    public List<CourseListEntity> getCourseList() {
        return courseList;
    }

    public List<DetailTypeListEntity> getDetailTypeList() {
        return detailTypeList;
    }

    public List<TypeListEntity> getTypeList() {
        return typeList;
    }

    public static class TypeListEntity implements Serializable{
        private String typeID;
        private String typeName;

        /**
         * The accessors are spelled setTypeIdID and getTypeIdID while the field is typeID, so
         * callers must use this spelling. The getTypeID on DetailTypeListEntity is a different
         * method on a different class.
         */
        public void setTypeIdID(String typeID) {
            this.typeID = typeID;
        }

        public void setTypeName(String typeName) {
            this.typeName = typeName;
        }

        public String getTypeIdID() {
            return typeID;
        }

        public String getTypeName() {
            return typeName;
        }

        @Override
        public String toString() {
            return "TypeListEntity{" +
                    "typeID='" + typeID + '\'' +
                    ", typeName='" + typeName + '\'' +
                    '}';
        }
    }

    /**
     * Has the same two fields as TypeListEntity, but its accessors are named after the field
     * (getTypeID, setTypeID). The two classes are not related by inheritance, so one cannot stand
     * in for the other.
     */
    public static class DetailTypeListEntity implements Serializable{
        private String typeName;
        private String typeID;

        public void setTypeName(String typeName) {
            this.typeName = typeName;
        }

        public void setTypeID(String typeID) {
            this.typeID = typeID;
        }

        public String getTypeName() {
            return typeName;
        }

        public String getTypeID() {
            return typeID;
        }

        @Override
        public String toString() {
            return "DetailTypeListEntity{" +
                    "typeName='" + typeName + '\'' +
                    ", typeID='" + typeID + '\'' +
                    '}';
        }
    }

    /**
     * Root of the tree: one course owns its chapterList, and each chapter in turn owns its
     * pointList.
     */
    public static class CourseListEntity implements Serializable{
        private String courseID;
        /**
         * CwareName, CwareID and CwID are three separate fields. Each accessor maps to exactly one
         * of them, so setCwID writes only CwID and leaves CwareID as it was.
         */
        private String CwareName;
        private String CwareID;
        private String CwID;

        private List<ChapterListEntity> chapterList;

        public void setCourseID(String courseID) {
            this.courseID = courseID;
        }

        public void setCwareName(String CwareName) {
            this.CwareName = CwareName;
        }

        public void setCwareID(String CwareID) {
            this.CwareID = CwareID;
        }

        public void setCwID(String CwID) {
            this.CwID = CwID;
        }

        public void setChapterList(List<ChapterListEntity> chapterList) {
            this.chapterList = chapterList;
        }

        public String getCourseID() {
            return courseID;
        }

        public String getCwareName() {
            return CwareName;
        }

        public String getCwareID() {
            return CwareID;
        }

        public String getCwID() {
            return CwID;
        }

        public List<ChapterListEntity> getChapterList() {
            return chapterList;
        }

        @Override
        public String toString() {
            // Prints the full subtree: chapterList expands every chapter and each chapter expands
            // its points, so the output grows with the whole tree.
            return "CourseListEntity{" +
                    "courseID='" + courseID + '\'' +
                    ", CwareName='" + CwareName + '\'' +
                    ", CwareID='" + CwareID + '\'' +
                    ", CwID='" + CwID + '\'' +
                    ", chapterList=" + chapterList +
                    '}';
        }

        public static class ChapterListEntity implements Serializable{
            private String chapterID;
            private String chapterName;

            private List<PointListEntity> pointList;

            public void setChapterID(String chapterID) {
                this.chapterID = chapterID;
            }

            public void setChapterName(String chapterName) {
                this.chapterName = chapterName;
            }

            public void setPointList(List<PointListEntity> pointList) {
                this.pointList = pointList;
            }

            public String getChapterID() {
                return chapterID;
            }

            public String getChapterName() {
                return chapterName;
            }

            public List<PointListEntity> getPointList() {
                return pointList;
            }

            @Override
            public String toString() {
                return "ChapterListEntity{" +
                        "chapterID='" + chapterID + '\'' +
                        ", chapterName='" + chapterName + '\'' +
                        ", pointList=" + pointList +
                        '}';
            }

            /**
             * The leaf level. It holds no list, which is where the nested toString output stops.
             */
            public static class PointListEntity implements Serializable{
                private String pointID;
                private String pointName;

                public void setPointName(String pointName) {
                    this.pointName = pointName;
                }

                public void setPointID(String pointID) {
                    this.pointID = pointID;
                }

                public String getPointName() {
                    return pointName;
                }

                public String getPointID() {
                    return pointID;
                }

                @Override
                public String toString() {
                    // Prints pointName before pointID, the reverse of the order the fields are
                    // declared in.
                    return "PointListEntity{" +
                            "pointName='" + pointName + '\'' +
                            ", pointID='" + pointID + '\'' +
                            '}';
                }
            }
        }
    }

    @Override
    public String toString() {
        // Prints courseList, detailTypeList and typeList in that order, which differs from the
        // order the fields are declared in. A null list prints as null.
        return "GsonResouceType{" +
                "code='" + code + '\'' +
                ", courseList=" + courseList +
                ", detailTypeList=" + detailTypeList +
                ", typeList=" + typeList +
                '}';
    }
}
