package com.obdera.yucaischoolphone.homework.entity;

import java.io.Serializable;

/**
 * Where a question stands in its paper: the part (大题) it belongs to with the part's number and
 * name, its number within the part, and its number among the children of a compound question (0
 * for a question with no parent). The screens name the part number chapterIndex/bigNum/order/
 * typeCode, the number in the part indexInPart/serialNum/index/number/label and the child number
 * subOrder/smallNum/subNumber. state 1 asks the screen to show the question content at once.
 */
public class QuestionInfo implements Serializable {

	private String questionId;
	private String partName;
	private int partIndex;
	private int questionIndex;
	private int childIndex;
	private int childCount;
	private int state;
	private int typeId;
	private String chapterCwID;

	public String getQuestionId() { return questionId; }
	public void setQuestionId(String questionId) { this.questionId = questionId; }
	public String getQuestionID() { return questionId; }
	public void setQuestionID(String questionId) { this.questionId = questionId; }

	public String getPartName() { return partName; }
	public void setPartName(String partName) { this.partName = partName; }
	public String getChapterName() { return partName; }
	public void setChapterName(String chapterName) { this.partName = chapterName; }
	public String getTitle() { return partName; }
	public void setTitle(String title) { this.partName = title; }
	public String getName() { return partName; }

	public int getPartIndex() { return partIndex; }
	public void setPartIndex(int partIndex) { this.partIndex = partIndex; }
	public int getChapterIndex() { return partIndex; }
	public void setChapterIndex(int chapterIndex) { this.partIndex = chapterIndex; }
	public void setBigNum(int bigNum) { this.partIndex = bigNum; }
	public int getOrder() { return partIndex; }
	public int getTypeCode() { return partIndex; }
	public int getQuestionType() { return partIndex; }

	public int getIndex() { return questionIndex; }
	public void setQuestionIndex(int questionIndex) { this.questionIndex = questionIndex; }
	public void setIndexInPart(int indexInPart) { this.questionIndex = indexInPart; }
	public void setIndexInChapter(int indexInChapter) { this.questionIndex = indexInChapter; }
	public void setMidChapterIndex(int midChapterIndex) { this.questionIndex = midChapterIndex; }
	public void setSerialNum(int serialNum) { this.questionIndex = serialNum; }
	public void setParentIndex(int parentIndex) { this.questionIndex = parentIndex; }
	public int getNumber() { return questionIndex; }
	public int getLabel() { return questionIndex; }

	public int getChildIndex() { return childIndex; }
	public void setChildIndex(int childIndex) { this.childIndex = childIndex; }
	public void setSubOrder(int subOrder) { this.childIndex = subOrder; }
	public void setSmallNum(int smallNum) { this.childIndex = smallNum; }
	public int getChildNumber() { return childIndex; }
	public int getSubNumber() { return childIndex; }

	public int getChildCount() { return childCount; }

	public void setState(int state) { this.state = state; }
	public void setStatus(int status) { this.state = status; }
	public int getShowFlag() { return state; }
	public int getDisplayType() { return state; }
	public int getDisplayFlag() { return state; }

	public void setTypeId(int typeId) { this.typeId = typeId; }
	public void setChapterCwID(String chapterCwID) { this.chapterCwID = chapterCwID; }
}
