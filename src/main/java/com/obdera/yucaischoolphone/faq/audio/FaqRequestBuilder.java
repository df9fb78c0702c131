/*
 * Builds signed request URLs and parameter maps for the question-and-answer service: question
 * lists, course boards, chapters, picture upload, voice support, question detail, and the
 * parameters for submitting questions, lectures, asks and voice answers. The constructor reads
 * base addresses and the personal key from BaseConfig and fixes time and random once. As a result,
 * every URL and map from one instance carries the same timestamp, which getTime hands to callers
 * such as FaqContentLoader that sign with it. Most methods concatenate selected values with time
 * and a key into pkey, and also send that time so the server can recompute the signature. Four URL
 * methods write into the shared params field; the rest use a local map.
 */
package com.obdera.yucaischoolphone.faq.audio;

import android.content.ContentValues;
import android.content.Context;

import com.obdera.baseui.activity.BaseApplication;
import com.obdera.frame.crypto.SignUtils;
import com.obdera.frame.extra.BaseConfig;
import com.obdera.frame.util.AppUtil2;
import com.obdera.frame.util.DateUtils;
import com.obdera.frame.util.StringUtils;
import com.obdera.yucaischoolphone.faq.entity.FaqQuestion;
import com.obdera.yucaischoolphone.faq.ui.FaqAskPortraitActivity;
import com.obdera.yucaischoolphone.phone.cache.AppPreferences;
import com.obdera.yucaischoolphone.phone.entity.PageExtra;
import com.obdera.yucaischoolphone.phone.ui.ModelApplication;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * <p/>
 * 问答请求封装类
 */

public class FaqRequestBuilder {

    /**
     * getQuestionListById, getCourseBoardUrl, getCategoryListUrl and getChapterUrl all write here
     * and nothing clears it, so a later URL from the same instance also carries keys set by an
     * earlier call.
     */
    private HashMap<String, String> params = new HashMap<String, String>();
    private ContentValues values = new ContentValues(20);
    /**
     * userId and longTime are reloaded from AppPreferences by each method that signs with them, so
     * they reflect the stored login at call time rather than at construction.
     */
    private String personalKey, faqApi, courseApi, time, random, userId,
            longTime, version, platformSource;

    private String chatApi, chatMsg, siteCategoryId;

    public FaqRequestBuilder() {
        super();
        personalKey = BaseConfig.getInstance().getConfig()
                .getProperty("PERSONAL_KEY3");
        faqApi = BaseConfig.getInstance().getConfig()
                .getProperty("faqapi");
        courseApi = BaseConfig.getInstance().getConfig()
                .getProperty("courseapi");
        // time and random are fixed for the life of the instance; a builder kept for a long time
        // keeps sending its creation time.
        time = DateUtils.format(new Date());
        random = String.valueOf(new Random().nextLong());
        platformSource = "1";
        // 聊天api
        chatApi = BaseConfig.getInstance().getConfig().getProperty("chatapi");

        // 聊天消息
        chatMsg = BaseConfig.getInstance().getConfig().getProperty("CHAT_MSG");
        // 站点对应的categoryId
        siteCategoryId = SiteConfig.getSiteCategoryId();
    }

    /**
     * 获取课程或讲座的问题列表，讲座编号为0时以空值请求
     *
     * @param faqQuestions    问答实体类集合对象
     * @param isDownRefish    下拉刷新
     * @param count           请求条数
     * @param siteCourseId    课程编号
     * @param userBoardIdOrQNo 讲座编号
     * @return 请求地址
     */
    public String getQuestionListById(List<FaqQuestion> faqQuestions,
                                      boolean isDownRefish, int count, String siteCourseId,
                                      String userBoardIdOrQNo) {

        userId = AppPreferences.getInstance().getPrivateKey();
        longTime = AppPreferences.getInstance().getLongTime();
        String QNo;
        // A lecture number of "0" becomes empty both in the QNo parameter and in the signature.
        // For example, siteCourseId "12" with "0" signs "12" + "" + time + personalKey + userId.
        if ("0".equals(userBoardIdOrQNo)) {
            QNo = "";
        } else {
            QNo = userBoardIdOrQNo;
        }
        // size is the last index. For a list of 1 it is 0, so the update cursor is added whenever
        // at least one item exists. The cursor then uses the last item's time and id.
        int size = faqQuestions.size() - 1;
        if (size >= 0 && !isDownRefish) {
            String updateTime = faqQuestions.get(size).getTime();
            String updateFaqId = faqQuestions.get(size).getId() + "";
            params.put("updateTime", updateTime);
            params.put("updateFaqID", updateFaqId);
        }
        params.put("siteCourseID", siteCourseId);
        params.put("QNo", QNo);
        params.put("count", count + "");
        params.put("faqIDs", "");
        params.put("noAnswerfaqIDs", "");
        params.put("platformSource", platformSource);
        params.put("ptime", time);
        // The signature uses the mapped QNo and the same time value that is sent as ptime.
        params.put("pkey",
                SignUtils.sign(siteCourseId + QNo + time
                        + personalKey + userId));
        params.put("random", random);
        params.put("ltime", longTime);
        String url = BaseConfig.getInstance().getConfig()
                .getProperty("FAQ_GET_QUELIST_BYID_INTERFACE");
        String requestUrl = StringUtils.buildUrl(faqApi + url, params);
        return requestUrl;
    }

