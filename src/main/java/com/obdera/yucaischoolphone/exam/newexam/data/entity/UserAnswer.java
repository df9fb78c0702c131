/*
 * Holds one question's answer state: text answers, picture lists, a score, a preset result code
 * and sub-results. evaluateResult turns that state into a result code, which the pager filter
 * reads to find wrong answers. It is Serializable so answer maps can be saved in session
 * snapshots.
 */
package com.obdera.yucaischoolphone.exam.newexam.data.entity;

import android.text.TextUtils;

import com.obdera.yucaischoolphone.exam.fenluti.model.ExamResultItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class UserAnswer implements Serializable {
	/**
	 * Separate from userAnswer; evaluateResult compares only userAnswer with rightAnswer.
	 */
	private String answer;
	private List<String> userPics;
	/**
	 * When true, a non-empty answer yields 11 without any comparison with rightAnswer.
	 */
	private boolean isZhuGuanQues = false;
	private float userScore;
	/**
	 * Zero means no preset result, which lets evaluateResult work the code out from the answers.
	 */
	private int answerResult;
	ArrayList<ExamResultItem> fenluResults;
	private String questionId;
	private String rightAnswer;
	private String userAnswer;
	private List<String> answerPics;

	public String getAnswer() {
		return answer;
	}

	public void setAnswer(String answer) {
		this.answer = answer;
	}

	public List<String> getUserPics() {
		return userPics;
	}

	public void setUserPics(List<String> userPics) {
		this.userPics = userPics;
	}

	public float getUserScore() {
		return userScore;
	}

	public void setUserScore(float userScore) {
		this.userScore = userScore;
	}

	public String getQuestionId() {
		return questionId;
	}

	public void setQuestionId(String questionId) {
		this.questionId = questionId;
	}

	public void setRightAnswer(String rightAnswer) {
		this.rightAnswer = rightAnswer;
	}

	public String getUserAnswer() {
		return userAnswer;
	}

	public void setUserAnswer(String userAnswer) {
		this.userAnswer = userAnswer;
	}

	public List<String> getAnswerPics() {
		return answerPics;
	}

	public void setAnswerPics(List<String> answerPics) {
		this.answerPics = answerPics;
	}

	public UserAnswer() {
	}

	public UserAnswer(String questionId, String rightAnswer,
			String userAnswer, boolean isZhuGuanQues) {
		super();
		this.questionId = questionId;
		this.rightAnswer = rightAnswer;
		this.userAnswer = userAnswer;
		this.isZhuGuanQues = isZhuGuanQues;
	}

	public void setZhuGuanQues(boolean isZG) {
		this.isZhuGuanQues = isZG;
	}

	public boolean isZhuGuanQues() {
		return this.isZhuGuanQues;
	}

	public int getAnswerResult() {
		return answerResult;
	}

	public void setAnswerResult(int answerResult) {
		this.answerResult = answerResult;
	}

	// A preset answerResult wins; otherwise 1 = right, -1 = wrong,
	// 2 = no user answer, 11 = subjective question.
	public int evaluateResult() {
		// Starts at 1, so an exact match falls through with this value unchanged.
		int result = 1;
		if (answerResult != 0) {
			result = answerResult;
		} else {
			// With no right answer to compare against, the result is -1.
			if (TextUtils.isEmpty(rightAnswer)) {
				if (answerResult == 1) {
					result = answerResult;
				} else {
					result = -1;
				}
			} else {
				String userAnswer = getUserAnswer();
				if (TextUtils.isEmpty(userAnswer)) {
					result = 2;
				} else {
					// Comparison is exact and case-sensitive: user "a" against right "A" gives -1,
					// while "A" against "A" gives 1.
					if (isZhuGuanQues) {
						result = 11;
					} else if (userAnswer.equals(rightAnswer)) {

					} else {
						result = -1;
					}
				}
			}
		}
		return result;
	}

	public ArrayList<ExamResultItem> getFenluResults() {
		return fenluResults;
	}

	public void setFenluResults(ArrayList<ExamResultItem> aptitudeResults) {
		this.fenluResults = aptitudeResults;
	}

	@Override
	public String toString() {
		return "UserAnswer{" + "userAnswer='" + userAnswer + '\''
				+ ", questionId='" + questionId + '\'' + ", rightAnswer='"
				+ rightAnswer + '\'' + ", userScore=" + userScore
				+ ", isZhuGuanQues=" + isZhuGuanQues + ", answerResult="
				+ answerResult +

				", fenluResults=" + fenluResults + ", userPics=" + userPics
				+ ", answer=" + answer + '}';
	}
}
