package com.obdera.yucaischoolphone.phone.service;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.SafeJobIntentService;

import com.obdera.analysis.util.AnalysisConfig;
import com.obdera.analysis.util.AnalysisLog;
import com.obdera.frame.app.AppGlobals;
import com.obdera.frame.util.AppUtil;

public class AppService extends SafeJobIntentService {
    @Override
    public void onCreate() {
        super.onCreate();
        AnalysisLog.info("AppService","onCreate");
    }

    public static void launch(Context context, Intent intent) {
        enqueueWork(context, AppService.class, 1002, intent);
    }
    @Override
    protected void onHandleWork(Intent intent) {
        AnalysisLog.info("AppService","onHandleWork");
        initAppState();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AnalysisLog.info("AppService","onDestroy");
    }

    private void initAppState() {
        // 服务启动检查Analysis
        checkAnalysis();
        AppGlobals.appState = AppUtil.getAppState(this);
    }

    private void checkAnalysis() {
        if (!AnalysisConfig.isConfigured(this)) {
        }
    }
}
