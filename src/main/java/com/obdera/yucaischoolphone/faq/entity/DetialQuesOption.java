/*
 * Serializable record of one answer option of a question: the question's id, the option, its value
 * and its sequence, all held as strings with plain getters and setters.
 */
package com.obdera.yucaischoolphone.faq.entity;

import java.io.Serializable;

/**
 * 题目的选项
 */
public class DetialQuesOption implements Serializable {
	/**
	 * A fixed serialVersionUID lets stored or passed options deserialize while the fields keep the
	 * same shape.
	 */
	private static final long serialVersionUID = 1L;
	private String questionID;
	private String quesOption;
	private String quesValue;
	private String sequence;

	public String getQuestionID() {
		return questionID;
	}

	public void setQuestionID(String questionID) {
		this.questionID = questionID;
	}

	public String getQuesOption() {
		return quesOption;
	}

	public void setQuesOption(String quesOption) {
		this.quesOption = quesOption;
	}

	public String getQuesValue() {
		return quesValue;
	}

	public void setQuesValue(String quesValue) {
		this.quesValue = quesValue;
	}

	public String getSequence() {
		return sequence;
	}

	public void setSequence(String sequence) {
		this.sequence = sequence;
	}
}
