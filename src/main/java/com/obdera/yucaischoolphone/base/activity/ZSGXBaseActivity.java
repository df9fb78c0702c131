/*
 * Base activity for screens with a HeadLayout header. Each setContentView(int) looks up the header
 * by HeadLayout.HEAD_LAYOUT_ID and registers this activity as its listener. Both the header's back
 * button and the back key end in onBackPressed. The teacher flag is refreshed from PageExtra on
 * every resume, and the lifecycle hooks get empty bodies so subclasses override only what they
 * need.
 */
package com.obdera.yucaischoolphone.base.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.obdera.baseui.activity.BaseActivity;
import com.obdera.yucaischoolphone.phone.entity.PageExtra;
import com.obdera.yucaischoolphone.widget.HeadLayout;

/**
 * @Description: Activity 基类
 */

public abstract class ZSGXBaseActivity extends BaseActivity implements
        android.view.View.OnClickListener, HeadLayout.HeadLayoutListener {
    /**
     * 标识当前用户是否是老师
     */
    public boolean teacher;
    public HeadLayout headLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the inherited activity field to this instance.
        activity = this;

    }

    @Override
    public void onResume() {
        super.onResume();
        // Read on each resume rather than once in onCreate, so the flag is current again after
        // returning to the screen.
        teacher = PageExtra.isTeacher();

    }

    @SuppressWarnings("unchecked")
    public <T> T findView(int resId) {
        return (T) findViewById(resId);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        initHeadLayout();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    @Override
    public void onBackClick() {
        onBackPressed();
    }

    @Override
    public void onLeftClick() {

    }

    @Override
    public void onRightClick() {

    }

    @Override
    public void onTitleClick() {

    }

    @Override
    public void onSearchClick() {

    }

    @Override
    public void onMenuClick() {

    }

    @Override
    protected void beforeInit() {

    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void initExtras() {

    }

    @Override
    protected void releaseResources() {

    }

    /**
     * 返回键交给 onBackClick 处理
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is always consumed (true), even if onBackClick does nothing; other keys go
        // to the base class.
        boolean isDown = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.onBackClick();
            isDown = true;
        } else {
            isDown = super.onKeyDown(keyCode, event);
        }
        return isDown;
    }

    public HeadLayout initHeadLayout() {
        // Null when the layout has no header; then no listener is registered and null is returned.
        headLayout = findView(HeadLayout.HEAD_LAYOUT_ID);
        if (headLayout != null) {
            headLayout.setHeadLayoutOnClickListener(this);
        }
        return headLayout;
    }


}
