package com.obdera.yucaischoolphone.check.api;

import d.ae;

import f.c.f_2;
import f.c.o;
import f.c.u;

import io.a.i;

import java.util.Map;

/**
 * Every endpoint takes all of its parameters as one string map. This interface declares no keys,
 * so which keys a call needs is decided by the code that builds the map. Several paths below are
 * declared twice under different method names. Keep such pairs in step when a path changes.
 */
public interface MobileApi {

    @o(a = "/mobile/course/getUserLivingWare.shtm")
    i<ae> getUserLivingWare(@u Map<String, String> paramsMap);

    @o(a = "/mobile/dailySign/insertDailySign.shtm")
    i<ae> insertDailySign(@u Map<String, String> paramsMap);

    /*签到记录接口*/

    @f_2(a = "/mobile/dailySign/getDailySignRecord.shtm")
    i<ae> getDailySignRecord(@u Map<String, String> params);

    /*日历课程表*/
    @f_2(a = "/mobile/gaiban/classSchedule/getCalendarSchedule.shtm")
    i<ae> getCalendarSchedule(@u Map<String, String> params);

    /*开始签到*/
    @o(a = "/mobile/eduActivity/attendance/startSignStatus.shtm")
    i<ae> startSignStatus(@u Map<String, String> params);

    /*任务详情*/
    @f_2(a = "/mobile/eduActivity/task/getEduTaskDetail.shtm")
    i<ae> getEduTaskDetail(@u Map<String, String> params);

    /**
     * Same path and annotation as getMyMattersAlt, so both methods reach the same endpoint.
     */
    @f_2(a = "/mobile/eduActivity/activity/getMyMatters.shtm")
    i<ae> getMyMatters(@u Map<String, String> params);

    /*作业列表*/
    @f_2(a = "/mobile/eduActivity/homework/getWorkList.shtm")
    i<ae> getWorkList(@u Map<String, String> params);

    /*保存任务*/
    @o(a = "/mobile/eduActivity/task/saveEduTask.shtm")
    i<ae> saveEduTask(@u Map<String, String> params);

    /*任务列表*/
    @f_2(a = "/mobile/eduActivity/task/getEduTaskList.shtm")
    i<ae> getEduTaskList(@u Map<String, String> params);

    /**
     * Same path and annotation as getWorkList, so the two calls are interchangeable.
     */
    @f_2(a = "/mobile/eduActivity/homework/getWorkList.shtm")
    i<ae> getWorkListAlt(@u Map<String, String> params);

    @f_2(a = "/mobile/eduActivity/homework/getWorkRecordDetail.shtm")
    i<ae> getWorkRecordDetail(@u Map<String, String> params);

    @o(a = "/mobile/eduActivity/homework/saveWorkScore.shtm")
    i<ae> saveWorkScore(@u Map<String, String> params);

    /*   活动任务评分*/
    @o(a = "/mobile/eduActivity/activity/subActTaskScore.shtm")
    i<ae> subActTaskScore(@u Map<String, String> params);

    /*   请假申请*/
    @o(a = "/mobile/eduActivity/attendance/saveLeaveInfo.shtm")
    i<ae> saveLeaveInfo(@u Map<String, String> params);

    /*   请假详情 */
    @o(a = "/mobile/eduActivity/attendance/getLeaveDetail.shtm")
    i<ae> getLeaveDetail(@u Map<String, String> params);

    /*   销假接口 */
    @o(a = "/mobile/eduActivity/attendance/delLeave.shtm")
    i<ae> delLeave(@u Map<String, String> params);

    /*   获取活动列表*/
    @f_2(a = "/mobile/eduActivity/activity/getActivityList.shtm")
    i<ae> getActivityList(@u Map<String, String> params);

    /*   获取班级列表*/
    @f_2(a = "/mobile/eduActivity/activity/getEduClassList.shtm")
    i<ae> getEduClassList(@u Map<String, String> params);

    @o(a = "/mobile/eduActivity/activity/saveEduActivity.shtm")
    i<ae> saveEduActivity(@u Map<String, String> params);

    @o(a = "/mobile/eduActivity/activity/addEduActTask.shtm")
    i<ae> addEduActTask(@u Map<String, String> params);

