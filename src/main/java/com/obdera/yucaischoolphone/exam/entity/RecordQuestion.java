/*
 * Records one answered question inside a submission, with question id, view type, question type,
 * parent id, score, sub-score, the user answer and the correct answer. All eight values are
 * Strings, so scores must be parsed by callers. The class is not Serializable. It holds the same
 * answer fields as ScoreQuestion but adds quesType and lacks isAnswer, isView and quesTime.
 * toString covers all eight fields.
 */
package com.obdera.yucaischoolphone.exam.entity;

/**
 * 答题记录问题实体对象
 * 
 */
public class RecordQuestion
{
	/**
	 * All fields start as null; no accessor substitutes a default, so a null user answer is
	 * returned as null here, unlike QuestionInfoListObj.getUserAnswer.
	 */
	private String questionID;
	private String quesViewType;
	private String quesType;
	private String parentID;
	private String score;
	private String splitScore;
	private String userAnswer;
	private String rightAnswer;

	public String getRightAnswer()
	{
		return rightAnswer;
	}

	public void setRightAnswer(String rightAnswer)
	{
		this.rightAnswer = rightAnswer;
	}

	public String getQuestionID()
	{
		return questionID;
	}

	public void setQuestionID(String questionID)
	{
		this.questionID = questionID;
	}

	public String getQuesViewType()
	{
		return quesViewType;
	}

	public void setQuesViewType(String quesViewType)
	{
		this.quesViewType = quesViewType;
	}

	public String getQuesType()
	{
		return quesType;
	}

	public void setQuesType(String quesType)
	{
		this.quesType = quesType;
	}

	public String getParentID()
	{
		return parentID;
	}

	public void setParentID(String parentID)
	{
		this.parentID = parentID;
	}

	public String getScore()
	{
		return score;
	}

	public void setScore(String score)
	{
		this.score = score;
	}

	public String getSplitScore()
	{
		return splitScore;
	}

	public void setSplitScore(String splitScore)
	{
		this.splitScore = splitScore;
	}

	public String getUserAnswer()
	{
		return userAnswer;
	}

	public void setUserAnswer(String userAnswer)
	{
		this.userAnswer = userAnswer;
	}

	@Override
	public String toString()
	{
		return "RecordQuestion{questionID='" + questionID + "', quesViewType='" + quesViewType + "', quesType='"
				+ quesType + "', parentID='" + parentID + "', score='" + score + "', splitScore='" + splitScore
				+ "', userAnswer='" + userAnswer + "', rightAnswer='" + rightAnswer + "'}";
	}

}
