/*
 * Pairs a question type id with its display name, both as Strings, in a serializable bean whose
 * toString prints both fields.
 */
package com.obdera.yucaischoolphone.exam.entity;

import java.io.Serializable;

public class QuestionTypeObj implements Serializable
{
	private String quesTypeID;
	private String quesTypeName;

	public String getQuesTypeID()
	{
		return quesTypeID;
	}

	public void setQuesTypeID(String quesTypeID)
	{
		this.quesTypeID = quesTypeID;
	}

	public String getQuesTypeName()
	{
		return quesTypeName;
	}

	public void setQuesTypeName(String quesTypeName)
	{
		this.quesTypeName = quesTypeName;
	}

	@Override
	public String toString()
	{
		return "QuestionTypeObj{quesTypeID='" + quesTypeID + "', quesTypeName='" + quesTypeName + "'}";
	}

}
