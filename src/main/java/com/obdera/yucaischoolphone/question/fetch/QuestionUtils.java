/*
 * Helpers for building and loading question lists for a student. buildExamEntities sorts
 * QuestionInfo values by part index. convertToExamEntities then folds runs of equal indexes into
 * QuesPart summaries with name, score and question count. openRelatedFaq and openFaqAsk start
 * answer screens, one through a FaqPluger and one through FaqAskLandscapeNewActivity. The paper
 * and mistake loaders fetch questions over the network and convert them into StuCommonQuestion
 * lists. They save those lists under QuestionCacheKeys.cacheKey and report to a Handler with
 * message codes. loadOfflineQuestions leaves its success handling to StoreCollectRequest, and
 * cacheEntrySubjects stores related entry data for the loaders.
 */
package com.obdera.yucaischoolphone.question.fetch;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.obdera.baseui.activity.BaseApplication;
import com.google.gson.Gson;
import com.obdera.frame.crypto.Base64Codec;
import com.obdera.frame.crypto.SignUtils;
import com.obdera.frame.extra.BaseConfig;
import com.obdera.frame.util.DateUtils;
import com.obdera.frame.util.StringUtils;
import com.obdera.yucaischoolphone.phone.util.ToastUtil;
import com.obdera.yucaischoolphone.course.player.pointtest.PointTestInfo;
import com.obdera.yucaischoolphone.exam.entity.Paper;
import com.obdera.yucaischoolphone.exam.newexam.data.entity.QuesPart;
import com.obdera.yucaischoolphone.faq.audio.FaqRequestBuilder;
import com.obdera.yucaischoolphone.faq.entity.FaqQuestion;
import com.obdera.yucaischoolphone.faq.ui.FaqAskLandscapeNewActivity;
import com.obdera.yucaischoolphone.homework.entity.HomeworkQuestion;
import com.obdera.yucaischoolphone.homework.entity.QuestionInfo;
import com.obdera.yucaischoolphone.net.CommonUtils;
import com.obdera.yucaischoolphone.net.ExamPaperCache;
import com.obdera.yucaischoolphone.net.http.ApiUrls;
import com.obdera.yucaischoolphone.net.http.HttpCallback;
import com.obdera.yucaischoolphone.net.http.HttpManager;
import com.obdera.yucaischoolphone.phone.cache.AppPreferences;
import com.obdera.yucaischoolphone.phone.entity.FaqPluger;
import com.obdera.yucaischoolphone.phone.entity.PageExtra;
import com.obdera.yucaischoolphone.question.bean.StuCommonQuestion;
import com.obdera.yucaischoolphone.question.bean.StuCommonQuestion.QuestionOption;
import com.obdera.yucaischoolphone.question.bean.StuMistakeBean;
import com.obdera.yucaischoolphone.question.bean.StuVideoDoQuestion;
import com.obdera.yucaischoolphone.record.entity.RecordBean;
import com.obdera.yucaischoolphone.store.net.StoreCollectRequest;
import com.obdera.yucaischoolphone.store.request.StoreRequestBuilder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every member is static and no fields are kept; results go to preferences, caches, handlers or
 * started screens.
 */
public class QuestionUtils {

    /**
     * A null map yields an empty array; otherwise the values are copied, sorted by partIndex and
     * grouped, and hMap is passed through unchanged.
     */
    public static QuesPart[] buildExamEntities(HashMap<String, QuestionInfo> questions, HashMap<String, HomeworkQuestion> hMap) {
        ArrayList<QuestionInfo> allQsFull = new ArrayList<QuestionInfo>();

        if (questions != null && questions.entrySet() != null) {
            for (Map.Entry<String, QuestionInfo> en : questions.entrySet()) {
                allQsFull.add(en.getValue());
            }
        }

        // 比较工具类，按照顺序号排序
        Collections.sort(allQsFull, new Comparator() {
            public int compare(Object o1, Object o2) {
                return compareQuestions((QuestionInfo) o1, (QuestionInfo) o2);
            }

            public int compareQuestions(QuestionInfo q1, QuestionInfo q2) {
                // All three branches come down to q1's partIndex minus q2's: indexes 3 and 1 give
                // 2, 1 and 3 give -2, equal indexes give 0, so the sort is ascending.
                return (q1.getPartIndex() > q2.getPartIndex() ? q1.getPartIndex() - q2.getPartIndex() : (q1.getPartIndex() == q2.getPartIndex() ? 0 : q1.getPartIndex() - q2.getPartIndex()));
            }
        });

        return convertToExamEntities(allQsFull, hMap);
    }

