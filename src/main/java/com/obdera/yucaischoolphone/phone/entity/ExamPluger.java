package com.obdera.yucaischoolphone.phone.entity;

import android.content.Context;
import android.content.Intent;

import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.phone.ui.ModelApplication;
import com.obdera.yucaischoolphone.record.ui.RecordActivity;

/**
 * 考试插件：考试记录（RecordActivity flag "2"）
 */
public class ExamPluger extends Pluger {

    public ExamPluger(String json, String file) {
        this.name = json;
        this.path = file;
        imageResource = R.drawable.home_ks;
    }

    @Override
    public void start(Context context) {
        Intent intent = new Intent(ModelApplication.context, RecordActivity.class);
        intent.putExtra("flag", "2");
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
