/*
 * Builds the signed GET URLs for the course API's sign-in, sign list, statistics, help and rule
 * pages. Each method takes one timestamp and concatenates endpoint-specific values with the
 * PERSONAL_KEY3 config property and the session token. It passes that string to SignUtils.sign to
 * get pkey, then puts pkey, time and the other values into a map. StringUtils.buildUrl joins the
 * map onto the courseapi base plus an endpoint path property. Session values such as user, school,
 * class, token and ltime come from PageExtra at call time. The order of the concatenated parts
 * differs between methods and fixes each pkey; pkey is computed before the map is filled, so map
 * order plays no part in it.
 */
package com.obdera.yucaischoolphone.sign.config;

import android.content.Context;

import com.obdera.frame.crypto.SignUtils;
import com.obdera.frame.extra.BaseConfig;
import com.obdera.frame.log.LogUtil;
import com.obdera.frame.util.DateUtils;
import com.obdera.frame.util.NetworkUtils;
import com.obdera.frame.util.StringUtils;
import com.obdera.frame.util.AppUtil2;
import com.obdera.yucaischoolphone.phone.entity.PageExtra;
import com.obdera.yucaischoolphone.phone.sence.db.SenceDao;
import com.obdera.yucaischoolphone.phone.util.RandomKeyUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 签到获取各个接口的url
 * 
 * 
 */
public class SignUrlBuilder {
	/**
	 * Sent as the platformSource parameter and mixed into most signatures, so changing it changes
	 * both together.
	 */
	private static String platformSource = "1";

	/**
	 * 获取老师的课程接口的签到列表的url
	 * 
	 * @param context
	 * @param syId
	 * @return
	 */
	public static String getTeacherSignListUrl(Context context, String syId) {
		// Taken once and reused for both pkey and the time parameter, so the two always match
		// within one URL.
		String timestamp = DateUtils.format(new Date());
		String syllabusID = "";
		// A null or empty syId falls back to the syllabus SenceDao reports as current, and the
		// "".equals form handles null without throwing. Example: syId null gives the SenceDao
		// value; syId "42" gives "42".
		if("".equals(syId) || syId == null){
			syllabusID = SenceDao.getCurrentSyllabusId(context);
		}else{
			syllabusID = syId;
		}
		String version = AppUtil2.getVersionName(context);
		// Signs syllabus, platform, version, timestamp, key and token in that order. The userID
		// parameter is sent but not signed.
		String pkey = SignUtils.sign(syllabusID + platformSource + version
				+ timestamp
				+ BaseConfig.getInstance().getConfig().getProperty("PERSONAL_KEY3")
				+ PageExtra.getToken());
		Map<String, String> maps = new HashMap<String, String>();
		maps.put("ltime", PageExtra.getLongTime());
		maps.put("platformSource", platformSource);
		maps.put("syllabusID", syllabusID);
		maps.put("time", timestamp);
		maps.put("userID", PageExtra.getUid());
		maps.put("version", version);
		maps.put("pkey", pkey);
		// The endpoint is the courseapi property with the path property appended directly, so any
		// separator between them has to be part of one of the properties.
		String url = StringUtils.buildUrl(BaseConfig.getInstance().getConfig()
				.getProperty("courseapi")
				+ BaseConfig.getInstance().getConfig()
						.getProperty("TEACHER_SIGN_LIST"), maps);
		LogUtil.i("request", url);
		return url;
	}

	/**
	 * 学生 签到列表的url
	 * 
	 * @param context
	 * @return
	 */
	public static String getUserSignListUrl(Context context) {
		// This signature holds only the current syllabus, timestamp, key and token. No version or
		// platformSource parameter is sent.
		String timestamp = DateUtils.format(new Date());
		String pkey = SignUtils.sign(SenceDao.getCurrentSyllabusId(context)
				+ timestamp
				+ BaseConfig.getInstance().getConfig().getProperty("PERSONAL_KEY3")
				+ PageExtra.getToken());
		String syllabusId = SenceDao.getCurrentSyllabusId(context);// 应该取到当前正在上的课程
		Map<String, String> maps = new HashMap<String, String>();
		maps.put("pkey", pkey);
		maps.put("time", timestamp);
		maps.put("userID", PageExtra.getUid());
		// classID and userID travel as parameters but are not part of the signature.
		maps.put("classID", PageExtra.getClassId());
		maps.put("syllabusID", syllabusId);
		maps.put("ltime", PageExtra.getLongTime());
		String url = StringUtils.buildUrl(BaseConfig.getInstance().getConfig()
				.getProperty("courseapi")
				+ BaseConfig.getInstance().getConfig().getProperty("USER_SIGN_LIST"),
				maps);
		LogUtil.i("request", url);
		return url;
	}

