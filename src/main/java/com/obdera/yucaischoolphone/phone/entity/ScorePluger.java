/*
 * Home entry that opens ScoreMangerActivity through BaseApplication.context and then records an
 * analytics event. Install and CheckHasNew do nothing.
 */
package com.obdera.yucaischoolphone.phone.entity;

import android.content.Context;
import android.content.Intent;

import com.obdera.baseui.activity.BaseApplication;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.score.ScoreMangerActivity;
import com.analytics.event.EventTracker;

/**
 * 成绩查询
 */
public class ScorePluger extends Pluger {
    public ScorePluger(String json, String file) {
        this.name = json;
        this.path = file;
        setImageResource(R.drawable.phone_sy_cjgl);
    }

    @Override
    public void start(Context context) {

        // Launches through BaseApplication.context rather than the argument, which is why
        // FLAG_ACTIVITY_NEW_TASK is set. The event is logged only after startActivity returns, so
        // a launch that throws records nothing.
        Intent intent = new Intent(BaseApplication.context, ScoreMangerActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        BaseApplication.context.startActivity(intent);
        EventTracker.onEvent(context, "800");
    }

    @Override
    public void Install() {

    }

    @Override
    public void CheckHasNew() {

    }

}
