/*
 * Supplies the endpoint URL and the signed form parameters for each RequestType. getUrl maps only
 * three of the kinds to an endpoint and gives an empty string for the others. getParams gathers
 * the time, app key, Android ID and device id, then for each kind hashes chosen values in a fixed
 * order with a secret suffix to make the pkey and puts those values next to it. Kinds that need
 * caller data read it from extras that must have been added with addParam beforehand.
 */
package com.obdera.startup.upload.factory;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.obdera.framework.BaseVolleyApplication;
import com.obdera.framework.business.factory.BaseType;
import com.obdera.framework.business.factory.UrlFactory;
import com.obdera.frame.crypto.SignUtils;
import com.obdera.frame.util.AppUtil2;
import com.obdera.framework.utils.DateUtil;
import com.obdera.framework.utils.PhoneUtil;
import com.obdera.startup.device.DeviceIdUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 上传的UrlFactory
 */
public class UploadUrlFactory extends UrlFactory {
    private static UploadUrlFactory instance;

    /**
     * The constructor is public and overwrites the static instance, so getInstance returns
     * whichever object was constructed most recently.
     */
    public UploadUrlFactory() {
        instance = this;
    }

    public static synchronized UploadUrlFactory getInstance() {
        if (instance == null) {
            instance = new UploadUrlFactory();
        }
        return instance;
    }

    public String getUrl(BaseType requestType) {
        // Passing any other BaseType makes this cast throw a ClassCastException.
        RequestType type = (RequestType) requestType;
        String baseUrl = "";
        switch (type) {
            case REQUEST_PHONE:
                baseUrl = "http://manage.mobile.example/analysisApi/batchUploadBaseInfo.shtm";
                break;
            case REQUEST_CHECKSIGN:
                baseUrl = "http://manage.mobile.example/analysisApi/checkSign.shtm";
                break;
            case REQUEST_REGIST:
                baseUrl = "http://manage.mobile.example/analysisApi/user/insertUser.shtm";
                break;
            // REQUEST_TOKEN, REQUEST_MEMBERLEVEL, REQUEST_USEITME, REQUEST_RECOMMEND and
            // REQUEST_FEEDBACK all fall through to here and get "".
            default:
                break;
        }
        return baseUrl;
    }

