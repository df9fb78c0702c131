/*
 * Fetches and submits FAQ data and hands the results to callbacks set beforehand. Network calls
 * build a URL, wrap it in a Volley request and add it to the application's request queue.
 * Responses go to questionListener, chapterCallback or stringCallback, so each must be set before
 * the matching call's response arrives. Cached questions are read from QuestionDao and posted to a
 * Handler as a Message, and uploads pick one of three task classes according to what the question
 * carries.
 */
package com.obdera.yucaischoolphone.faq.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.android.volley.Request;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.obdera.baseui.activity.BaseActivity;
import com.obdera.baseui.activity.BaseApplication;
import com.obdera.frame.log.LogUtil;
import com.obdera.yucaischoolphone.faq.audio.FaqQuestionApi;
import com.obdera.yucaischoolphone.faq.audio.FaqRequestBuilder;
import com.obdera.yucaischoolphone.faq.callback.QuestionCallback;
import com.obdera.yucaischoolphone.faq.dao.QuestionDao;
import com.obdera.yucaischoolphone.faq.entity.Category;
import com.obdera.yucaischoolphone.faq.entity.FaqChapterInfo;
import com.obdera.yucaischoolphone.faq.entity.FaqQuestion;
import com.obdera.yucaischoolphone.faq.request.FaqChapterRequest;
import com.obdera.yucaischoolphone.faq.request.FaqQuestionPageRequest;
import com.obdera.yucaischoolphone.faq.request.ImageUploadTask;
import com.obdera.yucaischoolphone.faq.request.SubmitQuestionTask;
import com.obdera.yucaischoolphone.faq.request.VoiceUploadTask;
import com.obdera.yucaischoolphone.phone.login.TokenManager;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Faq数据加载
 */
public class FaqDataLoader {
    /**
     * Used as the tag for the submitQuestion request in the queue.
     */
    private static final String TAG = BaseActivity.class.getSimpleName();

    private Context context;

    // 回调
    private QuestionCallback questionListener;

    private FaqCallback<FaqChapterInfo> chapterCallback;

    private FaqCallback<String> stringCallback;

    // Request构建
    private FaqRequestBuilder urlBuilder;

    /**
     * Shared instance from FaqQuestionApi.getInstance, used to build the question-list URL.
     */
    private FaqQuestionApi session;

    /** 构造 */
    public FaqDataLoader(Context context) {
        this.context = context;
        this.session = FaqQuestionApi.getInstance(context);
        urlBuilder = new FaqRequestBuilder();
    }

    /** 设置问题回调 */
    public void setQuestionListener(QuestionCallback questionListener) {
        this.questionListener = questionListener;
    }

    /** 设置章节回调 */
    public void setChapterCallback(FaqCallback<FaqChapterInfo> chapterCallback) {
        this.chapterCallback = chapterCallback;
    }

