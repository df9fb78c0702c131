/*
 * Hosts a StuMarkInfoFragment for one course's mark details. It forwards the cwID, cwareID and
 * courseID intent extras to the fragment as arguments. It shows the course name as the title, and
 * its right title-bar button opens TeaCourseProcessActivity.
 */
package com.obdera.yucaischoolphone.ts.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;

import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.phone.ui.BaseUIFragmentActivity;
import com.obdera.yucaischoolphone.teacher.activity.TeaCourseProcessActivity;

public class StuMarkInfoActivity extends BaseUIFragmentActivity {
      
	private StuMarkInfoFragment fragment;
    String cwareId,courseId, cwId, courseName;
	@Override
	protected void afterInit() {

	}

	@Override
	protected View createContentView() {
		return LayoutInflater.from(this).inflate(R.layout.activity_download_video_layout_new,null);
	}

	@Override
	protected void initViews() {
		courseName=getIntent().getStringExtra("courseName");
		// The right button gets an icon background instead of text.
		titleBar.getRightView().setBackgroundResource(R.drawable.nav_btn_sjtw);
		cwId = (getIntent().getStringExtra("cwID"));
		cwareId = getIntent().getStringExtra("cwareID");
		courseId = getIntent().getStringExtra("courseID");
		titleBar.setTitle(courseName);
	}

	@Override
	protected void initListeners() {
		titleBar.getRightView().setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(StuMarkInfoActivity.this,TeaCourseProcessActivity.class);
				// The "jdsm" pagetype is the only extra passed; no course ids go to the opened
				// screen.
				intent.putExtra("pagetype", "jdsm");
				startActivity(intent);
			}
		});
		FragmentTransaction transaction =getSupportFragmentManager().beginTransaction();
		fragment = new StuMarkInfoFragment();
		 // The fragment reads these three keys in initParams under the same names.
		 Bundle args = new Bundle();
	        args.putString("cwID", cwId);
	        args.putString("cwareID", cwareId);
	        args.putString("courseID", courseId);
	        fragment.setArguments(args);
		// Replaced rather than added, so each run of initListeners leaves only one fragment in
		// linear_fragment.
		transaction.replace(R.id.linear_fragment, fragment);
	    transaction.commit();
	}
	
	@Override
	protected void onLeftClick() {
		super.onLeftClick();
		finish();
	}
	
}