    public Map<String, String> getParams(BaseType requestType) {
        RequestType type = (RequestType) requestType;
        Map<String, String> params = new HashMap<String, String>();
        // time and mTime are formatted separately and can differ across a second boundary; each
        // case signs exactly the one it sends.
        String time = DateUtil.format(new Date());
        String appkey = PhoneUtil.getAppKey(BaseVolleyApplication.mContext);
        String devicetoken = PhoneUtil.getAndroidID(BaseVolleyApplication.mContext);
        String deviceid = DeviceIdUtil.resolveDeviceId(BaseVolleyApplication.mContext);
        String mTime = DateUtil.format(new Date());
        String pkey;
        switch (type) {
            case REQUEST_PHONE:
                // Needs addParam("content", ...) to have been called on REQUEST_PHONE first,
                // otherwise getExtras() returns null and this line throws.
                String content = (String) type.getExtras().get("content");
                // 生成pkey

                pkey = SignUtils.sign(mTime + "YOUR_CLIENT_SECRET");
                params.put("time", mTime);
                params.put("pkey", pkey);
                params.put("appkey", appkey);
                params.put("content", content);
                break;
            case REQUEST_CHECKSIGN:
                // The signing order is appkey, public key, time and secret; the public key is sent
                // as "sign".
                String publicKey = AppUtil2.getPublicKey(BaseVolleyApplication.mContext);
                pkey = SignUtils.sign(appkey + publicKey + mTime + "YOUR_CLIENT_SECRET");
                params.put("time", mTime);
                params.put("pkey", pkey);
                params.put("sign", publicKey);
                params.put("appkey", appkey);
                break;
            // Needs uid and platform in extras. The token is the app key, an underscore and the
            // Android ID, so app key "k1" with ID "abc" gives "k1_abc".
            case REQUEST_TOKEN:
                String uid = (String) type.getExtras().get("uid");
                pkey = SignUtils.sign(time + "YOUR_CLIENT_SECRET");
                String platform2 = (String) type.getExtras().get("platform");
                params.put("time", time);
                params.put("pkey", pkey);
                params.put("platform", platform2);
                params.put("appkey", appkey);
                params.put("userid", uid);
                params.put("token", appkey + "_" + devicetoken);
                break;
            // The app key comes from the manifest meta-data "APPKEY"; the preset value is kept
            // only when the package lookup throws NameNotFoundException. The key is sent as
            // "appKey" with a capital K, and preTime is sent empty.
            case REQUEST_RECOMMEND:
                String md5AppKey = "YOUR_APP_KEY";
                try {
                    ApplicationInfo appInfo = BaseVolleyApplication.mContext.getPackageManager()
                            .getApplicationInfo(BaseVolleyApplication.mContext.getPackageName(),
                                    PackageManager.GET_META_DATA);
                    md5AppKey = appInfo.metaData.getString("APPKEY");

                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                String newTime = DateUtil.format(new Date());
                pkey = SignUtils.sign(newTime + md5AppKey + "YOUR_CLIENT_SECRET");
                params.put("pkey", pkey);
                params.put("time", newTime);
                params.put("appKey", md5AppKey);
                params.put("preTime", "");
                break;
            // The caller's unionID is signed as appkey, unionID, deviceid, time and secret, and is
            // sent as memberLevel.
            case REQUEST_MEMBERLEVEL:
                String unionID = (String) type.getExtras().get("unionID");
                pkey = SignUtils.sign(appkey + unionID + deviceid + time + "YOUR_CLIENT_SECRET");
                params.put("time", time);
                params.put("appkey", appkey);
                params.put("deviceid", deviceid);
                params.put("memberLevel", unionID);
                params.put("pkey", pkey);
                break;
            // Needs totaltime in extras; only time and the secret are signed.
            case REQUEST_USEITME:
                String totaltime = (String) type.getExtras().get("totaltime");
                pkey = SignUtils.sign(time + "YOUR_CLIENT_SECRET");
                params.put("time", time);
                params.put("pkey", pkey);
                params.put("deviceid", deviceid);
                params.put("appkey", appkey);
                params.put("totaltime", totaltime);
                break;
            // Needs uid and userName in extras. The signing order is userId, channel ID, appkey,
            // time and secret, and the key is sent as "appKey".
            case REQUEST_REGIST:
                String userId = (String) type.getExtras().get("uid");
                String mMemberId = (String) type.getExtras().get("userName");
                String channelID = PhoneUtil.getChannelID(BaseVolleyApplication.mContext);
                pkey = SignUtils.sign(userId + channelID + appkey + time + "YOUR_CLIENT_SECRET");
                params.put("time", time);
                params.put("appKey", appkey);
                params.put("uid", userId);
                params.put("memberid", mMemberId);
                params.put("channelID", channelID);
                params.put("pkey", pkey);
                break;
            // The device id here comes from PhoneUtil.getDeviceUniqueID, not from the resolved
            // deviceid. The extras fields are copied as they are, so any that were never added are
            // stored as null.
            case REQUEST_FEEDBACK:
                pkey = SignUtils.sign(time + "YOUR_CLIENT_SECRET");
                params.put("time", time);
                params.put("pkey", pkey);
                params.put("deviceid", PhoneUtil.getDeviceUniqueID(BaseVolleyApplication.mContext));
                params.put("appkey", PhoneUtil.getAppKey(BaseVolleyApplication.mContext));
                params.put("version", PhoneUtil.getVerName(BaseVolleyApplication.mContext));
                params.put("content", type.getExtras().get("content"));
                params.put("email", type.getExtras().get("email"));
                params.put("userID", type.getExtras().get("userID"));
                params.put("siteID", type.getExtras().get("siteID"));
                params.put("platformSource", type.getExtras().get("platformSource"));
                break;
            default:
                break;
        }
        return params;
    }
}
