/*
 * Builds signed GET URLs for the favorites endpoints of the exam API. Each method joins a fixed
 * sequence of values into one string: user ID, optionally a course or question ID, platform source
 * "1", app version, a timestamp, the PERSONAL_KEY3 config value and the session token. It passes
 * that string through SignUtils.sign and sends the result as pkey, next to the plain values. In
 * every method the time parameter is the same value that went into the signed string. The base URL
 * is the examapi property plus an endpoint-specific property, joined with the parameters by
 * StringUtils.buildUrl.
 */
package com.obdera.yucaischoolphone.store.request;

import android.content.Context;

import com.obdera.frame.extra.BaseConfig;
import com.obdera.frame.util.AppUtil2;
import com.obdera.frame.util.DateUtils;
import com.obdera.frame.crypto.SignUtils;
import com.obdera.frame.util.StringUtils;
import com.obdera.yucaischoolphone.phone.cache.AppPreferences;
import com.obdera.yucaischoolphone.phone.entity.PageExtra;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class StoreRequestBuilder {
	/**
	 * Read once when the builder is created, and used only by getStoreCourses; the other methods
	 * call PageExtra.getUid() on each call, so they see a user change and this field does not.
	 */
	private String userId = PageExtra.getUid();
	private String platformSource = "1";
	private String appVersion;
	private String personalKey;
	/**
	 * Fixed at construction; getStoreQuestions and removeStoreQuestion reuse it, so repeated calls
	 * on one instance sign and send the same time.
	 */
	private String requestTime;
	/**
	 * Written only by removeStoreQuestion, together with longTime; the other methods use locals of
	 * the same names.
	 */
	private String token;
	private String longTime;
	private Context context;
	/**
	 * Caches version, key and request time from this moment; later calls depend on when the
	 * builder was created.
	 */
	public StoreRequestBuilder(Context context){
		this.appVersion = AppUtil2.getVersionName(context);
		this.personalKey = BaseConfig.getInstance().getConfig().getProperty("PERSONAL_KEY3");
		this.requestTime = DateUtils.format(new Date());
		this.context = context;
	}
	
	/**
	 * Takes a fresh time on every call, and signs no course ID: the signed string is userId + "1"
	 * + version + time + key + token.
	 */
	public String getStoreCourses() {
		HashMap<String, String> params = new HashMap<String, String>();
		String token = PageExtra.getToken();
		String longTime = PageExtra.getLongTime();
		String time = DateUtils.format(new Date());
		
		String pkey = userId + platformSource + appVersion + time
				+ personalKey + token;
		pkey = SignUtils.sign(pkey);
		params.put("ltime", longTime);
		params.put("pkey", pkey);
		params.put("platformSource", platformSource);
		params.put("time", time);
		params.put("userID", userId);
		params.put("version", appVersion);
		String url = BaseConfig.getInstance().getConfig().getProperty("examapi")
				+ BaseConfig.getInstance().getConfig().getProperty("EXAM_STORE_COURSE");
		return StringUtils.buildUrl(url, params);
	}
	
	/**
	 * The course ID goes right after the user ID in the signed string; startRow is sent but not
	 * signed.
	 */
	public String getStoreQuestions(String courseID,String startRow) {
		Map<String, String> params = new HashMap<String, String>();
		String uid = PageExtra.getUid();
		String platformSource = "1";
		String key = uid + courseID + platformSource + appVersion + requestTime
				+ BaseConfig.getInstance().getConfig().getProperty("PERSONAL_KEY3")
				+ PageExtra.getToken();
		key = SignUtils.sign(key);
		params.put("courseID", courseID);
		params.put("ltime", PageExtra.getLongTime());
		params.put("pkey", key);
		params.put("platformSource", "1");
		params.put("time", requestTime);
		params.put("userID", PageExtra.getUid());
		// The version is re-read here, while the signed string uses the appVersion cached by the
		// constructor.
		params.put("version", AppUtil2.getVersionName(context));
		params.put("startRow", startRow);

		String url = BaseConfig.getInstance().getConfig().getProperty("examapi")
				+ BaseConfig.getInstance().getConfig()
						.getProperty("EXAM_STORE_QUESTION_gb");
		return StringUtils.buildUrl(url, params);
	}
	
	/**
	 * Signs the same sequence as getStoreQuestions but with a fresh time, and calls the same
	 * EXAM_STORE_QUESTION_gb endpoint. startRow, pointID and chapterID are sent unsigned.
	 */
	public String getStoreQuestionsByPoint(String courseID,String startRow,String pointID,String chapterID) {
		Map<String, String> params = new HashMap<String, String>();
		String time = DateUtils.format(new Date());
		params.put("courseID", courseID);
		params.put("ltime", PageExtra.getLongTime());
		params.put("platformSource", "1");
		params.put("time", time);
		params.put("userID", PageExtra.getUid());
		params.put("version", AppUtil2.getVersionName(context));
		params.put("startRow", startRow);
		params.put("pointID", pointID);
		params.put("chapterID", chapterID);
		String pkey = PageExtra.getUid() + courseID + "1" 
				+ AppUtil2.getVersionName(context) + time
				+ BaseConfig.getInstance().getConfig().getProperty("PERSONAL_KEY3")
				+ PageExtra.getToken();
		pkey = SignUtils.sign(pkey);
		params.put("pkey", pkey);
		String url = BaseConfig.getInstance().getConfig().getProperty("examapi")
				+ BaseConfig.getInstance().getConfig()
						.getProperty("EXAM_STORE_QUESTION_gb");
		return StringUtils.buildUrl(url, params);
	}
	
	/**
	 * The question ID leads the signed string and courseID is sent unsigned. ltime comes from
	 * AppPreferences rather than PageExtra.
	 */
	public String removeStoreQuestion(String questionID,String courseID) {
		Map<String, String> params = new HashMap<String, String>();
		token = PageExtra.getToken();
		longTime = AppPreferences.getInstance().getLongTime();
		String pkey = questionID + PageExtra.getUid() + platformSource + appVersion
				+ requestTime + personalKey + token;
		pkey = SignUtils.sign(pkey);
		params.put("userID", PageExtra.getUid());
		params.put("platformSource", platformSource);
		params.put("version", appVersion);
		params.put("time", requestTime);
		params.put("ltime", longTime);
		params.put("courseID", courseID);
		params.put("questionID", questionID);
		params.put("pkey", pkey);
		
		String url = BaseConfig.getInstance().getConfig().getProperty("examapi")
				+ BaseConfig.getInstance().getConfig()
						.getProperty("EXAM_STORE_REMOVE");
		return StringUtils.buildUrl(url, params);
	}
}
