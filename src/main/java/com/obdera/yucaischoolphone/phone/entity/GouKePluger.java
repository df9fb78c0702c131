package com.obdera.yucaischoolphone.phone.entity;

import android.content.Context;
import android.content.Intent;

import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.pay.view.SelfCourseActivity;
import com.obdera.yucaischoolphone.phone.ui.ModelApplication;

/**
 * 自助购课插件
 */
public class GouKePluger extends Pluger {

    public GouKePluger(String json, String file) {
        this.name = json;
        this.path = file;
        imageResource = R.drawable.home_gk;
    }

    @Override
    public void start(Context context) {
        Intent intent = new Intent(ModelApplication.context, SelfCourseActivity.class);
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
