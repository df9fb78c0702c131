/*
 * Holds a compact paper summary of time limit, paper id, view id and view name as a serializable
 * bean with plain accessors and a toString over all four fields.
 */
package com.obdera.yucaischoolphone.exam.entity;

import java.io.Serializable;

public class PaperInfoMapObj implements Serializable
{
	/**
	 * Unlike Paper, the time limit is kept as a String and paperID as an int, so moving values
	 * between the two types needs parsing or formatting.
	 */
	private String contestTimeLimit;
	private int paperID;
	private String paperViewID;
	private String paperViewName;

	public String getContestTimeLimit()
	{
		return contestTimeLimit;
	}

	public void setContestTimeLimit(String contestTimeLimit)
	{
		this.contestTimeLimit = contestTimeLimit;
	}

	public int getPaperID()
	{
		return paperID;
	}

	public void setPaperID(int paperID)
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

	@Override
	public String toString()
	{
		return "PaperInfoMapObj{contestTimeLimit='" + contestTimeLimit + "', paperID=" + paperID + ", paperViewID='"
				+ paperViewID + "', paperViewName='" + paperViewName + "'}";
	}

}
