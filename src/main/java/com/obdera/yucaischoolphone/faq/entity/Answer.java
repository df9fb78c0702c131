/*
 * Holds one reply to a question as a serializable bean. Every field is read and written only
 * through its matching getter and setter, with no checks or derived values. It points to its
 * question by an int ID and to its teacher by a String ID. FaqQuestion keeps one Answer in its
 * answer field, so a reply travels inside the question that holds it.
 */
package com.obdera.yucaischoolphone.faq.entity;

import java.io.Serializable;

/**
 * 答疑详情
 *
 */
public class Answer implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * Starts false. The getter is isSpread and the setter is setSpread, so bean tools see this
	 * property as spread.
	 */
	private boolean isSpread;  //是否展开
	/**
	 * Kept as text, while questionId below is an int.
	 */
	private String subjectID;
	/**
	 * A path string stored as given, with no check on its form.
	 */
	private String teaImagePath;
	// 问题ID
	private int questionId;
	// 回答内容
	private String answerContent;
	// 老师ID
	private String teacherId;
	// 评价
	private int evaluationValue = 0;
	// 回答的时间
	private String answerTime;
	// 图片地址
	private String answerImagePath;

	public boolean isSpread() {
		return isSpread;
	}

	public void setSpread(boolean isSpread) {
		this.isSpread = isSpread;
	}

	public String getSubjectID() {
		return subjectID;
	}

	public void setSubjectID(String subjectID) {
		this.subjectID = subjectID;
	}

	public String getTeaImagePath() {
		return teaImagePath;
	}

	public void setTeaImagePath(String teaImagePath) {
		this.teaImagePath = teaImagePath;
	}

	public int getQuestionId() {
		return questionId;
	}

	public void setQuestionId(int questionId) {
		this.questionId = questionId;
	}

	public String getAnswerContent() {
		return answerContent;
	}

	public void setAnswerContent(String answerContent) {
		this.answerContent = answerContent;
	}

	public String getTeacherId() {
		return teacherId;
	}

	public void setTeacherId(String teacherId) {
		this.teacherId = teacherId;
	}

	public int getEvaluationValue() {
		return evaluationValue;
	}

	public void setEvaluationValue(int evaluationValue) {
		this.evaluationValue = evaluationValue;
	}

	public String getAnswerTime() {
		return answerTime;
	}

	public void setAnswerTime(String answerTime) {
		this.answerTime = answerTime;
	}

	public String getAnswerImagePath() {
		return answerImagePath;
	}

	public void setAnswerImagePath(String answerImagePath) {
		this.answerImagePath = answerImagePath;
	}

	/**
	 * Static and tied to no instance; it returns the fixed serialization version above.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

}
