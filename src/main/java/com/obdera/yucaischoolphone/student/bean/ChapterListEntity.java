/*
 * Holds one chapter of a course for a chapter list: its ids and names, the chapter's knowledge
 * points, and view state attached to it, namely the point views, an expand flag, a LinearLayout
 * and a PointAdapter. It has no logic of its own. Every accessor reads or replaces a field
 * directly, so the lists, views and adapter are shared with whoever set them.
 */
package com.obdera.yucaischoolphone.student.bean;

import android.view.View;
import android.widget.LinearLayout;

import com.obdera.yucaischoolphone.student.adapter.PointAdapter;

import java.util.List;

public class ChapterListEntity {


    /**
     * 知识点信息
     */
    private List<PointListEntity> pointList;
    /**
     * 章id
     */
    private String chapterID;
    /**
     * 章名称
     */
    private String chapterName;
    /**
     * 课程id
     */
    private String courseID;
    /**
     * 教学包id
     */
    private String cwID;
    /**
     * 学习站课程id
     */
    private String siteCourseID;
    /**
     * 学习站课程名称
     */
    private String siteCwName;

    /**
     * 知识点view
     */
    private List<View> pointViewList;
    /**
     * 是否为伸缩布局
     */
    private boolean ll_layout = false;

    /**
     * Unlike the other fields this one is package-private, so classes in this package can read it
     * without the getter. It stays null until setLinearLayout stores one.
     */
    LinearLayout linearLayout;
    /**
     * 知识点adapter
     */
    private PointAdapter adapter;

    /**
     * Stays null until setAdapter stores an adapter; nothing in this class creates one.
     */
    public PointAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(PointAdapter adapter) {
        this.adapter = adapter;
    }

    public String getCourseID() {
        return courseID;
    }

    public void setCourseID(String courseID) {
        this.courseID = courseID;
    }

    public String getCwID() {
        return cwID;
    }

    public void setCwID(String cwID) {
        this.cwID = cwID;
    }

    public String getSiteCourseID() {
        return siteCourseID;
    }

    public void setSiteCourseID(String siteCourseID) {
        this.siteCourseID = siteCourseID;
    }

    public String getSiteCwName() {
        return siteCwName;
    }

    public void setSiteCwName(String siteCwName) {
        this.siteCwName = siteCwName;
    }

    /**
     * Returns the stored list itself, so changes made through it show up in this entity, and it is
     * null until set.
     */
    public List<View> getPointViewList() {
        return pointViewList;
    }

    public void setPointViewList(List<View> pointViewList) {
        this.pointViewList = pointViewList;
    }

    /**
     * The flag starts false, so it reads false until setLl_layout(true) is called.
     */
    public boolean isLl_layout() {
        return ll_layout;
    }

    public void setLl_layout(boolean ll_layout) {
        this.ll_layout = ll_layout;
    }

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

    /**
     * Returns the same list that was passed to setPointList, or null if none was set.
     */
    public List<PointListEntity> getPointList() {
        return pointList;
    }

    public void setPointList(
        List<PointListEntity> pointList) {
        this.pointList = pointList;
    }

    public LinearLayout getLinearLayout() {
        return linearLayout;
    }

    public void setLinearLayout(LinearLayout linearLayout) {
        this.linearLayout = linearLayout;
    }
}
