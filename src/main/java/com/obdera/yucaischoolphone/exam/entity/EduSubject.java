/*
 * Serializable subject record: board, course and subject IDs, a name, two integer ordering fields
 * and the subject's list of Paper objects. orderNo and dispOrder are both plain ints with no
 * sorting logic here, so the caller chooses which one a list sorts by.
 */
package com.obdera.yucaischoolphone.exam.entity;

import java.io.Serializable;
import java.util.List;

public class EduSubject implements Serializable{
    /**
     * An explicit value keeps the serialized form readable across recompiles that change only
     * methods.
     */
    private static final long serialVersionUID = -3261192124945012642L;
    private String boardID;
    private String eduSubjectName;
    private int orderNo;//学科排序
    private String courseEduID;
    private String eduSubjectID;
    private int dispOrder;
    /**
     * The list is held by reference, so callers sharing it see each other's changes, and it is
     * null until set.
     */
    private List<Paper> papers;

    public List<Paper> getPapers() {
        return papers;
    }

    public void setPapers(List<Paper> papers) {
        this.papers = papers;
    }

    public String getBoardID() {
        return boardID;
    }

    public void setBoardID(String boardID) {
        this.boardID = boardID;
    }

    public String getEduSubjectName() {
        return eduSubjectName;
    }

    public void setEduSubjectName(String eduSubjectName) {
        this.eduSubjectName = eduSubjectName;
    }

    public int getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(int orderNo) {
        this.orderNo = orderNo;
    }

    public String getEduSubjectID() {
        return eduSubjectID;
    }

    public void setEduSubjectID(String eduSubjectID) {
        this.eduSubjectID = eduSubjectID;
    }

    public String getCourseEduID() {
        return courseEduID;
    }

    public void setCourseEduID(String courseEduID) {
        this.courseEduID = courseEduID;
    }

    public int getDispOrder() {
        return dispOrder;
    }

    public void setDispOrder(int dispOrder) {
        this.dispOrder = dispOrder;
    }
}
