/*
 * Builds signed requests for the prepare-lesson detail endpoints in ApiUrls and returns results
 * either by refreshing a passed activity or through small result callbacks. Each request signs the
 * user ID, platform code, app version, a formatted timestamp, the personal key and the current
 * token with SignUtils, and sends that same timestamp as time. queryDailyTask also mixes in the
 * task ID. When an add succeeds, the prepareID the server returns is stored under xjbk_prepareID
 * in AppPreferences. submitDetailEntries reads its course, courseware, prepare and syllabus IDs
 * from that store, so the ID saved by one add feeds the next. addDetailAndSubmit and
 * submitResourceList build detail arrays and send them through submitDetailEntries.
 */
package com.obdera.yucaischoolphone.teacher.activity;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.obdera.frame.crypto.SignUtils;
import com.obdera.frame.util.DateUtils;
import com.obdera.yucaischoolphone.phone.util.ToastUtil;
import com.obdera.yucaischoolphone.golessons.ui.golesson.LessonsDetailListAct;
import com.obdera.yucaischoolphone.net.http.ApiUrls;
import com.obdera.yucaischoolphone.net.http.HttpCallback;
import com.obdera.yucaischoolphone.net.http.HttpManager;
import com.obdera.yucaischoolphone.phone.cache.AppPreferences;
import com.obdera.yucaischoolphone.phone.entity.PageExtra;
import com.obdera.yucaischoolphone.phone.ui.ModelApplication;
import com.obdera.yucaischoolphone.prepare.entity.DetailEntity;
import com.obdera.yucaischoolphone.prepare.entity.gson.GsonResourceItem;
import com.obdera.yucaischoolphone.prepare.ui.PrepareDetailListActivity;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds no state; each method builds its own parameter map and callback, so one instance can serve
 * several screens.
 */
public class DetailSubmitter {

    /**
     * Sends the details with the course, chapter, prepare and syllabus IDs to
     * addPrepareLessonItemUrl, then reloads the prepare list when the server answers with code
     * "1".
     */
    public void submitPrepareDetails(List<DetailEntity> details, String courseID,
                                     String chapterID, String prepareID, String syllabusID,
                                     final PrepareDetailListActivity activity) {
        try {
            JSONObject jsonObject = new JSONObject();
            // Wrapping the list under a details key makes the form field a JSON object such as
            // {"details":[...]} rather than a bare array.
            jsonObject.put("details", details);
            Map<String, String> params = new HashMap<String, String>();
            params.put("courseID", courseID);
            // The chapter ID goes out under the field name cwareID.
            params.put("cwareID", chapterID);
            params.put("details", jsonObject.toJSONString());
            params.put("prepareID", prepareID);
            params.put("syllabusID", syllabusID);
            // The time is formatted once and used both in the signature and in the time field, so
            // the two always match; reading new Date() twice could give two different strings.
            String time = DateUtils.format(new Date());
            // The signed input is the plain concatenation uid + platformCode + appVersion + time +
            // personalKey + token with no separators; the IDs and details in the form are not part
            // of it.
            params.put("pkey", SignUtils.sign(PageExtra.getUid() + HttpManager.platformCode + HttpManager.appVersion + time + HttpManager.personalKey + HttpManager.getInstance().getToken()));
            params.put("time", time);
            String url = ApiUrls.addPrepareLessonItemUrl;
            HttpManager.getInstance().postForm(url, params, new HttpCallback() {

                @Override
                public void onSuccess(String result) {
                    super.onSuccess(result);
                    JSONObject jsonObject = JSONObject.parseObject(result);
                    // Only code "1" saves the new prepareID and reloads; any other code falls
                    // through to the toast, so the server msg is shown after both success and
                    // rejection.
                    if ("1".equals(jsonObject.getString("code"))) {
                        String newPrepareID = jsonObject.getString("prepareID");
                        // Overwriting xjbk_prepareID makes later submitDetailEntries calls attach
                        // to the prepare record the server just returned.
                        AppPreferences.getInstance().saveString("xjbk_prepareID", newPrepareID);
                        activity.loadPrepareDetail();
                    }
                    ToastUtil.show(ModelApplication.context, jsonObject.getString("msg"));

                }

                @Override
                public void onFailure(String error) {
                    super.onFailure(error);
                    // The failure text from HttpManager is shown as it is.
                    ToastUtil.show(ModelApplication.context, error);
                }
            });

        } catch (Exception e) {
            // Exceptions raised while building the request are only logged, and no toast or reload
            // follows. Such exceptions can come from serializing the details or from signing.
            e.printStackTrace();
        }
    }

