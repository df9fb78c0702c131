/*
 * Static wrappers that read and write single values in named SharedPreferences files in private
 * mode. The string methods use the application context from ModelApplication, and the boolean
 * methods use the context passed in. Writes use commit, so they finish before returning. A missing
 * string reads as "", and a missing boolean returns the value passed as isEdit.
 */
package com.obdera.yucaischoolphone.net;

import android.content.Context;

import com.obdera.yucaischoolphone.phone.ui.ModelApplication;

public class SharedPrefsUtil {
	
	//应用上下文  偏好存储
	public static void saveSharedString(String prefsName, String key, String val){
		ModelApplication.getInstance().getApplicationContext().getSharedPreferences(prefsName, 
				ModelApplication.getInstance().getApplicationContext().MODE_PRIVATE).edit()
				.putString(key, val).commit();
	}
	//应用上下文 偏好存储 
	public static String getSharedString(String perfsName, String key) {
		return ModelApplication.getInstance().getApplicationContext().getSharedPreferences(perfsName, 
				Context.MODE_PRIVATE).getString(key, "");
	}
	//任意上下文 偏好存储
	public static void saveSharedBoolean(String prefsName, Context context, String key, boolean isEdit) {
		context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit().putBoolean(key, isEdit).commit();
	}
    //任意上下文 偏好存储 
	public static boolean getSharedBoolean(String prefsName, Context context, String key, boolean isEdit) {
		return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).getBoolean(key, isEdit);
	}
}