	/**
	 * 获得签到统计
	 * 
	 * @param courseID
	 * @return
	 */
	public static String getTeacherSignStatUrl(Context context, String courseID) {
		// Signs the user id, then courseID, platform, version, timestamp, key and token.
		String timestamp = DateUtils.format(new Date());
		String version = AppUtil2.getVersionName(context);
		String pkey = SignUtils.sign(PageExtra.getUid() + courseID
				+ platformSource + version
				+ timestamp
				+ BaseConfig.getInstance().getConfig().getProperty("PERSONAL_KEY3")
				+ PageExtra.getToken());
		Map<String, String> maps = new HashMap<String, String>();
		maps.put("courseID", courseID);
		maps.put("ltime", PageExtra.getLongTime());
		maps.put("pkey", pkey);
		maps.put("platformSource", platformSource);
		maps.put("time", timestamp);
		maps.put("userID", PageExtra.getUid());
		maps.put("version", version);
		String url = StringUtils.buildUrl(BaseConfig.getInstance().getConfig()
				.getProperty("courseapi")
				+ BaseConfig.getInstance().getConfig()
						.getProperty("TEACHER_SIGN_TONGJI"), maps);
		LogUtil.i("request", url);
		return url;
	}

	/**
	 * Here the timestamp is the last part of the signature, after the token. sceneTeachName is
	 * sent but not signed, and no userID parameter is added.
	 */
	public static String getSceneTestResultUrl(Context context,
			String sceneTeachId, String sceneTeachName) {
		String timestamp = DateUtils.format(new Date());
		String version = AppUtil2.getVersionName(context);
		String pkey = SignUtils.sign(sceneTeachId + platformSource + version
				+ BaseConfig.getInstance().getConfig().getProperty("PERSONAL_KEY3")
				+ PageExtra.getToken() + timestamp);
		Map<String, String> maps = new HashMap<String, String>();
		maps.put("sceneTeachID", sceneTeachId);
		maps.put("sceneTeachName", sceneTeachName);
		maps.put("ltime", PageExtra.getLongTime());
		maps.put("pkey", pkey);
		maps.put("platformSource", platformSource);
		maps.put("time", timestamp);
		maps.put("version", version);
		String url = StringUtils.buildUrl(BaseConfig.getInstance().getConfig()
				.getProperty("courseapi")
				+ BaseConfig.getInstance().getConfig()
						.getProperty("TEST_RESULT_CHECK"), maps);
		LogUtil.i("request", url);
		return url;
	}

	/**
	 * 考勤 web url
	 * 
	 * @param context
	 * @return
	 */
	public static String getCheckWebUrl(Context context) {
		// Students and teachers share one signature over user id, platform, version, timestamp,
		// key and token. The role picks the endpoint property and decides whether classID is sent.
		String timestamp = DateUtils.format(new Date());
		String version = AppUtil2.getVersionName(context);
		String pkey = SignUtils.sign(PageExtra.getUid() + platformSource + version
				+ timestamp
				+ BaseConfig.getInstance().getConfig().getProperty("PERSONAL_KEY3")
				+ PageExtra.getToken());
		String url = "";
		Map<String, String> maps = new HashMap<String, String>();
		// Students also get classID. Teachers get the same remaining parameters and the
		// CHECK_WEB_TEACHER path.
		if (!PageExtra.isTeacher()) {
			maps.put("classID", PageExtra.getClassId());
			maps.put("schoolID", PageExtra.getSchoolId());
			maps.put("ltime", PageExtra.getLongTime());
			maps.put("pkey", pkey);
			maps.put("userID", PageExtra.getUid());
			maps.put("platformSource", platformSource);
			maps.put("time", timestamp);
			maps.put("version", version);
			url = StringUtils.buildUrl(
					BaseConfig.getInstance().getConfig().getProperty("courseapi")
							+ BaseConfig.getInstance().getConfig()
									.getProperty("CHECK_WEB_STUDENT"),
					maps);
		} else {
			maps.put("schoolID", PageExtra.getSchoolId());
			maps.put("ltime", PageExtra.getLongTime());
			maps.put("pkey", pkey);
			maps.put("userID", PageExtra.getUid());
			maps.put("platformSource", platformSource);
			maps.put("time", timestamp);
			maps.put("version", version);
			url = StringUtils.buildUrl(
					BaseConfig.getInstance().getConfig().getProperty("courseapi")
							+ BaseConfig.getInstance().getConfig()
									.getProperty("CHECK_WEB_TEACHER"),
					maps);
		}
		return url;
	}

