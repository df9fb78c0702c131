/*
 * One row of a study-record table. It records which user watched which courseware video, when,
 * from which start point to which end point, at what speed, and where playback last stopped. The
 * Cursor constructor reads a row, and toContentValues writes one back using the same eight column
 * names plus an updateTime stamp, so a record read and written again keeps its values. Every field
 * starts as "", so getters return "" instead of null for values never set.
 */
package com.obdera.yucaischoolphone.course.entity;

import android.content.ContentValues;
import android.database.Cursor;

import com.obdera.frame.log.LogUtil;
import com.obdera.frame.util.DateUtils;

import java.util.Date;

/**
 * 学习记录
 */
public class StudyRecord {
    private String TAG = "StudyRecord";
    private  String cwareId = "";
    private  String videoId = "";
    private  String studyTime = "";//时间
    private  String startPoint = "";//开始时间点
    private  String endPoint = "";//结束时间点
    private  String speed = "";//观看速度
    private String uid = "";
    private  String lastPoint = "";//上次播放到的点
    public StudyRecord() {
    }

    /**
     * The cursor must already be positioned on a row, because this constructor does not move it. A
     * null cursor leaves every field at "".
     */
    public StudyRecord(Cursor cursor) {
        if(cursor!=null){
           try {
               // Any exception while reading stops the copy at that column: fields already read
               // keep their values and the rest stay "". The exception is only logged, never
               // rethrown.
               uid = cursor.getString(cursor.getColumnIndex("uid"));
               cwareId = cursor.getString(cursor.getColumnIndex("cwareID"));
               lastPoint = cursor.getString(cursor.getColumnIndex("lastPoint"));
               videoId = cursor.getString(cursor.getColumnIndex("videoID"));
               startPoint = cursor.getString(cursor.getColumnIndex("startPoint"));
               endPoint = cursor.getString(cursor.getColumnIndex("endPoint"));
               speed = cursor.getString(cursor.getColumnIndex("speed"));
               studyTime = cursor.getString(cursor.getColumnIndex("studyTime"));
           }catch (Exception e){
             LogUtil.e(TAG,e.toString());

           }
        }
    }

    public String getCwareId() {
        return cwareId;
    }

    public void setCwareId(String cwareId) {
        this.cwareId = cwareId;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public String getStudyTime() {
        return studyTime;
    }

    public void setStudyTime(String studyTime) {
        this.studyTime = studyTime;
    }

    public String getStartPoint() {
        return startPoint;
    }

    public void setStartPoint(String startPoint) {
        this.startPoint = startPoint;
    }

    public String getEndPoint() {
        return endPoint;
    }

    public void setEndPoint(String endPoint) {
        this.endPoint = endPoint;
    }

    public String getSpeed() {
        return speed;
    }

    public void setSpeed(String speed) {
        this.speed = speed;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getLastPoint() {
        return lastPoint;
    }

    public void setLastPoint(String lastPoint) {
        this.lastPoint = lastPoint;
    }

    public ContentValues toContentValues(){
        ContentValues contentValues = new ContentValues();
        contentValues.put("uid", uid);
        contentValues.put("cwareID", cwareId);
        contentValues.put("lastPoint", lastPoint);
        contentValues.put("videoID", videoId);
        contentValues.put("startPoint", startPoint);
        contentValues.put("endPoint", endPoint);
        contentValues.put("speed", speed);
        contentValues.put("studyTime",studyTime);
        // updateTime is not a field; it is stamped with the current date at each conversion, so it
        // records when this write happened.
        contentValues.put("updateTime", DateUtils.format(new Date()));
        return contentValues;
    }
}
