/*
 * Turns a finished set of answers, keyed by question ID, into QuestionResult lists and posts them
 * with Volley to the exam, homework, in-class test and point test endpoints. Each public entry
 * point follows the same path: it collects results, converts them to RecordResult or
 * RecordQuestion lists, uploads wrong answers through HomeworkRequestBuilder, and then either asks
 * TokenManager for a token or goes straight to the request. Response handlers write per-question
 * rows through QuestionStore and RecordDao, and report the outcome as "ACTION_SUBMIT_SUCCESS"
 * broadcasts with a boolean "result" extra. The shared state it reads is the current user from
 * PageExtra, signing keys from AppPreferences and BaseConfig, and the static
 * DoQuestionActivity.prepareID, which it clears.
 */
package com.obdera.yucaischoolphone.exam.api;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.obdera.baseui.activity.BaseApplication;
import com.obdera.frame.crypto.SignUtils;
import com.obdera.frame.extra.BaseConfig;
import com.obdera.frame.log.LogUtil;
import com.obdera.frame.util.AppUtil2;
import com.obdera.frame.util.DateUtils;
import com.obdera.frame.util.NetworkUtils;
import com.obdera.frame.util.StringUtils;
import com.obdera.yucaischoolphone.phone.util.ToastUtil;
import com.obdera.yucaischoolphone.course.player.pointtest.PointTestInfo;
import com.obdera.yucaischoolphone.exam.dao.ExamQueries;
import com.obdera.yucaischoolphone.exam.dao.PaperStore;
import com.obdera.yucaischoolphone.exam.dao.QuestionStore;
import com.obdera.yucaischoolphone.exam.db.ExamDbManager;
import com.obdera.yucaischoolphone.exam.entity.ErrorQuestion;
import com.obdera.yucaischoolphone.exam.entity.Paper;
import com.obdera.yucaischoolphone.exam.entity.RecordQuestion;
import com.obdera.yucaischoolphone.exam.entity.RecordResult;
import com.obdera.yucaischoolphone.exam.newexam.data.entity.ExamResultBean;
import com.obdera.yucaischoolphone.exam.newexam.data.entity.UserAnswer;
import com.obdera.yucaischoolphone.exam.newexam.ui.DoQuestionActivity;
import com.obdera.yucaischoolphone.exam.newexam.util.QuestionTypeUtil;
import com.obdera.yucaischoolphone.exam.request.ScoreSubmitter;
import com.obdera.yucaischoolphone.golessons.util2.ActionCacheUtil;
import com.obdera.yucaischoolphone.homework.entity.Homework;
import com.obdera.yucaischoolphone.homework.entity.HomeworkQuestion;
import com.obdera.yucaischoolphone.homework.entity.QuestionResult;
import com.obdera.yucaischoolphone.homework.entity.TaskQuestion;
import com.obdera.yucaischoolphone.homework.util.HomeworkRequestBuilder;
import com.obdera.yucaischoolphone.net.CommonUtils;
import com.obdera.yucaischoolphone.net.Logger2;
import com.obdera.yucaischoolphone.phone.cache.AppPreferences;
import com.obdera.yucaischoolphone.phone.entity.PageExtra;
import com.obdera.yucaischoolphone.phone.login.TokenManager;
import com.obdera.yucaischoolphone.phone.ui.ModelApplication;
import com.obdera.yucaischoolphone.record.entity.RecordBean;
import com.obdera.yucaischoolphone.record.dao.RecordDao;
import com.obdera.yucaischoolphone.websocket.WebSocketHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static methods and no fields, so every call works from its arguments and the app-wide
 * singletons. Callers learn the outcome only from the broadcasts at the end of the class, never
 * from a return value.
 */
public class SubmitExamUtil {
    /**
     * The homework path grades answers against the questions passed in, not against local storage.
     * It uploads wrong answers at once, before any token exists, and sends the answer record only
     * after TokenManager reports success.
     */
    public static void uploadHomeworkExamResult(Context context, HashMap<String, HomeworkQuestion> questionMap,
                                                HashMap<String, UserAnswer> userAnswerMap,
                                                TaskQuestion taskQuestion,
                                                Homework homework, ExamResultBean examResult) {
        // Both lists are built before the token request and are final, so the anonymous callback
        // can capture them. They hold the same results whichever way the callback goes.
        final ArrayList<QuestionResult> results = collectQuestionResults(questionMap, userAnswerMap);
        final ArrayList<RecordResult> recordResults = toRecordResults(results);
        // The error upload is not tied to the token outcome: it is queued even when onFail later
        // broadcasts a failure.
        uploadErrorQuestions(context, results, homework.getCwId(), "2");

        final TokenManager tokenManager = new TokenManager();
        tokenManager.setCallback(new TokenManager.TokenCallback() {
            @Override
            public void onSuccess() {
                LogUtil.i("uploadHomeworkExamResult", "tokenRequest callBackSuccess...");
                // The answer JSON is built inside the callback, so it is created only when a token
                // is obtained.
                String answerJson = buildHomeworkAnswers(results);
                uploadHomeworkRecord(context, answerJson, recordResults, taskQuestion, homework, examResult);
            }

            @Override
            public void onFail() {
                // On a token failure nothing is posted for this homework beyond the error upload
                // already queued; listeners just receive result=false.
                LogUtil.i(SubmitExamUtil.class.getSimpleName() + ".uploadHomeworkExamResult", "CallBackFail");
                broadcastSubmitStatus(false);
            }
        });
        // The callback must be set before this call, because requestToken is what later triggers
        // onSuccess or onFail.
        tokenManager.requestToken();
    }

    /**
     * The paper path looks each answered question up in local storage rather than taking a
     * question map. The exam score is cast to int, which truncates: 87.5 becomes 87, both in the
     * local score row and in the uploaded record.
     */
    public static void uploadPaperExam(Context context, final ArrayList<String> questions,
                                       HashMap<String, UserAnswer> userAnswerMap,
                                       Paper paper, ExamResultBean examResult, String paperName) {
        ArrayList<QuestionResult> results = collectQuestionResultsFromMap(userAnswerMap);
        ArrayList<RecordResult> recordResults = toRecordResults(results);
        ArrayList<RecordQuestion> recordQuestions = toRecordQuestions(results);
        // A paperUse of "6" tags wrong answers with location type "4". Every other value,
        // including null, gives "5", because "6".equals(null) is false.
        String type = "6".equals(paper.getPaperUse()) ? "4" : "5";
        uploadErrorQuestions(context, results, paper.getCwID(), type);

        // The local score row and per-question results are written before the upload is queued, so
        // they exist even if the request later fails.
        saveQuestionResults(paper, examResult.getSpendTimeSecond(), (int) examResult.getExamScore(),
                results);
        // Uses the older batch endpoint, which is sent as a JSON array of paper score objects.
        uploadPaperRecords(paper, examResult.getSpendTimeSecond(),
                (int) examResult.getExamScore(), questions, recordResults, recordQuestions, paperName);
    }

