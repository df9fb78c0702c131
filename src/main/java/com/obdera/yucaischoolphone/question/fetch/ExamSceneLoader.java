/*
 * Fetches one in-class test scene over HTTP and turns the JSON reply into a LessonTestExamScene
 * plus a flat StuCommonQuestion list. The HTTP callback moves parsing onto a new thread. There the
 * reply is checked for code "1", and parseQuestions parses the questions and sorts them. The
 * converted list is stored in AppPreferences under QuestionCacheKeys.cacheKey, the key
 * QuestionCache reads back. On success the scene goes out on the event bus and the handler gets
 * nothing. A network error, a code other than "1" or a JSON error sends the empty message 12 to
 * the handler instead.
 */
package com.obdera.yucaischoolphone.question.fetch;

import android.content.Context;
import android.os.Handler;

import com.obdera.yucaischoolphone.exam.api.ExamRequestBuilder;
import com.obdera.yucaischoolphone.exam.entity.LessonTestExamScene;
import com.obdera.yucaischoolphone.golessons.util.HttpHelper;
import com.obdera.yucaischoolphone.homework.entity.HomeworkQuestion;
import com.obdera.yucaischoolphone.homework.entity.QuestionOption2;
import com.obdera.yucaischoolphone.net.CommonUtils;
import com.obdera.yucaischoolphone.net.Logger2;
import com.obdera.yucaischoolphone.phone.cache.AppPreferences;
import com.obdera.yucaischoolphone.phone.util.EventBusHelper;
import com.obdera.yucaischoolphone.question.bean.StuCommonQuestion;
import com.obdera.yucaischoolphone.question.bean.StuCommonQuestion.QuestionOption;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExamSceneLoader {

    /**
     * Starts the request and returns at once; id selects the scene in the URL built by
     * ExamRequestBuilder. Callers listen on the event bus for the scene and on handler for 12, and
     * at most one of them is reached per call.
     */
    public void loadScene(final Context context, final String id, final Handler handler) {
        HttpHelper.get(
                new ExamRequestBuilder(context).getSceneTeachDetail(id),
                new HttpHelper.ResponseCallback() {

                    @Override
                    public void onSuccess(final String response) {
                        // Parsing, conversion and the preferences write run on a fresh thread, so
                        // the handler and event bus are reached from this background thread; the
                        // handler then delivers on its own Looper.
                        Thread thread = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                Logger2.logDebug(">]随堂考 请求得到数据");

                                JSONObject jsonObject = null;
                                try {
                                    // A reply that is not a JSON object throws here and ends in
                                    // the catch below, which sends 12.
                                    jsonObject = new JSONObject(response);
                                    String code = jsonObject.optString("code");
                                    String msgStr = jsonObject.optString("msg");

                                    // Any code other than "1" sends 12 to the handler without an
                                    // event.
                                    if ("1".equals(code)) {
                                        LessonTestExamScene examScene = new LessonTestExamScene();
                                        examScene.setCourseID(jsonObject.optString("courseID"));
                                        examScene.setCwID(jsonObject.optString("cwID"));
                                        examScene.setSceneTeachID(jsonObject.optString("sceneTeachID"));
                                        examScene.setSceneTeachName(jsonObject.optString("sceneTeachName"));
                                        examScene.setSceneTeachTime(jsonObject.optString("sceneTeachTime"));
                                        examScene.setCurrentTime(jsonObject.optLong("currentTime"));
                                        examScene.setScenTeacheDesc(jsonObject.optString("scenTeacheDesc"));
                                        examScene.setShowAnswer(jsonObject.optString("showAnswer"));
                                        // Type is fixed to "2" and classIDs to an empty string for
                                        // every scene built here, whatever the reply holds.
                                        examScene.setType("2");
                                        examScene.setClassIDs("");

                                        // optJSONArray returns null when questionsList is absent
                                        // or not an array; parseQuestions turns that into an empty
                                        // list, so the scene is still posted, with no questions.
                                        JSONArray questionsList = jsonObject.optJSONArray("questionsList");
                                        examScene.setQuestionList(parseQuestions(questionsList));

                                        // 统一 请求转换
                                        List<StuCommonQuestion> list = new LinkedList<StuCommonQuestion>();
                                        for (int i = 0; i < examScene.getQuestionList().size(); i++) {
                                            HomeworkQuestion question = (HomeworkQuestion) examScene.getQuestionList().get(
                                                    i);
                                            StuCommonQuestion commonQuestion = new StuCommonQuestion();
                                            // optString gives "" for a missing key; parseIntOrZero
                                            // maps that, or any non-numeric value, to 0.
                                            commonQuestion.parentID = parseIntOrZero(question.getParentId());
                                            commonQuestion.questionID = parseIntOrZero(question.getQuestionId());
                                            // Both rightAnswer and answer take the value parsed
                                            // from the reply's rightAnswer key.
                                            commonQuestion.rightAnswer = question
                                                    .getAnswer();
                                            commonQuestion.answer = question.getAnswer();
                                            // quesTypeID is filled from the view type, not from
                                            // the parsed quesType, so QuestionCache's checks for
                                            // type 5 and type 4 see the view type value for
                                            // questions from this loader.
                                            commonQuestion.quesTypeID = parseIntOrZero(question.getQuesViewType());
                                            commonQuestion.viewTypeName = question
                                                    .getViewTypeName();
                                            commonQuestion.content = question.getContent();
                                            commonQuestion.analysis = question.getAnalysis();
                                            commonQuestion.quesViewType = parseIntOrZero(question.getQuesViewType());
                                            commonQuestion.splitScore = question
                                                    .getSplitScore();
                                            commonQuestion.score = question.getScore();
                                            List<QuestionOption> options = new ArrayList<QuestionOption>();
                                            for (int k = 0; k < question.getOptions()
                                                    .size(); k++) {
                                                QuestionOption2 option = (QuestionOption2) question.getOptions()
                                                        .get(k);
                                                QuestionOption op = new QuestionOption();
                                                // questionID and sequence were read with optInt in
                                                // parseQuestions, so a missing key arrives here as
                                                // 0.
                                                op.questionID = option.getQuestionId();
                                                op.quesOption = option.getQuesOption();
                                                op.sequence = option.getSequence();
                                                op.quesValue = option.getQuesValue();
                                                options.add(op);
                                            }
                                            commonQuestion.questionOptionList = options;
                                            list.add(commonQuestion);
                                        }
                                        // Overwrites whatever list an earlier loader stored under
                                        // the same key. QuestionCache.rebuild and findQuestion
                                        // parse this string as JSON, so the full converted list
                                        // must be stored before either is called.
                                        AppPreferences.getInstance().saveString(
                                                QuestionCacheKeys.cacheKey,
                                                (CommonUtils.toDebugString(list)));

                                        // The scene is posted only after the cache write, so a
                                        // subscriber that reads the cache sees this scene's
                                        // questions.
                                        EventBusHelper.post(examScene, "evebt_bug_tag_suitangce");

                                    } else {
                                        handler.sendEmptyMessage(12);
                                    }
                                } catch (JSONException e) {
                                    // Also reached when a questionsList element is not an object,
                                    // since getJSONObject inside parseQuestions throws
                                    // JSONException.
                                    handler.sendEmptyMessage(12);
                                    e.printStackTrace();
                                }
                            }
                        });
                        thread.start();
                    }

                    @Override
                    public void onError() {
                        // A network failure reports the same 12 as a bad reply, so the handler
                        // cannot tell them apart.
                        handler.sendEmptyMessage(12);
                    }
                });
    }


    /**
     * Integer.parseInt throws NumberFormatException on null, on "" and on values outside the int
     * range. So "42" gives 42, while "3000000000" and "abc" both give 0.
     */
    private static int parseIntOrZero(String value) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Builds one HomeworkQuestion per element of data, each with its own options, and returns them
     * in their natural sort order; a null array yields an empty list.
     */
    private List<HomeworkQuestion> parseQuestions(JSONArray data)
            throws JSONException {
        int len = data == null ? 0 : data.length();
        List<HomeworkQuestion> questions = new ArrayList<HomeworkQuestion>();
        for (int i = 0; i < len; i++) {
            HomeworkQuestion question = new HomeworkQuestion();
            // getJSONObject throws if an element is not an object, which aborts the whole parse
            // and reaches the caller's catch.
            JSONObject obj = data.getJSONObject(i);
            question.setQuestionId(obj.optString("questionID"));
            question.setParentId(obj.optString("parentID"));
            question.setQuesType(obj.optInt("quesType"));
            question.setQuesViewType(obj.optString("quesViewType"));
            question.setContent(obj.optString("content"));
            question.setAnswer(obj.optString("rightAnswer"));
            question.setAnalysis(obj.optString("analysis"));
            question.setQuesCount(obj.optString("quesCount"));
            question.setQuesRight(obj.optString("quesRight"));
            question.setViewTypeName(obj.optString("viewTypeName"));
            try {
                question.setLimitMinute(obj.optString("limitMinute"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // optString returns "" for a missing key and Float.valueOf("") throws, so score is
                // left unset. Because both setters share one try, a bad score also skips
                // splitScore.
                question.setScore(Float.valueOf(obj.optString("score")));
                question.setSplitScore(Float.valueOf(obj.optString("splitScore")));
            } catch (Exception e) {
                e.printStackTrace();
            }
            List<QuestionOption2> options = new ArrayList<QuestionOption2>();
            // Options come from each question's own optionList; a missing list gives the question
            // an empty option list.
            JSONArray optionData = obj.optJSONArray("optionList");
            int optionLen = optionData == null ? 0 : optionData.length();
            for (int j = 0; j < optionLen; j++) {
                QuestionOption2 option = new QuestionOption2();
                JSONObject optionObj = optionData.optJSONObject(j);
                option.setQuestionId(optionObj.optInt("questionID"));
                option.setQuesOption(optionObj.optString("quesOption"));
                option.setSequence(optionObj.optInt("sequence"));
                option.setQuesValue(optionObj.optString("quesValue"));
                options.add(option);
            }
            question.setOptions(options);
            questions.add(question);
        }
        // Order comes from HomeworkQuestion's compareTo, so the reply's own order is not kept.
        Collections.sort(questions);
        return questions;
    }
}
