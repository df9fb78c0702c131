/*
 * Builds signed request URLs for sending SMS verification codes and for changing user data. Each
 * method fills a parameter map and sets pkey to a signature. That signature covers some parameters
 * plus the literal "1", the PERSONAL_KEY3 property and the private key from AppPreferences. The
 * map then goes to StringUtils.buildUrl with the "courseapi" base joined to an endpoint property.
 * The signed time string is the same one sent as the time parameter, so both come from a single
 * DateUtils.format call.
 */
package com.obdera.yucaischoolphone.phone.checkphone;

import android.content.Context;

import com.obdera.frame.crypto.SignUtils;
import com.obdera.frame.extra.BaseConfig;
import com.obdera.frame.util.DateUtils;
import com.obdera.base.tools.util.PackageUtil;
import com.obdera.frame.util.StringUtils;
import com.obdera.yucaischoolphone.phone.cache.AppPreferences;
import com.obdera.yucaischoolphone.phone.entity.PageExtra;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Random;

/**
 * 请求验证码URL构建类
 */
public class VerifyRequestBuilder {
	/**
	 * 构建请求验证码的URL
	 */
	public static String buildVerifyCodeUrl(Context context, String phone) {
		String time = DateUtils.format(new Date());
		String verson = PackageUtil.getPackageInfo(context).versionName;
		Properties pro = BaseConfig.getInstance().getProperties();
		Map<String, String> map = new HashMap<String, String>();
		// The signature covers phone, time and platform source in that order; ltime is sent but
		// not signed.
		map.put("pkey", SignUtils.sign(phone + time + "1" + pro.getProperty("PERSONAL_KEY3") + AppPreferences.getInstance().getPrivateKey()));
		map.put("ltime", AppPreferences.getInstance().getLongTime());
		map.put("phone", phone);
		map.put("time", time);
		map.put("platformSource", "1");
		// The endpoint path comes from the send_note_verify_code property, appended to courseapi
		// with no separator added here.
		String url = StringUtils.buildUrl(BaseConfig.getInstance().getProperties().getProperty("courseapi") + BaseConfig.getInstance().getProperties().getProperty("send_note_verify_code"), map);
		return url;
	}
	
	/**
	 * 构建修改用户资料的URL
	 */
	public static String buildModifyUserDataUrl(Context context,String uid,String mobilePhone,String verifyCode){
		Properties pro = BaseConfig.getInstance().getProperties();
		String verson = PackageUtil.getPackageInfo(context).versionName;
		String time = DateUtils.format(new Date());
		Map<String, String> map = new HashMap<String, String>();
		// Here the signed fields are uid, platform source, app version and time, in that order.
		// mobilePhone, verifyCode, random and ltime are sent but are not part of pkey.
		map.put("pkey", SignUtils.sign(uid + "1"+ verson + time+ pro.getProperty("PERSONAL_KEY3") + AppPreferences.getInstance().getPrivateKey()));
		map.put("userID", uid);
		map.put("platformSource", "1");
		map.put("time", time);
		map.put("mobilePhone", mobilePhone);
		map.put("verifyCode", verifyCode);
		// A fresh random long per call makes two otherwise identical URLs differ.
		map.put("random", String.valueOf(new Random().nextLong()));
		map.put("ltime", AppPreferences.getInstance().getLongTime());
		map.put("version",verson);
		String url = StringUtils.buildUrl(BaseConfig.getInstance().getProperties().getProperty("courseapi") + BaseConfig.getInstance().getProperties().getProperty("MODIFY_USER_DATA"), map);
		return url;
	}

	/**
	 * 构建发送短信验证码的URL
	 */
	public static String buildSendVerifyOnlyUrl(Context context, String userName, String mobilePhone) {
		Properties pro = BaseConfig.getInstance().getProperties();
		String time = DateUtils.format(new Date());
		Map<String, String> map = new HashMap<String, String>();
		// User name comes before phone in the signed string, followed by time and platform source.
		String pkey = SignUtils.sign(userName + mobilePhone + time + "1"
				+ pro.getProperty("PERSONAL_KEY3") + AppPreferences.getInstance().getPrivateKey());
		map.put("platformSource", "1");
		map.put("time", time);
		map.put("userName", userName);
		map.put("phone", mobilePhone);
		map.put("ltime", AppPreferences.getInstance().getLongTime());
		map.put("pkey", pkey);
		String url = StringUtils.buildUrl(
				BaseConfig.getInstance().getProperties().getProperty("courseapi")
						+ BaseConfig.getInstance().getProperties().getProperty("SEND_VERIFY_ONLY"),
				map);
		return url;
	}
	
	/**
	 * 发送验证码
	 */
	public static String buildVerifyCodeUrlWithUid(Context context, String phone) {
		// Same signature and endpoint as buildVerifyCodeUrl; the only difference is the added uid
		// from PageExtra, which is not part of pkey.
		String time = DateUtils.format(new Date());
		String verson = PackageUtil.getPackageInfo(context).versionName;
		Properties pro = BaseConfig.getInstance().getProperties();
		Map<String, String> map = new HashMap<String, String>();
		map.put("pkey", SignUtils.sign(phone + time + "1" + pro.getProperty("PERSONAL_KEY3") + AppPreferences.getInstance().getPrivateKey()));
		map.put("ltime", AppPreferences.getInstance().getLongTime());
		map.put("phone", phone);
		map.put("time", time);
		map.put("platformSource", "1");
		map.put("uid",PageExtra.getUid());
		String url = StringUtils.buildUrl(BaseConfig.getInstance().getProperties().getProperty("courseapi") + BaseConfig.getInstance().getProperties().getProperty("send_note_verify_code"), map);
		return url;
	}
}
