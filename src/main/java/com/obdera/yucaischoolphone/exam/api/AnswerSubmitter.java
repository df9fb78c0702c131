/*
 * Fetches answer data for a RecordBean and, for most types, stores it in the local exam database,
 * reporting the outcome to a Handler. submit first obtains a token, and only its success callback
 * issues the Volley request in requestExam. Types "2" and "5" hand the response to ExamParser. For
 * other types, a response with code "1" has its Base64 paramValue decoded, and each quesList entry
 * is written as a RecordResult, a HomeworkQuestion and its QuestionOption rows through
 * QuestionStore. One ExamDbManager transaction per response is marked successful only when no
 * exception occurs; it is then ended and the database closed.
 */
package com.obdera.yucaischoolphone.exam.api;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.obdera.baseui.activity.BaseApplication;
import com.obdera.frame.crypto.Base64Codec;
import com.obdera.frame.extra.BaseConfig;
import com.obdera.frame.util.FileDownloader;
import com.obdera.yucaischoolphone.exam.dao.QuestionStore;
import com.obdera.yucaischoolphone.exam.db.ExamDbManager;
import com.obdera.yucaischoolphone.exam.entity.QuestionOption;
import com.obdera.yucaischoolphone.exam.entity.RecordResult;
import com.obdera.yucaischoolphone.exam.parse.ExamParser;
import com.obdera.yucaischoolphone.homework.entity.HomeworkQuestion;
import com.obdera.yucaischoolphone.phone.cache.AppPreferences;
import com.obdera.yucaischoolphone.phone.entity.PageExtra;
import com.obdera.yucaischoolphone.phone.login.TokenManager;
import com.obdera.yucaischoolphone.phone.ui.ModelApplication;
import com.obdera.yucaischoolphone.record.entity.RecordBean;

import java.io.File;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 请求做题记录并保存到本地数据库
 *
 */

public class AnswerSubmitter {
    public static final String TAG = AnswerSubmitter.class.getSimpleName();

    /**
     * The exam request is issued only from the token success callback, so requestExam runs after
     * TokenManager has obtained a token.
     */
    public static void submit(final Context context, final String url, final RecordBean record, final String type, final Handler handler) {

        TokenManager tokenRequest = new TokenManager();
        tokenRequest.setCallback(new TokenManager.TokenCallback() {
            @Override
            public void onSuccess() {
                requestExam(context, url, record, type, handler);
            }

            @Override
            public void onFail() {

            }
        });
        tokenRequest.requestToken();

    }

