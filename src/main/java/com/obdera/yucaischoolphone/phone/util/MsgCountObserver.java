/*
 * On each content change, reads two unread counts from MsgCounter and posts one of two message
 * codes to the stored handler.
 */
package com.obdera.yucaischoolphone.phone.util;

import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;

/**
 * 
 * 信息监听
 * 
 * 
 */
public class MsgCountObserver extends ContentObserver {
	Handler handler;
	Context context;


	@Override
	public void onChange(boolean selfChange) {
		super.onChange(selfChange);
		notifyMsgState(context, handler);
	}

	public void notifyMsgState(Context context, Handler handler) {
		// 6576: no new messages, 9876: new messages available
		if (MsgCounter.getNewAskMsgCount(context) <= 0
				&& MsgCounter.getNewAllMsgNum(context) <= 0) {
			// The first code goes out only when both counts are zero or less; any positive count
			// sends the other code.
			handler.obtainMessage(6576).sendToTarget();
		} else
			handler.obtainMessage(9876).sendToTarget();
	}
	
	protected MsgCountObserver() {
		// With a null handler, onChange runs directly on the thread that delivers the
		// notification.
		super(null);
	}

}
