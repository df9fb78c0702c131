/*
 * Mutable Serializable record of one student question: ids of the FAQ, topic, board, question and
 * asker, names and text, creation time, point name and count, the answered and collected flags,
 * and media fields. Only faqID, content, the two flags, armPath and images have setters, so these
 * are the only fields callers can change after parsing; the rest keep their parsed values.
 */
package com.obdera.yucaischoolphone.faq.entity;

import java.io.Serializable;
import java.util.List;

/**
 * A student question on the teacher's FAQ list, parsed with Gson; field names are the JSON keys.
 * isAnswer and isCollect are 0 or 1. Images and the voice file are cut out of content into images
 * and armPath by FaqMediaHelper.
 */
public class FaqTeaObj implements Serializable {

	private int faqID;
	private int topicID;
	private int boardID;
	private String boardName;
	private String questionID;
	private int userID;
	private String fullname;
	private String title;
	private String content;
	/**
	 * createTime is kept as the raw string; nothing here parses or checks its format.
	 */
	private String createTime;
	private int faqFlag;
	private String pointName;
	private int pointNum;
	private int isAnswer;
	private int isCollect;
	/**
	 * armPath and images stay null until set, so readers must handle a null voice path and a null
	 * picture list.
	 */
	private String armPath;
	private List<String> images;

	public int getFaqID() {
		return faqID;
	}

	public void setFaqID(int faqID) {
		this.faqID = faqID;
	}

	public int getTopicID() {
		return topicID;
	}

	public int getBoardID() {
		return boardID;
	}

	public String getBoardName() {
		return boardName;
	}

	public String getQuestionID() {
		return questionID;
	}

	public int getUserID() {
		return userID;
	}

	public String getFullname() {
		return fullname;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	/**
	 * content can be replaced after parsing, which lets the text be stored again once media have
	 * been cut out of it.
	 */
	public void setContent(String content) {
		this.content = content;
	}

	public String getCreateTime() {
		return createTime;
	}

	public int getFaqFlag() {
		return faqFlag;
	}

	public String getPointName() {
		return pointName;
	}

	public int getPointNum() {
		return pointNum;
	}

	public int getIsAnswer() {
		return isAnswer;
	}

	public void setIsAnswer(int isAnswer) {
		this.isAnswer = isAnswer;
	}

	public int getIsCollect() {
		return isCollect;
	}

	public void setIsCollect(int isCollect) {
		this.isCollect = isCollect;
	}

	public String getArmPath() {
		return armPath;
	}

	public void setArmPath(String armPath) {
		this.armPath = armPath;
	}

	/**
	 * Returns the stored list itself, so a caller that changes it changes this object too.
	 */
	public List<String> getImages() {
		return images;
	}

	public void setImages(List<String> images) {
		this.images = images;
	}
}
