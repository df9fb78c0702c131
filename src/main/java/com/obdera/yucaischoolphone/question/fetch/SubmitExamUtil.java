/*
 * Grades a user's answers against cached questions and posts the graded results to exam endpoints,
 * for homework, formal papers, mock papers, in-class tests and point tests. Each entry point turns
 * a map of question ID to UserAnswer into QuestionResult items, derives simpler RecordResult or
 * RecordQuestion lists from them, uploads wrong answers through HomeworkRequestBuilder, and queues
 * a Volley POST whose parameters carry a signed "pkey" built from the user, a timestamp, a config
 * value and a stored key. The homework, in-class test and point test flows first request a token
 * and only build and send once TokenCallback.onSuccess runs; onFail sends a failure broadcast
 * instead. Submission outcomes reach the UI as broadcasts with action "ACTION_SUBMIT_SUCCESS", a
 * boolean "result" extra and, on some paths, a "msg" extra, so screens must register for that
 * action to learn the result.
 */
package com.obdera.yucaischoolphone.question.fetch;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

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
import com.obdera.yucaischoolphone.net.CommonUtils;
import com.obdera.yucaischoolphone.course.player.pointtest.PointTestInfo;
import com.obdera.yucaischoolphone.exam.dao.ExamQueries;
import com.obdera.yucaischoolphone.exam.entity.ErrorQuestion;
import com.obdera.yucaischoolphone.exam.entity.Paper;
import com.obdera.yucaischoolphone.exam.entity.RecordQuestion;
import com.obdera.yucaischoolphone.exam.entity.RecordResult;
import com.obdera.yucaischoolphone.exam.newexam.data.entity.ExamResultBean;
import com.obdera.yucaischoolphone.exam.newexam.data.entity.UserAnswer;
import com.obdera.yucaischoolphone.exam.newexam.util.QuestionTypeUtil;
import com.obdera.yucaischoolphone.exam.request.ScoreSubmitter;
import com.obdera.yucaischoolphone.golessons.util2.ActionCacheUtil;
import com.obdera.yucaischoolphone.homework.entity.Homework;
import com.obdera.yucaischoolphone.homework.entity.HomeworkQuestion;
import com.obdera.yucaischoolphone.homework.entity.QuestionResult;
import com.obdera.yucaischoolphone.homework.entity.TaskQuestion;
import com.obdera.yucaischoolphone.homework.util.HomeworkRequestBuilder;
import com.obdera.yucaischoolphone.phone.cache.AppPreferences;
import com.obdera.yucaischoolphone.phone.entity.PageExtra;
import com.obdera.yucaischoolphone.phone.login.TokenManager;
import com.obdera.yucaischoolphone.phone.login.TokenManager.TokenCallback;
import com.obdera.yucaischoolphone.phone.ui.ModelApplication;
import com.obdera.yucaischoolphone.question.GBDoQuestionActivity;
import com.obdera.yucaischoolphone.ts.lesson.PrepareIdStore;
import com.obdera.yucaischoolphone.websocket.WebSocketHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提交考试相关类（练习提交）
 */
public class SubmitExamUtil {

    // ----------------- 提交答题 ---------------------------

    /**
     * 提交课后作业
     *
     * @param userAnswer    用户答案
     * @param homeQuestions 作业题
     * @param homework
     */
    @SuppressWarnings("unchecked")
    public static void submitHomework(final Context context,
                                      final HashMap<String, UserAnswer> userAnswer, // 用户答案
                                      final TaskQuestion homeQuestions, final Homework homework,
                                      final ExamResultBean examresult) {
        // Non-subjective answers are graded by ExamQueries.buildUserResult; subjective ones get
        // result code 2 and the score the user entered.
        final ArrayList<QuestionResult> results = collectQuestionResults(userAnswer);
        // Built here, outside the callback, so the token callback can use the final list as soon
        // as it fires.
        final ArrayList<RecordResult> recrodResults = toRecordResults(results);
        // Wrong answers are uploaded before the token is requested, with location "2", so they go
        // out even when the token request later fails.
        uploadErrorQuestions(context, results, homework.getCwId(), "2");
        // Nothing below is sent until the token callback runs; the method returns before any
        // network result is known.
        TokenManager tokenManager = new TokenManager();
        tokenManager.setCallback(new TokenCallback() {

            @Override
            public void onSuccess() {
                // The answers JSON is built only after the token succeeds; unsupported question
                // types are dropped from it.
                String answers = buildAnswersJson(results);
                submitHomeworkQuestions(context, answers, recrodResults,
                        homeQuestions, homework, examresult);
            }

            @Override
            public void onFail() {
                // Reports failure through the shared broadcast, so listeners get a result even
                // when no submission was attempted.
                sendSubmitBroadcast(false);
            }
        });
        // Starts the token request that triggers one of the two callbacks; without it neither the
        // submission nor the failure broadcast happens.
        tokenManager.requestToken();

    }

    /**
     * 对正式考试（含作业）提交答案
     *
     * @param extraType
     * @param userAnswer  用户答案
     * @param paper
     * @param examresult
     */
    public static void submitExam(final Context context,
                                  final ArrayList<String> extraType,
                                  final HashMap<String, UserAnswer> userAnswer, final Paper paper,
                                  final ExamResultBean examresult, String orderNum) {
        // 题目详细结果
        final ArrayList<QuestionResult> results = collectAllQuestionResults(userAnswer);
        // 简化的结果, 用于显示大题
        final ArrayList<RecordResult> recrodResults = toRecordResults(results);
        // 制造提交recrod的信息
        final ArrayList<RecordQuestion> questions = toRecordQuestions(results);
        // Location code for the wrong-answer upload: "5" by default and "4" when the paper's use
        // is "6"; for example a paper with use "6" sends its wrong answers with "4".
        String errorQuestionType = "5";
        if ("6".equals(paper.getPaperUse())) {
            errorQuestionType = "4";
        }
        uploadErrorQuestions(context, results, paper.getCwID(),
                errorQuestionType);

        // The score is cast to int, which drops the fraction (87.5 becomes 87); the spend time is
        // in seconds.
        submitPaperQuestions(paper, examresult.getSpendTimeSecond(),
                (int) examresult.getExamScore(), extraType, recrodResults,
                questions, orderNum);

    }

