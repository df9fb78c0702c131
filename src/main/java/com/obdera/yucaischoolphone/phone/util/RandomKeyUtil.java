/*
 * Builds a key by appending a fixed suffix to a SecureRandom long and passing the text through
 * SignUtils.sign.
 */
package com.obdera.yucaischoolphone.phone.util;

import com.obdera.frame.crypto.SignUtils;

import java.security.SecureRandom;

/**
 * 
 * 随机key生成
 * 
 * 
 */
public class RandomKeyUtil {
	/**
	 * 生成随机密钥
	 * 
	 * @return
	 */
	public static String generateRandomKey() {
		SecureRandom random = new SecureRandom();
		String str = String.valueOf(random.nextLong()) + "md5CwareKey";
		return SignUtils.sign(str);
	}

}
