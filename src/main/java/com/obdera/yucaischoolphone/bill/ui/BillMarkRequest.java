/*
 * Sends two signed requests about bills: one lists a company's bills for a given year and month,
 * and one assigns a label to a single bill. Both use the same signature scheme as the other
 * request classes: a hash of the user id, platform code, app version, personal key, token and
 * timestamp, with that timestamp also sent as "time". Each request reports to its own pair of
 * MarkCallback methods. One implementer can therefore run both requests and still tell their
 * replies apart.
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

public class BillMarkRequest {

    private MarkCallback callback;

    /**
     * Asks for a company's bills in one year and month. The raw reply goes to parseResult, and a
     * failure goes to onMonthError rather than onLabelError.
     */
    public void queryMonthBills(final MarkCallback cb, String companyId, String year, String month) {
        callback = cb;
        String date = DateUtils.format(new Date());
        String sign = PageExtra.getUid() + HttpManager.platformCode + HttpManager.appVersion +
                HttpManager.personalKey + HttpManager.getInstance().getToken() + date;
        sign = SignUtils.sign(sign);
        Map<String, Object> params = new HashMap<>();
        params.put("pkey", sign);
        params.put("companyID", companyId);
        params.put("year", year);
        params.put("month", month);
        params.put("userID", PageExtra.getUid());
        params.put("schoolID", PageExtra.getSchoolId());
        params.put("time", date);
        // This request uses billListUrl, not the companyBillListUrl that the paged bill list uses.
        // It also sends no index range, so the whole month comes back in one reply.
        HttpManager.getInstance().getWithUserParams(ApiUrls.billListUrl, params, new HttpCallback() {
            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                cb.parseResult(t);
            }

            @Override
            public void onFailure(String msg) {
                super.onFailure(msg);
                cb.onMonthError(msg);
            }
        });
    }

    /**
     * Sends a bill id together with the label id to attach to it. The reply goes to
     * onLabelSuccess, and a failure goes to onLabelError.
     */
    public void updateBillLabel(final MarkCallback cb, String billId, String labelId) {
        callback = cb;
        String date = DateUtils.format(new Date());
        // sign0 holds the unhashed concatenation, and only its hash from SignUtils goes into the
        // request.
        String sign0 = PageExtra.getUid() + HttpManager.platformCode + HttpManager.appVersion +
                HttpManager.personalKey + HttpManager.getInstance().getToken() + date;
        String sign = SignUtils.sign(sign0);
        Map<String, Object> params = new HashMap<>();
        params.put("pkey", sign);
        params.put("billID", billId);
        params.put("labelID", labelId);
        params.put("userID", PageExtra.getUid());
        params.put("schoolID", PageExtra.getSchoolId());
        params.put("time", date);
        HttpManager.getInstance().getWithUserParams(ApiUrls.billArrangeUrl, params, new HttpCallback() {
            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                cb.onLabelSuccess(t);
            }

            @Override
            public void onFailure(String msg) {
                super.onFailure(msg);
                cb.onLabelError(msg);
            }
        });
    }

    /**
     * Success and failure are split into separate methods for each request, so a single
     * implementer can handle both the month query and the label update.
     */
    public interface MarkCallback {
        void parseResult(String result);

        void onLabelSuccess(String result);

        void onMonthError(String msg);

        void onLabelError(String msg);
    }
}