    /**
     * 获取课程数据信息
     *
     * @param userId  用户id
     * @param courID 班级ID
     * @return 请求地址
     */
    public String getCourseBoardUrl(String userId, String courID) {
        // Unlike the methods that sign with personalKey and the stored private key, this one signs
        // with the app version, a fixed sign key and the PageExtra token.
        String version = AppUtil2.getVersionName(BaseApplication.getInstance());
        params.put("pkey", SignUtils.sign(userId + platformSource + version + time
                + "YOUR_SIGN_KEY" + PageExtra.getToken()));
        params.put("platformSource", platformSource);
        params.put("time", time);
        params.put("userID", userId);
        params.put("classID", courID);
        params.put("version", version);
        params.put("ltime", PageExtra.getLongTime());
        String url = BaseConfig.getInstance().getConfig()
                .getProperty("FAQ_COURSE_BOARD_INTERFACE_NEW");
        // Built on courseApi, while the other list URLs use faqApi.
        String requestUrl = StringUtils.buildUrl(courseApi + url, params);
        return requestUrl;
    }

    /**
     * 获取课程的章信息
     *
     * @param boardID 板块ID
     * @return 请求地址
     */
    public String getCategoryListUrl(String boardID) {
        String version = AppUtil2.getVersionName(BaseApplication
                .getInstance());
        params.put("boardID", boardID);
        params.put("pkey", SignUtils.sign(boardID + platformSource + version + time
                + "YOUR_SIGN_KEY" + PageExtra.getToken()));
        params.put("time", time);
        params.put("platformSource", platformSource);
        params.put("ltime", PageExtra.getLongTime());
        params.put("version", version);
        params.put("pointFlag", "1");
        String url = BaseConfig.getInstance().getConfig()
                .getProperty("FAQ_COURSE_CATEGORY_LIST_INTERFACE");
        String requestUrl = StringUtils.buildUrl(faqApi + url, params);
        return requestUrl;
    }

    /**
     * 根据categoryID（课程的章ID）与listID（章下面的节点）获取章节信息地址
     *
     * @param categoryID 课程的章
     * @param listID     章下面的节点
     * @return 请求地址
     */

    public String getChapterUrl(String categoryID, String listID) {
        String version = AppUtil2.getVersionName(BaseApplication.getInstance());
        // The signature order is categoryID, listID, platformSource, version, time, sign key,
        // token; reordering the values changes pkey.
        params.put(
                "pkey",
                SignUtils.sign(categoryID + listID + platformSource + version
                        + time + "YOUR_SIGN_KEY" + PageExtra.getToken()));
        params.put("categoryID", categoryID);
        params.put("listID", listID);
        params.put("ltime", PageExtra.getLongTime());
        params.put("platformSource", platformSource);
        params.put("time", time);
        params.put("version", version);
        String url = BaseConfig.getInstance().getConfig()
                .getProperty("FAQ_COURSE_CATEGORY_CHAPTER_INTERFACE");
        String requestUrl = StringUtils.buildUrl(faqApi + url, params);
        return requestUrl;
    }

    /**
     * 获取图片地址
     *
     * @return 图片上传地址
     */

    public String getPictureUrl() {
        userId = AppPreferences.getInstance().getPrivateKey();
        longTime = AppPreferences.getInstance().getLongTime();
        // Only spaces in time are escaped for this hand-built query. pkey is signed over the
        // unescaped time, and pkey and ltime are appended without escaping.
        String mTime = time.replace(" ", "%20");
        String pCode = SignUtils.sign(time + personalKey
                + userId);
        String url = BaseConfig.getInstance().getConfig()
                .getProperty("FAQ_PICTURE_URL_INTERFACE");
        String requestUrl = faqApi + url + "?pkey=" + pCode + "&time=" + mTime
                + "&ltime=" + longTime;
        return requestUrl;
    }

    /**
     * 获取课程是否支持语音
     *
     * @param boardID 课程ID
     * @return 请求地址
     */

