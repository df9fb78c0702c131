/*
 * Runs as an unbound Android service that uploads locally stored study data. Each start command,
 * and each connectivity change that finds a network while the user is logged in, requests a token.
 * On token success, syncListener starts a background thread that submits scores, then study
 * behaviour, then play history. The uploaders report back to SyncHandler, which sets a completion
 * flag for each kind.
 */
package com.obdera.yucaischoolphone.course.player.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.obdera.frame.log.LogUtil;
import com.obdera.frame.util.AppUtil2;
import com.obdera.frame.util.NetworkUtils;
import com.obdera.yucaischoolphone.exam.request.ScoreSubmitter;
import com.obdera.yucaischoolphone.phone.entity.PageExtra;
import com.obdera.yucaischoolphone.phone.login.TokenManager;

public class SyncService extends Service {
	private Context context;
	public TokenManager.TokenCallback syncListener = new TokenManager.TokenCallback() {
		@Override
		public void onSuccess() {
			new Thread(new Runnable() {
				@Override
				public void run() {
					new ScoreSubmitter(context).submitScores(PageExtra.getUid());
					// isNew is read when the thread runs, so it holds the value stored by the
					// latest onStartCommand.
					syncLearnBehavior(isNew);
					syncHistory();
				}
			}).start();
		}

		@Override
		public void onFail() {
		}
	};
	private PlayPositionUploader historySyncer;
	private StudyRecordUploader learnBehaviorSyncer;
	private SyncHandler syncHandler;
	private boolean historyDone = false;
	private boolean studyDone = false;
	private boolean learnDone = false;
	private boolean isDone = false;
	/**
	 * Starts true, but each onStartCommand that has an intent overwrites it, with false when the
	 * extra is absent.
	 */
	private boolean isNew = true;
	private BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Acts only when the user is logged in and a network is available after the change.
			if (intent.getAction().equalsIgnoreCase("android.net.conn.CONNECTIVITY_CHANGE") && PageExtra.isLogin()) {
				if (NetworkUtils.isNetworkAvailable(context)) {
					startSync();
				}
			}
		}

	};

	@Override
	public void onCreate() {
		super.onCreate();
		context = this;
		// Created in onCreate, so the Handler binds to the main thread's Looper and uploader
		// messages are handled there.
		syncHandler = new SyncHandler();
		registerConnectivityReceiver();
		LogUtil.d("SYNC", "sync start");
	}

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	private void checkSyncDone() {
	}

	/**
	 * 同步听课历史
	 */
	private void syncHistory() {
		if (historySyncer == null) {
			historySyncer = new PlayPositionUploader(context, syncHandler);
		}
		historySyncer.uploadPlayPosition(AppUtil2.getDeviceId(getApplicationContext()));
		LogUtil.d("SYNC", "开始同步听课历史数据");
	}

	/**
	 * 同步学习行为
	 */
	private void syncLearnBehavior(boolean isNew) {
		if (learnBehaviorSyncer == null) {
			learnBehaviorSyncer = new StudyRecordUploader(context, syncHandler);
		}
		LogUtil.d("SYNC", "开始同步学习行为数据");
		learnBehaviorSyncer.uploadKcjyTime(isNew);
		learnBehaviorSyncer.uploadStudyVideoRecord(isNew);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		LogUtil.d("SYNC", "on start command,is_done=" + isDone);
		try {
			// A null intent makes this throw; the exception is ignored and isNew keeps its earlier
			// value.
			isNew = intent.getBooleanExtra("isNew", false);
		} catch (Exception e) {
		}
		startSync();
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		// Pairs with the registration in onCreate; unregistering a receiver that was never
		// registered would throw.
		unregisterReceiver(connectivityReceiver);
		connectivityReceiver = null;
		super.onDestroy();
	}

	// 请求token，成功后由syncListener开始同步
	private void startSync() {
		try {
			// The callback is set before the request so that the token result starts the upload.
			TokenManager.getInstance().setCallback(syncListener);
			TokenManager.getInstance().requestToken();
			LogUtil.d("SYNC", "sync thread start  ");
		} catch (Exception ex) {
			LogUtil.d("SYNC", String.valueOf(ex.getMessage()));
			ex.printStackTrace();
		}
	}

	private class SyncHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			// Codes 1, 2 and 3 set the history, study and learn done flags.
			switch (msg.what) {
			case 1:
				historyDone = true;
				checkSyncDone();
				break;
			case 2:
				studyDone = true;
				checkSyncDone();
				break;
			case 3:
				learnDone = true;
				checkSyncDone();
				break;
			default:
				break;
			}
		}
	}

	private void registerConnectivityReceiver() {
		IntentFilter connectivityFilter = new IntentFilter();
		connectivityFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
		registerReceiver(connectivityReceiver, connectivityFilter);
	}
}
