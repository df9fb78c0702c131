/*
 * Describes one answered question in a submission, held in PaperScore's questions list. It keeps
 * the question id, view type, parent id, score, sub-score, user and correct answers, answered and
 * viewed flags, and time on the question, all as Strings. It is Serializable with an explicit
 * version. It has no toString, so printing a PaperScore shows each entry only as its class name
 * and hash code.
 */
package com.obdera.yucaischoolphone.exam.entity;

import java.io.Serializable;

/**
 * 考试问题实体对象
 * 	
 *
 */
public class ScoreQuestion implements Serializable {
	/**
	 * Must stay 1L for serialized PaperScore objects, which hold lists of this class, to keep
	 * deserializing.
	 */
	private static final long serialVersionUID = 1L;
	private String questionID; // 试题ID
	private String quesViewType; // 试题类型ID
	private String parentID; // 父题ID
	private String score;
	private String splitScore;
	private String userAnswer;
	private String rightAnswer;
	/**
	 * The answered and viewed flags and quesTime are free-form Strings with no accessor checking
	 * their values, so each caller must agree on the encoding.
	 */
	private String isAnswer;
	private String isView;
	private String quesTime;

	public String getQuestionID() {
		return questionID;
	}

	public void setQuestionID(String questionID) {
		this.questionID = questionID;
	}

	public String getRightAnswer() {
		return rightAnswer;
	}

	public void setRightAnswer(String rightAnswer) {
		this.rightAnswer = rightAnswer;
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

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public String getSplitScore() {
		return splitScore;
	}

	public void setSplitScore(String splitScore) {
		this.splitScore = splitScore;
	}

	public String getUserAnswer() {
		return userAnswer;
	}

	public void setUserAnswer(String userAnswer) {
		this.userAnswer = userAnswer;
	}

	public String getIsAnswer() {
		return isAnswer;
	}

	public void setIsAnswer(String isAnswer) {
		this.isAnswer = isAnswer;
	}

	public String getIsView() {
		return isView;
	}

	public void setIsView(String isView) {
		this.isView = isView;
	}

	public String getQuesTime() {
		return quesTime;
	}

	public void setQuesTime(String quesTime) {
		this.quesTime = quesTime;
	}

}
