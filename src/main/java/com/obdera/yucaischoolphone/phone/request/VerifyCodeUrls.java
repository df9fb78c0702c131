/*
 * Builds the signed GET URL that asks the courseapi host to send a phone verification code. The
 * phone, platform source, version and timestamp are concatenated with PERSONAL_KEY and the stored
 * private key in that order and signed into pkey. pkey is then sent together with the unsigned
 * flag and ltime parameters.
 */
package com.obdera.yucaischoolphone.phone.request;

import android.content.Context;

import com.obdera.frame.extra.BaseConfig;
import com.obdera.frame.util.StringUtils;
import com.obdera.frame.crypto.SignUtils;
import com.obdera.frame.util.DateUtils;
import com.obdera.frame.util.AppUtil2;
import com.obdera.yucaischoolphone.phone.cache.AppPreferences;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * 验证码URL生成类
 * 
 */
public class VerifyCodeUrls {

	private static String platformSource = "1";

	/**
	 * @Title: buildVerifyCodeUrl
	 * @Description: 获取注册验证码
	 * @param context
	 * @param flag
	 *            注册的类型
	 * @param phoneNum
	 *            手机号
	 * @return URL的string
	 */
	public static String buildVerifyCodeUrl(Context context, String flag,
			String phoneNum) {
		Map<String, String> params = new HashMap<String, String>();
		// Taken once, so the signed time and the time parameter match.
		String timeStamp = DateUtils.format(new Date());
		Properties proper = BaseConfig.getInstance().getConfig();
		String version = AppUtil2.getVersionName(context);
		StringBuffer sb = new StringBuffer();
		sb.append(phoneNum);
		sb.append(platformSource);
		sb.append(version);
		sb.append(timeStamp);
		sb.append(proper.getProperty("PERSONAL_KEY"));
		sb.append(AppPreferences.getInstance().getPrivateKey());
		String pkey = SignUtils.sign(sb.toString());
		// flag selects the registration type and is not part of the signature, so different flag
		// values produce the same pkey.
		params.put("flag", flag);
		params.put("ltime", AppPreferences.getInstance().getLongTime());
		params.put("phone", phoneNum);
		params.put("pkey", pkey);// 秘钥加密
		params.put("platformSource", platformSource);// 平台来源
		params.put("time", timeStamp);// 时间
		params.put("version", version);// 版本
		StringBuffer urlSB = new StringBuffer();
		urlSB.append(proper.getProperty("courseapi"));
		urlSB.append(proper.getProperty("GETPHONEVERIFYCODE"));
		String url = StringUtils.buildUrl(urlSB.toString(), params);
		return url;
	}

}
