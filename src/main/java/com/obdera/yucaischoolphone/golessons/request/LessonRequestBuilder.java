/*
 * Builds signed GET URLs and signed parameter maps for the lesson API: vote questions,
 * brainstorms, group tasks, lesson tests, course progress and ranking pages. The constructor reads
 * the shared values once: app version, stored ltime, the current time, platform source, two keys
 * and the API base. Each method joins some of those values with its own IDs in a fixed,
 * method-specific order, signs the string with SignUtils.sign into pkey, and starts from the map
 * that buildBaseParams returns. URL methods append that map as a query string through
 * buildRequestUrl. Map methods return the parameters, and a matching getter with no arguments
 * returns the bare endpoint URL.
 */
package com.obdera.yucaischoolphone.golessons.request;

import com.obdera.frame.crypto.SignUtils;
import com.obdera.frame.extra.BaseConfig;
import com.obdera.frame.util.AppUtil2;
import com.obdera.frame.util.DateUtils;
import com.obdera.frame.util.StringUtils;
import com.obdera.yucaischoolphone.base.bean.CourseInfoBen;
import com.obdera.yucaischoolphone.golessons.util.GsonUtils;
import com.obdera.yucaischoolphone.golessons.util.HttpHelper;
import com.obdera.yucaischoolphone.phone.util.EventBusHelper;
import com.obdera.yucaischoolphone.prepare.entity.gson.GsonLesson;
import com.obdera.yucaischoolphone.phone.cache.AppPreferences;
import com.obdera.yucaischoolphone.phone.entity.PageExtra;
import com.obdera.yucaischoolphone.phone.ui.ModelApplication;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Each instance freezes time when it is built, so every pkey and every time parameter it produces
 * carries that same timestamp.
 */
public class LessonRequestBuilder {
    private String appVersion;
    private String ltime;
    private String time;
    private String platformSource;
    private String personalKey;
    private String userKey;
    private String apiBaseUrl;

    public LessonRequestBuilder() {
        appVersion = AppUtil2.getVersionName(ModelApplication.context);
        AppPreferences appCache = AppPreferences.getInstance();
        ltime = appCache.getLongTime();
        // This timestamp goes into most signatures and into every base parameter map. Create a new
        // builder when a fresh time is needed.
        time = DateUtils.format(new Date());
        platformSource = "1";
        personalKey = BaseConfig.getInstance().getConfig().getProperty("PERSONAL_KEY3");
        // userKey is the private key stored for the signed-in user. It is appended to almost every
        // signing string, usually after personalKey.
        userKey = appCache.getPrivateKey();
        apiBaseUrl = BaseConfig.getInstance().getConfig().getProperty("courseapi");
    }

    /**
     * Assembles its parameters by hand instead of calling buildBaseParams, and adds role, roomID
     * and username. Role is "1" for a teacher and "0" otherwise. It is signed together with
     * userName, so a teacher named T signs T1 followed by platformSource, version, time,
     * personalKey and userKey.
     */
    public String getWebSocketKeyUrl() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("ltime", ltime);
        map.put("platformSource", platformSource);
        map.put("time", time);
        map.put("version", appVersion);
        String role = "0";
        if (PageExtra.isTeacher()) {
            role = "1";
        }
        map.put("role", role);
        AppPreferences appCache = AppPreferences.getInstance();
        // roomID comes from the stored xjbk_prepareID value and is null when nothing has been
        // saved under that key.
        String prepareId = appCache.readString("xjbk_prepareID", null);
        String userName = PageExtra.getUserName();

        map.put("roomID", prepareId);
        map.put("username", userName);

