/*
 * Fragment activity base that is its own click listener with an empty onClick, for subclasses to
 * override.
 */
package com.obdera.yucaischoolphone.base.activity;

import android.view.View;

import com.obdera.baseui.activity.BaseFragmentActivity;

/**
 * @Description: FragmentActivity 基类
 */
public abstract class ZSGXBaseFragmentActivity extends BaseFragmentActivity implements
        View.OnClickListener {

    @Override
    public void onClick(View v) {
    }
}
