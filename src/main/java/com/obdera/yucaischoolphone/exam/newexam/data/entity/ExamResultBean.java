/*
 * Carries the summary of a finished exam, namely question counts, score, right rate, time spent
 * and paper identity, between Android components as a Parcelable. writeToParcel and the Parcel
 * constructor must read and write fields in the same order. The bean does no computing of its own:
 * the caller sets each value.
 */
package com.obdera.yucaischoolphone.exam.newexam.data.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class ExamResultBean implements Parcelable {
	private int totalQuesCount;
	private int doneQuesCount;
	private int rightAnswerCount;

	public void setDoneQuesCount(int doneQuesCount) {
		this.doneQuesCount = doneQuesCount;
	}

	private int wrongAnswerCount;
	private float examScore;
	/**
	 * Stored as given; it is not computed from rightAnswerCount and totalQuesCount here.
	 */
	private double rightRate;
	private int spendTimeSecond;
	/**
	 * paperName and paperId have no setters, so only the Parcel constructor fills them; a bean
	 * built with the no-arg constructor writes them as null strings.
	 */
	private String paperName;
	private String paperId;

	public float getExamScore() {
		return examScore;
	}

	public void setExamScore(float examScore) {
		this.examScore = examScore;
	}

	public int getRightAnswerCount() {
		return rightAnswerCount;
	}

	public void setRightAnswerCount(int rightAnswerCount) {
		this.rightAnswerCount = rightAnswerCount;
	}

	public double getRightRate() {
		return rightRate;
	}

	public void setRightRate(double rightRate) {
		this.rightRate = rightRate;
	}

	public int getSpendTimeSecond() {
		return spendTimeSecond;
	}

	public void setSpendTimeSecond(int spendTimeSecond) {
		this.spendTimeSecond = spendTimeSecond;
	}

	public int getTotalQuesCount() {
		return totalQuesCount;
	}

	public void setTotalQuesCount(int totalQuesCount) {
		this.totalQuesCount = totalQuesCount;
	}

	public int getWrongAnswerCount() {
		return wrongAnswerCount;
	}

	public void setWrongAnswerCount(int wrongAnswerCount) {
		this.wrongAnswerCount = wrongAnswerCount;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		// The order here is ints, a float, a double, an int and then strings. It must match the
		// reads in the Parcel constructor exactly, or every later field is read from the wrong
		// bytes.
		out.writeInt(totalQuesCount);
		out.writeInt(doneQuesCount);
		out.writeInt(rightAnswerCount);
		out.writeInt(wrongAnswerCount);
		out.writeFloat(examScore);
		out.writeDouble(rightRate);
		out.writeInt(spendTimeSecond);
		out.writeString(paperName);
		out.writeString(paperId);
	}

	/**
	 * Parcelable requires this static CREATOR so Android can rebuild the bean and its arrays from
	 * a Parcel.
	 */
	public static final Creator<ExamResultBean> CREATOR = new Creator<ExamResultBean>() {
		@Override
		public ExamResultBean createFromParcel(Parcel source) {
			return new ExamResultBean(source);
		}

		@Override
		public ExamResultBean[] newArray(int size) {
			return new ExamResultBean[size];
		}
	};

	public ExamResultBean() {
	}

	protected ExamResultBean(Parcel in) {
		this.totalQuesCount = in.readInt();
		this.doneQuesCount = in.readInt();
		this.rightAnswerCount = in.readInt();
		this.wrongAnswerCount = in.readInt();
		this.examScore = in.readFloat();
		this.rightRate = in.readDouble();
		this.spendTimeSecond = in.readInt();
		this.paperName = in.readString();
		this.paperId = in.readString();
	}

	@Override
	public String toString() {
		return "ExamResultBean{"
				+ "totalQuesCount=" + totalQuesCount
				+ ", doneQuesCount=" + doneQuesCount
				+ ", rightAnswerCount=" + rightAnswerCount
				+ ", wrongAnswerCount=" + wrongAnswerCount
				+ ", examScore=" + examScore
				+ ", rightRate=" + rightRate
				+ ", spendTimeSecond=" + spendTimeSecond
				+ ", paperName='" + paperName + '\''
				+ ", paperId='" + paperId + '\''
				+ '}';
	}
}
