/*
 * Describes one section of a paper: its name, a question count, a score and the list of question
 * info objects, and is Serializable so it can be passed or stored whole.
 */
package com.obdera.yucaischoolphone.exam.newexam.data.entity;

import com.obdera.yucaischoolphone.homework.entity.QuestionInfo;

import java.io.Serializable;
import java.util.ArrayList;

public class QuesPart implements Serializable {
	private String partName;
	/**
	 * Kept apart from questionList and never derived from it, so it can differ from the list's
	 * size.
	 */
	private int questionCount;
	private float score;

	public ArrayList<QuestionInfo> getQuestionList() {
		return questionList;
	}

	public void setQuestionList(ArrayList<QuestionInfo> questionList) {
		this.questionList = questionList;
	}

	/**
	 * Stored by reference: the getter and setter share the same list with the caller.
	 */
	private ArrayList<QuestionInfo> questionList;

	public String getName() {
		return partName;
	}

	public void setName(String partName) {
		this.partName = partName;
	}

	public int getQuestionCount() {
		return questionCount;
	}

	public void setQuestionCount(int questionCount) {
		this.questionCount = questionCount;
	}

	public float getScore() {
		return score;
	}

	public void setScore(float score) {
		this.score = score;
	}

	@Override
	public String toString() {
		return "QuesPart{" + "name='" + partName + '\''
				+ ", questionCount=" + questionCount + ", score=" + score
				+ ", questionArrays=" + questionList + '}';
	}
}
