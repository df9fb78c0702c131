/*
 * Home-screen entry for the live-stream list. start copies the session id, user id, user name and
 * domain from PageExtra into webcast Global before launching LivePlayerListActivity, so the player
 * module sees the logged-in user. Install and CheckHasNew do nothing.
 */
package com.obdera.yucaischoolphone.phone.entity;

import android.content.Context;
import android.content.Intent;

import com.obdera.webcast.consts.Global;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.liveplayermodule.view.activity.LivePlayerListActivity;
import com.obdera.yucaischoolphone.phone.ui.ModelApplication;
import com.umeng.analytics.MobclickAgent;

public class ZhiBoPluger extends Pluger {

	public ZhiBoPluger(String name, String classStr) {
		this.name = name;
		this.path = classStr;
		this.imageResource = R.drawable.home_live;
	}

	@Override
	public void Install() {

	}

	@Override
	public void start(Context context) {
		Intent intent = new Intent(ModelApplication.appContext,
				LivePlayerListActivity.class);
		Global.sid = PageExtra.getSid();
		Global.userId = PageExtra.getUid();
		Global.userName = PageExtra.getUserName();
		Global.domain = PageExtra.getdomain();
		// NEW_TASK is required because the activity is started from the application context, not
		// from an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		ModelApplication.appContext.startActivity(intent);
		MobclickAgent.onEvent(context, "s105");
	}

	@Override
	public void CheckHasNew() {

	}
}
