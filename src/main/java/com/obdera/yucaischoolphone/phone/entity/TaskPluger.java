/*
 * Home-screen entry that opens MyTaskActivity and polls for new items. The constructor fixes its
 * icon. start logs an analytics event, clears ModelApplication.isNetworkAvailable and launches the
 * activity from the application context. CheckHasNew builds one NoticeCheckRequester on first use
 * and throttles calls to it.
 */
package com.obdera.yucaischoolphone.phone.entity;

import android.content.Context;
import android.content.Intent;

import com.obdera.baseui.activity.BaseApplication;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.notice.NoticeCheckRequester;
import com.obdera.yucaischoolphone.phone.ui.ModelApplication;
import com.obdera.yucaischoolphone.prepare.ui.MyTaskActivity;
import com.umeng.analytics.MobclickAgent;

public class TaskPluger extends Pluger {

	/**
	 * Time of the last poll in milliseconds; the starting value of 0 lets the first call through.
	 */
	private long lastRequestTime = 0L;
	private NoticeCheckRequester noticeRequest;

	public TaskPluger(String name, String classStr) {
		this.name = name;
		this.path = classStr;
		this.imageResource = R.drawable.home_rw;
	}

	@Override
	public void Install() {

	}

	@Override
	public void start(Context context) {
		MobclickAgent.onEvent(context, "b100");
		ModelApplication.isNetworkAvailable = false;
		Intent intent = new Intent(BaseApplication.appContext, MyTaskActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		BaseApplication.appContext.startActivity(intent);
	}

	@Override
	public void CheckHasNew() {
		long current = System.currentTimeMillis();
		// Polls for students only, and at most once per second: a call 800 ms after the last one
		// is skipped and does not move lastRequestTime.
		if ((current - lastRequestTime > 1000) && !PageExtra.isTeacher()) {
			if (noticeRequest == null) {
				noticeRequest = new NoticeCheckRequester();
				noticeRequest.setExamNewsListener(checkExamNewsInterface);
			}
			noticeRequest.checkNewsStatus(ModelApplication.appContext);
			lastRequestTime = current;
		}

	}
}
