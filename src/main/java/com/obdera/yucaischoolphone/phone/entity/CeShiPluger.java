package com.obdera.yucaischoolphone.phone.entity;

import android.content.Context;
import android.content.Intent;

import com.analytics.event.EventTracker;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.education.view.activity.ExtracurricularActivity;
import com.obdera.yucaischoolphone.education.view.activity.StudentExtracurricularActivity;
import com.obdera.yucaischoolphone.phone.ui.ModelApplication;

/**
 * 课外活动插件
 */
public class CeShiPluger extends Pluger {

    public CeShiPluger(String json, String file) {
        this.name = json;
        this.path = file;
        imageResource = R.drawable.home_huodong;
    }

    @Override
    public void start(Context context) {
        Intent intent = new Intent(ModelApplication.appContext, PageExtra.isTeacher()
                ? ExtracurricularActivity.class : StudentExtracurricularActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ModelApplication.appContext.startActivity(intent);
        EventTracker.onEvent(context, "s105");
    }

    @Override
    public void Install() {
    }

    @Override
    public void CheckHasNew() {
    }
}