    /**
     * Walks the list once. A question whose partIndex differs from the previous one opens a new
     * QuesPart; otherwise it raises the current part's count. Grouping depends on the input being
     * sorted: indexes 1,1,2,2,2 give two parts with counts 2 and 3, while 1,2,1 would give three
     * parts.
     */
    public static QuesPart[] convertToExamEntities(ArrayList<QuestionInfo> questions, HashMap<String, HomeworkQuestion> hMap) {
        ArrayList<QuesPart> entities = new ArrayList<QuesPart>();
        // orderTag holds the previous question's partIndex, tagNumber indexes the newest part in
        // entities, and tmp counts that part's questions.
        int orderTag = -1;
        int tagNumber = -1;
        int tmp = 0;
        for (QuestionInfo q : questions) {
            int order = q.getPartIndex();
            if (order != orderTag) {
                float score = 0;
                // A part's score comes only from its first question, looked up in QuestionCache;
                // if the lookup returns null the score stays 0.
                HomeworkQuestion question = QuestionCache.findQuestion(q.getQuestionId());
                if (question != null) {
                    score = question.getScore();
                }
                QuesPart entity = new QuesPart();
                entity.setName(q.getPartName());
                entity.setScore(score);
                // The count starts at 1 for the question that opened the part.
                entity.setQuestionCount(1);
                entities.add(entity);
                tagNumber++;
                tmp = 1;
            } else {
                tmp++;
                // The current part is always the last one added, at tagNumber, and its count is
                // overwritten with the running tmp.
                QuesPart entitys = entities.get(tagNumber);
                entitys.setQuestionCount(tmp);
            }
            orderTag = order;
        }
        // Returns one QuesPart per run of equal part indexes, in sorted order.
        return entities.toArray(new QuesPart[entities.size()]);
    }

    /**
     * Falls back to the RecordBean's siteCourseId when none is passed. With no id from either
     * source nothing starts. The paper name comes from info when present, else from the bean's
     * title, else it is omitted.
     */
    public static void openRelatedFaq(Context context, RecordBean bean, String siteCourseId, String clickQuestionNumber, Paper info, String typeName) {
        if (TextUtils.isEmpty(siteCourseId)) {
            if (bean != null) {
                siteCourseId = bean.getSiteCourseId();
            }
        }
        if (!TextUtils.isEmpty(siteCourseId)) {
            Intent intent = new Intent();
            intent.putExtra("siteCourseID", siteCourseId);
            intent.putExtra("QNo", clickQuestionNumber);
            intent.putExtra("QNoName", typeName);
            if (info != null)
                intent.putExtra("QNoPaperName", info.getPaperViewName());
            else if (bean != null)
                intent.putExtra("QNoPaperName", bean.getTitleName());
            intent.putExtra("type", 1);
            // The filled intent is handed to a FaqPluger titled 相关答疑 and started through it.
            FaqPluger plug = new FaqPluger("相关答疑", "");
            plug.setType(2);
            plug.setIntent(intent);
            plug.start(context);
        }

    }

    /**
     * 启动提问界面
     */
    public static void openFaqAsk(final Context context, HomeworkQuestion homeworkQuestion, PointTestInfo pointTestInfo) {
        if (StringUtils.isNotEmpty(pointTestInfo.getCourseId())) {
            Intent intent = new Intent(context, FaqAskLandscapeNewActivity.class);
            intent.putExtra("qNoName", homeworkQuestion.getViewTypeName());
            FaqQuestion question = new FaqQuestion();
            question.setCategoryID("16");
            question.setCourseID(pointTestInfo.getCourseId());
            question.setFaqType("0");
            intent.putExtra("question", question);
            // The maps extra carries request parameters built here from the current user, the
            // FaqQuestion just filled, the value 20 and the question id as a string.
            intent.putExtra("maps", new FaqRequestBuilder()
                    .buildQuestionParams(PageExtra.getUid(),
                            PageExtra.getUserName(), question, 20, homeworkQuestion.getQuestionId() + "", ""));
            intent.putExtra("type", 2);
            context.startActivity(intent);
        }
    }

