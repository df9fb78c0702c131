/*
 * Home entry whose start first asks ReminderSync to fetch the syllabus. It then opens
 * SignRecordActivity for teachers or SignInActivity for everyone else, logging a different
 * analytics event in each branch.
 */
package com.obdera.yucaischoolphone.phone.entity;

import android.content.Context;
import android.content.Intent;

import com.obdera.baseui.activity.BaseApplication;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.phone.sence.reminder.ReminderSync;
import com.obdera.yucaischoolphone.sign.SignInActivity;
import com.obdera.yucaischoolphone.sign.SignRecordActivity;
import com.analytics.event.EventTracker;

/**
 * 签到插件
 */
public class SignInPluger extends Pluger {
    public SignInPluger(String json, String file) {
        this.name = json;
        this.path = file;
        setImageResource(R.drawable.home_xsqd);
    }

    @Override
    public void start(Context context) {
        // The syllabus fetch starts before the role check, so it runs for both roles. Whether it
        // finishes before the next screen opens depends on ReminderSync.
        new ReminderSync(context).fetchSyllabus(
                "start");
        // The role is read from PageExtra's persisted teacher flag on each start, so a changed
        // role takes effect on the next tap.
        if (PageExtra.isTeacher()) {
            EventTracker.onEvent(context, "t100");
            Intent intent = new Intent(BaseApplication.context, SignRecordActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            BaseApplication.context.startActivity(intent);
        } else {
            EventTracker.onEvent(context, "a100");
            Intent intent = new Intent(BaseApplication.context, SignInActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            BaseApplication.context.startActivity(intent);
        }
    }

    @Override
    public void Install() {

    }

    @Override
    public void CheckHasNew() {

    }

}
