/*
 * Holds one question with its text, answers, scores and options, and gives it two separate notions
 * of sameness. equals and hashCode use questionId alone, so lists and hash sets find or merge a
 * question by id whatever its other fields hold. compareTo instead orders by chapter and then by
 * type. Scores arrive either as floats or as strings. The string setters turn null or empty text
 * into 0 through toFloat.
 */
package com.obdera.yucaischoolphone.homework.entity;

import java.io.Serializable;
import java.util.List;

/**
 * One question of a paper, homework or stored list (table QZ_QUESTION).
 * Questions sort by the chapter they were stored under (cwName, empty for paper questions) and then
 * by question type, so a sorted list holds each chapter's and each type's questions together.
 */
public class HomeworkQuestion implements Serializable, Comparable<HomeworkQuestion> {

	private String questionId;
	private String parentId;
	private int quesType;
	/** The value the error-question query reads beside the type (may be empty); the type itself is quesType. */
	private String quesTypeId;
	private String quesViewType;
	private String content;
	private String subContent;// 父题题干
	private String answer;
	private String userAnswer;
	private String analysis;
	private String limitMinute;
	private float score;
	private float splitScore;
	private String createTime;
	private String creator;
	private String status;
	private String modifyStatus;
	private String viewTypeName;
	private String parentQNoName;
	private String quesCount;
	private String quesRight;
	private String remark;
	private String cwName;
	private float accuracy;
	private float totalScore;
	private String sequence;
	private String scoreMode;
	/**
	 * Options of a choice question. The list stays null until setOptions is called, and getOptions
	 * hands back this same list rather than a copy.
	 */
	private List<QuestionOption2> options;

	public String getQuestionId() { return questionId; }
	public void setQuestionId(String questionId) { this.questionId = questionId; }

	public String getParentId() { return parentId; }
	public void setParentId(String parentId) { this.parentId = parentId; }

	public int getQuesType() { return quesType; }
	public void setQuesType(int quesType) { this.quesType = quesType; }
	public void setQuesTypeId(String quesTypeId) { this.quesTypeId = quesTypeId; }

	public String getQuesViewType() { return quesViewType; }
	public void setQuesViewType(String quesViewType) { this.quesViewType = quesViewType; }

	public String getContent() { return content; }
	public void setContent(String content) { this.content = content; }
	public String getSubContent() { return subContent; }
	public void setSubContent(String subContent) { this.subContent = subContent; }

	public String getAnswer() { return answer; }
	public void setAnswer(String answer) { this.answer = answer; }
	public String getUserAnswer() { return userAnswer; }
	public void setUserAnswer(String userAnswer) { this.userAnswer = userAnswer; }

	public String getAnalysis() { return analysis; }
	public void setAnalysis(String analysis) { this.analysis = analysis; }

	public String getLimitMinute() { return limitMinute; }
	public void setLimitMinute(String limitMinute) { this.limitMinute = limitMinute; }

	public float getScore() { return score; }
	public void setScore(float score) { this.score = score; }
	/**
	 * String overload: "2.5" becomes 2.5f, and null or "" becomes 0. Any other text that is not a
	 * number makes Float.parseFloat throw NumberFormatException.
	 */
	public void setScore(String score) { this.score = toFloat(score); }
	public float getSplitScore() { return splitScore; }
	public void setSplitScore(float splitScore) { this.splitScore = splitScore; }
	/**
	 * Same conversion as the string score setter, applied to the split score.
	 */
	public void setSplitScore(String splitScore) { this.splitScore = toFloat(splitScore); }
	public void setTotalScore(float totalScore) { this.totalScore = totalScore; }
	public void setAccuracy(float accuracy) { this.accuracy = accuracy; }

	public String getCreateTime() { return createTime; }
	public void setCreateTime(String createTime) { this.createTime = createTime; }
	public void setCreator(String creator) { this.creator = creator; }
	public String getStatus() { return status; }
	public void setStatus(String status) { this.status = status; }
	public void setModifyStatus(String modifyStatus) { this.modifyStatus = modifyStatus; }
	public void setRemark(String remark) { this.remark = remark; }

	public String getViewTypeName() { return viewTypeName; }
	public void setViewTypeName(String viewTypeName) { this.viewTypeName = viewTypeName; }
	public void setParentQNoName(String parentQNoName) { this.parentQNoName = parentQNoName; }

	public String getQuesCount() { return quesCount; }
	public void setQuesCount(String quesCount) { this.quesCount = quesCount; }
	public String getQuesRight() { return quesRight; }
	public void setQuesRight(String quesRight) { this.quesRight = quesRight; }

	public void setCwName(String cwName) { this.cwName = cwName; }
	/**
	 * Returns cwName, the chapter the question was stored under. This is the value compareTo sorts
	 * on first.
	 */
	public String getChapterCwID() { return cwName; }
	public String getSequence() { return sequence; }
	public String getScoreMode() { return scoreMode; }

	public List<QuestionOption2> getOptions() { return options; }
	public void setOptions(List<QuestionOption2> options) { this.options = options; }

	/**
	 * The blank check runs before parsing, so a missing score reads as 0 instead of failing.
	 * parseFloat trims surrounding whitespace, so " 3 " gives 3.
	 */
	private static float toFloat(String value) {
		return value == null || value.length() == 0 ? 0 : Float.parseFloat(value);
	}

	@Override
	public int compareTo(HomeworkQuestion other) {
		// A null chapter counts as empty. Paper questions with no cwName therefore sort before
		// every named chapter, because "" is less than any non-empty string.
		String a = cwName == null ? "" : cwName, b = other.cwName == null ? "" : other.cwName;
		int byChapter = a.compareTo(b);
		// On a chapter tie the sign of the type difference decides: types 3 and 1 give 2, which
		// puts type 1 first. Collections.sort is stable, so questions with equal chapter and type
		// keep their incoming order.
		return byChapter != 0 ? byChapter : quesType - other.quesType;
	}

	/** Two questions are equal when they carry the same question id. */
	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (!(o instanceof HomeworkQuestion)) return false;
		String id = ((HomeworkQuestion) o).questionId;
		// Null-safe: two questions that both lack an id are equal, and a question with an id never
		// equals one without.
		return questionId == null ? id == null : questionId.equals(id);
	}

	@Override
	public int hashCode() {
		// Agrees with equals: equal ids give equal hashes, and a null id hashes to 0.
		return questionId == null ? 0 : questionId.hashCode();
	}
}
