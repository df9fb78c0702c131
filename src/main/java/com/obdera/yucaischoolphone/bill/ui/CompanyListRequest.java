/*
 * Fetches the list of companies for the current user and school with a signed GET request, and
 * passes the raw reply or the error message to a CompanyListCallback. The signature is a hash of
 * the user id, platform code, app version, personal key, token and timestamp. That timestamp is
 * also sent as "time". SearchBillActivity uses this request to fill its company picker.
 */
package com.obdera.yucaischoolphone.bill.ui;

import com.obdera.frame.crypto.SignUtils;
import com.obdera.frame.util.DateUtils;
import com.obdera.yucaischoolphone.net.http.ApiUrls;
import com.obdera.yucaischoolphone.net.http.HttpCallback;
import com.obdera.yucaischoolphone.net.http.HttpManager;
import com.obdera.yucaischoolphone.phone.entity.PageExtra;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class CompanyListRequest {

    private CompanyListCallback callback;

    /**
     * The request carries only the user and school ids, so it returns every company available to
     * that user rather than a filtered page.
     */
    public void queryCompanies(final CompanyListCallback cb) {
        callback = cb;
        String date = DateUtils.format(new Date());
        String sign = PageExtra.getUid() + HttpManager.platformCode + HttpManager.appVersion +
                HttpManager.personalKey + HttpManager.getInstance().getToken() + date;
        sign = SignUtils.sign(sign);
        Map<String, Object> params = new HashMap<>();
        params.put("pkey", sign);
        params.put("userID", PageExtra.getUid());
        params.put("schoolID", PageExtra.getSchoolId());
        params.put("time", date);
        HttpManager.getInstance().getWithUserParams(ApiUrls.myCompanyListUrl, params, new HttpCallback() {
            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                cb.parseResult(t);
            }

            @Override
            public void onFailure(String msg) {
                super.onFailure(msg);
                cb.onError(msg);
            }
        });
    }

    /**
     * Implemented by SearchBillActivity. It receives the raw company-list JSON or the error
     * message.
     */
    public interface CompanyListCallback {
        void parseResult(String result);

        void onError(String msg);
    }
}
