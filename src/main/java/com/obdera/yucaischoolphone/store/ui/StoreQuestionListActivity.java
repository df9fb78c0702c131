/*
 * Favorites question-list screen. It reads a one-shot command from HomeworkCache and, for commands
 * 6 and 7, builds StoreQuestionListController from the cached question IDs. Both cache values are
 * cleared right after reading, so a later creation sees cmd 0 and no IDs. Both back paths set
 * result 1036 before finishing. A click on actionButton saves a screenshot to external storage and
 * opens the share board if the file was written.
 */
package com.obdera.yucaischoolphone.store.ui;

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
import com.obdera.yucaischoolphone.phone.ui.widget.LoadingLayout;
import com.obdera.yucaischoolphone.phone.ui.widget.ShareBoardView;
import com.obdera.yucaischoolphone.phone.util.ShareImageHelper;
import com.obdera.yucaischoolphone.store.model.HomeworkCache;

import java.io.File;
import java.util.ArrayList;
import java.util.Properties;

/**
 * 收藏--做题页
 */
public class StoreQuestionListActivity extends BaseActivity implements View.OnClickListener{
	public Button actionButton;
	private LoadingLayout loadingLayout;
	public LoadErrLayout errLayout;
	private StoreQuestionListController controller;
	private String statusText = "";
	private int questionType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.homework_questionlist_layout);
		loadingLayout = (LoadingLayout) findViewById(R.id.loading);
		// The loading view starts hidden.
		loadingLayout.setVisibility(View.GONE);
		errLayout = (LoadErrLayout) findViewById(R.id.LoadErrLayout);
		actionButton = (Button) findViewById(R.id.actionButton);
		questionType = HomeworkCache.getCmd();
		// Resets the command after reading it, so it applies to this launch only.
		HomeworkCache.setCmd(0);
		TextView text = (TextView)findViewById(R.id.titlebarTextView);
		// Only commands 6 and 7 set the title and create the controller; any other value leaves
		// controller null.
		if (questionType == 6 || questionType == 7) {
			text.setText("做题概况");
			ArrayList<String> randomQuesIDs = HomeworkCache.getQuestionIds();
			// Clears the cached IDs once they are handed to the controller.
			HomeworkCache.setQuestionIds(null);
			controller = new StoreQuestionListController(this, questionType,
					randomQuesIDs);
		}
		Button backButton = (Button) findViewById(R.id.backButton);
		ScreenUtil.expandTouchArea(backButton, 20, 20, 80, 80);
		ImageButton backButton2 = (ImageButton) findViewById(R.id.backButton2);
		backButton.setOnClickListener(this);
		backButton2.setOnClickListener(this);
	}

	@Override
	public void onBackPressed() {
		// Same result code as the back buttons in onClick, so the caller sees one outcome for
		// every way back.
		setResult(1036);
		finish();
	}

	@Override
	public void onClick(View v) {
		int i = v.getId();
		if (i == R.id.backButton || i == R.id.backButton2) {
			setResult(1036);
			finish();

		} else if (i == R.id.actionButton) {
			Properties prop = BaseConfig.getInstance().getConfig();
			// The target folder is the imagenomediapath property under the external storage root.
			String imagePath = Environment.getExternalStorageDirectory()
					.getAbsolutePath() + "/" + prop.getProperty("imagenomediapath");
			File file = new File(imagePath, ShareImageHelper.createImageFileName());
			ShareImageHelper.saveScreenshot(activity, file);
			// Opens the share board only if saveScreenshot produced the file; otherwise the user
			// sees the "分享失败" toast.
			if(file.exists()){
				ShareBoardView.show(this,file.getAbsolutePath(), 0);	
			}else{
				Toast.makeText(activity, "分享失败", Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	protected void beforeInit() {
		
	}

	@Override
	protected void initExtras() {
	}

	@Override
	protected void initViews() {
	}

	@Override
	protected void initListeners() {
		
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void releaseResources() {
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
