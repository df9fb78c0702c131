/*
 * Static helpers over the User table in UserDatabase: they read the most recent login, a stored
 * password, a single user or all users, and insert or update rows. Lookups return "", null or
 * false when nothing matches, and the write helpers log and swallow failures instead of throwing.
 */
package com.obdera.yucaischoolphone.phone.service;

import android.database.Cursor;
import android.text.TextUtils;

import com.obdera.frame.crypto.CryptoUtil;
import com.obdera.frame.util.StringUtils;
import com.obdera.yucaischoolphone.phone.cache.AppPreferences;
import com.obdera.yucaischoolphone.phone.database.UserDatabase;
import com.obdera.yucaischoolphone.phone.entity.User;

import java.util.ArrayList;
import java.util.List;

public class UserStore {


	/**
	 * 获取最后一次登录的學員
	 */
	public static String getLastLoginUid() {
		String uid = "";
		UserDatabase uDB = UserDatabase.getInstance();
		// Sorting by LastLoginTime descending with limit 1 picks the newest login; "" is returned
		// when the table is empty.
		String sql = "select _id from USER order by LastLoginTime desc limit 1";
		Cursor cursor = uDB.rawQuery(sql, null);
		if (cursor.moveToFirst() && cursor.getCount() > 0) {
			uid = cursor.getString(cursor.getColumnIndex("_id"));
		}
		cursor.close();
		return uid;
	}

	/**
	 * Returns "" for an empty uid, a missing row or a failed decryption. When the user is not on
	 * the new scheme and result is empty, the stored value is returned as it is, without
	 * decryption.
	 */
	public static String getUserPassword(String uid, String result) {
		String password = "";
		if (!TextUtils.isEmpty(uid)) {
			try {
				UserDatabase db = UserDatabase.getInstance();
				String sql = "select UserPsw from User where _id = ?";
				String[] selectionArgs = new String[] { uid };
				Cursor cursor = db.rawQuery(sql, selectionArgs);
				if (cursor.moveToFirst()) {
					password = cursor.getString(0);
					// 已换新加密方式的用户以uid解密，否则用传入的key解密
					if (StringUtils.isNotEmpty(password)) {
						try {
							if (AppPreferences.getInstance().isChangeEncryptPsw(
											uid)) {
								password = CryptoUtil.decrypt(uid, password);
							} else {
								if (StringUtils.isNotEmpty(result))
									password = CryptoUtil.decrypt(result, password);
							}
						} catch (Exception e) {
							e.printStackTrace();
							password = "";
						}
					}
				}
				cursor.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return password;
	}


	
	/**
	 * Returns null when uid is empty or no row matches; the password column is copied as stored,
	 * with no decryption.
	 */
	public static User getUser(String uid, String result) {
		
		User user=null;
		if (StringUtils.isNotEmpty(uid)) {
			UserDatabase udb = UserDatabase.getInstance();
			String sql = "select _id,UserName,UserPsw from User where _id = ?";
			String[] selectionArgs = new String[] { uid };
			Cursor cursor = udb.rawQuery(sql, selectionArgs);
			if (cursor.getCount() > 0 && cursor.moveToFirst()) {
				 user = new User();
				user.setUid(cursor.getString(0));
				user.setName(cursor.getString(1));
				user.setPsw(cursor.getString(2));
			}
			cursor.close();
		}
		return user;
	}
	
	/**
	 * Reads every row, and returns null rather than an empty list when the table has no users, so
	 * callers must check for null.
	 */
	public static List<User> listUsers(String schoolID, String psw) {
		
		List<User> users=null;
			UserDatabase udb = UserDatabase.getInstance();
			String sql = "select _id,UserName,UserPsw from User";
			Cursor cursor = udb.rawQuery(sql, null);
			if (cursor.getCount() > 0 && cursor.moveToFirst()) {
				users=new ArrayList<User>();
				do{
				User user = new User();
				user.setUid(cursor.getString(0));
				user.setName(cursor.getString(1));
				user.setPsw(cursor.getString(2));
				users.add(user);
				}while (cursor.moveToNext());
			}
			cursor.close();
		
		return users;
	}
	public static boolean userExists(String uid) {
		boolean flag = false;
		Cursor cursor = null;
		try {
			UserDatabase udb = UserDatabase.getInstance();
			String sql = "select _id from User where _id = ?";
			// A null uid is bound as an empty string, so it matches no row unless a row has an
			// empty _id.
			String[] selectionArgs = new String[] { uid == null ? "" : uid };
			cursor = udb.rawQuery(sql, selectionArgs);
			// Any count above zero means the user exists.
			if (cursor != null && cursor.getCount() > 0) {
				flag = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return flag;
		}
		try {
			cursor.close();
		} catch (Exception e2) {
			e2.printStackTrace();
		}
		return flag;
	}

	public static void addUser(String uid, String name, String psw) {
		try {
			UserDatabase db = UserDatabase.getInstance();
			// LastLoginTime is not set here; updateLastLoginTime fills it later, and
			// getLastLoginUid orders by that column.
			String sql = "insert into User(_id,UserName,UserPsw)  values (?,?,?)";
			String[] bindArgs = new String[] { uid, name, psw };
			db.execSQL(sql, bindArgs);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void updatePassword(String uid, String psw) {
		try {
			UserDatabase db = UserDatabase.getInstance();
			String sql = "update User set UserPsw =? where _id = ?";
			// Arguments bind in statement order, password first and uid second; the value is
			// stored as given, with no encryption in this method.
			String[] bindArgs = new String[] { psw, uid };
			db.execSQL(sql, bindArgs);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void updateLastLoginTime(String uid, String date) {
		try {
			UserDatabase db = UserDatabase.getInstance();
			String sql = "update User set LastLoginTime = ? where _id = ?";
			// The date string is stored as given, and getLastLoginUid orders by this column, so
			// the values passed decide which user counts as the latest.
			String[] bindArgs = new String[] { date, uid };
			db.execSQL(sql, bindArgs);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
