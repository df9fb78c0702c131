// Stand-in for the maker's framework library class com.obdera.frame.extra.BaseConfig, written from its callers:
// loads the app's settings file (a java.util.Properties file in assets) once and hands it out.
package com.obdera.frame.extra;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

public class BaseConfig {
    private static final BaseConfig INSTANCE = new BaseConfig();
    private final Properties properties = new Properties();

    public static BaseConfig getInstance() {
        return INSTANCE;
    }

    /** Reads assets/fileName (UTF-8) into the shared Properties. */
    public void loadConfig(Context context, String fileName) {
        try (InputStream in = context.getAssets().open(fileName)) {
            properties.load(new InputStreamReader(in, "UTF-8"));
        } catch (IOException e) {
            throw new IllegalStateException("settings file " + fileName + " not readable", e);
        }
    }

    public Properties getConfig() {
        return properties;
    }

    public Properties getProperties() {
        return properties;
    }
}
