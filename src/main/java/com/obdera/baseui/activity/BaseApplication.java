/*
 * Application base that publishes the application context through static fields, and loads the
 * settings file first in onCreate. It also holds a shared key-value cache and a lazily built
 * analysis timer. The base activities use getActivityManager to push themselves onto the activity
 * stack when created and pop themselves when destroyed.
 */
package com.obdera.baseui.activity;

import android.app.Activity;
import android.content.Context;

import com.obdera.frame.analysis.AnalysisTimer;
import com.obdera.frame.tool.ActivityStack;
import com.obdera.framework.BaseVolleyApplication;

import java.util.HashMap;
import java.util.Map;

/***
 * 基类Application。
 * 
 */
public abstract class BaseApplication extends BaseVolleyApplication {

    public static final String appName = "BaseApplication";

    /**
     * Both point to the same application context and are set in onCreate, so they are null before
     * that.
     */
    public static Context context;
    public static Context appContext;
    /**
     * 当前显示的Activity
     */
    public static Activity currentActivity;

    protected String domain;
    protected String domainKey;

    /**
     * Plain HashMap, one per application object, with no locking of its own.
     */
    private final Map<String, Object> appCache = new HashMap<String, Object>();
    private AnalysisTimer analysisTimer;

    @Override
    public void onCreate() {
        super.onCreate();
        context = appContext = getApplicationContext();
        // The settings file is needed before anything else, even the privacy dialog reads it.
        initConfig();
    }

    public static BaseApplication getInstance() {
        return (BaseApplication) instance;
    }

    /**
     * 登录后统计使用时长的计时器，整个应用共用一个
     */
    public AnalysisTimer getAnalysisTimer() {
        // Built on first request and then reused, so each caller gets the same timer.
        if (analysisTimer == null) {
            analysisTimer = new AnalysisTimer(this);
        }
        return analysisTimer;
    }

    public Map<String, Object> getAppCache() {
        return appCache;
    }

    public ActivityStack getActivityManager() {
        // Each call fetches ActivityStack.getInstance() again rather than keeping a field.
        return ActivityStack.getInstance();
    }

    /**
     * 初始化框架：sd卡目录、解析器和图片加载器
     */
    protected void initFrame() {
        // Order matters: directories and parsers are set up before the image loader is initialised
        // with its default configuration.
        createSdCardDirs();
        initParsers();
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().init(
                com.nostra13.universalimageloader.core.ImageLoaderConfiguration.createDefault(this));
    }

    /**
     * 加载配置文件
     */
    protected abstract void initConfig();

    /**
     * 创建sd卡目录
     */
    protected abstract void createSdCardDirs();

    /**
     * 注册解析器
     */
    protected void initParsers() {
    }
}
