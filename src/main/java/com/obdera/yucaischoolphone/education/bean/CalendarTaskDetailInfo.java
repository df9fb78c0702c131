/*
 * Holds a response about one calendar task: a message, a numeric code, an attendance value and a
 * nested TaskInfo whose sections carry attendance counts and scoring settings. Lombok's @Data
 * generates accessors, equals, hashCode and toString for the instance fields, and isOk reads only
 * code.
 */
package com.obdera.yucaischoolphone.education.bean;

import java.util.logging.Logger;

import lombok.Data;

@Data
public class CalendarTaskDetailInfo {

	/**
	 * Static, so Lombok leaves it out of the generated accessors, equals, hashCode and toString,
	 * and the nested loggers are treated the same way.
	 */
	private static final Logger log = Logger.getLogger(CalendarTaskDetailInfo.class.getName());
	private String msg;
	private int code;
	private int attendance;
	/**
	 * Stays null until it is set, and any nested section that is never set is null as well.
	 */
	private TaskInfo taskInfo;

	@Data
	public static class TaskInfo {
		private static final Logger log = Logger.getLogger(TaskInfo.class.getName());
		private AttanceInfo attanceInfo;
		private GroupMarkInfo groupMarkInfo;
		private StuMarkInfo stuMarkInfo;
		private TeaMarkInfo teaMarkInfo;
		private WorkInfo workInfo;
		private int cycle;
		/**
		 * Days and times are kept as plain strings and are not parsed or checked here.
		 */
		private String endDay;
		private String endTime;
		private String imgUrl;
		private String instructions;
		private int isStop;
		private String periodEndTime;
		private String periodStartTime;
		private String startDay;
		private String startTime;
		private String taskID;
		private String theme;
		private int totalScore;

		@Data
		public static class AttanceInfo {
			private static final Logger log = Logger.getLogger(AttanceInfo.class.getName());
			private int attendance;
			private int lateLeave;
			private int personLeave;
			private int sickLeave;
			private int absentLeave;
		}

		@Data
		public static class GroupMarkInfo {
			private static final Logger log = Logger.getLogger(GroupMarkInfo.class.getName());
			private int awardScore;
			private int score;
			private int scoreType;
		}

		@Data
		public static class StuMarkInfo {
			private static final Logger log = Logger.getLogger(StuMarkInfo.class.getName());
			private int awardScore;
			private int score;
			private int scoreType;
			private int stuType;
		}

		@Data
		public static class TeaMarkInfo {
			private static final Logger log = Logger.getLogger(TeaMarkInfo.class.getName());
			private int score;
			private int scoreType;
		}

		@Data
		public static class WorkInfo {
			private static final Logger log = Logger.getLogger(WorkInfo.class.getName());
			private int isImage;
			private int isVoice;
			private int score;
			private int scoreType;
		}
	}

	// a response code of 1 means success
	public boolean isOk() {
		// Any other value gives false, including the default 0 of a code that was never set.
		return 1 == code;
	}
}
