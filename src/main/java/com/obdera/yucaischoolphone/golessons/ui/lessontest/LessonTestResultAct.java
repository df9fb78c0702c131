/*
 * Shows the quiz result as a web page from the shared web activity. getUrl builds the page address
 * from the "actionId" extra and the current lesson prepare id. The green title bar's right text
 * "参与情况" opens the list of students who took part, for the same action.
 */
package com.obdera.yucaischoolphone.golessons.ui.lessontest;

import android.view.View;
import android.webkit.WebView;

import com.obdera.yucaischoolphone.base.activity.BaseWebActivity;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.golessons.request.LessonRequestBuilder;
import com.obdera.yucaischoolphone.golessons.ui.LessonActionPartakeStudentAct;
import com.obdera.yucaischoolphone.phone.entity.PageExtra;

/**
 * 随堂测结果页面
 */
public class LessonTestResultAct extends BaseWebActivity {
    private String actionId;

    @Override
    protected void initData() {
        super.initData();
        // actionId is used by both getUrl and the click handler, so it is read from the Intent
        // here.
        actionId=getIntent().getStringExtra("actionId");
    }

    @Override
    public void onWebViewClientSet() {

    }

    @Override
    public String getUrl() {
        LessonRequestBuilder builder=new LessonRequestBuilder();
        return builder.getLessonTestResultUrl(actionId, PageExtra.getCurrentLessonPrepareID(),null);
    }

    @Override
    public void handleUrl(WebView view, String url) {

    }

    @Override
    protected void releaseResources() {

    }

    @Override
    protected void initExtras() {
        super.initExtras();
        titleText.setText("随堂测");
        titleLayout.setBackgroundResource(R.color.main_green);
        rightText.setTextColor(getResources().getColor(R.color.white));
        rightText.setText("参与情况");
        rightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same action id and the "4" action type are passed on, together with the
                // extra arguments 3 and an empty string.
                LessonActionPartakeStudentAct.startPartake(LessonTestResultAct.this, actionId, "4",3,"");
            }
        });
    }
}
