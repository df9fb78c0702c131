/*
 * Home entry that opens SyllabusActivity with the caller's context. It passes the user, class,
 * school, token and time values and the teacher flag from PageExtra as intent extras.
 */
package com.obdera.yucaischoolphone.phone.entity;

import android.content.Context;
import android.content.Intent;

import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.syllabus.ui.SyllabusActivity;

/**
 * 首页课程表：课程表插件：课程相关
 */
public class SyllabusPluger extends Pluger {

    private String plugfile = "school-syllabus.apk";

    /**
     * Only the first argument is stored; the second is ignored, so path stays "".
     */
    public SyllabusPluger(String json, String file) {
        this.name = json;
        imageResource = R.drawable.home_kb;
    }

    @Override
    public void start(Context context) {
        startSyllabusAct(context);
    }

    private void startSyllabusAct(Context context) {
        // Unlike the other entries, this builds and starts the intent with the context argument.
        // FLAG_ACTIVITY_NEW_TASK lets that work when the context is not an Activity. The extras
        // are read from PageExtra on each start, so they reflect the latest stored values.
        Intent intent = new Intent(context, SyllabusActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("uid", PageExtra.getUid());
        intent.putExtra("classID", PageExtra.getClassId());
        intent.putExtra("schoolID", PageExtra.getSchoolId());
        intent.putExtra("token", PageExtra.getToken());
        intent.putExtra("longTime", PageExtra.getLongTime());
        intent.putExtra("isTeacher",PageExtra.isTeacher());
        context.startActivity(intent);
    }

    @Override
    public void Install() {

    }

    @Override
    public void CheckHasNew() {
    }

}
