package com.obdera.yucaischoolphone.phone.jpush.service;

import android.app.Service;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import com.obdera.frame.jpush.util.JPushHelper;
import com.obdera.frame.util.AppUtil2;
import com.obdera.yucaischoolphone.phone.cache.AppPreferences;
import com.obdera.yucaischoolphone.phone.entity.PageExtra;
import com.obdera.yucaischoolphone.phone.jpush.handler.PushHandler;
import com.obdera.yucaischoolphone.phone.util.JPushHistoryContentProvider;

import org.json.JSONObject;

import java.util.HashSet;
import java.util.Set;

/**
 * 登录成功后唤醒极光推送：按消息设置恢复或停止推送，以用户 id 为别名、版本号为标签，并设置免打扰时段。
 * 带推送内容（cn.jpush.android.EXTRA）启动时，把消息记入推送历史并交给 PushHandler 解析；
 * 通知被点开（ACTION_NOTIFICATION_OPENED）时打开对应页面，无对应页面则恢复应用。
 */
public class JpushService extends Service {

	public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null && intent.hasExtra("cn.jpush.android.EXTRA")) {
			handleMessage(intent.getAction(), intent.getExtras());
			stopSelf(startId);
			return START_NOT_STICKY;
		}
		if (AppPreferences.getInstance().isReceiveMsg()) {
			JPushHelper.getInstance().resumePush(this);
			Set<String> tags = new HashSet<String>();
			tags.add(String.format("VersionCode_%d", AppUtil2.getVersionCode(this)));
			JPushHelper.getInstance().setAliasAndTags(this, PageExtra.getUid(), tags);
			if (AppPreferences.getInstance().isReadDisturbCheck()) {
				JPushHelper.getInstance().setDisturbTime(this, 8, 22);
			} else {
				JPushHelper.getInstance().setDisturbTime(this, 0, 23);
			}
		} else {
			JPushHelper.getInstance().stopPush(this);
		}
		stopSelf(startId);
		return START_NOT_STICKY;
	}

	private void handleMessage(String action, Bundle bundle) {
		if (ACTION_NOTIFICATION_OPENED.equals(action)) {
			Object obj = PushHandler.parseMessage(this, bundle, action);
			if (obj == null) {
				PushHandler.resumeApp(this);
			} else {
				PushHandler.openTarget(this, obj);
			}
			return;
		}
		ContentValues values = new ContentValues();
		try {
			values.put("action", new JSONObject(bundle.getString("cn.jpush.android.EXTRA")).optString("action"));
		} catch (Exception e) {
			values.put("action", "");
		}
		values.put("state", "0");
		values.put("date", String.valueOf(System.currentTimeMillis()));
		values.put("content", bundle.getString("cn.jpush.android.ALERT"));
		getContentResolver().insert(JPushHistoryContentProvider.CONTENT_URI, values);
		PushHandler.parseMessage(this, bundle, action);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
