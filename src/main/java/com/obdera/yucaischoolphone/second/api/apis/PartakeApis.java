/*
 * Retrofit interface that fetches the students taking part in classroom activities: brainstorms,
 * in-class tests, questionnaires, homework, daily tasks and exams, plus brainstorm scores. Each is
 * a GET that takes a query map and returns an Observable of an activity-specific bean. Homework
 * and exam share HomeworkAndExamPartakeBean, so the same response type serves both.
 */
package com.obdera.yucaischoolphone.second.api.apis;

import com.obdera.yucaischoolphone.golessons.entity.gson.GsonBrainJoinScoreStudent;
import com.obdera.yucaischoolphone.golessons.entity.gson.GsonBrainStormPartakeStudent;
import com.obdera.yucaischoolphone.golessons.entity.gson.GsonLessonTestPartakeStudent;
import com.obdera.yucaischoolphone.golessons.entity.gson.GsonVoteAskPartakeStudentList;
import com.obdera.yucaischoolphone.prepare.entity.gson.GsonTaskStudentInfoList;
import com.obdera.yucaischoolphone.second.module.HomeworkAndExamPartakeBean;

import retrofit2.http.GET;
import retrofit2.http.QueryMap;

import io.reactivex.Observable;

import java.util.Map;

public interface PartakeApis {

    //头脑风暴参与学生
    @GET("/mobile/brainstorm/getStudentInfo.shtm")
    Observable<GsonBrainStormPartakeStudent> getBrainStormPartake(@QueryMap Map<String, String> map);

    //头脑风暴得分
    @GET("/mobile/brainstorm/getMarkStudentInfo.shtm")
    Observable<GsonBrainJoinScoreStudent> getBrainStormJoinScore(@QueryMap Map<String, String> map);

    //随堂测试参与学生
    @GET("/mobile/classroom/qz/sceneteach/getStudentInfo.shtm")
    Observable<GsonLessonTestPartakeStudent> getLessonTestPartake(@QueryMap Map<String, String> map);

    //问卷参与学生
    @GET("/mobile/questionnaire/getQuenaireStudent.shtm")
    Observable<GsonVoteAskPartakeStudentList> getVoteAskPartake(@QueryMap Map<String, String> map);

    //作业参与学生
    @GET("/mobile/qzexam/homework/version23/teacher/getHwStudentInfo.shtm")
    Observable<HomeworkAndExamPartakeBean> getHomeworkPartake(@QueryMap Map<String, String> map);

    //每日任务参与学生
    @GET("/mobile/dailyTask/getDailyTaskStudent.shtm")
    Observable<GsonTaskStudentInfoList> getTaskPartake(@QueryMap Map<String, String> map);

    //考试参与学生
    @GET("/mobile/autonomousPaper/getPaperStudentInfo.shtm")
    Observable<HomeworkAndExamPartakeBean> getExamPartake(@QueryMap Map<String, String> map);
}
