/*
 * Sends a signed GET request for one page of a company's bills in one month, and hands the raw
 * response text or the failure message to a BillListCallback. The signature is built from the user
 * id, platform code, app version, personal key, session token and a timestamp. The same formatted
 * timestamp is then sent as the "time" parameter, so both values come from the single Date taken
 * at the start of the call.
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

public class BillListRequest {

    private BillListCallback callback;

    public void queryBills(final BillListCallback cb, String companyId, String month, int startIndex,
                           int endIndex) {
        callback = cb;
        String date = DateUtils.format(new Date());
        // The order of these parts matters: user id, platform code, app version, personal key,
        // token, timestamp. Only the hash of this string is sent, as "pkey", so the raw key and
        // token never appear as parameters.
        String sign = PageExtra.getUid() + HttpManager.platformCode + HttpManager.appVersion +
                HttpManager.personalKey + HttpManager.getInstance().getToken() + date;
        sign = SignUtils.sign(sign);
        Map<String, Object> params = new HashMap<>();
        params.put("pkey", sign);
        params.put("userID", PageExtra.getUid());
        params.put("schoolID", PageExtra.getSchoolId());
        params.put("companyID", companyId);
        params.put("month", month);
        // The page bounds are sent as decimal strings. CompanyListActivity passes, for example, 1
        // and 21 for its first page.
        params.put("startIndex", startIndex + "");
        params.put("endIndex", endIndex + "");
        params.put("time", date);
        // Both outcomes are sent to the cb argument given to this call, after the base
        // HttpCallback handling has run. The response is passed on unparsed, so the caller does
        // its own JSON decoding.
        HttpManager.getInstance().getWithUserParams(ApiUrls.companyBillListUrl, params, new HttpCallback() {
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
     * A screen implements this to receive the raw JSON of a bill page or the error message of a
     * failed request.
     */
    public interface BillListCallback {
        void parseResult(String result);

        void onError(String msg);
    }
}
