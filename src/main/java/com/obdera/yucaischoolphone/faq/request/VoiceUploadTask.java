/*
 * Runs the audio stage of submitting a question. ImageUploadTask starts it when the question has
 * an audio path. In the background it uploads the file at voicePath with origin MEDIA. On the UI
 * thread it appends a <cdel_voice> tag holding the returned URL to the question text and starts
 * SubmitQuestionTask with the same parameter map. A failed upload, or a reply without a result
 * field, turns the question into a draft and sends Handler message 0 instead.
 */
package com.obdera.yucaischoolphone.faq.request;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.obdera.frame.crypto.SignUtils;
import com.obdera.yucaischoolphone.faq.audio.FaqRequestBuilder;
import com.obdera.yucaischoolphone.faq.dao.QuestionDao;
import com.obdera.yucaischoolphone.faq.entity.FaqQuestion;
import com.obdera.yucaischoolphone.phone.cache.AppPreferences;
import com.obdera.yucaischoolphone.phone.entity.PageExtra;
import com.obdera.yucaischoolphone.phone.util.UploadUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 上传音频
 * 
 */
@SuppressWarnings("rawtypes")
public class VoiceUploadTask extends
        AsyncTask<Map<String, String>, Object, String> {

    private Context context;
    private Handler handler;
    private String voicePath;
    private FaqQuestion question;
    /**
     * First map given to execute; it receives the updated content and is passed on to
     * SubmitQuestionTask.
     */
    private Map<String, String> requestParams;
    private String submitType; // 提交类型
    /**
     * Forwarded to SubmitQuestionTask; saveAsDraft writes locally only when it is 4.
     */
    private int source; // 来源

    public VoiceUploadTask(Context context, Handler handler, String voicePath,
            FaqQuestion question, String submitType, int source) {
        this.handler = handler;
        this.voicePath = voicePath;
        this.question = question;
        this.context = context;
        this.submitType = submitType;
        this.source = source;
    }

    @Override
    protected String doInBackground(Map<String, String>... params) {
        return uploadVoice(params);
    }

    @Override
    protected void onPostExecute(String result) {
        handleVoiceResult(result);
    }

    /** 上传音频 */
    protected String uploadVoice(Map<String, String>... params) {
        // execute needs at least one argument; a null map is carried through to the submit stage.
        requestParams = params[0];
        String result = null;
        FaqRequestBuilder builder = new FaqRequestBuilder();
        // Audio goes to the same upload URL as pictures; only the origin tag and signature differ.
        String picUrl = builder.getPictureUrl();
        String time = builder.getTime();
        Map<String, String> uploadParams = new HashMap<String, String>();
        uploadParams.put("origin", "MEDIA");
        uploadParams.put("time", time);
        // The signature covers the origin tag and the timestamp placed in the map, so the three
        // values must stay consistent.
        String appPwd = "YOUR_APP_KEY" + "MEDIA" + time;
        String securecode = SignUtils.md5(appPwd, 16);
        uploadParams.put("securecode", securecode);

        result = UploadUtils.upload(picUrl, uploadParams, voicePath);
        if (result == null) {
            result = null;
        }
        return result;
    }

    /** 处理音频上传结果 */
    protected void handleVoiceResult(String result) {
        super.onPostExecute(result);
        JSONObject jsonObject;
        String voiceUrl;
        if (result != null) {
            try {
                jsonObject = new JSONObject(result);
                // A plain text check for the quoted key; valid JSON without it goes to draft, and
                // a reply that is not JSON, or whose result cannot be read, throws and also goes
                // to draft.
                if (result.contains("\"result\"")) {
                    voiceUrl = jsonObject.getString("result");
                    appendVoiceTag(voiceUrl);
                } else {
                    saveAsDraft();
                }
            } catch (Exception e) {
                e.printStackTrace();
                saveAsDraft();
            }
        } else {
            saveAsDraft();
        }
    }

    /** 添加音频标签 */
    private void appendVoiceTag(String voiceUrl) {
        // Message 998 signals the audio stage finished, before the submit task starts.
        Message msg = handler.obtainMessage(998);
        handler.sendMessage(msg);
        // The tag follows any image tags already in the text: "Hi<img .../>" with URL u becomes
        // "Hi<img .../><cdel_voice>u</cdel_voice>".
        String content = question.getContent() + "<cdel_voice>" + voiceUrl
                + "</cdel_voice>";
        question.setContent(content);
        // With a null map, SubmitQuestionTask builds its own parameters from the question, which
        // already holds the new content.
        if (requestParams != null) {
            requestParams.put("content", content);
        }
        question.setTime(question.getTime());
        SubmitQuestionTask task = new SubmitQuestionTask(context, handler,
                question, submitType, source);

        task.execute(requestParams);
    }

    /** 保存为草稿 */
    private void saveAsDraft() {
        String imageContent = question.getContent();
        // Removes the image tags and everything after them, so the draft keeps only the text
        // before the first image.
        if (imageContent.contains("<img")) {
            question.setContent(imageContent.substring(0,
                    imageContent.indexOf("<img")));
        }
        question.setAnswer(null);
        question.setHasAnswer(0);
        question.setIsSubmit("2");
        question.setUid(PageExtra.getUid());
        question.setArmPath(question.getArmPath());
        question.setImagePath(question.getImagePath());
        question.setTime(question.getTime());
        question.setFloorNumber("0");
        Message msg = handler.obtainMessage(0);
        handler.sendMessage(msg);
        boolean isSubject = AppPreferences.getInstance().isSubject(PageExtra.getUid());
        // Written locally only when the preference for this uid is set, the course ID is set and
        // not "0", and source is 4.
        if (isSubject) {
            String courseId = question.getCourseID();
            if (!(courseId == null || "".equals(courseId)
                    || "0".equals(courseId) || source != 4)) {
                QuestionDao.deleteByTime(PageExtra.getUid(),
                        question.getTime(), "2", "1");
                QuestionDao.syncQuestion(question, "2");
            }
        }
    }
}
