/*
 * Builds signed request URLs for fetching a user's mistake set and practice records from the exam
 * API. The constructor captures the user ID, a fixed platform source of "1", the app version name
 * and a signing key from the configuration. Each request method then stamps the current time and
 * signs a concatenation of these values plus the session token. It passes the base URL and
 * parameter map to Base64Codec.encodeUrl and returns the result. The token and the ltime value are
 * read from PageExtra at each call.
 */
package com.obdera.yucaischoolphone.record.request;

import android.content.Context;

import com.obdera.frame.crypto.Base64Codec;
import com.obdera.frame.crypto.SignUtils;
import com.obdera.frame.extra.BaseConfig;
import com.obdera.frame.util.AppUtil2;
import com.obdera.frame.util.DateUtils;
import com.obdera.yucaischoolphone.phone.entity.PageExtra;

import java.util.Date;
import java.util.HashMap;

/**
 * 做题记录、错题集的加密和参数拼接
 * 
 */
public class RecordRequest {

    private String userId;// 个人id
    private String platformSource;// 平台来源
    private String version;// 版本
    private String personalKey;// 加密串
    private Context context;

    public RecordRequest(Context context) {
        // The user ID is read only once, so an instance built before the user changes keeps
        // sending and signing the earlier ID.
        userId = PageExtra.getUid();
        platformSource = "1";
        version = AppUtil2.getVersionName(context);
        personalKey = BaseConfig.getInstance().getConfig().getProperty("PERSONAL_KEY3");
        this.context = context;
    }

    public String requestMistakes() {
        // The token goes into the signature only; the value sent as the ltime parameter comes from
        // getLongTime.
        String ltime = PageExtra.getToken();
        String activity = PageExtra.getLongTime();
        String time = DateUtils.format(new Date());// 时间
        // The time string signed here is the same one sent as the time parameter, so both come
        // from this single format call.
        String pkey = SignUtils.sign(userId + platformSource + version + time + personalKey
                + ltime);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("userID", userId);
        params.put("platformSource", platformSource);
        params.put("version", version);
        params.put("time", time);
        params.put("ltime", activity);
        params.put("pkey", pkey);
        return Base64Codec.encodeUrl(BaseConfig.getInstance().getConfig().getProperty("examapi")
                        + BaseConfig.getInstance().getConfig().getProperty("MISTAKES_URL"),
                params);
    }

    public String requestRecords(String type, String path) {
        String url;
        String key;
        // Types "1" and "2" each choose their own URL and ID key; any other value, including null,
        // falls to the homework URL with workCurveID.
        if ("1".equals(type)) {
            key = "SmallListID";
            url = BaseConfig.getInstance().getConfig().getProperty("examapi")
                    + BaseConfig.getInstance().getConfig().getProperty("RECORD_POINT_URL");
        } else if ("2".equals(type)) {
            key = "paperScoreID";
            url = BaseConfig.getInstance().getConfig().getProperty("examapi")
                    + BaseConfig.getInstance().getConfig().getProperty("RECORD_EXAM_URL");
        } else {
            key = "workCurveID";
            url = BaseConfig.getInstance().getConfig().getProperty("examapi")
                    + BaseConfig.getInstance().getConfig().getProperty("RECORD_HOMEWORK_URL");
        }
        String ltime = PageExtra.getToken();
        String activity = PageExtra.getLongTime();
        String time = DateUtils.format(new Date());// 时间
        // path sits between userID and platformSource in the signed string and is included even
        // when it is not sent as a parameter; a null path is joined as the text "null".
        String pkey = SignUtils.sign(userId + path + platformSource + version + time
                + personalKey + ltime);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("userID", userId);
        params.put("platformSource", platformSource);
        params.put("version", version);
        params.put("time", time);
        params.put("ltime", activity);
        params.put("pkey", pkey);
        // Asks for 20 records, a value fixed here.
        params.put("count", "20");
        // For example, type "2" with path "35" adds paperScoreID=35; an empty or null path leaves
        // the ID key out.
        if (path != null && !"".equals(path))
            params.put(key, path);
        return Base64Codec.encodeUrl(url, params);
    }
}