    /*  根据日期获取任务列表 */
    @f_2(a = "/mobile/eduActivity/activity/getDateTaskList.shtm")
    i<ae> getDateTaskList(@u Map<String, String> params);

    /*   活动任务详情*/
    @f_2(a = "/mobile/eduActivity/activity/getEduActTaskDetail.shtm")
    i<ae> getEduActTaskDetail(@u Map<String, String> params);

    /*   删除活动任务 */
    @o(a = "/mobile/eduActivity/activity/delEduActTask.shtm")
    i<ae> delEduActTask(@u Map<String, String> params);

    /*   查询可评分用户列表 */
    @f_2(a = "/mobile/eduActivity/activity/getScoreUserList.shtm")
    i<ae> getScoreUserList(@u Map<String, String> params);

    /*   活动详情 */
    @f_2(a = "/mobile/eduActivity/activity/getActivityDetail.shtm")
    i<ae> getActivityDetail(@u Map<String, String> params);

    /*   课程和班级列表 */
    @f_2(a = "/mobile/classSchedule/getCourseAndClass.shtm")
    i<ae> getCourseAndClass(@u Map<String, String> params);

    /*   置顶活动 */
    @o(a = "/mobile/eduActivity/activity/topEduActivity.shtm")
    i<ae> topEduActivity(@u Map<String, String> params);

    /*   结束活动 */
    @o(a = "/mobile/eduActivity/activity/endEduActivity.shtm")
    i<ae> endEduActivity(@u Map<String, String> params);

    /*   删除（取消）任务 */
    @o(a = "/mobile/eduActivity/task/delEduTask.shtm")
    i<ae> delEduTask(@u Map<String, String> params);

    /**
     * Same path and annotation as getMyMatters.
     */
    @f_2(a = "/mobile/eduActivity/activity/getMyMatters.shtm")
    i<ae> getMyMattersAlt(@u Map<String, String> params);

    /*   签到考勤列表 */
    @f_2(a = "/mobile/eduActivity/attendance/getAttendanceList.shtm")
    i<ae> getAttendanceList(@u Map<String, String> params);

    /*   操作考勤状态 */
    @o(a = "/mobile/eduActivity/attendance/opAttendanceStatus.shtm")
    i<ae> opAttendanceStatus(@u Map<String, String> params);

    /*   允许请假 */
    @o(a = "/mobile/eduActivity/attendance/allowLeave.shtm")
    i<ae> allowLeave(@u Map<String, String> params);

    /*   请假详情 */
    @f_2(a = "/mobile/eduActivity/attendance/getLeaveDetail.shtm")
    i<ae> getLeaveDetailAlt(@u Map<String, String> params);

    /*   班级学生管理列表 */
    @f_2(a = "/mobile/eduActivity/studentmanagement/getStuManageList.shtm")
    i<ae> getStuManageList(@u Map<String, String> params);

    /*   设置学生分组 */
    @o(a = "/mobile/eduActivity/studentmanagement/setStudentGroup.shtm")
    i<ae> setStudentGroup(@u Map<String, String> params);

    /*   小组评分 */
    @o(a = "/mobile/eduActivity/activity/extraGroScore.shtm")
    i<ae> extraGroScore(@u Map<String, String> params);

    /*   签到 */
    @o(a = "/mobile/eduActivity/attendance/eduSign.shtm")
    i<ae> eduSign(@u Map<String, String> params);

    /*   结束签到 */
    @o(a = "/mobile/eduActivity/attendance/endSignStatus.shtm")
    i<ae> endSignStatus(@u Map<String, String> params);

    /*   更新活动任务 */
    @o(a = "/mobile/eduActivity/activity/updEduActTask.shtm")
    i<ae> updEduActTask(@u Map<String, String> params);

    /*   直播日历 */
    @f_2(a = "/mobile/gaiban/live/getCalendarLive.shtm")
    i<ae> getCalendarLive(@u Map<String, String> params);

    /* 获取老师试卷列表 */
    @f_2(a = "/mobile/autonomousPaper/getTeacherPaperList.shtm")
    i<ae> getTeacherPaperList(@u Map<String, String> params);

