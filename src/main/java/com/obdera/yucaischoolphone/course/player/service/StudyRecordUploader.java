/*
 * Uploads the current user's locally stored study actions in two forms, each handled by a separate
 * method. Each method builds JSON through StudyActionStore, signs it, hands the parameters to a
 * ParamsRequest and deletes the local records once the server confirms. uploadKcjyTime sends
 * course study time and deletes through deleteOldStudyAction. uploadStudyVideoRecord also signs
 * its JSON payload and deletes through deleteOldStudyActionNew. The optional Handler gets what 2
 * or 3 after a confirmed upload and what 2 after a network failure; code 101 triggers a token
 * refresh instead of deletion.
 */
package com.obdera.yucaischoolphone.course.player.service;

import android.content.Context;
import android.os.Handler;

import com.obdera.baseui.activity.BaseApplication;
import com.obdera.frame.crypto.SignUtils;
import com.obdera.frame.extra.BaseConfig;
import com.obdera.frame.log.LogUtil;
import com.obdera.frame.http.ParamsRequest;
import com.obdera.frame.http.RequestCallback;
import com.obdera.frame.util.AppUtil2;
import com.obdera.frame.util.StringUtils;
import com.obdera.frame.util.DateUtils;
import com.obdera.yucaischoolphone.phone.cache.AppPreferences;
import com.obdera.yucaischoolphone.phone.entity.PageExtra;
import com.obdera.yucaischoolphone.phone.login.TokenManager;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 课程学习记录上传器
 */
public class StudyRecordUploader {
    /**
     * Used only to read the device id and the app version name.
     */
    private Context context;
    /**
     * May be null; the callbacks check it before sending messages.
     */
    private Handler handler;

