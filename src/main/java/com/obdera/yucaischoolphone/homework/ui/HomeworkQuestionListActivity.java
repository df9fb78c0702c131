/*
 * Shows the homework answer overview screen. It inflates the overview layout, reads the "cmd" and
 * "partName" intent extras and passes them, with itself, to a QuestionListBuilder. It then sets up
 * a title bar whose only working control is the back button. While alive, the activity sits in the
 * shared TimeFormatter.activityStack list: it is added in beforeInit and removed in onDestroy, so
 * code that walks that stack can reach it.
 */
package com.obdera.yucaischoolphone.homework.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.obdera.baseui.activity.BaseActivity;
import com.obdera.frame.util.ScreenUtil;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.homework.questionlist.QuestionListBuilder;
import com.obdera.yucaischoolphone.homework.util.TimeFormatter;
import com.obdera.yucaischoolphone.phone.ui.widget.LoadingLayout;

/**
 * 在线作业-做题概况
 */
public class HomeworkQuestionListActivity extends BaseActivity {

    private Button backButton, actionButton;
    private TextView titleView;
    private LoadingLayout loadingLayout;
    private String partName = "";
    private int command;

    @Override
    protected void beforeInit() {
        setContentView(R.layout.homework_questionlist_layout);
        TimeFormatter.activityStack.add(this);
    }

    @Override
    protected void initViews() {
        Bundle arg = getIntent().getExtras();
        // A missing "cmd" extra gives -1. A missing "partName" leaves the field null rather than
        // the empty default, since getString returns null for absent keys.
        command = arg.getInt("cmd", -1);
        partName = arg.getString("partName");
        new QuestionListBuilder(this, command, partName);
    }

    @Override
    protected void initData() {
        // These lookups need the layout set in beforeInit to already be the content view.
        titleView = (TextView) findViewById(R.id.titlebarTextView);
        loadingLayout = (LoadingLayout) findViewById(R.id.loading);
        backButton = (Button) findViewById(R.id.backButton);
        actionButton = (Button) findViewById(R.id.actionButton);

        titleView.setText("做题概况");
        loadingLayout.setVisibility(View.GONE);
        ScreenUtil.expandTouchArea(backButton, 80, 80, 80, 80);
        actionButton.setVisibility(View.GONE);
    }

    @Override
    protected void initListeners() {
        backButton.setOnClickListener(this);
        actionButton.setOnClickListener(this);
    }

    @Override
    protected void initExtras() {

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // Only the back button has a case, so taps on the hidden action button do nothing.
        switch (v.getId()) {
        case R.id.backButton:
            finish();
            break;
        }
    }

    @Override
    protected void onDestroy() {
        TimeFormatter.activityStack.remove(this);
        super.onDestroy();
    }

    @Override
    protected void releaseResources() {

    }

}
