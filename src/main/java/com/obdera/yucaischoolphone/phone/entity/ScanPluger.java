/*
 * Home entry that opens ScanCodeActivity through the application context without recording an
 * analytics event. The name, path and icon come from the constructor, and both other hooks are
 * empty.
 */
package com.obdera.yucaischoolphone.phone.entity;

import android.content.Context;
import android.content.Intent;

import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.phone.ui.ModelApplication;
import com.obdera.yucaischoolphone.phone.ui.ScanCodeActivity;

/**
 * 扫描插件
 */
public class ScanPluger extends Pluger {

    public ScanPluger(String json, String file) {
        this.name = json;
        this.path = file;
        imageResource = R.drawable.home_huodong;
    }

    @Override
    public void start(Context context) {

        Intent intent = new Intent(ModelApplication.context, ScanCodeActivity.class);
        // setFlags replaces any existing flags rather than adding to them, but on a freshly built
        // intent the result is the same as addFlags.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ModelApplication.context.startActivity(intent);
    }

    @Override
    public void Install() {
    }

    @Override
    public void CheckHasNew() {
    }

}