        String key = userName + role + platformSource + appVersion + time + personalKey + userKey;
        String pkey = SignUtils.sign(key);
        map.put("pkey", pkey);
        String url = StringUtils.buildUrl(buildUrl(apiBaseUrl,
                "LESSON_WEBSOCKET_GET_KEY_NEW"), map);
        return url;
    }


    private String getProperty(String key) {
        return BaseConfig.getInstance().getConfig().getProperty(key);
    }

    /**
     * resPath is a configuration key. Its configured value is appended straight to base with no
     * separator added.
     */
    private String buildUrl(String base, String resPath) {
        return base + getProperty(resPath);
    }

    private String buildRequestUrl(String base, String resPath,
                                   Map<String, String> map) {
        String url = buildUrl(base, resPath);
        return StringUtils.buildUrl(url, map);
    }

    /**
     * Holds the five parameters shared by every signed request. Callers add their own keys
     * afterwards, and a later put on the same key replaces the value.
     */
    private Map<String, String> buildBaseParams(String pkey) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("ltime", ltime);
        map.put("platformSource", platformSource);
        map.put("time", time);
        map.put("version", appVersion);
        map.put("pkey", pkey);
        return map;
    }

    public String getLessonDetailUrl(String prepareID, String uId) {
        // The lesson detail signature puts prepareID first, then platformSource, version, time,
        // personalKey and userKey.
        String key = prepareID + platformSource + appVersion + time + personalKey + userKey;
        String pkey = SignUtils.sign(key);
        Map<String, String> map = buildBaseParams(pkey);
        map.put("prepareID", prepareID);
        map.put("userID", uId);
        return buildRequestUrl(apiBaseUrl, "LESSON_GET_LESSON_DETAIL", map);
    }

    /**
     * Loads the lesson detail and posts the parsed GsonLesson on the event bus.
     */
    public void requestLessonDetail(String prepareID, String uId) {
        // The request is asynchronous. Nothing is posted when the request fails or when the
        // response does not parse into a GsonLesson, so listeners get no event in those cases.
        HttpHelper.get(getLessonDetailUrl(prepareID, uId), new HttpHelper.ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                GsonLesson lesson = new GsonUtils().fromJson(response, GsonLesson.class);
                if (lesson != null) {
                    EventBusHelper.post(lesson);
                }
            }

            @Override
            public void onError() {
            }
        });
    }

    /**
     * Signs with userID at the front. The all-student variant below uses the same key and
     * parameters and differs only in the configured endpoint.
     */
    public String getRandomAskShakeStudentUrl(String userID, String syllabusID) {
        String key = userID + platformSource + appVersion + time + personalKey + userKey;
        String pkey = SignUtils.sign(key);
        Map<String, String> map = buildBaseParams(pkey);
        map.put("userID", userID);
        map.put("syllabusID", syllabusID);
        return buildRequestUrl(apiBaseUrl, "LESSON_RANDOM_ASK_SHAKESTUDENT", map);
    }

    public String getRandomAskShakeAllStudentUrl(String userID, String syllabusID) {
        String key = userID + platformSource + appVersion + time + personalKey + userKey;
        String pkey = SignUtils.sign(key);
        Map<String, String> map = buildBaseParams(pkey);
        map.put("userID", userID);
        map.put("syllabusID", syllabusID);
        return buildRequestUrl(apiBaseUrl, "LESSON_RANDOM_ASK_SHAKE_ALL_STUDENT", map);
    }

    //投票问讯
    public String getVoteAskDetailUrl(String actId, boolean isVote,
                                               String prepareId, String uId) {
        // Passing null for dailyTaskID means putIfNotEmpty leaves that parameter out of the URL.
        return getVoteAskDetailUrl(actId, isVote, prepareId, uId, null);
    }

    /**
     * Skips null and empty values so optional IDs never appear as blank parameters. It returns the
     * same map it was given.
     */
    private Map<String, String> putIfNotEmpty( Map<String, String> map , String key, String string) {
        if (StringUtils.isNotEmpty(string)) {
            map.put(key, string);
        }
        return map;
    }

    public String getVoteAskDetailUrl(String actId, boolean isVote,
                                               String prepareId, String uId,String dailyTaskID) {
        String key = actId + platformSource + appVersion + time + personalKey + userKey;
        String pkey = SignUtils.sign(key);
        Map<String, String> map = buildBaseParams(pkey);
        map.put("actID", actId);
        // A true isVote sends isDone=2 and false sends isDone=1.
        map.put("isDone", isVote ? "2" : "1");
        map.put("userID", uId);
        putIfNotEmpty(map, "prepareID", prepareId);
        putIfNotEmpty(map, "dailyTaskID", dailyTaskID);
        return buildRequestUrl(apiBaseUrl,
                "LESSON_VOTEASK_GET_DETAIL", map);
    }

    /**
     * Pairs with getVoteAskSubmitUrl. prepareID is sent only when non-empty, but userID and
     * quesAnswer are always put, even when null.
     */
    public Map<String, String> buildVoteAskAnswerParams(String actId, String prepareID,
                                                        String uId, String quesAnswer) {
        String key = actId + platformSource + appVersion + time + personalKey + userKey;
        String pkey = SignUtils.sign(key);
        Map<String, String> map = buildBaseParams(pkey);
        map.put("actID", actId);
        putIfNotEmpty(map,"prepareID",prepareID);
        map.put("userID", uId);
        map.put("quesAnswer", quesAnswer);
        return map;

    }

    public Map<String, String> buildDailyVoteAnswerParams(String actId, String prepareID,
                                                String uId, String quesAnswer,String dailyTaskID) {
        // Same signature as the regular vote answer. Only dailyTaskID is added as an optional ID.
        String key = actId + platformSource + appVersion + time + personalKey + userKey;
        String pkey = SignUtils.sign(key);
        Map<String, String> map = buildBaseParams(pkey);
        map.put("actID", actId);
        putIfNotEmpty(map,"dailyTaskID",dailyTaskID);
        map.put("userID", uId);
        map.put("quesAnswer", quesAnswer);
        return map;
    }

    public String getVoteAskSubmitUrl() {
        return buildUrl(apiBaseUrl,
                "LESSON_VOTEASK_STUDENT_SUBMIT_USERANSWER");
    }

    //投票提问
    public String getVoteAskGoingInfoUrl(String prepareId, String actId) {
        // Signs with actId first, even though prepareID is also sent.
        String key = actId + platformSource + appVersion + time + personalKey + userKey;
        String pkey = SignUtils.sign(key);
        Map<String, String> map = buildBaseParams(pkey);
        map.put("prepareID", prepareId);
        map.put("actID", actId);
        return buildRequestUrl(apiBaseUrl, "LESSON_VOTEASK_GOING_INFO", map);
    }

    //头脑风暴

    public String getBrainStormDetailUrl(String brainStormID, String prepareID) {
        // Brainstorm requests use a different signing order: platformSource, version, userKey,
        // time, the brainstorm ID, then personalKey.
        String key = platformSource + appVersion + userKey + time + brainStormID
                + personalKey;
        String pkey = SignUtils.sign(key);
        Map<String, String> map = buildBaseParams(pkey);
        map.put("brainstormID", brainStormID);
        if (StringUtils.isNotEmpty(prepareID)) {
            map.put("prepareID", prepareID);
        }
        return buildRequestUrl(apiBaseUrl,
                "LESSON_BRAIN_STORM_DETAIL_INFO", map);
    }

    public  Map<String, String> buildBrainStormDailyAnswerParams(String brainStormID,
                                                    String prepareID, String userAnswer,
                                                                 String uId,String dailyTaskID) {
        // Same signature and endpoint family as the prepare-based version below. Only dailyTaskID
        // is added as an optional ID.
        String key = platformSource + appVersion + userKey + time + brainStormID + personalKey;
        String pkey = SignUtils.sign(key);
        Map<String, String> map = buildBaseParams(pkey);
        map.put("brainstormID", brainStormID);
        putIfNotEmpty(map, "dailyTaskID", dailyTaskID);
        map.put("userID", uId);
        map.put("userAnswer", userAnswer);
        return map;
    }

    public  Map<String, String> buildBrainStormAnswerParams(String brainStormID,
                                                                       String prepareID, String userAnswer,
                                                                       String uId) {
        String key = platformSource + appVersion + userKey + time + brainStormID + personalKey;
        String pkey = SignUtils.sign(key);
        Map<String, String> map = buildBaseParams(pkey);
        map.put("brainstormID", brainStormID);
        putIfNotEmpty(map, "prepareID", prepareID);
        map.put("userID", uId);
        map.put("userAnswer", userAnswer);
        return map;
    }

    public String getBrainStormSubmitUrl() {
        return buildUrl(apiBaseUrl,
                "LESSON_BRAIN_STORM_STUDENT_SUBMIT");
    }

    /**
     * Pairs with getBrainStormSupportUrl. The signature uses recordID where other brainstorm calls
     * use the brainstorm ID.
     */
    public Map buildBrainStormSupportParams(String uId, String recordID,
                                                            String operateType) {
        String key = platformSource + appVersion + userKey + time + recordID
                + personalKey;
        String pkey = SignUtils.sign(key);
        Map<String, String> map = buildBaseParams(pkey);
        map.put("userID", uId);
        map.put("recordID", recordID);
        map.put("operateType", operateType);
        return map;
    }

    public String getBrainStormSupportUrl() {

        return buildUrl(apiBaseUrl,
                "LESSON_BRAIN_STORM_SUPPORT_TO_CONTENT");
    }

    public String getBrainStormAnswerListUrl(String brainstormID,
                                                          String prepareID, String uId) {

        // Passing null for dailyTaskId leaves that parameter out.
        return getBrainStormAnswerListUrl(brainstormID, prepareID, uId, null);
    }

    public String getBrainStormAnswerListUrl(String brainstormID,
                                                          String prepareID, String uId,String dailyTaskId) {

        String key = platformSource + appVersion + userKey + time
                + brainstormID + personalKey;
        String pkey = SignUtils.sign(key);
        Map<String, String> map = buildBaseParams(pkey);
        map.put("brainstormID", brainstormID);
        // prepareID is always put here, even when null or empty, so the putIfNotEmpty call for the
        // same key below cannot remove it.
        map.put("prepareID", prepareID);
        map.put("userID", uId);
        putIfNotEmpty(map, "dailyTaskID", dailyTaskId);
        putIfNotEmpty(map, "prepareID", prepareID);
        return buildRequestUrl(apiBaseUrl,
                "LESSON_BRAIN_STORM_GET_ANSWER_LIST", map);
    }

    public Map buildBrainStormRandomParams(String brainstormID,
                                                           String itemSequence, String prepareID, String uId) {
        // The only brainstorm signature that also includes prepareID, placed between brainstormID
        // and personalKey.
        String pkeySource = platformSource + appVersion + userKey + time
                + brainstormID + prepareID + personalKey;
        String pkey = SignUtils.sign(pkeySource);
        Map<String, String> paramsMap = buildBaseParams(pkey);
        paramsMap.put("brainstormID", brainstormID);
        paramsMap.put("itemSequence", itemSequence);
        paramsMap.put("prepareID", prepareID);
        paramsMap.put("userID", uId);
        return paramsMap;
    }

    public String getBrainStormRandomFiveUrl() {
        return buildUrl(apiBaseUrl,
                "LESSON_BRAIN_STORM_SORT_RANDOM_FIVE_ANSWER");
    }

    public Map buildBrainStormOperateParams(String operateType,
                                                            String recordID, String uId) {
        // Signs the same way as buildBrainStormSupportParams, with recordID in the ID slot.
        String pkeySource = platformSource + appVersion + userKey + time
                + recordID + personalKey;
        String pkey = SignUtils.sign(pkeySource);
        Map<String, String> paramsMap = buildBaseParams(pkey);
        paramsMap.put("operateType", operateType);
        paramsMap.put("recordID", recordID);
        paramsMap.put("userID", uId);
        return paramsMap;
    }

    public String getBrainStormStickUrl() {
        return buildUrl(apiBaseUrl,
                "LESSON_BRAIN_STORM_STICK_ANSWER");
    }


    public String getBrainStormRandomAnswerUrl(String brainstormID,
                                                            String prepareID, String uId) {
        // Signs the same way as the brainstorm detail call. prepareID and userID are sent but are
        // not part of the signature.
        String key = platformSource + appVersion + userKey + time
                + brainstormID + personalKey;
        String pkey = SignUtils.sign(key);
        Map<String, String> map = buildBaseParams(pkey);
        map.put("brainstormID", brainstormID);
        map.put("prepareID", prepareID);
        map.put("userID", uId);
        return buildRequestUrl(apiBaseUrl,
                "LESSON_BRAIN_STORM_GET_FIVE_RANDOM_ANSWER", map);
    }

    public String getBrainStormScoreNumberUrl(String brainstormID,
                                                           String prepareID) {
        String key = platformSource + appVersion + userKey + time
                + brainstormID + personalKey;
        String pkey = SignUtils.sign(key);
        Map<String, String> map = buildBaseParams(pkey);
        map.put("brainstormID", brainstormID);
        map.put("prepareID", prepareID);
        return buildRequestUrl(apiBaseUrl,
                "LESSON_BRAIN_STORM_GET_SCORE_NUMBER", map);
    }
    public  Map<String, String>  buildDetailOperateParams(String detailID,
                                                     String operateType, String prepareID, String detailType,
                                                     String contentID, String uId) {
        // The signature includes both prepareID and detailID, in that order. contentID is sent as
        // cwareID, and detailType is sent as type.
        String key = platformSource + appVersion + userKey + time + prepareID
                + detailID + personalKey;
        String pkey = SignUtils.sign(key);
        Map<String, String> map = buildBaseParams(pkey);
        map.put("operateType", operateType);
        map.put("detailID", detailID);
        map.put("prepareID", prepareID);
        map.put("type", detailType);
        map.put("cwareID", contentID);
        map.put("userID", uId);
        return map;
    }

    public String getActionStartOverUrl() {
        return buildUrl(apiBaseUrl,
                "LESSON_ACTION_START_OVER");
    }

    //组内任务
    public Map buildGroupTaskCommentParams(String content, String parentID,
                                                           String recordID, String uId) {

        // The comment signature puts uId and recordID before the shared fields. content and
        // parentID are sent but not signed.
        String key = uId + recordID + platformSource + appVersion + time
                + personalKey + userKey;
        String pkey = SignUtils.sign(key);
        Map<String, String> map = buildBaseParams(pkey);
        map.put("content", content);
        map.put("parentID", parentID);
        map.put("recordID", recordID);
        map.put("userID", uId);
        return map;
    }

    public String getPostCommentUrl() {
        return buildUrl(apiBaseUrl,
                "LESSON_GROUPTASK_POST_NEW_COMMENT");
    }

    public Map buildGroupTaskScoreParams(String prepareID,
                                                         String groupNo, String recordID, String score,
                                                         String taskID, String uId) {
        // Signs only uId and the shared fields. None of the group, record or task IDs are part of
        // the signature.
        String key = uId + platformSource + appVersion + time + personalKey
                + userKey;
        String pkey = SignUtils.sign(key);

        Map<String, String> map = buildBaseParams(pkey);
        map.put("prepareID", prepareID);
        map.put("groupNo", groupNo);
        map.put("recordID", recordID);
        map.put("score", score);
        map.put("taskID", taskID);
        map.put("userID", uId);
        return map;
    }

    public String getReportScoreUrl() {
        return buildUrl(apiBaseUrl,
                "LESSON_GROUPTASK_REPORT_TEA_STU_SCORE");
    }

    public Map<String, String> buildGroupTaskAnswerParams(String groupNo, String taskID, String uId,
                                                String prepareID, String userAnswer,String dailyTaskId) {
        // Pairs with getGroupTaskUpdateContentUrl. This daily-task variant adds dailyTaskID only
        // when non-empty.
        String key = uId + platformSource + appVersion + time
                + personalKey + userKey;
        String pkey = SignUtils.sign(key);
        Map<String, String> map = buildBaseParams(pkey);
        map.put("groupNo", groupNo);
        map.put("taskID", taskID);
        map.put("userID", uId);
        map.put("userAnswer", userAnswer);
        putIfNotEmpty(map, "dailyTaskID", dailyTaskId);
        return map;
    }

    public Map<String, String> buildGroupTaskPrepareParams(String groupNo, String taskID, String uId,
                                               String prepareID, String userAnswer) {

        // The prepare-based counterpart of the answer map above. prepareID is added only when
        // non-empty.
        String key = uId + platformSource + appVersion + time
                + personalKey + userKey;
        String pkey = SignUtils.sign(key);
        Map<String, String> map = buildBaseParams(pkey);
        map.put("groupNo", groupNo);
        map.put("taskID", taskID);
        map.put("userID", uId);
        map.put("userAnswer", userAnswer);
        putIfNotEmpty(map, "prepareID", prepareID);
        return map;
    }

    public String getGroupTaskUpdateContentUrl() {

        return buildUrl(apiBaseUrl,
                "LESSON_GROUPTASK_UPDATE_CONTENT");
    }

    public String getGroupMemberUrl(String groupNo, String taskID, String uId,String dailyTaskId) {
        // Shares its endpoint with getGroupMemberByPrepareUrl below. The two differ only in the
        // optional ID: dailyTaskID here, prepareID there.
        String key = uId + taskID + platformSource + appVersion + time
                + personalKey + userKey;
        String pkey = SignUtils.sign(key);
        Map<String, String> map = buildBaseParams(pkey);
        map.put("taskID", taskID);
        map.put("userID", uId);
        map.put("groupNo", groupNo);
        putIfNotEmpty(map, "dailyTaskID", dailyTaskId);
        return buildRequestUrl(apiBaseUrl,
                "LESSON_GROUPTASK_GET_GROUP_MEMBER", map);
    }

    public String getGroupMemberByPrepareUrl(String groupNo, String taskID, String uId,String prepareId) {
        String key = uId + taskID + platformSource + appVersion + time
                + personalKey + userKey;
        String pkey = SignUtils.sign(key);
        Map<String, String> map = buildBaseParams(pkey);
        map.put("taskID", taskID);
        map.put("userID", uId);
        map.put("groupNo", groupNo);
        putIfNotEmpty(map, "prepareID", prepareId);
        return buildRequestUrl(apiBaseUrl,
                "LESSON_GROUPTASK_GET_GROUP_MEMBER", map);
    }

    public Map<String, String>  buildMoveStudentParams(String fromGroupNo, String studentNo, String taskID,
                                             String toGroupNo, String uId, String prepareID,
                                                 String groupStudent,String dailyTaskID) {
        // The signature includes studentNo after uId. The group fields and both optional IDs are
        // sent only when non-empty, so a move can omit fromGroup or toGroup.
        String key = uId + studentNo + platformSource + appVersion + time
                + personalKey + userKey;
        String pkey = SignUtils.sign(key);
        Map<String, String> map = buildBaseParams(pkey);
        putIfNotEmpty(map, "fromGroup", fromGroupNo);
        putIfNotEmpty(map, "toGroup", toGroupNo);
        putIfNotEmpty(map, "groupStudent", groupStudent);
        map.put("studentNo", studentNo);
        map.put("taskID", taskID);
        map.put("userID", uId);
        putIfNotEmpty(map, "prepareID", prepareID);
        putIfNotEmpty(map, "dailyTaskID", dailyTaskID);
        return map;
    }

    public Map<String, String> buildMoveStudentParams(String fromGroupNo, String studentNo, String taskID,
                                                      String toGroupNo, String uId, String prepareID,
                                                      String groupStudent) {
        // Delegates with a null dailyTaskID, so that parameter is left out.
        return buildMoveStudentParams(fromGroupNo, studentNo, taskID, toGroupNo, uId, prepareID, groupStudent, null);
    }

    public String getMoveStudentToNewGroupUrl() {
        return buildUrl(apiBaseUrl,
                "LESSON_GROUPTASK_MOVE_STU_TONEW_GROUP");
    }

    public String getGroupSubmitContentUrl(String groupNo, String taskID, String uId,String dailyTaskId) {

        // Same signature as the group member URL. The prepare-based variant below targets the same
        // endpoint.
        String key = uId + taskID + platformSource + appVersion + time
                + personalKey + userKey;
        String pkey = SignUtils.sign(key);
        Map<String, String> map = buildBaseParams(pkey);
        map.put("groupNo", groupNo);
        map.put("taskID", taskID);
        map.put("userID", uId);
        putIfNotEmpty(map,"dailyTaskID",dailyTaskId);
        return buildRequestUrl(apiBaseUrl,
                "LESSON_GROUPTASK_GET_GROUP_SUBMIT_CONTENT", map);
    }

    public String getGroupSubmitContentByPrepareUrl(String groupNo, String taskID, String uId,String prepareId) {

        String key = uId + taskID + platformSource + appVersion + time
                + personalKey + userKey;
        String pkey = SignUtils.sign(key);
        Map<String, String> map = buildBaseParams(pkey);
        map.put("groupNo", groupNo);
        map.put("taskID", taskID);
        map.put("userID", uId);
        putIfNotEmpty(map,"prepareID",prepareId);
        return buildRequestUrl(apiBaseUrl,
                "LESSON_GROUPTASK_GET_GROUP_SUBMIT_CONTENT", map);
    }

    public String getMemberCommentListUrl(String groupNo, String recordID, String taskID,
                                          String uId, String prepareID) {
        // The only group task signature that includes groupNo, placed after uId and taskID.
        String key = uId + taskID + groupNo + platformSource + appVersion
                + time + personalKey + userKey;
        String pkey = SignUtils.sign(key);
        Map<String, String> map = buildBaseParams(pkey);
        map.put("groupNo", groupNo);
        map.put("recordID", recordID);
        map.put("taskID", taskID);
        map.put("userID", uId);
        map.put("prepareID", prepareID);
        return buildRequestUrl(apiBaseUrl,
                "LESSON_GROUPTASK_GET_MEMBER_COMMENT_LIST", map);
    }


    public String getGroupInfoUrl(String prepareID, String taskID, String uId,String dailyTaskId) {
        // Replacing null with an empty string keeps the literal text null out of the signing
        // string. For example, a null prepareID signs uId + taskID + platformSource and so on, and
        // putIfNotEmpty then leaves prepareID out of the URL.
        if(prepareID == null){
            prepareID = "";
        }
        String key = uId + taskID + prepareID + platformSource + appVersion
                + time + personalKey + userKey;
        String pkey = SignUtils.sign(key);
        Map<String, String> map = buildBaseParams(pkey);
        putIfNotEmpty(map, "prepareID", prepareID);
        putIfNotEmpty(map, "dailyTaskID", dailyTaskId);
        map.put("taskID", taskID);
        map.put("userID", uId);
        return buildRequestUrl(apiBaseUrl,
                "LESSON_GROUPTASK_GET_GROUP_INFO", map);
    }

    public String getGroupInfoUrl(String prepareID, String taskID, String uId) {
        // Passing null for dailyTaskId leaves that parameter out.
        return getGroupInfoUrl(prepareID,taskID,uId,null);
    }

    //随堂测试
    public String getLessonTestGoingInfoUrl(String prepareId, String sceneTeachId) {
        // This signature has no time in it, unlike the others, and puts personalKey before
        // appVersion. time is still sent through the base parameters.
        String key = sceneTeachId + platformSource + personalKey + appVersion
                + userKey;
        String pkey = SignUtils.sign(key);
        Map<String, String> map = buildBaseParams(pkey);
        map.put("prepareID", prepareId);
        map.put("sceneTeachID", sceneTeachId);
        return buildRequestUrl(apiBaseUrl,
                "LESSON_GET_LESSONTEST_GOING_INFO", map);
    }

    public String getLessonTestResultUrl(String sceneTeachID, String prepareID,
                                         String TestName) {
        // Here time goes at the very end of the signing string, after userKey.
        String key = sceneTeachID + platformSource + appVersion + personalKey
                + userKey + time;
        String pkey = SignUtils.sign(key);
        Map<String, String> map = buildBaseParams(pkey);
        map.put("sceneTeachID", sceneTeachID);
        map.put("prepareID", prepareID);
        map.put("sceneTeachName", TestName);
        return buildRequestUrl(apiBaseUrl,
                "LESSON_GET_LESSONTEST_RESULT_H5", map);

    }

    //-----------------------------------课程进度-------------------
    public String getTeaCourseProgressUrl(String courseID, String cwareID, String cwID) {
        // The user and school come from PageExtra rather than from arguments. The signature uses
        // the current user's ID in front of the shared fields.
        String key = PageExtra.getUid() + platformSource + appVersion
                + time + personalKey + userKey;
        String pkey = SignUtils.sign(key);
        Map<String, String> paramsMap = buildBaseParams(pkey);
        paramsMap.put("schoolID", PageExtra.getSchoolId());
        paramsMap.put("userID", PageExtra.getUid());
        paramsMap.put("courseID", courseID);
        paramsMap.put("cwareID", cwareID);
        paramsMap.put("cwID", cwID);
        return buildRequestUrl(apiBaseUrl,
                "TEA_COURSE_PROGRESS_H5", paramsMap);
    }

    //----------------------------------周内天排名-----------------
    public String getCoinsRankStuUrl(CourseInfoBen courseInfoBen,
                                     String type, String cwID, String cwareID, String courseID) {
        // Signs with cwID first and time last.
        String key = cwID + platformSource + appVersion
                + personalKey + userKey + time;
        String pkey = SignUtils.sign(key);

        Map<String, String> params = buildBaseParams(pkey);
        // pkey is already in the map from buildBaseParams, so this put stores the same value
        // again.
        params.put("pkey", pkey);
        params.put("showFlag", "1");
        params.put("classID", PageExtra.getClassId());
        params.put("courseID", courseID);
        params.put("cwID", cwID);
        params.put("schoolID", PageExtra.getSchoolId());
        params.put("userID", PageExtra.getUid());
        // The incoming type is mapped: "1" becomes type=2, and any other value, including null,
        // becomes type=1.
        if ("1".equals(type)) {
            params.put("type", "2");
        } else {
            params.put("type", "1");
        }

        return buildRequestUrl(apiBaseUrl, "coinsRankStu", params);
    }

    //周内天
    public String getWeekInfoUrl(String cwID, String cwareID,
                                 String courseID, String weekTime) {
        String uId = PageExtra.getUid();

        // Signs with the current user ID from PageExtra. weekTime is sent as given, without being
        // checked.
        String key = uId + platformSource + appVersion + time
                + personalKey + userKey;
        String pkey = SignUtils.sign(key);

        Map<String, String> paramsMap = buildBaseParams(pkey);

        paramsMap.put("pkey", pkey);
        paramsMap.put("courseID", courseID);
        paramsMap.put("cwID", cwID);
        paramsMap.put("cwareID", cwareID);
        paramsMap.put("schoolID", PageExtra.getSchoolId());
        paramsMap.put("userID", PageExtra.getUid());
        paramsMap.put("weekTime", weekTime);
        return buildRequestUrl(apiBaseUrl,
                "getWeekInfoByPend", paramsMap);
    }

    public String getCoursePeakUrl() {
        // Uses the same user-based signature as the course progress URL. Only schoolID and userID
        // are added.
        String key = PageExtra.getUid() + platformSource + appVersion
                + time + personalKey + userKey;
        String pkey = SignUtils.sign(key);
        Map<String, String> paramsMap = buildBaseParams(pkey);
        paramsMap.put("schoolID", PageExtra.getSchoolId());
        paramsMap.put("userID", PageExtra.getUid());
        return buildRequestUrl(apiBaseUrl,
                "TEA_COURSE_PEAK_H5", paramsMap);
    }

    public String getCoursePeakDetailUrl(String bonusPoints, String courseID,
                                         String cwareID, String extra) {
        // bonusPoints, courseID and cwareID are sent but are not part of the signature.
        String key = PageExtra.getUid() + platformSource + appVersion
                + time + personalKey + userKey;
        String pkey = SignUtils.sign(key);
        Map<String, String> paramsMap = buildBaseParams(pkey);
        paramsMap.put("schoolID", PageExtra.getSchoolId());
        paramsMap.put("userID", PageExtra.getUid());
        paramsMap.put("bonusPoints", bonusPoints);
        paramsMap.put("courseID", courseID);
        paramsMap.put("cwareID", cwareID);
        return buildRequestUrl(apiBaseUrl,
                "TEA_COURSE_PEAK_DETAIL_H5", paramsMap);
    }

    //任务
    public String getLessonTestResultTaskUrl(String sceneTeachID, String sceneTeachName, String dailyTaskId) {
        // Signs the same way as getLessonTestResultUrl. dailyTaskID is always put, even when null,
        // unlike the optional handling elsewhere.
        String key = sceneTeachID + platformSource + appVersion + personalKey
                + userKey + time;
        String pkey = SignUtils.sign(key);
        Map<String, String> map = buildBaseParams(pkey);
        map.put("sceneTeachID", sceneTeachID);
        map.put("sceneTeachName", sceneTeachName);
        map.put("dailyTaskID", dailyTaskId);
        return buildRequestUrl(apiBaseUrl,
                "LESSON_GET_LESSONTEST_RESULT_H5_TASK", map);

    }


}
