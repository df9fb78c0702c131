/*
 * Builds signed request URLs and parameter maps for the exam API. Each request method gathers
 * session values (user id, key or token, login time), joins a method-specific subset of them in a
 * fixed order with a personal key, and passes the result to SignUtils.sign to get "pkey". It then
 * either joins the map onto apiBaseUrl plus a path read from BaseConfig, or returns the map for
 * the caller to turn into a URL. getPaper and removeErrorQuestions use instance fields that are
 * set in the constructor and refreshed from AppPreferences. The other methods use locals taken
 * from PageExtra and a timestamp made on each call. isThrottled is a static gate shared by every
 * caller, independent of any instance.
 */
package com.obdera.yucaischoolphone.exam.api;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import com.obdera.frame.crypto.SignUtils;
import com.obdera.frame.crypto.Base64Codec;
import com.obdera.frame.extra.BaseConfig;
import com.obdera.frame.util.DateUtils;
import com.obdera.base.tools.util.PackageUtil;
import com.obdera.frame.util.StringUtils;
import com.obdera.frame.util.AppUtil2;
import com.obdera.yucaischoolphone.course.entity.CourseItem;
import com.obdera.yucaischoolphone.exam.teacher.model.SaveSceneBean;
import com.obdera.yucaischoolphone.phone.cache.AppPreferences;
import com.obdera.yucaischoolphone.phone.entity.PageExtra;
import com.obdera.yucaischoolphone.prepare.util.PrepareUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class ExamRequestBuilder {

	/**
	 * Kept for PackageUtil.getPackageInfo, which reads the version name in the PageExtra-based
	 * methods.
	 */
	private Context context;

	/**
	 * Overwritten from AppPreferences.getPrivateKey at the start of getPaper and
	 * removeErrorQuestions, so it always holds the key current at the last such call.
	 */
	private String userKey;

	private String appVersion;

	private String personalKey;

	/**
	 * Refreshed from AppPreferences.getLongTime together with userKey, and sent as "ltime".
	 */
	private String loginTime;

	/**
	 * Formatted once in the constructor, so every getPaper and removeErrorQuestions call on one
	 * instance sends and signs the same time; other methods shadow it with a fresh local.
	 */
	private String timeString;

	/**
	 * Fixed per instance like timeString, and used as getPaper's "random" value.
	 */
	private String nonce;

	/**
	 * Joined into several signatures, so the string signed must match the "1" those methods also
	 * send as "platformSource".
	 */
	private String platformSource;

	private String apiBaseUrl;

	/**
	 * Time of the last call that was let through; throttled calls leave it unchanged.
	 */
	private static long lastCallTime;

	//500毫秒内重复调用返回true
	public static synchronized boolean isThrottled() {
		// Example: calls at 1000, 1300 and 1600 ms give false, true, false, because 1300 is 300 ms
		// after the stored 1000 and 1600 is 600 ms after it.
		long now = System.currentTimeMillis();
		if (now - lastCallTime < 500) {
			return true;
		}
		lastCallTime = now;
		return false;
	}

	/**
	 * Reads the version name, config values and a fresh timestamp and random nonce once, so a
	 * long-lived instance keeps stale time and nonce values for getPaper and removeErrorQuestions.
	 */
	public ExamRequestBuilder(Context context) {
		this.context = context;
		appVersion = AppUtil2.getVersionName(context);
		personalKey = BaseConfig.getInstance().getConfig().getProperty("PERSONAL_KEY3");
		timeString = DateUtils.format(new Date());
		nonce = String
				.valueOf(new Random().nextLong());
		platformSource = "1";
		apiBaseUrl = BaseConfig.getInstance().getConfig().getProperty("examapi");
	}

	public String getPaper() {
		Map<String, String> param = new HashMap<>();
		// Reloaded on each call so a re-login between calls is picked up in both the signature and
		// "ltime".
		userKey = AppPreferences.getInstance().getPrivateKey();
		loginTime = AppPreferences.getInstance().getLongTime();
		String useId = PageExtra.getSid();
		// The signature covers sid, time, personal key and private key in that order; reordering
		// these or changing any of the sent values changes pkey.
		String keyString = SignUtils.sign(useId + timeString + personalKey + userKey);
		param.put("pkey", keyString);
		param.put("time", timeString);
		param.put("random", String
				.valueOf(new Random().nextLong()));
		param.put("ltime", loginTime);
		param.put("sid", useId);
		param.put("random", nonce);
		// Endpoint is apiBaseUrl plus the "EXAM_GET_PAPER_VIEWID" config path, with the map added
		// by StringUtils.buildUrl.
		return StringUtils.buildUrl(apiBaseUrl + BaseConfig.getInstance().getConfig().getProperty("EXAM_GET_PAPER_VIEWID"), param);
	}

	public String removeErrorQuestions(String questionIdStr, String levelId) {
		Map<String, String> param = new HashMap<String, String>();
		userKey = AppPreferences.getInstance().getPrivateKey();
		loginTime = AppPreferences.getInstance().getLongTime();
		// Signs question ids, level id and user id ahead of the two keys; levelId is sent as
		// "courseID".
		String keyString = SignUtils.sign(questionIdStr + levelId
				+ PageExtra.getUid() + personalKey + userKey);
		param.put("userID", PageExtra.getUid());
		param.put("platformSource", platformSource);
		param.put("version", appVersion);
		param.put("time", timeString);
		param.put("ltime", loginTime);
		param.put("courseID", levelId);
		param.put("questionIDStr", questionIdStr);
		param.put("pkey", keyString);
		// Unlike the other URL methods, this one is assembled by Base64Codec.encodeUrl rather than
		// StringUtils.buildUrl.
		return Base64Codec.encodeUrl(apiBaseUrl + BaseConfig.getInstance().getConfig().getProperty("EXAM_QZ_REMOVE_ERROR"), param);
	}

	/**
	 * Returns only the map; FavoriteManager.collectRemote joins it onto the collect endpoint, with
	 * levelId sent as "cwID" and questions as "locationDesc".
	 */
	@SuppressLint("SimpleDateFormat")
	public Map<String, String> buildQuestionLocationParams(String questionId, String levelId, String questions) {
		Map<String, String> param = new HashMap<>();
		// Each call stamps its own time, which is both sent and included in the signature.
		String timeString = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss").format(new Date());
		String userKey = PageExtra.getToken();
		String loginTime = PageExtra.getLongTime();
		String personal = "PERSONAL_KEY_PLACEHOLDER";
		// Order signed: question id, user id, time, personal key, token.
		String keyString = SignUtils.sign(questionId + PageExtra.getUid()+ timeString + personal + userKey);
		param.put("pkey", keyString);
		param.put("ltime", loginTime);
		param.put("time", timeString);
		param.put("userID", PageExtra.getUid());
		param.put("questionID", questionId);
		param.put("version",PackageUtil.getPackageInfo(context).versionName);
		param.put("random", String
				.valueOf(new Random().nextLong()));
		param.put("platformSource", "1");
		param.put("cwID", levelId);
		param.put("locationDesc", questions);
		return param;
	}

	/**
	 * Also returns a bare map, used by FavoriteManager.cancelFavoriteRemote.
	 */
	@SuppressLint("SimpleDateFormat")
	public Map<String, String> buildCancelCollectParams(String questionId) {
		Map<String, String> param = new HashMap<>();
		String timeString = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss").format(new Date());
		String userKey = PageExtra.getToken();
		String loginTime = PageExtra.getLongTime();
		String personal = "PERSONAL_KEY_PLACEHOLDER";
		// The signature includes platformSource and appVersion from the fields, while "version" is
		// read separately from PackageUtil, so both must agree for the server to accept the
		// request.
		String keyString = SignUtils.sign(questionId + PageExtra.getUid()+platformSource+appVersion + timeString + personal + userKey);
		param.put("pkey", keyString);
		param.put("ltime", loginTime);
		param.put("time", timeString);
		param.put("userID", PageExtra.getUid());
		param.put("questionID", questionId);
		param.put("version",PackageUtil.getPackageInfo(context).versionName);
		param.put("random", String
				.valueOf(new Random().nextLong()));
		param.put("platformSource", "1");
		return param;
	}

	/**
	 * Fetches one homework's questions; queFlag is passed through unsigned.
	 */
	@SuppressLint("SimpleDateFormat")
	public String getHomeworkQuestions(String workId, String queFlag, String cwareId) {
		Map<String, String> param = new HashMap<>();
		String timeString = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss").format(new Date());
		String userKey = PageExtra.getToken();
		String loginTime = PageExtra.getLongTime();
		String personal = "PERSONAL_KEY_PLACEHOLDER";
		// Order signed: user id, work id, platform, version, time, personal key, token.
		String keyString = SignUtils.sign(PageExtra.getUid() + workId+ platformSource + appVersion + timeString + personal + userKey);
		param.put("pkey", keyString);
		param.put("ltime", loginTime);
		param.put("time", timeString);
		param.put("userID", PageExtra.getUid());
		param.put("workID", workId);
		param.put("queFlag", queFlag);
		param.put("version", PackageUtil.getPackageInfo(context).versionName);
		param.put("random", String
				.valueOf(new Random().nextLong()));
		param.put("platformSource", "1");
		// TextUtils.isEmpty is true for null or "", so "cwareID" is left out entirely rather than
		// sent blank.
		if (!TextUtils.isEmpty(cwareId)) {
			param.put("cwareID", cwareId);
		}
		return StringUtils.buildUrl(apiBaseUrl + BaseConfig.getInstance().getConfig().getProperty("EXAM_GET_USER_HOMEWORK_QUES"), param);

	}

	/**
	 * Joins two config values, for example a base key and a path key, the way the URL methods join
	 * "examapi" with an endpoint path.
	 */
	public static String concatenatedProperty(String firstKey, String secondKey) {
		return BaseConfig.getInstance().getConfig().getProperty(firstKey) + BaseConfig.getInstance().getConfig().getProperty(secondKey);
	}

	//获取场景教学列表
	public String getSceneList(String status, String pageSize, String pageNow, String levelId) {
		Map<String, String> param = new HashMap<>();
		String timeString = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss").format(new Date());
		String userKey = PageExtra.getToken();
		String loginTime = PageExtra.getLongTime();
		String personal = "PERSONAL_KEY_PLACEHOLDER";
		// Only levelId, user id and the two keys are signed; time and paging values are sent but
		// not covered.
		String keyString = SignUtils.sign(levelId + PageExtra.getUid() + personal + userKey);
		param.put("pkey", keyString);
		param.put("ltime", loginTime);
		param.put("time", timeString);
		param.put("userID", PageExtra.getUid());
		// pageNow is sent as "startSceneID" and pageSize as "num", so paging is keyed by a
		// starting scene id rather than a page index.
		param.put("startSceneID",pageNow);
		param.put("pushStatus", status);
		param.put("flag", levelId);
		param.put("num", pageSize);
		param.put("version",PackageUtil.getPackageInfo(context).versionName);
		param.put("random", String
				.valueOf(new Random().nextLong()));
		param.put("platformSource", "1");
		return StringUtils.buildUrl(apiBaseUrl + BaseConfig.getInstance().getConfig().getProperty("GET_USER_SCENE_LIST"), param);
	}

	//场景教学操作
	public String operateSceneTeach(String type, String sceneTeachId, String classIds) {
		Map<String, String> param = new HashMap<>();
		String timeString = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss").format(new Date());
		String userKey = PageExtra.getToken();
		String loginTime = PageExtra.getLongTime();
		String personal = "PERSONAL_KEY_PLACEHOLDER";
		// Order signed: user id, scene id, platform, personal key, token; type and classIds are
		// sent unsigned.
		String keyString = SignUtils.sign(PageExtra.getUid() + sceneTeachId + platformSource+personal + userKey);
		param.put("pkey", keyString);
		param.put("ltime", loginTime);
		param.put("time", timeString);
		param.put("userID", PageExtra.getUid());
		param.put("sceneTeachID",sceneTeachId);
		param.put("classIDs", classIds);
		param.put("type", type);
		param.put("version",PackageUtil.getPackageInfo(context).versionName);
		param.put("random", String
				.valueOf(new Random().nextLong()));
		param.put("platformSource", "1");
		return StringUtils.buildUrl(apiBaseUrl + BaseConfig.getInstance().getConfig().getProperty("OPERATE_SCENE_TEACH"), param);
	}

	/**
	 * Maps the item's subject name to "courseID" and its year name to "cwID".
	 */
	public String buildChapterPointParams(CourseItem item) {
		Map<String, String> param = new HashMap<String, String>();
		String timeString = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss").format(new Date());
		String userKey = PageExtra.getToken();
		String loginTime = PageExtra.getLongTime();
		String personal = "PERSONAL_KEY_PLACEHOLDER";
		// Signs the subject name, which is the value sent as "courseID".
		String keyString = SignUtils.sign(PageExtra.getUid() + item.getSubjectName()+ timeString + personal + userKey);
		param.put("pkey", keyString);
		param.put("ltime", loginTime);
		param.put("time", timeString);
		param.put("userID", PageExtra.getUid());
		param.put("courseID",item.getSubjectName());
		param.put("cwID",item.getYearName());
		param.put("version",PackageUtil.getPackageInfo(context).versionName);
		param.put("random", String.valueOf(new Random().nextLong()));
		param.put("platformsource", "1");
		return StringUtils.buildUrl(apiBaseUrl + BaseConfig.getInstance().getConfig().getProperty("GET_CHAPTER_POINT"), param);
	}

	public String getQuestionList(String courseID, String cwID, String chapterID, String pointID, String quesTypeID, String startRow,String num) {
		Map<String, String> param = new HashMap<String, String>();
		String timeString = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss").format(new Date());
		String userKey = PageExtra.getToken();
		String loginTime = PageExtra.getLongTime();
		String personal = "PERSONAL_KEY_PLACEHOLDER";
		// Only courseID and the two keys are signed; the filter and paging values are sent
		// unsigned.
		String keyString = SignUtils.sign(courseID+personal + userKey);
		param.put("pkey", keyString);
		param.put("ltime", loginTime);
		param.put("time", timeString);
		param.put("userID", PageExtra.getUid());
		param.put("courseID",courseID);
		param.put("cwID",cwID);
		param.put("chapterID",chapterID);
		param.put("pointID",pointID);
		param.put("quesTypeID",quesTypeID);
		param.put("startRow", startRow);
		param.put("num", num);
		param.put("version",PackageUtil.getPackageInfo(context).versionName);
		param.put("random", String.valueOf(new Random().nextLong()));
		param.put("platformSource", "1");
		return StringUtils.buildUrl(apiBaseUrl + BaseConfig.getInstance().getConfig().getProperty("GET_QUESTION_LIST"), param);
	}

	/**
	 * Returns the map for saving a scene; null or empty fields of data are copied through as they
	 * are, except actTypeID.
	 */
	@SuppressLint("SimpleDateFormat")
	public Map<String, String> buildSceneTeachParams(SaveSceneBean data) {
		Map<String, String> param = new HashMap<>();
		String timeString = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss").format(new Date());
		String userKey = PageExtra.getToken();
		String loginTime = PageExtra.getLongTime();
		String personal = "PERSONAL_KEY_PLACEHOLDER";
		// The literal "1" stands for the platform value, giving the order user id, question ids,
		// platform, personal key, token.
		String keyString = SignUtils.sign(PageExtra.getUid() + data.getQuestionIDs() + "1"+personal + userKey);
		param.put("pkey", keyString);
		param.put("ltime", loginTime);
		param.put("time", timeString);
		param.put("userID", PageExtra.getUid());
		param.put("questionIDs", data.getQuestionIDs());
		param.put("courseID", data.getCourseID());
		// Sends an empty string whenever StringUtils.isNotEmpty rejects the value, so the key is
		// always present.
		if (StringUtils.isNotEmpty(data.getActTypeID())) {
			param.put("actTypeID", data.getActTypeID());
		}else{
			param.put("actTypeID", "");
		}
		param.put("schoolID",PageExtra.getSchoolId());
		param.put("scenTeacheDesc",data.getScenTeacheDesc());
		param.put("sceneTeachID",data.getSceneTeachID());
		param.put("sceneTeachName",data.getSceneTeachName());
		param.put("sceneTeachTime",data.getSceneTeachTime());
		param.put("type",data.getType());
		param.put("version", PackageUtil.getPackageInfo(context).versionName);
		param.put("platformSource", "1");
		param.put("random", String.valueOf(new Random().nextLong()));
		// cwID is not taken from data but looked up from the course id through PrepareUtil.
		param.put("cwID", PrepareUtil.getCourseEntity(data.getCourseID()).getCwID());
		param.put("isPublic", String.valueOf(data.isPublic));
		return param;
	}

	public String getSceneTeachDetail(String sceneTeachId) {
		Map<String, String> param = new HashMap<>();
		String timeString = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss").format(new Date());
		String userKey = PageExtra.getToken();
		String loginTime = PageExtra.getLongTime();
		String personal = "PERSONAL_KEY_PLACEHOLDER";
		// Order signed: scene id, platform, version, personal key, token; user id and time are
		// sent but not signed.
		String keyString = SignUtils.sign(sceneTeachId+platformSource+appVersion+personal + userKey);
		param.put("pkey", keyString);
		param.put("ltime", loginTime);
		param.put("time", timeString);
		param.put("sceneTeachID", sceneTeachId);
		param.put("userID", PageExtra.getUid());
		param.put("version", PackageUtil.getPackageInfo(context).versionName);
		param.put("random", String.valueOf(new Random().nextLong()));
		param.put("platformSource", "1");
		return StringUtils.buildUrl(apiBaseUrl + BaseConfig.getInstance().getConfig().getProperty("GET_SCENE_TEACH_DETAIL"), param);
	}

}
