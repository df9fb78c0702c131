/*
 * Describes one part of a paper, with its id, name, owning paper id, sequence, creator, creation
 * time, question type code and random pick count, all held as strings. Instances sort by question
 * type through compareTo. Equality and hashing both use question type plus part name, so two parts
 * with different ids but the same type and name count as equal in a HashSet or as HashMap keys.
 */
package com.obdera.yucaischoolphone.exam.entity;

/**
 * 试卷Part实体
 * 
 */

public class PaperPart implements Comparable<PaperPart>
{
	private String partId; // part编号
	private String partName; // part名称
	private String paperId; // 试卷编号
	private String sequence; // 排序号
	private String creator; // 创建者
	private String createTime;// 创建时间
	private String quesViewType;// 试题类型
	private String randomNum;// 随机出题数量
	
	public String getPaperId() {
		return paperId;
	}

	public void setPaperId(String paperId) {
		this.paperId = paperId;
	}

	public String getSequence() {
		return sequence;
	}

	public void setSequence(String sequence) {
		this.sequence = sequence;
	}

	public String getCreator() {
		return creator;
	}

	public void setCreator(String creator) {
		this.creator = creator;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getQuesViewType() {
		return quesViewType;
	}

	public void setQuesViewType(String quesViewType) {
		this.quesViewType = quesViewType;
	}

	public String getRandomNum() {
		return randomNum;
	}

	public void setRandomNum(String randomNum) {
		this.randomNum = randomNum;
	}

	public String getPartId() {
		return partId;
	}

	public void setPartId(String partId) {
		this.partId = partId;
	}

	public String getPartName() {
		return partName;
	}

	public void setPartName(String partName) {
		this.partName = partName;
	}

	@Override
	public int compareTo(PaperPart another) {
		return getQuesViewType().compareTo(another.getQuesViewType());
	}

	@Override
	public boolean equals(Object o) {
		// Equality depends on quesViewType and partName alone; partId, paperId and the other
		// fields are ignored.
		PaperPart another = (PaperPart) o;
		return quesViewType.equals(another.getQuesViewType()) && partName.equals(another.getPartName());
	}

	@Override
	public int hashCode() {
		// Uses the same two fields as equals, counting a null as 0, so equal parts always share a
		// hash; for example a null type with a null name hashes to 31 * 0 + 0 = 0.
		int result = quesViewType == null ? 0 : quesViewType.hashCode();
		return 31 * result + (partName == null ? 0 : partName.hashCode());
	}

	@Override
	public String toString()
	{
		return "PaperPart{" +
				"partId='" + partId + '\'' +
				", partName='" + partName + '\'' +
				", paperId='" + paperId + '\'' +
				", sequence='" + sequence + '\'' +
				", creator='" + creator + '\'' +
				", createTime='" + createTime + '\'' +
				", quesViewType='" + quesViewType + '\'' +
				", randomNum='" + randomNum + '\'' +
				'}';
	}
}
