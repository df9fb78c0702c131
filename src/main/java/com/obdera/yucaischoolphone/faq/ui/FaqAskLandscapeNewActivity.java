/*
 * Landscape ask screen on FaqAskBaseActivity using a FaqAskLandscapeView. It locks the orientation
 * before the base sets its layout, shows "qNoName" above the text, and in onSubmit chooses the
 * submit parameters from the "type" extra before calling submit with type "1".
 */
package com.obdera.yucaischoolphone.faq.ui;

import android.content.pm.ActivityInfo;

import com.obdera.yucaischoolphone.faq.audio.FaqRequestBuilder;
import com.obdera.yucaischoolphone.faq.audio.SiteConfig;
import com.obdera.yucaischoolphone.faq.widget.FaqAskLandscapeView;
import com.obdera.yucaischoolphone.phone.entity.PageExtra;
import com.obdera.yucaischoolphone.phone.view.BaseInjectView;

import java.util.HashMap;
import java.util.Map;

/**
 * 横屏提问页面（播放器、做题时打开）。
 * "type" 3：针对讲义提问，传 "siteCourseID"、"QNo"、"url"、"from"；2：针对试题提问，传 "question" 与 "maps"。
 * "qNoName" 作为问题标题显示并提交。
 */
public class FaqAskLandscapeNewActivity extends FaqAskBaseActivity {

    @Override
    protected BaseInjectView createAskView() {
        return new FaqAskLandscapeView(this);
    }

    @Override
    protected void beforeInit() {
        // The orientation request comes before super.beforeInit sets the content view.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        super.beforeInit();
    }

    @Override
    protected void initViews() {
        super.initViews();
        titleText.setText("提问");
        ((FaqAskLandscapeView) askView).setTitle(getIntent().getStringExtra("qNoName"));
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onSubmit() {
        String title = getIntent().getStringExtra("qNoName");
        Map<String, String> params;
        // A missing "type" counts as 2 here, while the base reads the same extra with default 0
        // when it starts the upload task.
        if (getIntent().getIntExtra("type", 2) == 3) {
            String siteCourseId = getIntent().getStringExtra("siteCourseID");
            question.setCourseID(siteCourseId);
            // Lecture questions get the given course id and the category code SiteConfig returns
            // for "100", turned into text by the + "".
            question.setCategoryID(SiteConfig.getCodeByType("100") + "");
            params = new FaqRequestBuilder().buildLectureParams(PageExtra.getUid(), PageExtra.getUserName(),
                    siteCourseId, getIntent().getStringExtra("QNo"), getIntent().getStringExtra("url"),
                    getIntent().getStringExtra("from"), "");
        } else {
            // Otherwise the caller-built "maps" are used as given; when the extra is missing,
            // params is null and is passed on as null.
            params = (HashMap<String, String>) getIntent().getSerializableExtra("maps");
        }
        // A missing qNoName becomes "", so submit never receives a null title.
        submit(title == null ? "" : title, ((FaqAskLandscapeView) askView).getContent(), params, "1");
    }
}
