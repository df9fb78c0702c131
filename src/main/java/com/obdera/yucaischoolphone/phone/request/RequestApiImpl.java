/*
 * Produces URLs and POST parameters for every RequestType and leaves other enums to
 * BaseRequestApi. getRequestDomain maps a type to a base host plus an endpoint path from the
 * inherited properties. getRequestUrl adds a random value, platformSource, a formatted timestamp
 * and a type-specific pkey hash over a fixed field order. getParams builds the form body, which
 * only Modify_UserData uses. Per-call input is read from the param field of the RequestType
 * constant, so that field must be set before either method runs.
 */
package com.obdera.yucaischoolphone.phone.request;

import android.content.Context;
import android.text.TextUtils;

import com.obdera.frame.crypto.SignUtils;
import com.obdera.frame.extra.BaseConfig;
import com.obdera.frame.extra.BaseRequestApi;
import com.obdera.frame.log.LogUtil;
import com.obdera.frame.request.RequestParams;
import com.obdera.frame.type.RequestEnum;
import com.obdera.frame.util.AppUtil2;
import com.obdera.frame.util.TimeUtil;
import com.obdera.yucaischoolphone.phone.cache.AppPreferences;
import com.obdera.yucaischoolphone.phone.entity.PageExtra;
import com.obdera.yucaischoolphone.phone.entity.UserData;
import com.obdera.yucaischoolphone.phone.util.RandomKeyUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/**
 * 获取网络请求URL的工具类
 *
 * @see {@link RequestFactory}
 */
public class RequestApiImpl extends BaseRequestApi {
    /**
     * When true, getRequestUrl logs each built URL with the type's label at info level.
     */
    public static boolean logEnabled = true;

    public RequestApiImpl(Context context) {
        super(context);

    }


