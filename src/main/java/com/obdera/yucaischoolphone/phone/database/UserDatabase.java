/*
 * Lazily creates one shared manager for the user database; initDatabase opens phone_user.db
 * writable through UserDatabaseHelper, which creates or upgrades it first.
 */
package com.obdera.yucaischoolphone.phone.database;

import android.database.sqlite.SQLiteOpenHelper;

import com.obdera.simplelib.db.BaseDbManager;
import com.obdera.yucaischoolphone.phone.ui.ModelApplication;

/**
 * 用户模块的数据库操作类(单例)
 */
public class UserDatabase extends BaseDbManager {

	private static UserDatabase instance;

	/**
	 * 获取实例
	 */
	public static synchronized UserDatabase getInstance() {
		if (instance == null) {
			instance = new UserDatabase();
		}
		return instance;
	}

	@Override
	public void initDatabase() {
		// Built from the application-wide context held by ModelApplication.
		SQLiteOpenHelper helper = new UserDatabaseHelper(ModelApplication.context);
		database = helper.getWritableDatabase();
	}

}
