package com.obdera.yucaischoolphone.phone.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.obdera.frame.extra.BaseConfig;

/**
 * 
 * 消息统计
 * 
 * 
 */
public class MsgCounter {

	public static int getNewAskMsgCount(Context context) {
		if (context == null) {
			throw new RuntimeException("the param of getNewAskMsgCount is null");
		}
		// Counts unread CAU_ASK rows (state "0") as a single-row aggregate, so the sort order does
		// not change the result.
		Cursor c = context.getContentResolver().query(
				JPushHistoryContentProvider.CONTENT_URI,
				new String[] { "count(_id)" }, "action=? AND state=?",
				new String[] { "CAU_ASK", "0" }, "date DESC");
		int askNum = 0;
		// A null or empty cursor leaves the count at 0.
		if (c != null && c.moveToFirst()) {
			askNum = c.getInt(0);
			c.close();
		}

		return askNum;
	}

	public static int getNewAllMsgNum(Context context) {
		if (context == null) {
			throw new RuntimeException("the param of getNewAllMsgNum is null");
		}

		String uri = BaseConfig.getInstance().getConfig().getProperty("URI_JPUSH_HISTORY");
		Cursor c = JPushHistoryContentProvider.getResolver().query(
				Uri.parse(uri), null,
				"state=?", new String[] { "0" }, null);
		// Reads column 0 of the first row of unread history rows; 0 when the cursor is null or
		// empty.
		int askNum = 0;
		if (c != null) {
			if (c.moveToFirst()) {
				askNum = c.getInt(0);
			}
			c.close();
		}
		return askNum;
	}

}
