// Stand-in for the maker's base library (com.obdera.base): the registry of app services, opened at start.
package com.obdera.base.common;

import java.util.HashMap;
import java.util.Map;

public class ServiceManager {
    private static Map<String, Object> services;

    public static synchronized void init() {
        if (services == null) {
            services = new HashMap<String, Object>();
        }
    }
}
