package com.obdera.yucaischoolphone.phone.entity;

import android.content.Context;
import android.content.Intent;

import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.faq.ui.FaqTopicActivity;
import com.obdera.yucaischoolphone.second.faq.faqboard.FaqBoardNewAct;

/**
 * 答疑插件。type 1：答疑板；type 2：试题的相关答疑，intent 带 siteCourseID、QNo、QNoName、QNoPaperName。
 */
public class FaqPluger extends Pluger {

    private static FaqPluger instance;

    private int type = 1;
    private Intent intent;

    public FaqPluger(String json, String file) {
        this.name = json;
        this.path = file;
        imageResource = R.drawable.home_dyb;
    }

    public static FaqPluger getInstance(String json, String file) {
        if (instance == null) {
            instance = new FaqPluger(json, file);
        }
        return instance;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setIntent(Intent intent) {
        this.intent = intent;
    }

    @Override
    public void start(Context context) {
        Intent target = intent == null ? new Intent() : new Intent(intent);
        target.setClass(context, type == 2 ? FaqTopicActivity.class : FaqBoardNewAct.class);
        target.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(target);
    }

    @Override
    public void Install() {
    }

    @Override
    public void CheckHasNew() {
    }
}
