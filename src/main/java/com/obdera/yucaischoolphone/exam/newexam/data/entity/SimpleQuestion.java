/*
 * Plain holder for a question id and its type id and name, with a toString for logging.
 */
package com.obdera.yucaischoolphone.exam.newexam.data.entity;

public class SimpleQuestion {

	private String questionId;
	/**
	 * Has only a setter, so it is readable only through toString.
	 */
	private String quesTypeId;
	private String quesTypeName;

	public String getQuesTypeName() {
		return quesTypeName;
	}

	public void setQuesTypeName(String quesTypeName) {
		this.quesTypeName = quesTypeName;
	}

	public String getQuestionId() {
		return questionId;
	}

	public void setQuestionId(String questionId) {
		this.questionId = questionId;
	}

	public void setQuesTypeId(String quesTypeId) {
		this.quesTypeId = quesTypeId;
	}

	@Override
	public String toString() {
		return "SimpleQuestion{" + "questionId='" + questionId + '\''
				+ ", quesTypeId='" + quesTypeId + '\'' + ", quesTypeName='"
				+ quesTypeName + '\'' + '}';
	}
}
