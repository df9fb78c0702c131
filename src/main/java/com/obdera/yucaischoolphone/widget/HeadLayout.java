/*
 * Implements a RelativeLayout title bar that finds its title and teacher text views once inflation
 * ends. It routes clicks on up to six child views to one HeadLayoutListener through a single
 * shared handler that dispatches on the view id.
 */
package com.obdera.yucaischoolphone.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdera.yucaischoolphone.R;

/**
 * 通用标题栏：布局中 id 为 head_back、head_left、head_title、head_right、head_search、head_menu 的子控件点击后回调监听
 */
public class HeadLayout extends RelativeLayout {

    public static final int HEAD_LAYOUT_ID = R.id.head_layout;

    public interface HeadLayoutListener {
        void onBackClick();

        void onLeftClick();

        void onRightClick();

        void onTitleClick();

        void onSearchClick();

        void onMenuClick();
    }

    public TextView titleText;
    public TextView teacher;

    public HeadLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // These are looked up here because the children exist only after the layout XML is
        // inflated; either field stays null when its id is absent.
        titleText = (TextView) findViewById(R.id.head_title);
        teacher = (TextView) findViewById(R.id.head_teacher);
    }

    public void setTitle_tv1(String title) {
        // Needs onFinishInflate to have run first, since titleText is assigned there.
        titleText.setText(title);
    }

    public void setHeadLayoutOnClickListener(final HeadLayoutListener listener) {
        int[] ids = {R.id.head_back, R.id.head_left, R.id.head_title, R.id.head_right, R.id.head_search, R.id.head_menu};
        OnClickListener click = new OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                if (id == R.id.head_back) {
                    listener.onBackClick();
                } else if (id == R.id.head_left) {
                    listener.onLeftClick();
                } else if (id == R.id.head_title) {
                    listener.onTitleClick();
                } else if (id == R.id.head_right) {
                    listener.onRightClick();
                } else if (id == R.id.head_search) {
                    listener.onSearchClick();
                } else {
                    listener.onMenuClick();
                }
            }
        };
        // Ids absent from the inflated layout are skipped, and calling this again replaces the
        // handler on each view found.
        for (int id : ids) {
            View view = findViewById(id);
            if (view != null) {
                view.setOnClickListener(click);
            }
        }
    }
}
