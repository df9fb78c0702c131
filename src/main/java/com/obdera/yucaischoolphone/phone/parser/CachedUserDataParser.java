/*
 * Parses the user-info response into a UserData, caching the raw text per user and falling back to
 * the cache when the response is unusable. handleUserResponse saves a code "1" response under the
 * uid plus "user_data" and parses it with parseUserData. Otherwise it asks ParserFactory for the
 * parser keyed Query_UserData, passing the same arguments. updateCachedUserField edits one field
 * of the cached JSON in place.
 */
package com.obdera.yucaischoolphone.phone.parser;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;

import com.obdera.frame.parser.ParserFactory;
import com.obdera.frame.request.RequestParams;
import com.obdera.frame.util.StringUtils;
import com.obdera.yucaischoolphone.phone.entity.PageExtra;
import com.obdera.yucaischoolphone.phone.entity.UserData;
import com.obdera.yucaischoolphone.phone.login.TokenManager;
import com.obdera.yucaischoolphone.phone.request.QueryType;
import com.obdera.yucaischoolphone.phone.request.RequestType;
import com.obdera.yucaischoolphone.phone.util.FileCacheUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取个人信息的解析类
 */
public class CachedUserDataParser implements com.obdera.frame.parser.ResponseParser {

    /**
     * 返回解析方式
     */
    @Override
    public String getKey() {
        return RequestType.UserData.name();
    }

    @Override
    public Object parse(Context context, com.obdera.frame.request.RequestParams request, String response) {
        return handleUserResponse(context, request, response);
    }

    /**
     * 处理用户信息响应
     */
    public UserData handleUserResponse(Context context, RequestParams request, String response) {
        UserData userData = null;
        if (!TextUtils.isEmpty(response)) {
            try {
                JSONObject json = new JSONObject(response);
                String code = json.optString("code");
                if ("1".equals(code)) {
                    // The uid in the response is used first and PageExtra's uid is the fallback.
                    // With neither, the response is parsed but not cached.
                    String uid = json.optString("uid");
                    if (TextUtils.isEmpty(uid)) {
                        uid = PageExtra.getUid();
                    }
                    // 写入缓存
                    if (!TextUtils.isEmpty(uid)) {
                        FileCacheUtil.saveCache(uid + "user_data", response);
                    }
                    // 返回解析对象
                    userData = parseUserData(response);
                } else if ("101".equalsIgnoreCase(code)) {
                    // Code "101" calls requestToken and leaves userData null, so the cache
                    // fallback below runs.
                    TokenManager.getInstance().requestToken();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // 缓存加载
        try {
            // This runs for an empty response, a code other than "1", or any parse failure. If the
            // factory returns no parser, the resulting exception is logged and null is returned.
            if (userData == null) {
                userData = (UserData) ParserFactory.getInstance().getParser(QueryType.Query_UserData.name())
                        .parse(context, request, response);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return userData;
    }

    /**
     * 去掉返回的String的Html标签
     */
    public static String stripHtml(String str) {
        try {
            // Html.fromHtml turns tags and entities into plain text, so "<b>abc</b> " becomes
            // "abc". On any exception the input comes back unchanged.
            return Html.fromHtml(str).toString().trim();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return str;
    }

    /**
     * 解析个人信息
     * 
     * @throws JSONException
     */
    public static UserData parseUserData(String response) throws JSONException {
        JSONObject json = null;
        json = new JSONObject(response);
        // The response must contain a userdata object; otherwise obj is null and the next field
        // read throws.
        JSONObject obj = json.optJSONObject("userdata");
        UserData userdata = new UserData();
        userdata.setIconUrl(stripHtml(obj.optString("iconUrl")));
        userdata.setNickName(stripHtml(obj.optString("nickName")));
        String sex = CachedUserDataParser.stripHtml(obj.optString("sex"));
        // "1", in any case, gives 男; every other value, including empty, gives 女.
        if (sex.equalsIgnoreCase("1")) {
            userdata.setSex("男");
        } else {
            userdata.setSex("女");
        }
        userdata.setAddress(CachedUserDataParser.stripHtml(obj.optString("address")));
        userdata.setBirthday(CachedUserDataParser.stripHtml(obj.optString("birthday")));
        userdata.setName(CachedUserDataParser.stripHtml(obj.optString("fullName")));
        String phone = CachedUserDataParser.stripHtml(obj.optString("mobilePhone"));
        // Every | is removed before the phone-number check.
        if (phone.contains("|")) {
            phone = phone.replace("|", "");
        }
        // 手机号中间四位打码
        if (StringUtils.isPhoneNumber(phone) && phone.length() == 11) {
            phone = phone.substring(0, 3) + "****" + phone.substring(7, phone.length());
        }
        userdata.setPhone(phone);
        userdata.setEmail(CachedUserDataParser.stripHtml(obj.optString("email")));
        userdata.setProvince(CachedUserDataParser.stripHtml(obj.optString("province")));
        userdata.setCity(CachedUserDataParser.stripHtml(obj.optString("city")));
        userdata.setSign(CachedUserDataParser.stripHtml(obj.optString("sign")));
        userdata.setMemberid(CachedUserDataParser.stripHtml(obj.optString("memberid")));

        int fullC = 0;
        try {
            String fullC_string = obj.optString("fullC").trim();
            if (!TextUtils.isEmpty(fullC_string)) {
                // Takes the text before the first %, so "85%" gives 85 and "70" gives 70. Any
                // parse failure, such as "abc", leaves 0.
                if (fullC_string.contains("%")) {
                    fullC = Integer.parseInt(fullC_string.split("%")[0]);
                } else {
                    fullC = Integer.parseInt(fullC_string);
                }
            }
        } catch (Exception e) {
            fullC = 0;
            e.printStackTrace();
        }
        userdata.setPercent(fullC);
        userdata.setUnionID(CachedUserDataParser.stripHtml(obj.optString("unionID")));
        return userdata;
    }

    /**
     * 修改缓存中用户信息的单个字段
     */
    public static void updateCachedUserField(String key, String val) {
        // Does nothing when there is no uid or no cached user data, and it only rewrites the cache
        // file.
        String uid = PageExtra.getUid();
        if (!TextUtils.isEmpty(uid)) {
            uid += "user_data";
            String cache = FileCacheUtil.readCache(uid);
            if (!TextUtils.isEmpty(cache)) {
                try {
                    JSONObject json = new JSONObject(cache);
                    JSONObject obj = json.optJSONObject("userdata");
                    // putOpt skips the write when key or val is null, and the cache is then saved
                    // unchanged.
                    obj.putOpt(key, val);
                    FileCacheUtil.saveCache(uid, json.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
