/*
 * Carries one practice record between RecordDao, record_table rows and the rest of the app, with
 * every field kept as a string. Most fields start as empty strings, so unset values read back as
 * "" rather than null. pointFlag, taskId, boardId and sceneKey start as null, and paperUse starts
 * as "6". spendTime is the one field with logic: both its setter and getter turn an empty value
 * into "0". toString lists every field except boardId and sceneKey.
 */
package com.obdera.yucaischoolphone.record.entity;

import com.obdera.frame.util.StringUtils;

import java.io.Serializable;

public class RecordBean implements Serializable
{
	/**
	 * 做题记录实体
	 */
	private String recordId = "";// 做题记录标识
	private String titleName = "";// 知识点名称
	private String userScore = "";// 分数
	private String siteCourseId = "";
	private String paperViewId = ""; // 试卷查看ID
	private String spendTime = ""; // 用时
	private String count = "";// 做题个数
	private String accuracy = ""; // 正确率
	private String createTime = ""; // 创建时间
	private String recordType = ""; // 报告类别（1 随堂练习 2考试 3课后作业）
	/**
	 * No default, so it stays null until set; RecordDao writes it as given.
	 */
	private String pointFlag;
	private String cwId = "";
	/**
	 * RecordDao neither stores nor reads this field, so beans read from the database keep "6".
	 */
	private String paperUse = "6";
	/**
	 * RecordDao neither writes nor reads taskId, boardId and sceneKey, so records read back from
	 * the database have them null.
	 */
	private String taskId;
	/** The lesson board (task) and the recorded-lesson scene the question screen is opened from. */
	private String boardId;
	private String sceneKey;

	public String getBoardId()
	{
		return boardId;
	}

	public void setBoardId(String boardId)
	{
		this.boardId = boardId;
	}

	public String getSceneKey()
	{
		return sceneKey;
	}

	public void setSceneKey(String sceneKey)
	{
		this.sceneKey = sceneKey;
	}

	public String getTaskId()
	{
		return taskId;
	}

	public void setTaskId(String taskId)
	{
		this.taskId = taskId;
	}

	public String getCwId()
	{
		return cwId;
	}

	public void setCwId(String cwId)
	{
		this.cwId = cwId;
	}

	public String getPaperUse()
	{
		return paperUse;
	}

	public void setPaperUse(String paperUse)
	{
		this.paperUse = paperUse;
	}

	public String getRecordId()
	{
		return recordId;
	}

	public void setRecordId(String recordId)
	{
		this.recordId = recordId;
	}

	public String getTitleName()
	{
		return titleName;
	}

	public void setTitleName(String title)
	{
		this.titleName = title;
	}

	public String getUserScore()
	{
		return userScore;
	}

	public void setUserScore(String score)
	{
		this.userScore = score;
	}

	public String getCount()
	{
		return count;
	}

	public void setCreateTime(String time)
	{
		this.createTime = time;
	}

	public String getCreateTime()
	{
		return createTime;
	}

	public void setCount(String count)
	{
		this.count = count;
	}

	public String getAccuracy()
	{
		return accuracy;
	}

	public void setAccuracy(String accuracy)
	{
		this.accuracy = accuracy;
	}

	public String getRecordType()
	{
		return recordType;
	}

	public void setRecordType(String type)
	{
		this.recordType = type;
	}

	public String getSiteCourseId()
	{
		return siteCourseId;
	}

	public void setSiteCourseId(String siteCourseId)
	{
		this.siteCourseId = siteCourseId;
	}

	public String getPointFlag()
	{
		return pointFlag;
	}

	public void setPointFlag(String pointFlag)
	{
		this.pointFlag = pointFlag;
	}

	public String getPaperViewId()
	{
		return paperViewId;
	}

	public void setPaperViewId(String paperViewId)
	{
		this.paperViewId = paperViewId;
	}

	public String getSpendTime()
	{

		// The getter also rewrites the field. For example, a new bean starts with spendTime "", so
		// the first call stores "0" and returns it.
		if (StringUtils.isEmpty(spendTime))
		{
			spendTime = "0";
		}

		return spendTime;
	}

	public void setSpendTime(String spendTime)
	{
		// Empty input, as StringUtils.isEmpty judges it, is replaced before assignment, so
		// setSpendTime("") leaves "0".
		if (StringUtils.isEmpty(spendTime))
		{
			spendTime = "0";
		}
		this.spendTime = spendTime;
	}

	@Override
	public String toString()
	{
		return "RecordBean{" + "recordID='" + recordId + '\'' + ", title='" + titleName + '\'' + ", score='" + userScore + '\'' + ", siteCourseID='" + siteCourseId + '\'' + ", paperViewID='" + paperViewId + '\''
				+ ", spendTime='" + spendTime + '\'' + ", count='" + count + '\'' + ", accuracy='" + accuracy + '\'' + ", time='" + createTime + '\'' + ", type='" + recordType + '\'' + ", pointFlag='" + pointFlag
				+ '\'' + ", cwID='" + cwId + '\'' + ", paperUse='" + paperUse + '\'' + ", taskId='" + taskId + '\'' + '}';
	}
}