    public String checkVoiceSupport(String boardID) {
        userId = AppPreferences.getInstance().getPrivateKey();
        longTime = AppPreferences.getInstance().getLongTime();
        // Here time comes before boardID in the signature, unlike most methods in this class. The
        // local map keeps this URL free of keys left in the shared params field.
        String pkey = SignUtils.sign(time + boardID
                + personalKey + userId);
        Map<String, String> params = new HashMap<String, String>();
        params.put("time", time);
        params.put("pkey", pkey);
        params.put("boardID", boardID);
        params.put("ltime", longTime);
        String orgId = BaseConfig.getInstance().getConfig()
                .getProperty("faqapi");
        String url = BaseConfig.getInstance().getConfig()
                .getProperty("FAQ_IF_SUPPORT_VOICE_INTERFACE");
        String requestUrl = StringUtils.buildUrl(orgId + url, params);
        return requestUrl;
    }

    /**
     * 获取时间
     *
     * @return 时间
     */
    public String getTime() {
        // Returns the construction-time value. FaqContentLoader signs its upload securecode with
        // it, which keeps it equal to the time inside getPictureUrl from the same builder.
        return time;
    }

    /**
     * These four URL getters return only base address plus interface path, with no query
     * parameters or signature.
     */
    public String getSaveQuestionUrl() {
        String mdelInterface = BaseConfig.getInstance().getConfig()
                .getProperty("FAQ_SAVE_QUESTION_FAQ_INTERFACE");
        return faqApi + mdelInterface;
    }

    public String getSaveLectureUrl() {
        String interfaces = BaseConfig.getInstance().getConfig()
                .getProperty("FAQ_SAVE_FAQ_LECTURE_INTERFACE");
        return faqApi + interfaces;
    }

    public String getSaveFaqUrl() {
        String interfaces = BaseConfig.getInstance().getConfig()
                .getProperty("FAQ_SAVE_FAQ_INTERFACE");
        return faqApi + interfaces;
    }

    public String getSubmitHomeworkUrl() {
        String url = BaseConfig.getInstance().getConfig().getProperty("SUBMITHOMEWORK");
        return faqApi + url;
    }

    /**
     * 提交问题的参数
     *
     * @param uid              用户ID
     * @param userName         用户名称
     * @param faqQuestion      问题
     * @param count            请求条数
     * @param userBoardIdOrQNo 讲座编号
     * @param chapterNum       章节编号
     * @return 参数集合
     */
    public HashMap<String, String> buildQuestionParams(String uid,
                                                       String userName, FaqQuestion faqQuestion, int count,
                                                       String userBoardIdOrQNo, String chapterNum) {
        userId = AppPreferences.getInstance().getPrivateKey();
        longTime = AppPreferences.getInstance().getLongTime();
        String schoolId = PageExtra.getSchoolId();
        HashMap<String, String> params = new HashMap<String, String>();
        // Unlike getQuestionListById, QNo is sent as given, so "0" stays "0" in both the map and
        // the signature. updateTime is always sent empty.
        params.put("siteCourseID", faqQuestion.getCourseID());
        params.put("QNo", userBoardIdOrQNo);
        params.put("count", count + "");
        params.put("faqIDs", "");
        params.put("noAnswerfaqIDs", "");
        params.put("platformSource", platformSource);
        params.put("ptime", time);
        params.put("uid", uid);
        params.put("categoryID", faqQuestion.getCategoryID());
        params.put("updateTime", "");
        // The signature order is uid, course id, QNo, category id, time, personal key, private
        // key.
        params.put(
                "pkey",
                SignUtils.sign(uid + faqQuestion.getCourseID()
                        + userBoardIdOrQNo + faqQuestion.getCategoryID() + time
                        + personalKey + userId));
        params.put("userName", userName);
        params.put("chapterNum", chapterNum);
        params.put("random", random);
        params.put("ltime", longTime);
        params.put("schoolID", schoolId);
        return params;
    }

    /**
     * 提交讲义的参数
     *
     * @param uid              用户ID
     * @param userName         用户名称
     * @param siteCourseId     课程ID
     * @param userBoardIdOrQNo 讲座编号
     * @return 参数集合
     */
    public HashMap<String, String> buildLectureParams(String uid,
                                                      String userName, String siteCourseId,
                                                      String userBoardIdOrQNo, String Jy_url, String lecFromStr, String chapterNum) {
        userId = AppPreferences.getInstance().getPrivateKey();
        longTime = AppPreferences.getInstance().getLongTime();
        String schoolId = PageExtra.getSchoolId();
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("siteCourseID", siteCourseId);
        params.put("QNo", userBoardIdOrQNo);
        // categoryID comes from SiteConfig.getCodeByType("100"), which is 26, 2, 9 or 16 depending
        // on the configured domain. The same number appears in the signature, so both places must
        // use the same call.
        params.put("pkey", SignUtils.sign(uid + siteCourseId + userBoardIdOrQNo
                + SiteConfig.getCodeByType("100") + time
                + personalKey + userId));
        params.put("ptime", time);
        params.put("userName", userName);
        params.put("categoryID", SiteConfig.getCodeByType("100") + "");
        params.put("uid", uid);
        params.put("Jy_url", Jy_url);
        params.put("lecFromStr", lecFromStr);
        params.put("platformSource", platformSource);
        params.put("chapterNum", chapterNum);
        params.put("random", random);
        params.put("ltime", longTime);
        params.put("schoolID", schoolId);
        return params;
    }

