/*
 * Holds one test's list data as strings, including status and participant and total counts. It is
 * Serializable, so instances can go through Java serialization.
 */
package com.obdera.yucaischoolphone.exam.teacher.model;

import java.io.Serializable;

public class TestItem implements Serializable{
	
	private String sceneId;
	private String participantCount;
	private String testType;
	/**
	 * TestListAdapter recognizes "0", "1" and "2"; the raw value also goes to its click listener.
	 */
	private String status;
	private String testId;
	private String testName;
	/**
	 * TestListAdapter compares this with "0" to hide the count.
	 */
	private String totalCount;
	
	public String getSceneId() {
		return sceneId;
	}

	public void setSceneId(String sceneId) {
		this.sceneId = sceneId;
	}

	public String getParticipantCount() {
		return participantCount;
	}
	public void setParticipantCount(String participantCount) {
		this.participantCount = participantCount;
	}
	/**
	 * testType has a setter but no getter in this class.
	 */
	public void setTestType(String testType) {
		this.testType = testType;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getTestId() {
		return testId;
	}
	public void setTestId(String testId) {
		this.testId = testId;
	}
	public String getTestName() {
		return testName;
	}
	public void setTestName(String testName) {
		this.testName = testName;
	}
	public String getTotalCount() {
		return totalCount;
	}
	public void setTotalCount(String totalCount) {
		this.totalCount = totalCount;
	}
	
	

}