    /**
     * Only Modify_UserData adds entries beyond random and platformSource; any other RequestType
     * returns just those two keys, and a non-RequestType enum returns an empty map.
     */
    public Map<String, String> getParams(RequestEnum type) {

        LogUtil.d(">] RequestApiImpl getParams", "");

        Map<String, String> map = new HashMap<String, String>();

        if (type instanceof RequestType) {
            RequestType requestType = (RequestType) type;
            // Computed once per call, so the signed time and the sent time parameter are the same
            // string.
            final String time = TimeUtil.formatTime(new Date());
            // A fresh random long on every call, so two builds of the same request differ.
            map.put("random", String.valueOf(new Random().nextLong()));
            map.put("platformSource", "1");

            String userID = PageExtra.getUid();
            String version = AppUtil2.getVersionName(context);

            // Read from the shared enum constant rather than passed in; it is null until some
            // caller assigns it.
            RequestParams arg = requestType.param;
            StringBuffer buffer;
            String pkey;

            switch (requestType) {
                case Modify_UserData:
                    buffer = new StringBuffer();
                    // For this type param must hold a UserData object; a null param or another
                    // object type throws here.
                    UserData data = (UserData) arg.getObjectValue();
                    // A non-empty old or new password selects the password branch, otherwise the
                    // profile branch runs; this matches the URL choice made in getRequestUrl.
                    if (!TextUtils.isEmpty(data.getOldPw())
                            || !TextUtils.isEmpty(data.getNewPw())) {//修改登录密码
                        String url = properties.getProperty("courseapi")
                                + properties.getProperty("MODIFY_USER_PASSWORD");
                        String newPassword = data.getNewPw();
                        String oldPassword = data.getOldPw();
                        String username = PageExtra.getUserName();
                        // The signature input is username, new password, "1", version, time,
                        // PERSONAL_KEY3 and the private key; oldpassword is sent but not signed.
                        buffer.append(username).append(newPassword).
                                append("1").append(version).
                                append(time).
                                append(properties.getProperty("PERSONAL_KEY3")).
                                append(AppPreferences.getInstance().getPrivateKey());
                        pkey = SignUtils.sign(buffer.toString());
                        // This endpoint takes the key in lower case, so the mixed-case key set
                        // above is removed first and only one spelling is sent.
                        map.remove("platformSource");
                        map.put("platformsource", "1");
                        map.put("pkey", pkey);
                        map.put("time", time);
                        map.put("uid", userID);
                        map.put("username", username);
                        map.put("newpassword", newPassword);
                        map.put("oldpassword", oldPassword);
                        map.put("version", version);
                        map.put("ltime", AppPreferences.getInstance().getLongTime());
                    } else {//修改个人库信息

                        // The profile signature covers only the user ID, "1", version and time
                        // plus the two keys; the profile fields added below are sent unsigned.
                        buffer.append(userID).append("1").append(version).
                                append(time).
                                append(properties.getProperty("PERSONAL_KEY3")).
                                append(AppPreferences.getInstance().getPrivateKey());
                        pkey = SignUtils.sign(buffer.toString());
                        map.put("pkey", pkey);
                        map.put("userID", userID);
                        map.put("version", version);
                        map.put("time", time);
                        map.put("ltime", AppPreferences.getInstance().getLongTime());
                        String iconUrl = data.getIconUrl();
                        // Each optional field is added only when non-empty, so null and blank
                        // values are left out of the request.
                        if (!TextUtils.isEmpty(iconUrl)) {
                            map.put("iconUrl", iconUrl);
                        }
                        String nickName = data.getNickName();
                        if (!TextUtils.isEmpty(nickName)) {
                            map.put("nickName", nickName);
                        }
                        // "男" (case-insensitive) maps to "1", any other non-null value, even an
                        // empty string, maps to "0", and null sends no sex parameter; e.g. "女"
                        // gives "0".
                        String sex = "";
                        if ("男".equalsIgnoreCase(data.getSex())) {
                            sex = "1";
                        } else if (data.getSex() != null) {
                            sex = "0";
                        }
                        if (!TextUtils.isEmpty(sex)) {
                            map.put("sex", sex);
                        }
                        String pId = data.getPid();
                        if (!TextUtils.isEmpty(pId)) {
                            // Province and city IDs go out under the names province and city.
                            map.put("province", pId);
                        }
                        String cid = data.getCid();
                        if (!TextUtils.isEmpty(cid)) {
                            map.put("city", cid);
                        }
                        String birthdayStr = data.getBirthday();
                        if (!TextUtils.isEmpty(birthdayStr)) {
                            map.put("birthday", birthdayStr);
                        }
                        String name = data.getName();
                        if (!TextUtils.isEmpty(name)) {
                            map.put("fullName", name);
                        }
                        String tel = data.getPhone();
                        if (!TextUtils.isEmpty(tel)) {
                            map.put("mobilePhone", tel);
                        }

                        String email = data.getEmail();
                        if (!TextUtils.isEmpty(email)) {
                            map.put("email", email);
                        }
                        String sign = data.getSign();
                        if (!TextUtils.isEmpty(sign)) {
                            map.put("sign", sign);
                        }
                    }
                default:
                    break;
            }
        }

        return map;
    }


