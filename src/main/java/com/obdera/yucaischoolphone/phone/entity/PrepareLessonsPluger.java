/*
 * Home entry whose constructor stores the given name and path and sets its icon. start records an
 * analytics event and then launches PrepareCourseActivity.
 */
package com.obdera.yucaischoolphone.phone.entity;

import android.content.Context;
import android.content.Intent;

import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.phone.ui.ModelApplication;
import com.obdera.yucaischoolphone.prepare.ui.PrepareCourseActivity;
import com.analytics.event.EventTracker;

/**
 * 备课插件
 */
public class PrepareLessonsPluger extends Pluger {
    public PrepareLessonsPluger(String json, String file) {
        this.name = json;
        this.path = file;
        imageResource = R.drawable.home_bk;
    }

    @Override
    public void start(Context context) {

        EventTracker.onEvent(context, "t101");
        // Launches through ModelApplication.context rather than the argument, which is used only
        // for the event. FLAG_ACTIVITY_NEW_TASK lets startActivity run from a context that is not
        // an Activity.
        Intent intent = new Intent(ModelApplication.context, PrepareCourseActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ModelApplication.context.startActivity(intent);
    }

    /**
     * Install and CheckHasNew are empty, so this entry never reports new content.
     */
    @Override
    public void Install() {

    }

    @Override
    public void CheckHasNew() {
    }

}
