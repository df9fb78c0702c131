/*
 * Holds one chapter: its id and name, the points under it, and a checked flag. ClassDialogAdapter
 * reads the id and name. The checked flag has no accessor and appears only in toString, printed as
 * isChecked.
 */
package com.obdera.yucaischoolphone.exam.teacher.model;

import java.util.List;

public class Chapter{
    private String chapterID;
    private String chapterName;
    /**
     * Null until set; toString prints it through each PointData's own toString.
     */
    private List<PointData> pointDatas;
    private boolean checked;

    public String getChapterID() {
        return chapterID;
    }

    public void setChapterID(String chapterID) {
        this.chapterID = chapterID;
    }

    public String getChapterName() {
        return chapterName;
    }

    public void setChapterName(String chapterName) {
        this.chapterName = chapterName;
    }

    public List<PointData> getPointDatas() {
        return pointDatas;
    }

    public void setPointDatas(List<PointData> pointDatas) {
        this.pointDatas = pointDatas;
    }

    @Override
    public String toString() {
        return "Chapter{" +
                "chapterID='" + chapterID + '\'' +
                ", chapterName='" + chapterName + '\'' +
                ", pointDatas=" + pointDatas +
                ", isChecked=" + checked +
                '}';
    }
}
