/*
 * Lazily creates one shared database manager for the app. Its initDatabase opens the writable
 * course database through CourseDbHelper with the application context.
 */
package com.obdera.yucaischoolphone.course.data;

import com.obdera.simplelib.db.BaseDbManager;
import com.obdera.yucaischoolphone.phone.ui.ModelApplication;

/**
 * 数据库操作类
 * 
 * 
 */
public class CourseDatabase extends BaseDbManager {

	private static CourseDatabase instance;

	/**
	 * Synchronized, so threads racing on the first call still end up with a single instance.
	 */
	public static synchronized CourseDatabase getInstance() {
		if (instance == null) {
			instance = new CourseDatabase();
		}
		return instance;
	}

	@Override
	public void initDatabase() {
		database = CourseDbHelper.getInstance(ModelApplication.context).getWritableDatabase();
	}

}
