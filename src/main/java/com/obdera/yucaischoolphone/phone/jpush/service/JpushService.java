package com.obdera.yucaischoolphone.phone.jpush.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.obdera.frame.jpush.util.JPushHelper;
import com.obdera.frame.jpush.util.VersionUtil;
import com.obdera.yucaischoolphone.phone.cache.AppPreferences;
import com.obdera.yucaischoolphone.phone.entity.PageExtra;

import java.util.HashSet;
import java.util.Set;

/**
 * 登录成功后唤醒极光推送：按消息设置恢复或停止推送，以用户 id 为别名、版本号为标签，并设置免打扰时段
 */
public class JpushService extends Service {

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (AppPreferences.getInstance().isReceiveMsg()) {
			JPushHelper.getInstance().resumePush(this);
			Set<String> tags = new HashSet<String>();
			tags.add(String.format("VersionCode_%d", VersionUtil.getVersionCode(this)));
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

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
