/*
 * Holds the app id in a public, non-final static string.
 */
package com.obdera.yucaischoolphone.pay;

public class WxConfig {

	public static String appId = "YOUR_WECHAT_APP_ID";
}
