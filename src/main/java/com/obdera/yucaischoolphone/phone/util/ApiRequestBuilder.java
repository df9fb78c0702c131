/*
 * Builds signed GET URLs for the course API. Each public method signs a concatenation of user and
 * app values into a pkey, fills a parameter map, and appends it to the host plus a path read from
 * the config properties. The fields are read once, when an instance is created, so the time, the
 * stored ltime and the secret belong to that moment; a fresh timestamp needs a new builder. Values
 * added through putRequiredParam make the method throw NullPointerException when empty, while
 * plain puts let empty or null values through.
 */
package com.obdera.yucaischoolphone.phone.util;

import android.text.TextUtils;

import com.obdera.baseui.activity.BaseApplication;
import com.obdera.frame.crypto.SignUtils;
import com.obdera.frame.extra.BaseConfig;
import com.obdera.frame.util.AppUtil2;
import com.obdera.frame.util.DateUtils;
import com.obdera.frame.util.StringUtils;
import com.obdera.yucaischoolphone.phone.cache.AppPreferences;
import com.obdera.yucaischoolphone.phone.entity.PageExtra;
import com.obdera.yucaischoolphone.phone.ui.ModelApplication;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Random;

/**
 * 构建接口请求Url和参数
 * 
 */

public class ApiRequestBuilder {
	/** app版本号 */
	private String appVersion = AppUtil2.getVersionName(BaseApplication.appContext);
	/** 服务器后退时间 */
	private String ltime = AppPreferences.getInstance().getLongTime();
	/** 当前客户端时间 */
	private String time = DateUtils.format(new Date());
	/** 默认平台来源 android */
	private String platformSource = "1";
	/** 个人key 从配置文件中获取 */
	private String personalKey = BaseConfig.getInstance().getConfig()
			.getProperty("PERSONAL_KEY3");
	/** 安全秘钥 用于生成密钥 */
	private String secret = AppPreferences.getInstance().getPrivateKey();
	/** 课程主api url */
	private String courseApiHost = BaseConfig.getInstance().getConfig().getProperty("courseapi");
	/** 配置文件对象 */
	private Properties configProps = BaseConfig.getInstance().getConfig();

	/**
	 * 
	 * 构建公共的基础参数，时间，版本，平台来源，服务器后退时间
	 * 
	 */
	private Map<String, String> buildCommonParams() {
		// A fresh HashMap is made on each call, so callers can add and overwrite keys without
		// affecting other requests.
		Map<String, String> baseMap = new HashMap<String, String>();
		baseMap.put("ltime", ltime);// 服务器时间回退
		baseMap.put("platformSource", platformSource); // 平台来源 android -- 1
		baseMap.put("time", time);// 当前系统时间
		baseMap.put("version", appVersion); // app的版本号
		return baseMap;
	}

	/**
	 * 将指定的参数 键key,值value 增加到Map集合中,如果value为空则抛出异常
	 * 
	 */
	private Map<String, String> putRequiredParam(Map<String, String> params,
			String key, String value) throws NullPointerException {
		// The check runs before the put, so on failure the map is unchanged and the message names
		// the key, e.g. "net need data:schoolID is null!". The same map is returned only for
		// chaining.
		boolean flag = StringUtils.isNotEmpty(value);
		if (!flag) {
			// 如果value为空则抛出空指针异常
			throw new NullPointerException("net need data:" + key + " is null!");
		}
		params.put(key, value);

		return params;
	}

	// 从配置文件中获取url
	private String getConfigProperty(String type) {
		return BaseConfig.getInstance().getConfig().getProperty(type);
	}

	// 构建请求的url
	private String buildApiUrl(String domain, String type) {
		// No separator is inserted between host and path, so any slash must come from the host
		// value or the config entry.
		return domain + getConfigProperty(type);
	}

