/*
 * Homework screen on FaqAskBaseActivity using a FaqAskSimpleView. initViews hides the photo and
 * voice buttons unless "isImage" or "isVoice" is exactly "1"; onSubmit sets the shared token,
 * stores the saved audio length and submits the text with an empty title and no params.
 */
package com.obdera.yucaischoolphone.faq.ui;

import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.faq.widget.FaqAskSimpleView;
import com.obdera.yucaischoolphone.phone.ui.ModelApplication;
import com.obdera.yucaischoolphone.phone.view.BaseInjectView;

/**
 * 育人任务交作业：文字，"isImage" 为 "1" 时可加图片，"isVoice" 为 "1" 时可录音。
 * 提交到当前任务（ModelApplication.siteCode / accountDomain）。
 */
public class FaqAskPortrait2Activity extends FaqAskBaseActivity {

    @Override
    protected BaseInjectView createAskView() {
        return new FaqAskSimpleView(this);
    }

    @Override
    protected void initViews() {
        super.initViews();
        titleText.setText("交作业");
        // A missing extra is not "1", so the button is hidden by default.
        if (!"1".equals(getIntent().getStringExtra("isImage"))) {
            askView.hide(askView.getRootView().findViewById(R.id.faq_ask_photo_button));
        }
        if (!"1".equals(getIntent().getStringExtra("isVoice"))) {
            askView.hide(askView.getRootView().findViewById(R.id.faq_ask_voice_button));
        }
    }

    @Override
    protected void onSubmit() {
        // 交作业走育人提交接口
        ModelApplication.token = "yuren";
        question.setTime_yuyin(((FaqAskSimpleView) askView).getSavedAudioTime());
        // With null params, only question carries the homework content to the upload task.
        submit("", ((FaqAskSimpleView) askView).getContent(), null, "1");
    }
}
