/*
 * Base activity that inflates the paper-creation layout, sets the title bar's title and
 * right-button text in initData, then calls initPageData for subclass loading. A right-button
 * click starts CreatePaperActivity; every other click reaches only the superclass handler.
 */
package com.obdera.yucaischoolphone.check.base;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.obdera.baseui.activity.BaseActivity;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.exam.ui.CreatePaperActivity;

/**
 * Base screen with the exam title bar; subclasses load their own data through initPageData.
 */
public class BaseBActivity extends BaseActivity{
    private TextView titleText;
    private TextView rightText;
    private TextView leftText;

    @Override
    protected void beforeInit() {
        setContentView(R.layout.act_exam_createpaper);
    }

    @Override
    protected void initViews() {


    }

    /**
     * Looks up the title bar views. initListeners uses rightText and leftText, so it must run
     * after this or those calls hit null.
     */
    @Override
    protected void initData() {
        titleText = findViewById(R.id.titlebarTextView);
        rightText = findViewById(R.id.rightButton);
        leftText = findViewById(R.id.leftButton);

        titleText.setText("我发布的考试");
        rightText.setVisibility(View.VISIBLE);
        // Resource id 0 removes any background, so only the text shows.
        rightText.setBackgroundResource(0);
        rightText.setText("自助组卷");

        initPageData();
    }

    @Override
    protected void initListeners() {
        rightText.setOnClickListener(this);
        leftText.setOnClickListener(this);
    }

    @Override
    protected void initExtras() {

    }

    @Override
    protected void releaseResources() {

    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.rightButton){
            openCreatePaper();
        }
    }


    public void openCreatePaper(){
       Intent intent = new Intent(this,CreatePaperActivity.class);
       startActivity(intent);
    }

    /**
     * Empty hook called last in initData, once the title bar is set up; subclasses override it to
     * load their data.
     */
    public void initPageData(){
    }

}
