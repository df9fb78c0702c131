/*
 * Restores a Pluger's saved position and visibility from PlugerDatabase for the current user,
 * looked up by uid and plugin name.
 */
package com.obdera.yucaischoolphone.phone.service;

import android.database.Cursor;
import android.text.TextUtils;

import com.obdera.yucaischoolphone.phone.database.PlugerDatabase;
import com.obdera.yucaischoolphone.phone.entity.PageExtra;
import com.obdera.yucaischoolphone.phone.entity.Pluger;

public class PlugerStore {
	public static void loadState(Pluger pluger) {
		String uid = PageExtra.getUid();
		if (TextUtils.isEmpty(uid) || TextUtils.isEmpty(pluger.getName()))
			return;
		try {
			PlugerDatabase pDB = PlugerDatabase.getInstance();
			String sql = "select PlugerIndex,show from Pluger where _id = ? and PlugerName = ?";
			String[] selectionArgs = new String[] { uid, pluger.getName() };
			Cursor cursor = pDB.rawQuery(sql, selectionArgs);
			// With no matching row, or with an empty uid or name, the Pluger keeps its current
			// values; show is stored as an int, and only 1 means visible.
			if (cursor.moveToFirst()) {
				pluger.setIndex(cursor.getInt(0));
				pluger.setShow(cursor.getInt(1) == 1);
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
