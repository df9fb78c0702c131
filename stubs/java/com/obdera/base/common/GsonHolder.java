// Stand-in for the maker's base library (com.obdera.base): one shared Gson.
package com.obdera.base.common;

import com.google.gson.Gson;

public class GsonHolder {
    private static final GsonHolder INSTANCE = new GsonHolder();
    private final Gson gson = new Gson();

    public static GsonHolder getInstance() {
        return INSTANCE;
    }

    public Gson getGson() {
        return gson;
    }
}
