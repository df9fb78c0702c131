/*
 * Downloads one exam paper with a Volley GET and turns its JSON into question objects for the UI.
 * Volley itself always gets a plain false result. The real work runs on a new thread: the text
 * first goes to ExamParser.parseQuestionTypePaper, then to parsePaper. Results go to the shared
 * Handler as messages: what=14 with the paper map, what=10000 with the server message, or what=12
 * on a parse failure.
 */
package com.obdera.yucaischoolphone.exam.request;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.obdera.yucaischoolphone.exam.api.ExamUtils;
import com.obdera.yucaischoolphone.exam.parse.ExamParser;
import com.obdera.yucaischoolphone.homework.entity.HomeworkQuestion;
import com.obdera.yucaischoolphone.homework.entity.QuestionOption2;
import com.obdera.yucaischoolphone.homework.entity.TaskQuestion;
import com.obdera.yucaischoolphone.net.Logger2;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PaperRequest extends Request
{
    /**
     * Gets every result message. Messages are posted from the worker thread; Handler.sendMessage
     * may be called from any thread.
     */
    private Handler handler;
    private String paperId;
    
    public PaperRequest(Handler handler, Context context, String url,
            Response.ErrorListener listener, String paperId)
    {
        // Network failures go to the Volley error listener and never reach the handler.
        super(Method.GET, url, listener);
        this.handler = handler;
        this.paperId = paperId;
    }

    
    @Override
    protected void deliverResponse(Object response)
    {
        // The response is always Boolean false from parseNetworkResponse, so onResult never learns
        // whether the paper parsed; only the handler messages tell that.
        this.onResult((Boolean)response);
    }

    @Override
    protected Response<Boolean> parseNetworkResponse(NetworkResponse response)
    {
        String data;
        try
        {
            // The charset comes from the Content-Type header; Volley falls back to ISO-8859-1 when
            // none is given. An unsupported charset skips the thread, so the handler gets no
            // message.
            data = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            // Parsing runs off the request thread; the result is posted to the handler
            new Thread()
            {
                @Override
                public void run()
                {
                    Logger2.logDebug(">]paperId1="+paperId);
                    // Runs before parsePaper on the same raw text, even when the server code is
                    // not "1".
                    ExamParser.parseQuestionTypePaper(data,paperId);
                    HashMap map = parsePaper(data, handler);
                    // Null means the server code was not "1" or the paper failed to parse, and
                    // parsePaper has already posted what=10000 with the message or what=12.
                    if (map != null)
                    {
                        Message msg = new Message();
                        msg.what = 14;
                        msg.obj = map;
                        handler.sendMessage(msg);
                    }
                };
            }.start();
            
        }
        catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
        }
        // Returned as soon as the thread starts, before parsing finishes, with cache headers taken
        // from the response.
        return Response.success(false, HttpHeaderParser.parseCacheHeaders(response));
    }

    /**
     * Empty hook called with the Volley result, which is always false.
     */
    protected void onResult(Boolean result)
    {}

    /**
     * Builds a map with "msg", "taskQuestion" and "questions" (sorted). Those keys are added only
     * after every question parses. Any exception posts what=12, as a failed request does, and
     * returns null.
     */
    protected HashMap parsePaper(String data, Handler handler)
    {
        String code, msg;
        HashMap paperMap = new HashMap();
        TaskQuestion paper = new TaskQuestion();
        try
        {
            JSONObject jo = new JSONObject(data);
            code = jo.optString("code");
            // Read before the code check so the failure branch can forward the server's message;
            // it is "" when absent.
            msg = jo.optString("msg");
            // optString turns a numeric code into text, so both "code":1 and "code":"1" pass; any
            // other value takes the what=10000 branch.
            if ("1".equals(code))
            {
                jo = new JSONObject(data);
                paper.setCacheKey(jo.optString("cacheKey"));
                paper.setSiteCourseId(jo.optString("siteCourseID"));
                paper.setCourseId(jo.optString("courseID"));
                paper.setChapterId(jo.optString("chapterID"));
                paper.setChapterName(jo.optString("chapterName"));
                paper.setOutChapterId(jo.optString("outChapterID"));
                JSONArray ja = jo.optJSONArray("entrySubjectList");
                // optJSONArray gives null when the key is missing or not an array, and that null
                // is passed on as is.
                ExamUtils.saveJsonArray(ja);
                ArrayList<HomeworkQuestion> questions = new ArrayList<HomeworkQuestion>();
                ja = jo.optJSONArray("questionList");

                // A missing questionList makes ja null. That ends in the generic catch, which
                // reports the failure.
                for (int i = 0, len = ja.length(); i < len; i++)
                {
                    HomeworkQuestion question = new HomeworkQuestion();
                    // jo is reused for each question object; the top-level fields were already
                    // copied into paper.
                    jo = ja.getJSONObject(i);
                    question.setQuestionId(jo.optString("questionID"));
                    question.setParentId(jo.optString("parentID"));
                    // optInt yields 0 when quesType is missing or not numeric.
                    question.setQuesType(jo.optInt("quesType"));
                    question.setQuesViewType(jo.optString("quesViewType"));
                    question.setContent(jo.optString("content"));
                    question.setAnswer(jo.optString("rightAnswer"));
                    question.setAnalysis(jo.optString("analysis"));
                    question.setQuesCount(jo.optString("quesCount"));
                    question.setQuesRight(jo.optString("quesRight"));
                    question.setViewTypeName(jo.optString("typeTitle"));
                    // Kept in its own try so a failing setter drops only the limit, not the
                    // question.
                    try
                    {
                        question.setLimitMinute(jo.optString("limitMinute"));
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    try
                    {
                        // A missing score gives "", and Float.valueOf("") throws. Example: score
                        // "5" with splitScore "" sets score to 5.0, then skips splitScore, and the
                        // question is still added.
                        question.setScore(Float.valueOf(jo.optString("score")));
                        question.setSplitScore(Float.valueOf(jo.optString("splitScore")));
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    ArrayList<QuestionOption2> options = new ArrayList<QuestionOption2>();
                    JSONArray optionArray = jo.optJSONArray("optionList");
                    // A missing optionList leaves the options empty; a non-object entry throws
                    // here and fails the whole result.
                    for (int j = 0, l = optionArray == null ? 0 : optionArray.length(); j < l; j++)
                    {
                        QuestionOption2 option = new QuestionOption2();
                        JSONObject o = optionArray.optJSONObject(j);
                        option.setQuestionId(o.optInt("questionID"));
                        option.setQuesOption(o.optString("quesOption"));
                        option.setSequence(o.optInt("sequence"));
                        option.setQuesValue(o.optString("quesValue"));
                        options.add(option);
                    }
                    question.setOptions(options);
                    questions.add(question);
                }
                paperMap.put("msg", msg);
                paperMap.put("taskQuestion", paper);
                if (questions != null)
                {
                    // The order comes from HomeworkQuestion's Comparable implementation, which
                    // Collections.sort requires.
                    Collections.sort(questions);
                }
                paperMap.put("questions", questions);
            }
            else
            {
                Message m = new Message();
                m.what = 10000;
                m.obj = msg;
                handler.sendMessage(m);
                return null;
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
            // Same outcome as the generic catch below: log, post what=12, return null.
            handler.sendEmptyMessage(12);
            return null;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            handler.sendEmptyMessage(12);
            return null;
        }
        return paperMap;
    }
}
