/*
 * Declares the Retrofit endpoints of the mobile course server. They cover daily check-in, calendar
 * schedules and live sessions, activities and their tasks, homework, attendance and leave, student
 * groups, test papers, Q&A, daily tasks, course selection, sign-in types and a payment signature.
 * ApiClient.create turns this interface into a working client. Each call takes a map of string
 * parameters that the caller fills beforehand, as TokenRequest does through CommonParams. Every
 * method returns the raw ResponseBody wrapped in an RxJava Observable, so the subscriber has to
 * parse the reply. Nothing here holds state, and no call depends on another having run first.
 */
package com.obdera.yucaischoolphone.check.api;

import okhttp3.ResponseBody;

import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

import io.reactivex.Observable;

import java.util.Map;

public interface MobileApi {

    /**
     * Each call returns a cold Observable. With the call adapter that ApiClient installs, the HTTP
     * request is sent only on subscription, and on the subscribing thread, so subscribing twice
     * sends it twice. A reply outside the 2xx range arrives as an HttpException error instead of a
     * body.
     */
    @POST("/mobile/course/getUserLivingWare.shtm")
    Observable<ResponseBody> getUserLivingWare(@QueryMap Map<String, String> paramsMap);

    /**
     * Nothing here checks which keys the map holds. Missing or extra entries pass through
     * unchanged, and only the server's reply shows whether they were accepted.
     */
    @POST("/mobile/dailySign/insertDailySign.shtm")
    Observable<ResponseBody> insertDailySign(@QueryMap Map<String, String> paramsMap);

    /*签到记录接口*/

    @GET("/mobile/dailySign/getDailySignRecord.shtm")
    Observable<ResponseBody> getDailySignRecord(@QueryMap Map<String, String> params);

    /*日历课程表*/
    @GET("/mobile/gaiban/classSchedule/getCalendarSchedule.shtm")
    Observable<ResponseBody> getCalendarSchedule(@QueryMap Map<String, String> params);

    /*开始签到*/
    @POST("/mobile/eduActivity/attendance/startSignStatus.shtm")
    Observable<ResponseBody> startSignStatus(@QueryMap Map<String, String> params);

    /*任务详情*/
    @GET("/mobile/eduActivity/task/getEduTaskDetail.shtm")
    Observable<ResponseBody> getEduTaskDetail(@QueryMap Map<String, String> params);

    /**
     * getMyMattersAlt below uses the same path and the same GET method, so both send identical
     * requests for the same map.
     */
    @GET("/mobile/eduActivity/activity/getMyMatters.shtm")
    Observable<ResponseBody> getMyMatters(@QueryMap Map<String, String> params);

    /*作业列表*/
    @GET("/mobile/eduActivity/homework/getWorkList.shtm")
    Observable<ResponseBody> getWorkList(@QueryMap Map<String, String> params);

    /*保存任务*/
    @POST("/mobile/eduActivity/task/saveEduTask.shtm")
    Observable<ResponseBody> saveEduTask(@QueryMap Map<String, String> params);

    /*任务列表*/
    @GET("/mobile/eduActivity/task/getEduTaskList.shtm")
    Observable<ResponseBody> getEduTaskList(@QueryMap Map<String, String> params);

    /**
     * This has the same path and method as getWorkList above, so both produce the same request for
     * the same map. Editing the path of one leaves the other unchanged.
     */
    @GET("/mobile/eduActivity/homework/getWorkList.shtm")
    Observable<ResponseBody> getWorkListAlt(@QueryMap Map<String, String> params);

    @GET("/mobile/eduActivity/homework/getWorkRecordDetail.shtm")
    Observable<ResponseBody> getWorkRecordDetail(@QueryMap Map<String, String> params);

    @POST("/mobile/eduActivity/homework/saveWorkScore.shtm")
    Observable<ResponseBody> saveWorkScore(@QueryMap Map<String, String> params);

    /*   活动任务评分*/
    @POST("/mobile/eduActivity/activity/subActTaskScore.shtm")
    Observable<ResponseBody> subActTaskScore(@QueryMap Map<String, String> params);

    /*   请假申请*/
    @POST("/mobile/eduActivity/attendance/saveLeaveInfo.shtm")
    Observable<ResponseBody> saveLeaveInfo(@QueryMap Map<String, String> params);

    /*   请假详情 */
    @POST("/mobile/eduActivity/attendance/getLeaveDetail.shtm")
    Observable<ResponseBody> getLeaveDetail(@QueryMap Map<String, String> params);

    /*   销假接口 */
    @POST("/mobile/eduActivity/attendance/delLeave.shtm")
    Observable<ResponseBody> delLeave(@QueryMap Map<String, String> params);

    /*   获取活动列表*/
    @GET("/mobile/eduActivity/activity/getActivityList.shtm")
    Observable<ResponseBody> getActivityList(@QueryMap Map<String, String> params);

    /*   获取班级列表*/
    @GET("/mobile/eduActivity/activity/getEduClassList.shtm")
    Observable<ResponseBody> getEduClassList(@QueryMap Map<String, String> params);

