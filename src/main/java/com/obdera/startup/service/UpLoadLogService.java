/*
 * Runs as a started, unbound service. For its whole lifetime it listens for the log-upload
 * broadcast action, and each matching broadcast starts an error-log upload. Result codes come back
 * to its handler and are only logged.
 */
package com.obdera.startup.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.obdera.frame.log.Logger;
import com.obdera.startup.upload.LogUploader;

/**
 * 该服务主要用于上传日志
 * 
 * 
 */
public class UpLoadLogService extends Service {

	private UploadReceiver receiver;

	/**
	 * The no-argument Handler binds to the looper of the thread that creates the service. The
	 * uploader receives this handler, and codes 104 and 105 are logged as success and failure; any
	 * other code is ignored.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 104:
				Logger.d("UpLoadLogService", "UPLOAD_SUCCESS");
				break;
			case 105:
				Logger.d("UpLoadLogService", "UPLOAD_FAULT");
				break;
			}
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		receiver = new UploadReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.cdeledu.upload_log");
		// Registering in onCreate and unregistering in onDestroy ties the receiver to the service
		// lifetime, so onDestroy must not run without a prior onCreate.
		registerReceiver(receiver, intentFilter);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
	}

	private class UploadReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("com.cdeledu.upload_log".equals(action)) {
				// Each broadcast creates a new uploader, so overlapping broadcasts can start
				// overlapping uploads.
				LogUploader logUploader = new LogUploader(context, handler);
				logUploader.uploadErrorLog();
			}
		}
	}

}
