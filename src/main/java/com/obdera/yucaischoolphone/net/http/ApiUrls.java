/*
 * Relative endpoint paths for the mobile server, kept as public static fields so request code can
 * refer to them by name. Every path ends in '.shtm', and some begin with '/' while others do not.
 * HttpManager's request methods join baseUrl, '/' and the given path, so a path with a leading
 * slash ends up after a double slash. The fields are not final and can be reassigned at runtime.
 */
package com.obdera.yucaischoolphone.net.http;

public class ApiUrls {
	// 课表接口
	public static String classScheduleInfoUrl = "classSchedule/getClassScheduleInfoNew.shtm";

	/**
	 * Both actResource paths, a condition query and an upload, share the mobile/actResource/
	 * folder.
	 */
	public static String actResourceConditionUrl = "mobile/actResource/getActResourceCondition.shtm";
	
	public static String giveShakeCoinUrl = "mobile/task/giveShakeCoin.shtm";	
	
	public static String uploadActResourceUrl = "mobile/actResource/uploadActResource.shtm";
	/**
	 * Checking and saving function reads use separate paths in the same mobile/functionRead/
	 * folder.
	 */
	public static String checkFunctionReadUrl = "mobile/functionRead/checkFunctionReadNew.shtm";
	
	public static String schoolAdvertUrl = "mobile/prepareLesson/getSchoolAdvert.shtm";

	/**
	 * Paths under mobile/gaiban/ are grouped by folder: course, prepareLesson, classSchedule,
	 * pendItems, BonusPoints, coinProcess, notice and live.
	 */
	public static String userWareUrl ="mobile/gaiban/course/getUserWareGB.shtm";
	
	public static String addPrepareLessonItemUrl="mobile/gaiban/prepareLesson/addPrepareLessonItem.shtm";

	/**
	 * The teacher and student variants differ only in the Tea or Stu suffix, and the pendItems
	 * pair follows the same pattern.
	 */
	public static String prepareDetailTeaUrl="mobile/gaiban/prepareLesson/getPrepareDetailTea.shtm";
	public static String prepareDetailStuUrl="mobile/gaiban/prepareLesson/getPrepareDetailStu.shtm";
	
	public static String delPrepareLessonItemUrl="mobile/gaiban/prepareLesson/delPrepareLessonItem.shtm";

	public static String updPrepareTitleUrl="mobile/gaiban/prepareLesson/updPrepareTitle.shtm";

	public static String classScheduleListUrl="mobile/gaiban/classSchedule/getClassScheduleList.shtm";
	
	/**
	 * Shares mobile/qzexam/homework/version23/teacher/ with saveHomeWorkUrl and with both paths in
	 * HomeworkUrls.
	 */
	public static String chapterPointUrl="mobile/qzexam/homework/version23/teacher/getChapterPoint.shtm";
	
	public static String pendItemsTeaUrl="mobile/gaiban/pendItems/getPendItemslTea.shtm";

	public static String pendItemsStuUrl="mobile/gaiban/pendItems/getPendItemslStu.shtm";
	
	/**
	 * Starts with '/', unlike the gaiban paths above. noticeCourseAndClassUrl ends in the same
	 * file name but sits in the notice folder.
	 */
	public static String courseAndClassUrl="/mobile/classSchedule/getCourseAndClass.shtm";
	
	public static String delDailyTaskUrl="/mobile/dailyTask/delDailyTask.shtm";
	
	public static String saveHomeWorkUrl="/mobile/qzexam/homework/version23/teacher/saveHomeWork.shtm";

	public static String courseTeachInfoUrl="mobile/gaiban/BonusPoints/getCourseTeachInfo.shtm";
	
	public static String studyRecordStuUrl="mobile/gaiban/prepareLesson/getStudyRecordStu.shtm";

	/**
	 * The error and collect record paths sit in different qzexam folders, and only
	 * userCollectQuestionUrl of these four starts with '/'.
	 */
	public static String errorRecordUrl="mobile/qzexam/error/getErrorRecordGB.shtm";
	
	public static String collectRecordUrl="mobile/qzexam/quesCollect/getCollectRecordGB.shtm";
	
	public static String userErrorQuestionUrl="mobile/qzexam/error/getUserErrorQuestionGB.shtm";
	
