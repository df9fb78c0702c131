/*
 * Links one question to a paper and a part, with parent question id, time limit, score,
 * sub-question score, sequence, creator and creation time. All ten values are Strings, including
 * the numeric-looking score, limitMinute and sequence, so callers must parse them and nothing here
 * checks their format. The class is not Serializable, unlike Paper and PaperScore. toString lists
 * every field in declaration order.
 */
package com.obdera.yucaischoolphone.exam.entity;

public class PaperQuestion {

	/**
	 * Every field stays null until set; there is no constructor or default, so a partly filled
	 * instance prints null for the missing values.
	 */
	private String questionID;
	private String paperID;
	private String partID;
	private String parentID;
	private String limitMinute;
	private String score;
	private String sequence;
	private String createTime;
	private String splitScore;// 子试题分数
	private String creator;
	
	public String getQuestionID() {
		return questionID;
	}

	public void setQuestionID(String questionID) {
		this.questionID = questionID;
	}

	public String getPaperID() {
		return paperID;
	}

	public void setPaperID(String paperID) {
		this.paperID = paperID;
	}

	public String getPartID() {
		return partID;
	}

	public void setPartID(String partID) {
		this.partID = partID;
	}

	public String getParentID() {
		return parentID;
	}

	public void setParentID(String parentID) {
		this.parentID = parentID;
	}

	public String getLimitMinute() {
		return limitMinute;
	}

	public void setLimitMinute(String limitMinute) {
		this.limitMinute = limitMinute;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public String getSequence() {
		return sequence;
	}

	public void setSequence(String sequence) {
		this.sequence = sequence;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getSplitScore() {
		return splitScore;
	}

	public void setSplitScore(String splitScore) {
		this.splitScore = splitScore;
	}

	public String getCreator() {
		return creator;
	}

	public void setCreator(String creator) {
		this.creator = creator;
	}

	@Override
	public String toString()
	{
		return "PaperQuestion{" +
				"questionID='" + questionID + '\'' +
				", paperID='" + paperID + '\'' +
				", partID='" + partID + '\'' +
				", parentID='" + parentID + '\'' +
				", limitMinute='" + limitMinute + '\'' +
				", score='" + score + '\'' +
				", sequence='" + sequence + '\'' +
				", createTime='" + createTime + '\'' +
				", splitScore='" + splitScore + '\'' +
				", creator='" + creator + '\'' +
				'}';
	}
}
