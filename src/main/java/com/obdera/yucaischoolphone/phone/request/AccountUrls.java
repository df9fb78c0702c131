/*
 * Builds signed GET URLs for account checks and password changes against the courseapi host. Each
 * method takes a formatted timestamp and the app version and concatenates request fields with
 * config keys into one string. SignUtils.sign turns that string into pkey. The method then appends
 * the endpoint path named in config and lets StringUtils.buildUrl add the parameters. The
 * concatenation order is fixed per method, so reordering or adding fields changes pkey.
 */
package com.obdera.yucaischoolphone.phone.request;

import android.content.Context;

import com.obdera.frame.extra.BaseConfig;
import com.obdera.frame.util.StringUtils;
import com.obdera.frame.crypto.SignUtils;
import com.obdera.frame.util.DateUtils;
import com.obdera.frame.util.AppUtil2;
import com.obdera.yucaischoolphone.phone.cache.AppPreferences;
import com.obdera.yucaischoolphone.phone.entity.PageExtra;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * 注册注册修改密码URL生成类
 * 
 */
public class AccountUrls {

	/**
	 * Sent as platformSource and also mixed into most signatures; every method here uses the value
	 * "1".
	 */
	private static String platformSource = "1";

	/**
	 * @Title: checkUsernameUrl
	 * @Description: 检测用户名是否可用
	 * @param context
	 * @param username
	 * @return URL的string
	 */
	public static String checkUsernameUrl(Context context, String username) {
		// Taken once, so the same timestamp goes into both the signature and the time parameter.
		String time = DateUtils.format(new Date());
		Map<String, String> params = new HashMap<String, String>();
		Properties proper = BaseConfig.getInstance().getConfig();
		String version = AppUtil2.getVersionName(context);
		StringBuffer sb = new StringBuffer();
		// The signature input is username, platform source, version, time, PERSONAL_KEY and the
		// stored private key, in that order; e.g. username "user01" and version "3.1" give
		// "user0113.1" followed by the time and both keys.
		sb.append(username);
		sb.append(platformSource);
		sb.append(version);
		sb.append(time);
		sb.append(proper.getProperty("PERSONAL_KEY"));
		sb.append(AppPreferences.getInstance().getPrivateKey());
		String pkey = SignUtils.sign(sb
				.toString());
		params.put("pkey", pkey);// 秘钥加密
		params.put("username", username);
		params.put("platformSource", platformSource);// 平台来源
		params.put("version", version);
		params.put("time", time);// 时间
		// ltime comes from preferences and is not part of the signature.
		params.put("ltime", AppPreferences.getInstance().getLongTime());
		StringBuffer urlSB = new StringBuffer();
		urlSB.append(proper.getProperty("courseapi"));
		urlSB.append(proper.getProperty("USER_CHECK_USERNAME"));
		String url = StringUtils.buildUrl(urlSB.toString(), params);
		return url;
	}

	/**
	 * @Title: modifyPasswordUrl
	 * @Description: 修改密码
	 * @param context
	 * @param password 只入签名，调用方放在POST请求体(passwd)中发送
	 * @param verifyCode
	 * @return URL的string
	 */
	public static String modifyPasswordUrl(Context context, String password,
			String verifyCode) {
		String time = DateUtils.format(new Date());
		Map<String, String> params = new HashMap<String, String>();
		Properties proper = BaseConfig.getInstance().getConfig();
		String version = AppUtil2.getVersionName(context);
		// Unlike the other methods, this signature covers uid, password, verifyCode and time with
		// only PERSONAL_KEY, not the stored private key.
		StringBuffer sb = new StringBuffer();
		sb.append(PageExtra.getUid());
		sb.append(password);
		sb.append(verifyCode);
		sb.append(time);
		sb.append(proper.getProperty("PERSONAL_KEY"));
		String pkey = SignUtils.sign(sb
				.toString());
		params.put("pkey", pkey);// 秘钥加密
		// Here the timestamp goes out under the name ptime rather than time, and no ltime is sent.
		params.put("ptime", time);
		params.put("uid", PageExtra.getUid());
		params.put("version", version);
		params.put("verifyCode", verifyCode);
		params.put("platformSource", platformSource);// 平台来源
		StringBuffer urlSB = new StringBuffer();
		urlSB.append(proper.getProperty("courseapi"));
		urlSB.append(proper.getProperty("USER_MODIFY_PASSWORD"));
		String url = StringUtils.buildUrl(urlSB.toString(), params);
		return url;
	}

	/**
	 * @Title: checkUsernameAndPhoneUrl
	 * @Description: 密保手机修改密码的时候检测 用户名和手机号码是否匹配
	 * @param context
	 * @param username
	 * @param mobilephone
	 *            密保手机号码
	 * @return URL的string
	 */
	public static String checkUsernameAndPhoneUrl(Context context,
			String username, String mobilephone) {
		String time = DateUtils.format(new Date());
		Map<String, String> params = new HashMap<String, String>();
		Properties proper = BaseConfig.getInstance().getConfig();
		String version = AppUtil2.getVersionName(context);
		StringBuffer sb = new StringBuffer();
		// The phone number comes second and platformSource comes after the time, an order unlike
		// checkUsernameUrl.
		sb.append(username);
		sb.append(mobilephone);
		sb.append(time);
		sb.append(platformSource);
		sb.append(proper.getProperty("PERSONAL_KEY"));
		sb.append(AppPreferences.getInstance().getPrivateKey());
		String pkey = SignUtils.sign(sb
				.toString());
		params.put("pkey", pkey);// 秘钥加密
		params.put("username", username);
		params.put("phone", mobilephone);
		params.put("platformSource", platformSource);// 平台来源
		params.put("version", version);
		params.put("time", time);// 时间
		params.put("ltime", AppPreferences.getInstance().getLongTime());
		StringBuffer urlSB = new StringBuffer();
		urlSB.append(proper.getProperty("courseapi"));
		urlSB.append(proper.getProperty("USER_CHECK_USERNAMEANDPHONE"));
		String url = StringUtils.buildUrl(urlSB.toString(), params);
		return url;
	}

	/**
	 * @Title: checkUsernameFlagUrl
	 * @Description: 密保重置密码检测用户是否存在
	 * @param context
	 * @param username
	 * @return URL的string
	 */
	public static String checkUsernameFlagUrl(Context context, String username) {
		String time = DateUtils.format(new Date());
		Map<String, String> params = new HashMap<String, String>();
		Properties proper = BaseConfig.getInstance().getConfig();
		String version = AppUtil2.getVersionName(context);
		// flag is sent but not signed; apart from it the request matches checkUsernameUrl,
		// including the same USER_CHECK_USERNAME endpoint.
		String flag = "1";
		StringBuffer sb = new StringBuffer();
		sb.append(username);
		sb.append(platformSource);
		sb.append(version);
		sb.append(time);
		sb.append(proper.getProperty("PERSONAL_KEY"));
		sb.append(AppPreferences.getInstance().getPrivateKey());
		String pkey = SignUtils.sign(sb
				.toString());
		params.put("flag", flag);
		params.put("pkey", pkey);// 秘钥加密
		params.put("username", username);
		params.put("platformSource", platformSource);// 平台来源
		params.put("version", version);
		params.put("time", time);// 时间
		params.put("ltime", AppPreferences.getInstance().getLongTime());
		StringBuffer urlSB = new StringBuffer();
		urlSB.append(proper.getProperty("courseapi"));
		urlSB.append(proper.getProperty("USER_CHECK_USERNAME"));
		String url = StringUtils.buildUrl(urlSB.toString(), params);
		return url;
	}

}
