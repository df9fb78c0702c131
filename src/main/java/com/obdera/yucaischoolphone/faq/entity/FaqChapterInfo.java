/*
 * Bundles a result code with two lists, FaqInfo entries and ChapterInfo entries, in one
 * serializable bean. Both lists are kept by reference as given and stay null until set.
 */
package com.obdera.yucaischoolphone.faq.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 章节,知识点，做题专用的
 *
 */
public class FaqChapterInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * A String, so the success check must compare text with equals, not ==.
	 */
	private String code; // 1:success
	private List<FaqInfo> faqInfoList;
	private List<ChapterInfo> chapterInfolist;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public List<FaqInfo> getFaqInfoList() {
		return faqInfoList;
	}

	public void setFaqInfoList(List<FaqInfo> faqInfoList) {
		this.faqInfoList = faqInfoList;
	}

	public List<ChapterInfo> getChapterInfolist() {
		return chapterInfolist;
	}

	public void setChapterInfolist(List<ChapterInfo> chapterInfolist) {
		this.chapterInfolist = chapterInfolist;
	}

}
