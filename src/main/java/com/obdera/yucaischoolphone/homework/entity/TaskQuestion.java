package com.obdera.yucaischoolphone.homework.entity;

/**
 * The task (homework or chapter exam) a loaded question list belongs to, as the paper and question
 * requests parse it: course, chapter and courseware ids, the cache key of the paper and whether the
 * answers may be shown. Ids are read and written under both the "Id" and "ID" spellings.
 */
public class TaskQuestion {

	private String cacheKey;
	private String siteCourseId;
	private String courseId;
	private String chapterId;
	private String chapterName;
	private String outChapterId;
	private String cwId;
	private String teacherName;
	private boolean showAnswer;

	/** All fields are set by the parser; nothing is left to derive before they are read. */
	public void prepare() {
	}

	public String getCacheKey() { return cacheKey; }
	public void setCacheKey(String cacheKey) { this.cacheKey = cacheKey; }

	public String getSiteCourseId() { return siteCourseId; }
	public void setSiteCourseId(String siteCourseId) { this.siteCourseId = siteCourseId; }

	public String getCourseId() { return courseId; }
	public void setCourseId(String courseId) { this.courseId = courseId; }

	public String getChapterId() { return chapterId; }
	public void setChapterId(String chapterId) { this.chapterId = chapterId; }
	public String getChapterName() { return chapterName; }
	public void setChapterName(String chapterName) { this.chapterName = chapterName; }
	public void setOutChapterId(String outChapterId) { this.outChapterId = outChapterId; }

	public String getCwId() { return cwId; }
	public void setCwId(String cwId) { this.cwId = cwId; }
	public void setTeacherName(String teacherName) { this.teacherName = teacherName; }

	public boolean isShowAnswer() { return showAnswer; }
	public void setShowAnswer(boolean showAnswer) { this.showAnswer = showAnswer; }
}
