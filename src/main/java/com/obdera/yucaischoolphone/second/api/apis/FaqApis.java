/*
 * Retrofit interface for the classroom Q&A feature: knowledge-point lists, posting and withdrawing
 * questions, question and reply lists, and board lists. All parameters go in the query string
 * through @QueryMap, even for POST. Each call returns an Observable that emits the parsed bean
 * once subscribed.
 */
package com.obdera.yucaischoolphone.second.api.apis;

import com.obdera.yucaischoolphone.second.api.BaseBean;
import com.obdera.yucaischoolphone.second.module.BoardListBean;
import com.obdera.yucaischoolphone.second.module.FaqItemBean;
import com.obdera.yucaischoolphone.second.module.FaqListItemBean;
import com.obdera.yucaischoolphone.second.module.FaqQuestionBean;
import com.obdera.yucaischoolphone.second.module.PointListBean;

import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

import io.reactivex.Observable;

import java.util.Map;

public interface FaqApis {

    //获取知识点列表
    @GET("/mobile/classroom/qz/sceneteach/getChapterPoint.shtm")
    Observable<PointListBean> getChapterAndPoint(@QueryMap Map<String, String> map);

    //保存提问
    @POST("/mobile/classroom/faq/saveFaq.shtm")
    Observable<BaseBean> postFaqWithPoint(@QueryMap Map<String, String> map);

    //获取问答列表
    @GET("/mobile/classroom/faq/new/getStuFaqList.shtm")
    Observable<FaqListItemBean> getFaqList(@QueryMap Map<String, String> map);

    //获取问答详情
    @GET("/mobile/classroom/faq/getQuestionDetail.shtm")
    Observable<FaqQuestionBean> getFaqQuestion(@QueryMap Map<String, String> map);

    //获取回复列表
    @GET("/mobile/classroom/faq/new/getFaqDetail.shtm")
    Observable<FaqItemBean> getFaqItems(@QueryMap Map<String, String> map);

    //获取黑板列表
    @GET("/mobile/classroom/faq/new/getStuBoardList.shtm")
    Observable<BoardListBean> getBoardList(@QueryMap Map<String, String> map);

    //撤回问题
    @POST("/mobile/classroom/faq/new/delNoAnswerFaq.shtm")
    Observable<BaseBean> deleteFaq(@QueryMap Map<String, String> map);
}
