/*
 * Requests class details for the class and school held in PageExtra and hands the raw reply text,
 * or the error text, to a ResultCallback. The request is signed with a pkey, and the same
 * formatted time string used inside the signature is also sent as the time parameter.
 */
package com.obdera.yucaischoolphone.ts.fragment;

import com.obdera.frame.crypto.SignUtils;
import com.obdera.frame.util.DateUtils;
import com.obdera.yucaischoolphone.net.http.ApiUrls;
import com.obdera.yucaischoolphone.net.http.HttpCallback;
import com.obdera.yucaischoolphone.net.http.HttpManager;
import com.obdera.yucaischoolphone.phone.entity.PageExtra;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class ClassInfoFetcher {

    public void fetchClassInfo(final ResultCallback callback) {
        String url = ApiUrls.coinDetailsUrl;
        String time = DateUtils.format(new Date());
        Map params = new HashMap<>();
        params.put("classID", PageExtra.getClassId());
        params.put("schoolID", PageExtra.getSchoolId());
        // The signature input concatenates user id, platform code, app version, time, personal key
        // and token in exactly this order, so reordering changes the pkey.
        String pkey = SignUtils.sign(
                PageExtra.getUid() + HttpManager.platformCode + HttpManager.appVersion + time
                        + HttpManager.personalKey + HttpManager.getInstance().getToken());
        params.put("pkey", pkey);
        params.put("time", time);
        // Each override runs the HttpCallback default first, then forwards the unchanged text to
        // the caller.
        HttpManager.getInstance().getWithUserParams(url, params, new HttpCallback() {
            @Override
            public void onSuccess(String msg) {
                super.onSuccess(msg);
                callback.onSuccess(msg);
            }

            @Override
            public void onFailure(String error) {
                super.onFailure(error);
                callback.onFailure(error);
            }
        });
    }

    public interface ResultCallback {
        void onSuccess(String msg);

        void onFailure(String error);
    }
}
