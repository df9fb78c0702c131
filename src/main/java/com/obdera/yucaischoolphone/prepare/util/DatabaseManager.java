/*
 * Holds one lazily created instance whose inherited database field is set to the writable database
 * from DownloadDbHelper.
 */
package com.obdera.yucaischoolphone.prepare.util;

import com.obdera.baseui.activity.BaseApplication;
import com.obdera.simplelib.db.BaseDbManager;

/**
 * 管理数据表的方法
 * 
 */
public class DatabaseManager extends BaseDbManager
{
	private static DatabaseManager instance = null;

	@Override
	public void initDatabase()
	{
		// Goes through the helper singleton, so every DatabaseManager call uses the same helper.
		this.database = DownloadDbHelper
				.getInstance(BaseApplication.appContext)
				.getWritableDatabase();
	}

	public static DatabaseManager getInstance()
	{
		if (instance == null)
		{
			instance = new DatabaseManager();
		}
		return instance;
	}

}
