/*
 * Lazily creates one shared manager for the pluger database, and initDatabase opens it writable
 * through PlugerDatabaseHelper, which creates or upgrades the schema first.
 */
package com.obdera.yucaischoolphone.phone.database;

import android.database.sqlite.SQLiteOpenHelper;

import com.obdera.simplelib.db.BaseDbManager;
import com.obdera.yucaischoolphone.phone.ui.ModelApplication;

/**
 * pluger 数据库的操作类(单例)
 */
public class PlugerDatabase extends BaseDbManager {

	private static PlugerDatabase instance;
	
	/**
	 * 获取实例
	 */
	public static synchronized PlugerDatabase getInstance(){
		// Synchronized, so concurrent first calls still create only one instance.
		if(instance == null){
			instance = new PlugerDatabase();
		}
		return instance;
	}

	@Override
	public void initDatabase() {
		SQLiteOpenHelper helper = new PlugerDatabaseHelper(ModelApplication.context);
		database = helper.getWritableDatabase();
	}

}