	/**
	 * 帮助 web url
	 * 
	 * @param context
	 * @return
	 */
	public static String getHelpWebUrl(Context context) {
		// Same parts as getCheckWebUrl's signature, but ending with token then timestamp instead
		// of timestamp before the key.
		String timestamp = DateUtils.format(new Date());
		String version = AppUtil2.getVersionName(context);
		String pkey = SignUtils.sign(PageExtra.getUid() + platformSource + version
				+ BaseConfig.getInstance().getConfig().getProperty("PERSONAL_KEY3")
				+ PageExtra.getToken() + timestamp);
		String url = "";
		Map<String, String> maps = new HashMap<String, String>();
		maps.put("ltime", PageExtra.getLongTime());
		maps.put("pkey", pkey);
		maps.put("userID", PageExtra.getUid());
		maps.put("platformSource", platformSource);
		maps.put("time", timestamp);
		maps.put("version", version);
		url = StringUtils.buildUrl(BaseConfig.getInstance().getConfig()
				.getProperty("courseapi")
				+ BaseConfig.getInstance().getConfig().getProperty("HELP_WEB"), maps);
		return url;
	}

	/**
	 * 帮助 for student url
	 * 
	 * @param context
	 * @return
	 */
	public static String getStudentHelpUrl(Context context) {
		// Same parameters and signature as getHelpWebUrl. Only the endpoint property
		// STUDENT_HELP_URL differs.
		String timestamp = DateUtils.format(new Date());
		String version = AppUtil2.getVersionName(context);
		String pkey = SignUtils.sign(PageExtra.getUid() + platformSource + version
				+ BaseConfig.getInstance().getConfig().getProperty("PERSONAL_KEY3")
				+ PageExtra.getToken() + timestamp);
		String url = "";
		Map<String, String> maps = new HashMap<String, String>();
		maps.put("ltime", PageExtra.getLongTime());
		maps.put("pkey", pkey);
		maps.put("platformSource", platformSource);
		maps.put("time", timestamp);
		maps.put("userID", PageExtra.getUid());
		maps.put("version", version);
		url = StringUtils.buildUrl(BaseConfig.getInstance().getConfig()
				.getProperty("courseapi")
				+ BaseConfig.getInstance().getConfig()
						.getProperty("STUDENT_HELP_URL"), maps);
		return url;
	}

	/**
	 * 作业统计 web url
	 * 
	 * @param context
	 * @return
	 */
	public static String getHomeworkStatisticUrl(Context context, String cwID,
			String workID) {
		// Of the two ids, only workID is signed; cwID and schoolID travel unsigned. Signature
		// order is workID, platform, version, key, token, timestamp.
		String timestamp = DateUtils.format(new Date());
		String version = AppUtil2.getVersionName(context);
		String userID = PageExtra.getUid();
		String pkey = SignUtils.sign(workID + platformSource + version
				+ BaseConfig.getInstance().getConfig().getProperty("PERSONAL_KEY3")
				+ PageExtra.getToken() + timestamp);
		String url = "";
		Map<String, String> maps = new HashMap<String, String>();
		maps.put("cwID", cwID);
		maps.put("schoolID", PageExtra.getSchoolId());
		maps.put("ltime", PageExtra.getLongTime());
		maps.put("pkey", pkey);
		maps.put("userID", userID);
		maps.put("workID", workID);
		maps.put("platformSource", platformSource);
		maps.put("time", timestamp);
		maps.put("version", version);
		url = StringUtils.buildUrl(
				BaseConfig.getInstance().getConfig().getProperty("courseapi")
						+ BaseConfig.getInstance().getConfig()
								.getProperty("HOMEWORK_STATISTIC_WEB"),
				maps);
		url = StringUtils.buildUrl(BaseConfig.getInstance().getConfig()
				.getProperty("courseapi")
				+ BaseConfig.getInstance().getConfig()
						.getProperty("HOMEWORK_STATISTIC_WEB"),
				maps);
		return url;

	}

