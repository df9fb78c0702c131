package com.obdera.yucaischoolphone.homework.entity;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One option of a question as the question screens show it (table QZ_QUESTION_OPTION): its text
 * (quesOption), its value ("A", "B" ...) (quesValue) and its sequence, counted from 1.
 * selectState is 0 for an unchosen option
 * and non-zero (3) for a chosen one.
 */
public class QuestionOption2 implements Serializable {

	private int id;
	private int questionId;
	private String quesOption;
	private String quesValue;
	private int sequence;
	private int selectState;

	public int getId() { return id; }
	public void setId(int id) { this.id = id; }

	public int getQuestionId() { return questionId; }
	public void setQuestionId(int questionId) { this.questionId = questionId; }

	public String getQuesOption() { return quesOption; }
	public void setQuesOption(String quesOption) { this.quesOption = quesOption; }

	public String getQuesValue() { return quesValue; }
	public void setQuesValue(String quesValue) { this.quesValue = quesValue; }

	public int getSequence() { return sequence; }
	public void setSequence(int sequence) { this.sequence = sequence; }
	/** Position of the option from 0, as the option icons (A, B, ...) are numbered. */
	public int getIndex() { return sequence - 1; }

	public int getSelectState() { return selectState; }
	public void setSelectState(int selectState) { this.selectState = selectState; }

	/** The option as a vote option is posted: its text and sequence. */
	public JSONObject toJson() {
		JSONObject json = new JSONObject();
		try {
			json.put("quesOption", quesOption);
			json.put("sequence", sequence);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
}
