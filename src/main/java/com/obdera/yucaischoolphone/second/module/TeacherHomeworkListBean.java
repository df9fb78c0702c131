/*
 * A serializable data holder for a teacher's homework list. The outer object carries a list of
 * chapter entries, and each chapter carries its own list of homework entries plus an expanded
 * flag. There is no logic: values are only stored and read back through getters and setters.
 * ChapterItem and HomeworkItem are inner (non-static) classes, so each instance must be created
 * from an enclosing bean, as in outer.new ChapterItem(). Java serialization of an item also writes
 * that enclosing bean.
 */
package com.obdera.yucaischoolphone.second.module;

import com.obdera.yucaischoolphone.second.api.BaseBean;

import java.io.Serializable;
import java.util.List;

public class TeacherHomeworkListBean extends BaseBean implements Serializable{
	
	/**
	 * Null until set. The getter hands back this same list reference, so changes made through it
	 * change the bean.
	 */
	private List<ChapterItem> chapterList;

	public List<ChapterItem> getChapterList() {
		return chapterList;
	}

	public void setChapterList(List<ChapterItem> chapterList) {
		this.chapterList = chapterList;
	}
	
	/**
	 * An inner class that keeps a reference to its enclosing TeacherHomeworkListBean. That is why
	 * the outer class must be Serializable as well.
	 */
	public class ChapterItem implements Serializable{
		private String chapterName;
		private String chapterID;
		private int outChapterID;
		private int noSetPointCnt;
		private List<HomeworkItem> workList;
		/**
		 * The accessors are isOpen()/setOpen(), so bean-style tools see this as a property named
		 * "open" rather than "isOpen".
		 */
		private boolean	isOpen;

		public String getChapterName() {
			return chapterName;
		}
		public void setChapterName(String chapterName) {
			this.chapterName = chapterName;
		}
		public String getChapterID() {
			return chapterID;
		}
		public void setChapterID(String chapterID) {
			this.chapterID = chapterID;
		}
		public int getOutChapterID() {
			return outChapterID;
		}
		public void setOutChapterID(int outChapterID) {
			this.outChapterID = outChapterID;
		}
		public int getNoSetPointCnt() {
			return noSetPointCnt;
		}
		public void setNoSetPointCnt(int noSetPointCnt) {
			this.noSetPointCnt = noSetPointCnt;
		}
		public List<HomeworkItem> getWorkList() {
			return workList;
		}
		public void setWorkList(List<HomeworkItem> workList) {
			this.workList = workList;
		}
		
		
    	public boolean isOpen() {
			return isOpen;
		}
		public void setOpen(boolean isOpen) {
			this.isOpen = isOpen;
		}
	}
	
	/**
	 * Also an inner class. Counts and status are plain ints, and dates are kept as unparsed
	 * strings.
	 */
	public class  HomeworkItem implements Serializable{
		private int    workID; //作业id
		private int    paperID;
		private String workName;//作业名称
		/**
		 * Held as an int with the getter getIsIssue. Nothing here limits which values it may take.
		 */
		private int    isIssue;//是否发布
		private int    totalNum;//老师收作业人数
		/**
		 * Nothing ties this to totalNum, so submitNum can exceed it if the source data says so.
		 */
		private int    submitNum;//交作业人数	
		private String openDate;//发布时间
		/**
		 * Stored as given. Nothing parses it or checks it against openDate.
		 */
		private String closeDate;//截止时间
		private int    quesNum;//题目数量
		private int    classID; //班级id
		private String className;//班级名称	
		private int    flag;
		private int    pointCnt;//知识点数目
		
		public int getClassID() {
			return classID;
		}
		public void setClassID(int classID) {
			this.classID = classID;
		}
		public String getClassName() {
			return className;
		}
		public void setClassName(String className) {
			this.className = className;
		}
		public String getCloseDate() {
			return closeDate;
		}
		public void setCloseDate(String closeDate) {
			this.closeDate = closeDate;
		}
		public int getFlag() {
			return flag;
		}
		public void setFlag(int flag) {
			this.flag = flag;
		}
		public int getIsIssue() {
			return isIssue;
		}
		public void setIsIssue(int isIssue) {
			this.isIssue = isIssue;
		}
		 
		public int getPaperID() {
			return paperID;
		}
		public void setPaperID(int paperID) {
			this.paperID = paperID;
		}
		public int getPointCnt() {
			return pointCnt;
		}
		public void setPointCnt(int pointCnt) {
			this.pointCnt = pointCnt;
		}
		public String getOpenDate() {
			return openDate;
		}
		public void setOpenDate(String openDate) {
			this.openDate = openDate;
		}
		public int getQuesNum() {
			return quesNum;
		}
		public void setQuesNum(int quesNum) {
			this.quesNum = quesNum;
		}
		public int getSubmitNum() {
			return submitNum;
		}
		public void setSubmitNum(int submitNum) {
			this.submitNum = submitNum;
		}
		public int getTotalNum() {
			return totalNum;
		}
		public void setTotalNum(int totalNum) {
			this.totalNum = totalNum;
		}
		public int getWorkID() {
			return workID;
		}
		public void setWorkID(int workID) {
			this.workID = workID;
		}
		public String getWorkName() {
			return workName;
		}
		public void setWorkName(String workName) {
			this.workName = workName;
		}
	}
}