	/**
	 * 考试统计 web url
	 * 
	 * @param context
	 * @return
	 */
	public static String getExamStatisticUrl(Context context, String cwID,
			String paperID) {
		// Follows getHomeworkStatisticUrl, with paperID in place of workID as the signed id and
		// EXAM_STATISTIC_WEB as the path.
		String timestamp = DateUtils.format(new Date());
		String version = AppUtil2.getVersionName(context);
		String userID = PageExtra.getUid();
		String pkey = SignUtils.sign(paperID + platformSource + version
				+ BaseConfig.getInstance().getConfig().getProperty("PERSONAL_KEY3")
				+ PageExtra.getToken() + timestamp);
		String url = "";
		Map<String, String> maps = new HashMap<String, String>();
		maps.put("cwID", cwID);
		maps.put("schoolID", PageExtra.getSchoolId());
		maps.put("ltime", PageExtra.getLongTime());
		maps.put("pkey", pkey);
		maps.put("userID", userID);
		maps.put("paperID", paperID);
		maps.put("platformSource", platformSource);
		maps.put("time", timestamp);
		maps.put("version", version);
		url = StringUtils.buildUrl(BaseConfig.getInstance().getConfig()
				.getProperty("courseapi")
				+ BaseConfig.getInstance().getConfig()
						.getProperty("EXAM_STATISTIC_WEB"), maps);
		return url;

	}

	/**
	 * 学生签到
	 * 
	 * @param context
	 * @return
	 */
	public static String getUserSignUrl(Context context) {
		// Signs the Wi-Fi name, class, school, user, timestamp, key and token in that order. The
		// IP sent as signip is not signed.
		String timestamp = DateUtils.format(new Date());
		// When the device is not on Wi-Fi, getWifiName returns an empty string, so the name adds
		// nothing and the signature starts with the class id.
		String pkey = SignUtils.sign(getWifiName(context) + PageExtra.getClassId()
				+ PageExtra.getSchoolId() + PageExtra.getUid()
				+ timestamp
				+ BaseConfig.getInstance().getConfig().getProperty("PERSONAL_KEY3")
				+ PageExtra.getToken());
		Map<String, String> maps = new HashMap<String, String>();
		maps.put("pkey", pkey);
		maps.put("time", timestamp);
		// getWifiName re-reads the SSID on each call. An empty name is left out of the parameters,
		// just as it added nothing to pkey, so both agree.
		if (!getWifiName(context).equals("")) {
			maps.put("wifiname", getWifiName(context));
		}
		maps.put("userID", PageExtra.getUid());
		maps.put("signip", NetworkUtils.getIpAddress(context));
		maps.put("schoolID", PageExtra.getSchoolId());
		maps.put("classID", PageExtra.getClassId());
		maps.put("ltime", PageExtra.getLongTime());
		String url = StringUtils.buildUrl(BaseConfig.getInstance().getConfig()
				.getProperty("courseapi")
				+ BaseConfig.getInstance().getConfig().getProperty("USER_SIGN"), maps);
		LogUtil.i("request", url);
		return url;
	}

