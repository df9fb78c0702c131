/*
 * Sends one analytics event and writes the same event id to the debug log for plain view clicks,
 * adapter item clicks and expandable-list child clicks, so one instance can serve as the listener
 * for all three kinds of widget.
 */
package com.obdera.yucaischoolphone.phone.util;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;

import com.analytics.event.EventTracker;

/**
 * 
 * 简单点击统计
 * 
 */
public class MobclickClickListener implements View.OnClickListener, AdapterView.OnItemClickListener,
		ExpandableListView.OnChildClickListener {

	private Context context;
	private String eventId = "";

	public MobclickClickListener(Context c) {
		this.context = c;
	}

	@Override
	public void onClick(View v) {
		EventTracker.onEvent(context, eventId);
		Log.d("MobclickListener", eventId);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		EventTracker.onEvent(context, eventId);
		Log.d("MobclickListener", eventId);
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
		EventTracker.onEvent(context, eventId);
		Log.d("MobclickListener", eventId);
		// Returning true tells the expandable list that the child click was handled, so it does no
		// default handling of its own.
		return true;
	}

}
