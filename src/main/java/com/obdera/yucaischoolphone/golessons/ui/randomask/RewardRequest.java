/*
 * Sends a gold-bean reward for one student to the server and reports the outcome through
 * RewardCallback. submitReward gathers the request fields, signs them into pkey and hands the map,
 * with the endpoint under "url", to HttpManager. Success yields (response, null) and failure
 * yields (null, message).
 */
package com.obdera.yucaischoolphone.golessons.ui.randomask;

import com.obdera.frame.crypto.SignUtils;
import com.obdera.frame.util.DateUtils;
import com.obdera.yucaischoolphone.net.http.ApiUrls;
import com.obdera.yucaischoolphone.net.http.HttpCallback;
import com.obdera.yucaischoolphone.net.http.HttpManager;
import com.obdera.yucaischoolphone.phone.entity.PageExtra;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class RewardRequest {
    /**
     * Holds the listener of the latest submitReward call; a second call on the same object
     * replaces it before the first reply arrives.
     */
    RewardCallback callback;
    public void submitReward(String beans, String studentId, String syllabusID, String courseId, RewardCallback callback) {
       this.callback = callback;
        String url = ApiUrls.giveShakeCoinUrl;
        Map params = new HashMap<>();

        // One timestamp is used both in the time field and in the signature, so the two always
        // match.
        String time = DateUtils.format(new Date());
        String platformSource = HttpManager.platformCode;
        String version = HttpManager.appVersion;
        String key = HttpManager.personalKey;
        String uid = PageExtra.getUid();

        params.put("url", url);
        params.put("courseID", courseId);
        params.put("ltime", HttpManager.getInstance().getToken());
        params.put("coins", beans);
        params.put("platformSource", platformSource);
        // pkey signs the concatenation of user ID, syllabus ID, platform code, version, time, key
        // and token, in this exact order; changing the order or any part gives a different value.
        params.put("pkey", SignUtils.sign(uid + syllabusID + platformSource + version + time + key + HttpManager.getInstance().getToken()));
        params.put("userID", uid);
        params.put("version", version);
        params.put("syllabusID", syllabusID);
        params.put("studentID", studentId);
        params.put("time", time);

        HttpManager.getInstance().getWithParams(params, new HttpCallback() {
            @Override
            public void onSuccess(String res) {
                super.onSuccess(res);
                callback.onResult(res,null);
            }

             @Override
            public void onFailure(String errorMsg) {
                super.onFailure(errorMsg);
                callback.onResult(null,errorMsg);
            }
        });
    }
    public interface RewardCallback{
        void onResult(String result, String error);
    }
}
