/*
 * Serializable record of one question and its answer data. It holds several string IDs
 * (questionID, pointTestID, parentID, sceneTeachUserID, paperScoreID, workCurveID), the right
 * answer, analysis, content, type and view-type fields, and the numeric score, splitCore and
 * limitMinute. It is a plain getter and setter holder. It defines no toString, equals or hashCode,
 * so two instances with the same questionID count as distinct keys in hash collections, and logs
 * show only the default identity string.
 */
package com.obdera.yucaischoolphone.exam.entity;

import java.io.Serializable;

public class CommonRecordQuestion implements Serializable {
	/**
	 * An explicit serialVersionUID stops Java serialization from computing one from the class
	 * shape, so adding a field does not by itself make older serialized data unreadable.
	 */
	private static final long serialVersionUID = 1L;
	private String questionID;
	private String pointTestID;
	/**
	 * quesRight, sequence and quesCount are strings, so any numeric use needs parsing first. A
	 * text comparison would put "10" before "9".
	 */
	private String quesRight;
	private String sequence;
	private String rightAnswer;
	private String analysis;
	private String quesType;
	private String quesViewType;
	private String parentID;
	private String content;
	/**
	 * splitCore, score and limitMinute are primitive ints that default to 0 when never set, so a 0
	 * cannot be told apart from a missing value.
	 */
	private int splitCore;
	private String viewTypeName;
	private int score;
	private String quesCount;
	private int limitMinute;
	private String sceneTeachUserID;
	private String paperScoreID;
	private String workCurveID;

	
	
	
	public String getQuestionID() {
		return questionID;
	}

	public void setQuestionID(String questionID) {
		this.questionID = questionID;
	}

	public String getSceneTeachUserID() {
		return sceneTeachUserID;
	}

	public void setSceneTeachUserID(String sceneTeachUserID) {
		this.sceneTeachUserID = sceneTeachUserID;
	}

	public String getPaperScoreID() {
		return paperScoreID;
	}

	public void setPaperScoreID(String paperScoreID) {
		this.paperScoreID = paperScoreID;
	}

	public String getWorkCurveID() {
		return workCurveID;
	}

	public void setWorkCurveID(String workCurveID) {
		this.workCurveID = workCurveID;
	}

	public String getPointTestID() {
		return pointTestID;
	}

	public void setPointTestID(String pointTestID) {
		this.pointTestID = pointTestID;
	}

	public String getQuesRight() {
		return quesRight;
	}

	public void setQuesRight(String quesRight) {
		this.quesRight = quesRight;
	}

	public String getSequence() {
		return sequence;
	}

	public void setSequence(String sequence) {
		this.sequence = sequence;
	}

	public String getRightAnswer() {
		return rightAnswer;
	}

	public void setRightAnswer(String rightAnswer) {
		this.rightAnswer = rightAnswer;
	}

	public String getAnalysis() {
		return analysis;
	}

	public void setAnalysis(String analysis) {
		this.analysis = analysis;
	}

	public String getQuesType() {
		return quesType;
	}

	public void setQuesType(String quesType) {
		this.quesType = quesType;
	}

	public String getQuesViewType() {
		return quesViewType;
	}

	public void setQuesViewType(String quesViewType) {
		this.quesViewType = quesViewType;
	}

	public String getParentID() {
		return parentID;
	}

	public void setParentID(String parentID) {
		this.parentID = parentID;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getSplitCore() {
		return splitCore;
	}

	public void setSplitCore(int splitCore) {
		this.splitCore = splitCore;
	}

	public String getViewTypeName() {
		return viewTypeName;
	}

	public void setViewTypeName(String viewTypeName) {
		this.viewTypeName = viewTypeName;
	}

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public String getQuesCount() {
		return quesCount;
	}

	public void setQuesCount(String quesCount) {
		this.quesCount = quesCount;
	}

	public int getLimitMinute() {
		return limitMinute;
	}

	public void setLimitMinute(int limitMinute) {
		this.limitMinute = limitMinute;
	}

	
}
