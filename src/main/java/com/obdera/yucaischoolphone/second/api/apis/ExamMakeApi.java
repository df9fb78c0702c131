/*
 * Retrofit interface for the exam-making endpoints: swapping a question, loading and saving a
 * paper's questions, and changing scores. Each method sends its map as query-string parameters,
 * POST calls included, and returns an RxJava Observable of the parsed response bean.
 */
package com.obdera.yucaischoolphone.second.api.apis;

import com.obdera.yucaischoolphone.second.api.BaseBean;
import com.obdera.yucaischoolphone.second.module.ChangeQuestionResultBean;
import com.obdera.yucaischoolphone.second.module.ExamQuestionsBean;

import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

import io.reactivex.Observable;

import java.util.Map;

public interface ExamMakeApi {

    /**
     * A path starting with "/" resolves against the root of the Retrofit base URL's host rather
     * than its path.
     */
    @GET("/mobile/autonomousPaper/changeQues.shtm")
    Observable<ChangeQuestionResultBean> changeQuestion(@QueryMap Map<String, String> map);

    @GET("/mobile/autonomousPaper/getPaperQuestion.shtm")
    Observable<ExamQuestionsBean> getExamQuestions(@QueryMap Map<String, String> map);


    @POST("/mobile/autonomousPaper/savePaperQues.shtm")
    Observable<BaseBean> saveExam(@QueryMap Map<String, String> map);

    /**
     * Returns the same bean type as changeQuestion rather than BaseBean.
     */
    @POST(" mobile/autonomousPaper/newAddScore.shtm")
    Observable<ChangeQuestionResultBean> modifyScore(@QueryMap Map<String, String> map);
}