    public HashMap<String, String> buildAskParams(String uid, String userName,
                                                  FaqQuestion faqAskInfo) {
        userId = AppPreferences.getInstance().getPrivateKey();
        longTime = AppPreferences.getInstance().getLongTime();
        String schoolId = PageExtra.getSchoolId();
        HashMap<String, String> params = new HashMap<String, String>();
        String pcode = "";
        // askType is a static field of FaqAskPortraitActivity, read at call time. When it equals
        // 4, the topic id is sent and placed first in the signature.
        if (FaqAskPortraitActivity.askType == 4) {
            params.put("topicID", faqAskInfo.getTopicId());
            pcode = SignUtils.sign(faqAskInfo.getTopicId() + uid + time + personalKey + userId);
        } else {
            pcode = SignUtils.sign(uid + time + personalKey + userId);
        }
        params.put("pkey", pcode);

        params.put("time", time);
        params.put("uid", uid);
        params.put("categoryID", faqAskInfo.getCategoryID());
        params.put("userName", userName);
        params.put("majorID", faqAskInfo.getMajorID());
        params.put("boardID", faqAskInfo.getCourseID());
        params.put("content", faqAskInfo.getContent());
        params.put("title", faqAskInfo.getTitle());

        // isVoice is "1" whenever getImagePath is non-null and non-empty, and empty otherwise.
        if (faqAskInfo.getImagePath() != null
                && !"".equals(faqAskInfo.getImagePath())) {
            params.put("isVoice", "1");
        } else {
            params.put("isVoice", "");
        }
        params.put("random", random);
        params.put("ltime", longTime);
        params.put("schoolID", schoolId);
        if (FaqAskPortraitActivity.askType == 4) {
        }
        params.put("platformSource", platformSource);

        return params;
    }

    public HashMap<String, String> buildVoiceAnswerParams(Context context, FaqQuestion faqQuestion) {

        String version = AppUtil2.getVersionName(context);
        userId = AppPreferences.getInstance().getPrivateKey();
        longTime = AppPreferences.getInstance().getLongTime();
        HashMap<String, String> params = new HashMap<String, String>();
        // Signed over the user id, siteCode, accountDomain, platformSource, version, time,
        // personal key and private key. siteCode and accountDomain are also sent as actTaskID and
        // actID, so the parameters and the signature must take the same values.
        params.put("pkey", SignUtils.sign(PageExtra.getUid() + ModelApplication.siteCode + ModelApplication.accountDomain + platformSource + version
                + time + personalKey + userId));
        params.put("time", time);
        params.put("workContent", faqQuestion.getContent());
        params.put("ltime", longTime);
        params.put("platformSource", platformSource);
        params.put("version", version);
        params.put("voiceUrl", "");
        params.put("imgUrl", "");
        params.put("audio_time", faqQuestion.getTime_yuyin());
        params.put("userID", PageExtra.getUid());
        params.put("actTaskID", ModelApplication.siteCode);
        params.put("actID", ModelApplication.accountDomain);
        return params;

    }

    /**
     * 获取返回问题详情地址
     * 获取问题详情
     *
     * @param qstnOrExamID 问题ID
     * @param context      上下文
     * @return 请求地址
     */

    public String getQuestionDetail(String qstnOrExamID, Context context) {
        userId = AppPreferences.getInstance().getPrivateKey();
        longTime = AppPreferences.getInstance().getLongTime();
        version = AppUtil2.getVersionName(context);

        // The signature order is question id, platformSource, version, time, personal key, private
        // key. A local map keeps keys from the shared params field out of this URL.
        String pkey = SignUtils.sign(qstnOrExamID + platformSource + version + time
                + personalKey + userId);

        Map<String, String> params = new HashMap<String, String>();
        params.put("time", time);
        params.put("pkey", pkey);
        params.put("questionID", qstnOrExamID);
        params.put("ltime", longTime);
        params.put("version", version);
        params.put("platformSource", platformSource);
        String orgID = BaseConfig.getInstance().getConfig()
                .getProperty("faqapi");

        String interfaceExt = BaseConfig.getInstance().getConfig()
                .getProperty("EXAM_QZ_GET_QUESTION_DETAIL");
        String requestUrl = StringUtils.buildUrl(orgID + interfaceExt,
                params);
        return requestUrl;
    }
}
