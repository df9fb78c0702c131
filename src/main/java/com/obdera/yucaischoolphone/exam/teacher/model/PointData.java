/*
 * Holds one point: an id, a name, a question total kept as text and two counts. ClassDialogAdapter
 * matches pointID against its point key and shows the counts as the arranged and not-arranged
 * figures.
 */
package com.obdera.yucaischoolphone.exam.teacher.model;

public class PointData{
    private String pointID;
    private String pointName;
    /**
     * Settable but never read back except by toString.
     */
    private String quesTotal;
    private int arrangedCount;
    private int noArrangedCount;

    public int getArrangedCount() {
        return arrangedCount;
    }

    public void setArrangedCount(int arrangedCount) {
        this.arrangedCount = arrangedCount;
    }

    public int getNoArrangedCount() {
        return noArrangedCount;
    }

    public void setNoArrangedCount(int noArrangedCount) {
        this.noArrangedCount = noArrangedCount;
    }

    public String getPointID() {
        return pointID;
    }

    public void setPointID(String pointID) {
        this.pointID = pointID;
    }

    public String getPointName() {
        return pointName;
    }

    public void setPointName(String pointName) {
        this.pointName = pointName;
    }

    public void setQuesTotal(String quesTotal) {
        this.quesTotal = quesTotal;
    }

    @Override
    public String toString() {
        return "PointData{" +
                "pointID='" + pointID + '\'' +
                ", pointName='" + pointName + '\'' +
                ", quesTotal='" + quesTotal + '\'' +
                ", arrangedCount=" + arrangedCount +
                ", noArrangedCount=" + noArrangedCount +
                ", isChecked=" + checked +
                '}';
    }

    /**
     * Declared last but, like any field, starts false. It has no accessor; only toString reads it.
     */
    private boolean checked;
}
