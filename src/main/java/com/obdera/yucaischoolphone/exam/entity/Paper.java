/*
 * Carries the basic information of one exam paper as a serializable bean. It covers the
 * courseware, course, subject, chapter, paper and paper-view identifiers, the time limit, attempt
 * counts, total score, use code, start time, answer-display flag and score record id. Each field
 * is read and written only through its own accessor, with no checks or conversions. toString
 * prints all sixteen fields, quoting the String ones.
 */
package com.obdera.yucaischoolphone.exam.entity;

import java.io.Serializable;

/**
 * 试卷的基本信息
 * 
 */
public class Paper implements Serializable
{
	
	/**
	 * Fixed stream version for Java serialization; while it stays unchanged, previously serialized
	 * Paper objects keep deserializing, and changing it makes them fail with
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = 206281601177521205L;
	/**
	 * Paper type codes kept as strings; MODEL_EXAM and MONI_TEST both hold "7" and JIEDUAN_TEST
	 * and SECTION_EXAM both hold "6", so an equals check against one constant of a pair also
	 * matches the other.
	 */
	public static final String MODEL_EXAM = "7";
	public static final String JIEDUAN_TEST = "6";
	public static final String SECTION_EXAM = "6";// 节段测
	public static final String MONI_TEST = "7";// 模拟考试
	public static final String TEACHER_MAKE = "8";// 老师自建考试
	
	/**
	 * The int fields read 0 until set, while the String fields stay null, so a 0 here cannot be
	 * told apart from a value that was never assigned.
	 */
	private String cwID;
	private String courseID;
	private String eduSubjectID;
	private int outChapterID;
	private String paperID;
	private String paperViewID;
	private String paperViewName;
	private int contestTimeLimit;
	private int contestTimes;
	private String totalScore;
	private String submitTimes;
	private String paperUse;
	private String startTime;
	private int showAnswer;
	private int paperScoreID;
	private String siteCourseID;

	public int getShowAnswer()
	{
		return showAnswer;
	}

	public void setShowAnswer(int showAnswer)
	{
		this.showAnswer = showAnswer;
	}

	public String getPaperUse()
	{
		return paperUse;
	}

	public void setPaperUse(String paperUse)
	{
		this.paperUse = paperUse;
	}

	public String getSubmitTimes()
	{
		return submitTimes;
	}

	public void setSubmitTimes(String submitTimes)
	{
		this.submitTimes = submitTimes;
	}

	public String getTotalScore()
	{
		return totalScore;
	}

	public void setTotalScore(String totalScore)
	{
		this.totalScore = totalScore;
	}

	public int getPaperScoreID()
	{
		return paperScoreID;
	}

	public void setPaperScoreID(int paperScoreID)
	{
		this.paperScoreID = paperScoreID;
	}

	public int getContestTimeLimit()
	{
		return contestTimeLimit;
	}

	public void setContestTimeLimit(int contestTimeLimit)
	{
		this.contestTimeLimit = contestTimeLimit;
	}

	public int getContestTimes()
	{
		return contestTimes;
	}

	public void setContestTimes(int contestTimes)
	{
		this.contestTimes = contestTimes;
	}

	public String getCwID()
	{
		return cwID;
	}

	public void setCwID(String cwID)
	{
		this.cwID = cwID;
	}

	public String getEduSubjectID()
	{
		return eduSubjectID;
	}

	public void setEduSubjectID(String eduSubjectID)
	{
		this.eduSubjectID = eduSubjectID;
	}

	public int getOutChapterID()
	{
		return outChapterID;
	}

	public void setOutChapterID(int outChapterID)
	{
		this.outChapterID = outChapterID;
	}

	public String getPaperID()
	{
		return paperID;
	}

	public void setPaperID(String paperID)
	{
		this.paperID = paperID;
	}

	public String getPaperViewID()
	{
		return paperViewID;
	}

	public void setPaperViewID(String paperViewID)
	{
		this.paperViewID = paperViewID;
	}

	public String getPaperViewName()
	{
		return paperViewName;
	}

	public void setPaperViewName(String paperViewName)
	{
		this.paperViewName = paperViewName;
	}

	public String getSiteCourseID()
	{
		return siteCourseID;
	}

	public void setSiteCourseID(String siteCourseID)
	{
		this.siteCourseID = siteCourseID;
	}

	public String getStartTime()
	{
		return startTime;
	}

	public void setStartTime(String startTime)
	{
		this.startTime = startTime;
	}

	/**
	 * Static accessor for the serialization constant; it reads no instance state.
	 */
	public static long getSerialVersionUID()
	{
		return serialVersionUID;
	}

	@Override
	public String toString()
	{
		// Reads the fields directly, so null String fields print as the text null inside the
		// quotes, for example paperUse='null'.
		return "Paper{cwID='" + cwID + "', courseID='" + courseID + "', eduSubjectID='" + eduSubjectID
				+ "', outChapterID=" + outChapterID + ", paperID='" + paperID + "', paperViewID='" + paperViewID
				+ "', paperViewName='" + paperViewName + "', contestTimeLimit=" + contestTimeLimit + ", contestTimes="
				+ contestTimes + ", totalScore='" + totalScore + "', submitTimes='" + submitTimes + "', paperUse='"
				+ paperUse + "', startTime='" + startTime + "', showAnswer=" + showAnswer + ", paperScoreID="
				+ paperScoreID + ", siteCourseID='" + siteCourseID + "'}";
	}

	public String getCourseID()
	{
		return courseID;
	}

	public void setCourseID(String courseID)
	{
		this.courseID = courseID;
	}
	
}
