/*
 * Serializable chapter node in a two-level selection tree. It carries chapterID, a name, a
 * question type, the boolean G_CB and its child list of KnowPointObj entries. seleteSonNum is a
 * separate string that nothing here keeps in step with pointList.
 */
package com.obdera.yucaischoolphone.exam.entity;

import java.io.Serializable;
import java.util.List;

public class ChapterObj implements Serializable{
    private String chapterID;
	private String seleteSonNum;
	private String SmallListName;
	private String questiontype;
	private boolean G_CB;
	/**
	 * Stores the caller's list reference as given, and the getter returns that same list, so edits
	 * made through either side show in both.
	 */
	private List<KnowPointObj>  pointList;
	public String getChapterID() {
		return chapterID;
	}
	public void setChapterID(String chapterID) {
		this.chapterID = chapterID;
	}

	public String getSmallListName() {
		return SmallListName;
	}
	/**
	 * The field name starts with a capital S, so the assignment needs no this. prefix. The
	 * parameter's lower-case name keeps the two apart.
	 */
	public void setSmallListName(String smallListName) {
		SmallListName = smallListName;
	}

	public boolean isG_CB() {
		return G_CB;
	}
	public void setG_CB(boolean g_CB) {
		G_CB = g_CB;
	}
	public List<KnowPointObj> getPointList() {
		return pointList;
	}
	public void setPointList(List<KnowPointObj> pointList) {
		this.pointList = pointList;
	}
    public String getSeleteSonNum() {
        return seleteSonNum;
    }
    public void setSeleteSonNum(String seleteSonNum) {
        this.seleteSonNum = seleteSonNum;
    }
    public String getQuestiontype() {
        return questiontype;
    }
    public void setQuestiontype(String questiontype) {
        this.questiontype = questiontype;
    }


    @Override
	public String toString() {
		return "ChapterObj{" +
				"chapterID='" + chapterID + '\'' +
				", seleteSonNum='" + seleteSonNum + '\'' +
				", SmallListName='" + SmallListName + '\'' +
				", questiontype='" + questiontype + '\'' +
				", G_CB=" + G_CB +
				", pointList=" + pointList +
				'}';
	}
}
