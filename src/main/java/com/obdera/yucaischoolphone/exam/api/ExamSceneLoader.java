/*
 * Loads one in-class test scene by id, stores its questions and publishes the assembled scene on
 * the event bus. loadScene gets the URL from ExamRequestBuilder and calls HttpHelper.get; on
 * success it starts a new thread that parses the JSON. For code "1" it fills a LessonTestExamScene
 * and builds its questions with parseQuestions, which saves each through QuestionStore and then
 * sorts them. The scene is posted with the tag "evebt_bug_tag_suitangce".
 */
package com.obdera.yucaischoolphone.exam.api;

import android.content.Context;

import com.obdera.frame.log.LogUtil;
import com.obdera.yucaischoolphone.exam.dao.QuestionStore;
import com.obdera.yucaischoolphone.exam.entity.LessonTestExamScene;
import com.obdera.yucaischoolphone.golessons.util.HttpHelper;
import com.obdera.yucaischoolphone.homework.entity.QuestionOption2;
import com.obdera.yucaischoolphone.homework.entity.HomeworkQuestion;
import com.obdera.yucaischoolphone.net.Logger2;
import com.obdera.yucaischoolphone.phone.util.EventBusHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 请求随堂考模板数据，主要是题目等 需要存入数据库
 *
 */

public class ExamSceneLoader {

    /**
     * Parsing and the per-question saves run on a new thread for each success callback. The scene
     * leaves that thread only through EventBusHelper.post; nothing is posted for an error or for a
     * code other than "1".
     */
    public void loadScene(final Context context, String sceneTeachId) {

        // 去请求数据
        HttpHelper.get(new ExamRequestBuilder(context).getSceneTeachDetail(sceneTeachId), new HttpHelper.ResponseCallback() {
            @Override
            public void onSuccess(final String responseString) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {

                        Logger2.logDebug(">]随堂考 请求得到数据");
                        try {
                            // A malformed body throws JSONException, which is printed and ends the
                            // thread with no post.
                            JSONObject jsonPaper = new JSONObject(responseString);
                            String msg = jsonPaper.optString("code");
                            jsonPaper.optString("msg");

                            if ("1".equals(msg)) {
                                LessonTestExamScene sceneBean = new LessonTestExamScene();
                                sceneBean.setCourseID(jsonPaper.optString("courseID"));
                                sceneBean.setCwID(jsonPaper.optString("cwID"));
                                sceneBean.setSceneTeachID(jsonPaper.optString("sceneTeachID"));
                                sceneBean.setSceneTeachName(jsonPaper.optString("sceneTeachName"));
                                sceneBean.setSceneTeachTime(jsonPaper.optString("sceneTeachTime"));
                                // currentTime defaults to 0 when missing.
                                sceneBean.setCurrentTime(jsonPaper.optLong("currentTime"));
                                sceneBean.setScenTeacheDesc(jsonPaper.optString("scenTeacheDesc"));
                                sceneBean.setShowAnswer(jsonPaper.optString("showAnswer"));
                                // Every scene built here gets type "2" and empty classIDs.
                                sceneBean.setType("2");
                                sceneBean.setClassIDs("");

                                // A missing questionsList is treated as an empty list.
                                JSONArray jsonSceneList = jsonPaper.optJSONArray("questionsList");
                                if (jsonSceneList == null) {
                                    jsonSceneList = new JSONArray();
                                }

                                // Questions are saved one by one while parsing. A JSONException on
                                // a later entry therefore leaves earlier ones already passed to
                                // QuestionStore, even though no scene is posted.
                                List<HomeworkQuestion> questionList = parseQuestions(jsonSceneList);
                                sceneBean.setQuestionList(questionList);

                                // Only subscribers registered for this exact tag receive the
                                // scene.
                                EventBusHelper.post(sceneBean, "evebt_bug_tag_suitangce");

                                // Logs the raw entry count, which matches the list size because
                                // parsing either adds every entry or throws.
                                LogUtil.d(">] 随堂考 做题量", "size=" + jsonSceneList.length());

                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }).start();

            }

            @Override
            public void onError() {

            }
        });
    }

    /**
     * Unlike AnswerSubmitter, quesType is read with optInt, so a missing value becomes 0 instead
     * of throwing. Each question gets its options attached and is saved before the list is sorted.
     */
    private List<HomeworkQuestion> parseQuestions(JSONArray jsonSceneList) throws JSONException {
        int length = jsonSceneList.length();
        List<HomeworkQuestion> list = new ArrayList<HomeworkQuestion>();
        for (int i = 0; i < length; i++) {
            HomeworkQuestion question = new HomeworkQuestion();
            JSONObject jsonTest = jsonSceneList.getJSONObject(i);

            question.setQuestionId(jsonTest.optString("questionID"));
            question.setParentId(jsonTest.optString("parentID"));
            question.setQuesType(jsonTest.optInt("quesType"));
            question.setQuesViewType(jsonTest.optString("quesViewType"));
            question.setContent(jsonTest.optString("content"));
            question.setAnswer(jsonTest.optString("rightAnswer"));
            question.setAnalysis(jsonTest.optString("analysis"));
            question.setQuesCount(jsonTest.optString("quesCount"));
            question.setQuesRight(jsonTest.optString("quesRight"));
            question.setViewTypeName(jsonTest.optString("viewTypeName"));

            try {
                question.setLimitMinute(jsonTest.optString("limitMinute"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // Same rule as AnswerSubmitter: an empty score skips both setters, while score "5"
                // with splitScore "" sets only 5.0.
                question.setScore(Float.valueOf(jsonTest.optString("score")));
                question.setSplitScore(Float.valueOf(jsonTest.optString("splitScore")));
            } catch (Exception e) {
                e.printStackTrace();
            }

            List<QuestionOption2> optionList = new ArrayList<QuestionOption2>();
            // A question without optionList gets an empty option list.
            JSONArray optionJsonList = jsonTest.optJSONArray("optionList");
            int optionLength = optionJsonList == null ? 0 : optionJsonList.length();
            for (int j = 0; j < optionLength; j++) {
                QuestionOption2 option = new QuestionOption2();
                JSONObject optionJson = optionJsonList.optJSONObject(j);
                // questionID and sequence are read as ints here, 0 when absent, whereas
                // AnswerSubmitter keeps them as strings.
                option.setQuestionId(optionJson.optInt("questionID"));
                option.setQuesOption(optionJson.optString("quesOption"));
                option.setSequence(optionJson.optInt("sequence"));
                option.setQuesValue(optionJson.optString("quesValue"));
                optionList.add(option);
            }

            question.setOptions(optionList);

            QuestionStore.saveHomeworkQuestion(question);

            list.add(question);
        }

        // Sorting uses HomeworkQuestion's natural ordering and happens after all saves, so only
        // the returned list follows it, not the save order.
        Collections.sort(list);

        return list;
    }


}