    /**
     * The two-listener StringRequest constructor sends a GET to url. The response listener parses
     * and stores, and the error listener only reports. Results reach the caller only as handler
     * messages 202 or 203.
     */
    private static void requestExam(final Context context, final String url, final RecordBean record, final String type, final Handler handler) {
        StringRequest request = new StringRequest(url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        boolean failed = false;
                        try {
                            // The transaction opens before any branch, so the finally block covers
                            // every path. This includes the early returns for types "2" and "5",
                            // which therefore also mark the transaction successful, end it and
                            // close the database.
                            ExamDbManager.getInstance().beginTransaction();
                            // A body that is not a JSON object throws here, before any branch, and
                            // ends in the catch with 202.
                            JSONObject jsonObj = new JSONObject(response);
                            if ("2".equals(type)) {
                                // Type "2" passes the raw text and the handler to
                                // parseStudentRecord; this method sends no message on this path.
                                ExamParser.parseStudentRecord(response, handler, record, type);
                                return;
                            } else if ("5".equals(type)) {

                                // Type "5" copies five values into static fields of
                                // ModelApplication under the names shown (rightRate into latitude,
                                // mainScore into longitude, and so on). optDouble yields NaN for a
                                // missing or non-numeric key.
                                ModelApplication.latitude = jsonObj.optDouble("rightRate");
                                ModelApplication.longitude = jsonObj.optDouble("mainScore");
                                ModelApplication.scaleX = jsonObj.optDouble("spendTime");
                                ModelApplication.scaleY = jsonObj.optDouble("totalScore");
                                ModelApplication.progressRatio = jsonObj.optDouble("secondScore");


                                ExamParser.parseRecordResponse(jsonObj, handler, record, type);
                                return;
                            }

                            // optString gives "" for a missing code, which falls to the branches
                            // below. On code "1" record is dereferenced, so it must be non-null
                            // there. The time is saved under type and record id joined with no
                            // separator, e.g. type "1" and id "88" give key "188".
                            String msg = jsonObj.optString("code");
                            // 数据请求成功
                            if ("1".equals(msg)) {

                                // 本地记录做题时间
                                AppPreferences.getInstance().setLongValue(new Date().getTime(), type + record.getRecordId());


                                // 得到请求参数
                                String base64Param = jsonObj.optString("paramValue");
                                // paramValue holds Base64-encoded JSON. A decode or parse failure,
                                // or a missing quesList, falls into the catch below, which logs
                                // and sends 202.
                                String jsonparams = Base64Codec.decode(base64Param);

                                // Decoded text that is not a JSON object throws here; nothing from
                                // this response has been stored yet.
                                JSONObject jsonParams = new JSONObject(jsonparams);
                                // 得到参数
                                JSONArray jsonQuesList = jsonParams.getJSONArray("quesList");

                                // spendTime is stored only when present, under a key with an
                                // underscore, e.g. "1_88", distinct from the "188" time key.
                                if (jsonParams.has("spendTime")) {
                                    String spendTime = jsonParams.optString("spendTime");
                                    AppPreferences.getInstance().saveString(type + "_" + record.getRecordId(), spendTime);
                                }

                                // 如果param不是空的
                                if (jsonQuesList != null) {
                                    // 解析出数据
                                    for (int i = 0; i < jsonQuesList.length(); i++) {

                                        // Each element must contain optionList. getJSONArray
                                        // throws otherwise, which stops the remaining elements and
                                        // rolls back those already stored.
                                        JSONObject element = jsonQuesList.getJSONObject(i);

                                        // optionList is fetched before the question is parsed or
                                        // anything is saved, so an element lacking it stores
                                        // nothing of its own before the exception.
                                        JSONArray quesOptionList = element.getJSONArray("optionList");
                                        // parseQuestion also throws when quesType is missing or
                                        // not an int, again before any save for this element.
                                        HomeworkQuestion question = parseQuestion(element);

                                        // Per element the order is record result, then question,
                                        // then options.
                                        saveRecord(record, type, element);

                                        QuestionStore.saveHomeworkQuestion(question);

                                        // saveOptions also passes image name pairs to
                                        // FileDownloader before each option row is saved.
                                        saveOptions(quesOptionList);

                                    }
                                }
                                // 数据存储成功
                                handler.sendEmptyMessage(202);

                            } else if ("4".equals(type)) {
                                // 数据存储失败
                                handler.sendEmptyMessage(203);
                            } else {
                                // Any other type with a non-"1" code sends 202, the same code sent
                                // on success; only type "4" gets 203.
                                handler.sendEmptyMessage(202);
                            }

                        } catch (Exception e) {
                            // Sets the flag so finally ends the transaction without calling
                            // setTransactionSuccessful, leaving earlier elements' writes
                            // uncommitted.
                            failed = true;
                            e.printStackTrace();
                            handler.sendEmptyMessage(202);
                        } finally {
                            if (!failed) {
                                ExamDbManager.getInstance().setTransactionSuccessful();
                            }
                            // endTransaction must come before closeDatabase; both run whether the
                            // response succeeded or failed.
                            ExamDbManager.getInstance().endTransaction();
                            ExamDbManager.getInstance().closeDatabase();
                        }
                    }
                }, new Response.ErrorListener() {
            // Network or HTTP failures report 202; no transaction was opened on this path.
            @Override
            public void onErrorResponse(VolleyError error) {
                // 数据存储失败
                handler.sendEmptyMessage(202);

            }
        });
        // The application's one request queue serves every call.
        BaseApplication.getInstance().addToRequestQueue(request);

    }

    /**
     * 保存选项
     *
     * @throws JSONException
     */
    private static void saveOptions(JSONArray quesOptionList) throws JSONException {
        // The image directory is external storage plus the configured imagepath property, computed
        // once for all options of one question.
        String path = Environment.getExternalStorageDirectory().getPath() + File.separator + BaseConfig.getInstance().getConfig().getProperty("imagepath");
        for (int j = 0; j < quesOptionList.length(); j++) {

            QuestionOption option = new QuestionOption();
            JSONObject element = quesOptionList.getJSONObject(j);
            option.setQuestionId(element.optString("questionID"));

            // Only the "map" entry of the localizeImages result is used; each key/value pair goes
            // to FileDownloader.download. The stored option keeps the unmodified quesOption text.
            HashMap<String, Object> map = ExamParser.localizeImages(element.optString("quesOption"), path);
            option.setQuesOption(element.optString("quesOption"));
            // If the result has no "map" entry, nameMap is null and the loop throws. The exception
            // propagates to requestExam's catch, which sends 202 and leaves the transaction
            // uncommitted.
            HashMap<String, String> nameMap = (HashMap<String, String>) map.get("map");
            for (Map.Entry entry : nameMap.entrySet()) {
                FileDownloader.download((String) entry.getKey(), (String) entry.getValue());
            }
            // sequence and quesValue are stored as strings, "" when absent.
            option.setSequence(element.optString("sequence"));
            option.setQuesValue(element.optString("quesValue"));

            QuestionStore.saveQuestionOption(option);
        }
    }

    /**
     * 解析出question对象
     */
    private static HomeworkQuestion parseQuestion(JSONObject element) throws JSONException {
        // Every field uses optString and defaults to "", except quesType. quesType is read with
        // getInt, which throws when missing or non-numeric.
        HomeworkQuestion question = new HomeworkQuestion();
        question.setAnalysis(element.optString("analysis"));
        question.setContent(element.optString("content"));
        question.setLimitMinute(element.optString("limitMinute"));
        question.setParentId(element.optString("parentID"));
        question.setQuesCount(element.optString("quesCount"));
        question.setQuesRight(element.optString("quesRight"));
        question.setQuesViewType(element.optString("quesViewType"));
        question.setQuesType(element.getInt("quesType"));
        question.setAnswer(element.optString("rightAnswer"));
        // Float.valueOf("") throws, so a missing score skips both setters. With score "5" and
        // splitScore "", the score becomes 5.0 and splitScore stays unset. The exception is
        // printed and parsing continues.
        try {
            question.setScore(Float.valueOf(element.optString("score")));
            question.setSplitScore(Float.valueOf(element.optString("splitScore")));
        } catch (Exception e) {
            e.printStackTrace();
        }

        question.setViewTypeName(element.optString("viewTypeName"));
        question.setQuestionId(element.optString("questionID"));
        return question;
    }

    /**
     * 插入record
     */
    private static void saveRecord(RecordBean record, String type, JSONObject element) {
        // ansResult becomes 0 when absent; the user id comes from PageExtra, not from the
        // response.
        RecordResult result = new RecordResult();
        result.setQuestionID(element.optString("questionID"));
        result.setUserAnswer(element.optString("userAnswer"));
        result.setUserScore(element.optString("userScore"));
        result.setAnswerResult(element.optInt("ansResult"));
        result.setUserID(PageExtra.getUid());
        // A null record yields an empty record id rather than an exception.
        String recordId = "";
        if (record != null) {

            recordId = record.getRecordId();
        }
        // type picks the id field and which of saveRecordResult's four trailing arguments carries
        // the id: "3" first, "2" second, "1" third, "4" fourth. For example, type "2" with id "88"
        // calls saveRecordResult(result, "", "88", "", ""). Any other type saves nothing.
        switch (type) {
            case "1":
                result.setPointTestID(recordId);
                QuestionStore.saveRecordResult(result, "", "", recordId, "");
                break;
            case "2":
                result.setPaperScoreID(recordId);
                QuestionStore.saveRecordResult(result, "", recordId, "", "");
                break;
            case "3":
                result.setWorkCurveID(recordId);
                QuestionStore.saveRecordResult(result, recordId, "", "", "");
                break;
            case "4":
                result.setSceneTeachUserID(recordId);
                QuestionStore.saveRecordResult(result, "", "", "", recordId);
                break;
            default:
                break;
        }
    }

}