    public StudyRecordUploader(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    /**
     * 上传学习记录数据
     */
    public void uploadKcjyTime(final boolean online) {
        // Anything thrown while building or queuing the request is only printed; neither the
        // caller nor the handler is told.
        try {
            Properties props = BaseConfig.getInstance().getProperties();
            final String uid = PageExtra.getUid();
            // Builds this user's payload and passes the device id along with it.
            String studyTimeJson = StudyActionStore.buildKcjyStudyJson(uid,
                    AppUtil2.getDeviceId(context));
            LogUtil.d("SYNC", "save cware kcjy time\n");
            // An empty payload returns before anything is queued, so the handler gets no message
            // for this step.
            if (StringUtils.isEmpty(studyTimeJson)) {
                LogUtil.w("SYNC", uid + "的听课记录为空");
                return;
            }
            final String time = DateUtils.format(new Date());
            // The payload is not part of this signature; only uid, time, the configured key and
            // the token are.
            String pkey = SignUtils.sign(uid + time + props.getProperty("PERSONAL_KEY3") + PageExtra.getToken());
            final Map<String, String> params = new HashMap<String, String>();
            params.put("time", time);
            params.put("pkey", pkey);
            // This endpoint takes the user as uid, while the video upload uses userID.
            params.put("uid", uid);
            params.put("studyKcjyTime", studyTimeJson);
            params.put("platformSource", "1");
            params.put("ltime", AppPreferences.getInstance().getLongTime());
            params.put("random", String.valueOf(new Random().nextLong()));

            String url = props.getProperty("courseapi") + props.getProperty("COURSE_STUDY_ACTION_STATISTICS");
            // The anonymous subclass returns the captured final map, so the request sends exactly
            // the values built above.
            ParamsRequest stringRequest = new ParamsRequest(url) {
                @Override
                public Map<String, String> getParams() {
                    return params;
                }
            };
            stringRequest.setListener(new RequestCallback() {
                @Override
                public void onSuccess(String content) {
                    LogUtil.d("SYNC", "save cware kcjy time\n");
                    if (content != null) {
                        try {
                            JSONObject obj = new JSONObject(content);
                            String code = obj.getString("code");
                            // Only code 1 deletes local records; any other code keeps them for the
                            // next upload.
                            if (code != null && code.equalsIgnoreCase("1")) {
                                // Deletion happens only after the server has confirmed, so a
                                // failed upload never loses local records.
                                StudyActionStore.deleteOldStudyAction(uid);
                                LogUtil.i("SYNC", "code:" + code + " 删除用户的学习记录" + PageExtra.getUid());
                                LogUtil.i("SYNC", "同步完成学习行为数据");
                                if (handler != null) {
                                    // The handler gets what 2 here and also from onFailure below.
                                    handler.sendEmptyMessage(2);
                                } else {
                                    LogUtil.e("SYNC", "提交用户学习记录错误" + obj.getString("code"));
                                }
                            } else if (code.equalsIgnoreCase("101")) {
                                TokenManager.getInstance().requestToken();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            LogUtil.e("SYNC", e.toString());
                        }
                    }
                }

                @Override
                public void onFailure(String error) {
                    // On a network failure the records stay in StudyActionStore, so the next call
                    // sends them again.
                    LogUtil.e("SYNC", "提交用户学习记录错误" + error);
                    if (handler != null) {
                        handler.sendEmptyMessage(2);
                    }
                }
            });
            // Queued under the SYNC tag, together with the other upload requests.
            BaseApplication.getInstance().addToRequestQueue(stringRequest, "SYNC");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 上传视频学习记录
     */
    public void uploadStudyVideoRecord(final boolean online) {
        // As in uploadKcjyTime, any exception is only printed.
        try {
            Properties props = BaseConfig.getInstance().getProperties();
            final String uid = PageExtra.getUid();
            String studyTimeJson = StudyActionStore.buildVideoStudyJson(uid,
                    AppUtil2.getDeviceId(context));
            LogUtil.d("SYNC", "save cware kcjy time\n");
            if (StringUtils.isEmpty(studyTimeJson)) {
                LogUtil.w("SYNC", uid + "的听课记录为空");
                return;
            }
            final String time = DateUtils.format(new Date());
            // The JSON payload is signed between the time and the key, so studyTimeJson must not
            // change after this line.
            String pkey = SignUtils.sign(uid + time + studyTimeJson + props.getProperty("PERSONAL_KEY3") + PageExtra.getToken());
            final Map<String, String> params = new HashMap<String, String>();
            params.put("time", time);
            params.put("pkey", pkey);
            params.put("userID", uid);
            params.put("studyVideoJson", studyTimeJson);
            params.put("version", AppUtil2.getVersionName(context));
            // The caller's flag is sent as "1" or "0".
            params.put("online", online ? "1" : "0");
            params.put("platformSource", "1");
            params.put("ltime", AppPreferences.getInstance().getLongTime());
            // The token is sent in plain form here as well as inside the signature.
            params.put("token", PageExtra.getToken());
            params.put("random", String.valueOf(new Random().nextLong()));
            // This is a different endpoint from the kcjy upload, and it expects the parameter
            // names used above.
            String url = props.getProperty("courseapi") + props.getProperty("COURSE_STUDY_ACTION_STATISTICS_NEW");
            ParamsRequest stringRequest = new ParamsRequest(url) {
                @Override
                public Map<String, String> getParams() {
                    return params;
                }
            };
            stringRequest.setListener(new RequestCallback() {
                @Override
                public void onSuccess(String content) {
                    LogUtil.d("SYNC", "save cware kcjy time\n");
                    if (content != null) {
                        try {
                            JSONObject obj = new JSONObject(content);
                            String code = obj.getString("code");
                            if (code != null && code.equalsIgnoreCase("1")) {
                                // This uses the deletion that matches the video payload, not
                                // deleteOldStudyAction.
                                StudyActionStore.deleteOldStudyActionNew(uid);
                                LogUtil.i("SYNC", "code:" + code + " 删除用户的学习记录" + PageExtra.getUid());
                                LogUtil.i("SYNC", "同步完成学习行为数据");
                                if (handler != null) {
                                    // A confirmed video upload is reported as what 3; a failure
                                    // below is still reported as 2.
                                    handler.sendEmptyMessage(3);
                                } else {
                                    LogUtil.e("SYNC", "提交用户学习记录错误" + obj.getString("code"));
                                }
                            } else if (code.equalsIgnoreCase("101")) {
                                TokenManager.getInstance().requestToken();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            LogUtil.e("SYNC", e.toString());
                        }
                    }
                }

                @Override
                public void onFailure(String error) {
                    LogUtil.e("SYNC", "提交用户学习记录错误" + error);
                    if (handler != null) {
                        handler.sendEmptyMessage(2);
                    }
                }
            });
            BaseApplication.getInstance().addToRequestQueue(stringRequest, "SYNC");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
