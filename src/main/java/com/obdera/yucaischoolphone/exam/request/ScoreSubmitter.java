/*
 * Uploads exam scores saved locally that are not yet synced, then marks the ones the server
 * acknowledges. submitScores reads pending score rows from SQLite and loads each row's answered
 * questions. It wraps those into JSON with buildQuestionArray and buildScoreJson, signs the
 * payload and posts it as a form. saveSubmitResult then writes the server-issued IDs back through
 * updateSyncStatus. postForm blocks on the network, so callers must stay off Android's main
 * thread.
 */
package com.obdera.yucaischoolphone.exam.request;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.obdera.analysis.log.Logger2;
import com.obdera.frame.crypto.SignUtils;
import com.obdera.frame.extra.BaseConfig;
import com.obdera.frame.util.StringUtils;
import com.obdera.yucaischoolphone.exam.db.ExamDbManager;
import com.obdera.yucaischoolphone.exam.entity.RecordQuestion;
import com.obdera.yucaischoolphone.exam.entity.ScoreInfo;
import com.obdera.yucaischoolphone.exam.newexam.util.QuestionTypeUtil;
import com.obdera.yucaischoolphone.phone.cache.AppPreferences;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Suppresses the lint warning for a SimpleDateFormat built with the default locale.
 */
@SuppressLint("SimpleDateFormat")
public class ScoreSubmitter
{
    private Context context;

    public ScoreSubmitter(Context context)
    {
        this.context = context;
    }

    public void submitScores(String returnUid)
    {
        // Form fields: userID, time, platformSource, ltime, then paperScores and pkey once pending
        // rows exist.
        HashMap map = new HashMap();
        Date date = new Date();
        // Day precision in the device's default time zone; the same string is both sent and
        // signed.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        String currentTime = format.format(date);
        String pkey = AppPreferences.getInstance().getPrivateKey();
        String ltime = AppPreferences.getInstance().getLongTime();
        map.put("userID", returnUid);
        map.put("time", currentTime);
        map.put("platformSource", "1");
        map.put("ltime", ltime);
        ArrayList<JSONObject> arrays = new ArrayList<JSONObject>();
        // With no pending rows nothing is posted.
        ArrayList<ScoreInfo> list = getUnsubmittedScores(returnUid);
        if (list.size() > 0)
        {
            for (ScoreInfo sci : list)
            {
                // getPaperScoreID here holds the local row's _id (column 2 of
                // getUnsubmittedScores), so questions are looked up by local row id.
                ArrayList<RecordQuestion> rqList = getRecordQuestions(sci
                        .getPaperScoreID());
                // Rows without a paperViewID are left out of the upload, though their questions
                // were already queried.
                if (!TextUtils.isEmpty(sci.getPaperViewID()))
                {
                    arrays.add(buildScoreJson(sci, buildQuestionArray(rqList)));
                }
            }

            // If every row was skipped, paperScores is "[]" and the post still goes out.
            map.put("paperScores", toJsonArrayString(arrays));
            // Signed input is userID, paperScores JSON, platformSource "1", date, a configured key
            // and the stored private key, in that order. toJsonArrayString runs again on the
            // unchanged list and yields the same text that was sent.
            map.put(
                    "pkey",
                    SignUtils.sign(returnUid + toJsonArrayString(arrays) + "1"
                            + currentTime
                            + BaseConfig.getInstance().getConfig().getProperty("PERSONAL_KEY3")
                            + pkey));

            Logger2.log("request", StringUtils
                    .buildUrl(BaseConfig.getInstance().getConfig().getProperty("examapi")
                            + BaseConfig
                                    .getInstance()
                                    .getConfig()
                                    .getProperty(
                                            "EXAM_QZ_PAPERSCORESUBMIT_INTERFACE"),
                            map));
            // Blocks for up to the postForm timeouts; null on a non-200 status or any exception,
            // in which case nothing is marked synced.
            String postForm = postForm(BaseConfig.getInstance().getConfig().getProperty("examapi")
                            + BaseConfig.getInstance().getConfig()
                                    .getProperty(
                                            "EXAM_QZ_PAPERSCORESUBMIT_INTERFACE"),
                    map, null);
            if (postForm != null)
            {
                saveSubmitResult(postForm);
            }
        }
    }

