/*
 * Scoring detail response holding a piece of work's image, voice and content, its total score,
 * submission and scoring flags, and audio length, all as strings. Each field except imags is
 * public and also has a getter and setter, so both routes reach the same value. imags is private
 * and reachable only through getImags and setImags. toString lists every field.
 */
package com.obdera.yucaischoolphone.check.resp;

import java.util.List;

public class GivePointDetailResp  extends  BaseResp {

    public String imgUrl;

    public String totalScore;

    public String voiceUrl;

    public String workContent;

    public String isSubmit;

    public String armPath;

    public String isGroScore;

    public String isTeaScore;

    public String audio_time;

    /**
     * Private, unlike the other fields, so code outside this class must go through getImags and
     * setImags. The getter returns the stored list itself.
     */
    private List<String> imags;

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getTotalScore() {
        return totalScore;
    }

    public void setTotalScore(String totalScore) {
        this.totalScore = totalScore;
    }

    public String getVoiceUrl() {
        return voiceUrl;
    }

    public void setVoiceUrl(String voiceUrl) {
        this.voiceUrl = voiceUrl;
    }

    public String getWorkContent() {
        return workContent;
    }

    public void setWorkContent(String workContent) {
        this.workContent = workContent;
    }

    public List<String> getImags() {
        return imags;
    }

    public void setImags(List<String> imags) {
        this.imags = imags;
    }

    public String getArmPath() {
        return armPath;
    }

    public void setArmPath(String armPath) {
        this.armPath = armPath;
    }

    public String getAudio_time() {
        return audio_time;
    }

    public void setAudio_time(String audio_time) {
        this.audio_time = audio_time;
    }

    public String getIsSubmit() {
        return isSubmit;
    }

    public void setIsSubmit(String isSubmit) {
        this.isSubmit = isSubmit;
    }

    public String getIsGroScore() {
        return isGroScore;
    }

    public void setIsGroScore(String isGroScore) {
        this.isGroScore = isGroScore;
    }

    public String getIsTeaScore() {
        return isTeaScore;
    }

    public void setIsTeaScore(String isTeaScore) {
        this.isTeaScore = isTeaScore;
    }

    /**
     * An unset string field prints as imgUrl='null'. The image list prints through its own
     * toString, or as imags=null when unset.
     */
    @Override
    public String toString() {
        return "GivePointDetailResp{" +
                "imgUrl='" + imgUrl + '\'' +
                ", totalScore='" + totalScore + '\'' +
                ", voiceUrl='" + voiceUrl + '\'' +
                ", workContent='" + workContent + '\'' +
                ", isSubmit='" + isSubmit + '\'' +
                ", armPath='" + armPath + '\'' +
                ", isGroScore='" + isGroScore + '\'' +
                ", isTeaScore='" + isTeaScore + '\'' +
                ", audio_time='" + audio_time + '\'' +
                ", imags=" + imags +
                '}';
    }
}
