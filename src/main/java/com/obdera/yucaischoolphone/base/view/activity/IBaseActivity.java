/*
 * Base activity that sets the layout from getLayoutId, binds ButterKnife views and registers for
 * sticky EventBus events. It then runs five empty hooks in a fixed order: params, presenter,
 * views, listeners, data. A static field tracks the foreground activity: it is set in onCreate and
 * onResume, cleared in onPause, and read by getCurrentActivity and launch. Resume and pause are
 * also reported to EventTracker, and onDestroy unregisters from EventBus.
 */
package com.obdera.yucaischoolphone.base.view.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import butterknife.ButterKnife;

import com.analytics.event.EventTracker;
import com.obdera.baseui.activity.BaseApplication;

import org.simple.eventbus.EventBus;

public abstract class IBaseActivity extends FragmentActivity {

    /**
     * Static, so it is shared by every instance and becomes null as soon as any IBaseActivity
     * pauses.
     */
    private static IBaseActivity currentActivity = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 使用butterknife绑定 setContentView();
        setContentView(getLayoutId());
        // Must follow setContentView so the annotated views already exist when ButterKnife looks
        // them up.
        ButterKnife.bind(this);

        EventBus.getDefault().registerSticky(this);

        currentActivity = this;

        // Activity相关基本参数的建立(比如intent中的extras，params)
        initParams();

        // presenter的初始化
        initPresenter();

        // View 控件的初始化
        initViews();

        // View 监听器的初始化(比如ClickListener， view.addListener)
        initListeners();

        // Data 初始化(比如view.setData)
        initData();
    }

    protected void initParams() {
    }

    protected void initPresenter() {
    }

    protected void initViews() {
    }

    protected void initListeners() {
    }

    protected void initData() {
    }

    @Override
    protected void onResume() {
        super.onResume();

        currentActivity = this;
        EventTracker.onResume(BaseApplication.context);
    }

    @Override
    protected void onPause() {
        super.onPause();

        currentActivity = null;
        EventTracker.onPause(BaseApplication.context);
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    protected abstract int getLayoutId();

    public static IBaseActivity getCurrentActivity() {
        return currentActivity;
    }

    public static void launch(Class<?> cls) {
        // Starts the new activity from the foreground one; once onPause has cleared
        // currentActivity, this call throws NullPointerException.
        currentActivity.startActivity(new Intent(currentActivity, cls));
    }

    @Override public void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }

    @Override public boolean isFinishing() {
        return super.isFinishing();
    }

    @SuppressLint("NewApi") @Override public boolean isDestroyed() {
        return super.isDestroyed();
    }
}