    /**
     * 获取试卷的问题列表
     */
    public static void loadPaperQuestions(final Context context, final Handler handler, final Paper paper) {
        Map<String, String> params = new HashMap<String, String>();
        String dateStr = null;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        dateStr = sdf.format(new Date());
        // This signature joins paperViewID, "1", the date, a configured key and the private key,
        // in that order; unlike the other paper loader it has no user id or version name.
        params.put("pkey", SignUtils.sign(paper.getPaperViewID() + "1" + dateStr + BaseConfig.getInstance().getConfig().getProperty("PERSONAL_KEY3") + AppPreferences.getInstance().getPrivateKey()));
        params.put("time", dateStr);
        params.put("paperViewID", paper.getPaperViewID());
        params.put("userID", PageExtra.getUid());
        params.put("classID", PageExtra.getClassId());
        params.put("courseID", paper.getCourseID());
        params.put("platformSource", "1");
        // A fresh random long makes each request's URL differ from the last.
        params.put("random", String.valueOf(new Random().nextLong()));
        params.put("ltime", AppPreferences.getInstance().getLongTime());

        String examUrl = StringUtils.buildUrl(BaseConfig.getInstance().getConfig().getProperty("examapi") + BaseConfig.getInstance().getConfig().getProperty("EXAM_QZ_PAPERQUESTIONALLINFOS_INTERFACE"), params);

        StringRequest request = new StringRequest(examUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jo = new JSONObject(response);
                    String code = jo.optString("code");
                    // Here the raw reply is cached under the bare paper id before code is checked,
                    // so even a reply with another code replaces the cached one.
                    ExamPaperCache.getInstance().saveValue(paper.getPaperID(), response);
                    ExamPaperCache.getInstance().loadPaper(paper.getPaperID());
                    if ("1".equals(code)) {
                        // 缓存关联的知识点
                        JSONArray en = jo.optJSONArray("entrySubjectList");
                        QuestionUtils.cacheEntrySubjects(en);

                        // This reply shape keeps questions in questionInfoList and every option in
                        // one top-level questionOptionList.
                        StuVideoDoQuestion _stuPaperDoQuestion = new Gson().fromJson(response, StuVideoDoQuestion.class);
                        LinkedList<StuCommonQuestion>  lt_stuCommonQuestion=new LinkedList<StuCommonQuestion>();
                        for (int i = 0; i < _stuPaperDoQuestion.questionInfoList.size(); i++) {
                            StuVideoDoQuestion.Question _objQuestion = _stuPaperDoQuestion.questionInfoList.get(i);
                            StuCommonQuestion _stuCommonQuestion = new StuCommonQuestion();
                            _stuCommonQuestion.parentID = _objQuestion.parentID;
                            _stuCommonQuestion.questionID = _objQuestion.questionID;
                            // Unlike the other loaders, answer is taken from the answer field,
                            // while rightAnswer and showSerialNum stay unset.
                            _stuCommonQuestion.answer = _objQuestion.answer;
                            _stuCommonQuestion.quesTypeID = _objQuestion.quesTypeID;
                            _stuCommonQuestion.viewTypeName = _objQuestion.viewTypeName;
                            _stuCommonQuestion.content = _objQuestion.content;
                            _stuCommonQuestion.analysis = _objQuestion.analysis;
                            _stuCommonQuestion.quesViewType = _objQuestion.quesViewType;
                            _stuCommonQuestion.splitScore = _objQuestion.splitScore;
                            _stuCommonQuestion.score = _objQuestion.score;

                            List<QuestionOption> _lstQuestionOption = new ArrayList<StuCommonQuestion.QuestionOption>();
                            // Each question scans the whole shared option list and keeps the
                            // options with its questionID, so work grows with questions times
                            // options.
                            for (int j = 0; j < _stuPaperDoQuestion.questionOptionList.size(); j++) {
                                StuVideoDoQuestion.QuestionOption objOption = _stuPaperDoQuestion.questionOptionList.get(j);
                                if (_objQuestion.questionID == objOption.questionID) {
                                    QuestionOption option = new QuestionOption();
                                    option.questionID = objOption.questionID;
                                    option.quesOption = objOption.quesOption;
                                    option.sequence = objOption.sequence;
                                    option.quesValue = objOption.quesValue;
                                    _lstQuestionOption.add(option);
                                }
                            }
                            _stuCommonQuestion.questionOptionList = _lstQuestionOption;
                            lt_stuCommonQuestion.add(_stuCommonQuestion);
                        }
                        // The saved list shares QuestionCacheKeys.cacheKey with the other loaders,
                        // and 14 follows only after it is written.
                        AppPreferences.getInstance().saveString(QuestionCacheKeys.cacheKey, CommonUtils.toDebugString(lt_stuCommonQuestion));
                        handler.sendEmptyMessage(14);
                    }
                } catch (JSONException e) {
                    // Message 12 reports a reply that could not be parsed as JSON.
                    handler.sendEmptyMessage(12);
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // A network error shows a toast and sends 12.
                ToastUtil.show(context, "出现一个未知错误，请重试下");
                handler.sendEmptyMessage(12);
            }
        });
        BaseApplication.getInstance().addToRequestQueue(request);
    }

    /**
     * 根据知识点获取错题
     */
    public static void loadMistakeQuestions(final Context context, final String courseID, String startRow,
                                            String pointID, String chapterID, final Handler handler) {
        if (context != null) {
            Map<String, Object> params = new HashMap<String, Object>();
            String dateStr = null;
            dateStr = DateUtils.format(new Date());
            params.put("courseID", courseID);
            params.put("startRow", startRow);
            params.put("pointID", pointID);
            params.put("chapterID", chapterID);
            // pkey signs the user id, courseID, startRow, HttpManager's personal key and the
            // current token in that order; pointID and chapterID are sent but not signed.
            params.put(
                    "pkey",
                    SignUtils.sign(PageExtra.getUid() + courseID + startRow
                            + HttpManager.personalKey
                            + HttpManager.getInstance().getToken()));
            params.put("time", dateStr);
            HttpManager.getInstance().getWithUserParams(
                    ApiUrls.userErrorQuestionUrl, params, new HttpCallback() {
                        @Override
                        public void onSuccess(String result) {
                            super.onSuccess(result);
                            try {
                                JSONObject obj = new JSONObject(result);
                                // getString throws when code or paramValue is missing, which the
                                // catch below turns into message 12.
                                if (obj.getString("code").equals("1")) {
                                    String jsonResult = Base64Codec.decode(obj
                                            .getString("paramValue"));

                                    JSONObject jo = new JSONObject(jsonResult);

                                    // 缓存关联的知识点
                                    JSONArray en = jo
                                            .optJSONArray("entrySubjectList");
                                    QuestionUtils.cacheEntrySubjects(en);

                                    StuMistakeBean _stuMistakeBean = new Gson()
                                            .fromJson(jsonResult, StuMistakeBean.class);

                                    LinkedList<StuCommonQuestion> lt_stuCommonQuestion = new LinkedList<StuCommonQuestion>();

                                    // Gson's list is sorted in place, so the loop below and the
                                    // saved list follow relOrder.
                                    List<StuMistakeBean.ErrorQurs> erroQursList = _stuMistakeBean.errorQursList;
                                    // 比较工具类，按照relOrder排序
                                    Collections.sort(erroQursList,
                                            new Comparator() {
                                                public int compare(Object o1,
                                                                   Object o2) {
                                                    return compareErrorQurs(
                                                            (StuMistakeBean.ErrorQurs) o1,
                                                            (StuMistakeBean.ErrorQurs) o2);
                                                }

                                                public int compareErrorQurs(
                                                        StuMistakeBean.ErrorQurs q1,
                                                        StuMistakeBean.ErrorQurs q2) {
                                                    // Ascending by relOrder: values 5 and 2 give 3, so
                                                    // the question with 2 comes first.
                                                    return q1.relOrder - q2.relOrder;
                                                }
                                            });

                                    for (int i = 0; i < erroQursList.size(); i++) {
                                        StuMistakeBean.ErrorQurs _objQuestion = erroQursList
                                                .get(i);
                                        StuCommonQuestion _stuCommonQuestion = new StuCommonQuestion();
                                        _stuCommonQuestion.parentID = _objQuestion.parentID;
                                        // locationDesc and quesRight are filled only by this
                                        // loader; quesRight is turned into a string by appending
                                        // "".
                                        _stuCommonQuestion.locationDesc = _objQuestion.locationDesc;
                                        _stuCommonQuestion.questionID = _objQuestion.questionID;
                                        _stuCommonQuestion.rightAnswer = _objQuestion.rightAnswer;
                                        _stuCommonQuestion.quesRight = _objQuestion.quesRight + "";
                                        _stuCommonQuestion.answer = _objQuestion.rightAnswer;
                                        _stuCommonQuestion.quesTypeID = _objQuestion.quesType;
                                        _stuCommonQuestion.viewTypeName = _objQuestion.viewTypeName;
                                        _stuCommonQuestion.content = _objQuestion.content;
                                        _stuCommonQuestion.analysis = _objQuestion.analysis;
                                        _stuCommonQuestion.quesViewType = _objQuestion.quesViewType;
                                        _stuCommonQuestion.splitScore = _objQuestion.splitScore;
                                        _stuCommonQuestion.score = _objQuestion.score;
                                        // showSerialNum takes relOrder, so displayed numbers match
                                        // the sort order.
                                        _stuCommonQuestion.showSerialNum = _objQuestion.relOrder;

                                        List<QuestionOption> _lstQuestionOption = new ArrayList<StuCommonQuestion.QuestionOption>();
                                        // Options are copied as they come, with no questionID
                                        // filter, because each error question carries its own
                                        // optionList.
                                        for (int j = 0; j < _objQuestion.optionList
                                                .size(); j++) {
                                            StuMistakeBean.ErrorQurs.Option objOption = _objQuestion.optionList
                                                    .get(j);
                                            QuestionOption option = new QuestionOption();
                                            option.questionID = objOption.questionID;
                                            option.quesOption = objOption.quesOption;
                                            option.sequence = objOption.sequence;
                                            option.quesValue = objOption.quesValue;
                                            _lstQuestionOption.add(option);
                                        }
                                        _stuCommonQuestion.questionOptionList = _lstQuestionOption;
                                        lt_stuCommonQuestion
                                                .add(_stuCommonQuestion);

                                    }
                                    AppPreferences.getInstance().saveString(QuestionCacheKeys.cacheKey, CommonUtils.toDebugString(lt_stuCommonQuestion));
                                    // 933 is this loader's success message, distinct from the 14
                                    // the paper loaders send.
                                    handler.sendEmptyMessage(933);

                                } else {
                                    handler.sendEmptyMessage(12);
                                }
                            } catch (Exception e) {
                                handler.sendEmptyMessage(12);
                                e.printStackTrace();
                            }

                        }

                        @Override
                        public void onFailure(String error) {
                            super.onFailure(error);
                            // A failed request also sends 12.
                            handler.sendEmptyMessage(12);
                        }
                    });
        }
    }

    /**
     * 按知识点获取题目
     */
    public static void loadOfflineQuestions(Context context, String courseID, String startRow, String pointID, String chapterType, final Handler handler) {
        if (context != null) {
            String examUrl = new StoreRequestBuilder(context).getStoreQuestionsByPoint(courseID, startRow, pointID, chapterType);
            StoreCollectRequest request = new StoreCollectRequest(handler, context, examUrl,
                    new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            handler.sendEmptyMessage(12);
                        }
                    });
            BaseApplication.getInstance().addToRequestQueue(request);
        }
    }

    /**
     * Stores the array's JSON text through setFenluQuesInfo; a null or empty array stores nothing,
     * so a reply without entries leaves the earlier stored value in place.
     */
    public static void cacheEntrySubjects(JSONArray j) {
        if (j != null && j.length() > 0) {
            AppPreferences.getInstance().setFenluQuesInfo(j.toString());
        }
    }
}