    @POST("/mobile/eduActivity/activity/saveEduActivity.shtm")
    Observable<ResponseBody> saveEduActivity(@QueryMap Map<String, String> params);

    /**
     * addEduActTask, updEduActTask and delEduActTask work on activity tasks under the activity
     * path. saveEduTask and delEduTask use the separate task path, so the two groups are distinct
     * endpoints and one cannot replace the other.
     */
    @POST("/mobile/eduActivity/activity/addEduActTask.shtm")
    Observable<ResponseBody> addEduActTask(@QueryMap Map<String, String> params);

    /*  根据日期获取任务列表 */
    @GET("/mobile/eduActivity/activity/getDateTaskList.shtm")
    Observable<ResponseBody> getDateTaskList(@QueryMap Map<String, String> params);

    /*   活动任务详情*/
    @GET("/mobile/eduActivity/activity/getEduActTaskDetail.shtm")
    Observable<ResponseBody> getEduActTaskDetail(@QueryMap Map<String, String> params);

    /*   删除活动任务 */
    @POST("/mobile/eduActivity/activity/delEduActTask.shtm")
    Observable<ResponseBody> delEduActTask(@QueryMap Map<String, String> params);

    /*   查询可评分用户列表 */
    @GET("/mobile/eduActivity/activity/getScoreUserList.shtm")
    Observable<ResponseBody> getScoreUserList(@QueryMap Map<String, String> params);

    /*   活动详情 */
    @GET("/mobile/eduActivity/activity/getActivityDetail.shtm")
    Observable<ResponseBody> getActivityDetail(@QueryMap Map<String, String> params);

    /*   课程和班级列表 */
    @GET("/mobile/classSchedule/getCourseAndClass.shtm")
    Observable<ResponseBody> getCourseAndClass(@QueryMap Map<String, String> params);

    /*   置顶活动 */
    @POST("/mobile/eduActivity/activity/topEduActivity.shtm")
    Observable<ResponseBody> topEduActivity(@QueryMap Map<String, String> params);

    /*   结束活动 */
    @POST("/mobile/eduActivity/activity/endEduActivity.shtm")
    Observable<ResponseBody> endEduActivity(@QueryMap Map<String, String> params);

    /*   删除（取消）任务 */
    @POST("/mobile/eduActivity/task/delEduTask.shtm")
    Observable<ResponseBody> delEduTask(@QueryMap Map<String, String> params);

    /**
     * This duplicates getMyMatters on the same path and method. getLeaveDetailAlt also shares its
     * path with getLeaveDetail, but that pair differs in method: getLeaveDetail is a POST and
     * getLeaveDetailAlt is a GET, so the server sees different request methods for the same query
     * string.
     */
    @GET("/mobile/eduActivity/activity/getMyMatters.shtm")
    Observable<ResponseBody> getMyMattersAlt(@QueryMap Map<String, String> params);

    /*   签到考勤列表 */
    @GET("/mobile/eduActivity/attendance/getAttendanceList.shtm")
    Observable<ResponseBody> getAttendanceList(@QueryMap Map<String, String> params);

    /*   操作考勤状态 */
    @POST("/mobile/eduActivity/attendance/opAttendanceStatus.shtm")
    Observable<ResponseBody> opAttendanceStatus(@QueryMap Map<String, String> params);

    /*   允许请假 */
    @POST("/mobile/eduActivity/attendance/allowLeave.shtm")
    Observable<ResponseBody> allowLeave(@QueryMap Map<String, String> params);

    /*   请假详情 */
    @GET("/mobile/eduActivity/attendance/getLeaveDetail.shtm")
    Observable<ResponseBody> getLeaveDetailAlt(@QueryMap Map<String, String> params);

    /*   班级学生管理列表 */
    @GET("/mobile/eduActivity/studentmanagement/getStuManageList.shtm")
    Observable<ResponseBody> getStuManageList(@QueryMap Map<String, String> params);

    /*   设置学生分组 */
    @POST("/mobile/eduActivity/studentmanagement/setStudentGroup.shtm")
    Observable<ResponseBody> setStudentGroup(@QueryMap Map<String, String> params);

    /*   小组评分 */
    @POST("/mobile/eduActivity/activity/extraGroScore.shtm")
    Observable<ResponseBody> extraGroScore(@QueryMap Map<String, String> params);

    /*   签到 */
    @POST("/mobile/eduActivity/attendance/eduSign.shtm")
    Observable<ResponseBody> eduSign(@QueryMap Map<String, String> params);

    /*   结束签到 */
    @POST("/mobile/eduActivity/attendance/endSignStatus.shtm")
    Observable<ResponseBody> endSignStatus(@QueryMap Map<String, String> params);

    /*   更新活动任务 */
    @POST("/mobile/eduActivity/activity/updEduActTask.shtm")
    Observable<ResponseBody> updEduActTask(@QueryMap Map<String, String> params);