    /**
     * For RequestType values the URL is the domain plus query parameters. Modify_UserData is the
     * exception: its fields travel in the POST body built by getParams. Any other enum is left to
     * BaseRequestApi.
     */
    @Override
    public String getRequestUrl(RequestEnum type) {
        LogUtil.d(">] RequestApiImpl getRequestUrl enumType", com.alibaba.fastjson.JSONObject.toJSONString(type));
        // Types without a case keep this empty string, and the caller receives it as the URL.
        String url = "";

        if (type instanceof RequestType) {
            RequestType requestType = (RequestType) type;
            final String time = TimeUtil.formatTime(new Date());

            Map<String, String> map = new HashMap<String, String>();
            map.put("random", String.valueOf(new Random().nextLong()));
            map.put("platformSource", "1");

            String userID = PageExtra.getUid();
            String version = AppUtil2.getVersionName(context);

            RequestParams arg = requestType.param;
            LogUtil.d(">] RequestApiImpl getRequestUrl arg =", arg == null ? "null" : arg.getClass().getSimpleName());
            StringBuffer buffer;
            String pkey;
            switch (requestType) {
                case Modify_UserData: {
                    UserData data = (UserData) arg.getObjectValue();
                    // With neither password set, the profile endpoint from getRequestDomain is
                    // used; with either one, the URL is MODIFY_USER_PASSWORD instead. In both
                    // cases no query parameters are added.
                    if (TextUtils.isEmpty(data.getOldPw()) && TextUtils.isEmpty(data.getNewPw())) {
                        url = getRequestDomain(type);
                        break;
                    }
                    url = properties.getProperty("courseapi")
                            + properties.getProperty("MODIFY_USER_PASSWORD");
                    break;
                }
                case Pluger:
                    map.put("time", time);
                    map.put("eduSubjectID", PageExtra.getSubjectid());
                    map.put("sid", PageExtra.getSid());
                    // Pluger signs sid, subject ID, time and the private key in that order, with
                    // no config key and no version.
                    pkey = PageExtra.getSid() + PageExtra.getSubjectid() + time + AppPreferences.getInstance().getPrivateKey();
                    pkey = SignUtils.sign(pkey);
                    map.put("pkey", pkey);
                    url = getUrlWithParams(getRequestDomain(type), map);
                    break;
                case REQUEST_KEY:
                    // The key request is signed from "1", version, time and SSO_PRIVATE_KEY,
                    // without the stored private key.
                    map.put(
                            "pkey",
                            SignUtils.sign("1" + version + time
                                    + properties.getProperty("SSO_PRIVATE_KEY")));
                    map.put("time", time);
                    map.put("platformSource", "1");
                    map.put("version", version);
                    url = getUrlWithParams(getRequestDomain(type), map);
                    LogUtil.d(">] RequestApiImpl getRequestUrl map =", com.alibaba.fastjson.JSONObject.toJSONString(map));

                    LogUtil.d(">] RequestApiImpl REQUEST_KEY 获取token url=", url);
                    break;

                case UserData // 用户资料信息
                    :
                    buffer = new StringBuffer();
                    // Same signature layout as the profile branch of getParams: user ID, "1",
                    // version, time, PERSONAL_KEY3 and the private key.
                    buffer.append(userID).append("1").append(version).
                            append(time).
                            append(properties.getProperty("PERSONAL_KEY3")).
                            append(AppPreferences.getInstance().getPrivateKey());
                    pkey = SignUtils.sign(buffer.toString());
                    map.put("pkey", pkey);
                    map.put("time", time);
                    map.put("userID", userID);
                    map.put("version", version);
                    map.put("ltime", AppPreferences.getInstance().getLongTime());
                    url = getUrlWithParams(getRequestDomain(type), map);
                    break;

                case Get_AreaInfo // 地区信息
                    :
                    buffer = new StringBuffer();
                    // No user ID is signed or sent here; the signature starts at "1".
                    buffer.append("1").append(version).
                            append(time).
                            append(properties.getProperty("PERSONAL_KEY3")).
                            append(AppPreferences.getInstance().getPrivateKey());
                    pkey = SignUtils.sign(buffer.toString());
                    map.put("pkey", pkey);
                    map.put("time", time);
                    map.put("version", version);
                    map.put("ltime", AppPreferences.getInstance().getLongTime());
                    url = getUrlWithParams(getRequestDomain(type), map);
                    break;
                case SCORE_MANGER:
                    buffer = new StringBuffer();
                    // Score requests sign only the user ID, time and PERSONAL_KEY3, read straight
                    // from BaseConfig, without version or private key.
                    buffer.append(PageExtra.getUid()).
                            append(time).
                            append(BaseConfig.getInstance().getConfig().getProperty("PERSONAL_KEY3"));
                    map.put("pkey", SignUtils.sign(buffer.toString()));
                    map.put("time", time);
                    map.put("userID", PageExtra.getUid());
                    // Replaces the random long put in the map above with the value from
                    // RandomKeyUtil.
                    map.put("random", RandomKeyUtil.generateRandomKey());
                    url = getUrlWithParams(getRequestDomain(type), map);
                    break;
                case User_Load: //上传头像
                    buffer = new StringBuffer();
                    String arg1 = "";
                    // A missing param is tolerated here: the image URL becomes empty in both the
                    // signature and the imgurl parameter.
                    if (arg != null) {
                        arg1 = arg.getStringValue();
                    }
                    buffer.append(userID).
                            append(arg1).
                            append(time).
                            append(properties.getProperty("PERSONAL_KEY3")).
                            append(AppPreferences.getInstance().getPrivateKey());
                    pkey = SignUtils.sign(buffer.toString());
                    map.put("pkey", pkey);
                    map.put("time", time);
                    map.put("uid", userID);
                    map.put("imgurl", arg1);
                    map.put("ltime", AppPreferences.getInstance().getLongTime());
                    url = getUrlWithParams(getRequestDomain(type), map);
                    break;
                case PaperSubmitCnt: //用户做题提交次数 arg:paperViewID
                    // param is required here and must carry the paper view ID as its string value.
                    String paperViewID = arg.getStringValue();
                    buffer = new StringBuffer();
                    buffer.append(userID).append(paperViewID).append("1")
                            .append(version).append(time)
                            .append(BaseConfig.getInstance().getConfig().getProperty("PERSONAL_KEY3"))
                            .append(AppPreferences.getInstance().getPrivateKey());
                    map.put("pkey", SignUtils.sign(buffer.toString()));
                    map.put("time", time);
                    map.put("userID", userID);
                    map.put("version", version);
                    map.put("paperViewID", paperViewID);
                    map.put("ltime", AppPreferences.getInstance().getLongTime());
                    url = getUrlWithParams(getRequestDomain(type), map);
                    break;

                default:
                    break;
            }

            if (logEnabled) {
                LogUtil.i("RequestApi", requestType.label + " url=" + url);
            }

        } else {
            // Non-RequestType enums are handled entirely by BaseRequestApi.
            url = super.getRequestUrl(type);
        }

        return url;
    }