    public void saveSubmitResult(String result)
    {
        try
        {
            // Expects a JSON array of objects with paperScoreID and paperViewID. A bad entry stops
            // the loop there, but rows updated before it stay updated.
            JSONArray array = new JSONArray(result);
            for (int i = 0, len = array.length(); i < len; i++)
            {
                JSONObject jo = array.getJSONObject(i);
                String paperScoreID = jo.getString("paperScoreID");
                String paperViewID = jo.getString("paperViewID");
                updateSyncStatus(paperScoreID, paperViewID);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public ArrayList<ScoreInfo> getUnsubmittedScores(String userID)
    {
        ArrayList<ScoreInfo> list = new ArrayList<ScoreInfo>();
        // Selects rows with no server paperScoreID, synstatus 0, created less than 7 days ago by
        // local time, for this user. A row 6.5 days old passes; one 7.2 days old does not. A null
        // userID becomes the text "null".
        String sql = "select a.paperViewid,a.spendtime,a._id,a.paperid, a.cwid from qz_member_paper_score as a "
                + "inner join qz_paper as b on a.paperviewid = b.paperviewid "
                + "where a.paperscoreid is null and synstatus = 0 "
                + "and julianday(datetime('now','localtime'))-julianday(a.CreateTime)< 7 "
                + "and a.userid = '" + String.valueOf(userID).replace("'", "''") + "'";
        Cursor cursor = ExamDbManager.getInstance().rawQuery(sql, null);
        while (cursor.moveToNext())
        {
            ScoreInfo sci = new ScoreInfo();
            // Indexes follow the select list; index 2 is a._id.
            sci.setPaperViewID(cursor.getString(0));
            sci.setSpendtime(cursor.getString(1));
            sci.setPaperScoreID(cursor.getString(2));
            sci.setPaperID(cursor.getString(3));
            sci.setCwID(cursor.getString(4));
            sci.setUserID(userID);
            list.add(sci);
        }
        cursor.close();
        return list;
    }

    public ArrayList<RecordQuestion> getRecordQuestions(String paperScoreID)
    {
        ArrayList<RecordQuestion> list = new ArrayList<RecordQuestion>();
        // Bound with a ? parameter; the join to qz_question supplies type, score and right answer
        // for each answered question.
        String sql = "select a.questionid,a.useranswer, b.parentid, b.quesviewtype, b.questypeid, b.score, b.splitscore,b.answer from qz_member_paper_question as a "
                + "inner join qz_question as b on a.questionid = b._id "
                + "where a.paperscoreid = ?";
        Cursor cursor = ExamDbManager.getInstance().rawQuery(sql, new String[] { paperScoreID });
        while (cursor.moveToNext())
        {
            RecordQuestion rq = new RecordQuestion();
            rq.setQuestionID(cursor.getString(0));
            rq.setUserAnswer(cursor.getString(1));
            rq.setParentID(cursor.getString(2));
            rq.setQuesViewType(cursor.getString(3));
            rq.setQuesType(cursor.getString(4));
            rq.setScore(cursor.getString(5));
            rq.setSplitScore(cursor.getString(6));
            rq.setRightAnswer(cursor.getString(7));
            list.add(rq);
        }
        cursor.close();
        return list;
    }

    /**
     * Matches on paperViewID, so every local row with that paperViewID gets the server's
     * paperScoreID and synstatus 1. That drops them from getUnsubmittedScores on later runs.
     */
    public static void updateSyncStatus(String paperScoreID, String paperViewID)
    {
        // Server-supplied values are quoted for SQL by doubling single quotes
        String sql = "update qz_member_paper_score set "
                + "paperscoreid = '" + String.valueOf(paperScoreID).replace("'", "''")
                + "',synstatus=1 where paperViewID = '" + String.valueOf(paperViewID).replace("'", "''") + "'";
        ExamDbManager.getInstance().execSQL(sql);
    }

    public static JSONObject buildScoreJson(ScoreInfo sci, JSONArray array)
    {
        // Android's JSONObject.put with a null value removes the key, so null fields are left out,
        // not sent as null.
        JSONObject obj = new JSONObject();
        try
        {
            obj.put("paperViewID", sci.getPaperViewID());
            obj.put("spendTime", sci.getSpendtime());
            obj.put("paperID", sci.getPaperID());
            obj.put("CwID", sci.getCwID());
            obj.put("question", array);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return obj;
    }
    
    /**
     * An empty list gives "[]".
     */
    public static String toJsonArrayString(ArrayList<JSONObject> objects)
    {
        JSONArray array = new JSONArray();
        try
        {
            for (JSONObject obj : objects)
            {
                array.put(obj);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return "";
        }
        return array.toString();
    }

    public static JSONArray buildQuestionArray(ArrayList<RecordQuestion> rqList)
    {
        JSONArray array = new JSONArray();
        try
        {
            for (RecordQuestion question : rqList)
            {
                // Integer.valueOf throws on a null or non-numeric quesType. The catch below then
                // ends the loop, keeping only questions already added. Unsupported types are
                // skipped silently.
                if (QuestionTypeUtil.isSupportedQuestionType(Integer.valueOf(question.getQuesType())))
                {
                    JSONObject obj = new JSONObject();
                    obj.put("questionID", question.getQuestionID());
                    obj.put("userAnswer", question.getUserAnswer());
                    obj.put("score", question.getScore());
                    obj.put("splitScore", question.getSplitScore());
                    obj.put("parentID", question.getParentID());
                    obj.put("quesType", question.getQuesType());
                    obj.put("quesViewType", question.getQuesViewType());
                    obj.put("rightAnswer", question.getRightAnswer());
                    array.put(obj);
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return array;
    }

    public static String postForm(String url, Map<String, String> map,
            String paramsEncoding)
    {
        // Falls back to UTF-8 whenever StringUtils.isNotNull rejects the given encoding, including
        // null.
        if (!StringUtils.isNotNull(paramsEncoding))
        {
            paramsEncoding = "UTF-8";
        }
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        if (map != null)
        {
            Set<String> keys = map.keySet();
            // Each map entry becomes one form field; HashMap iteration leaves their order
            // unspecified.
            for (Iterator iterator = keys.iterator(); iterator.hasNext();)
            {
                String key = (String) iterator.next();
                String value = map.get(key);
                params.add(new BasicNameValuePair(key, value));
            }
        }
        DefaultHttpClient httpClient = null;
        try
        {
            HttpParams httpParams = new BasicHttpParams();
            // 10 s to connect and 10 s of socket inactivity before failing.
            HttpConnectionParams.setConnectionTimeout(httpParams, 10000);
            HttpConnectionParams.setSoTimeout(httpParams, 10000);
            httpClient = new DefaultHttpClient(httpParams);
            HttpPost httpPost = new HttpPost(url);
            httpPost.setEntity(new UrlEncodedFormEntity(params, paramsEncoding));
            HttpResponse response = httpClient.execute(httpPost);
            int statusCode = response.getStatusLine().getStatusCode();
            if (statusCode != 200)
            {
                // Aborting releases the connection without reading the body; the null tells
                // submitScores to skip saveSubmitResult.
                httpPost.abort();
                return null;
            }
            // EntityUtils uses the response's declared charset and uses UTF-8 only when none is
            // declared.
            String result = EntityUtils.toString(response.getEntity(), "UTF-8");
            return result;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            // Runs on success, on non-200 and on exceptions, closing the client's connections each
            // time.
            httpClient.getConnectionManager().shutdown();
        }
        // Reached only after an exception in the try block.
        return null;
    }
}
