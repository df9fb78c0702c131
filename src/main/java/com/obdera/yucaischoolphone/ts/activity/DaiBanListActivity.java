/*
 * Hosts a DaiBanListFragment, handing it the course, courseware and class IDs and whether to show
 * its course filter, all read from the starting intent.
 */
package com.obdera.yucaischoolphone.ts.activity;

import android.os.Bundle;

import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.base.activity.ZSGXBaseActivity;
import com.obdera.yucaischoolphone.phone.cache.AppPreferences;
import com.obdera.yucaischoolphone.ts.lesson.SelectedKeys;

/**
 *  待办事宜列表页面
 */
public class DaiBanListActivity extends ZSGXBaseActivity {
	String courseId;
	String cwareId;
	String cwId;
	boolean isShow;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dai_ban_list);
		courseId = getIntent().getStringExtra("courseID");
		cwareId = getIntent().getStringExtra("cwareID");
		cwId = getIntent().getStringExtra("cwID");
		// Defaults to true when the extra is absent.
		isShow = getIntent().getBooleanExtra("isShow", true);

		DaiBanListFragment instance = new DaiBanListFragment(this);
		instance.courseId = courseId;
		instance.cwareId = cwareId;
		instance.classId = cwId;
        instance.showCourseFilter = isShow;
		// The fragment's fields must be set before this commit so they are in place when it is
		// attached.
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.ll_fragmemt, instance).commit();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Both saved keys are reset to empty strings on every resume, including the first.
		AppPreferences.getInstance().saveString(SelectedKeys.popSelected, "");
		AppPreferences.getInstance().saveString(SelectedKeys.bottomSelected, "");

	}

}
