/*
 * Identifies one favourite by four strings: userID, chapterID, questionID and siteCourseID.
 * Equality and hashing use exactly those four, so a Favorite can serve as a set element or map
 * key.
 */
package com.obdera.yucaischoolphone.exam.entity;

public class Favorite {
	private String userID;
	private String chapterID;
	private String questionID;
	private String siteCourseID;

	public String getUserID() {
		return userID;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}

	public String getChapterID() {
		return chapterID;
	}

	public void setChapterID(String chapterID) {
		this.chapterID = chapterID;
	}

	public String getQuestionID() {
		return questionID;
	}

	public void setQuestionID(String questionID) {
		this.questionID = questionID;
	}

	public String getSiteCourseID() {
		return siteCourseID;
	}

	public void setSiteCourseID(String siteCourseID) {
		this.siteCourseID = siteCourseID;
	}

	@Override
	public String toString() {
		return "Favorite{" +
				"chapterID='" + chapterID + '\'' +
				", questionID='" + questionID + '\'' +
				", siteCourseID='" + siteCourseID + '\'' +
				", userID='" + userID + '\'' +
				'}';
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		// Because this compares getClass, a subclass instance never equals a Favorite, even when
		// all four fields match.
		if (o == null || getClass() != o.getClass()) return false;

		Favorite favorite = (Favorite) o;

		// Each field check treats two nulls as equal and a null against a value as different. The
		// final line applies the same test to userID through a double negation.
		if (chapterID != null ? !chapterID.equals(favorite.chapterID) : favorite.chapterID != null) return false;
		if (questionID != null ? !questionID.equals(favorite.questionID) : favorite.questionID != null) return false;
		if (siteCourseID != null ? !siteCourseID.equals(favorite.siteCourseID) : favorite.siteCourseID != null)
			return false;
		return !(userID != null ? !userID.equals(favorite.userID) : favorite.userID != null);

	}

	@Override
	public int hashCode() {
		// Combines the four fields that equals uses, in the order chapterID, questionID,
		// siteCourseID, userID, counting null as 0. With all fields null the result is 0. With
		// only chapterID set to "a", the result is 97*31*31*31 = 2889727.
		int result = chapterID != null ? chapterID.hashCode() : 0;
		result = 31 * result + (questionID != null ? questionID.hashCode() : 0);
		result = 31 * result + (siteCourseID != null ? siteCourseID.hashCode() : 0);
		result = 31 * result + (userID != null ? userID.hashCode() : 0);
		return result;
	}
}
