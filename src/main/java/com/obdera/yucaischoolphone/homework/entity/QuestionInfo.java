package com.obdera.yucaischoolphone.homework.entity;

import java.io.Serializable;

/**
 * Where a question stands in its paper: the part (大题) it belongs to with the part's number and
 * name, its number within the part, and its number among the children of a compound question (0
 * for a question with no parent). The number in the part is also read as label and set as
 * parentIndex. state 1 asks the screen to show the question content at once.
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

	public String getPartName() { return partName; }
	public void setPartName(String partName) { this.partName = partName; }

	public int getPartIndex() { return partIndex; }
	public void setPartIndex(int partIndex) { this.partIndex = partIndex; }

	public int getIndex() { return questionIndex; }
	public void setQuestionIndex(int questionIndex) { this.questionIndex = questionIndex; }
	public void setParentIndex(int parentIndex) { this.questionIndex = parentIndex; }
	public int getLabel() { return questionIndex; }

	public int getChildIndex() { return childIndex; }
	public void setChildIndex(int childIndex) { this.childIndex = childIndex; }

	public int getChildCount() { return childCount; }

	public void setState(int state) { this.state = state; }
	public int getShowFlag() { return state; }

	public void setTypeId(int typeId) { this.typeId = typeId; }
	public void setChapterCwID(String chapterCwID) { this.chapterCwID = chapterCwID; }
}
