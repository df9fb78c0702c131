/*
 * Holds one mistake-set entry as plain strings: the error count, the course and courseware IDs and
 * the courseware name. RecordDao writes it to MISTAKE_TABLE and fills it when reading rows back.
 */
package com.obdera.yucaischoolphone.record.entity;

import java.io.Serializable;

public class MistakeRecord implements Serializable
{
	/**
	 * Kept as a string even though the column is declared NUMERIC.
	 */
	private String errorNum;
	private String siteCourseId;
	private String siteCwName;
	private String cwId;
	private String courseId;

	public String getErrorNum()
	{
		return errorNum;
	}

	public void setErrorNum(String errorNum)
	{
		this.errorNum = errorNum;
	}

	public String getSiteCourseId()
	{
		return siteCourseId;
	}

	public void setSiteCourseId(String siteCourseId)
	{
		this.siteCourseId = siteCourseId;
	}

	public String getSiteCwName()
	{
		return siteCwName;
	}

	public void setSiteCwName(String siteCwName)
	{
		this.siteCwName = siteCwName;
	}

	public String getCwId()
	{
		return cwId;
	}

	public void setCwId(String cwId)
	{
		this.cwId = cwId;
	}

	public String getCourseId()
	{
		return courseId;
	}

	public void setCourseId(String courseId)
	{
		this.courseId = courseId;
	}

}
