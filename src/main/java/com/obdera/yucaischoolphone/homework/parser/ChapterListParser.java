/*
 * Turns a chapter-list XML stream into Chapter objects for one courseware, and saves each kept
 * chapter for the current user through HomeworkDao.saveChapter as it is read. The outer loop walks
 * to the chapterlist start tag. An inner loop then builds one Chapter per c element, and at the
 * closing c tag keeps it only if chapterOrder parses to a positive integer. Returns null when no
 * chapterlist tag is met; on a parse error, it prints the error and returns the chapters collected
 * so far.
 */
package com.obdera.yucaischoolphone.homework.parser;

import android.util.Xml;

import com.obdera.yucaischoolphone.homework.dao.HomeworkDao;
import com.obdera.yucaischoolphone.homework.entity.Chapter;
import com.obdera.yucaischoolphone.phone.entity.PageExtra;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class ChapterListParser {

	/**
	 * Stamped onto every chapter, since the parser reads no courseware id from the XML.
	 */
	private int cwareId;
    public ChapterListParser(int cwareId){
        this.cwareId=cwareId;
    }

	public List<Chapter> parse(InputStream is) {
		XmlPullParser pullParser = Xml.newPullParser();
		Chapter chapter = null;
		List<Chapter> chapters = null;
		try {
			pullParser.setInput(is, "UTF-8");
			// 获得事件当前的类型
			int eventCode = pullParser.getEventType();
			// 如果得到的事件为文档结束事件，则退出while循环，否则一直遍历
			while ((eventCode) != XmlPullParser.END_DOCUMENT) {
				switch (eventCode) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					// 取得元素的标签
					if (pullParser.getName().equalsIgnoreCase("chapterlist")) {
						chapters = new ArrayList<Chapter>();
						while (true) {
							eventCode = pullParser.getEventType();
							switch (eventCode) {
							case XmlPullParser.START_TAG:
								// A c tag starts a fresh Chapter that the following field tags
								// fill. nextText leaves the parser on each field's end tag.
								if (pullParser.getName().equalsIgnoreCase("c")) {
									chapter = new Chapter();
								} else if (pullParser.getName().equalsIgnoreCase(
										"chapterid")) {
									chapter.setChapterId(pullParser.nextText());
								} else if (pullParser.getName().equalsIgnoreCase(
										"chaptertname")) {
									chapter.setChapterName(pullParser.nextText());
								} else if (pullParser.getName().equalsIgnoreCase(
										"order")) {
									chapter.setOrder(pullParser.nextText());
								} else if (pullParser.getName().equalsIgnoreCase(
										"outchapterID")) {
									chapter.setOutChapterId(pullParser.nextText());
								} else if (pullParser.getName().equalsIgnoreCase(
										"chapterOrder")) {
									chapter.setChapterOrder(pullParser.nextText());
								} else if (pullParser.getName().equalsIgnoreCase(
										"openStart")) {
									chapter.setOpenStart(pullParser.nextText());
								} else if (pullParser.getName().equalsIgnoreCase(
										"questionCount")) {
									chapter.setQuestionCount(pullParser.nextText());
								}
								break;
							// 遇到结束标签时候
							case XmlPullParser.END_TAG:
								if (pullParser.getName().equalsIgnoreCase("c")) {
									chapter.setCwareId("" + cwareId);
	                                try {
	                                    // A missing or non-numeric chapterOrder throws, and the
	                                    // chapter is skipped. For example, 0 is dropped and 3 is
	                                    // kept.
	                                    int orderorer= Integer.valueOf(chapter.getChapterOrder());
	                                    if(orderorer>0) {
	                                        chapters.add(chapter);
	                                        HomeworkDao.saveChapter(PageExtra.getUid(),chapter);
	                                    }

	                                }catch (Exception e){
	                                    // 章节序号无效时跳过该章节
	                                }
								}
								break;
							}
							eventCode = pullParser.next();
							// Text between tags is skipped before getName is called, because text
							// events carry no tag name.
							if (eventCode == XmlPullParser.TEXT)
								continue;
							// Leaves the inner loop at the chapterlist end tag so the outer loop
							// can continue after it.
							if (pullParser.getName().equalsIgnoreCase("chapterlist"))
								break;
						}
					}
					break;
				}
				// 如果xml没有结束，则导航到下一个节点
				eventCode = pullParser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return chapters;
	}
}
