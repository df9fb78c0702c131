/*
 * Carries one question as a serializable bean: its text, options, type and view IDs, score, answer
 * and analysis. Every value except the option list is a String, including IDs, score and correct
 * rate, so callers parse them where they need numbers. The option list is held by reference,
 * exactly as passed to setOptions, with no copy or null check, so a change made through either
 * side shows in both.
 */
package com.obdera.yucaischoolphone.faq.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 题目
 *
 */
public class DetailQuestion implements Serializable {
	/**
	 * An explicit version number. Changing it makes instances serialized with the old value fail
	 * to deserialize.
	 */
	private static final long serialVersionUID = -8956566460074510279L;
	private String content; // 题目内容
	private List<DetialQuesOption> options; // 题目的选项
	private String quesTypeID;
	private String parentId;
	/**
	 * Text, not a number. Any arithmetic on it needs parsing first, and that fails on null or
	 * non-numeric input.
	 */
	private String correctRate;
	private String quesViewType;
	private String questionID;
	/**
	 * Set and read only through getQuestionIDCnt and setQuestionIDCnt, separately from questionID.
	 */
	private String questionIDCnt;
	// 题目的分数
	private String score;
	// 题目的答案
	private String answer;
	private String viewTypeName;
	// 题目的解析
	private String analysis;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getQuesTypeID() {
		return quesTypeID;
	}

	public void setQuesTypeID(String quesTypeID) {
		this.quesTypeID = quesTypeID;
	}

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public String getCorrectRate() {
		return correctRate;
	}

	public void setCorrectRate(String correctRate) {
		this.correctRate = correctRate;
	}

	public String getQuesViewType() {
		return quesViewType;
	}

	public void setQuesViewType(String quesViewType) {
		this.quesViewType = quesViewType;
	}

	public String getQuestionID() {
		return questionID;
	}

	public void setQuestionID(String questionID) {
		this.questionID = questionID;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public String getAnswer() {
		return answer;
	}

	public void setAnswer(String answer) {
		this.answer = answer;
	}

	public String getViewTypeName() {
		return viewTypeName;
	}

	public void setViewTypeName(String viewTypeName) {
		this.viewTypeName = viewTypeName;
	}

	public String getAnalysis() {
		return analysis;
	}

	public void setAnalysis(String analysis) {
		this.analysis = analysis;
	}

	public String getQuestionIDCnt() {
		return questionIDCnt;
	}

	public void setQuestionIDCnt(String questionIDCnt) {
		this.questionIDCnt = questionIDCnt;
	}

	/**
	 * Returns the stored list itself, which stays null until setOptions is called.
	 */
	public List<DetialQuesOption> getOptions() {
		return options;
	}

	public void setOptions(List<DetialQuesOption> options) {
		this.options = options;
	}

}