    /**
     * Each type joins a base host key with an endpoint key; PaperSubmitCnt alone uses examapi, and
     * the rest use courseapi.
     */
    @Override
    public String getRequestDomain(RequestEnum enumType) {
        String domain = "";
        if (enumType instanceof RequestType) {
            RequestType requestType = (RequestType) enumType;
            switch (requestType) {
                case Pluger: //获取插件
                    domain = properties.getProperty("courseapi")
                            + properties.getProperty("COURSE_CWARE_INTERFACE");
                    break;
                case REQUEST_KEY://获取token
                    LogUtil.d("RequestApiImpl 获取token", "SPLASH_PRIVATE_KEY"
                            );
                    domain = properties.getProperty("courseapi")
                            + properties.getProperty("SPLASH_PRIVATE_KEY");
                    break;

                case UserData: {
                    domain = properties.getProperty("courseapi")
                            + properties.getProperty("USER_DATA");
                    break;
                }
                case Modify_UserData: {
                    domain = properties.getProperty("courseapi")
                            + properties.getProperty("MODIFY_USER_DATA");
                    break;
                }
                case Get_AreaInfo: //获取地区信息
                    domain = properties.getProperty("courseapi")
                            + properties.getProperty("GET_AREAINFO");
                    break;
                case SCORE_MANGER: //成绩管理
                    domain = properties.getProperty("courseapi")
                            + properties.getProperty("SCORE_MANGER_INTERFACE");
                    break;

                case User_Load: // 上传头像
                    domain = properties.getProperty("courseapi")
                            + properties.getProperty("USER_UPLOAD_INFO");
                    break;
                case PaperSubmitCnt:// 用户做题提交次数
                    domain = properties.getProperty("examapi")
                            + properties.getProperty("USER_PAPER_SUBMITCNT");
                    break;
                default:
                    break;
            }
            // Trimming strips surrounding whitespace from the configured values; an unmatched type
            // yields an empty string.
            domain = domain.trim();
        } else {
            domain = super.getRequestDomain(enumType);
        }

        return domain;

    }

}
