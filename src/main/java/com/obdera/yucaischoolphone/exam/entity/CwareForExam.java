/*
 * Describes one course for the exam screens: names, IDs, a row number, the owning userID, its list
 * of Paper objects, and a nested list of further CwareForExam entries under noPaperSystemCwares.
 * The nested list makes this a tree of the same type, so code that walks it recursively must stop
 * at null or empty lists. It does not implement Serializable, so it cannot be passed where a
 * Serializable is required.
 */
package com.obdera.yucaischoolphone.exam.entity;

import java.util.List;

/**
 * 考试 课程
 */
public class CwareForExam {
    private String cwareClassName;
    private String cwID;
    private String cwShowName;
    private String eduSubjectID;
    private int rownum;
    private String userID;
    private List<Paper> papers;
    /**
     * This list has the same type as the enclosing class. Nothing here prevents an entry from
     * appearing under itself, so a walk over these links should not assume the structure ends.
     */
    private List<CwareForExam> noPaperSystemCwares;

    public List<Paper> getPapers() {
        return papers;
    }

    public void setPapers(List<Paper> papers) {
        this.papers = papers;
    }

    public List<CwareForExam> getNoPaperSystemCwares() {
        return noPaperSystemCwares;
    }

    public void setNoPaperSystemCwares(List<CwareForExam> noPaperSystemCwares) {
        this.noPaperSystemCwares = noPaperSystemCwares;
    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getCwareClassName() {
        return cwareClassName;
    }

    public void setCwareClassName(String cwareClassName) {
        this.cwareClassName = cwareClassName;
    }

    public String getCwID() {
        return cwID;
    }

    public void setCwID(String cwID) {
        this.cwID = cwID;
    }

    public String getCwShowName() {
        return cwShowName;
    }

    public void setCwShowName(String cwShowName) {
        this.cwShowName = cwShowName;
    }

    public String getEduSubjectID() {
        return eduSubjectID;
    }

    public void setEduSubjectID(String eduSubjectID) {
        this.eduSubjectID = eduSubjectID;
    }

    public int getRownum() {
        return rownum;
    }

    public void setRownum(int rownum) {
        this.rownum = rownum;
    }

    @Override
    public String toString() {
        // Prints papers and noPaperSystemCwares in full, which recurses into the toString of each
        // nested entry. The output therefore grows with the depth and size of the tree.
        return "CwareForExam{" +
                "cwareClassName='" + cwareClassName + '\'' +
                ", cwID='" + cwID + '\'' +
                ", cwShowName='" + cwShowName + '\'' +
                ", eduSubjectID='" + eduSubjectID + '\'' +
                ", rownum=" + rownum +
                ", userID='" + userID + '\'' +
                ", papers=" + papers +
                ", noPaperSystemCwares=" + noPaperSystemCwares +
                '}';
    }
}
