/*
 * Sends the current user's playback positions to the course server in one GET request, and marks
 * the local history as synced when the server answers with code 1. uploadPlayPosition reads the
 * unsynced records from HistoryStore and hands them to uploadPositionBatch. That method merges the
 * records into the JSON array built by StudyActionStore, signs the request and queues it on the
 * application's Volley queue. The server address and signing key come from the BaseConfig
 * properties captured in the constructor. A reply with code 101 asks TokenManager for a new token,
 * and the history stays unsynced for a later call.
 */
package com.obdera.yucaischoolphone.course.player.service;

import android.content.Context;
import android.os.Handler;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.obdera.baseui.activity.BaseApplication;
import com.obdera.frame.crypto.SignUtils;
import com.obdera.frame.extra.BaseConfig;
import com.obdera.frame.log.LogUtil;
import com.obdera.frame.util.DateUtils;
import com.obdera.frame.util.StringUtils;
import com.obdera.yucaischoolphone.course.entity.CompositeKey;
import com.obdera.yucaischoolphone.phone.cache.AppPreferences;
import com.obdera.yucaischoolphone.phone.entity.PageExtra;
import com.obdera.yucaischoolphone.phone.login.TokenManager;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 播放位置上传器
 */
public class PlayPositionUploader {
    private Handler handler;
    /**
     * Read once at construction; it supplies the course API base, the interface path and the
     * signing key for every upload.
     */
    private Properties properties;

    public PlayPositionUploader(Context context, Handler handler) {
        this.handler = handler;
        properties = BaseConfig.getInstance().getProperties();
    }

    /**
     * 批量上传播放位置
     */
    public void uploadPlayPosition(String version) {
        // The loop in uploadPositionBatch checks for null, so a null list here sends only the
        // StudyActionStore data.
        List<CompositeKey> keys = HistoryStore.getUnsyncedHistory(PageExtra.getUid());
        uploadPositionBatch(keys, false, version);
    }

    /**
     * 批量上传播放位置
     */
    private void uploadPositionBatch(final List<CompositeKey> keys, final boolean online, String version) {
        String url = properties.getProperty("courseapi") + properties.getProperty("COURSE_POSITION_INTERFACE");
        final Map<String, String> params = new HashMap<>();
        // The same formatted time goes into the signature and into the time parameter, so both
        // must come from this one value.
        String time = DateUtils.format(new Date());
        String videoJsonList = StudyActionStore.buildStudyDateJson(PageExtra.getUid());
        try {
            // The fetched history joins the list in the same form; HistoryStore keeps a record's
            // videoID in chapterId, its position in seconds in videoId and its time in lastPoint.
            JSONArray list = new JSONArray(StringUtils.isEmpty(videoJsonList) ? "[]" : videoJsonList);
            // The null check runs on every pass, so a null keys list leaves the study data as it
            // is.
            for (int i = 0; keys != null && i < keys.size(); i++) {
                list.put(new JSONObject().put("videoID", keys.get(i).getChapterId()).put("cwareID", keys.get(i).getCwareId())
                        .put("lastPlayPosition", keys.get(i).getVideoId()).put("studyDate", keys.get(i).getLastPoint()));
            }
            // This is reached only if parsing and every put succeed; on a JSONException the
            // unmodified StudyActionStore string is sent.
            videoJsonList = list.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The signature input is uid, the literal "1", time, the configured key and the token,
        // concatenated in that order; changing the order or any part changes pkey.
        String pkey = SignUtils.sign(PageExtra.getUid() + "1" + time + properties.getProperty("PERSONAL_KEY3") + PageExtra.getToken());
        params.put("userID", PageExtra.getUid());
        params.put("pkey", pkey);
        params.put("time", time);
        // The payload comes from StudyActionStore and the unsynced history of the current user.
        params.put("videoJsonList", videoJsonList);
        params.put("version", version);
        params.put("platformSource", "1");
        params.put("ltime", AppPreferences.getInstance().getLongTime());
        // A fresh random long makes each query string differ, even when all the other parameters
        // repeat.
        params.put("random", String.valueOf(new Random().nextLong()));

        LogUtil.d("SYNC", "save next begine time batch\n\tapi:" + StringUtils.buildUrl(url, params));
        // A StringRequest built with only a URL uses GET, so every parameter, including the JSON
        // list, is sent in the query string.
        String requestUrl = StringUtils.buildUrl(properties.getProperty("courseapi") + properties.getProperty("COURSE_POSITION_INTERFACE"), params);
        StringRequest stringRequest = new StringRequest(requestUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String content) {
                        LogUtil.d("SYNC", "save next begine time batch\n");
                        if (StringUtils.isNotEmpty(content)) {
                            try {
                                JSONObject object = new JSONObject(content);
                                // getString throws if code is missing; the catch below absorbs
                                // that, and the history stays unsynced.
                                String code = object.getString("code");
                                //成功
                                if ("1".equals(code)) {
                                    // This is called with the user id alone, not with the keys
                                    // that were sent.
                                    HistoryStore.markHistorySynced(PageExtra.getUid());
                                    if (online) {
                                    }
                                } else if (code.equalsIgnoreCase("101")) {
                                    // Only the token is refreshed; this batch is not retried here.
                                    TokenManager.getInstance().requestToken();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network failure is only logged, and the history stays unsynced for the next
                // call.
                LogUtil.e("SYNC", "上传听课记录失败" + error.toString());
                if (online) {
                }
            }
        });
        BaseApplication.getInstance().addToRequestQueue(stringRequest, "SYNC");
    }
}
