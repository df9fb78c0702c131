/*
 * Splash screen that shows an ad when one loads, runs a countdown, and then hands over to
 * checkPrivacyPolicy. onStart either asks AppUpdater for the ad, with network, or starts the
 * countdown at once, without it. Messages reaching the handler choose the branch, and each branch
 * except case 7 starts the countdown and calls checkUpgrade. When the countdown ends, timeoutTask
 * closes the ad and calls checkPrivacyPolicy. The generic init hooks of BaseFragmentActivity are
 * redirected to the splash-specific abstract methods.
 */
package com.obdera.baseui.activity;

import android.os.Handler;
import android.os.Message;

import com.obdera.baseui.activity.view.SplashAdView;
import com.obdera.frame.log.Logger;
import com.obdera.frame.util.NetworkUtils;
import com.obdera.startup.device.DeviceJsonBuilder;
import com.obdera.startup.entity.DeviceInfo;
import com.obdera.startup.entity.DeviceType;
import com.obdera.startup.provider.PhoneProvider;
import com.obdera.startup.update.AppUpdater;

/***
 * 启动闪屏页
 * 
 */
public abstract class BaseSplashActivity extends BaseFragmentActivity {

    /***
     * 广告信息请求器
     */
    private AppUpdater adRequester;
    /***
     * 升级信息请求器
     */
    private PhoneProvider upgradeChecker;
    /***
     * 广告索引
     */
    private String adId = "";
    /***
     * 广告显示秒数
     */
    private String delaySeconds = "";
    /***
     * 是否进行升级检测的标志
     */
    private String upgradeFlag = "";
    /***
     * 广告Splash视图
     */
    private SplashAdView splashAd;
    /***
     * 广告加载超时标志位
     */
    public boolean timedOut = false;
    /***
     * 广告显示时间默认为3秒 3000毫秒
     */
    public static int delayTime = 3000;
    /***
     * Handler
     */
    protected Handler handler = new Handler() {
        // Created during activity construction with the no-argument Handler constructor, so it is
        // bound to the main thread, where handleMessage and timeoutTask both run.
        @Override
        public void handleMessage(final Message msg) {
            try {
                // Any message first cancels a pending countdown, so each branch starts at most one
                // new one and checkPrivacyPolicy is not queued twice.
                handler.removeCallbacks(timeoutTask);
            } catch (Exception e) {
                e.printStackTrace();
            }
            switch (msg.what) {
                // 广告页的加载失败
                case 0:
                    // The ad failed, but the countdown still runs with whatever delayTime holds:
                    // 3000 unless an earlier ad set another value.
                    scheduleTimeout();
                    checkUpgrade();
                    Logger.i(tag, "广告页加载失败");
                    break;

                // 广告页加载成功
                case 1:
                    try {
                        // Seconds to milliseconds: "5" gives 5000; a non-numeric value falls back
                        // to 3000. delayTime is static, so the value carries over to later
                        // instances.
                        delayTime = Integer.parseInt(delaySeconds) * 1000;
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                        delayTime = 3000;
                    }
                    // The ad is shown before the countdown starts, so delayTime measures how long
                    // it stays on screen before timeoutTask closes it.
                    splashAd = new SplashAdView(activity, adId);
                    splashAd.show();
                    scheduleTimeout();
                    checkUpgrade();
                    Logger.i(tag, "广告页加载成功");
                    break;

                // 强制升级，不走后面流程
                case 7:
                    // No countdown or upgrade check starts, and the pending countdown was removed
                    // above, so checkPrivacyPolicy is not reached from here.
                    Logger.i(tag, "强制升级，不走后面流程");
                    break;

                // 非强制升级，继续后面流程
                case 8:
                    Logger.i(tag, "非强制升级，继续后面流程");
                    // The flow goes on exactly as after a failed ad: countdown, then the upgrade
                    // check.
                    scheduleTimeout();
                    checkUpgrade();
                    break;

                default:
                    scheduleTimeout();
                    checkUpgrade();
                    break;
            }
        }
    };

    /***
     * 延时调度器
     */
    protected void scheduleTimeout() {
        // 超时任务入队列，延时执行
        if (handler != null) {
            handler.removeCallbacks(timeoutTask);
            // delayTime is read when the task is posted, so a later change does not alter a
            // countdown already queued.
            handler.postDelayed(timeoutTask, delayTime);
        } else {
            // Without a handler there is nothing to post to, so the next step runs at once instead
            // of after the delay.
            checkPrivacyPolicy();
        }
    }

    /***
     * 延时任务：倒计时结束后进入下一步
     */
    private Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            // Public flag that others may read to tell that the countdown has ended.
            timedOut = true;
            if (splashAd != null) {
                // splashAd is null when no ad was shown, such as after a failure, without network,
                // or on case 7.
                splashAd.close();
            }
            checkPrivacyPolicy();
        }
    };

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, not only the first, so returning to this screen creates a new
        // requester and starts the flow again.
        adRequester = new AppUpdater(activity, handler, "SPLASH");
        // 检测网络可用性
        boolean isAvailable = NetworkUtils.isNetworkAvailable(activity);
        // Without network the ad step is skipped and the countdown uses the current delayTime.
        if (isAvailable) {
            // 处理广告页
            adRequester.checkUpdate();
        } else {
            // 无网络时直接进入倒计时
            scheduleTimeout();
            // Without network the upgrade check still runs right after the countdown is queued.
            checkUpgrade();
        }
    }

    // 屏蔽返回键
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (handler != null) {
            // Drops the queued timeoutTask and any pending messages, so checkPrivacyPolicy cannot
            // run after the screen is destroyed.
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    /***
     * 升级检测
     * 
     */
    private void checkUpgrade() {
        // The literal comes first, so a null flag simply skips the check.
        if ("1".equals(upgradeFlag)) {
            // 获取设备信息
            DeviceInfo deviceInfo = new DeviceInfo(BaseSplashActivity.this, DeviceType.ANDROID_MOBILE);
            String devJson = DeviceJsonBuilder.buildJson(deviceInfo);
            // The provider is kept in a field, so the object stays referenced for as long as the
            // activity lives.
            upgradeChecker = new PhoneProvider(devJson, activity);
        }
    }

    @Override
    protected void beforeInit() {
        // beforeInit runs before tag, activity and config are set, so initLayout must not rely on
        // them.
        initLayout();
    }

    @Override
    protected void initViews() {
        onInitViews();
    }

    @Override
    protected void initData() {
        // Environment setup comes first, so onPrepare can use whatever it prepared.
        initEnvironment();
        onPrepare();
    }

    @Override
    protected void initListeners() {
        onRegisterListeners();
    }

    @Override
    protected void afterInit() {
        // Runs last in onCreate, after the views, data and listeners are set up.
        markCourseDetailRefresh();
    }

    /***
     * 设置布局
     */
    protected abstract void initLayout();

    /***
     * 初始化环境
     */
    protected void initEnvironment() {
    }

    protected abstract void onPrepare();

    protected abstract void onInitViews();

    protected void onRegisterListeners() {
    }

    protected abstract void markCourseDetailRefresh();

    /***
     * 倒计时结束后进入下一步
     * 
     */
    protected abstract void checkPrivacyPolicy();
}
