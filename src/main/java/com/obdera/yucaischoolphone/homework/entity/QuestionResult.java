/*
 * Carries one question's outcome between Android components as a Parcelable: both answers, the
 * awarded score text, the full and split scores, and the result code. A Parcel stores no field
 * names. The private Parcel constructor and writeToParcel therefore pair up purely by position and
 * type. CREATOR is the entry point the framework uses to rebuild an instance or to size a typed
 * array.
 */
package com.obdera.yucaischoolphone.homework.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The user's result for one question. result is 0 for wrong, 1 for right and 2 for a partly right
 * or teacher-scored (subjective) answer. userAnswer is the user's answer.
 */
public class QuestionResult implements Parcelable {

	private String questionId;
	private String parentId;
	private int quesType;
	private String quesViewType;
	private String userAnswer;
	private String rightAnswer;
	/**
	 * Kept as text while score and splitScore are floats, so the awarded score stays in whatever
	 * form it was set.
	 */
	private String userScore;
	private float score;
	private float splitScore;
	private int result;
	private int paperScoreId;
	private String recordId;

	public String getQuestionId() { return questionId; }
	public void setQuestionId(String questionId) { this.questionId = questionId; }

	public String getParentId() { return parentId; }
	public void setParentId(String parentId) { this.parentId = parentId; }

	public int getQuesType() { return quesType; }
	public void setQuesType(int quesType) { this.quesType = quesType; }

	public String getQuesViewType() { return quesViewType; }
	public void setQuesViewType(String quesViewType) { this.quesViewType = quesViewType; }

	public String getUserAnswer() { return userAnswer; }
	public void setUserAnswer(String userAnswer) { this.userAnswer = userAnswer; }
	public String getRightAnswer() { return rightAnswer; }
	public void setRightAnswer(String rightAnswer) { this.rightAnswer = rightAnswer; }

	public String getUserScore() { return userScore; }
	public void setUserScore(String userScore) { this.userScore = userScore; }
	public float getScore() { return score; }
	public void setScore(float score) { this.score = score; }
	public float getSplitScore() { return splitScore; }
	public void setSplitScore(float splitScore) { this.splitScore = splitScore; }

	public int getResult() { return result; }
	public void setResult(int result) { this.result = result; }

	public int getPaperScoreId() { return paperScoreId; }
	public void setPaperScoreId(int paperScoreId) { this.paperScoreId = paperScoreId; }

	public void setRecordId(String recordId) { this.recordId = recordId; }

	/**
	 * For building a result through setters. Numeric fields start at 0, so a result never given a
	 * code reads as 0, which means wrong.
	 */
	public QuestionResult() {
	}

	/**
	 * Must read in exactly the order writeToParcel writes. If a field is added at a different
	 * position in one of the two, every later field is read from the wrong bytes.
	 */
	private QuestionResult(Parcel in) {
		questionId = in.readString();
		parentId = in.readString();
		quesType = in.readInt();
		quesViewType = in.readString();
		userAnswer = in.readString();
		rightAnswer = in.readString();
		userScore = in.readString();
		score = in.readFloat();
		splitScore = in.readFloat();
		result = in.readInt();
		paperScoreId = in.readInt();
		// recordId has no getter, but it still travels through the parcel as the last string.
		recordId = in.readString();
	}

	/** Writes the fields in the order the Parcel constructor reads them. */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(questionId);
		dest.writeString(parentId);
		dest.writeInt(quesType);
		dest.writeString(quesViewType);
		dest.writeString(userAnswer);
		dest.writeString(rightAnswer);
		dest.writeString(userScore);
		dest.writeFloat(score);
		dest.writeFloat(splitScore);
		dest.writeInt(result);
		dest.writeInt(paperScoreId);
		dest.writeString(recordId);
	}

	@Override
	public int describeContents() {
		// 0 because the parcel carries no file descriptors.
		return 0;
	}

	public static final Creator<QuestionResult> CREATOR = new Creator<QuestionResult>() {
		@Override
		public QuestionResult createFromParcel(Parcel in) {
			return new QuestionResult(in);
		}

		@Override
		public QuestionResult[] newArray(int size) {
			return new QuestionResult[size];
		}
	};
}