    /**
     * @param paper         套卷
     * @param spendTime     花费时间
     * @param examScore     考试分数
     * @param extraType     额外信息
     * @param recrodResults 大题信息
     * @param questions     答题信息
     * @param orderNum
     */
    private static void submitPaperQuestions(final Paper paper, int spendTime,
                                             int examScore, final ArrayList<String> extraType,
                                             final ArrayList<RecordResult> recrodResults,
                                             final ArrayList<RecordQuestion> questions, String orderNum) {
        // Holds one JSON object describing this paper; postPaperScores serializes the whole list
        // into the "paperScores" parameter.
        ArrayList<JSONObject> list = new ArrayList<JSONObject>();
        // Kept outside the try so the emptiness check below can see whether the question array was
        // ever built.
        JSONArray jao = null;
		try {
			JSONObject jo = new JSONObject();
			jo.put("paperViewID", paper.getPaperViewID());
			jo.put("spendTime", spendTime);
			jo.put("paperID", paper.getPaperID());
			jo.put("CwID", paper.getCwID());
			// The same array is both embedded in the paper object and used below to decide whether
			// anything is worth sending.
			jao = ScoreSubmitter.buildQuestionArray(questions);
			jo.put("question", jao);
			list.add(jo);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// A JSONException before the array is assigned, or an empty array, reports failure and
		// sends no request.
		if (jao == null || jao.length() == 0) {
			sendSubmitBroadcast(false);
		} else {
			// The int score widens to the float parameter of postPaperScores.
			postPaperScores(list, recrodResults, examScore, paper, spendTime,
					orderNum, extraType);
		}

    }

    /**
     * 模拟测试提交答案
     *
     * @param cont
     * @param extraType 考试类型
     * @param userAnswer
     * @param paper
     * @param examresult
     * @param orderNum
     */
    public static void submitPaperAnswers(final Context cont,
                                          final ArrayList<String> extraType,
                                          final HashMap<String, UserAnswer> userAnswer, final Paper paper,
                                          final ExamResultBean examresult, String orderNum) {
        // 题目详细结果
        final ArrayList<QuestionResult> results = collectAllQuestionResults(userAnswer);
        // 简化的结果, 用于显示大题
        final ArrayList<RecordResult> recrodResults = toRecordResults(results);
        // 制造提交recrod的信息
        final ArrayList<RecordQuestion> questions = toRecordQuestions(results);
        // Here scores are posted before wrong answers are uploaded (location "5"); both calls only
        // queue work, so neither waits for the other.
        submitQuesInfos(paper, examresult.getSpendTimeSecond(),
                (int) examresult.getExamScore(), extraType, recrodResults, questions,
                orderNum);
        uploadErrorQuestions(cont, results, paper.getCwID(), "5");
    }

    /**
     * @param paper         试卷
     * @param spendTime     花费时间
     * @param examScore     考试分数
     * @param extraType     其他信息
     * @param recrodResults 试卷大题显示
     * @param questions     问题
     * @param orderNum      订单
     */
    private static void submitQuesInfos(final Paper paper, int spendTime,
                                        int examScore, final ArrayList<String> extraType,
                                        final ArrayList<RecordResult> recrodResults,
                                        final ArrayList<RecordQuestion> questions, String orderNum) {
        // Base request parameters; postPaperScoresNew adds the user, time, version and signature
        // fields to this same map when Volley asks for the parameters.
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("paperID", paper.getPaperID());
        map.put("spendTime", spendTime + "");
        map.put("paperID", paper.getPaperID());
        map.put("cwID", paper.getCwID());
        map.put("examStartTime", paper.getStartTime());
        // Average time per question, using integer division over every result including
        // unsupported types; for example 125 seconds over 10 questions gives 12, and an empty list
        // gives 0 instead of dividing by zero.
        int dtime = questions.isEmpty() ? 0 : spendTime / questions.size();
        JSONArray jsonArray = new JSONArray();
        // Any exception ends the loop early, and the entries already added are still sent.
        try {
            for (RecordQuestion rq : questions) {
                // The question type is stored as a string on RecordQuestion, so it is parsed back
                // to an int before the support check; unsupported types are left out of the
                // payload.
                if(QuestionTypeUtil.isSupportedQuestionType(Integer.valueOf(rq.getQuesType()))){
                    JSONObject jso = new JSONObject();
                    jso.put("questionID", rq.getQuestionID());
                    jso.put("userAnswer", rq.getUserAnswer());
                    jso.put("score", rq.getScore());
                    jso.put("splitScore", rq.getSplitScore());
                    jso.put("parentID", rq.getParentID());
                    jso.put("quesType", rq.getQuesType());
                    jso.put("quesViewType", rq.getQuesViewType());
                    jso.put("rightAnswer", rq.getRightAnswer());
                    // Every sent question gets the same averaged time, as a string.
                    jso.put("quesTime", dtime + "");
                    jsonArray.put(jso);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The array goes out as a string even when it is empty, so this flow always reaches the
        // network call.
        map.put("quesInfos", jsonArray.toString());
        postPaperScoresNew(map, recrodResults, examScore, paper, spendTime,
                orderNum, extraType);

    }

    /**
     * 提交随堂考试 答案
     * @param context
     * @param userAnswer 用户答案
     * @param examresult
     */
    public static void submitExamAnswers(final Context context,
                                         final HashMap<String, UserAnswer> userAnswer,
                                         final ExamResultBean examresult, final String cwID,
                                         final String classID, final String cwID2,
                                         final String paperID) {
        // Uses the same grading as homework, where objective answers go through
        // ExamQueries.buildUserResult.
        final ArrayList<QuestionResult> results = collectQuestionResults(userAnswer);
        final ArrayList<RecordResult> recordResults = toRecordResults(results);
        // 登录校验
        TokenManager tokenManager = new TokenManager();
        tokenManager.setCallback(new TokenCallback() {

            @Override
            public void onSuccess() {
                // Includes the spend time and a creation timestamp; returns null when no answer
                // has a supported type, which saveAnswers treats as nothing answered.
                String answers = buildAnswersJsonWithTime(results,
                        examresult.getSpendTimeSecond());
                // Wrong answers are uploaded with location "3" and the separate cwID2, after the
                // save request is only queued, not completed.
                saveAnswers(context, answers, recordResults, cwID, classID, paperID);
                uploadErrorQuestions(context, results, cwID2, "3");
            }

            @Override
            public void onFail() {
                // Token failure skips both the save and the wrong-answer upload.
                sendSubmitBroadcast(false);
            }
        });
        tokenManager.requestToken();
    }

    /**
     * 提交随堂考试、课后作业答案
     *
     * @param homeQuestions 作业
     * @param homework, 随堂考试为null
     */
    private static void submitHomeworkQuestions(final Context context,
                                                final String answersJson,
                                                final ArrayList<RecordResult> recrodResults,
                                                final TaskQuestion homeQuestions, final Homework homework,
                                                final ExamResultBean examresult) {
        // Covers a null or empty answers string; no request is sent and failure is reported.
        if (StringUtils.isEmpty(answersJson)) {
            // 没有答题
            sendSubmitBroadcast(false);
            return;
        }

        // Without a network the request is never queued and failure is broadcast at once.
        if (NetworkUtils.isNetworkAvailable(context)) {
            // Captured once so the signed value and the "time" parameter use the same timestamp
            // even though getParams runs later.
            String time = DateUtils.format(new Date());

            // The endpoint is the "examapi" base from config followed by this fixed path.
            String partUrl = "/mobile/qzexam/homework/version23/saveHomeWorkQuestion.shtm";
            @SuppressWarnings("deprecation")
            String path = BaseConfig.getInstance().getConfig().getProperty("examapi")
                    + partUrl;
            Response.Listener<String> successListener = new Response.Listener<String>() {

                @Override
                public void onResponse(String arg0) {
                    try {
                        JSONObject jso = new JSONObject(arg0);
                        // optInt yields 0 when "code" is missing or not numeric, which is reported
                        // as failure; only code 1 counts as success.
                        int resultFlag = jso.optInt("code");
                        if (resultFlag == 1) {
                            sendSubmitBroadcast(true);

                        } else {
                            sendSubmitBroadcast(false);
                        }

                    } catch (JSONException e) {
                        // A body that is not a JSON object is also reported as failure.
                        e.printStackTrace();
                        sendSubmitBroadcast(false);
                    }
                }
            };

            Response.ErrorListener errorListener = new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError arg0) {
                    sendSubmitBroadcast(false);

                }
            };

            // getParams is called by Volley when it builds the POST body, so the preference values
            // below are read then, not when the request is created.
            StringRequest req = new StringRequest(Request.Method.POST, path, successListener,
                    errorListener) { // 加密并验证

                @Override
                protected Map<String, String> getParams()
                        throws AuthFailureError {
                    String userId = PageExtra.getUid();
                    String ltime = AppPreferences.getInstance().getLongTime();
                    String token = AppPreferences.getInstance().getPrivateKey();
                    @SuppressWarnings("deprecation")
                    String key = SignUtils.sign(userId + homework.getWorkId() + "1"
                            + AppUtil2.getVersionName(context) + time
                            + BaseConfig.getInstance().getConfig().getProperty("PERSONAL_KEY3") + token);
                    // 加密

                    Map<String, String> map = new HashMap<String, String>();
                    map.put("pkey", key);
                    map.put("time", time);
                    map.put("platformSource", "1");
                    map.put("version", AppUtil2.getVersionName(context));
                    map.put("userID", userId);
                    map.put("courseID", homeQuestions.getCourseId()); // 课程id
                    map.put("cwID", homework.getCwId());
                    map.put("siteCourseID", homeQuestions.getSiteCourseId()); // 网站课ID

                    // Fields of homeQuestions are read only here, so homeQuestions and homework
                    // must be non-null by the time Volley builds the body.
                    map.put("cacheKey", homeQuestions.getCacheKey());
                    map.put("spendTime", "" + examresult.getSpendTimeSecond());
                    map.put("ltime", ltime);

                    map.put("workID", homework.getWorkId() + "");
                    // 答案作为参数返回
                    map.put("quesInfos", answersJson);
                    // A fresh random number each time getParams runs.
                    map.put("random", String.valueOf(new Random().nextLong()));

                    return map;
                }

            };

            // Queued on the app-wide request queue; the listeners above deliver the final
            // broadcast.
            BaseApplication.getInstance().addToRequestQueue(req);
        } else {
            sendSubmitBroadcast(false);
        }
    }

    // ----------------- 数据工具 ---------------------------

    /**
     * 获取用户提交的问题答案
     *
     * @param userQuestionAnswers 用户解答
     * @return String 用户答案
     */
    private static String buildAnswersJson(
            ArrayList<QuestionResult> userQuestionAnswers) {
        // Produces {"answers":[...]} with one object per supported question; on an exception it
        // returns whatever was built so far, and it never returns null.
        JSONObject obj = new JSONObject();
        JSONArray array = new JSONArray();
        try {
            for (int i = 0; i < userQuestionAnswers.size(); i++) {
                QuestionResult item = userQuestionAnswers.get(i);
                // Unsupported question types are skipped, so the array can be shorter than the
                // input list.
                if(QuestionTypeUtil.isSupportedQuestionType(item.getQuesType())){
                    JSONObject object = new JSONObject();
                    object.put("questionID", item.getQuestionId());
                    object.put("userAnswer", item.getUserAnswer());
                    object.put("rightAnswer", item.getRightAnswer());
                    // The "score" key here carries the user's earned score, not the question's
                    // full value.
                    object.put("score", item.getUserScore());
                    object.put("splitScore", item.getSplitScore());
                    object.put("quesType", item.getQuesType());
                    array.put(object);
                }
            }
            obj.put("answers", array);
        } catch (Exception e) {
            e.printStackTrace();
        }

        String answers = obj.toString();
        return answers;
    }

    /**
     * 获取用户提交的问题答案 Json
     *
     * @param userQuestionAnswers 用户解答
     * @return String 提交的答案Json
     */
    private static String buildAnswersJsonWithTime(
            ArrayList<QuestionResult> userQuestionAnswers, int spendTime) {
        // Same per-question filter as buildAnswersJson, but each entry holds only the question ID,
        // user answer and the right answer under the key "answer".
        JSONObject obj = new JSONObject();
        JSONArray array = new JSONArray();
        try {
            for (int i = 0; i < userQuestionAnswers.size(); i++) {
                QuestionResult item = userQuestionAnswers.get(i);
                if(QuestionTypeUtil.isSupportedQuestionType(item.getQuesType())){
                    JSONObject object = new JSONObject();
                    object.put("questionID", item.getQuestionId());
                    object.put("userAnswer", item.getUserAnswer());
                    object.put("answer", item.getRightAnswer());
                    array.put(object);
                }
            }
            // Returning null here, instead of an empty array, lets callers detect that nothing was
            // answered.
            if (array.length() == 0) {
                return null;
            }
            obj.put("answers", array);
            // Creation time and spend time sit beside the answers array at the top level.
            obj.put("createTime", DateUtils.format(new Date()));
            obj.put("spendTime", spendTime);
        } catch (Exception e) {
            e.printStackTrace();
        }

        String answers = obj.toString();
        return answers;
    }

    /**
     * 汇总所有题目的结果
     *
     * @param userAnswer 用户答案
     */
    private static ArrayList<QuestionResult> collectQuestionResults(
            HashMap<String, UserAnswer> userAnswer) {
        // HashMap iteration order is not defined, so the results come back in no particular
        // question order.
        ArrayList<QuestionResult> results = new ArrayList<QuestionResult>();
        for (Iterator<Entry<String, UserAnswer>> iterator = userAnswer
                .entrySet().iterator(); iterator.hasNext(); ) {
            QuestionResult result;
            // 逐题判断是否正确
            Entry<String, UserAnswer> entry = iterator.next();
            String quesID = entry.getKey();
            UserAnswer answer = entry.getValue();
            // Questions with no answer object are left out, so they are neither graded nor
            // reported as wrong.
            if (answer == null) {
                continue;
            }

            // The question definition comes from QuestionCache by ID; an ID the cache does not
            // hold is logged and skipped.
            HomeworkQuestion question = QuestionCache
                    .findQuestion(quesID);
            if (null == question) {
                LogUtil.d(
                        "SubmitExamUtil.getAllQuesResult",
                        "question is null..., quesId = " + quesID);
                continue;
            }
            // 主观题强制认为正确
            if (answer.isZhuGuanQues()) {
                result = new QuestionResult();
                result.setResult(2);
                result.setUserScore("" + answer.getUserScore());

            } else {
                // Objective questions get their result code and earned score from
                // ExamQueries.buildUserResult.
                result = ExamQueries.buildUserResult(answer.getUserAnswer(),
                        question);
            }
            // Full and split scores are taken from the question for both branches, after the
            // result object exists.
            result.setScore(question.getScore()); // 问题分值
            result.setSplitScore(question.getSplitScore());
            result.setQuestionId(quesID); // 问题ID
            result.setUserAnswer(answer.getUserAnswer()); // 用户答案
            if (question != null) {
                result.setParentId(question.getParentId());
                result.setQuesViewType(question.getQuesViewType());
                result.setRightAnswer(question.getAnswer()); // 正确答案
                result.setQuesType(question.getQuesType());
            }
            results.add(result);
        }

        return results;
    }

    /**
     * 汇总所有试卷题目的结果
     *
     * @param userAnswer 用户答案
     */
    private static ArrayList<QuestionResult> collectAllQuestionResults(
            HashMap<String, UserAnswer> userAnswer) {
        // Unlike collectQuestionResults, grading is done inline here: an exact string match earns
        // full marks, otherwise ExamQueries.calcScore decides a partial score.
        ArrayList<QuestionResult> results = new ArrayList<QuestionResult>();
        for (Iterator<Entry<String, UserAnswer>> iterator = userAnswer
                .entrySet().iterator(); iterator.hasNext(); ) {
            QuestionResult result;
            // 逐题判断是否正确
            Entry<String, UserAnswer> entry = iterator.next();
            String quesID = entry.getKey();
            UserAnswer answer = entry.getValue();
            if (answer == null) {
                continue;
            }

            // IDs missing from QuestionCache are skipped without logging.
            HomeworkQuestion questions = QuestionCache
                    .findQuestion(quesID);
            if (null == questions) {
                continue;
            }

            // 主观题强制认为正确
            if (answer.isZhuGuanQues()) {
                // Subjective answers get code 2 and their own entered score, as in
                // collectQuestionResults.
                result = new QuestionResult();
                result.setResult(2);
                result.setUserScore("" + answer.getUserScore());
                result.setScore(questions.getScore()); // 问题分值
                result.setSplitScore(questions.getSplitScore());
            } else {
                result = new QuestionResult();
                result.setScore(questions.getScore()); // 问题分值
                result.setSplitScore(questions.getSplitScore());
                String ra = questions.getAnswer();
                // A null or empty right answer is compared as "", so the equals call below cannot
                // fail on null.
                if (TextUtils.isEmpty(ra)) {
                    ra = "";
                }
                // Case-sensitive exact match: right answer "AB" with user answer "AB" gives code 1
                // and the full score; "A" gives code 0 and a score from calcScore.
                if (ra.equals(answer.getUserAnswer())) { // 对比答案
                    result.setResult(1);
                    result.setUserScore("" + questions.getScore());
                } else {
                    result.setResult(0);
                    // Receives the question type, raw right answer, user answer, full score and
                    // split score to work out partial credit.
                    float score = ExamQueries.calcScore(questions.getQuesType(),
                            questions.getAnswer(), answer.getUserAnswer(),
                            questions.getScore(), questions.getSplitScore());
                    result.setUserScore("" + score);
                }

            }
            // The ID, user answer and the question's right answer and type are copied the same way
            // for every branch.
            result.setQuestionId(quesID); // 问题ID
            result.setUserAnswer(answer.getUserAnswer()); // 用户答案
            if (questions != null) {
                result.setParentId(questions.getParentId());
                result.setQuesViewType(questions.getQuesViewType());
                result.setRightAnswer(questions.getAnswer()); // 正确答案
                result.setQuesType(questions.getQuesType());
            }
            results.add(result);
        }

        return results;
    }

    /**
     * 把复杂的答案记录, 简化一下, 用于大题的分数计算
     *
     * @param results 结果列表
     * @return rr 记录简化的结果
     */
    private static ArrayList<RecordResult> toRecordResults(
            ArrayList<QuestionResult> results) {
        // Keeps only the ID, user answer and earned score per question, plus the current user ID.
        ArrayList<RecordResult> rr = new ArrayList<RecordResult>();
        for (QuestionResult result : results) {
            RecordResult recordResult = new RecordResult();
            recordResult.setQuestionID(result.getQuestionId());
            recordResult.setUserAnswer(result.getUserAnswer());
            recordResult.setUserScore(result.getUserScore());
            // The user ID is read from PageExtra for each item at conversion time.
            recordResult.setUserID(PageExtra.getUid());
            rr.add(recordResult);
        }
        return rr;
    }

    /**
     * 上传错误信息
     *
     * @param results   问题答案
     * @param cwid      信息
     * @param extraType 额外信息
     */
    private static void uploadErrorQuestions(final Context context,
                                             ArrayList<QuestionResult> results, String cwid, String extraType) {
        // Logs the full result list before filtering.
        LogUtil.i(">] 随堂考 上传错题数据1 uploadAllErrorQues() 错题1",
                CommonUtils.toDebugString(results));
        ArrayList<ErrorQuestion> list = new ArrayList<ErrorQuestion>();

        for (int i = 0; i < results.size(); i++) {
            QuestionResult result = results.get(i);
            // Only code 0 counts as wrong; correct answers (1) and subjective answers (2) are
            // never uploaded.
            if (results.get(i).getResult() == 0) {
                ErrorQuestion q = new ErrorQuestion();
                q.setQuestionID(result.getQuestionId());
                q.setUserAnswer(result.getUserAnswer());
                // The caller's location code is stored on each wrong question, for example "2" for
                // homework or "1" for point tests.
                q.setLocationDesc(extraType);
                list.add(q);
            }
        }

        LogUtil.i(">] 随堂考 上传错题数据2 for后 uploadAllErrorQues() ",
                CommonUtils.toDebugString(list));
        // Called even when the list is empty; the course ware ID goes with the list.
        new HomeworkRequestBuilder(context).submitErrorQuestions(list,
                cwid);
    }

    /**
     * Converts each result into the string-typed form used by the paper submitters; numeric fields
     * become strings through concatenation, for example a score of 5 becomes "5".
     */
    private static ArrayList<RecordQuestion> toRecordQuestions(
            ArrayList<QuestionResult> questionResults) {
        ArrayList<RecordQuestion> questions = new ArrayList<RecordQuestion>();
        for (int i = 0; i < questionResults.size(); i++) {
            QuestionResult result = questionResults.get(i);
            RecordQuestion question = new RecordQuestion();
            question.setParentID(result.getParentId());
            question.setQuestionID(result.getQuestionId());
            question.setQuesType("" + result.getQuesType());
            question.setQuesViewType(result.getQuesViewType());
            question.setRightAnswer(result.getRightAnswer());
            question.setScore("" + result.getScore());
            question.setSplitScore("" + result.getSplitScore());
            question.setUserAnswer(result.getUserAnswer());
            questions.add(question);
        }
        return questions;
    }

    /**
     * 提交试卷成绩
     */
    protected static void postPaperScores(final ArrayList<JSONObject> list,
                                          final ArrayList<RecordResult> recordResults,
                                          final float score, final Paper paper, final int spendTime,
                                          final String ordernumber, final ArrayList<String> cwID) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String partUrl = "";
        // The endpoint path comes from config and is appended to the "examapi" base.
        partUrl = BaseConfig.getInstance().getConfig().getProperty("EXAM_QZ_PAPERSCORESUBMIT_INTERFACE");
        String path = BaseConfig.getInstance().getConfig().getProperty("examapi") + partUrl;
        Response.Listener<String> successListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String arg0) {
                try {
                    // The response must be a JSON array whose first element holds "code"; a
                    // non-array body, an empty array or a missing code throws JSONException and is
                    // reported as failure.
                    JSONArray js = new JSONArray(arg0);
                    String code = js.getJSONObject(0).getString("code");
                    // Only the string "1" counts as success.
                    if ("1".equals(code)) {
                        sendSubmitBroadcast(true);
                    } else {
                        sendSubmitBroadcast(false);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    sendSubmitBroadcast(false);
                }
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                sendSubmitBroadcast(false);
            }
        };

        StringRequest req = new StringRequest(Request.Method.POST, path, successListener,
                errorListener) { // 加密并验证

            @SuppressWarnings("deprecation")
            @Override
            protected Map<String, String> getParams()
                    throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                SimpleDateFormat sdf = new SimpleDateFormat(
                        "yyyy-MM-dd HH:mm:ss");
                // The timestamp is taken when Volley asks for the parameters and is used in both
                // the "time" field and the signature.
                String time = sdf.format(new Date());
                String token = AppPreferences.getInstance().getPrivateKey();
                String ltime = AppPreferences.getInstance().getLongTime();
                map.put("userID", PageExtra.getUid());
                map.put("time", time);
                map.put("platformSource", "1");
                map.put("ltime", ltime);
                // The paper list is serialized here and again for the signature; both
                // serializations come from the same list.
                map.put("paperScores", ScoreSubmitter.toJsonArrayString(list));

                // 服务端校验
                String pkey1 = PageExtra.getUid()
                        + ScoreSubmitter.toJsonArrayString(list) + "1" + time
                        + BaseConfig.getInstance().getConfig().getProperty("PERSONAL_KEY3") + token;
                String key = SignUtils.sign(pkey1);
                map.put("pkey", key);

                return map;
            }

        };

