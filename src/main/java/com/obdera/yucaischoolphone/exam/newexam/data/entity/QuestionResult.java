/*
 * Records how one question was answered, with its position, type, the user's and the right answer,
 * id and type name, so it can be passed between components as a Parcelable. Fields are set only
 * through the constructor or a Parcel.
 */
package com.obdera.yucaischoolphone.exam.newexam.data.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class QuestionResult implements Parcelable {
	private int index;
	private int type;
	private String userAnswer;
	private String questionId;
	private String rightAnswer;
	private String quesTypeName;

	public QuestionResult() {
	}

	public QuestionResult(int index, int type, String userAnswer,
			String questionId, String rightAnswer, String quesTypeName) {
		super();
		this.index = index;
		this.type = type;
		this.userAnswer = userAnswer;
		this.questionId = questionId;
		this.rightAnswer = rightAnswer;
		this.quesTypeName = quesTypeName;
	}

	public static final Creator<QuestionResult> CREATOR = new Creator<QuestionResult>() {

		@Override
		public QuestionResult createFromParcel(Parcel in) {
			// Java evaluates arguments left to right, so the reads happen in constructor parameter
			// order. That order matches writeToParcel: two ints, then four strings.
			return new QuestionResult(in.readInt(), in.readInt(), in
					.readString(), in.readString(), in.readString(), in
					.readString());
		}

		@Override
		public QuestionResult[] newArray(int size) {
			return new QuestionResult[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Keep this order in step with createFromParcel; adding a field means adding it in the
		// same place in both.
		dest.writeInt(index);
		dest.writeInt(type);
		dest.writeString(userAnswer);
		dest.writeString(questionId);
		dest.writeString(rightAnswer);
		dest.writeString(quesTypeName);

	}

}
