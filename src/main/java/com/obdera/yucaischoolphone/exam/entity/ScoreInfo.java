/*
 * Holds one score-sheet row, made up of paper, courseware, view, site course and user ids, total
 * and paper scores, time spent, score record id and creation time, all as Strings. It also offers
 * a static digit check that callers can run before parsing one of these strings as a number. The
 * class is not Serializable and has no toString.
 */
package com.obdera.yucaischoolphone.exam.entity;

/**
 * 成绩单实体对象
 * 
 */
public class ScoreInfo {
	private String paperID;
	private String cwID;
	private String paperViewID;
	private String siteCourseID;
	private String totalScore;
	/**
	 * Kept separately from totalScore; both are unparsed Strings, so isNumeric can be applied
	 * before converting either.
	 */
	private String paperScore;
	private String spendtime;
	private String paperScoreID;
	private String createTime;
	private String userID;
	
	
	/**
	 * Walks the string from the last character to the first and returns false at the first
	 * non-digit. "305" checks '5', '0' and '3' and returns true, while "12.5" and "-3" return
	 * false. An empty string skips the loop and returns true. A null argument throws
	 * NullPointerException at str.length(). Character.isDigit accepts any Unicode decimal digit,
	 * not only ASCII 0-9.
	 */
	public static boolean isNumeric(String str){
		  for (int i = str.length();--i>=0;){  
		   if (!Character.isDigit(str.charAt(i))){
		    return false;
		   }
		  }
		  return true;
	}
	public String getPaperID() {
		return paperID;
	}
	public void setPaperID(String paperID) {
		this.paperID = paperID;
	}
	public String getCwID() {
		return cwID;
	}
	public void setCwID(String cwID) {
		this.cwID = cwID;
	}
	public String getPaperViewID() {
		return paperViewID;
	}
	public void setPaperViewID(String paperViewID) {
		this.paperViewID = paperViewID;
	}
	public String getSiteCourseID() {
		return siteCourseID;
	}
	public void setSiteCourseID(String siteCourseID) {
		this.siteCourseID = siteCourseID;
	}
	public String getTotalScore() {
		return totalScore;
	}
	public void setTotalScore(String totalScore) {
		this.totalScore = totalScore;
	}
	public String getPaperScore() {
		return paperScore;
	}
	public void setPaperScore(String paperScore) {
		this.paperScore = paperScore;
	}
	public String getSpendtime() {
		return spendtime;
	}
	public void setSpendtime(String spendtime) {
		this.spendtime = spendtime;
	}
	public String getPaperScoreID() {
		return paperScoreID;
	}
	public void setPaperScoreID(String paperScoreID) {
		this.paperScoreID = paperScoreID;
	}
	public String getCreateTime() {
		return createTime;
	}
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
	public String getUserID() {
		return userID;
	}
	public void setUserID(String userID) {
		this.userID = userID;
	}
	
}
