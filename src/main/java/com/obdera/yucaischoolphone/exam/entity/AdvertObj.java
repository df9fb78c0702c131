/*
 * Holds one advertisement entry: an integer adsID, image and icon URLs, a target URL, a school ID,
 * and start and end times kept as raw strings. The fields are public and also have getters and
 * setters, so callers can use either form.
 */
package com.obdera.yucaischoolphone.exam.entity;

import java.io.Serializable;

/*
 * 广告页数据实体类
 */
public class AdvertObj implements Serializable{
    public int adsID;
    /**
     * Start and end times stay as strings. Nothing here parses or compares them, so any format
     * check or time-window test happens where they are read.
     */
    public String endTime;
    public String goUrl;
    public String imgUrl;
    public String schoolID;
    public String startTime;
    public String iconUrl;

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getGoUrl() {
        return goUrl;
    }

    public void setGoUrl(String goUrl) {
        this.goUrl = goUrl;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getSchoolID() {
        return schoolID;
    }

    public void setSchoolID(String schoolID) {
        this.schoolID = schoolID;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }


    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public int getAdsID() {
        return adsID;
    }

    public void setAdsID(int adsID) {
        this.adsID = adsID;
    }

    @Override
    public String toString() {
        // Prints all seven fields, including adsID, which makes it handy for logging a whole
        // advert in one line.
        return "AdvertObj{" +
                "endTime='" + endTime + '\'' +
                ", goUrl='" + goUrl + '\'' +
                ", imgUrl='" + imgUrl + '\'' +
                ", schoolID='" + schoolID + '\'' +
                ", startTime='" + startTime + '\'' +
                ", iconUrl='" + iconUrl + '\'' +
                ", adsID=" + adsID +
                '}';
    }
}