    /**
     * Wraps the whole paper into one JSON object: view ID, spent seconds, paper ID, CwID, plus the
     * question array from ScoreSubmitter. It is sent as a one-element list. If nothing would be
     * sent, it broadcasts success without touching the network or the submit counter.
     */
    private static void uploadPaperRecords(final Paper paper,
                                           int spendTimeSecond,
                                           int rightScore,
                                           final ArrayList<String> questions,
                                           final ArrayList<RecordResult> recordResults,
                                           ArrayList<RecordQuestion> recordQuestions,
                                           final String paperName) {
        ArrayList<JSONObject> jsonList = new ArrayList<>();

        // Stays null when a JSONException fires before buildQuestionArray returns. The check below
        // then treats the paper as having nothing to send.
        JSONArray jsonArray = null;
        JSONObject obj;
        try {
            obj = new JSONObject();
            obj.put("paperViewID", paper.getPaperViewID());
            obj.put("spendTime", spendTimeSecond);
            obj.put("paperID", paper.getPaperID());
            obj.put("CwID", paper.getCwID());
            jsonArray = ScoreSubmitter.buildQuestionArray(recordQuestions);
            obj.put("question", jsonArray);
            jsonList.add(obj);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // An empty question array reports success, so a paper with no answered questions finishes
        // without a request.
        if (jsonArray == null || jsonArray.length() == 0) {
            broadcastSubmitStatus(true);
        } else {
            submitPaperScore(jsonList, recordResults, rightScore, paper,
                    spendTimeSecond, paperName, questions);

            // The counter is bumped as soon as the request is queued, not when the server answers,
            // so it counts attempts. The string is built left to right: with 2 stored submits, 2 +
            // 1 = 3 and then + "" gives "3".
            int submitTimes = PaperStore.getPaperSubmitTimes(paper.getPaperID());
            PaperStore.updatePaperSubmitTimes(paper.getPaperID(), submitTimes + 1 + "");
        }
    }

    /**
     * Same inputs and grading as uploadPaperExam, but it posts flat form parameters to the newer
     * endpoint. Wrong answers are always tagged "5" here, whatever paperUse is. The request is
     * only queued at this point, so the local save below runs without waiting for the server.
     */
    public static void uploadPaperExamQuestions(Context context, final ArrayList<String> questions,
                                                HashMap<String, UserAnswer> userAnswerMap,
                                                Paper paper, ExamResultBean examResult, String paperName) {
        ArrayList<QuestionResult> results = collectQuestionResultsFromMap(userAnswerMap);
        ArrayList<RecordResult> recordResults = toRecordResults(results);
        ArrayList<RecordQuestion> recordQuestions = toRecordQuestions(results);

        postPaperQuestions(paper, examResult.getSpendTimeSecond(), (int) examResult.getExamScore(),
                questions, recordResults, recordQuestions, paperName);
        uploadErrorQuestions(context, results, paper.getCwID(), "5");
        saveQuestionResults(paper, examResult.getSpendTimeSecond(),
                (int) examResult.getExamScore(),
                results);
    }

    /**
     * Builds the form fields for the newer paper endpoint. Each supported question becomes one
     * JSON object in "quesInfos", and every question gets the same share of the spent time.
     */
    private static void postPaperQuestions(final Paper paper,
                                           int spendTimeSecond,
                                           int rightScore,
                                           final ArrayList<String> questions,
                                           final ArrayList<RecordResult> recordResults,
                                           ArrayList<RecordQuestion> recordQuestions,
                                           final String paperName) {
        HashMap<String, String> params = new HashMap<>();
        params.put("paperID", paper.getPaperID());
        params.put("spendTime", spendTimeSecond + "");
        params.put("paperID", paper.getPaperID());
        params.put("cwID", paper.getCwID());
        params.put("examStartTime", paper.getStartTime());
        // Integer division spreads the total time evenly: 125 seconds over 4 questions gives 31
        // each. The divisor counts every record question, including types filtered out below. An
        // empty list yields 0 and avoids dividing by zero.
        int questionsSpendTime = recordQuestions.isEmpty() ? 0 : spendTimeSecond / recordQuestions.size();
        JSONArray quesInfos = new JSONArray();
        try {
            for (RecordQuestion question : recordQuestions) {
                // quesType is held as a string here and parsed back to an int. A non-numeric value
                // throws NumberFormatException; the catch below swallows it, and the array keeps
                // only the entries added before it.
                if (QuestionTypeUtil.isSupportedQuestionType(Integer.valueOf(question.getQuesType()))) {
                    JSONObject object = new JSONObject();
                    object.put("questionID", question.getQuestionID());
                    object.put("userAnswer", question.getUserAnswer());
                    object.put("score", question.getScore());
                    object.put("splitScore", question.getSplitScore());
                    object.put("parentID", question.getParentID());
                    object.put("quesType", question.getQuesType());
                    object.put("quesViewType", question.getQuesViewType());
                    object.put("rightAnswer", question.getRightAnswer());
                    // Every entry carries the same averaged time as a string, not a measured time
                    // per question.
                    object.put("quesTime", questionsSpendTime + "");
                    quesInfos.put(object);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The array is serialized into the map before the length check, so the map always has this
        // key even when nothing is sent.
        params.put("quesInfos", quesInfos.toString());

        // When no question has a supported type, success is broadcast and no request or counter
        // update happens.
        if (quesInfos.length() == 0) {
            broadcastSubmitStatus(true);
        } else {
            // The map is handed over as is; the request's getParams adds the user, time, version
            // and signature fields to this same map at send time.
            submitPaperScoreNew(params, recordResults, rightScore, paper, spendTimeSecond, paperName, questions);

            // As on the older path, the submit counter counts queued attempts, not confirmed ones.
            int submitTimes = PaperStore.getPaperSubmitTimes(paper.getPaperID());
            PaperStore.updatePaperSubmitTimes(paper.getPaperID(), submitTimes + 1 + "");
        }
    }

    /**
     * Writes one paper score row and one member result row per answered question inside a single
     * transaction. Each result is stamped with the ID returned by the score insert, which links
     * them together.
     */
    private static void saveQuestionResults(Paper paper,
                                            int spendTimeSecond,
                                            int rightScore,
                                            ArrayList<QuestionResult> results) {
        // The paper total is read from the local exam tables. A paper ID that is not numeric
        // throws NumberFormatException here, before the transaction begins.
        int paperTotalScore = ExamQueries.getPaperTotalScore(Integer.parseInt(paper.getPaperID()));
        ExamDbManager.getInstance().beginTransaction();
        // The returned ID is the link written into every result below, so this insert must come
        // before the loop.
        int paperScoreID = ExamQueries.insertPaperScore(paper.getSiteCourseID(),
                paperTotalScore,
                paper.getPaperViewID(), PageExtra.getUid(),
                rightScore,
                spendTimeSecond,
                paper.getCwID(),
                paper.getPaperID());
        QuestionResult questionResult;
        for (int i = 0; i < results.size(); i++) {
            questionResult = results.get(i);
            // The results come from the caller's list and are changed in place, so the caller's
            // QuestionResult objects keep this score ID afterwards.
            questionResult.setPaperScoreId(paperScoreID);
            ExamQueries.insertMemberResult(questionResult);
        }
        ExamDbManager.getInstance().setTransactionSuccessful();
        ExamDbManager.getInstance().endTransaction();

    }

    /**
     * 上传JPushExam交卷结果
     */
    public static void uploadJpushExam(Context context,
                                       HashMap<String, HomeworkQuestion> questionMap,
                                       HashMap<String, UserAnswer> userAnswerMap,
                                       ExamResultBean examResult, String examID,
                                       final String questionViewID,
                                       final String cwId, final String ltId) {
        // The exam ID is used as the paper ID of the in-class test submission. Results are built
        // before the token request so that both callbacks can send the same data.
        final String paperId = examID;
        final ArrayList<QuestionResult> questionResults = collectQuestionResults(questionMap, userAnswerMap);
        final ArrayList<RecordResult> recordResults = toRecordResults(questionResults);

        // Unlike the homework and point test paths, a token failure does not stop this submission.
        // Only a successful token also records the local submit action.
        final TokenManager tokenManager = new TokenManager();
        tokenManager.setCallback(new TokenManager.TokenCallback() {
            @Override
            public void onSuccess() {
                LogUtil.d(">] 随堂考", " uploadJpushExamResult-setTokenCallBack-CallBackSuccess");
                if (questionResults != null) {
                    LogUtil.d(">] 随堂考 提交做题量", "size=" + questionResults.size());
                } else {
                    LogUtil.d(">] 随堂考 提交做题量", "size=" + 0);
                }
                // Returns null when no answer has a supported type; submitJPushAnswers then
                // broadcasts success without a request.
                String answerJson = buildAnswersJson(questionResults, examResult.getSpendTimeSecond());
                submitJPushAnswers(context, answerJson, recordResults, paperId, questionViewID, ltId);
                // Wrong answers are uploaded after the answer request is queued and are tagged
                // "3".
                uploadErrorQuestions(context, questionResults, cwId, "3");
                // TextUtils.isEmpty treats both null and "" as empty. An empty ltId stores the
                // action without a task ID; otherwise ltId is saved with it.
                if (TextUtils.isEmpty(ltId)) { //随堂测试 学生交卷动作
                    LogUtil.d("cs>]", "记录该随堂测活动学生本地进行了交卷 4");
                    // The action is cached as soon as the request is queued, not when the server
                    // confirms the submission.
                    ActionCacheUtil.saveAction(PageExtra.getCurrentLessonPrepareID(), questionViewID, PageExtra.getUid());
                } else {
                    LogUtil.d("cs>]", "记录该随堂测活动学生本地进行了交卷 if 5");
                    ActionCacheUtil.saveAction(PageExtra.getCurrentLessonPrepareID(), questionViewID, PageExtra.getUid(), ltId);
                }
            }

            // A failed token still posts the answers and error questions. The outcome is broadcast
            // once that request has answered.
            @Override
            public void onFail() {
                LogUtil.d(">] 随堂考", "uploadJpushExamResult-setTokenCallBack-CallBackSuccess");
                // Same two steps as onSuccess, without the action cache.
                String answerJson = buildAnswersJson(questionResults, examResult.getSpendTimeSecond());
                submitJPushAnswers(context, answerJson, recordResults, paperId, questionViewID, ltId);
                uploadErrorQuestions(context, questionResults, cwId, "3");
            }
        });
        tokenManager.requestToken();
    }

    /**
     * Posts the homework answers to a fixed path under the "examapi" base. If the server accepts
     * them, it saves a local history record and one row per answered question under the returned
     * workCurveID.
     */
    private static void uploadHomeworkRecord(final Context context, final String answerJson,
                                             final ArrayList<RecordResult> recordResults,
                                             TaskQuestion taskQuestion,
                                             Homework homework,
                                             ExamResultBean examResult) {
        // No answers to send counts as a successful submission, and nothing is posted.
        if (StringUtils.isEmpty(answerJson)) {
            broadcastSubmitStatus(true);
            return;
        }

        // Without a network the method broadcasts a failure and returns.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            broadcastSubmitStatus(false);
            return;
        }

        // Captured once and final, so the signed time, the "time" field and the local record's
        // create time are all the same value.
        final String time = DateUtils.format(new Date());
        String url = BaseConfig.getInstance().getConfig().getProperty("examapi")
                + "/mobile/qzexam/homework/version23/saveHomeWorkQuestion.shtm";
        StringRequest homeworkRequest =
                new StringRequest(Request.Method.POST, url,
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                LogUtil.i("uploadHomeworkExamRecord", response);
                                try {
                                    JSONObject object = new JSONObject(response);
                                    int code = object.optInt("code");
                                    // optInt returns 0 when "code" is missing or not a number, so
                                    // such a response takes the failure branch.
                                    if (code == 1) {
                                        String workCurveId = object.optString("workCurveID");
                                        String workCurveName = object.optString("workCurveName");
                                        // When the server returns per-question verdicts,
                                        // saveAnswerRecords stores them and sends the success
                                        // broadcast with a RecordBean. Otherwise a plain success
                                        // is broadcast here.
                                        if (object.has("userAnswerList")) {
                                            saveAnswerRecords(object.getJSONArray("userAnswerList"), "2", workCurveId);
                                        } else {
                                            broadcastSubmitStatus(true);
                                        }


                                        RecordBean recordBean = new RecordBean();
                                        recordBean.setRecordId(workCurveId);
                                        // The local history entry is typed "3", while the verdicts
                                        // above are stored with record type "2".
                                        recordBean.setRecordType("3");
                                        recordBean.setCreateTime(time);
                                        // The accuracy comes from the client-side result, not from
                                        // the server response.
                                        recordBean.setAccuracy(examResult.getRightRate() + "");
                                        recordBean.setTitleName(workCurveName);
                                        RecordDao.saveRecord(PageExtra.getUid(), recordBean);
                                        ArrayList<String> questionIds = new ArrayList<String>();
                                        // Each uploaded answer is saved with workCurveId as the
                                        // second argument of saveRecordResult, and empty strings
                                        // in the other ID slots.
                                        for (RecordResult result : recordResults) {
                                            QuestionStore.saveRecordResult(result, workCurveId, "", "", "");
                                            questionIds.add(result.getQuestionID());
                                        }
                                    } else {
                                        broadcastSubmitStatus(false);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    broadcastSubmitStatus(false);
                                }
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        LogUtil.i(SubmitExamUtil.class.getSimpleName()
                                + ".uploadHomeworkExamRecord", "onErrorResponse");
                        broadcastSubmitStatus(false);
                    }
                }) {
                    @Override
                    protected Map<String, String> getParams()
                            throws AuthFailureError {
                        // Volley calls getParams when it builds the request body, so the keys are
                        // read at send time, not when the request is created.
                        String privateKey = AppPreferences.getInstance().getPrivateKey();
                        String ltime = AppPreferences.getInstance().getLongTime();
                        // The signature covers, in this order: user ID, work ID, chapter ID, the
                        // literal "1", the app version, the shared time, a configured key and the
                        // stored private key. "1" and the version match the platformSource and
                        // version fields sent below.
                        String paramPkey = SignUtils.sign(PageExtra.getUid() + homework.getWorkId()
                                + taskQuestion.getChapterId() + "1" + AppUtil2.getVersionName(context) + time
                                + BaseConfig.getInstance().getConfig()
                                .getProperty("PERSONAL_KEY3") + privateKey);
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("pkey", paramPkey);
                        params.put("time", time);
                        params.put("platformSource", "1");
                        params.put("version", AppUtil2.getVersionName(context));
                        params.put("userID", PageExtra.getUid());
                        params.put("courseID", taskQuestion.getCourseId());
                        params.put("cwID", homework.getCwId());
                        params.put("siteCourseID", taskQuestion.getSiteCourseId());
                        params.put("chapterID", taskQuestion.getChapterId());
                        params.put("chapterName", taskQuestion.getChapterName());
                        params.put("cacheKey", taskQuestion.getCacheKey());
                        params.put("spendTime", examResult.getSpendTimeSecond() + "");
                        params.put("ltime", ltime);
                        params.put("workID", homework.getWorkId() + "");
                        params.put("quesInfos", answerJson);
                        // A new random long is made each time getParams runs. It is not part of
                        // the signature.
                        params.put("random", String.valueOf(new Random().nextLong()));
                        return params;
                    }
                };

        // Queued on the app-wide request queue; Volley delivers onResponse and onErrorResponse on
        // the main thread.
        BaseApplication.getRequestQueue().add(homeworkRequest);
    }

    /**
     * Keeps only supported question types and wraps them as {"answers":[...]}. With no supported
     * question the result is still a JSON object with an empty array, not null.
     */
    private static String buildHomeworkAnswers(ArrayList<QuestionResult> results) {
        JSONObject object = new JSONObject();
        JSONArray quesInfos = new JSONArray();
        try {
            for (QuestionResult result : results) {
                // For example, two results where only the first type is supported give one entry
                // carrying the questionID, both answers, the user score as "score", the split
                // score and the type.
                if (QuestionTypeUtil.isSupportedQuestionType(result.getQuesType())) {
                    JSONObject quesInfo = new JSONObject();
                    quesInfo.put("questionID", result.getQuestionId());
                    quesInfo.put("userAnswer", result.getUserAnswer());
                    quesInfo.put("rightAnswer", result.getRightAnswer());
                    quesInfo.put("score", result.getUserScore());
                    quesInfo.put("splitScore", result.getSplitScore());
                    quesInfo.put("quesType", result.getQuesType());
                    quesInfos.put(quesInfo);
                }
            }
            object.put("answers", quesInfos);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return object.toString();
    }

    /**
     * Builds the in-class test answer payload: question ID, user answer, and the right answer
     * under the key "answer". It also adds a create time and the spent seconds. Returns null when
     * no answer has a supported type, which callers read as "nothing to submit".
     */
    private static String buildAnswersJson(ArrayList<QuestionResult> results, int spendTimeSecond) {
        JSONObject object = new JSONObject();
        JSONArray answers = new JSONArray();
        try {
            for (QuestionResult result : results) {
                if (QuestionTypeUtil.isSupportedQuestionType(result.getQuesType())) {
                    JSONObject answer = new JSONObject();
                    answer.put("questionID", result.getQuestionId());
                    answer.put("userAnswer", result.getUserAnswer());
                    answer.put("answer", result.getRightAnswer());
                    answers.put(answer);
                }
            }
            // This early return skips the time fields, so an empty result never produces a partial
            // object.
            if (answers.length() == 0) {
                return null;
            }
            object.put("answers", answers);
            object.put("createTime", DateUtils.format(new Date()));
            object.put("spendTime", spendTimeSecond);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // If a put throws part way, the catch keeps the object as built so far, and this returns
        // it.
        return object.toString();
    }

    /**
     * Turns each non-null answer into a QuestionResult, using the question map to grade it.
     * Entries iterate in HashMap order, so the output order is unspecified.
     */
    private static ArrayList<QuestionResult> collectQuestionResults(
            HashMap<String, HomeworkQuestion> questionMap,
            HashMap<String, UserAnswer> userAnswerMap) {
        ArrayList<QuestionResult> results = new ArrayList<>();
        for (Map.Entry<String, UserAnswer> entry : userAnswerMap.entrySet()) {
            String key = entry.getKey();
            UserAnswer userAnswer = entry.getValue();
            // Null answers are skipped silently. Answers whose ID has no matching question are
            // logged and skipped too, so they are never submitted.
            if (userAnswer != null) {
                HomeworkQuestion question = questionMap.get(key);
                if (question == null) {
                    LogUtil.i("SubmitExamUtil.getAllQuesResult",
                            "question is null..., quesId = " + key);
                    continue;
                }
                QuestionResult result;
                // Answers flagged isZhuGuanQues are not graded here: they get result 2 and keep
                // the score stored on the answer. Because uploadErrorQuestions only picks result
                // 0, they are never sent as wrong answers.
                if (userAnswer.isZhuGuanQues()) {
                    result = new QuestionResult();
                    result.setResult(2);
                    result.setUserScore(userAnswer.getUserScore() + "");
                } else {
                    // Any other answer is graded by ExamQueries against the question object, which
                    // yields the result, scores and right answer used by the builders.
                    result = ExamQueries.buildUserResult(userAnswer.getUserAnswer(), question);
                }
                result.setParentId(question.getParentId());
                result.setQuesViewType(question.getQuesViewType());
                // The map key, not a field of the question, becomes the question ID.
                result.setQuestionId(key);
                result.setUserAnswer(userAnswer.getUserAnswer());
                if (question != null) {
                    result.setParentId(question.getParentId());
                    result.setQuesViewType(question.getQuesViewType());
                    result.setSplitScore(question.getSplitScore());
                    // The last write wins: quesViewType ends up as getViewTypeName(), replacing
                    // the value set just before from getQuesViewType().
                    result.setQuesViewType(question.getViewTypeName());
                    result.setQuesType(question.getQuesType());
                }
                results.add(result);
            }
        }
        return results;
    }

    /**
     * Same conversion as collectQuestionResults, but each question is loaded from local storage by
     * its ID. A question that is not found does not cause a skip: the result is still added with
     * only its ID and answer.
     */
    private static ArrayList<QuestionResult> collectQuestionResultsFromMap(HashMap<String, UserAnswer> userAnswerMap) {
        ArrayList<QuestionResult> results = new ArrayList<>();
        for (Map.Entry<String, UserAnswer> entry : userAnswerMap.entrySet()) {
            String key = entry.getKey();
            UserAnswer userAnswer = entry.getValue();
            if (userAnswer != null) {
                // One storage lookup per answered question.
                HomeworkQuestion question = ExamQueries.loadQuestion(key);
                QuestionResult result;
                if (userAnswer.isZhuGuanQues()) {
                    result = new QuestionResult();
                    result.setResult(2);
                    result.setUserScore(userAnswer.getUserScore() + "");
                    if (question != null) {
                        result.setParentId(question.getParentId());
                        result.setQuesViewType(question.getQuesViewType());
                    }
                } else {
                    // Graded from the question ID alone, so the stored question and its key must
                    // agree for the verdict to be right.
                    result = ExamQueries.buildResult(key, userAnswer.getUserAnswer());
                }
                result.setQuestionId(key);
                result.setUserAnswer(userAnswer.getUserAnswer());
                // A null question leaves the split score, view type and question type at the
                // QuestionResult defaults.
                if (question != null) {
                    result.setParentId(question.getParentId());
                    result.setQuesViewType(question.getQuesViewType());
                    result.setSplitScore(question.getSplitScore());
                    result.setQuesViewType(question.getViewTypeName());
                    result.setQuesType(question.getQuesType());
                }
                results.add(result);
            }
        }
        return results;
    }

    /**
     * One RecordResult per QuestionResult, in the same order, carrying only the ID, the answer,
     * the user score and the current user ID.
     */
    private static ArrayList<RecordResult> toRecordResults(ArrayList<QuestionResult> results) {
        ArrayList<RecordResult> recordResults = new ArrayList<>();
        for (QuestionResult result : results) {
            RecordResult recordResult = new RecordResult();
            recordResult.setQuestionID(result.getQuestionId());
            recordResult.setUserAnswer(result.getUserAnswer());
            recordResult.setUserScore(result.getUserScore());
            recordResult.setUserID(PageExtra.getUid());
            recordResults.add(recordResult);
        }
        return recordResults;
    }

    /**
     * Collects the answers graded 0 and sends them as wrong answers for the given courseware ID.
     * The type string is stored as each item's location description.
     */
    private static void uploadErrorQuestions(Context context, ArrayList<QuestionResult> results,
                                             String cwId, String type) {
        // Logs the whole result list as JSON before filtering, so this log grows with the number
        // of answers.
        LogUtil.d(">] 随堂考 上传错题数据1 uploadAllErrorQues() 错题1", JSON.toJSONString(results));
        ArrayList<ErrorQuestion> errorQuestions = new ArrayList<>();
        for (int i = 0; i < results.size(); i++) {
            QuestionResult result = results.get(i);
            // Only answer result 0 counts as an error; 1, 2 and any other value are left out.
            // submitErrorQuestions is still called when the list ends up empty.
            if (results.get(i).getResult() == 0) {
                // For example, results graded 0, 1 and 2 produce exactly one ErrorQuestion, for
                // the first.
                ErrorQuestion errorQuestion = new ErrorQuestion();
                errorQuestion.setQuestionID(result.getQuestionId());
                errorQuestion.setUserAnswer(result.getUserAnswer());
                errorQuestion.setLocationDesc(type);
                errorQuestions.add(errorQuestion);
            }
        }
        LogUtil.d(">] 随堂考 上传错题数据2 for后 uploadAllErrorQues() ", JSON.toJSONString(errorQuestions));
        // A new builder is made from the caller's context on every call.
        HomeworkRequestBuilder builder = new HomeworkRequestBuilder(context);
        builder.submitErrorQuestions(errorQuestions, cwId);
    }

    /**
     * Copies every result into the string-typed record form used by the batch paper upload.
     * Numeric fields become strings by concatenation, so a score of 5 becomes "5".
     */
    private static ArrayList<RecordQuestion> toRecordQuestions(ArrayList<QuestionResult> results) {
        ArrayList<RecordQuestion> recordQuestions = new ArrayList<>();
        for (int i = 0; i < results.size(); i++) {
            QuestionResult result = results.get(i);
            RecordQuestion recordQuestion = new RecordQuestion();
            recordQuestion.setParentID(result.getParentId());
            recordQuestion.setQuestionID(result.getQuestionId());
            recordQuestion.setQuesType(result.getQuesType() + "");
            recordQuestion.setQuesViewType(result.getQuesViewType());
            recordQuestion.setRightAnswer(result.getRightAnswer());
            recordQuestion.setScore(result.getScore() + "");
            recordQuestion.setSplitScore(result.getSplitScore() + "");
            recordQuestion.setUserAnswer(result.getUserAnswer());
            recordQuestions.add(recordQuestion);
        }
        return recordQuestions;
    }

    /**
     * Older paper endpoint. It sends the serialized paper score list and expects a JSON array
     * whose first object carries "code", "paperScoreID" and "paperViewID". On "1" it stores the
     * history record and per-question rows under paperScoreID.
     */
    protected static void submitPaperScore(
            final ArrayList<JSONObject> jsonArray,
            final ArrayList<RecordResult> recordResults,
            final float score,
            final Paper paper,
            final int spendTime,
            final String paperName,
            final ArrayList<String> questionIds) {
        // Used only for the local record's create time; getParams formats its own time with the
        // same pattern.
        final SimpleDateFormat formatter = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss");
        String url = BaseConfig.getInstance().getConfig().getProperty("examapi")
                + BaseConfig.getInstance().getConfig().getProperty("EXAM_QZ_PAPERSCORESUBMIT_INTERFACE");
        StringRequest request = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        LogUtil.i("submitExamRecrod", response);
                        try {
                            JSONArray array = new JSONArray(response);
                            // An empty array makes getJSONObject(0) throw JSONException, which
                            // ends in the failure broadcast below.
                            JSONObject object = array.getJSONObject(0);
                            String code = object.getString("code");
                            if ("1".equals(code)) {
                                // getString throws when either ID is missing, which also lands in
                                // the catch and broadcasts failure.
                                final String paperScoreID = object.getString("paperScoreID");
                                final String paperViewID = object.getString("paperViewID");

                                // If verdicts are present, the success broadcast comes from
                                // saveAnswerRecords with a RecordBean. Otherwise a plain success
                                // is broadcast here.
                                if (object.has("userAnswerList")) {
                                    saveAnswerRecords(object.getJSONArray("userAnswerList"), "2", paperScoreID);
                                } else {
                                    broadcastSubmitStatus(true);
                                }
                                final RecordBean recordBean = new RecordBean();
                                recordBean.setPaperViewId(paperViewID);
                                recordBean.setCreateTime(formatter.format(new Date()));
                                recordBean.setRecordId(paperScoreID);
                                recordBean.setUserScore(score + "");
                                recordBean.setSpendTime(spendTime + "");
                                recordBean.setRecordType("2");
                                // The title is the caller's prefix joined directly to the paper's
                                // view name, with no separator.
                                recordBean.setTitleName(paperName + paper.getPaperViewName());
                                // The database writes run on a new thread so they stay off the
                                // main thread where Volley delivers the response. The success
                                // broadcast above can therefore arrive before these rows exist.
                                new Thread() {
                                    @Override
                                    public void run() {
                                        ScoreSubmitter.updateSyncStatus(paperScoreID, paperViewID);
                                        RecordDao.saveRecord(PageExtra.getUid(), recordBean);
                                        List<String> submitQuestionIds = new ArrayList<String>();
                                        // Every answered question gets a row keyed by paperScoreID
                                        // in the third argument slot.
                                        for (RecordResult result : recordResults) {
                                            QuestionStore.saveRecordResult(result, "", paperScoreID, "", "");
                                            submitQuestionIds.add(result.getQuestionID());
                                        }
                                        // Questions of the paper that got no answer still get a
                                        // row, with only the user and question ID. For example,
                                        // with paper questions A, B and C and answers for A and C,
                                        // B gets an empty row. contains is a linear list scan, so
                                        // this is quadratic in the question count.
                                        if (questionIds != null) {
                                            for (String questionId : questionIds) {
                                                if (!submitQuestionIds.contains(questionId)) {
                                                    RecordResult result = new RecordResult();
                                                    result.setUserID(PageExtra.getUid());
                                                    result.setQuestionID(questionId);
                                                    QuestionStore.saveRecordResult(result, "", paperScoreID, "", "");
                                                }
                                            }
                                        }
                                    }
                                }.start();
                            } else {
                                broadcastSubmitStatus(false);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            LogUtil.i(SubmitExamUtil.class.getSimpleName() + ".submitExamRecrod", "JSONException");
                            broadcastSubmitStatus(false);
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtil.i(SubmitExamUtil.class.getSimpleName() + ".submitExamRecrod", "onErrorResponse");
                broadcastSubmitStatus(false);
            }
        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> params = new HashMap<String, String>();
                // Time is formatted at send time and used both as the "time" field and inside the
                // signature.
                String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
                String privateKey = AppPreferences.getInstance().getPrivateKey();
                String ltime = AppPreferences.getInstance().getLongTime();
                params.put("userID", PageExtra.getUid());
                params.put("time", time);
                params.put("platformSource", "1");
                params.put("ltime", ltime);
                params.put("paperScores", ScoreSubmitter.toJsonArrayString(jsonArray));
                // The signature covers the user ID, the exact serialized paperScores string, "1",
                // the time, a configured key and the private key. The string is rebuilt here, so
                // the same list must serialize to the same text as in the field above.
                String paramPkey = SignUtils.sign(PageExtra.getUid()
                        + ScoreSubmitter.toJsonArrayString(jsonArray) + "1" + time
                        + BaseConfig.getInstance().getConfig()
                        .getProperty("PERSONAL_KEY3") + privateKey);
                params.put("pkey", paramPkey);

                return params;
            }
        };
        BaseApplication.getRequestQueue().add(request);
    }

    /**
     * 提交试卷做题记录（新接口）
     */
    protected static void submitPaperScoreNew(
            final HashMap<String, String> params,
            final ArrayList<RecordResult> recordResults,
            final float score,
            final Paper paper,
            final int spendTime,
            final String paperName,
            final ArrayList<String> questionIds) {
        // Newer paper endpoint. The response is one JSON object with "code", "msg" and
        // "paperRecordID". The local record's view ID and the sync status update both use the
        // paper ID, not a server-returned view ID.
        final String paperID = paper.getPaperID();
        final SimpleDateFormat formatter = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss");
        String url = BaseConfig.getInstance().getConfig().getProperty("examapi")
                + BaseConfig.getInstance().getConfig().getProperty("EXAM_QZ_PAPERSCORESUBMIT_INTERFACE_NEW");
        StringRequest request = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        LogUtil.i("submitExamRecrod", response);

                        try {
                            JSONObject object = new JSONObject(response);
                            Logger2.logDebug(">] 考试onResponse=" + CommonUtils.toDebugString(response));
                            String code = object.getString("code");
                            // A string comparison: the code must read as "1" for success. Any
                            // other value broadcasts failure with the server's message.
                            if ("1".equals(code)) {
                                final String paperRecordID = object.getString("paperRecordID");

                                if (object.has("userAnswerList")) {
                                    Logger2.logDebug(">] 发送广播parseSubmitExamResponseAnswer");
                                    // Verdicts are stored under paperRecordID with type "2", and
                                    // their broadcast carries the RecordBean but no message.
                                    saveAnswerRecords(object.getJSONArray("userAnswerList"), "2", paperRecordID);
                                } else {
                                    Logger2.logDebug(">] 发送广播sendSumitSuccess1");
                                    broadcastSubmitStatusMsg(true, object.getString("msg"));
                                }
                                final RecordBean recordBean = new RecordBean();
                                recordBean.setPaperViewId(paperID);
                                recordBean.setCreateTime(formatter.format(new Date()));
                                recordBean.setRecordId(paperRecordID);
                                recordBean.setUserScore(score + "");
                                recordBean.setSpendTime(spendTime + "");
                                recordBean.setRecordType("2");
                                recordBean.setTitleName(paperName + paper.getPaperViewName());
                                // As in submitPaperScore, the local writes happen on a background
                                // thread, and any paper question without an answer gets an empty
                                // row.
                                new Thread() {
                                    @Override
                                    public void run() {
                                        ScoreSubmitter.updateSyncStatus(paperRecordID, paperID);
                                        RecordDao.saveRecord(PageExtra.getUid(), recordBean);
                                        List<String> submitQuestionIds = new ArrayList<String>();
                                        for (RecordResult result : recordResults) {
                                            QuestionStore.saveRecordResult(result, "", paperRecordID, "", "");
                                            submitQuestionIds.add(result.getQuestionID());
                                        }
                                        if (questionIds != null) {
                                            for (String questionId : questionIds) {
                                                if (!submitQuestionIds.contains(questionId)) {
                                                    RecordResult result = new RecordResult();
                                                    result.setUserID(PageExtra.getUid());
                                                    result.setQuestionID(questionId);
                                                    QuestionStore.saveRecordResult(result, "", paperRecordID, "", "");
                                                }
                                            }
                                        }
                                    }
                                }.start();
                            } else {
                                Logger2.logDebug(">] 发送广播sendSumitSuccess2");
                                broadcastSubmitStatusMsg(false, object.getString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            LogUtil.i(SubmitExamUtil.class.getSimpleName() + ".submitExamRecrod", "JSONException");
                            Logger2.logDebug(">] 发送广播sendSumitSuccess3");
                            broadcastSubmitStatusMsg(false, "考试解析json失败");
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtil.i(SubmitExamUtil.class.getSimpleName() + ".submitExamRecrod", "onErrorResponse");
                Logger2.logDebug(">] 发送广播sendSumitSuccess4");
                broadcastSubmitStatusMsg(false, "考试请求失败");
            }
        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                // Fields are added to the params map the caller built, so one map object holds
                // both the question payload and the signed identity fields.
                String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
                String privateKey = AppPreferences.getInstance().getPrivateKey();
                String ltime = AppPreferences.getInstance().getLongTime();
                // No Context is passed into this method, so the version name is read through
                // BaseApplication's static context.
                String version = AppUtil2.getVersionName(BaseApplication.context);
                params.put("userID", PageExtra.getUid());
                params.put("time", time);
                params.put("platformSource", "1");
                params.put("ltime", ltime);
                params.put("version", version);

                // The signed text is user ID, "1", version, time, the configured key and the
                // private key, in that order. The time and version here must equal the fields put
                // above.
                String paramPkey = SignUtils.sign(PageExtra.getUid() + "1"
                        + version + time
                        + BaseConfig.getInstance().getConfig()
                        .getProperty("PERSONAL_KEY3") + privateKey);
                params.put("pkey", paramPkey);

                return params;
            }
        };
        BaseApplication.getRequestQueue().add(request);
    }

    /**
     * 随堂考交卷接口
     */
    private static void submitJPushAnswers(final Context context,
                                           final String answersJson,
                                           final ArrayList<RecordResult> recordResults,
                                           final String examId,
                                           final String questionViewID, final String ltId) {
        // Posts in-class test answers to the "SAVE_ANSWERS" endpoint. On code 1 it stores
        // per-question rows under the returned SceneTeachUserID, forwards "messageBody" over the
        // web socket, and marks the open DoQuestionActivity as submitted.
        LogUtil.d(">] 随堂考", "上传交卷记录  saveJPushTest() recordResults=" + JSON.toJSONString(recordResults));
        // A null or empty payload, as buildAnswersJson returns when no answer has a supported
        // type, is treated as a successful submission with no request.
        if (StringUtils.isEmpty(answersJson)) {
            LogUtil.d(">] 随堂考", "上传交卷记录 saveJPushTest if1");
            broadcastSubmitStatus(true);
            return;
        }
        Map<String, String> params;
        // An empty ltId builds the in-class activity parameters; a non-empty one builds the
        // after-class task parameters, which also include ltId.
        if (TextUtils.isEmpty(ltId)) {//课上活动 随堂测做题
            LogUtil.d(">] 随堂考", "上传交卷记录 saveJPushTest 课上活动随堂测做题");
            params = new HomeworkRequestBuilder(context).buildDoQuestionParams(examId, questionViewID, answersJson);
        } else {//课下任务随堂测做题
            params = new HomeworkRequestBuilder(context).buildDailyTaskParams(examId, questionViewID, answersJson, ltId);
            LogUtil.d(">] 随堂考", "上传交卷记录 saveJPushTest 课下任务随堂测做题");
        }
        String url = BaseConfig.getInstance().getConfig().getProperty("examapi")
                + BaseConfig.getInstance().getConfig().getProperty("SAVE_ANSWERS");
        LogUtil.i(">] 随堂考", " 上传交卷记录 saveJPushTest 传递参数map=" + JSON.toJSONString(params));
        LogUtil.i(">] 随堂考", " 上传交卷记录 saveJPushTest url  " + url);

        // A final copy so the anonymous request class can return it from getParams.
        final Map<String, String> requestParams = params;
        StringRequest request =
                new StringRequest(Request.Method.POST, url,
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                // For the in-class case the static prepareID is cleared on any
                                // server reply, before the body is parsed. The success branch
                                // below clears it for both cases.
                                if (TextUtils.isEmpty(ltId)) {
                                    DoQuestionActivity.prepareID = null;
                                }
                                LogUtil.i(">] 随堂考", " 上传交卷记录 请求回调成功 saveJPushTest rul=" + url);
                                LogUtil.i(">] 随堂考", "上传交卷记录 请求回调成功 saveJPushTest response=" + response);
                                String msg = null;
                                try {
                                    JSONObject object = new JSONObject(response);
                                    msg = object.optString("msg");
                                    int code = object.optInt("code");

                                    // optInt gives 0 for a missing code, which takes the else
                                    // branch, shows the message, and reaches the failure
                                    // broadcast.
                                    if (code == 1) {
                                        DoQuestionActivity.prepareID = null;
                                        // getString throws when "msg1" is absent, which sends a
                                        // code-1 reply into the catch and the failure broadcast.
                                        LogUtil.i(">] 随堂考", "上传交卷记录 请求回调成功 saveJPushTest msg1=" + object.getString("msg1"));
                                        ToastUtil.showToast(context, msg);

                                        String SceneTeachUserID = object.optString("SceneTeachUserID");
                                        for (RecordResult result : recordResults) {
                                            // Answered questions are stored with SceneTeachUserID
                                            // in the fifth argument slot, the same slot type "4"
                                            // uses in saveAnswerRecordsWithMsg.
                                            QuestionStore.saveRecordResult(result, "", "", "", SceneTeachUserID);
                                        }


                                        if (object.has("userAnswerList")) {
                                            Logger2.logDebug(">] 随堂考 " + "parseSubmitExamResponseAnswer");
                                            // Verdicts are stored with type "4" under
                                            // SceneTeachUserID, and the success broadcast carries
                                            // both the RecordBean and the server message.
                                            saveAnswerRecordsWithMsg(object.getJSONArray("userAnswerList"), "4", SceneTeachUserID, msg);
                                        } else {
                                            Logger2.logDebug(">] 随堂考 " + "sendSumitSuccess1");
                                            broadcastSubmitStatusMsg(true, msg);
                                        }

                                        if (object.has("messageBody")) {
                                            // messageBody is forwarded as its JSON text over the
                                            // web socket.
                                            WebSocketHelper.sendSocketMessage(object.get("messageBody").toString(), "学生随堂测交卷");//发送随堂测交卷ws
                                        }
                                        if (DoQuestionActivity.getInstance() != null) {
                                            DoQuestionActivity.getInstance().markSubmitted();
                                        }
                                        // Returning here skips the failure broadcast below, so a
                                        // successful reply sends only the success broadcast.
                                        return;
                                    } else
                                        ToastUtil.showToast(context, msg);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    ToastUtil.showToast(context, "json解析异常 随堂考");
                                }
                                // Reached for a non-1 code or a parse error. msg is the server
                                // message, or null when the body could not be parsed at all.
                                broadcastSubmitResultMsg(false, msg);

                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        ToastUtil.showToast(context,
                                "提交失败请检查网络 随堂考");
                        // A transport error shows a toast and broadcasts failure with a fixed
                        // message.
                        broadcastSubmitStatusMsg(false, "提交失败请检查网络");
                    }
                }) {
                    @Override
                    protected Map<String, String> getParams()
                            throws AuthFailureError {
                        LogUtil.i(">]",
                                "随堂考 上传交卷记录 请求参数 saveJPushTest map="
                                        + JSON.toJSONString(requestParams));
                        // Returns the map prepared before queuing; nothing here depends on the
                        // send time.
                        return requestParams;
                    }
                };
        BaseApplication.getRequestQueue().add(request);
    }

    /**
     * 上传知识点测试做题数据
     */
    public static void uploadPointTestExam(final Context context, final PointTestInfo pointTestInfo,
                                           final HashMap<String, HomeworkQuestion> questionMap,
                                           final HashMap<String, UserAnswer> userAnswerMap, final String cwId) {

        // The point test path is gated on a token: grading and upload start only in onSuccess, and
        // a token failure sends nothing, not even wrong answers.
        TokenManager tokenManager = new TokenManager();
        tokenManager.setCallback(new TokenManager.TokenCallback() {
            @Override
            public void onSuccess() {
                LogUtil.i("uploadPointTestExamResult", "tokenRequest callBackSuccess...");
                // Passes the application context, not the caller's context, to the upload.
                uploadPointTestData(ModelApplication.getInstance().getApplicationContext(), pointTestInfo, questionMap, userAnswerMap, cwId);
            }

            @Override
            public void onFail() {
                LogUtil.i(SubmitExamUtil.class.getSimpleName() + ".uploadPointTestExamResult", "CallBackFail");
                broadcastSubmitStatus(false);
            }
        });
        tokenManager.requestToken();
    }

    /**
     * Grades the answers, posts the per-question results, and then uploads the wrong answers
     * tagged "1", in that order.
     */
    private static void uploadPointTestData(Context context, PointTestInfo pointTestInfo,
                                           HashMap<String, HomeworkQuestion> questionMap,
                                           HashMap<String, UserAnswer> userAnswerMap, String cwId) {
        LogUtil.i("uploadPointTestExamData", "uploadPointTestExamData");

        ArrayList<QuestionResult> questionResults = collectQuestionResults(questionMap, userAnswerMap);
        // Null when no answer has a supported type; savePointTestExam then broadcasts success
        // without a request.
        String questionInfos = buildPointTestQuestions(questionResults);
        savePointTestExam(context, pointTestInfo, questionInfos);
        uploadErrorQuestions(context, questionResults, cwId, "1");
    }

    /**
     * 提交各知识点的对错结果
     */
    public static void savePointTestExam(Context context,
                                    PointTestInfo pointTestInfo,
                                    String questionsInfo) {
        // Nothing to send counts as a successful submission.
        if (StringUtils.isEmpty(questionsInfo)) {
            broadcastSubmitStatus(true);
            return;
        }

        // With no network this broadcasts a failure and returns.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            broadcastSubmitStatus(false);
            return;
        }

        // One time string is shared by the signature and the "time" field.
        final String time = DateUtils.format(new Date());
        // The signature covers the test ID, "1", the version, the time, a configured key and the
        // session token from PageExtra, where the other endpoints use the stored private key.
        String paperKey = SignUtils.sign(pointTestInfo.getTestId()
                + "1" + AppUtil2.getVersionName(context) + time
                + BaseConfig.getInstance().getConfig()
                .getProperty("PERSONAL_KEY3") + PageExtra.getToken());
        LogUtil.d("SubmitExam", pointTestInfo.getTestId() + "---" + "1" + "---" + AppUtil2.getVersionName(context) + "---" + time);
        // All fields, including the random value, are fixed here before queuing, and getParams
        // below returns this same map.
        final Map<String, String> params = new HashMap<String, String>();
        params.put("userID", PageExtra.getUid());
        params.put("cwID", pointTestInfo.getCwId());
        params.put("testID", pointTestInfo.getTestId());
        params.put("pointOpenType", pointTestInfo.getPointOpenType());
        params.put("siteCourseID", pointTestInfo.getCourseId());
        params.put("questionsInfo", questionsInfo);
        params.put("pkey", paperKey);
        params.put("time", time);
        params.put("version", AppUtil2.getVersionName(context));
        params.put("platformSource", "1");
        params.put("random", String.valueOf(new Random().nextLong()));
        params.put("ltime", AppPreferences.getInstance().getLongTime());
        // Unlike the other endpoints, this one is under the "courseapi" base URL.
        String url = BaseConfig.getInstance().getConfig().getProperty("courseapi")
                + "/mobile/qzexam/record/savePointTestQzResult.shtm";
        LogUtil.i("savePointTestExam", url);
        StringRequest pointTestRequest =
                new StringRequest(Request.Method.POST, url,
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                LogUtil.i("savePointTestExam", response);
                                try {
                                    JSONObject object = new JSONObject(response);
                                    int code = object.optInt("code");
                                    // Only code 1 counts as success; a missing code reads as 0 and
                                    // fails. No local rows are written on this path.
                                    if (code == 1) {
                                        broadcastSubmitStatus(true);
                                    } else {
                                        broadcastSubmitStatus(false);
                                    }
                                } catch (Exception e) {
                                    broadcastSubmitStatus(false);
                                }
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        LogUtil.i(SubmitExamUtil.class.getSimpleName()
                                + ".savePointTestExam", "onErrorResponse");
                        broadcastSubmitStatus(false);
                    }
                }) {
                    @Override
                    protected Map<String, String> getParams()
                            throws AuthFailureError {
                        return params;
                    }
                };

        BaseApplication.getRequestQueue().add(pointTestRequest);
    }

    /**
     * Same filtering as buildHomeworkAnswers, but the array is stored under "questions". Each
     * entry also carries both the user score and the question score. Returns null when no
     * supported type remains, where buildHomeworkAnswers would return an empty array.
     */
    public static String buildPointTestQuestions(ArrayList<QuestionResult> results) {
        JSONObject object = new JSONObject();
        JSONArray quesInfos = new JSONArray();
        try {
            for (QuestionResult result : results) {
                if (QuestionTypeUtil.isSupportedQuestionType(result.getQuesType())) {
                    JSONObject quesInfo = new JSONObject();
                    quesInfo.put("questionID", result.getQuestionId());
                    quesInfo.put("userAnswer", result.getUserAnswer());
                    quesInfo.put("rightAnswer", result.getRightAnswer());
                    quesInfo.put("userScore", result.getUserScore());
                    quesInfo.put("score", result.getScore());
                    quesInfo.put("splitScore", result.getSplitScore());
                    quesInfo.put("quesType", result.getQuesType());
                    quesInfos.put(quesInfo);
                }
            }
            if(quesInfos.length()==0){
                return null;
            }
            // If a put throws before this line, the catch keeps the object without "questions",
            // and its text is still returned.
            object.put("questions", quesInfos);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return object.toString();
    }

    /**
     * 存储用户答案
     */
    private static void saveAnswerRecords(JSONArray answersArr, String type, String id) {
        // A null array does nothing at all, including no broadcast. Otherwise, after storing, a
        // success broadcast with a RecordBean of this type and ID is sent, even if no entry was
        // stored.
        if (answersArr != null) {
            for (int i = 0; i < answersArr.length(); i++) {
                JSONObject recordObj = answersArr.optJSONObject(i);
                // optInt returns 0 for a missing field. A missing quesTypeID is then checked as
                // type 0, and a missing ansResult leaves the answer result unset.
                int quesTypeID = recordObj.optInt("quesTypeID");
                int ansResult = recordObj.optInt("ansResult");
                if (QuestionTypeUtil.isSupportedQuestionType(quesTypeID)) {
                    RecordResult result = new RecordResult();
                    result.setQuestionID(recordObj.optString("questionID"));
                    result.setUserID(PageExtra.getUid());
                    // Only 1 and -1 are copied into the record; any other value keeps
                    // RecordResult's default.
                    if (ansResult == 1) {
                        result.setAnswerResult(1);
                    } else if (ansResult == -1) {
                        result.setAnswerResult(-1);
                    }

                    // The type picks which of saveRecordResult's four ID slots receives the ID:
                    // "2" the third, "3" the second, "4" the fifth, "1" the fourth. With any other
                    // type the record is built but not saved.
                    if ("2".equals(type)) {
                        QuestionStore.saveRecordResult(result, null, id, null, null);
                    } else if ("3".equals(type)) {
                        QuestionStore.saveRecordResult(result, id, null, null, null);
                    } else if ("4".equals(type)) {
                        QuestionStore.saveRecordResult(result, null, null, null, id);

                    } else if ("1".equals(type)) {
                        QuestionStore.saveRecordResult(result, null, null, id, null);
                    }
                }
            }
            // The bean carries only the type and ID, so receivers can look up the rows just
            // stored.
            RecordBean bean = new RecordBean();
            bean.setRecordType(type);
            bean.setRecordId(id);
            broadcastRecordResult(true, bean);
        }
    }

    /**
     * Identical storage logic to saveAnswerRecords; the only difference is that the server message
     * goes into the final broadcast as "msg".
     */
    private static void saveAnswerRecordsWithMsg(JSONArray answersArr, String type, String id, String msg) {
        if (answersArr != null) {
            for (int i = 0; i < answersArr.length(); i++) {
                JSONObject recordObj = answersArr.optJSONObject(i);
                int quesTypeID = recordObj.optInt("quesTypeID");
                int ansResult = recordObj.optInt("ansResult");
                if (QuestionTypeUtil.isSupportedQuestionType(quesTypeID)) {
                    RecordResult result = new RecordResult();
                    result.setQuestionID(recordObj.optString("questionID"));
                    result.setUserID(PageExtra.getUid());
                    if (ansResult == 1) {
                        result.setAnswerResult(1);
                    } else if (ansResult == -1) {
                        result.setAnswerResult(-1);
                    }

                    if ("2".equals(type)) {
                        QuestionStore.saveRecordResult(result, null, id, null, null);
                    } else if ("3".equals(type)) {
                        QuestionStore.saveRecordResult(result, id, null, null, null);
                    } else if ("4".equals(type)) {
                        QuestionStore.saveRecordResult(result, null, null, null, id);

                    } else if ("1".equals(type)) {
                        QuestionStore.saveRecordResult(result, null, null, id, null);
                    }
                }
            }
            RecordBean bean = new RecordBean();
            bean.setRecordType(type);
            bean.setRecordId(id);
            // Sent after the loop, so receivers see the message together with the record bean.
            broadcastRecordResultMsg(true, bean, msg);
        }
    }

    /**
     * Every broadcast in the class uses the one action "ACTION_SUBMIT_SUCCESS". Receivers tell the
     * outcomes apart only by the "result" flag and by whether "msg" or "recordBean" is present.
     */
    private static void broadcastSubmitStatusMsg(boolean success, String msg) {
        Intent intent = new Intent();
        intent.setAction("ACTION_SUBMIT_SUCCESS");
        intent.putExtra("result", success);
        intent.putExtra("msg", msg);
        // The intent has no explicit target, so any receiver registered for this action gets it.
        // It is sent through the static application context, so it works even after the calling
        // screen is gone.
        ModelApplication.appContext.sendBroadcast(intent);
    }

    /**
     * Carries only the flag, with no message, for paths where the server gave none or no request
     * was made.
     */
    private static void broadcastSubmitStatus(boolean success) {
        Intent intent = new Intent();
        intent.setAction("ACTION_SUBMIT_SUCCESS");
        intent.putExtra("result", success);
        ModelApplication.appContext.sendBroadcast(intent);
    }

    /**
     * Builds exactly the same intent as broadcastSubmitStatusMsg; the in-class failure path uses
     * this one.
     */
    private static void broadcastSubmitResultMsg(boolean success, String msg) {
        Intent intent = new Intent();
        intent.setAction("ACTION_SUBMIT_SUCCESS");
        intent.putExtra("result", success);
        intent.putExtra("msg", msg);
        ModelApplication.appContext.sendBroadcast(intent);
    }

    /**
     * The bean goes into a Bundle under "recordBean" as a Serializable, so receivers read it back
     * with getSerializableExtra and cast it.
     */
    private static void broadcastRecordResult(boolean success, RecordBean bean) {
        Intent intent = new Intent();
        intent.setAction("ACTION_SUBMIT_SUCCESS");
        intent.putExtra("result", success);
        Bundle b = new Bundle();
        b.putSerializable("recordBean", bean);
        intent.putExtras(b);
        ModelApplication.appContext.sendBroadcast(intent);
    }

    /**
     * Combines the message and the record bean in one intent; only saveAnswerRecordsWithMsg sends
     * it.
     */
    private static void broadcastRecordResultMsg(boolean success, RecordBean bean, String msg) {
        Intent intent = new Intent();
        intent.setAction("ACTION_SUBMIT_SUCCESS");
        intent.putExtra("result", success);
        intent.putExtra("msg", msg);
        Bundle b = new Bundle();
        b.putSerializable("recordBean", bean);
        intent.putExtras(b);
        ModelApplication.appContext.sendBroadcast(intent);
    }
}
