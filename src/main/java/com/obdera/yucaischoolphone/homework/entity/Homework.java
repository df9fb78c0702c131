/*
 * Carries one homework from the list screens to the question screens as a serializable bean.
 * Several getters are second names over one field, so list adapters using either naming read the
 * same values. workId answers getWorkId, getFileSuffix and getPaperType. recordState answers
 * getRecordStatus, getFileName and getPaperId. cwId answers getCwId, getFolderName and
 * getSubjectId. A setter therefore changes every getter that shares its field.
 */
package com.obdera.yucaischoolphone.homework.entity;

import java.io.Serializable;

/**
 * A homework as the lists hand it to the question screens. Its cached answers are kept under
 * "/cwId/recordState-workId"; the list adapters build that path as folderName/fileName-fileSuffix
 * or subjectId/paperId-paperType.
 * status: 1 not opened, 2 in progress, 3 done, 4 closed, 5 submitted.
 */
public class Homework implements Serializable {

	private int workId;
	private String workName;
	private String cwId;
	private String closeDate;
	private int recordState;
	private int quesNum;
	private int chapterId;
	private int classId;
	private int mode;
	private int status;
	private String rate;
	private String siteCourseId;
	private String quesFlag;

	public int getWorkId() { return workId; }
	public void setWorkId(int workId) { this.workId = workId; }
	/**
	 * Same value as getWorkId. For example, cwId "c1", recordState 2 and workId 7 give the cache
	 * path "/c1/2-7".
	 */
	public int getFileSuffix() { return workId; }
	public int getPaperType() { return workId; }

	public String getWorkName() { return workName; }
	public void setWorkName(String workName) { this.workName = workName; }

	public String getCwId() { return cwId; }
	public void setCwId(String cwId) { this.cwId = cwId; }
	public String getFolderName() { return cwId; }
	public String getSubjectId() { return cwId; }

	/**
	 * Read as the close time but set through setCloseDate; both touch the same closeDate string.
	 */
	public String getCloseTime() { return closeDate; }
	public void setCloseDate(String closeDate) { this.closeDate = closeDate; }

	public int getRecordStatus() { return recordState; }
	public void setRecordState(int recordState) { this.recordState = recordState; }
	public int getFileName() { return recordState; }
	public int getPaperId() { return recordState; }

	/**
	 * Returns quesNum, which is written through setQuesNum.
	 */
	public int getQuestionCount() { return quesNum; }
	public void setQuesNum(int quesNum) { this.quesNum = quesNum; }
	public void setChapterId(int chapterId) { this.chapterId = chapterId; }
	public void setClassId(int classId) { this.classId = classId; }

	public int getMode() { return mode; }
	public void setMode(int mode) { this.mode = mode; }
	public int getStatus() { return status; }
	public void setStatus(int status) { this.status = status; }
	public String getRate() { return rate; }
	public void setRate(String rate) { this.rate = rate; }
	public String getSiteCourseId() { return siteCourseId; }
	public void setSiteCourseId(String siteCourseId) { this.siteCourseId = siteCourseId; }
	public String getQuesFlag() { return quesFlag; }
	public void setQuesFlag(String quesFlag) { this.quesFlag = quesFlag; }
}
