/*
 * Portrait ask screen on FaqAskBaseActivity using a FaqAskView with an editable title. The "type"
 * extra picks a follow-up (4), which pre-fills the title from "faqTitle" and hides the top area,
 * or a plain question; onSubmit requires a title and then submits with the caller's "maps".
 */
package com.obdera.yucaischoolphone.faq.ui;

import android.text.TextUtils;

import com.obdera.yucaischoolphone.faq.widget.FaqAskView;
import com.obdera.yucaischoolphone.phone.util.ToastUtil;
import com.obdera.yucaischoolphone.phone.view.BaseInjectView;

import java.util.HashMap;

/**
 * 竖屏提问页面。
 * 传入 "question"（课程、类别等），"type"：2 针对试题提问（带 "maps" 提交参数与 "qNoName"），4 追问（带 "faqTitle"）。
 */
public class FaqAskPortraitActivity extends FaqAskBaseActivity {

    /** 当前提问类型，4 为追问 */
    public static int askType;

    @Override
    protected BaseInjectView createAskView() {
        return new FaqAskView(this);
    }

    @Override
    protected void beforeInit() {
        super.beforeInit();
        // askType is static, so it holds the type of the most recently created portrait screen for
        // any code that reads it; a missing extra gives 1.
        askType = getIntent().getIntExtra("type", 1);
    }

    @Override
    protected void initViews() {
        super.initViews();
        FaqAskView view = (FaqAskView) askView;
        if (askType == 4) {
            titleText.setText("追问");
            view.getTitleEdit().setText(getIntent().getStringExtra("faqTitle"));
            view.hideTopLayout();
        } else {
            titleText.setText("提问");
            String qNoName = getIntent().getStringExtra("qNoName");
            // A plain question with no qNoName hides the top area; otherwise the top area shows
            // qNoName.
            if (TextUtils.isEmpty(qNoName)) {
                view.hideTopLayout();
            } else {
                view.setTitle(qNoName);
            }
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onSubmit() {
        FaqAskView view = (FaqAskView) askView;
        String title = view.getTitleText();
        // An empty title stops submission with a toast; whether the content is empty is checked
        // later in submit.
        if (TextUtils.isEmpty(title)) {
            ToastUtil.show(this, "请输入提问标题");
            return;
        }
        // When "maps" is missing, params is null and only question carries title and content.
        submit(title, view.getContent(), (HashMap<String, String>) getIntent().getSerializableExtra("maps"), "1");
    }
}
