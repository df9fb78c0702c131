/*
 * Full-screen image viewer that pages through a list of image paths, with one PhotoView per page.
 * beforeInit reads the paths from the intent and clamps the start index before initViews builds
 * the pager, so the adapter and the first label already see the final list. Glide loads each page
 * as the pager creates it. A tap on an image finishes the activity, and each page change updates
 * the "n/total" label.
 */
package com.obdera.yucaischoolphone.faq.ui;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.obdera.baseui.activity.BaseActivity;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.bill.view.photoview.PhotoView;
import com.obdera.yucaischoolphone.bill.view.photoview.PhotoViewTapListener;

import java.util.ArrayList;

/**
 * 图片查看：左右滑动翻页，双指缩放，单击关闭。
 * 图片来自 "pathList"（本地路径或网址）从 "position" 开始，或单张的 "path" / "image"。
 */
public class TouchNewActivity extends BaseActivity {

    private ArrayList<String> paths;
    private int position;
    private ViewPager pager;
    private TextView indexText;

    @Override
    protected void beforeInit() {
        setContentView(R.layout.faq_touch_new);
        // If "pathList" is absent, one image is taken from "path" and then from "image". When both
        // are empty the list stays empty and the pager shows no pages.
        paths = getIntent().getStringArrayListExtra("pathList");
        if (paths == null) {
            paths = new ArrayList<>();
            String single = getIntent().getStringExtra("path");
            if (TextUtils.isEmpty(single)) {
                single = getIntent().getStringExtra("image");
            }
            if (!TextUtils.isEmpty(single)) {
                paths.add(single);
            }
        }
        // Clamped to 0..size-1: with 5 paths, a position of 9 becomes 4 and -2 becomes 0. With no
        // paths, min gives -1 and max lifts it to 0.
        position = Math.max(0, Math.min(getIntent().getIntExtra("position", 0), paths.size() - 1));
    }

    @Override
    protected void initViews() {
        pager = (ViewPager) findViewById(R.id.touch_pager);
        indexText = (TextView) findViewById(R.id.touch_index);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return paths.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int index) {
                PhotoView photoView = new PhotoView(TouchNewActivity.this);
                photoView.setOnViewTapListener(new PhotoViewTapListener() {
                    @Override
                    public void onViewTap(View view, float x, float y) {
                        finish();
                    }
                });
                container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                Glide.with(TouchNewActivity.this).load(paths.get(index).replace("file://", "")).into(photoView);
                return photoView;
            }

            @Override
            public void destroyItem(ViewGroup container, int index, Object object) {
                container.removeView((View) object);
            }
        });
        // This needs the adapter already set. The page listener is only added later in
        // initListeners, so the label for the start page is set by hand on the next line.
        pager.setCurrentItem(position);
        showIndex(position);
    }

    @Override
    protected void initListeners() {
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int index) {
                showIndex(index);
            }
        });
    }

    private void showIndex(int index) {
        // Labels count from 1: index 2 of 5 paths shows "3/5". An empty list shows nothing rather
        // than "1/0".
        indexText.setText(paths.isEmpty() ? "" : (index + 1) + "/" + paths.size());
    }
}