    /** 提交问题 */
    public void submitQuestion(List<FaqQuestion> questions, boolean requestOnline, int requestType, String voiceUrl, String voiceTime,
            final String extra) {
        // All parameters, including the whole list of questions, are turned into the request URL.
        String url = session.getQuestionList(voiceTime, questions, requestOnline, requestType, voiceUrl);
        Listener<List<FaqQuestion>> listener = new Listener<List<FaqQuestion>>() {
            @Override
            public void onResponse(List<FaqQuestion> question) {
                // extra is passed back unchanged with the response, so the caller can match the
                // reply to its request.
                questionListener.onLoaded(question, extra);
            }
        };

        ErrorListener errorListener = new ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Any error reported by Volley ends in onEmpty, not in a separate failure call.
                questionListener.onEmpty();
            }
        };

        FaqQuestionPageRequest request = new FaqQuestionPageRequest(url, listener, errorListener, context);
        // Unlike the other requests here, this one is added to the queue with TAG.
        BaseApplication.getInstance().addToRequestQueue(request, TAG);
    }

    /** 字符串请求回调 */
    public void setStringCallback(FaqCallback<String> stringCallback) {
        this.stringCallback = stringCallback;
    }

    /** 加载缓存数据 */
    public void loadQuestions(Handler handler, int currentPage, int pageSize, String uid) {
        // Runs the DAO query on the calling thread. The page number and page size are passed as
        // strings, so page 2 with size 10 becomes "2" and "10".
        List<FaqQuestion> ques = QuestionDao.queryQuestionPage(uid, "" + currentPage, "" + pageSize);
        Message message = new Message();
        // A null or empty result gives what = 20 with no obj; otherwise what = 10 and obj holds
        // the list, so the handler must check what before casting obj.
        if (ques == null || ques.size() <= 0) {
            message.what = 20;
        } else {
            message.what = 10;
            message.obj = ques;
        }
        handler.sendMessage(message);
    }

    /** 提交问题 */
    @SuppressWarnings("unchecked")
    public void uploadQuestion(Handler handler, FaqQuestion question, Map<String, String> params, String url, int questionType) {
        // Images win over voice. A question with 2 images and an armPath goes to ImageUploadTask,
        // voice alone goes to VoiceUploadTask, and a question with neither goes to
        // SubmitQuestionTask. An empty image list counts as no images.
        if (question.getImages() != null && question.getImages().size() > 0) {
            new ImageUploadTask(context, handler, question.getImages(), question, url, questionType).execute(params);
        } else if (question.getArmPath() != null) {
            new VoiceUploadTask(context, handler, question.getArmPath(), question, url, questionType).execute(params);
        } else {
            new SubmitQuestionTask(context, handler, question, url, questionType).execute(params);
        }
    }

    /** 检测是否支持语音提问 */
    public void checkVoiceStatus(String pkeyID) {
        String url = urlBuilder.checkVoiceSupport(pkeyID);
        // No body is sent. stringCallback must be set before this call.
        JsonObjectRequest objectRequest = new JsonObjectRequest(Request.Method.GET, url, (JSONObject) null, new Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject json) {
                try {
                    // Only code "1" can succeed. Code "101" first asks TokenManager for a new
                    // token and then still reports failure.
                    String status = json.getString("code");
                    if ("1".equals(status)) {
                        JSONObject valueObject = json.getJSONObject("resultValue");
                        String isVoice = valueObject.getString("isVoice");
                        // An empty isVoice counts as failure; any other string, whatever its
                        // value, goes to onSuccess.
                        if (isVoice == null || "".equals(isVoice)) {
                            stringCallback.onFailure();
                        } else {
                            stringCallback.onSuccess(isVoice);
                        }
                    } else {
                        if ("101".equals(status)) {
                            TokenManager.getInstance().requestToken();
                        }
                        stringCallback.onFailure();
                    }
                } catch (Exception e) {
                    // If a key is missing or resultValue is not an object, an exception is thrown
                    // and the check ends in onFailure.
                    e.printStackTrace();
                    stringCallback.onFailure();
                }
            }
        }, new ErrorListener(){
            @Override
            public void onErrorResponse(VolleyError error) {
                stringCallback.onFailure();
                
            }});
        
        // Added to the queue without a tag.
        BaseApplication.getInstance().addToRequestQueue(objectRequest);
    }
    
    /**加载所有章节*/
    public void loadChapters(Category current) {
        // The category id and list id are turned into strings before the chapter URL is built.
        String url = new FaqRequestBuilder().getChapterUrl("" + current.getId(), current.getListID() + "");
        LogUtil.i(TAG, "ChapterApiUrl : " + url);
        FaqChapterRequest request = new FaqChapterRequest(url, new Listener<FaqChapterInfo>() {

            @Override
            public void onResponse(FaqChapterInfo response) {
                // The parsed chapter info is passed on whole; errors reach onFailure with no
                // details.
                chapterCallback.onSuccess(response);
            }
        }, new ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                chapterCallback.onFailure();
            }
        }, context);
        BaseApplication.getInstance().addToRequestQueue(request);
    }

}
