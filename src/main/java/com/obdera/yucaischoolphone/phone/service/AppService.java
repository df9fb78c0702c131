/*
 * A JobIntentService that, for each queued intent, recomputes the app state through AppUtil2 and
 * stores it in AppGlobals.appState, logging its lifecycle. Callers go through launch, which queues
 * work under job id 1002; JobIntentService expects the same id on every enqueue for this class.
 */
package com.obdera.yucaischoolphone.phone.service;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.SafeJobIntentService;

import com.obdera.analysis.c.AnalysisConfig;
import com.obdera.analysis.e.Logger2;
import com.obdera.frame.app.AppGlobals;
import com.obdera.frame.util.AppUtil2;

public class AppService extends SafeJobIntentService {
    @Override
    public void onCreate() {
        super.onCreate();
        Logger2.info("AppService","onCreate");
    }

    public static void launch(Context context, Intent intent) {
        enqueueWork(context, AppService.class, 1002, intent);
    }
    @Override
    protected void onHandleWork(Intent intent) {
        Logger2.info("AppService","onHandleWork");
        // The intent's content is not read, so every piece of work recomputes the same state.
        initAppState();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger2.info("AppService","onDestroy");
    }

    private void initAppState() {
        // 服务启动检查Analysis
        checkAnalysis();
        AppGlobals.appState = AppUtil2.getAppState(this);
    }

    private void checkAnalysis() {
        if (!AnalysisConfig.isConfigured(this)) {
        }
    }
}
