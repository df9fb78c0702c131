/*
 * Shows one image, loaded with Picasso from the "imgurl" extra, under a title bar. The back button
 * closes the screen, and the select button closes it with RESULT_OK for the caller.
 */
package com.obdera.yucaischoolphone.prepare.ui;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdera.baseui.activity.BaseActivity;
import com.obdera.yucaischoolphone.R;
import com.squareup.picasso.Picasso;

public class ResouceImgAct extends BaseActivity {
    private String imageUrl;
    private ImageView imageView;
    private String resourceId;
    private TextView titleView;
    private TextView leftView;
    private TextView downloadView;
    private TextView titleTextView;
    private TextView selectView;
    @Override
    protected void beforeInit() {
        setContentView(R.layout.resource_info_img);
    }

    @Override
    protected void initViews() {
        imageUrl = getIntent().getStringExtra("imgurl");
        resourceId=getIntent().getStringExtra("resourceID");
    }

    @Override
    protected void initData() {
        titleView = (TextView) findViewById(R.id.bar_title);
        leftView= (TextView) findViewById(R.id.bar_left);
        downloadView= (TextView) findViewById(R.id.bar_download);
        selectView = (TextView) findViewById(R.id.bar_select);
        titleTextView= (TextView) findViewById(R.id.tv_title);
        imageView = (ImageView) findViewById(R.id.resource_img);
    }

    @Override
    protected void initListeners() {
        // The activity itself listens to the three bar buttons; their taps arrive in onClick
        // below.
        leftView.setOnClickListener(this);
        downloadView.setOnClickListener(this);
        selectView.setOnClickListener(this);
        // An empty or missing URL shows the default picture directly. Otherwise Picasso fits and
        // center-crops the image into the view, showing that same picture while loading and on
        // failure.
        if (!TextUtils.isEmpty(imageUrl)) {
            // 加载图片，加载中和失败时显示默认图
            Picasso.with(this).load(imageUrl).fit().centerCrop().placeholder(R.drawable.peronal_topbg).error(R.drawable.peronal_topbg).into
                    (imageView);
        } else {
            imageView.setImageResource(R.drawable.peronal_topbg);
        }

    }

    @Override
    protected void initExtras() {

    }

    @Override
    protected void releaseResources() {

    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // Only back and select are handled; a download tap matches no case here.
        switch (view.getId()) {
            case R.id.bar_left:
                finish();
                break;
            case R.id.bar_select:
                // No data intent is attached, so the caller receives only the result code.
                setResult(Activity.RESULT_OK);
                finish();
                break;
        }
    }
}