	/**
	 * Like getUserSignUrl, but the IP is part of the signature, placed between the user id and the
	 * timestamp. No classID is sent.
	 */
	public static String getUserSignIpUrl(Context context) {
		String timestamp = DateUtils.format(new Date());
		String pkey = SignUtils.sign(getWifiName(context)
				+ PageExtra.getSchoolId() + PageExtra.getUid()
				+ NetworkUtils.getIpAddress(context) + timestamp
				+ BaseConfig.getInstance().getConfig().getProperty("PERSONAL_KEY3")
				+ PageExtra.getToken());
		Map<String, String> maps = new HashMap<String, String>();
		maps.put("pkey", pkey);
		maps.put("userID", PageExtra.getUid());
		// The IP is read again here, separately from the read used for pkey.
		maps.put("signip", NetworkUtils.getIpAddress(context));
		maps.put("schoolID", PageExtra.getSchoolId());
		if (!getWifiName(context).equals("")) {
			maps.put("wifiname", getWifiName(context));
		}
		maps.put("time", timestamp);
		maps.put("ltime", PageExtra.getLongTime());
		String url = StringUtils.buildUrl(BaseConfig.getInstance().getConfig()
				.getProperty("courseapi")
				+ BaseConfig.getInstance().getConfig().getProperty("USER_SIGN_IP"), maps);
		LogUtil.i("request", url);
		return url;
	}

	/**
	 * 得到签到历史的url
	 * 
	 * @param context
	 * @return
	 */
	public static String getUserSignHistoryUrl(Context context) {
		// Signs user, class, school, platform, version, key, token and then the timestamp.
		String timestamp = DateUtils.format(new Date());
		String version = AppUtil2.getVersionName(context);
		String pkey = SignUtils.sign(PageExtra.getUid() + PageExtra.getClassId()
				+ PageExtra.getSchoolId() + platformSource + version
				+ BaseConfig.getInstance().getConfig().getProperty("PERSONAL_KEY3")
				+ PageExtra.getToken() + timestamp);
		Map<String, String> maps = new HashMap<String, String>();
		maps.put("pkey", pkey);
		maps.put("userID", PageExtra.getUid());
		maps.put("schoolID", PageExtra.getSchoolId());
		maps.put("classID", PageExtra.getClassId());
		maps.put("time", timestamp);
		maps.put("platformSource", platformSource);
		maps.put("version", version);
		maps.put("ltime", PageExtra.getLongTime());
		// The random value is added after pkey is computed and is not part of it, so it changes
		// the URL without changing the signature.
		maps.put("random", RandomKeyUtil.generateRandomKey());
		String url = StringUtils.buildUrl(BaseConfig.getInstance().getConfig()
				.getProperty("courseapi")
				+ BaseConfig.getInstance().getConfig().getProperty("USER_SIGN_HISTORY"),
				maps);
		LogUtil.i("signhistory", "request url = " + url);
		return url;
	}

	/**
	 * 获得等级规则 web url
	 * 
	 * @param context
	 * @return
	 */
	public static String getGradeWebUrl(Context context) {
		// Same parameters and signature order as getRulerWebUrl; the two differ only in the
		// endpoint property.
		String timestamp = DateUtils.format(new Date());
		String version = AppUtil2.getVersionName(context);
		String pkey = SignUtils.sign(PageExtra.getUid() + platformSource + version
				+ timestamp
				+ BaseConfig.getInstance().getConfig().getProperty("PERSONAL_KEY3")
				+ PageExtra.getToken());
		String url = "";
		Map<String, String> maps = new HashMap<String, String>();
		maps.put("ltime", PageExtra.getLongTime());
		maps.put("pkey", pkey);
		maps.put("platformSource", platformSource);
		maps.put("time", timestamp);
		maps.put("userID", PageExtra.getUid());
		maps.put("version", version);
		url = StringUtils.buildUrl(BaseConfig.getInstance().getConfig()
				.getProperty("courseapi")
				+ BaseConfig.getInstance().getConfig().getProperty("GRADE_WEB"), maps);
		return url;
	}

