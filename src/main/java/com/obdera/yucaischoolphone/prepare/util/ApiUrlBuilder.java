/*
 * Builds the query URLs and form parameter maps for the course API. Each one carries a shared set
 * of base fields (login time, platform source, request time, app version) and a pkey signature.
 * The constructor captures those base values, the personal key, the user token and the API base
 * once, so every URL built by one instance carries the same time value; a fresh timestamp needs a
 * new instance. Each builder hashes a concatenation of selected fields with SignUtils.sign and
 * fills a new HashMap. It then passes that map to StringUtils.buildUrl with the configured
 * endpoint path, or returns it for the caller to send. loadResourceTypes is the only method that
 * sends a request itself, through the application's Volley queue.
 */
package com.obdera.yucaischoolphone.prepare.util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.obdera.baseui.activity.BaseApplication;
import com.obdera.yucaischoolphone.faq.audio.SiteConfig;
import com.obdera.frame.crypto.SignUtils;
import com.obdera.frame.extra.BaseConfig;
import com.obdera.frame.util.AppUtil2;
import com.obdera.framework.utils.DateUtil;
import com.obdera.frame.util.StringUtils;
import com.obdera.frame.log.Logger;
import com.obdera.frame.util.NetworkUtils;
import com.obdera.yucaischoolphone.exam.newexam.util.ExamHelper;
import com.obdera.yucaischoolphone.exam.newexam.util.ExamUtil;
import com.obdera.yucaischoolphone.golessons.util.GsonUtils;
import com.obdera.yucaischoolphone.phone.cache.AppPreferences;
import com.obdera.yucaischoolphone.phone.entity.PageExtra;
import com.obdera.yucaischoolphone.phone.ui.ModelApplication;
import com.obdera.yucaischoolphone.prepare.entity.ResourceActionQueryBean;
import com.obdera.yucaischoolphone.prepare.entity.gson.GsonResouceType;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

/**
 * Builds signed request URLs and parameter maps for the course API.
 */
public class ApiUrlBuilder {
    private String appVersion;
    /**
     * Read from AppPreferences at construction and sent as ltime in every map.
     */
    private String loginTime;
    /**
     * Formatted once by DateUtil in the constructor. It is both the time parameter and part of
     * every signature, so the two always match for URLs from the same instance.
     */
    private String currentTime;
    /**
     * Fixed to "1". It is sent as platformSource and is the one field present in every signature.
     */
    private String platformSource;
    /**
     * Mixed into most signatures but never put into a parameter map, so it only travels inside
     * pkey. The same holds for userToken below.
     */
    private String personalKey;
    private String userToken;
    /**
     * Base address read from the "courseapi" property. buildUrl appends each endpoint path to it.
     */
    private String courseApiBase;

    /**
     * All values are read eagerly here. A later change to preferences, config or the clock is not
     * seen by an existing instance.
     */
    public ApiUrlBuilder() {
        appVersion = AppUtil2.getVersionName(BaseApplication.context);
        loginTime = AppPreferences.getInstance().getLongTime();
        currentTime = DateUtil.format(new Date());
        platformSource = "1";
        personalKey = BaseConfig.getInstance().getConfig().getProperty("PERSONAL_KEY3");
        userToken = AppPreferences.getInstance().getPrivateKey();
        courseApiBase = BaseConfig.getInstance().getConfig().getProperty("courseapi");
    }

    /**
     * Returns a fresh HashMap on each call, so callers can add keys without affecting other URLs.
     * pkey is not included; the older builders below put it themselves.
     */
    public Map<String, String> getBaseParams() {
        Map<String, String> params = new HashMap<>();
        params.put("ltime", loginTime);
        params.put("platformSource", platformSource);
        params.put("time", currentTime);
        params.put("version", appVersion);
        return params;
    }

    /**
     * The key is left out entirely when StringUtils.isNotNull rejects the value, instead of being
     * sent empty. The same map is returned so calls can be chained.
     */
    private Map<String, String> putIfNotEmpty(Map<String, String> params, String key, String value) {
        if (StringUtils.isNotNull(value)) params.put(key, value);
        return params;
    }

