/*
 * Hosts the live course list as a fragment inside a layout that has no base-class title bar.
 * initListeners creates a new WebCastListFragment and places it in R.id.linear_fragment with one
 * committed transaction, while the other lifecycle hooks are empty.
 */
package com.obdera.yucaischoolphone.webcast.ui;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;

import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.phone.ui.BaseUIFragmentActivity;

/**
 * 直播课件列表页面
 */

public class WebCastListActivity extends BaseUIFragmentActivity {

    private WebCastListFragment listFragment;

    @Override
    protected void afterInit() {

    }

    @Override
    protected boolean hasTitleBar() {
        return false;
    }

    @Override
    protected View createContentView() {
        return LayoutInflater.from(this).inflate(R.layout.activity_download_video_layout_new, null);
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initListeners() {
        // Each call builds a new fragment and replaces whatever the container already held, so the
        // list is never stacked twice.
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        listFragment = new WebCastListFragment();
        transaction.replace(R.id.linear_fragment, listFragment);
        transaction.commit();
    }
}
