package com.obdera.yucaischoolphone.student.bean;

/**
 * One knowledge point of a chapter in the wrong-question and favourite books, with how many of
 * its questions are kept there; parsed by fastjson from the property names.
 */
public class PointListEntity {

    private String pointID;
    private String pointName;
    private String collectNum;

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

    public String getCollectNum() {
        return collectNum;
    }

    public void setCollectNum(String collectNum) {
        this.collectNum = collectNum;
    }
}
