/*
 * Fetches the questions of a point test from the course API and caches them as a list of
 * StuCommonQuestion. loadQuestions signs the request and queues a Volley StringRequest. On a reply
 * with code 1 it caches the subject list, maps each question and its options into the common bean,
 * saves the list in AppPreferences under QuestionCacheKeys.cacheKey, and posts 14 to the Handler.
 * Any other code, a network error or an exception posts 12. With no network nothing is queued and
 * the Handler gets no message.
 */
package com.obdera.yucaischoolphone.exam.request;

import android.content.Context;
import android.os.Handler;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.obdera.baseui.activity.BaseApplication;
import com.obdera.frame.crypto.SignUtils;
import com.obdera.frame.extra.BaseConfig;
import com.obdera.frame.util.AppUtil2;
import com.obdera.frame.util.DateUtils;
import com.obdera.frame.util.NetworkUtils;
import com.obdera.frame.util.StringUtils;
import com.obdera.yucaischoolphone.course.player.pointtest.PointTestInfo;
import com.obdera.yucaischoolphone.exam.api.ExamUtils;
import com.obdera.yucaischoolphone.net.CommonUtils;
import com.obdera.yucaischoolphone.phone.cache.AppPreferences;
import com.obdera.yucaischoolphone.phone.entity.PageExtra;
import com.obdera.yucaischoolphone.question.bean.StuCommonQuestion;
import com.obdera.yucaischoolphone.question.bean.StuVideoPointTest;
import com.obdera.yucaischoolphone.question.fetch.QuestionCacheKeys;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public class QuestionLoader {

    /**
     * Used for the network check and for reading the app version name.
     */
    private Context context;

    /**
     * Receives 14 or 12 from the response callbacks.
     */
    private Handler handler;

    public QuestionLoader(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    /**
     * Builds pkey by signing one string made of, in order, the test id, the digit 1, the version
     * name, the formatted time, the PERSONAL_KEY3 config property and the page token; any change
     * in order or content gives a different pkey.
     */
    public void loadQuestions(PointTestInfo pointTestInfo) {

        if (NetworkUtils.isNetworkAvailable(context)) {

            // The same time string goes into both the signed text and the time parameter, so the
            // two always match.
            String time = DateUtils.format(new Date());

            StringBuilder builder = new StringBuilder();
            builder.append(pointTestInfo.getTestId());
            builder.append(1);
            builder.append(AppUtil2.getVersionName(context)); // version
            builder.append(time);
            builder.append(BaseConfig.getInstance().getConfig()
                    .getProperty("PERSONAL_KEY3"));
            builder.append(PageExtra.getToken()); // token
            String pkey = SignUtils.sign(builder.toString());

            Map<String, String> params = new HashMap<String, String>();
            params.put("testID", pointTestInfo.getTestId());
            params.put("pointOpenType", pointTestInfo.getPointOpenType());
            params.put("pkey", pkey);
            params.put("time", time);
            params.put("version", AppUtil2.getVersionName(context));
            params.put("platformSource", "1");
            // random is a fresh nextLong on each call and is not part of the signed text.
            params.put("random", String.valueOf(new Random().nextLong()));
            params.put("ltime", PageExtra.getLongTime());

            String url = StringUtils.buildUrl(BaseConfig.getInstance().getConfig().getProperty("courseapi")
                    + "/mobile/qzexam/question/getQuestionByPointTestID.shtm", params);

            // This StringRequest constructor sends a GET, and Volley delivers both callbacks on
            // the main thread.
            StringRequest request = new StringRequest(url, new Response.Listener<String>() {

                @Override
                public void onResponse(String response) {

                    int code;
                    try {
                        JSONObject jsonObject = new JSONObject(response);

                        // optInt gives 0 when code is missing or not a number, which takes the
                        // else branch and posts 12.
                        code = jsonObject.optInt("code");

                        if (code == 1) {

                            //缓存科目数据
                            JSONArray entrySubjectList = jsonObject.optJSONArray("entrySubjectList");
                            // The subject list is saved before the questions are mapped, so it
                            // stays saved even if a later step throws.
                            ExamUtils.saveJsonArray(entrySubjectList);

                            Gson jsonParser = new Gson();

                            // Gson parses the whole response a second time into StuVideoPointTest;
                            // only its questionsList is used below.
                            StuVideoPointTest pointTest = jsonParser.fromJson(response, StuVideoPointTest.class);

                            List<StuCommonQuestion> questionList = new ArrayList<StuCommonQuestion>();

                            List<StuVideoPointTest.Question> questions = pointTest.questionsList;
                            if (questions != null) {
                                // Sorting in place uses the Question class's own ordering; the
                                // loop reads pointTest.questionsList, which is this same list, so
                                // the beans are built in sorted order.
                                Collections.sort(questions);
                            }

                            // When questionsList is null, size() throws here, and the catch below
                            // sends 12.
                            for (int i = 0; i < questions.size(); i++) {
                                StuVideoPointTest.Question question = pointTest.questionsList.get(i);

                                StuCommonQuestion questionBean = new StuCommonQuestion();
                                // userScore and score both take question.score, and answer and
                                // rightAnswer both take question.rightAnswer.
                                questionBean.parentID = question.parentID;
                                questionBean.questionID = question.questionID;
                                questionBean.viewTypeName = question.viewTypeName;
                                questionBean.userAnswer = question.userAnswer;
                                questionBean.userScore = question.score;
                                questionBean.rightAnswer = question.rightAnswer;
                                questionBean.ansResult = question.ansResult;
                                questionBean.quesTypeID = question.quesType;
                                questionBean.content = question.content;
                                questionBean.answer = question.rightAnswer;
                                questionBean.analysis = question.analysis;
                                questionBean.quesViewType = question.quesViewType;
                                questionBean.splitScore = question.splitScore;
                                questionBean.score = question.score;

                                List<StuCommonQuestion.QuestionOption> options = new ArrayList<StuCommonQuestion.QuestionOption>();

                                // A null optionList throws here and ends in the catch, so the load
                                // posts 12 and the question list is not cached.
                                for (int j = 0; j < question.optionList.size(); j++) {
                                    StuVideoPointTest.Question.Option option = question.optionList.get(j);

                                    StuCommonQuestion.QuestionOption questionOption = new StuCommonQuestion.QuestionOption();
                                    questionOption.questionID = option.questionID;
                                    questionOption.quesOption = option.quesOption;
                                    questionOption.sequence = option.sequence;
                                    questionOption.quesValue = option.quesValue;
                                    options.add(questionOption);
                                }

                                questionBean.questionOptionList = options;

                                questionList.add(questionBean);

                            }

                            // The list is stored as the text from CommonUtils.toDebugString before
                            // 14 is posted, so it is in place when the Handler acts on 14.
                            AppPreferences.getInstance()
                                    .saveString(QuestionCacheKeys.cacheKey, CommonUtils.toDebugString(questionList));

                            handler.sendEmptyMessage(14);

                        } else {
                            handler.sendEmptyMessage(12);

                        }
                    } catch (Exception e) {
                        // Any parse or conversion error ends here, and the handler gets 12.
                        e.printStackTrace();
                        handler.sendEmptyMessage(12);
                    }
                }

            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    handler.sendEmptyMessage(12);

                }
            });

            BaseApplication.getInstance().addToRequestQueue(request);
        }
    }
}