        BaseApplication.getInstance().addToRequestQueue(req);

    }

    /**
     * 新接口提交成绩
     *
     * @param list          参数
     * @param recordResults 参数
     * @param score         参数
     * @param paper         参数
     * @param spendTime     花费时间
     * @param ordernumber   订单
     * @param cwID          id
     */
    protected static void postPaperScoresNew(
            final HashMap<String, String> list,
            final ArrayList<RecordResult> recordResults, final float score,
            final Paper paper, final int spendTime, final String ordernumber,
            final ArrayList<String> cwID) {
        String paperID = paper.getPaperID();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String partUrl = "";
        // Uses a different config key from postPaperScores, on the same "examapi" base.
        partUrl = BaseConfig.getInstance().getConfig().getProperty("EXAM_QZ_PAPERSCORESUBMIT_INTERFACE_NEW");
        String path = BaseConfig.getInstance().getConfig().getProperty("examapi") + partUrl;
        Response.Listener<String> successListener = new Response.Listener<String>() {
            @SuppressWarnings("deprecation")
            @Override
            public void onResponse(String arg0) {
                LogUtil.d("submitExamRecrod", arg0);
                JSONObject js;
                try {
                    // Expects a JSON object; "code" and "msg" are read with getString, so a
                    // missing "msg" throws even when the code is "1".
                    js = new JSONObject(arg0);
                    String code = js.getString("code");
                    if ("1".equals(code)) {
                        // The server's message is forwarded to listeners through the "msg" extra.
                        sendSuccessBroadcastWithMsg(true, js.getString("msg"));

                    } else {
                        sendSuccessBroadcastWithMsg(false, js.getString("msg"));

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Parse failures report a fixed message instead of the server's.
                    sendSuccessBroadcastWithMsg(false, "考试解析json失败");

                }

            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError arg0) {
                // Network or HTTP errors report a fixed request-failed message.
                sendSuccessBroadcastWithMsg(false, "考试请求失败");

            }
        };

        StringRequest req = new StringRequest(Request.Method.POST, path, successListener,
                errorListener) { // 加密并验证

            @SuppressWarnings("deprecation")
            @Override
            protected Map<String, String> getParams()
                    throws AuthFailureError {
                SimpleDateFormat sdf = new SimpleDateFormat(
                        "yyyy-MM-dd HH:mm:ss");
                // Time, token and version are read when the body is built, and the signature uses
                // the same time and version that are put into the map.
                String time = sdf.format(new Date());
                String token = AppPreferences.getInstance().getPrivateKey();
                String ltime = AppPreferences.getInstance().getLongTime();
                String currentVersion = AppUtil2.getVersionName(BaseApplication.appContext);
                // These fields are added to the caller's map, which already holds the paper fields
                // and "quesInfos", and that map is returned as the body.
                list.put("userID", PageExtra.getUid());
                list.put("time", time);
                list.put("platformSource", "1");
                list.put("ltime", ltime);
                list.put("version", currentVersion);

                // 服务端校验
                String pkey1 = PageExtra.getUid() + "1" + currentVersion
                        + time
                        + BaseConfig.getInstance().getConfig().getProperty("PERSONAL_KEY3") + token;
                String key = SignUtils.sign(pkey1);
                list.put("pkey", key);

                return list;
            }

        };

        BaseApplication.getInstance().addToRequestQueue(req);

    }

    /**
     * 保存问题结果
     *
     * @param answers       问题
     * @param recordResults 清单结果
     * @param cwID          id
     * @param classID       id
     * @param paperID       id
     */
    private static void saveAnswers(final Context context, String answers,
                                    final ArrayList<RecordResult> recordResults, final String cwID,
                                    final String classID, final String paperID) {
        Map<String, String> map = null;
        // A null answers string, which buildAnswersJsonWithTime returns when nothing supported was
        // answered, ends here with a failure broadcast.
        if (StringUtils.isEmpty(answers)) {
            // 没有答题
            sendSubmitBroadcast(false);
            return;
        }

        // An empty paperID selects the in-class parameter set; otherwise the daily-task set, which
        // also carries the paperID.
        if (TextUtils.isEmpty(paperID)) {
            map = new HomeworkRequestBuilder(context).buildDoQuestionParams(cwID, classID,
                    answers);
        } else {
            map = new HomeworkRequestBuilder(context).buildDailyTaskParams(cwID, classID,
                    answers, paperID);
        }
        // Copied into a final local so the anonymous request can return it from getParams.
        final Map<String, String> params = map;
        String partUrl = "";
        // The "SAVE_ANSWERS" config path is appended to the "examapi" base.
        partUrl = BaseConfig.getInstance().getConfig().getProperty("SAVE_ANSWERS");
        String path = BaseConfig.getInstance().getConfig().getProperty("examapi") + partUrl;
        Response.Listener<String> successListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String arg0) {
                // For in-class submissions the pending submit on GBDoQuestionActivity is cleared
                // on any response, before the body is even parsed.
                if (TextUtils.isEmpty(paperID)) {
                    GBDoQuestionActivity.pendingSubmit = null;
                }
                String msg = null;
                try {
                    JSONObject jso = new JSONObject(arg0);
                    msg = jso.optString("msg");
                    int code = jso.optInt("code");
                    // Only code 1 counts as success; optInt gives 0 for a missing code.
                    if (code == 1) {
                        // Success records the action with the prepare ID, class and user, plus the
                        // paperID for daily tasks.
                        if (TextUtils.isEmpty(paperID)) {
                            ActionCacheUtil.saveAction(PrepareIdStore.getPrepareId(),
                                    classID, PageExtra.getUid());
                        } else {
                            ActionCacheUtil.saveAction(PrepareIdStore.getPrepareId(), classID, PageExtra.getUid(), paperID);
                        }
                        // Cleared again here so daily-task submissions also drop their pending
                        // submit once they succeed.
                        GBDoQuestionActivity.pendingSubmit = null;
                        sendSuccessBroadcastWithMsg(true, msg);
                        // When the response carries "messageBody", it is forwarded over the
                        // WebSocket with a fixed label.
                        if (jso.has("messageBody")) {
                            WebSocketHelper.sendSocketMessage(jso.get("messageBody").toString(),
                                    "学生随堂测交卷");
                        }
                        // The activity may not exist any more, so its success hook is called only
                        // when getInstance returns one.
                        if (GBDoQuestionActivity.getInstance() != null) {
                            GBDoQuestionActivity.getInstance().onSubmitSuccess();
                        }
                    } else {
                        // Server failures show the server message as a toast and broadcast it.
                        ToastUtil.show(context, msg);
                        sendFailBroadcast(false, msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // If parsing failed before "msg" was read, the broadcast carries a null
                    // message.
                    sendFailBroadcast(false, msg);
                }
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError arg0) {
                // Network errors report a fixed check-your-network message.
                sendSuccessBroadcastWithMsg(false, "提交失败请检查网络");

            }
        };

        StringRequest req = new StringRequest(Request.Method.POST, path, successListener,
                errorListener) { // 加密并验证

            @Override
            protected Map<String, String> getParams()
                    throws AuthFailureError {

                // Parameters were built once before the request was queued, so every call returns
                // the same map.
                return params;
            }

        };

        BaseApplication.getInstance().addToRequestQueue(req);
    }

    /**
     * Entry point for point tests: grading and submission both wait for the token request to
     * succeed.
     */
    public static void submitPointTest(final Context context,
                                       final PointTestInfo pointTestInfo,
                                       final HashMap<String, UserAnswer> answerMap, final String cwId) {
        TokenManager tokenManager = new TokenManager();
        tokenManager.setCallback(new TokenCallback() {

            @Override
            public void onSuccess() {
                // The submission runs with the application context, not the context passed in.
                Context ctx = ModelApplication.getInstance()
                        .getApplicationContext();
                // Grading happens inside the callback, so answerMap is read only after the token
                // arrives.
                submitPointTestAnswers(ctx, pointTestInfo, answerMap, cwId);
            }

            @Override
            public void onFail() {
                // Token failure means no grading, no submission and no wrong-answer upload.
                sendSubmitBroadcast(false);
            }
        });
        tokenManager.requestToken();

    }

    /**
     * 提交随堂测
     *
     * @param context
     * @param pointTestInfo
     * @param answerMap
     * @param cwId
     */
    private static void submitPointTestAnswers(final Context context,
                                               final PointTestInfo pointTestInfo,
                                               final HashMap<String, UserAnswer> answerMap, final String cwId) {

        // 把答案列表封装
        ArrayList<QuestionResult> results = collectQuestionResults(answerMap);

        // Null when no answer has a supported question type.
        String json = buildQuestionsJson(results);
        // Only queues the request; the wrong-answer upload below does not wait for its reply.
        postPointTestResult(context, pointTestInfo, json);
        // Wrong answers go out with location "1" whatever happens to the result post.
        uploadErrorQuestions(context, results, cwId, "1");

    }

    /**
     * 向服务器提交随堂测结果
     *
     * @param pointTestInfo 随堂测信息
     * @param resultsJson   用户答案
     */
    public static void postPointTestResult(final Context context,
                                           final PointTestInfo pointTestInfo, final String resultsJson) {
        // With nothing to send this flow reports success rather than failure, so a test with no
        // supported answers still counts as submitted.
        if (StringUtils.isEmpty(resultsJson)) {
            sendSubmitBroadcast(true);
            return;
        }
        // Without a network no request is queued and failure is broadcast.
        if (NetworkUtils.isNetworkAvailable(context)) {
            // One timestamp is used both in the signature and the "time" parameter.
            String time = DateUtils.format(new Date());

            // 加密
            String pkey = SignUtils.sign(pointTestInfo.getTestId() + "1"
                    + AppUtil2.getVersionName(context) + time
                    + BaseConfig.getInstance().getConfig().getProperty("PERSONAL_KEY3")
                    + PageExtra.getToken());

            LogUtil.i("SubmitExam", pointTestInfo.getTestId() + "---1---"
                    + AppUtil2.getVersionName(context) + "---" + time);
            // Built before queueing, so getParams returns values fixed at this moment.
            final Map<String, String> params = new HashMap<String, String>();
            params.put("userID", PageExtra.getUid());
            params.put("cwID", pointTestInfo.getCwId());
            params.put("testID", pointTestInfo.getTestId());
            params.put("pointOpenType", pointTestInfo.getPointOpenType());
            params.put("siteCourseID", pointTestInfo.getCourseId());
            params.put("questionsInfo", resultsJson);
            params.put("pkey", pkey);
            params.put("time", time);
            params.put("version", AppUtil2.getVersionName(context));
            params.put("platformSource", "1");

            // A fresh random number for each submission.
            params.put("random", String.valueOf(new Random().nextLong()));
            params.put("ltime", AppPreferences.getInstance().getLongTime());

            // This endpoint uses the "courseapi" base, not "examapi".
            @SuppressWarnings("deprecation")
            String path = BaseConfig.getInstance().getConfig().getProperty("courseapi")
                    + "/mobile/qzexam/record/savePointTestQzResult.shtm";
            LogUtil.d("savePointTestExam", path);
            Response.Listener<String> successListener = new Response.Listener<String>() {

                @Override
                public void onResponse(String arg0) {
                    LogUtil.d("savePointTestExam", arg0);
                    int resultFlag;
                    try {
                        JSONObject jso = new JSONObject(arg0);
                        // Code 1 means success; any other value, a missing code or an unparsable
                        // body is failure.
                        resultFlag = jso.optInt("code");
                        if (resultFlag == 1) {
                            sendSubmitBroadcast(true);

                        } else {
                            sendSubmitBroadcast(false);
                        }
                    } catch (Exception e) {
                        sendSubmitBroadcast(false);
                    }


                }
            };

            Response.ErrorListener errorListener = new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError arg0) {
                    sendSubmitBroadcast(false);
                }
            };

            StringRequest req = new StringRequest(
                    Request.Method.POST, path, successListener, errorListener) {
                // Returns the parameters prepared above without rebuilding them.
                @Override
                protected Map<String, String> getParams()
                        throws AuthFailureError {

                    return params;
                }
            };
            BaseApplication.getInstance().addToRequestQueue(req);
        } else {
            sendSubmitBroadcast(false);
        }

    }

    /**
     * 获取用户提交的问题答案
     *
     * @param userQuestionAnswers 用户解答
     * @return String 用户答案
     */
    public static String buildQuestionsJson(
            ArrayList<QuestionResult> userQuestionAnswers) {
        // Produces {"questions":[...]} with both the earned score ("userScore") and the full score
        // ("score") per supported question, or null when none is supported.
        JSONObject obj = new JSONObject();
        JSONArray array = new JSONArray();
        try {
            for (int i = 0; i < userQuestionAnswers.size(); i++) {
                QuestionResult item = userQuestionAnswers.get(i);
                if(QuestionTypeUtil.isSupportedQuestionType(item.getQuesType())){
                    JSONObject object = new JSONObject();
                    object.put("questionID", item.getQuestionId());// 题目ID
                    object.put("userAnswer", item.getUserAnswer());// 用户答案
                    object.put("rightAnswer", item.getRightAnswer()); // 正确答案
                    object.put("userScore", item.getUserScore()); // 用户获取分数
                    object.put("score", item.getScore()); // 题目分值
                    object.put("splitScore", item.getSplitScore()); // 小题在大题分值中占的分数
                    object.put("quesType", item.getQuesType());
                    array.put(object);
                }

            }
            // Null instead of an empty array lets postPointTestResult tell that nothing was
            // answered.
            if (array.length() == 0) {
                return null;
            } else {
                obj.put("questions", array);
            }
        } catch (Exception e) {
            // On an exception the partly built object is still returned as a string.
            e.printStackTrace();
        }
        String questionsStr = obj.toString();
        return questionsStr;
    }

    /**
     * Shared action "ACTION_SUBMIT_SUCCESS"; "result" carries success or failure and "msg" carries
     * text for the UI.
     */
    private static void sendSuccessBroadcastWithMsg(boolean success, String msg) {
        Intent intent = new Intent();
        intent.setAction("ACTION_SUBMIT_SUCCESS");
        intent.putExtra("result", success);
        intent.putExtra("msg", msg);
        ModelApplication.appContext.sendBroadcast(intent);
    }

    /**
     * Same action and result flag with no "msg" extra, so receivers must allow for a missing
     * message.
     */
    private static void sendSubmitBroadcast(boolean success) {
        Intent intent = new Intent();
        intent.setAction("ACTION_SUBMIT_SUCCESS");
        intent.putExtra("result", success);
        ModelApplication.appContext.sendBroadcast(intent);
    }

    /**
     * Puts the same extras as sendSuccessBroadcastWithMsg; the flag decides success, not the
     * method name.
     */
    private static void sendFailBroadcast(boolean success, String msg) {
        Intent intent = new Intent();
        intent.setAction("ACTION_SUBMIT_SUCCESS");
        intent.putExtra("result", success);
        intent.putExtra("msg", msg);
        ModelApplication.appContext.sendBroadcast(intent);
    }

}
