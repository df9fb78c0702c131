/*
 * Gathers request parameters shared by the course API calls and turns part of them into a query
 * map. Subclasses call loadCommonParams first, then buildParams, then add call-specific entries
 * with putIfNotEmpty. The fields stay null until loadCommonParams runs.
 */
package com.obdera.yucaischoolphone.check.data;

import com.obdera.baseui.activity.BaseApplication;
import com.obdera.frame.extra.BaseConfig;
import com.obdera.frame.util.AppUtil2;
import com.obdera.frame.util.StringUtils;
import com.obdera.frame.util.DateUtils;
import com.obdera.yucaischoolphone.phone.cache.AppPreferences;
import com.obdera.yucaischoolphone.phone.entity.PageExtra;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class CommonParams {

    protected String ltime;
    protected String platformSource;
    protected String time;
    protected String version;
    protected String sessionKey;
    protected String uid;
    protected String schoolId;
    protected String personalKey;
    protected String personalKey3;

    /**
     * Every field is re-read on each call, so time is taken anew. A signature built right after
     * this call uses the same time that buildParams then sends.
     */
    protected void loadCommonParams() {
        version = AppUtil2.getVersionName(BaseApplication.context);
        ltime = AppPreferences.getInstance().getLongTime();
        time = DateUtils.format(new Date());
        platformSource = "1";
        personalKey3 = BaseConfig.getInstance().getConfig().getProperty("PERSONAL_KEY3");
        personalKey = BaseConfig.getInstance().getConfig().getProperty("PERSONAL_KEY");
        sessionKey = AppPreferences.getInstance().getPrivateKey();
        uid = PageExtra.getUid();
        schoolId = PageExtra.getSchoolId();
    }

    protected Map<String, String> buildParams() {
        Map<String, String> params = new HashMap<>();
        params.put("ltime", ltime);
        params.put("platformSource", platformSource);
        params.put("time", time);
        params.put("version", version);
        return params;
    }

    /**
     * Adds the entry only when StringUtils.isNotEmpty accepts the value, and otherwise leaves the
     * map untouched. It returns the same map, so calls can be chained.
     */
    protected Map<String, String> putIfNotEmpty(Map<String, String> params, String key, String value) {
        if (StringUtils.isNotEmpty(value)) {
            params.put(key, value);
        }
        return params;
    }
}