	public static String userCollectQuestionUrl="/mobile/qzexam/quesCollect/getUserCollectQuestionGB.shtm";
	
	public static String stuPaperListUrl="mobile/autonomousPaper/getStuPaperList.shtm";

	public static String tokenUrl="mobile/api/getToken.shtm";	
	
	
	public static String saveFunctionReadUrl="mobile/functionRead/saveFunctionRead.shtm";	
	public static String courseClassInfoTeaUrl="mobile/gaiban/course/getCourseClassInfoTea.shtm";
	public static String coinDetailsUrl="mobile/gaiban/coinProcess/coinDetails.shtm";
	
	public static String courseInfoUrl="/mobile/gaiban/coinProcess/getCourseInfo.shtm";
	
	/**
	 * Every notice path from here through againSendNoticeUrl starts with '/' and shares
	 * /mobile/gaiban/notice/.
	 */
	public static String teacherNoticeListUrl="/mobile/gaiban/notice/getTeacherNoticeList.shtm";
	
	public static String teacherNoticeDetailUrl="/mobile/gaiban/notice/getTeacherNoticeDetail.shtm";

	public static String saveNoticeMsgUrl="/mobile/gaiban/notice/saveNoticeMsg.shtm";
	
	public static String deleteNoticeUrl="/mobile/gaiban/notice/deleteNotice.shtm";
	
	public static String noticeCourseAndClassUrl="/mobile/gaiban/notice/getCourseAndClass.shtm";

	public static String saveEditNoticeMsgUrl="/mobile/gaiban/notice/saveEditNoticeMsg.shtm";
	
	public static String noticeUrl="/mobile/gaiban/notice/getNotice.shtm";
	
	public static String noticeDetailUrl="/mobile/gaiban/notice/getNoticeDetail.shtm";

	public static String againSendNoticeUrl="/mobile/gaiban/notice/againSendNoticeNew.shtm";
	
	/**
	 * Live paths share mobile/gaiban/live/, and so do userBackWareListUrl and the four paths after
	 * it.
	 */
	public static String liveListUrl="mobile/gaiban/live/getLiveList.shtm";
	
	public static String liveDetailUrl="mobile/gaiban/live/getLiveDetail.shtm";

	public static String saveMySelCoursesUrl = "mobile/selectCourses/saveMySelCourses.shtm";
	public static String userBackWareListUrl = "mobile/gaiban/live/getUserBackWareList.shtm";
	
	public static String attendLiveUrl = "mobile/gaiban/live/attendLive.shtm";
	public static String liveRoomInfoUrl ="mobile/gaiban/live/getLiveRoomInfo.shtm";
	public static String liveReplayInfoUrl ="mobile/gaiban/live/getLiveReplayInfo.shtm";
	public static String liveCourseDetailUrl ="mobile/gaiban/live/getLiveCourseDetail.shtm";
	
	public static String pendFaqInfoUrl ="mobile/gaiban/pendItems/getPendFaqInfo.shtm";
	public static String pendDailyTaskInfoUrl ="mobile/gaiban/pendItems/getPendDailyTaskInfo.shtm";
	public static String resTaskConCntUrl ="mobile/dailyTask/getResTaskConCnt.shtm";
	
	/**
	 * Both feedback paths share mobile/questionBack/, and the four bill paths after them share
	 * mobile/billAccount/.
	 */
	public static String feedBackListUrl="mobile/questionBack/feedBackList.shtm";
	public static String feedBackDetailUrl ="mobile/questionBack/feedBackDetail.shtm";
	public static String companyBillListUrl = "mobile/billAccount/getCompanyBillList.shtm";
	public static String billListUrl = "mobile/billAccount/getBillList.shtm";
	public static String billArrangeUrl = "mobile/billAccount/billArrange.shtm";
	public static String myCompanyListUrl = "mobile/billAccount/getMyCompanyList.shtm";
	/**
	 * Both paths share mobile/gaiban/course/ with userWareUrl and courseClassInfoTeaUrl.
	 */
	public static String recommendCourseListUrl = "mobile/gaiban/course/getRecommendCourseList.shtm";
	public static String courseWareDetailUrl = "mobile/gaiban/course/getCourseWareDetail.shtm";
}
