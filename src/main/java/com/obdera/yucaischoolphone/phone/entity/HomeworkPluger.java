package com.obdera.yucaischoolphone.phone.entity;

import android.content.Context;
import android.content.Intent;

import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.homework.ui.HomeworkCourseActivity;
import com.obdera.yucaischoolphone.phone.ui.ModelApplication;

/**
 * 作业插件：课程作业列表
 */
public class HomeworkPluger extends Pluger {

    public HomeworkPluger(String json, String file) {
        this.name = json;
        this.path = file;
        imageResource = R.drawable.home_zy;
    }

    @Override
    public void start(Context context) {
        Intent intent = new Intent(ModelApplication.context, HomeworkCourseActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ModelApplication.context.startActivity(intent);
    }

    @Override
    public void Install() {
    }

    @Override
    public void CheckHasNew() {
    }
}
