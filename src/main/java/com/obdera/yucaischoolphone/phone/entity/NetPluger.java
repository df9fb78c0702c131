package com.obdera.yucaischoolphone.phone.entity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

/**
 * 网络插件：图标取自本地文件，点击用浏览器打开插件地址 path
 */
public class NetPluger extends Pluger {

    private String iconFile;

    public NetPluger(String json, String file, String iconFile) {
        this.name = json;
        this.path = file;
        this.iconFile = iconFile;
    }

    public Bitmap getIcon() {
        return BitmapFactory.decodeFile(iconFile);
    }

    @Override
    public void start(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(path));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void Install() {
    }

    @Override
    public void CheckHasNew() {
    }
}
