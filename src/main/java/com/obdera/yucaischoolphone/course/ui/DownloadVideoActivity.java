/*
 * Hosts DownloadVideoFragment: it reads course details from the launching Intent, passes them to
 * the fragment as arguments, and routes the back key to that fragment.
 */
package com.obdera.yucaischoolphone.course.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;

import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.phone.ui.BaseUIFragmentActivity;

public class DownloadVideoActivity extends BaseUIFragmentActivity {
	private DownloadVideoFragment downloadFragment;
	private String classTitle;
	private String cwareID;
	private String cwareUrl;
	/**
	 * Holds the "cwid" extra, which is passed on under the same key.
	 */
	private String clickListener;
	private String boardID;
	private String courseID;
	private String eduSubjectName;
	private String teacherName;

	@Override
	protected View createContentView() {
		return LayoutInflater.from(this).inflate(
				R.layout.activity_layout_download_video, null);
	}

	@Override
	protected void initViews() {
		// The extras are read here and reused as fragment arguments in initListeners, so initViews
		// must run first; note that the URL key is lowercase "cwareurl".
		classTitle = getIntent().getStringExtra("classTitle");
		cwareID = getIntent().getStringExtra("cwareID");
		cwareUrl = getIntent().getStringExtra("cwareurl");
		clickListener = getIntent().getStringExtra("cwid");
		boardID = getIntent().getStringExtra("boardID");
		courseID = getIntent().getStringExtra("courseID");
		eduSubjectName = getIntent().getStringExtra("eduSubjectName");
		teacherName = getIntent().getStringExtra("teacherName");
		titleBar.setTitle(classTitle);
	}

	@Override
	protected void initListeners() {
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager
				.beginTransaction();
		// The fragment is created or restored here, and onKeyDown relies on this having run before
		// any back key arrives.
		if (fragmentManager.findFragmentById(R.id.linear_fragment) instanceof DownloadVideoFragment) {
			downloadFragment = (DownloadVideoFragment) fragmentManager
					.findFragmentById(R.id.linear_fragment);
			return;
		}
		downloadFragment = new DownloadVideoFragment();
		Bundle bundle = new Bundle();
		bundle.putString("classTitle", classTitle);
		bundle.putString("cwareID", cwareID);
		bundle.putString("cwareurl", cwareUrl);
		bundle.putString("cwid", clickListener);
		bundle.putString("boardID", boardID);
		bundle.putString("courseID", courseID);
		bundle.putString("eduSubjectName", eduSubjectName);
		bundle.putString("teacherName", teacherName);

		downloadFragment.setArguments(bundle);
		fragmentTransaction.add(R.id.linear_fragment, downloadFragment);
		// commit is asynchronous, so the fragment is attached on a later pass of the main loop.
		fragmentTransaction.commit();
	}
	
	@Override
	protected void onLeftClick() {
		super.onLeftClick();
		finish();
	}

	@Override
	protected void afterInit() {

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is always consumed and handed to the fragment; the activity does not finish on back
		// unless the fragment ends it.
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			downloadFragment.onBackPressed();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
