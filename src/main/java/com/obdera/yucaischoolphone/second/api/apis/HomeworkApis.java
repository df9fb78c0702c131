/*
 * Retrofit interface for homework endpoints used by students and teachers: homework lists and
 * records, questions, knowledge points and classes, plus saving, copying, deleting, publishing and
 * rescheduling homework. Each method takes its parameters as a query map and returns an
 * Observable. All but the course-and-class call emit a typed bean; that one emits the raw
 * ResponseBody for the caller to parse.
 */
package com.obdera.yucaischoolphone.second.api.apis;

import com.obdera.yucaischoolphone.second.api.BaseBean;
import com.obdera.yucaischoolphone.second.module.ChangeQuestionResultBean;
import com.obdera.yucaischoolphone.second.module.ClassListForCopyBean;
import com.obdera.yucaischoolphone.second.module.HomeworkQuestionsBean;
import com.obdera.yucaischoolphone.second.module.KnowledgePoints;
import com.obdera.yucaischoolphone.second.module.MakeHomeworkResultBean;
import com.obdera.yucaischoolphone.second.module.StudentHomeworkListBean;
import com.obdera.yucaischoolphone.second.module.StudentHomeworkRecordBean;
import com.obdera.yucaischoolphone.second.module.TeacherHomeworkListBean;
import com.obdera.yucaischoolphone.student.bean.GBStudentHomeworkListBean;
import com.obdera.yucaischoolphone.teacher.bean.TeacherHomeworkBean;

import okhttp3.ResponseBody;

import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

import io.reactivex.Observable;

import java.util.Map;

public interface HomeworkApis {

    //获取学生作业列表
    @GET("/mobile/qzexam/homework/version23/getStuHomeWorkList.shtm")
    Observable<StudentHomeworkListBean> getStudentHomeworkList(@QueryMap Map<String, String> map);

    //获取国标接口
    @GET("/mobile/qzexam/homework/version23/getStuHomeWorkListGB.shtm")
    Observable<GBStudentHomeworkListBean> getStudentHomeworkListGB(@QueryMap Map<String, String> map);

    //获取学生作业记录
    @GET("/mobile/qzexam/homework/version23/getUserWorkRecordDetails.shtm")
    Observable<StudentHomeworkRecordBean> getStudentHomeworkRecord(@QueryMap Map<String, String> map);

    //获取教师作业列表
    @GET("/mobile/qzexam/homework/version23/teacher/getHomeWorkList.shtm")
    Observable<TeacherHomeworkListBean> getTeacherHomeworkList(@QueryMap Map<String, String> map);

    //获取题目列表
    @GET("mobile/qzexam/homework/version23/teacher/getHwQuestions.shtm")
    Observable<HomeworkQuestionsBean> getHomeworkQuestions(@QueryMap Map<String, String> map);

    //获取可以复制的班级列表
    @GET("/mobile/qzexam/homework/version23/teacher/getHwCopyClass.shtm")
    Observable<ClassListForCopyBean> getCanCopyClassList(@QueryMap Map<String, String> map);

    //获取知识点列表
    @GET("/mobile/qzexam/homework/version23/teacher/getChapterPoint.shtm")
    Observable<KnowledgePoints> getKnowledgePointList(@QueryMap Map<String, String> map);

    //获取课程和班级列表
    @GET("/mobile/classSchedule/getCourseAndClass.shtm")
    Observable<ResponseBody> getCourseAndClassByString(@QueryMap Map<String, String> map);

    //保存作业
    @POST("/mobile/qzexam/homework/version23/teacher/saveHwQues.shtm")
    Observable<BaseBean> saveHomework(@QueryMap Map<String, String> map);

    //获取作业列表(GB)
    @GET("/mobile/qzexam/homework/version23/teacher/getHomeWorkListGB.shtm")
    Observable<TeacherHomeworkBean> getHomeWorkListGB(@QueryMap Map<String, String> map);

    //删除作业
    @POST("/mobile/qzexam/homework/version23/teacher/delHomeWork.shtm")
    Observable<BaseBean> deleteHomework(@QueryMap Map<String, String> map);

    //复制作业
    @POST("/mobile/qzexam/homework/version23/teacher/copyHomeWork.shtm")
    Observable<BaseBean> copyHomework(@QueryMap Map<String, String> map);

    //换一换题目
    @GET("/mobile/qzexam/homework/version23/teacher/changeQues.shtm")
    Observable<ChangeQuestionResultBean> changeQuestion(@QueryMap Map<String, String> map);

    //发布作业
    @POST("/mobile/qzexam/homework/version23/teacher/issueHomeWorkGB.shtm")
    Observable<BaseBean> sendHomework(@QueryMap Map<String, String> map);

    //更新作业时间
    @POST(" /mobile/qzexam/homework/version23/teacher/updHwTime.shtm")
    Observable<BaseBean> updateHomeworkTime(@QueryMap Map<String, String> map);

    //生成出题结果
    @POST("/mobile/qzexam/homework/version23/teacher/saveHomeWork.shtm")
    Observable<MakeHomeworkResultBean> makeHomework(@QueryMap Map<String, String> map);
}
