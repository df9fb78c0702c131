package com.obdera.yucaischoolphone.exam.entity;

/**
 * One row of QZ_QUESTION_OPTION as the parsers store it. Every field is held as text, the sequence
 * included.
 */
public class QuestionOption {

	private String questionId;
	private String quesOption;
	private String quesValue;
	private String sequence;
	private String updateTime;

	public String getQuestionId() {
		return questionId;
	}

	public void setQuestionId(String questionId) {
		this.questionId = questionId;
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

	public String getUpdateTime() {
		return updateTime;
	}
}
