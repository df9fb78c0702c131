/*
 * Shows the "content" intent extra as a QR code image on a screen with an empty title. initViews
 * reads the extra and initListeners renders it, so the image depends on initViews running first.
 * The left title-bar button closes the screen.
 */
package com.obdera.yucaischoolphone.prepare.ui;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.phone.ui.BaseUIFragmentActivity;
import com.obdera.yucaischoolphone.phone.util.QrCodeUtil;

public class IBoxScanActivity extends BaseUIFragmentActivity {

    private ImageView imageView;
    private String content;

    @Override
    protected void afterInit() {

    }

    @Override
    protected View createContentView() {
        return LayoutInflater.from(this).inflate(R.layout.activity_scan_ibox, null);
    }

    @Override
    protected void initViews() {
        titleBar.setTitle("");
        content = getIntent().getStringExtra("content");
    }

    @Override
    protected void onRightClick() {
        super.onRightClick();
    }

    @Override
    protected void onLeftClick() {
        super.onLeftClick();
        finish();
    }

    @Override
    protected void initListeners() {
        imageView = (ImageView) findViewById(R.id.image);
        // Encodes content into an 800 by 800 bitmap and shows it in the image view.
        Bitmap bitmap = QrCodeUtil.createQrCode(content, 800, 800);
        imageView.setImageBitmap(bitmap);
    }
}
