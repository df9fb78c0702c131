/*
 * Serializable record of one wrong answer: the user, course and question it belongs to, the answer
 * the user gave, and a locationDesc string.
 */
package com.obdera.yucaischoolphone.exam.entity;

import java.io.Serializable;

/*
	ErrorQuestion
	错题
*/
public class ErrorQuestion implements Serializable{
	private static final long serialVersionUID = 1L;
	private String courseID;
	/**
	 * Holds a location code as text. The codes in ErrorQuestionLocationDesc are strings of the
	 * same kind, so compare them with equals, not ==.
	 */
	private String locationDesc;
	private String questionID;
	private String userAnswer;
	private String userID;
	
	public String getCourseID() {
		return courseID;
	}
	public void setCourseID(String courseID) {
		this.courseID = courseID;
	}
	public String getLocationDesc() {
		return locationDesc;
	}
	public void setLocationDesc(String locationDesc) {
		this.locationDesc = locationDesc;
	}
	public String getQuestionID() {
		return questionID;
	}
	public void setQuestionID(String questionID) {
		this.questionID = questionID;
	}
	public String getUserAnswer() {
		return userAnswer;
	}
	public void setUserAnswer(String userAnswer) {
		this.userAnswer = userAnswer;
	}
	public String getUserID() {
		return userID;
	}
	public void setUserID(String userID) {
		this.userID = userID;
	}
	
}
