package com.obdera.yucaischoolphone.phone.entity;

import android.content.Context;
import android.content.Intent;

import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.phone.ui.ModelApplication;
import com.obdera.yucaischoolphone.record.ui.RecordActivity;

/**
 * 无纸化插件：在线做题测评记录（RecordActivity flag "1"）
 */
public class NoPaperPluger extends Pluger {

    public NoPaperPluger(String json, String file) {
        this.name = json;
        this.path = file;
        imageResource = R.drawable.home_wzh;
    }

    @Override
    public void start(Context context) {
        Intent intent = new Intent(ModelApplication.context, RecordActivity.class);
        intent.putExtra("flag", "1");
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
