/*
 * Serializable leaf for one knowledge point, of the kind held in a ChapterObj's pointList. It
 * carries chapterID, pointID, a name, a sequence, a question type, a boolean C_CB and the string
 * isSel. The comment on isSel describes 1 as selected, 0 as not selected and -1 as half selected.
 * Since isSel is a string, compare it against string forms of those values.
 */
package com.obdera.yucaischoolphone.exam.entity;

import java.io.Serializable;

public class KnowPointObj implements Serializable{
    private String  chapterID;
	private String  pointID;
	private String  pointName;
	private boolean C_CB;
	private String  isSel;//１为已选，０为未选，－1为半选
	/**
	 * sequence is a string, so sorting by it directly is textual: "10" comes before "9" unless the
	 * caller parses it first.
	 */
	private String sequence;
	private String  questiontype;
	public String getChapterID() {
		return chapterID;
	}
	public void setChapterID(String chapterID) {
		this.chapterID = chapterID;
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
	public boolean isC_CB() {
		return C_CB;
	}
	/**
	 * The field name starts with a capital C, so it is assigned without a this. prefix.
	 */
	public void setC_CB(boolean c_CB) {
		C_CB = c_CB;
	}
	public String getIsSel() {
		return isSel;
	}
	public void setIsSel(String isSel) {
		this.isSel = isSel;
	}
	
	public String getSequence() {
		return sequence;
	}
	public void setSequence(String sequence) {
		this.sequence = sequence;
	}
	
    public String getQuestiontype() {
        return questiontype;
    }
    public void setQuestiontype(String questiontype) {
        this.questiontype = questiontype;
    }
    @Override
	public String toString() {
		return "KnowPointObj{" +
				"chapterID='" + chapterID + '\'' +
				", pointID='" + pointID + '\'' +
				", pointName='" + pointName + '\'' +
				", C_CB=" + C_CB +
				", isSel='" + isSel + '\'' +
				", sequence='" + sequence + '\'' +
				", questiontype='" + questiontype + '\'' +
				'}';
	}

}
