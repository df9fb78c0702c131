/*
 * Splash screen that shows an ad when one loads, runs a countdown, and then hands over to
 * checkPrivacyPolicy. onStart either asks AppUpdater for the ad, with network, or starts the
 * countdown at once, without it. Messages reaching the handler choose the branch, and each branch
 * except case 7 starts the countdown and calls checkUpgrade. When the countdown ends, timeoutTask
 * closes the ad and calls checkPrivacyPolicy. The generic init hooks of BaseFragmentActivity are
 * redirected to the splash-specific abstract methods.
 */
package com.obdera.baseui.activity;

import android.support.v4.app.FragmentActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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
import com.obdera.frame.extra.BaseConfig;
import com.obdera.startup.config.AppSession;
import com.obdera.startup.upload.LogUploader;

import java.util.Properties;

/**
 * UI基类
 */
public abstract class BaseActivity extends FragmentActivity implements View.OnClickListener {

    /**
     * UI类名，用于统一log输出
     */
    protected String tag = "BaseActivity";

    /**
     * Activity对象
     */
    protected BaseActivity activity;

    /**
     * 上下文对象，与activity相同
     */
    protected Context context;

    /**
     * Activity显示开始时间
     */
    protected long startTime = 0L;

    /**
     * 标题栏容器和中间内容容器布局
     */
    private FrameLayout titleContainer;
    /**
     * Both containers are found in setContentView and stay null until it runs, so addContentViews
     * can only work when called from there.
     */
    private FrameLayout contentContainer;

    /**
     * 标题栏布局
     */
    protected TitleBar titleBar;

    protected OverlayView overlayView;
    protected ExtraView extraView;

    /**
     * Filled from the BaseConfig singleton before beforeInit, so every hook can already read it.
     */
    protected Properties config;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // tag and activity are set and the activity is pushed to the manager before any init
        // hook runs, so every hook can log and use both.
        super.onCreate(savedInstanceState);
        // Set per concrete class, so each subclass logs under its own full class name.
        tag = getClass().getName();
        activity = this;
        context = this;
        ActivityUtils.setRunningActivityName(this);
        ((BaseApplication) getApplication()).getActivityManager().pushActivity(this);
        config = BaseConfig.getInstance().getConfig();
        // beforeInit must call setContentView before later hooks touch titleBar, extraView or
        // overlayView; until then they are null.
        beforeInit();
        initViews();
        initData();
        initListeners();
        initExtras();
        Logger.i(tag, "创建");
    }

    @Override
    public void setContentView(int layoutResID) {
        // Whatever layout id is passed, the shared base layout becomes the window content, and the
        // given layout goes into its content slot; each call rebuilds the frame and asks the
        // create methods again.
        super.setContentView(R.layout.activity_base);
        this.titleContainer = (FrameLayout) this.findViewById(R.id.base_title);
        this.contentContainer = (FrameLayout) this.findViewById(R.id.base_content);
        addContentViews(layoutResID);
    }

    protected void addContentViews(int layoutResID) {
        titleBar = createTitleBar();
        extraView = createExtraView();
        overlayView = createOverlayView();
        if (titleBar != null) {
            titleContainer.addView(this.titleBar.getView());
        }
        // With a null root, the inflated layout's own layout_ attributes are not applied; addView
        // gives it the FrameLayout's default params instead.
        View contentView = getLayoutInflater().inflate(layoutResID, null);
        contentContainer.addView(contentView);
        if (extraView != null) {
            extraView.init();
            contentContainer.addView(extraView.getView());
        }
        // Later children of a FrameLayout draw on top, so the order content, extra, overlay leaves
        // the overlay uppermost.
        if (overlayView != null) {
            overlayView.init();
            contentContainer.addView(overlayView.getView());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        BaseApplication.currentActivity = this;
        Logger.i(tag, "重新显示");
        EventTracker.onPageResume(activity);
        // 记录页面开始时间
        this.startTime = System.currentTimeMillis();
    }

    @Override
    protected void onPause() {
        super.onPause();
        Logger.i(tag, "暂停");
        EventTracker.onPagePause(activity);
        // 将本页面显示时长加入启动总时长
        long lstTime = AppSession.getInstance().getStartTime();
        // Whole seconds, truncated: a screen shown for 2500 ms adds 2, and one shown under a
        // second adds 0.
        long shownSeconds = (System.currentTimeMillis() - startTime) / 1000;
        AppSession.getInstance().setStartTime(lstTime + shownSeconds);
        Logger.i(tag, "界面显示时长：" + String.valueOf(shownSeconds) + "秒");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared only while it still points here, so a newer activity that has already resumed
        // keeps its reference.
        if (BaseApplication.currentActivity == this) {
            BaseApplication.currentActivity = null;
        }
        // activity is already null when releaseResources runs, so that hook must use this instead.
        activity = null;
        releaseResources();
        ((BaseApplication) getApplication()).getActivityManager().popActivity(this);
        Logger.i(tag, "销毁");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result, whatever its request code, also goes to the share dispatcher, so
        // subclasses that override this must call super to keep share callbacks.
        ShareResultDispatcher.dispatchResult(requestCode, resultCode, data);
    }

    /**
     * Empty, so the activity can be passed to setOnClickListener; subclasses override it to handle
     * clicks.
     */
    @Override
    public void onClick(View v) {
    }

    /**
     * 打开调试日志上传
     */
    public static void enableLogUpload() {
        // A static flag, so it applies to the whole process until disableLogUpload resets it.
        LogUploader.enabled = true;
    }

    public static void disableLogUpload() {
        LogUploader.enabled = false;
    }

    /**
     * 读取参数
     */
    protected abstract void beforeInit();

    /**
     * 初始化视图
     */
    protected void initViews() {
    }

    /**
     * 初始化TitleBar
     * @return TitleBar
     */
    public TitleBar createTitleBar() {
        // The default null means addContentViews adds no title bar; override it to supply one.
        return null;
    }

    /**
     * 初始化ExtraView
     */
    public ExtraView createExtraView() {
        return null;
    }

    /***
     * 返回Overlay View
     * @return OverlayView
     */
    public OverlayView createOverlayView() {
        return null;
    }

    /***
     * 初始化数据
     * 
     */
    protected void initData() {
    }

    /***
     * 初始化监听器
     * 
     */
    protected void initListeners() {
    }

    /***
     * 初始化附加内容
     * 
     */
    protected void initExtras() {
    }

    /***
     * 释放资源
     * 
     */
    protected void releaseResources() {
    }

}