    /*   直播日历 */
    @GET("/mobile/gaiban/live/getCalendarLive.shtm")
    Observable<ResponseBody> getCalendarLive(@QueryMap Map<String, String> params);

    /* 获取老师试卷列表 */
    @GET("/mobile/autonomousPaper/getTeacherPaperList.shtm")
    Observable<ResponseBody> getTeacherPaperList(@QueryMap Map<String, String> params);

    /* 获取试卷章节列表 */
    @GET("/mobile/autonomousPaper/getPaperChapterPoint.shtm")
    Observable<ResponseBody> getPaperChapterPoint(@QueryMap Map<String, String> params);

    /* 获取试卷题型列表 */
    @GET("/mobile/autonomousPaper/getPaperQueType.shtm")
    Observable<ResponseBody> getPaperQueType(@QueryMap Map<String, String> params);

    /* 获取组卷记录 */
    @GET("/mobile/autonomousPaper/getPaperUserRecord.shtm")
    Observable<ResponseBody> getPaperUserRecord(@QueryMap Map<String, String> params);

    /* 组卷 */
    @POST("/mobile/autonomousPaper/savePaper.shtm")
    Observable<ResponseBody> savePaper(@QueryMap Map<String, String> params);

    /* 发布试卷 */
    @POST("/mobile/autonomousPaper/issuePaper.shtm")
    Observable<ResponseBody> issuePaper(@QueryMap Map<String, String> params);

    /* 修改试卷 */
    @POST("/mobile/autonomousPaper/updPaper.shtm")
    Observable<ResponseBody> updPaper(@QueryMap Map<String, String> params);

    /* 更新试卷信息 */
    @POST("/mobile/autonomousPaper/updPaperInfo.shtm")
    Observable<ResponseBody> updPaperInfo(@QueryMap Map<String, String> params);

    /* 删除试卷 */
    @POST("/mobile/autonomousPaper/delPaper.shtm")
    Observable<ResponseBody> delPaper(@QueryMap Map<String, String> params);

    /* 复制试卷 */
    @POST("/mobile/autonomousPaper/copyPaper.shtm")
    Observable<ResponseBody> copyPaper(@QueryMap Map<String, String> params);

    /* 学生试卷列表 */
    @GET("/mobile/autonomousPaper/getStuPaperList.shtm")
    Observable<ResponseBody> getStuPaperList(@QueryMap Map<String, String> params);

    /* 老师答疑列表 */
    @GET("/mobile/classroom/faq/new/getTeacherFaqList.shtm")
    Observable<ResponseBody> getTeacherFaqList(@QueryMap Map<String, String> params);

   /* 收藏操作 */

    @POST("/mobile/classroom/faq/new/operateCollectFaq.shtm")
    Observable<ResponseBody> operateCollectFaq(@QueryMap Map<String, String> params);

 /* 学生答疑列表 */

    @GET("/mobile/classroom/faq/new/getStuFaqList.shtm")
    Observable<ResponseBody> getStuFaqList(@QueryMap Map<String, String> params);

 /* 提交答案 */

    @POST("/mobile/classroom/faq/new/insertAnswer.shtm")
    Observable<ResponseBody> insertAnswer(@QueryMap Map<String, String> params);

    /* 评分 */
    @POST("/mobile/autonomousPaper/saveMarkScore.shtm")
    Observable<ResponseBody> saveMarkScore(@QueryMap Map<String, String> params);

    /* 修改每日任务 */
    @POST("/mobile/dailyTask/updDailyTask.shtm")
    Observable<ResponseBody> updDailyTask(@QueryMap Map<String, String> params);

    /* 删除每日任务 */
    @POST(" /mobile/dailyTask/delDailyTask.shtm")
    Observable<ResponseBody> delDailyTask(@QueryMap Map<String, String> params);

    /*资料列表*/
    @GET("/mobile/shixun/getDatumList.shtm")
    Observable<ResponseBody> getDatumList(@QueryMap Map<String, String> params);

    /*保存选课*/
    @GET("/mobile/selectCourses/saveMySelCourses.shtm")
    Observable<ResponseBody> saveMySelCourses(@QueryMap Map<String, String> params);

    /*我的选课*/
    @GET("/mobile/selectCourses/mySelCourses.shtm")
    Observable<ResponseBody> mySelCourses(@QueryMap Map<String, String> params);

    /*签到类型*/
    @GET("/mobile/sign/getSignType.shtm")
    Observable<ResponseBody> getSignType(@QueryMap Map<String, String> params);

    /*密码签到*/
    @POST("/mobile/sign/signBySignPwd.shtm")
    Observable<ResponseBody> signBySignPwd(@QueryMap Map<String, String> params);

    /*设置签到类型*/
    @POST("/mobile/sign/teacher/setSignType.shtm")
    Observable<ResponseBody> setSignType(@QueryMap Map<String, String> params);

    /*微信支付签名*/
    @GET("/mobile/pay/wxPay/getWXPaySign.shtm")
    Observable<ResponseBody> getWXPaySign(@QueryMap Map<String, String> params);
}
