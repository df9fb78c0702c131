/*
 * Serializable record of one chapter: the id of the chapter list it belongs to, its own id as a
 * string, and its name, each with a plain getter and setter.
 */
package com.obdera.yucaischoolphone.faq.entity;

import java.io.Serializable;

/**
 * 章节信息
 */
public class ChapterInfo implements Serializable {
	/**
	 * A fixed serialVersionUID keeps serialized chapters readable as long as the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;
	private int chapterListID;
	private String chapterID;
	private String chapterName;

	public int getChapterListID() {
		return chapterListID;
	}

	public void setChapterListID(int chapterListID) {
		this.chapterListID = chapterListID;
	}

	public String getChapterID() {
		return chapterID;
	}

	public void setChapterID(String chapterID) {
		this.chapterID = chapterID;
	}

	public String getChapterName() {
		return chapterName;
	}

	public void setChapterName(String chapterName) {
		this.chapterName = chapterName;
	}
}