    /**
     * Returns the raw property and does no null check. If the key is missing, buildUrl
     * concatenates the text "null" onto the base, as Java string concatenation does.
     */
    private String getConfig(String key) {
        return BaseConfig.getInstance().getConfig().getProperty(key);
    }

    private String buildUrl(String base, String configKey) {
        return base + getConfig(configKey);
    }

    /**
     * Does no signing itself: pkey must already be in params. It joins base and configured path,
     * then hands that string and the map to StringUtils.buildUrl.
     */
    public String signUrl(String base, String configKey, Map params) {
        return StringUtils.buildUrl(buildUrl(base, configKey), params);
    }

    /**
     * Same four base keys as getBaseParams plus pkey. The older builders call getBaseParams and
     * put pkey by hand, which ends with the same set of keys.
     */
    private Map<String, String> getBaseParamsWithKey(String key) {
        Map<String, String> params = new HashMap<>();
        params.put("ltime", loginTime);
        params.put("platformSource", platformSource);
        params.put("time", currentTime);
        params.put("version", appVersion);
        params.put("pkey", key);
        return params;
    }

    public String getPrepareLessonResetUrl(String prepareID, String userID) {
        // The order of the concatenated fields is part of each endpoint's signature. Here it is
        // prepareID, platform source, version, time, personal key, token; swapping any two gives a
        // different pkey.
        String key = SignUtils.sign(prepareID + platformSource + appVersion + currentTime + personalKey + userToken);
        Map<String, String> params = getBaseParams();
        params.put("prepareID", prepareID);
        params.put("userID", userID);
        params.put("pkey", key);
        return StringUtils.buildUrl(buildUrl(courseApiBase, "PREPARE_LESSON_RESET"), params);
    }

    public String getPrepareLessonCheckUrl(String syllabusID, String uid) {
        // Signature starts with the current user id from PageExtra, followed by the uid argument.
        String key = SignUtils.sign(PageExtra.getUid() + uid + platformSource + appVersion + currentTime + personalKey + userToken);
        Map<String, String> params = getBaseParams();
        params.put("syllabusID", uid);
        params.put("userID", PageExtra.getUid());
        params.put("pkey", key);
        return StringUtils.buildUrl(buildUrl(courseApiBase, "PREPARE_LESSON_CHECK"), params);
    }

    public String getClassLessonInfoUrl(String syllabusID, String uid, String type) {
        // In this signature the personal key and token come before the time, unlike most builders,
        // where the time precedes them.
        String key = SignUtils.sign(PageExtra.getUid() + platformSource + appVersion + personalKey + userToken + currentTime);
        Map<String, String> params = getBaseParams();
        params.put("courseID", syllabusID);
        params.put("cwareID", uid);
        params.put("type", type);
        params.put("userID", PageExtra.getUid());
        params.put("pkey", key);
        params.put("schoolID", PageExtra.getSchoolId());
        return StringUtils.buildUrl(buildUrl(courseApiBase, "PREPARE_CLASS_LESSON_INFO"), params);
    }

    public String getLessonShareUrl(String sharePrepareID, String describer, String syllabusID, String describer2, String type) {
        // The signature covers the current user id and sharePrepareID only, not the other
        // arguments that are put into the map.
        String key = SignUtils.sign(PageExtra.getUid() + sharePrepareID + platformSource + appVersion + currentTime + personalKey + userToken);
        Map<String, String> params = getBaseParams();
        params.put("sharePrepareID", sharePrepareID);
        params.put("syllabusID", syllabusID);
        params.put("describer", describer2);
        params.put("theme", describer2);
        params.put("type", type);
        params.put("userID", PageExtra.getUid());
        params.put("pkey", key);
        return StringUtils.buildUrl(buildUrl(courseApiBase, "PREPARE_LESSON_SHARE"), params);
    }

