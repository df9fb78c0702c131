/*
 * Holds request parameters shared by the app's API calls. update reloads them from the app
 * version, stored preferences, the current time and a configured key. It must run before
 * getPublicMap, or that map receives null values. putItem adds optional parameters and skips empty
 * ones.
 */
package com.obdera.yucaischoolphone.second.api;

import com.obdera.baseui.activity.BaseApplication;
import com.obdera.frame.extra.BaseConfig;
import com.obdera.frame.util.AppUtil2;
import com.obdera.frame.util.DateUtils;
import com.obdera.frame.util.StringUtils;
import com.obdera.yucaischoolphone.phone.cache.AppPreferences;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class BaseRepository {

    protected String platformSource;

    protected String version;

    protected String lTime;

    protected String time;

    protected String personKey;

    protected String token;

    /**
     * Call before each request so that time is current. personKey and token are refreshed here but
     * are not put in getPublicMap, so callers that need them must add them.
     */
    protected void update(){
        version = AppUtil2.getVersionName(BaseApplication.context);
        lTime = AppPreferences.getInstance().getLongTime();
        time = DateUtils.format(new Date());
        platformSource = "1";
        personKey = BaseConfig.getInstance().getProperties().getProperty("PERSONAL_KEY3");
        token = AppPreferences.getInstance().getPrivateKey();
    }

    protected Map<String, String> getPublicMap(){
        // A new map each call, so callers can add entries without affecting other requests.
        Map<String, String> map = new HashMap<>();
        map.put("ltime", lTime);
        map.put("platformSource", platformSource);
        map.put("time", time);
        map.put("version", version);

        return map;
    }

    /**
     * Null or empty values are skipped, which leaves any existing entry for that key unchanged;
     * the same map is returned for chaining. Example: putItem(m, "page", "") leaves m as it was.
     */
    protected Map<String, String> putItem(Map<String, String> map, String key, String value){
        if (StringUtils.isNotEmpty(value))
            map.put(key, value);
        return map;
    }
}