    /**
     * Same request as submitPrepareDetails but for the lesson list screen; on code "1" it reloads
     * the lessons and then calls sendActivityAddNotice.
     */
    public void submitLessonDetails(List<DetailEntity> details, String courseID,
                                    String chapterID, String prepareID, String syllabusID,
                                    final LessonsDetailListAct activity) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("details", details);
            Map<String, String> params = new HashMap<String, String>();
            params.put("courseID", courseID);
            params.put("cwareID", chapterID);
            params.put("details", jsonObject.toJSONString());

            // TextUtils.isEmpty is true for both null and "", so a missing prepare ID leaves the
            // field out of the form instead of sending an empty value.
            if (!TextUtils.isEmpty(prepareID)) {
                params.put("prepareID", prepareID);
            }
            params.put("syllabusID", syllabusID);
            String time = DateUtils.format(new Date());
            params.put("pkey", SignUtils.sign(PageExtra.getUid() + HttpManager.platformCode + HttpManager.appVersion + time + HttpManager.personalKey + HttpManager.getInstance().getToken()));
            params.put("time", time);
            String url = ApiUrls.addPrepareLessonItemUrl;
            HttpManager.getInstance().postForm(url, params, new HttpCallback() {

                @Override
                public void onSuccess(String result) {
                    super.onSuccess(result);
                    JSONObject jsonObject = JSONObject.parseObject(result);
                    if ("1".equals(jsonObject.getString("code"))) {
                        String newPrepareID = jsonObject.getString("prepareID");
                        AppPreferences.getInstance().saveString("xjbk_prepareID", newPrepareID);
                        activity.loadLessonsDetail();
                        activity.sendActivityAddNotice();
                    }
                    ToastUtil.show(ModelApplication.context, jsonObject.getString("msg"));

                }

                @Override
                public void onFailure(String error) {
                    super.onFailure(error);
                    ToastUtil.show(ModelApplication.context, error);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Posts a ready-made details array using the four IDs saved in AppPreferences under the xjbk_
     * keys; a key that was never saved reads as null and is put into the map as null.
     */
    public void submitDetailEntries(JSONArray details) {
        try {
            // Kept final so the success callback can reuse the same instance to store the new
            // prepareID.
            final AppPreferences prefs = AppPreferences.getInstance();
            String courseID = prefs.readString("xjbk_courseID", null);
            String cwareID = prefs.readString("xjbk_cwareID", null);
            String prepareID = prefs.readString("xjbk_prepareID", null);
            String syllabusID = prefs.readString("xjbk_syllabusID", null);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("details", details);
            String entries = jsonObject.toJSONString();
            Map<String, String> params = new HashMap<String, String>();
            params.put("courseID", courseID);
            params.put("cwareID", cwareID);
            params.put("details", entries);
            params.put("prepareID", prepareID);
            params.put("syllabusID", syllabusID);
            String time = DateUtils.format(new Date());
            params.put("pkey", SignUtils.sign(PageExtra.getUid() + HttpManager.platformCode + HttpManager.appVersion + time + HttpManager.personalKey + HttpManager.getInstance().getToken()));
            params.put("time", time);
            String url = ApiUrls.addPrepareLessonItemUrl;
            HttpManager.getInstance().postForm(url, params, new HttpCallback() {

                @Override
                public void onSuccess(String result) {
                    super.onSuccess(result);
                    JSONObject jsonObject = JSONObject.parseObject(result);
                    if ("1".equals(jsonObject.getString("code"))) {
                        String newPrepareID = jsonObject.getString("prepareID");
                        prefs.saveString("xjbk_prepareID", newPrepareID);
                        // On success the stacked activities are finished and the lesson list is
                        // told that an item was added.
                        NewNrepareLessonsActivity.finishAll();
                        LessonsDetailListAct.notifyActivityAdded();
                    }
                    ToastUtil.show(ModelApplication.context, jsonObject.getString("msg"));

                }

                @Override
                public void onFailure(String error) {
                    super.onFailure(error);
                    ToastUtil.show(ModelApplication.context, error);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Receives the raw response body with a null error on success, or a null body with the failure
     * text.
     */
    public interface ResultCallback {
        public void onResult(String resultStr, String errorStr);
    }


    /**
     * 添加一条明细并提交
     */
    public void addDetailAndSubmit(String detailID, Activity activity) {

        // Builds a one-item array holding detailID and the saved detailType, plus the saved
        // xjbk_type only when detailType is "1" or "2". For example, detailType "3" gives an
        // object with just detailID and detailType, while "1" also carries type.
        JSONArray jsonArray = new JSONArray();
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("detailID", detailID);
        // An unset detailType reads as "", which matches neither "1" nor "2", so no type is added.
        String detailType = AppPreferences.getInstance().readString("xjbk_detailType", "");
        jsonObject.put("detailType", detailType);
        if ("1".equals(detailType) || "2".equals(detailType)) {
            String type = AppPreferences.getInstance().readString("xjbk_type", null);
            jsonObject.put("type", type);
        }
        jsonArray.add(jsonObject);

        // The activity is pushed before the request is sent, so it is already on activityStack
        // when finishAll runs after a successful add.
        NewNrepareLessonsActivity.activityStack.add(activity);
        DetailSubmitter submitter = new DetailSubmitter();
        submitter.submitDetailEntries(jsonArray);
    }

    /**
     * 添加多条资源
     */
    public void submitResourceList(List<GsonResourceItem.ResourceListEntity> list) {
        // A null list sends nothing, while an empty list still posts an empty details array.
        if (list != null) {
            JSONArray jsonArray = new JSONArray();
            String detailType = AppPreferences.getInstance().readString("xjbk_detailType", "");
            // Each resource becomes {detailID: resourceID, type: resourceTypeID, detailType}, and
            // all items share the one detailType read before the loop. Two resources give a
            // two-item array sent in a single request.
            for (int j = 0; j < list.size(); j++) {
                JSONObject jsonObject = new JSONObject();
                GsonResourceItem.ResourceListEntity entity = list.get(j);
                jsonObject.put("detailID", entity.getResourceID());
                jsonObject.put("type", entity.getResourceTypeID());
                jsonObject.put("detailType", detailType);
                jsonArray.add(jsonObject);
            }
            DetailSubmitter submitter = new DetailSubmitter();
            submitter.submitDetailEntries(jsonArray);
        }
    }


    /**
     * Posts detailID, the given type as detailType, and prepareID to delPrepareLessonItemUrl. The
     * raw, unparsed response goes to the callback, so checking the code is the caller's job.
     */
    public void requestDetailState(String detailID, String type, String prepareID, final ResultCallback callback) {
        final String delUrl = ApiUrls.delPrepareLessonItemUrl;
        Map<String, String> params = new HashMap<String, String>();
        params.put("detailID", detailID);
        params.put("detailType", type);
        params.put("prepareID", prepareID);
        String time = DateUtils.format(new Date());
        params.put("pkey", SignUtils.sign(PageExtra.getUid() + HttpManager.platformCode + HttpManager.appVersion + time + HttpManager.personalKey + HttpManager.getInstance().getToken()));
        params.put("time", time);
        HttpManager.getInstance().postForm(delUrl, params, new HttpCallback() {

            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                callback.onResult(result, null);

            }

            @Override
            public void onFailure(String error) {
                super.onFailure(error);
                callback.onResult(null, error);
            }
        });
    }


    /**
     * Posts detailID, detailType, prepareID and type to delPrepareLessonItemUrl. Code "1" reloads
     * the prepare list, and the server msg is toasted with the activity as context whatever the
     * code.
     */
    public void changeDetailType(String detailID, String detailType, String prepareID, String type,
                                 final PrepareDetailListActivity activity) {
        String delUrl = ApiUrls.delPrepareLessonItemUrl;
        String time = DateUtils.format(new Date());
        Map<String, String> params = new HashMap<String, String>();
        params.put("detailID", detailID);
        params.put("detailType", detailType);
        params.put("prepareID", prepareID);
        params.put("type", type);
        params.put("pkey", SignUtils.sign(PageExtra.getUid() + HttpManager.platformCode + HttpManager.appVersion + time + HttpManager.personalKey + HttpManager.getInstance().getToken()));
        params.put("time", time);
        HttpManager.getInstance().postForm(delUrl, params, new HttpCallback() {

            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                JSONObject jsonObject = JSONObject.parseObject(result);
                if ("1".equals(jsonObject.getString("code"))) {
                    activity.loadPrepareDetail();
                }
                ToastUtil.show(activity, jsonObject.getString("msg"));


            }
        });
    }


    /**
     * Same request as changeDetailType, but the raw response or the failure text goes to the
     * callback instead of refreshing a screen.
     */
    public void changeDetailTypeWithCallback(String detailID, String detailType, String prepareID,
                                             String type, final ResultCallback callback) {
        String delUrl = ApiUrls.delPrepareLessonItemUrl;
        String time = DateUtils.format(new Date());
        Map<String, String> params = new HashMap<String, String>();
        params.put("detailID", detailID);
        params.put("detailType", detailType);
        params.put("prepareID", prepareID);
        params.put("type", type);
        params.put("pkey", SignUtils.sign(PageExtra.getUid() + HttpManager.platformCode + HttpManager.appVersion + time + HttpManager.personalKey + HttpManager.getInstance().getToken()));
        params.put("time", time);
        HttpManager.getInstance().postForm(delUrl, params, new HttpCallback() {

            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                JSONObject.parseObject(result);
                callback.onResult(result, null);

            }

            @Override
            public void onFailure(String error) {
                super.onFailure(error);
                callback.onResult(null, error);
            }
        });
    }


    /**
     * Sends the new theme with the prepare and syllabus IDs through getWithUserParams rather than
     * postForm, and passes the raw response or error to ThemeCallback.
     */
    public void updatePrepareTheme(String prepareId, String syllabusId,
                                   String newTheme, final ThemeCallback callback) {
        String url = ApiUrls.updPrepareTitleUrl;
        Map<String, Object> params = new HashMap<String, Object>();
        String time = DateUtils.format(new Date());
        params.put("prepareID", prepareId);
        params.put("syllabusID", syllabusId);
        params.put("theme", newTheme);
        params.put("pkey", SignUtils.sign(PageExtra.getUid() + HttpManager.platformCode + HttpManager.appVersion + time + HttpManager.personalKey + HttpManager.getInstance().getToken()));
        params.put("time", time);
        HttpManager.getInstance().getWithUserParams(url, params, new HttpCallback() {

            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                callback.onResult(result, null);
            }

            @Override
            public void onFailure(String error) {
                super.onFailure(error);
                callback.onResult(null, error);
            }
        });
    }

    /**
     * Same shape as ResultCallback: the response or the error is set, and the other is null.
     */
    public interface ThemeCallback {
        public void onResult(String result, String error);
    }

    /**
     * Posts the task ID as dailyTaskID, together with cwareID, to delDailyTaskUrl and passes the
     * raw result or error to the callback.
     */
    public void queryDailyTask(String taskID, String cwareID, final TaskCallback callback) {
        String delUrl = ApiUrls.delDailyTaskUrl;
        String time = DateUtils.format(new Date());
        Map<String, String> params = new HashMap<String, String>();
        params.put("dailyTaskID", taskID);
        params.put("cwareID", cwareID);
        // Unlike the other requests here, taskID sits right after the uid in the signed string, so
        // pkey depends on the same value sent as dailyTaskID.
        params.put("pkey", SignUtils.sign(PageExtra.getUid() + taskID + HttpManager.platformCode + HttpManager.appVersion + time + HttpManager.personalKey + HttpManager.getInstance().getToken()));
        params.put("time", time);

        HttpManager.getInstance().postForm(delUrl, params, new HttpCallback() {

            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                callback.onResult(result, null);
            }

            @Override
            public void onFailure(String error) {
                super.onFailure(error);
                callback.onResult(null, error);
            }
        });
    }

    /**
     * Same shape as the other callbacks here: the response with a null error, or null with the
     * error text.
     */
    public interface TaskCallback {
        public void onResult(String result, String errorStr);
    }
}