    public String getLessonShareAndExportUrl(String fromSyllabusID, String toSyllabusID, String uid) {
        // Same signature shape as getClassLessonInfoUrl: user id, source, version, personal key,
        // token, then time.
        String key = SignUtils.sign(PageExtra.getUid() + platformSource + appVersion + personalKey + userToken + currentTime);
        Map<String, String> params = getBaseParams();
        params.put("fromSyllabusID", fromSyllabusID);
        params.put("toSyllabusID", toSyllabusID);
        params.put("schoolID", PageExtra.getSchoolId());
        params.put("type", uid);
        params.put("userID", PageExtra.getUid());
        params.put("pkey", key);
        return StringUtils.buildUrl(buildUrl(courseApiBase, "LESSON_SHARE_AND_EXPORT"), params);
    }

    public String getResourcesTypeUrl(String schoolID, String type) {
        // User-level signature with no request-specific value in it, so any schoolID or type is
        // accepted under the same pkey.
        String key = SignUtils.sign(PageExtra.getUid() + platformSource + appVersion + currentTime + personalKey + userToken);
        Map<String, String> params = getBaseParams();
        params.put("schoolID", schoolID);
        params.put("type", type);
        params.put("userID", PageExtra.getUid());
        params.put("pkey", key);
        return StringUtils.buildUrl(buildUrl(courseApiBase, "RESOURCES_TYPE_URL"), params);
    }

    public String getGroupInfoUrl(String taskID) {
        String key = SignUtils.sign(PageExtra.getUid() + taskID + platformSource + appVersion + currentTime + personalKey + userToken);
        Map<String, String> params = getBaseParams();
        params.put("taskID", taskID);
        params.put("userID", PageExtra.getUid());
        params.put("pkey", key);
        return StringUtils.buildUrl(buildUrl(courseApiBase, "GET_GROUPINFO_URL"), params);
    }

    /**
     * startIndex and endIndex become decimal text, e.g. 0 and 20 become "0" and "20". schoolID +
     * "" turns a null schoolID into the literal text "null".
     */
    public String getLessonRecordUrl(String courseID, int endIndex, int startIndex, String schoolID, String classID) {
        String key = SignUtils.sign(PageExtra.getUid() + platformSource + appVersion + currentTime + personalKey + userToken);
        Map<String, String> params = getBaseParams();
        params.put("classID", classID);
        params.put("courseID", courseID);
        params.put("endIndex", endIndex + "");
        params.put("startIndex", startIndex + "");
        params.put("schoolID", schoolID + "");
        params.put("userID", PageExtra.getUid());
        params.put("pkey", key);
        return StringUtils.buildUrl(buildUrl(courseApiBase, "LESSON_RECORD"), params);
    }

