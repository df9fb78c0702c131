/*
 * Plain bean for one entry of the work record list. Score, right rate and spend time stay as the
 * strings they arrive as. workCurveId and workId are ints.
 */
package com.obdera.yucaischoolphone.homework.entity;

/**
 * One past attempt at a homework, from the work record list.
 */
public class HomeworkRecord {

	private String createTime;
	/**
	 * Kept as text, so a caller that needs a number must parse it and deal with null or
	 * non-numeric values itself.
	 */
	private String lastScore;
	private String masterDegree;
	private String rightRate;
	/**
	 * Both int ids default to 0, not null, when a record is built without them.
	 */
	private int workCurveId;
	private int workId;
	private String workName;
	private String siteCourseId;
	private String spendTime;
	private String cwId;

	public String getCreateTime() { return createTime; }
	public void setCreateTime(String createTime) { this.createTime = createTime; }
	public String getLastScore() { return lastScore; }
	public void setLastScore(String lastScore) { this.lastScore = lastScore; }
	public void setMasterDegree(String masterDegree) { this.masterDegree = masterDegree; }
	public String getRightRate() { return rightRate; }
	public void setRightRate(String rightRate) { this.rightRate = rightRate; }
	public int getWorkCurveId() { return workCurveId; }
	public void setWorkCurveId(int workCurveId) { this.workCurveId = workCurveId; }
	public void setWorkId(int workId) { this.workId = workId; }
	public String getWorkName() { return workName; }
	public void setWorkName(String workName) { this.workName = workName; }
	public String getSiteCourseId() { return siteCourseId; }
	public void setSiteCourseId(String siteCourseId) { this.siteCourseId = siteCourseId; }
	public String getSpendTime() { return spendTime; }
	public void setSpendTime(String spendTime) { this.spendTime = spendTime; }
	public String getCwId() { return cwId; }
	public void setCwId(String cwId) { this.cwId = cwId; }
}
