package com.obdera.yucaischoolphone.phone.entity;

import android.content.Context;
import android.content.Intent;

import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.phone.ui.ModelApplication;
import com.obdera.yucaischoolphone.teacher.activity.TeaDataActivity;
import com.obdera.yucaischoolphone.ts.fragment.MarkActivity;

/**
 * 考核插件：老师看学生数据，学生看自己的成绩
 */
public class AssessPluger extends Pluger {

    public AssessPluger(String json, String file) {
        this.name = json;
        this.path = file;
        imageResource = R.drawable.home_kh;
    }

    @Override
    public void start(Context context) {
        Intent intent = new Intent(ModelApplication.context,
                PageExtra.isTeacher() ? TeaDataActivity.class : MarkActivity.class);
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