    /**
     * Requests the resource type list for typeId and, on success, caches it and posts the parsed
     * result to mHandler. Everything after the network check runs asynchronously, so the method
     * returns before any result.
     */
    public void loadResourceTypes(final int typeId, final Context context, final Handler mHandler) {
        // With no network the method returns with no toast and no handler message, so the caller
        // gets no callback of any kind.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            return;
        }
        // typeId is sent as its decimal string, e.g. 3 becomes "3". The same string is the cache
        // key used on success.
        String url = getResourcesTypeUrl(PageExtra.getSchoolId(), typeId + "");
        StringRequest request = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Only a parsed body whose code is "1" counts as success. A null parse
                        // result or any other code sends nothing to the handler and shows no toast
                        // either.
                        GsonResouceType resource = new GsonUtils().fromJson(response, GsonResouceType.class);
                        if (resource != null && "1".equals(resource.getCode())) {
                            // cache the raw response for this type before notifying the handler
                            AppPreferences.getInstance().setResourceType(typeId + "", response);
                            Message message = new Message();
                            // Receivers on this handler tell the result apart by what == 5 and
                            // find a GsonResouceType in obj.
                            message.what = 5;
                            message.obj = resource;
                            mHandler.sendMessage(message);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // Only Volley errors reach here, not bodies with a failing code. The toast
                        // uses the context passed in, which is held by this listener until the
                        // request ends.
                        Toast.makeText(context, "获取数据失败", Toast.LENGTH_SHORT).show();
                    }
                });
        // 10000 ms timeout, zero retries, backoff multiplier 1.0: a single attempt that gives up
        // after ten seconds.
        request.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1.0f));
        Logger.i("ResoucesListFragment", "url = " + url);
        // Volley delivers both listeners on the main thread, where the toast and the handler
        // message are issued.
        BaseApplication.getInstance().addToRequestQueue(request);
    }

    public String getCourseClassInfoUrl(String userID, String schoolID, String classID) {
        // Signs with the userID argument rather than the PageExtra user id.
        String key = SignUtils.sign(userID + platformSource + appVersion + personalKey + userToken + currentTime);
        Map<String, String> params = getBaseParamsWithKey(key);
        params.put("schoolID", schoolID);
        // classID is optional and is left out when StringUtils.isNotNull rejects it. schoolID and
        // userID are always put, even when null.
        if (StringUtils.isNotNull(classID)) {
            params.put("classID", classID);
        }
        params.put("userID", userID);
        return signUrl(courseApiBase, "COURSE_CLASS_INFO", params);
    }

    public String getResourceListUrl(String userID, String schoolID, String startIndex, String endIndex, ResourceActionQueryBean bean, String courseID) {
        String key = SignUtils.sign(userID + platformSource + appVersion + currentTime + personalKey + userToken);
        Map<String, String> params = getBaseParamsWithKey(key);
        params.put("schoolID", schoolID);
        params.put("userID", userID);
        params.put("startIndex", startIndex);
        params.put("endIndex", endIndex);
        // A new random long on each call makes two otherwise identical URLs differ. It may be
        // negative, e.g. "-4211…".
        params.put("random", new Random().nextLong() + "");
        // Optional filters from the query bean are added only when set, so an unset filter is
        // absent from the URL rather than sent empty. bean itself must not be null.
        putIfNotEmpty(params, "chapterID", bean.getChapterId());
        putIfNotEmpty(params, "content", bean.getSearchContent());
        putIfNotEmpty(params, "courseID", courseID);
        putIfNotEmpty(params, "detailTypeID", bean.getCategoryId());
        putIfNotEmpty(params, "flag", bean.getFromFlag());
        putIfNotEmpty(params, "pointID", bean.getPointId());
        putIfNotEmpty(params, "type", bean.getBankType());
        putIfNotEmpty(params, "typeID", bean.getTypeId());
        putIfNotEmpty(params, "uploader", bean.getUploader());
        return signUrl(courseApiBase, "RESOURCES_LIST_URL", params);
    }

    /**
     * Nothing is sent here; the caller sends the map itself. Every field, userID included, is
     * optional, while pkey and the base fields are always present.
     */
    public Map<String, String> getResourceCollectParams(String uid, String collectType, String detailTypeID, String resourceID, String type) {
        String key = SignUtils.sign(uid + platformSource + appVersion + currentTime + personalKey + userToken);
        Map<String, String> params = getBaseParamsWithKey(key);
        putIfNotEmpty(params, "collectType", collectType);
        putIfNotEmpty(params, "detailTypeID", detailTypeID);
        putIfNotEmpty(params, "resourceID", resourceID);
        putIfNotEmpty(params, "type", type);
        putIfNotEmpty(params, "userID", uid);
        return params;
    }

    /**
     * Bare endpoint with no query string and no pkey. The signed fields must reach the server
     * another way, such as a map from one of the params methods.
     */
    public String getResourceActionBankCollectItemUrl() {
        return buildUrl(courseApiBase, "RESOURCE_ACTION_BANK_COLLECT_ITEM");
    }

    public String getServerIpUrl() {
        // Signature covers only platform source, time and a fixed salt constant. It does not
        // depend on the user, the login token or the personal key.
        String key = SignUtils.sign(platformSource + currentTime + "SIGN_SALT_PLACEHOLDER");
        Map<String, String> params = getBaseParamsWithKey(key);
        // random, down and proFlag are the keys that set this URL apart from getServerIpUrlBasic.
        // Both use the same GET_SERVERIP path and the same signature.
        params.put("random", new Random().nextLong() + "");
        params.put("down", "1");
        params.put("userID", PageExtra.getUid());
        params.put("userName", PageExtra.getUserName());
        // The Wi-Fi name is read through ExamUtil at call time, not captured in the constructor.
        params.put("wifiname", ExamUtil.getWifiName(BaseApplication.context));
        params.put("siteID", SiteConfig.getSiteCategoryId());
        params.put("schoolID", PageExtra.getSchoolId());
        params.put("proFlag", "1");
        return signUrl(courseApiBase, "GET_SERVERIP", params);
    }

    public String getServerIpUrlBasic() {
        String key = SignUtils.sign(platformSource + currentTime + "SIGN_SALT_PLACEHOLDER");
        Map<String, String> params = getBaseParamsWithKey(key);
        params.put("userID", PageExtra.getUid());
        params.put("userName", PageExtra.getUserName());
        params.put("wifiname", ExamUtil.getWifiName(BaseApplication.context));
        params.put("siteID", SiteConfig.getSiteCategoryId());
        params.put("schoolID", PageExtra.getSchoolId());
        return signUrl(courseApiBase, "GET_SERVERIP", params);
    }

    public String getVideoPathUrl(String sharePrepareID, String prepareID) {
        String key = SignUtils.sign(PageExtra.getUid() + platformSource + appVersion + currentTime + personalKey + userToken);
        Map<String, String> params = getBaseParamsWithKey(key);
        params.put("cwareID", sharePrepareID);
        params.put("detailID", prepareID);
        params.put("userID", PageExtra.getUid());
        params.put("schoolID", PageExtra.getSchoolId());
        return signUrl(courseApiBase, "GET_VIDEOPATH_FOR_HLS", params);
    }

    public String getAddActivityUrl(String formedGsonString) {
        // Digits extracted from ModelApplication.baseUrl are used both in the signature and as
        // syllabusID, so the two always agree.
        String key = SignUtils.sign(PageExtra.getUid() + ExamHelper.extractDigits(ModelApplication.baseUrl) + platformSource + appVersion + currentTime + personalKey + userToken);
        Map<String, String> params = getBaseParamsWithKey(key);
        params.put("random", new Random().nextLong() + "");
        params.put("prepareID", PageExtra.getCurrentLessonPrepareID());
        params.put("syllabusID", ExamHelper.extractDigits(ModelApplication.baseUrl));
        // details carries the already formed JSON string as one parameter value.
        params.put("details", formedGsonString);
        // With a current prepare ID, describer and theme are sent empty. Without one, both get
        // today's date as yyyy-MM-dd (four-digit year, two-digit month and day).
        if (StringUtils.isNotNull(PageExtra.getCurrentLessonPrepareID())) {
            params.put("describer", "");
            params.put("theme", "");
        } else {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
            params.put("describer", sdf.format(new Date()));
            params.put("theme", sdf.format(new Date()));
        }
        // courseID comes from a static field on ModelApplication rather than from an argument.
        params.put("courseID", ModelApplication.courseId);
        params.put("userID", PageExtra.getUid());
        return signUrl(courseApiBase, "SHANGKE_ADDHUODONG", params);
    }

    public String getAnswerInfoByBrainstormUrl(String dailyTaskID, String brainstormID) {
        // brainstormID sits after the time and before the personal key in this signature, and no
        // user id is in it.
        String key = SignUtils.sign(platformSource + appVersion + userToken + currentTime + brainstormID + personalKey);
        Map<String, String> params = getBaseParamsWithKey(key);
        params.put("random", new Random().nextLong() + "");
        params.put("brainstormID", brainstormID);
        params.put("dailyTaskID", dailyTaskID);
        params.put("userID", PageExtra.getUid());
        return signUrl(courseApiBase, "GETANSWERINFO", params);
    }

    public String getAnswerInfoUrl(String brainstormID) {
        String key = SignUtils.sign(platformSource + appVersion + userToken + currentTime + brainstormID + personalKey);
        Map<String, String> params = getBaseParamsWithKey(key);
        params.put("random", new Random().nextLong() + "");
        params.put("brainstormID", brainstormID);
        // This variant scopes the answer lookup by the current lesson's prepare ID instead of a
        // daily task ID. It shares the GETANSWERINFO path and signature form with the method
        // above.
        params.put("prepareID", PageExtra.getCurrentLessonPrepareID());
        params.put("userID", PageExtra.getUid());
        return signUrl(courseApiBase, "GETANSWERINFO", params);
    }

    public Map<String, String> getResourceActionParams(String uid, String typeId, String resourceId, String type) {
        // User-level signature over the uid argument. The resource fields are optional, so the
        // same pkey covers any combination of them.
        String key = SignUtils.sign(uid + platformSource + appVersion + currentTime + personalKey + userToken);
        Map<String, String> params = getBaseParamsWithKey(key);
        putIfNotEmpty(params, "resourceID", resourceId);
        putIfNotEmpty(params, "detailTypeID", typeId);
        putIfNotEmpty(params, "type", type);
        putIfNotEmpty(params, "userID", uid);
        return params;
    }

    /**
     * Bare delete endpoint; signed fields are supplied separately, as with the other bare URLs.
     */
    public String getResourceActionBankDeleteItemUrl() {
        return buildUrl(courseApiBase, "RESOURCE_ACTION_BANK_DELETE_ITEM");
    }

    public Map<String, String> getResourceActParams(String uid, String actTypeId, String cwareId, String type, String resourceId) {
        // Same signature form as the other user-level params methods. Each value is optional and
        // is filtered by putIfNotEmpty.
        String key = SignUtils.sign(uid + platformSource + appVersion + currentTime + personalKey + userToken);
        Map<String, String> params = getBaseParamsWithKey(key);
        putIfNotEmpty(params, "resourceID", cwareId);
        putIfNotEmpty(params, "actTypeID", actTypeId);
        putIfNotEmpty(params, "type", type);
        putIfNotEmpty(params, "cwareID", resourceId);
        putIfNotEmpty(params, "userID", uid);
        return params;
    }

    public String getResourceActionBankBrowseItemUrl() {
        return buildUrl(courseApiBase, "RESOURCE_ACTION_BANK_BROWSER_ITEM");
    }

    public Map<String, String> getPraiseParams(String uid, String praiseType, String detailTypeID, String resourceID, String type) {
        // praiseType is the one field that differs from getResourceCollectParams; the signature
        // and the other keys are built the same way.
        String key = SignUtils.sign(uid + platformSource + appVersion + currentTime + personalKey + userToken);
        Map<String, String> params = getBaseParamsWithKey(key);
        putIfNotEmpty(params, "praiseType", praiseType);
        putIfNotEmpty(params, "detailTypeID", detailTypeID);
        putIfNotEmpty(params, "resourceID", resourceID);
        putIfNotEmpty(params, "type", type);
        putIfNotEmpty(params, "userID", uid);
        return params;
    }

    public String getResourceActionBankPraiseItemUrl() {
        return buildUrl(courseApiBase, "RESOURCE_ACTION_BANK_PRAISE_ITEM");
    }

    /**
     * schoolID, userID and both indexes are put even when null. The four filters are added only
     * when non-empty.
     */
    public String getTeacherTaskListUrl(String uid, String schoolID, String classID, String courseID, String taskTypeID, String status, String startIndex, String endIndex) {
        String key = SignUtils.sign(uid + platformSource + appVersion + currentTime + personalKey + userToken);
        Map<String, String> params = getBaseParamsWithKey(key);
        params.put("schoolID", schoolID);
        params.put("userID", uid);
        params.put("startIndex", startIndex);
        params.put("endIndex", endIndex);
        params.put("random", new Random().nextLong() + "");
        putIfNotEmpty(params, "classID", classID);
        putIfNotEmpty(params, "courseID", courseID);
        putIfNotEmpty(params, "status", status);
        putIfNotEmpty(params, "taskTypeID", taskTypeID);
        return signUrl(courseApiBase, "TASK_GET_TEACHER_TASK_LIST", params);
    }

    /**
     * Same fields and signature as the teacher task list; only the configured endpoint path
     * differs.
     */
    public String getStudentTaskListUrl(String uid, String schoolID, String classID, String courseID, String taskTypeID, String status, String startIndex, String endIndex) {
        String key = SignUtils.sign(uid + platformSource + appVersion + currentTime + personalKey + userToken);
        Map<String, String> params = getBaseParamsWithKey(key);
        params.put("schoolID", schoolID);
        params.put("userID", uid);
        params.put("startIndex", startIndex);
        params.put("endIndex", endIndex);
        params.put("random", new Random().nextLong() + "");
        putIfNotEmpty(params, "classID", classID);
        putIfNotEmpty(params, "courseID", courseID);
        putIfNotEmpty(params, "status", status);
        putIfNotEmpty(params, "taskTypeID", taskTypeID);
        return signUrl(courseApiBase, "TASK_GET_STUDENT_TASK_LIST", params);
    }

    /**
     * Builds the form map for adding a task. Most values pass through putIfNotEmpty, and describer
     * fills both describer and theme. Several arguments are sent under other key names, e.g.
     * endTime as finishTime and tips as instructions.
     */
    public Map<String, String> getTaskAddParams(String uid, String classIDs, String courseID, String rosourceID, String typeID, String type, String endTime, String tips, String startTime, String taskTypeID, String describer, String coins, String detailTypeID, String submitContent, String rootTypeID, String secondTypeID, String syllabusID, String classID) {
        String key = SignUtils.sign(uid + platformSource + appVersion + currentTime + personalKey + userToken);
        Map<String, String> params = getBaseParamsWithKey(key);
        putIfNotEmpty(params, "userID", uid);
        putIfNotEmpty(params, "classIDs", classIDs);
        putIfNotEmpty(params, "courseID", courseID);
        putIfNotEmpty(params, "cwareID", rosourceID);
        putIfNotEmpty(params, "detailID", typeID);
        putIfNotEmpty(params, "detailType", type);
        putIfNotEmpty(params, "finishTime", endTime);
        putIfNotEmpty(params, "instructions", tips);
        // These TextUtils.isEmpty checks sit in front of putIfNotEmpty, so a value must pass both
        // tests before attrType, operatType, iboxTaskNo or iboxTaskName is added.
        if (!TextUtils.isEmpty(rootTypeID)) {
            putIfNotEmpty(params, "attrType", rootTypeID);
        }
        if (!TextUtils.isEmpty(secondTypeID)) {
            putIfNotEmpty(params, "operatType", secondTypeID);
        }
        if (!TextUtils.isEmpty(syllabusID)) {
            putIfNotEmpty(params, "iboxTaskNo", syllabusID);
        }
        if (!TextUtils.isEmpty(classID)) {
            putIfNotEmpty(params, "iboxTaskName", classID);
        }
        // startTime is put unconditionally, so the key exists even when its value is null or
        // empty, unlike the optional keys around it.
        params.put("startTime", startTime);
        putIfNotEmpty(params, "taskTypeID", taskTypeID);
        putIfNotEmpty(params, "describer", describer);
        putIfNotEmpty(params, "theme", describer);
        putIfNotEmpty(params, "coins", coins);
        putIfNotEmpty(params, "typeID", detailTypeID);
        putIfNotEmpty(params, "submitContent", submitContent);
        return params;
    }

    public String getTaskAddSendUrl() {
        return buildUrl(courseApiBase, "TASK_ADD_TASK_SEND");
    }

    public String getSchoolLinkUrl(String attrType, String operatType) {
        // Unlike most builders, this signature omits the user token. pkey is put again below with
        // the same value, which still leaves a single entry in the HashMap.
        String key = SignUtils.sign(PageExtra.getUid() + platformSource + appVersion + currentTime + personalKey);
        Map<String, String> params = getBaseParamsWithKey(key);
        params.put("schoolID", PageExtra.getSchoolId());
        params.put("pkey", key);
        // attrType and operatType are added only when non-empty; schoolID is always put.
        if (!TextUtils.isEmpty(attrType)) {
            params.put("attrType", attrType);
        }
        if (!TextUtils.isEmpty(operatType)) {
            params.put("operatType", operatType);
        }
        putIfNotEmpty(params, "userID", PageExtra.getUid());
        return signUrl(courseApiBase, "SCHOOL_LINK", params);
    }

    public String getTaskResultListUrl(String uid, String dailyTaskID, String content) {
        // dailyTaskID, not the user id, leads this signature. The join-info and student-answer
        // builders below sign the same way.
        String key = SignUtils.sign(dailyTaskID + platformSource + appVersion + currentTime + personalKey + userToken);
        Map<String, String> params = getBaseParamsWithKey(key);
        putIfNotEmpty(params, "userID", uid);
        putIfNotEmpty(params, "dailyTaskID", dailyTaskID);
        putIfNotEmpty(params, "content", content);
        return signUrl(courseApiBase, "TASK_GET_TASK_RESULT_LIST", params);
    }

    public String getTaskStudentJoinInfoUrl(String uid, String dailyTaskID) {
        String key = SignUtils.sign(dailyTaskID + platformSource + appVersion + currentTime + personalKey + userToken);
        Map<String, String> params = getBaseParamsWithKey(key);
        putIfNotEmpty(params, "userID", uid);
        putIfNotEmpty(params, "dailyTaskID", dailyTaskID);
        return signUrl(courseApiBase, "TASK_GET_TASK_STUDENT_JOIN_INFO", params);
    }

    public Map<String, String> getTaskAnswerParams(String uid, String dailyTaskID, String answer) {
        // Unlike the task query URLs, this submission map signs over the user id first.
        String key = SignUtils.sign(uid + platformSource + appVersion + currentTime + personalKey + userToken);
        Map<String, String> params = getBaseParamsWithKey(key);
        putIfNotEmpty(params, "userID", uid);
        putIfNotEmpty(params, "dailyTaskID", dailyTaskID);
        putIfNotEmpty(params, "answer", answer);
        return params;
    }

    /**
     * Bare submit endpoint; the signed answer fields come from getTaskAnswerParams or a map built
     * the same way.
     */
    public String getTaskSubmitAnswerUrl() {
        return buildUrl(courseApiBase, "TASK_SUBMIT_STUDENT_ANSWER");
    }

    public String getTaskStudentAnswerUrl(String uid, String dailyTaskID) {
        String key = SignUtils.sign(dailyTaskID + platformSource + appVersion + currentTime + personalKey + userToken);
        Map<String, String> params = getBaseParamsWithKey(key);
        putIfNotEmpty(params, "userID", uid);
        putIfNotEmpty(params, "dailyTaskID", dailyTaskID);
        return signUrl(courseApiBase, "TASK_GET_STUDENT_ANSWER", params);
    }

    /**
     * coins is sent under coinsDetail and type under flag. All six values are optional.
     */
    public Map<String, String> getCoinsParams(String uid, String dailyTaskID, String cwareID, String coins, String type, String taskTypeID) {
        String key = SignUtils.sign(uid + platformSource + appVersion + currentTime + personalKey + userToken);
        Map<String, String> params = getBaseParamsWithKey(key);
        putIfNotEmpty(params, "userID", uid);
        putIfNotEmpty(params, "dailyTaskID", dailyTaskID);
        putIfNotEmpty(params, "cwareID", cwareID);
        putIfNotEmpty(params, "coinsDetail", coins);
        putIfNotEmpty(params, "flag", type);
        putIfNotEmpty(params, "taskTypeID", taskTypeID);
        return params;
    }

    /**
     * Bare coins endpoint with no query string, matched with a params map such as getCoinsParams.
     */
    public String getTeacherGiveGoldcoinsUrl() {
        return buildUrl(courseApiBase, "TEACHER_GIVE_GOLDCOINS");
    }
}
