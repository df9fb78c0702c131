/*
 * A Serializable String holder for coin figures of one course. It only stores and returns values;
 * rates and coin counts stay text that callers must parse.
 */
package com.obdera.yucaischoolphone.base.bean;

import java.io.Serializable;

public class CoinDetailsBen implements Serializable{

    private String courseID;
    private String courseName;
    private String cwID;
    private String getCoinsRate;
    private String myCoins;
    private String row;
    private String totalCoins;
    /**
     * Its capitalized name lets setCwareID assign it without "this", because the parameter cwareID
     * is a different name; cwID above is a separate field.
     */
    private String CwareID;

    public String getCourseID() {
        return courseID;
    }

    public void setCourseID(String courseID) {
        this.courseID = courseID;
    }

    public String getCourseName() {
        return courseName;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public String getCwID() {
        return cwID;
    }

    public void setCwID(String cwID) {
        this.cwID = cwID;
    }

    public String getGetCoinsRate() {
        return getCoinsRate;
    }

    public void setGetCoinsRate(String getCoinsRate) {
        this.getCoinsRate = getCoinsRate;
    }

    public String getMyCoins() {
        return myCoins;
    }

    public void setMyCoins(String myCoins) {
        this.myCoins = myCoins;
    }

    public String getRow() {
        return row;
    }

    public void setRow(String row) {
        this.row = row;
    }

    public String getTotalCoins() {
        return totalCoins;
    }

    public void setTotalCoins(String totalCoins) {
        this.totalCoins = totalCoins;
    }

    public String getCwareID() {
        return CwareID;
    }

    public void setCwareID(String cwareID) {
        CwareID = cwareID;
    }
}
