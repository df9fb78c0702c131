/*
 * Collects one submitted paper result, made up of paper and view ids, courseware id, time spent,
 * exam start time and the list of per-question ScoreQuestion entries. It is Serializable, and the
 * questions list is kept by reference.
 */
package com.obdera.yucaischoolphone.exam.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 试卷结果记录实体
 * 
 */
public class PaperScore implements Serializable
{

	/**
	 * Fixed serialization version; it must stay unchanged for already serialized results to be
	 * read back.
	 */
	private static final long serialVersionUID = -691556043356226224L;
	private String paperViewID;
	private String spendTime;
	/**
	 * The field name starts with a capital C, so setCwID assigns it without this., because the
	 * parameter cwID differs only in case.
	 */
	private String CwID;
	private String paperID;
	private String examStartTime;
	private List<ScoreQuestion> questions;

	public String getPaperViewID()
	{
		return paperViewID;
	}

	public void setPaperViewID(String paperViewID)
	{
		this.paperViewID = paperViewID;
	}

	public String getSpendTime()
	{
		return spendTime;
	}

	public void setSpendTime(String spendTime)
	{
		this.spendTime = spendTime;
	}

	public String getCwID()
	{
		return CwID;
	}

	public void setCwID(String cwID)
	{
		CwID = cwID;
	}

	public String getPaperID()
	{
		return paperID;
	}

	public void setPaperID(String paperID)
	{
		this.paperID = paperID;
	}

	public String getExamStartTime()
	{
		return examStartTime;
	}

	public void setExamStartTime(String examStartTime)
	{
		this.examStartTime = examStartTime;
	}

	public List<ScoreQuestion> getQuestions()
	{
		return questions;
	}

	public void setQuestions(List<ScoreQuestion> questions)
	{
		// Stores the caller's list itself, so later changes to that list show through
		// getQuestions.
		this.questions = questions;
	}

	@Override
	public String toString()
	{
		// The questions list prints through List.toString, and ScoreQuestion declares no toString,
		// so each entry shows as its class name and hash code.
		return "PaperScore{paperViewID='" + paperViewID + "', spendTime='" + spendTime + "', CwID='" + CwID
				+ "', paperID='" + paperID + "', examStartTime='" + examStartTime + "', questions=" + questions + "}";
	}

}
