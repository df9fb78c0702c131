/*
 * Base screen with a different hook order: the title, overlay and extra views are created in
 * onCreate before initPreView, so a setContentView call inside initPreView can place them. The
 * abstract hooks run in a fixed order: initData, initListener, initExtra, initBefore, initOthers.
 * It logs its lifecycle, reports page resume and pause to EventTracker, and adds the seconds shown
 * to AppSession. It does not register with the activity stack or set
 * BaseApplication.currentActivity.
 */
package com.obdera.baseui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.FrameLayout;

import com.analytics.event.EventTracker;
import com.obdera.baseui.R;
import com.obdera.baseui.activity.view.ExtraView;
import com.obdera.baseui.activity.view.OverlayView;
import com.obdera.baseui.activity.view.TitleBar;
import com.obdera.baseui.share.ShareResultDispatcher;
import com.obdera.frame.log.Logger;
import com.obdera.framework.utils.ActivityUtils;
import com.obdera.startup.config.AppSession;

/***
 * UI基于View基类
 * 
 */
public abstract class BaseViewFragmentActivity extends FragmentActivity {

    /**
     * 上下文对象
     */
    protected Context activityContext;
    /**
     * 标题栏布局
     */
    protected TitleBar titleBar;
    /**
     * 覆盖层布局
     */
    protected OverlayView overlayView;
    /**
     * 附加布局
     */
    protected ExtraView extraView;
    /***
     * UI类名，用于统一log输出
     */
    protected String logTag = "BaseViewFragmentActivity";
    /***
     * Activity显示开始时间
     */
    protected long startTime = 0L;
    /**
     * 中间内容容器布局和标题栏容器
     */
    private FrameLayout contentContainer;
    /**
     * Both are null until setContentView runs.
     */
    private FrameLayout titleContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityContext = this;
        ActivityUtils.setRunningActivityName(this);
        // All three are created before initPreView and before any setContentView call, so the
        // frame can use them; a null from a factory means that view is left out.
        this.titleBar = createTitleBar();
        this.overlayView = createOverlayView();
        this.extraView = createExtraView();
        initPreView();
        // Set after initPreView, so logs written inside initPreView still use the default tag.
        logTag = getClass().getName();
        // 初始化数据
        initData();
        // 初始化监听器
        initListener();
        // 初始化附加布局
        initExtra();
        initBefore();
        // 初始化其他
        initOthers();
    }

    @Override
    public void setContentView(int layoutResID) {
        // 初始化
        super.setContentView(R.layout.base_activity_layout);
        this.titleContainer = (FrameLayout) this.findViewById(R.id.base_title);
        this.contentContainer = (FrameLayout) this.findViewById(R.id.base_content);
        if (titleBar != null) {
            this.titleContainer.addView(titleBar.getView());
        }
        View mainView = getLayoutInflater().inflate(layoutResID, null);
        this.contentContainer.addView(mainView);
        if (this.extraView != null) {
            // The extra and overlay views are added to the container first and only then
            // initialised, with the overlay added last so it draws on top.
            contentContainer.addView(extraView.getView());
            extraView.init();
        }
        if (this.overlayView != null) {
            contentContainer.addView(overlayView.getView());
            overlayView.init();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.i(logTag, "重新显示");
        // 记录页面开始时间
        EventTracker.onPageResume(activityContext);
        this.startTime = System.currentTimeMillis();
    }

    @Override
    protected void onPause() {
        super.onPause();
        Logger.i(logTag, "暂停");
        // 将本页面显示时长加入启动总时长
        EventTracker.onPagePause(activityContext);
        long lstTime = AppSession.getInstance().getStartTime();
        // Whole seconds, truncated: 1999 ms shown adds 1 to the AppSession total.
        long shownSeconds = (System.currentTimeMillis() - startTime) / 1000;
        AppSession.getInstance().setStartTime(lstTime + shownSeconds);
        Logger.i(logTag, "界面显示时长：" + String.valueOf(shownSeconds) + "秒");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared before releaseResources, so that hook should use this rather than
        // activityContext.
        activityContext = null;
        releaseResources();
        Logger.i(logTag, "销毁");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ShareResultDispatcher.dispatchResult(requestCode, resultCode, data);
    }

    /***
     * 在initExtra之后调用
     * 
     */
    protected abstract void initBefore();

    /***
     * 初始化标题栏
     * 
     */
    protected abstract TitleBar createTitleBar();

    /**
     * @return OverlayView
     */
    protected abstract OverlayView createOverlayView();

    /**
     * @return ExtraView
     */
    protected abstract ExtraView createExtraView();

    /***
     * 创建标题栏等布局之后调用
     * 
     */
    protected abstract void initPreView();

    /***
     * 初始化数据
     * 
     */
    protected abstract void initData();

    /***
     * 初始化监听器
     * 
     */
    protected abstract void initListener();

    /***
     * 初始化附加布局
     * 
     */
    protected abstract void initExtra();

    /***
     * 初始化其他
     * 
     */
    protected abstract void initOthers();

    /***
     * 释放资源
     * 
     */
    protected abstract void releaseResources();

}
