package com.obdera.yucaischoolphone.base.util;

import com.obdera.frame.extra.BaseConfig;

/**
 * Keys of the signed download links; each is set in the settings file under its name.
 */
public class SignUtil {

	public static String getKey(String name) {
		return BaseConfig.getInstance().getConfig().getProperty(name, "");
	}

}
