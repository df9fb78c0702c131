package com.obdera.yucaischoolphone.syllabus.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.syllabus.calendar.BitmapUtils;
import com.obdera.yucaischoolphone.syllabus.calendar.UiUrlUtils;
import com.obdera.yucaischoolphone.syllabus.widget.ImagePhotoViewAttacher;

/**
 * 图片缩放控件
 */
public class TouchActivity extends Activity {
    private ImageView imageView;
    private TextView backButton;
    private ImageLoader imageLoader;
    private DisplayImageOptions displayOptions;
    /**
     * Set only for a locally decoded image; remote bitmaps are never stored here, so onDestroy
     * recycles only the local one.
     */
    private Bitmap bitmap;
    private ImageLoadListener loadingListener;
    private ImagePhotoViewAttacher currentAttacher;

    public class ImageLoadListener extends SimpleImageLoadingListener {

        @Override
        public void onLoadingComplete(String s, View view, Bitmap bitmap) {
            // A null bitmap leaves the stub image in place and no zoom attacher is created.
            if (bitmap != null) {
                ImageView loadedView = (ImageView) view;
                loadedView.setImageBitmap(bitmap);
                currentAttacher = new ImagePhotoViewAttacher(loadedView);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.img_scale);
        imageView = (ImageView) findViewById(R.id.imag);
        backButton = (TextView) findViewById(R.id.leftButton);
        UiUrlUtils.expandTouchArea(backButton, 80, 80, 80, 80);
        backButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                TouchActivity.this.finish();
            }
        });
        initImageLoader();
        loadImage();
    }

    /**
     * 初始化loader
     */
    private void initImageLoader() {
        imageLoader = ImageLoader.getInstance();

        // Caches in memory and on disk, and clears the view before each load so a previous image
        // does not linger behind the stub.
        displayOptions = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.img_loading).cacheInMemory().cacheOnDisc()
                .resetViewBeforeLoading()

                .build();
        loadingListener = new ImageLoadListener();
    }

    /**
     * 加载图片
     */
    private void loadImage() {
        String path = getIntent().getStringExtra("path");
        // A missing path leaves the view empty.
        if (path != null) {
            // 判断是否是本地
            if (path.contains("http://") || path.contains("https://")) {
                try {
                    imageLoader.displayImage(path, imageView, displayOptions,
                            loadingListener);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                bitmap = BitmapUtils.decodeSampledBitmap(path);
                imageView.setImageBitmap(bitmap);
                currentAttacher = new ImagePhotoViewAttacher(imageView);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (currentAttacher != null) {
            currentAttacher.cleanup();
        }
        if (bitmap != null) {
            // 释放掉当前的bitmap
            bitmap.recycle();
        }
    }

}
