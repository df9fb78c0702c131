// Stand-in for the maker's base library (com.obdera.base): the network settings, set through a configurator.
package com.obdera.base.config;

import android.content.Context;

import com.obdera.base.config.model.DataConfig;
import com.obdera.base.config.model.HttpConfig;

import java.util.HashMap;
import java.util.Map;

public class NetConfig {
    private static final Map<String, Object> CONFIG = new HashMap<String, Object>();
    private static Context context;

    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }

    public static Object getConfiguration(String key) {
        synchronized (CONFIG) {
            return CONFIG.get(key);
        }
    }

    public static Configurator getConfigurator() {
        return new Configurator();
    }

    /** Collects settings and stores them all at once in configure(). */
    public static class Configurator {
        private final Map<String, Object> values = new HashMap<String, Object>();

        public Configurator withAppId(String appId) { return withConfig("APP_ID", appId); }
        public Configurator withAppKey(String appKey) { return withConfig("APP_KEY", appKey); }
        public Configurator withHttpConfig(HttpConfig config) { return withConfig("HTTP_CONFIG", config); }
        public Configurator withCommonParams(Map<String, String> params) { return withConfig("COMMON_PARAMS", params); }
        public Configurator withMode(int mode) { return withConfig("MODE", mode); }
        public Configurator withTimeout(int seconds) { return withConfig("TIMEOUT", seconds); }
        public Configurator withDataConfig(DataConfig config) { return withConfig("DATA_CONFIG", config); }

        public Configurator withConfig(String key, Object value) {
            values.put(key, value);
            return this;
        }

        public void configure() {
            synchronized (CONFIG) {
                CONFIG.putAll(values);
            }
        }
    }
}