	// 构建公共的请求参数，参数内容包括 ltime, platformSource, time, version, pkey
	private Map<String, String> buildParamsWithPkey(String pkey) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("ltime", ltime);
		params.put("platformSource", platformSource);
		params.put("time", time);
		params.put("version", appVersion); // app的版本号
		params.put("pkey", pkey); // 密钥
		return params;
	}

	// 构建首页年级条幅地址
	public String getHomeGradeBanner() throws NullPointerException {
		// 生成密钥
		String pkey = SignUtils.sign(PageExtra.getUid() + platformSource
				+ appVersion + time + personalKey + secret);

		// The pkey signs uid, platformSource, version, time, personal key and secret, joined
		// without separators in that order. requestScanCode, reportStatistics and
		// reportRedPointClick use the same recipe, and the time and version sent in the query are
		// the same values that were signed.
		Map<String, String> paramsMap = buildParamsWithPkey(pkey);
		// If classID, schoolID or userID is empty, the method throws before any URL is built.
		putRequiredParam(paramsMap, "classID", PageExtra.getClassId());
		putRequiredParam(paramsMap, "schoolID", PageExtra.getSchoolId());
		putRequiredParam(paramsMap, "userID", PageExtra.getUid());
		String homeGradeBannerUrl = buildApiUrl(courseApiHost,
				"HOME_GRADE_BANNER");
		homeGradeBannerUrl = StringUtils
				.buildUrl(homeGradeBannerUrl, paramsMap);

		return homeGradeBannerUrl;
	}

	/**
	 * 
	 * 请求扫描二维码的url
	 * 
	 */
	public String requestScanCode(String uuid, String scanStatus) {

		String pkey = SignUtils.sign(PageExtra.getUid() + platformSource
				+ appVersion + time + personalKey + secret);

		// The putRequiredParam calls below re-put ltime, platformSource, time and version with the
		// same values, which makes them mandatory, so an empty stored ltime makes this method
		// throw.
		Map<String, String> paramsMap = buildCommonParams();
		// 参数列表
		// ltime*服务器后退时间
		// pkey*密钥
		// uuid*网页二维码
		// scanStatus*扫码后的状态
		// platformSource*平台来源，Android 传1
		// time*系统时间
		// userID*用户ID
		// schoolID*学校ID
		// sid
		// version*app版本

		putRequiredParam(paramsMap, "ltime", ltime);
		putRequiredParam(paramsMap, "pkey", pkey);
		// uuid and scanStatus come from the caller; userID, schoolID and sid come from PageExtra,
		// and all must be non-empty.
		putRequiredParam(paramsMap, "uuid", uuid);
		putRequiredParam(paramsMap, "scanStatus", scanStatus);
		putRequiredParam(paramsMap, "platformSource", platformSource);
		putRequiredParam(paramsMap, "time", time);
		putRequiredParam(paramsMap, "userID", PageExtra.getUid());
		putRequiredParam(paramsMap, "schoolID", PageExtra.getSchoolId());
		putRequiredParam(paramsMap, "sid", PageExtra.getSid());
		putRequiredParam(paramsMap, "version", appVersion);
		String requestUrl = buildApiUrl(courseApiHost, "SCANCODE");
		requestUrl = StringUtils.buildUrl(requestUrl, paramsMap);
		return requestUrl;
	}

	/**
	 * 构建登陆接口的请求参数
	 * 
	 */
	public String login() {
		// Login signs different inputs from the other methods: user name, configured domain,
		// password, the literal "android", the personal key and a private key read at call time.
		String pkey = SignUtils.sign(PageExtra.getUserName()
				+ configProps.getProperty("domain") + PageExtra.getPsw()
				+ "android" + configProps.getProperty("PERSONAL_KEY3")
				+ AppPreferences.getInstance().getPrivateKey());

		// 参数列表
		// username*学生前台登录名 String
		// passwd*登录密码 String
		// mid*设备识别码 String
		// mname*设备名称 String
		// pkey*密钥 String
		// platformSource*平台来源 String
		// appname*app名称 String
		// appkey String
		// domain*域名 String
		// memberlevel*android String
		// memberkey String
		// random*随机数 String
		// userID*用户ID String
		// schoolID*学校ID String
		// sid String
		// time*当前手机时间 String
		// version*app的版本号 String

		Map<String, String> paramsMap = buildCommonParams();
		// username and passwd are not checked, but getUserName() is dereferenced just below by
		// contains, so a null user name throws there.
		paramsMap.put("username", PageExtra.getUserName());
		paramsMap.put("passwd", PageExtra.getPsw());

		// Names containing "ysxs" or "ysls" still send the mid and mname keys, only with empty
		// values.
		if (PageExtra.getUserName().contains("ysxs")
				|| PageExtra.getUserName().contains("ysls")) {
			// 这两类账号不上传识别码和设备名称
			paramsMap.put("mid", "");
			paramsMap.put("mname", "");
		} else {
			paramsMap.put("mid", AppUtil2.getDeviceId(BaseApplication.appContext));
			paramsMap.put("mname", AppUtil2.getDeviceName(BaseApplication.appContext));
		}

		putRequiredParam(paramsMap, "pkey", pkey);
		paramsMap.put("appname", BaseApplication.appName);
		paramsMap.put("appkey", AppUtil2.getAppKey(BaseApplication.appContext));
		paramsMap.put("domain", configProps.getProperty("domain"));
		paramsMap.put("memberlevel", "android");
		paramsMap.put("memberkey", "MEMBER_KEY_PLACEHOLDER");
		paramsMap.put("random", String.valueOf(new Random().nextLong()));
		// This replaces the construction-time ltime with a fresh read, while time and version
		// still come from construction.
		paramsMap.put("ltime", AppPreferences.getInstance().getLongTime()); // 服务器时间回退
		putRequiredParam(paramsMap, "platformSource", platformSource); // 平台来源
																		// android
																		// --
																		// 1
		putRequiredParam(paramsMap, "time", time);
		// userID, schoolID and sid must already be set; an empty one throws after the map is
		// filled, so no URL is returned.
		putRequiredParam(paramsMap, "userID", PageExtra.getUid());
		putRequiredParam(paramsMap, "schoolID", PageExtra.getSchoolId());
		putRequiredParam(paramsMap, "sid", PageExtra.getSid());
		putRequiredParam(paramsMap, "version", appVersion); // app的版本号

		// 构建登录的api地址
		String requestUrl = buildApiUrl(courseApiHost, "USER_LOGIN");
		requestUrl = StringUtils.buildUrl(requestUrl, paramsMap);
		return requestUrl;
	}

	/**
	 * 构建统计日志请求
	 * 
	 */
	public String reportStatistics(int type, String bizID, String detailID,
			String cwareID) {
		String pkey = SignUtils.sign(PageExtra.getUid() + platformSource
				+ appVersion + time + personalKey + secret);

		Map<String, String> paramsMap = buildCommonParams();
		// 参数列表
		paramsMap.put("bizID", bizID);
		// Only plain puts are used here, so nothing is validated and null values reach buildUrl;
		// type becomes its decimal text, e.g. 3 gives "3".
		paramsMap.put("type", type + "");
		paramsMap.put("type_detailID", detailID);
		paramsMap.put("userID", PageExtra.getUid());
		paramsMap.put("schoolID", PageExtra.getSchoolId());
		paramsMap.put("userName", PageExtra.getUserName());
		paramsMap.put("pkey", pkey);
		// cwareID falls back to ModelApplication.studentId only when the argument is null or
		// empty; if both are empty, the key is left out.
		if (TextUtils.isEmpty(cwareID)) {
			// 如果没有传cwareID并且studentId有值，就上报studentId
			if (!TextUtils.isEmpty(ModelApplication.studentId)) {
				paramsMap.put("cwareID", ModelApplication.studentId);
			}
		} else {
			paramsMap.put("cwareID", cwareID);
		}
		String requestUrl = buildApiUrl(courseApiHost, "TONGJI_RIZHI");
		requestUrl = StringUtils.buildUrl(requestUrl, paramsMap);
		return requestUrl;
	}

	/**
	 * 首页底部Tab上红点接口
	 * 
	 * 参数: pkey ltime userID bizID time version platformSource type
	 * 
	 * pkey:userID,platformSource,version,time,个人Key,安全秘钥生成
	 */
	public String reportRedPointClick(String bizID, String type) {

		// bizID, type and userID are sent unchecked with the uid-based pkey; unlike
		// reportStatistics, no schoolID is sent.
		String pkey = SignUtils.sign(PageExtra.getUid() + platformSource
				+ appVersion + time + personalKey + secret);

		Map<String, String> paramsMap = buildCommonParams();
		paramsMap.put("bizID", bizID);
		paramsMap.put("type", type);
		paramsMap.put("userID", PageExtra.getUid());
		paramsMap.put("pkey", pkey);

		String requestUrl = buildApiUrl(courseApiHost, "REDPOINTCLICK");
		requestUrl = StringUtils.buildUrl(requestUrl, paramsMap);
		return requestUrl;
	}
}
