/*
 * Stores two kinds of per-lesson data. Boolean action flags go to AppPreferences under
 * "action_lesson_test_4_<course>_<work>_<user>", with "_<question>" added when a question id is
 * given. Save, check and remove each build this string themselves, so all copies must stay
 * identical. writeMap, readMap and clearMap serialize a HashMap to a file whose path is the app
 * files directory with key appended, with no separator added.
 */
package com.obdera.yucaischoolphone.golessons.util2;

import android.content.Context;
import android.text.TextUtils;

import com.obdera.frame.util.FileUtils;
import com.obdera.yucaischoolphone.phone.cache.AppPreferences;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;

public class ActionCacheUtil {

	//保存行为标记，questionID不为空时拼接到key后
	public static void saveAction(String courseID, String workID, String userID, String questionID) {
		// Example: "c1", "w2", "u3", "q4" gives "action_lesson_test_4_c1_w2_u3_q4"; a null or
		// empty question id leaves the suffix off, and a null in any other id is joined as the
		// text "null".
		String key = "action_lesson_test_4_"+courseID+"_"+workID+"_"+userID;
		if (!TextUtils.isEmpty(questionID)) {
			key = key + "_" + questionID;
		}
		AppPreferences.getInstance().saveBoolean(key, true);
	}
	
	//拼接key，type为空时不拼接type
	public static String buildKey(String courseID, String workID, String userID, String questionID, String type) {
		if(!TextUtils.isEmpty(type)){
			// questionID is joined even when null or empty, so a null questionID produces
			// "c_w_u_null_t".
			return courseID+"_"+workID+"_"+userID+"_"+questionID+"_"+type;
		}else{
			return courseID+"_"+workID+"_"+userID+"_"+questionID;
		}
	}
	
	/**
	 * For any c, w, u and x, this returns the same string as buildKey(c, w, u, x, ""), so keys
	 * from the two overloads can collide.
	 */
	public static String buildKey(String courseID, String workID, String userID, String type) {
		return courseID+"_"+workID+"_"+userID+"_"+type;
	}
	
	//移除行为标记，questionID不为空时拼接到key后
	public static void removeAction(String courseID, String workID, String userID, String questionID) {
		String key = "action_lesson_test_4_"+courseID+"_"+workID+"_"+userID;
		if (!TextUtils.isEmpty(questionID)) {
			key = key + "_" + questionID;
		}
		AppPreferences.getInstance().removeKey(key);
	}
	
	//保存行为标记
	public static void saveAction(String courseID, String workID, String userID) {
		String key = "action_lesson_test_4_"+courseID+"_"+workID+"_"+userID;
		AppPreferences.getInstance().saveBoolean(key, true);
	}
	
	
	//判断是否保存过行为标记
	public static boolean isActionSaved(String courseID, String workID, String userID) {
		String key = "action_lesson_test_4_"+courseID+"_"+workID+"_"+userID;
		// Checks only the key without a question suffix and returns false when the key is absent.
		return AppPreferences.getInstance().getBoolean(key, false);
	}

	//移除行为标记
	public static void removeAction(String courseID, String workID, String userID) {
		String key = "action_lesson_test_4_"+courseID+"_"+workID+"_"+userID;
		AppPreferences.getInstance().removeKey(key);
	}
	
	public static void writeMap(Context context, String key, HashMap<String,String> map) {
        // Key "/cache/m" gives <filesDir>/cache/m; without a leading separator, the key is glued
        // onto the directory name.
        File originFile = new File(context.getFilesDir().getAbsolutePath() + key);
		// From here on, key holds the parent directory path, not the original key.
		key = originFile.getParent();
		try {
            // The parent directory is deleted and recreated before the file is created, so writing
            // one map touches everything stored under that directory.
            FileUtils.delete(key);
            FileUtils.createDir(key);
            originFile.createNewFile();

            try (FileOutputStream fileOutputStream = new FileOutputStream(originFile);
                 ObjectOutputStream objectOutputStream = new ObjectOutputStream(fileOutputStream)) {
                objectOutputStream.writeObject(map);
            }

        } catch (IOException e) {
            // Failures are only printed; the caller gets no signal that the map was not written.
            e.printStackTrace();
        }
    }
    
    public static HashMap<String,String> readMap(Context context, String key){
        HashMap<String,String> userInfo = null;
        File originFile = new File(context.getFilesDir().getAbsolutePath()  + key);

        try (FileInputStream fileInputStream = new FileInputStream(originFile);
             ObjectInputStream inputStream = new ObjectInputStream(fileInputStream)) {
            // Any failure, including a missing file, an unknown class or an object of another
            // type, is caught below and makes this method return null.
            userInfo = (HashMap<String,String>) inputStream.readObject();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return userInfo;
    }
    
    //删除缓存文件所在的目录
    public static void clearMap(Context context, String key){
    	try {
            File originFile = new File(context.getFilesDir().getAbsolutePath()  + key);
            // When the file does not exist, nothing is deleted, even if its directory holds other
            // files.
            if (originFile.exists()) {
                FileUtils.delete(originFile.getParent());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
	
}
