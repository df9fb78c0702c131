package com.obdera.classroom.cdelplayer.paper;

/**
 * 描述：一段讲义的学习记录, 保存在user_study_action表中
 */
public class StudyAction {
	public String cwareId;
	public String videoId;
	/** 讲义div id */
	public String jyId;
	public String uid;
	/** 记录的时间 */
	public String studyTime;
	/** 播放的位置(秒) */
	public String videoPlayposition;
	/** 学习时长(秒) */
	public String duration;
}