    /* 获取试卷章节列表 */
    @f_2(a = "/mobile/autonomousPaper/getPaperChapterPoint.shtm")
    i<ae> getPaperChapterPoint(@u Map<String, String> params);

    /* 获取试卷题型列表 */
    @f_2(a = "/mobile/autonomousPaper/getPaperQueType.shtm")
    i<ae> getPaperQueType(@u Map<String, String> params);

    /* 获取组卷记录 */
    @f_2(a = "/mobile/autonomousPaper/getPaperUserRecord.shtm")
    i<ae> getPaperUserRecord(@u Map<String, String> params);

    /* 组卷 */
    @o(a = "/mobile/autonomousPaper/savePaper.shtm")
    i<ae> savePaper(@u Map<String, String> params);

    /* 发布试卷 */
    @o(a = "/mobile/autonomousPaper/issuePaper.shtm")
    i<ae> issuePaper(@u Map<String, String> params);

    /* 修改试卷 */
    @o(a = "/mobile/autonomousPaper/updPaper.shtm")
    i<ae> updPaper(@u Map<String, String> params);

    /* 更新试卷信息 */
    @o(a = "/mobile/autonomousPaper/updPaperInfo.shtm")
    i<ae> updPaperInfo(@u Map<String, String> params);

    /* 删除试卷 */
    @o(a = "/mobile/autonomousPaper/delPaper.shtm")
    i<ae> delPaper(@u Map<String, String> params);

    /* 复制试卷 */
    @o(a = "/mobile/autonomousPaper/copyPaper.shtm")
    i<ae> copyPaper(@u Map<String, String> params);

    /* 学生试卷列表 */
    @f_2(a = "/mobile/autonomousPaper/getStuPaperList.shtm")
    i<ae> getStuPaperList(@u Map<String, String> params);

    /* 老师答疑列表 */
    @f_2(a = "/mobile/classroom/faq/new/getTeacherFaqList.shtm")
    i<ae> getTeacherFaqList(@u Map<String, String> params);

   /* 收藏操作 */

    @o(a = "/mobile/classroom/faq/new/operateCollectFaq.shtm")
    i<ae> operateCollectFaq(@u Map<String, String> params);

 /* 学生答疑列表 */

    @f_2(a = "/mobile/classroom/faq/new/getStuFaqList.shtm")
    i<ae> getStuFaqList(@u Map<String, String> params);

 /* 提交答案 */

    @o(a = "/mobile/classroom/faq/new/insertAnswer.shtm")
    i<ae> insertAnswer(@u Map<String, String> params);

    /* 评分 */
    @o(a = "/mobile/autonomousPaper/saveMarkScore.shtm")
    i<ae> saveMarkScore(@u Map<String, String> params);

    /* 修改每日任务 */
    @o(a = "/mobile/dailyTask/updDailyTask.shtm")
    i<ae> updDailyTask(@u Map<String, String> params);

    /* 删除每日任务 */
    @o(a = " /mobile/dailyTask/delDailyTask.shtm")
    i<ae> delDailyTask(@u Map<String, String> params);

    /*资料列表*/
    @f_2(a = "/mobile/shixun/getDatumList.shtm")
    i<ae> getDatumList(@u Map<String, String> params);

    /*保存选课*/
    @f_2(a = "/mobile/selectCourses/saveMySelCourses.shtm")
    i<ae> saveMySelCourses(@u Map<String, String> params);

    /*我的选课*/
    @f_2(a = "/mobile/selectCourses/mySelCourses.shtm")
    i<ae> mySelCourses(@u Map<String, String> params);

    /*签到类型*/
    @f_2(a = "/mobile/sign/getSignType.shtm")
    i<ae> getSignType(@u Map<String, String> params);

    /*密码签到*/
    @o(a = "/mobile/sign/signBySignPwd.shtm")
    i<ae> signBySignPwd(@u Map<String, String> params);

    /*设置签到类型*/
    @o(a = "/mobile/sign/teacher/setSignType.shtm")
    i<ae> setSignType(@u Map<String, String> params);

    /*微信支付签名*/
    @f_2(a = "/mobile/pay/wxPay/getWXPaySign.shtm")
    i<ae> getWXPaySign(@u Map<String, String> params);
}
