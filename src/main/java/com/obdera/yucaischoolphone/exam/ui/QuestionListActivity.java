/*
 * Shows the "做题概况" (question overview) screen. It reads the launch extras, decides which arguments
 * go to a QuestionListController, and lets the user leave or share a screenshot. When cmd is 3 or
 * 5, the controller gets only the question ids. For any other cmd it also gets a paper id and view
 * id, and the share button is wired up. The instance is added to TimeFormatter.activityStack in
 * beforeInit and removed in onDestroy. Both ways of leaving report result code 1036.
 */
package com.obdera.yucaischoolphone.exam.ui;

import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.obdera.baseui.activity.BaseActivity;
import com.obdera.frame.extra.BaseConfig;
import com.obdera.frame.util.ScreenUtil;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.course.data.LoadErrLayout;
import com.obdera.yucaischoolphone.homework.util.TimeFormatter;
import com.obdera.yucaischoolphone.net.Logger2;
import com.obdera.yucaischoolphone.phone.ui.ModelApplication;
import com.obdera.yucaischoolphone.phone.ui.widget.LoadingLayout;
import com.obdera.yucaischoolphone.phone.ui.widget.ShareBoardView;
import com.obdera.yucaischoolphone.phone.util.ShareImageHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Properties;

/**
 * 做题概况Activity
 * 
 */
public class QuestionListActivity extends BaseActivity implements
		View.OnClickListener {
	public LoadErrLayout loadErrLayout;
	public Button shareButton;
	private LoadingLayout loadingLayout;
	private QuestionListController questionListPresenter;
	private String from;
	private ModelApplication application;
	private int cmd;
	private String paperName = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.homework_questionlist_layout);
		Logger2.logDebug("QuestionListActivity");
		application = (ModelApplication) getApplicationContext();
		this.loadingLayout = (LoadingLayout) findViewById(R.id.loading);
		loadingLayout.setVisibility(View.GONE);
		this.loadErrLayout = (LoadErrLayout) this
				.findViewById(R.id.LoadErrLayout);
		shareButton = (Button) findViewById(R.id.actionButton);
		
		// A missing "cmd" extra gives -1, which takes the else branch below, like any value other
		// than 3 or 5.
		cmd = getIntent().getIntExtra("cmd", -1);
		TextView titleView = (TextView) findViewById(R.id.titlebarTextView);
		
		// In this branch paperId is 0 and paperViewId is "". No click listener is set on
		// shareButton here, so tapping it does nothing.
		if (cmd == 3 || cmd == 5) {
			titleView.setText("做题概况");
			ArrayList<String> questionIds = getIntent()
					.getStringArrayListExtra("questionIds");
			questionListPresenter = new QuestionListController(this, cmd, 0,
					"", questionIds);
		} else {
			titleView.setText("做题概况");
			String paperIdStr = getIntent().getStringExtra("paperId");
			// paperId stays 0 when the extra is absent or not an integer. For example, "12a"
			// throws, the exception is only printed, and 0 is passed on.
			int paperId = 0;
			if (paperIdStr != null) {
				try {
					paperId = Integer.parseInt(paperIdStr);
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}
			String paperViewId = getIntent().getStringExtra("paperViewId");
			paperName = getIntent().getStringExtra("paperName");
			ArrayList<String> questionIds = getIntent()
					.getStringArrayListExtra("questionIds");
			questionListPresenter = new QuestionListController(this, cmd,
					paperId, paperViewId, questionIds);
			getIntent().getStringExtra("recordType");
			from = getIntent().getStringExtra("from");
			shareButton.setOnClickListener(this);
		}

		Button backBtn = (Button) findViewById(R.id.backButton);
		ScreenUtil.expandTouchArea(backBtn, 20, 20, 80, 80);
		ImageButton backBtn2 = (ImageButton) findViewById(R.id.backButton2);

		backBtn.setOnClickListener(this);
		backBtn2.setOnClickListener(this);
		// Only cmd 1 swaps the text back button for the image back button. Both go through the
		// same onClick case, so they behave the same.
		if (cmd == 1) {
			backBtn.setVisibility(View.GONE);
			backBtn2.setVisibility(View.VISIBLE);
		} else {
			backBtn.setVisibility(View.VISIBLE);
			backBtn2.setVisibility(View.GONE);
		}
	}

	@Override
	protected void beforeInit() {
		TimeFormatter.activityStack.add(this);
	}

	@Override
	protected void initViews() {
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void initListeners() {

	}

	@Override
	protected void initExtras() {

	}

	@Override
	protected void releaseResources() {

	}

	public void showLoading() {
		// The view is made visible before show(), and hide() runs before it is set to GONE, so the
		// loading animation only runs while the view can be seen.
		loadingLayout.setVisibility(View.VISIBLE);
		loadingLayout.show();
	}

	public void hideLoading() {
		loadingLayout.hide();
		loadingLayout.setVisibility(View.GONE);
	}

	@Override
	public void onBackPressed() {
		// Gives the same 1036 result as the back buttons, so the caller cannot tell which way the
		// user left.
		setResult(1036);
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backButton:
		case R.id.backButton2:
			setResult(1036);
			finish();
			break;
		case R.id.actionButton:
			Properties shareprop = BaseConfig.getInstance().getConfig();
			// The screenshot folder is the external storage root plus the "imagenomediapath"
			// config property. If that property is missing, getProperty returns null and the path
			// ends in "/null".
			String share_file_path = Environment.getExternalStorageDirectory()
					.getAbsolutePath()
					+ "/"
					+ shareprop.getProperty("imagenomediapath");
			File file = new File(share_file_path,
					ShareImageHelper.createImageFileName());
			ShareImageHelper.saveScreenshot(activity, file);

			// The share board opens only if saveScreenshot actually wrote the file. Otherwise the
			// user sees the "分享失败" (share failed) toast.
			if (file.exists()) {
				ShareBoardView.show(this, file.getAbsolutePath(), 0);
			} else {
				Toast.makeText(activity, "分享失败", Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}

	@Override
	protected void onDestroy() {
		TimeFormatter.activityStack.remove(this);
		super.onDestroy();
	}
}
