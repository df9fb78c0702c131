/*
 * Fetches a lesson test scene by its ID over HTTP, parses the reply on a background thread into a
 * LessonTestScene with its questions and options, and posts it through EventBusHelper under a
 * fixed tag. loadLessonTest starts the request. Its success callback hands the raw string to a new
 * thread, which fills the scene and calls parseQuestions for the nested list. A failed request
 * only dismisses the loading dialog and shows a toast, and nothing is posted.
 */
package com.obdera.yucaischoolphone.golessons.util;

import android.content.Context;
import android.widget.Toast;

import com.obdera.frame.extra.LoadingDialog;
import com.obdera.yucaischoolphone.exam.api.ExamRequestBuilder;
import com.obdera.yucaischoolphone.golessons.entity.LessonTestScene;
import com.obdera.yucaischoolphone.golessons.entity.Option;
import com.obdera.yucaischoolphone.golessons.entity.Question;
import com.obdera.yucaischoolphone.phone.util.EventBusHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LessonTestLoader {
    public void loadLessonTest(Context context, String sceneTeachID) {
        ExamRequestBuilder builder = new ExamRequestBuilder(context);
        HttpHelper.get(builder.getSceneTeachDetail(sceneTeachID), new HttpHelper.ResponseCallback() {
            @Override
            public void onSuccess(final String response) {
                // Parsing runs on a thread of its own, so the event is posted from that thread,
                // not from the callback's.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String code = jsonObject.optString("code");
                            String msg = jsonObject.optString("msg");
                            // Code and msg are copied for every reply, and the scene is posted
                            // whether or not code is "1", so subscribers must check the code to
                            // tell a filled scene from a failed one.
                            LessonTestScene lessonTestScene = new LessonTestScene();
                            lessonTestScene.setCode(code);
                            lessonTestScene.setMsg(msg);
                            if ("1".equals(code)) {
                                lessonTestScene.setCourseID(jsonObject.optString("courseID"));
                                lessonTestScene.setCwID(jsonObject.optString("cwID"));
                                lessonTestScene.setSceneTeachID(jsonObject.optString("sceneTeachID"));
                                lessonTestScene.setSceneTeachName(jsonObject.optString("sceneTeachName"));
                                lessonTestScene.setSceneTeachTime(jsonObject.optString("sceneTeachTime"));
                                lessonTestScene.setScenTeacheDesc(jsonObject.optString("scenTeacheDesc"));
                                lessonTestScene.setShowAnswer(jsonObject.optString("showAnswer"));
                                // Type and classIDs are fixed values here, not read from the
                                // reply.
                                lessonTestScene.setType("2");
                                lessonTestScene.setClassIDs("");
                                JSONArray questionList = jsonObject.optJSONArray("questionsList");
                                lessonTestScene.setQuestionList(parseQuestions(questionList));
                            }
                            EventBusHelper.post(lessonTestScene, "evebt_bug_tag_suitangce");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                ).start();

            }

            @Override
            public void onError() {
                LoadingDialog.dismiss(context);
                Toast.makeText(context, "加载失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * A null array gives an empty list. The opt getters return an empty string for a missing
     * string key and 0 for a missing int key.
     */
    private List<Question> parseQuestions(JSONArray questionsJson) throws JSONException {
        int questionResultSize = questionsJson == null ? 0 : questionsJson.length();
        List<Question> questionList = new ArrayList<>();
        for (int q = 0; q < questionResultSize; q++) {
            Question question = new Question();

            // getJSONObject throws for an entry that is not an object, which aborts the whole list
            // rather than skipping one question.
            JSONObject job = questionsJson.getJSONObject(q);
            question.setQuestionID(job.optString("questionID"));
            question.setParentID(job.optString("parentID"));
            question.setQuesTypeID(job.optInt("quesType"));
            question.setQuesViewType(job.optString("quesViewType"));
            question.setContent(job.optString("content"));
            question.setAnswer(job.optString("rightAnswer"));
            question.setAnalysis(job.optString("analysis"));
            question.setQuesCount(job.optString("quesCount"));
            question.setQuesRight(job.optString("quesRight"));
            question.setViewTypeName(job.optString("viewTypeName"));
            try{
                question.setLimitMinute(job.optString("limitMinute"));
            }catch (Exception e){
                e.printStackTrace();
            }

            // Float.valueOf throws on an empty or non-numeric string. Score is set before
            // splitScore, so a bad splitScore alone still leaves score filled, while a bad score
            // leaves both unset.
            try {
                question.setScore(Float.valueOf(job.optString("score")));
                question.setSplitScore(Float.valueOf(job.optString("splitScore")));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // options
            List<Option> options = new ArrayList<>();
            JSONArray optionResultList = job.optJSONArray("optionList");
            int optionResultSize = optionResultList == null ? 0 : optionResultList.length();
            for (int o = 0; o < optionResultSize; o++) {
                Option option = new Option();

                JSONObject jsonOptionResult = optionResultList.optJSONObject(o);

                // The option id is read from the option entry's own "questionID" key, and sequence
                // is 0 when that key is absent.
                option.setId(jsonOptionResult.optInt("questionID"));
                option.setOption(jsonOptionResult.optString("quesOption"));
                option.setSequence(jsonOptionResult.optInt("sequence"));
                option.setValue(jsonOptionResult.optString("quesValue"));

                options.add(option);
            }
            question.setOptions(options);
            questionList.add(question);
        }
        return questionList;
    }
}
