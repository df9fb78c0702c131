/*
 * Serializable bean for one event's detail type and id, type, total time, prepare id, theme, time
 * limit and preview flag. Each field is a string with a plain getter and setter and no checks.
 */
package com.obdera.yucaischoolphone.prepare.entity;

import java.io.Serializable;

public class EventInfo implements Serializable{
	/**
	 * Every value is text, so callers must parse numbers such as limitMinute and totalTime, and
	 * compare isPreview as a string.
	 */
	private String detailType;
	private String detailID;
	private String type;
	private String totalTime;
	private String prepareID;
	private String theme;
	private String limitMinute;
	private String isPreview;

	public String getDetailID() {
		return detailID;
	}

	public void setDetailID(String detailID) {
		this.detailID = detailID;
	}

	public String getDetailType() {
		return detailType;
	}

	public void setDetailType(String detailType) {
		this.detailType = detailType;
	}

	public String getIsPreview() {
		return isPreview;
	}

	public void setIsPreview(String isPreview) {
		this.isPreview = isPreview;
	}

	public String getLimitMinute() {
		return limitMinute;
	}

	public void setLimitMinute(String limitMinute) {
		this.limitMinute = limitMinute;
	}

	public String getPrepareID() {
		return prepareID;
	}

	public void setPrepareID(String prepareID) {
		this.prepareID = prepareID;
	}

	public String getTheme() {
		return theme;
	}

	public void setTheme(String theme) {
		this.theme = theme;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getTotalTime() {
		return totalTime;
	}

	public void setTotalTime(String totalTime) {
		this.totalTime = totalTime;
	}

}
