/*
 * Base Android Application whose onCreate sets up shared infrastructure in a fixed order, while
 * subclasses supply the app-specific values and module setup. The context holder comes first, then
 * loggers, storage, app modules, utilities, network, services, modules and push. The HTTP client
 * is configured after all of these, and the page tracker is registered last. The common-params map
 * from getCommonParams is shared state: the tracker writes the current Activity's class name into
 * it and pushes it back into NetConfig, which CommonParams reads on every request.
 */
package com.obdera.dlnet;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.support.multidex.MultiDexApplication;

import com.obdera.base.common.ContextHolder;
import com.obdera.base.common.ServiceManager;
import com.obdera.base.config.NetConfig;
import com.obdera.base.config.model.DataConfig;
import com.obdera.base.config.model.HttpConfig;
import com.obdera.base.config.storage.StorageConfig;
import com.obdera.base.tools.adapter.FileLogAdapter;
import com.obdera.base.tools.adapter.ReportLogAdapter;
import com.obdera.base.tools.log.ConsolePrinter;
import com.obdera.base.tools.log.FilePrinter;
import com.obdera.base.tools.log.Logger2;
import com.obdera.simplelib.util.NetworkUtil;
import com.obdera.base.tools.util.PushUtil;

import okhttp3.Interceptor;

import java.util.ArrayList;
import java.util.Map;

public abstract class DLCoreApplication extends MultiDexApplication {
    private static final Object TAG = DLCoreApplication.class.getSimpleName();

    private void registerPageTracker() {
        registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // getCommonParams is called up to three times in this block. The put only reaches
                // NetConfig if the subclass returns the same mutable map each time; an immutable
                // map would throw on put.
                if (getCommonParams() != null) {
                    String packageName = activity.getClass().getName();
                    // Example: creating an Activity whose class is x.y.HomeActivity sets AppPage
                    // to "x.y.HomeActivity". This overwrites the previous value, so later requests
                    // carry the most recently created Activity.
                    getCommonParams().put("AppPage", packageName);
                    NetConfig.getConfigurator().withCommonParams(getCommonParams()).configure();
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The application context is registered before any other step. initUtils later registers
        // the Application instance as well.
        ContextHolder.getInstance().init(getApplicationContext());
        initLoggers();
        initConfig();
        initAppModules();
        initUtils();
        initNetwork();
        initServices();
        initModules();
        initPush();
        initHttpClient();
        // Registered after initHttpClient, so the configurator has already been set up when the
        // first Activity callback calls configure again.
        registerPageTracker();
    }


    protected void initLoggers() {
        Logger2.addPrinter(new FilePrinter(getApplicationContext()));
        Logger2.addPrinter(new ConsolePrinter());
        // Both adapters are registered under the same TAG key.
        Logger2.addAdapter(TAG, FileLogAdapter.create(getApplicationContext()));
        Logger2.addAdapter(TAG, ReportLogAdapter.create(getApplicationContext()));
    }

    private void initHttpClient() {
        // NetConfig.init has to run before getConfigurator is used in the chain below.
        NetConfig.init(this);

        // The interceptor list from the subclass is stored under the "INTERCEPTOR" key. This chain
        // sets no "RETRY_TIMES" entry, which RetryInterceptor reads.
        NetConfig.getConfigurator()
                .withAppId(getAppId())
                .withAppKey(getAppKey())
                .withHttpConfig(createHttpConfig())
                .withCommonParams(getCommonParams())
                .withMode(1)
                .withConfig("INTERCEPTOR", createInterceptors())
                .withTimeout(30)
                .withDataConfig(createDataConfig())
                .configure();
    }

    private void initConfig() {
        // This same directory string is used by TokenFetcher as the cache key for the token
        // request.
        StorageConfig.setStorageDir(getStorageDir());
    }

    protected void initUtils() {
        ContextHolder.getInstance().init(this);
    }

    protected void initNetwork() {
        NetworkUtil.init(this);
    }

    protected void initServices() {
        ServiceManager.init();
    }

    protected void initPush() {
        PushUtil.init(this);
    }

    /**
     * Runs before initUtils, initNetwork, initServices and the HTTP configuration, so none of
     * those are set up yet when it runs.
     */
    protected abstract void initAppModules();

    protected abstract ArrayList<Interceptor> createInterceptors();

    public abstract String getAppId();

    public abstract String getAppKey();

    /**
     * Should return the same mutable map on every call; the page tracker writes into the returned
     * map and then reconfigures with it.
     */
    public abstract Map<String, String> getCommonParams();

    public abstract String getStorageDir();

    public abstract HttpConfig createHttpConfig();

    public abstract DataConfig createDataConfig();

    /**
     * Runs after services are initialized, and before push setup and HTTP configuration.
     */
    protected abstract void initModules();
}
