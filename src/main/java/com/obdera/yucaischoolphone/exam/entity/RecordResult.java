/*
 * Carries the stored result of one answer, made up of question id, point test id, work curve id,
 * paper score id, user answer, user id, user score and a teaching-user id. The outcome is kept as
 * an int answerResult. Accessors pass values through unchanged. With no toString override,
 * printing an instance shows only the class name and hash code.
 */
package com.obdera.yucaischoolphone.exam.entity;

import java.io.Serializable;

public class RecordResult implements Serializable
{
	/**
	 * Serialization version 1L; it must stay unchanged for serialized instances to remain
	 * readable.
	 */
	private static final long serialVersionUID = 1L;
	private String questionID;
	private String pointTestID;
	private String workCurveID;
	private String paperScoreID;
	private String userAnswer;
	private String userID;
	/**
	 * The user score is a String here, while QuestionInfoListObj keeps userScore as a float, so
	 * values moving between them need parsing.
	 */
	private String userScore;
	private String sceneTeachUserID;
	/**
	 * Reads 0 until set, so an unset result and a result coded 0 look the same.
	 */
	private int answerResult;

	public String getSceneTeachUserID()
	{
		return sceneTeachUserID;
	}

	public void setSceneTeachUserID(String sceneTeachUserID)
	{
		this.sceneTeachUserID = sceneTeachUserID;
	}

	public String getPaperScoreID()
	{
		return paperScoreID;
	}

	public void setPaperScoreID(String paperScoreID)
	{
		this.paperScoreID = paperScoreID;
	}

	public String getWorkCurveID()
	{
		return workCurveID;
	}

	public void setWorkCurveID(String workCurveID)
	{
		this.workCurveID = workCurveID;
	}

	public String getPointTestID()
	{
		return pointTestID;
	}

	public void setPointTestID(String pointTestID)
	{
		this.pointTestID = pointTestID;
	}

	public String getQuestionID()
	{
		return questionID;
	}

	public void setQuestionID(String questionID)
	{
		this.questionID = questionID;
	}

	public String getUserAnswer()
	{
		return userAnswer;
	}

	public void setUserAnswer(String userAnswer)
	{
		this.userAnswer = userAnswer;
	}

	public String getUserScore()
	{
		return userScore;
	}

	public void setUserScore(String userScore)
	{
		this.userScore = userScore;
	}

	public String getUserID()
	{
		return userID;
	}

	public void setUserID(String userID)
	{
		this.userID = userID;
	}

	public int getAnswerResult()
	{
		return answerResult;
	}

	public void setAnswerResult(int answerResult)
	{
		this.answerResult = answerResult;
	}

}