	/**
	 * 获得规则 web url
	 * 
	 * @param context
	 * @return
	 */
	public static String getRulerWebUrl(Context context) {
		String timestamp = DateUtils.format(new Date());
		String version = AppUtil2.getVersionName(context);
		String pkey = SignUtils.sign(PageExtra.getUid() + platformSource + version
				+ timestamp
				+ BaseConfig.getInstance().getConfig().getProperty("PERSONAL_KEY3")
				+ PageExtra.getToken());
		String url = "";
		Map<String, String> maps = new HashMap<String, String>();
		maps.put("ltime", PageExtra.getLongTime());
		maps.put("pkey", pkey);
		maps.put("platformSource", platformSource);
		maps.put("time", timestamp);
		maps.put("userID", PageExtra.getUid());
		maps.put("version", version);
		url = StringUtils.buildUrl(BaseConfig.getInstance().getConfig()
				.getProperty("courseapi")
				+ BaseConfig.getInstance().getConfig().getProperty("RULER_WEB"), maps);
		return url;
	}

	/**
	 * 获得学生统计 web url
	 * 
	 * @param context
	 * @return
	 */
	public static String getStudentStatisticUrl(Context context) {
		// Signature covers user, platform, version, timestamp, key and token. schoolID and classID
		// are sent unsigned.
		String timestamp = DateUtils.format(new Date());
		String version = AppUtil2.getVersionName(context);
		String userID = PageExtra.getUid();
		String schoolID = PageExtra.getSchoolId();
		String classID = PageExtra.getClassId();
		String pkey = SignUtils.sign(userID + platformSource + version
				+ timestamp + BaseConfig.getInstance().getConfig().getProperty("PERSONAL_KEY3")
				+ PageExtra.getToken());
		String url = "";
		Map<String, String> maps = new HashMap<String, String>();
		maps.put("ltime", PageExtra.getLongTime());
		maps.put("pkey", pkey);
		maps.put("platformSource", platformSource);
		maps.put("schoolID", schoolID);
		maps.put("classID", classID);
		maps.put("time", timestamp);
		maps.put("userID", PageExtra.getUid());
		maps.put("version", version);
		url =
				StringUtils.buildUrl(BaseConfig.getInstance().getConfig().getProperty("courseapi")
						+ BaseConfig.getInstance().getConfig().getProperty("STUDENT_STATISTIC"), maps);
		return url;
	}

	/**
	 * 获得老师统计 web url
	 * 
	 * @param context
	 * @return
	 */
	public static String getTeacherStatisticUrl(Context context) {
		// Same as getStudentStatisticUrl without classID, using the TEACHER_STATISTIC path.
		String timestamp = DateUtils.format(new Date());
		String version = AppUtil2.getVersionName(context);
		String userID = PageExtra.getUid();
		String schoolID = PageExtra.getSchoolId();
		String pkey = SignUtils.sign(userID + platformSource + version + timestamp
				+ BaseConfig.getInstance().getConfig().getProperty("PERSONAL_KEY3")
				+ PageExtra.getToken());
		String url = "";
		Map<String, String> maps = new HashMap<String, String>();
		maps.put("ltime", PageExtra.getLongTime());
		maps.put("pkey", pkey);
		maps.put("platformSource", platformSource);
		maps.put("schoolID", schoolID);
		maps.put("time", timestamp);
		maps.put("userID", PageExtra.getUid());
		maps.put("version", version);
		url =
				StringUtils.buildUrl(BaseConfig.getInstance().getConfig().getProperty("courseapi")
						+ BaseConfig.getInstance().getConfig().getProperty("TEACHER_STATISTIC"), maps);
		return url;
	}

	/**
	 * 当前连接的 wifi 名称（去掉引号），未连接 wifi 时为空串
	 */
	private static String getWifiName(Context context) {
		// Starts empty, so callers get "" when the device is not on Wi-Fi.
		String wifi = "";
		try {
			// Example: an SSID of "\"Lab\"" gives indexOf 0 and lastIndexOf 4, so substring(1, 4)
			// yields Lab.
			if (NetworkUtils.isWifi(context)) {
				wifi = NetworkUtils.getWifiSsid(context);
				// With fewer than two quote characters, substring gets an end index before its
				// start and throws. The catch then leaves wifi holding the raw SSID assigned on
				// the line above.
				wifi =
						wifi.substring(wifi.indexOf("\"") + 1,
								wifi.lastIndexOf("\""));
			}
		} catch (Exception e) {

		}
		return wifi;
	}
}
