package com.obdera.yucaischoolphone.phone.entity;

import android.content.Context;
import android.content.Intent;

import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.phone.ui.ModelApplication;
import com.obdera.yucaischoolphone.teacher.activity.CurriculumHomeActivity;

/**
 * 讲座插件：课程列表
 */
public class CoursePluger extends Pluger {

    public CoursePluger(String json, String file) {
        this.name = json;
        this.path = file;
        imageResource = R.drawable.home_jz;
    }

    @Override
    public void start(Context context) {
        Intent intent = new Intent(ModelApplication.context, CurriculumHomeActivity.class);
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
