/*
 * One option of a question in an exam record, readable only through getters; being Serializable,
 * it can travel as an Intent or Bundle extra.
 */
package com.obdera.yucaischoolphone.exam.entity;

import java.io.Serializable;

/**
 * 考试记录中的一个选项，字段名与接口返回的 questionOptionList 一致
 */
public class QuestionOptionListObj implements Serializable
{
	private String questionID;
	private String quesOption;
	private String quesValue;
	private String sequence;

	public String getQuestionID()
	{
		return questionID;
	}

	public String getQuesOption()
	{
		return quesOption;
	}

	public String getQuesValue()
	{
		return quesValue;
	}

	public String getSequence()
	{
		return sequence;
	}
}
