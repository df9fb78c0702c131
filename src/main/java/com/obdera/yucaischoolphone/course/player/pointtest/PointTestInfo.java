package com.obdera.yucaischoolphone.course.player.pointtest;

import java.io.Serializable;

/**
 * A test point in a video (table player_point_exam): when it starts and how far the player goes
 * back, how it opens, and whether it has been done. The player adds the courseware and its board
 * (course) before opening the questions; these are read back as cwId and as courseId/siteCourseId.
 */
public class PointTestInfo implements Serializable {

	private String videoId;
	private String testId;
	private String pointId;
	private String pointName;
	private String pointOpenType;
	private int pointTestStartTime;
	private int backTime;
	private String cwareConfig;
	private String cwareId;
	private String boardId;
	private boolean done;

	public String getVideoId() { return videoId; }
	public void setVideoId(String videoId) { this.videoId = videoId; }

	public String getTestId() { return testId; }
	public void setTestId(String testId) { this.testId = testId; }

	public String getPointId() { return pointId; }
	public void setPointId(String pointId) { this.pointId = pointId; }

	public String getPointName() { return pointName; }
	public void setPointName(String pointName) { this.pointName = pointName; }

	public String getPointOpenType() { return pointOpenType; }
	public void setPointOpenType(String pointOpenType) { this.pointOpenType = pointOpenType; }

	public int getPointTestStartTime() { return pointTestStartTime; }
	public void setPointTestStartTime(int pointTestStartTime) { this.pointTestStartTime = pointTestStartTime; }

	public int getBackTime() { return backTime; }
	public void setBackTime(int backTime) { this.backTime = backTime; }

	public String getCwareConfig() { return cwareConfig; }
	public void setCwareConfig(String cwareConfig) { this.cwareConfig = cwareConfig; }

	public void setCwareId(String cwareId) { this.cwareId = cwareId; }
	public String getCwId() { return cwareId; }

	public void setBoardId(String boardId) { this.boardId = boardId; }
	public String getCourseId() { return boardId; }

	public boolean isDone() { return done; }
	public void setDone(boolean done) { this.done = done; }
}
