package com.obdera.yucaischoolphone.homework.entity;

import java.io.Serializable;

/**
 * A chapter of a homework course, as the chapter list gives it and QZ_HOMEWORK_CHAPTER keeps it.
 * openStart "1" means the chapter's homework is open; questionCount is how many questions its homework asks.
 */
public class Chapter implements Serializable {

	private String chapterId;
	private String chapterName;
	private String order;
	private String outChapterId;
	private String chapterOrder;
	private String openStart;
	private String cwareId;
	private String questionCount;
	private String courseId;

	public String getChapterId() { return chapterId; }
	public void setChapterId(String chapterId) { this.chapterId = chapterId; }
	public String getChapterName() { return chapterName; }
	public void setChapterName(String chapterName) { this.chapterName = chapterName; }
	public String getOrder() { return order; }
	public void setOrder(String order) { this.order = order; }
	public String getOutChapterId() { return outChapterId; }
	public void setOutChapterId(String outChapterId) { this.outChapterId = outChapterId; }
	public String getChapterOrder() { return chapterOrder; }
	public void setChapterOrder(String chapterOrder) { this.chapterOrder = chapterOrder; }
	public String getOpenStart() { return openStart; }
	public void setOpenStart(String openStart) { this.openStart = openStart; }
	public String getCwareId() { return cwareId; }
	public void setCwareId(String cwareId) { this.cwareId = cwareId; }
	public String getQuestionCount() { return questionCount; }
	public void setQuestionCount(String questionCount) { this.questionCount = questionCount; }
	public String getCourseId() { return courseId; }
}
