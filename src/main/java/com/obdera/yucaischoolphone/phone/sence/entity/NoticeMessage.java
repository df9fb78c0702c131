package com.obdera.yucaischoolphone.phone.sence.entity;

/**
 * A notice push as stored in table notice of sence.db. The push alert is its content and the time
 * it arrived its current date.
 */
public class NoticeMessage {

	private String action;
	private String noticeId;
	private String content;
	private String time;
	private boolean state;

	public String getAction() { return action; }
	public void setAction(String action) { this.action = action; }
	public String getNoticeId() { return noticeId; }
	public void setNoticeId(String noticeId) { this.noticeId = noticeId; }
	public String getContent() { return content; }
	public void setAlert(String alert) { this.content = alert; }
	public String getCurrentDate() { return time; }
	public void setTime(String time) { this.time = time; }
	public boolean isState() { return state; }
}
