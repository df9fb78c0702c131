package com.obdera.yucaischoolphone.phone.entity;

import android.content.Context;
import android.content.Intent;

import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.phone.ui.ModelApplication;
import com.obdera.yucaischoolphone.ts.activity.MessageActivity;

/**
 * 消息插件
 */
public class NoticePluger extends Pluger {

    public NoticePluger(String json, String file) {
        this.name = json;
        this.path = file;
        imageResource = R.drawable.home_xx;
    }

    @Override
    public void start(Context context) {
        Intent intent = new Intent(ModelApplication.context, MessageActivity.class);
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
