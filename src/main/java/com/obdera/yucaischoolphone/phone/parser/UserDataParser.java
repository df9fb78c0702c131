/*
 * Parses the user-info response into a UserData. A code "1" response is saved to the cache under
 * the uid plus "user_data". Otherwise the method falls back to the parser ParserFactory returns
 * for Query_UserData. parseUserData strips HTML from each field of the userdata object, maps sex
 * to 男 or 女, removes | from the phone and reads the fullC percent.
 */
package com.obdera.yucaischoolphone.phone.parser;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;

import com.obdera.frame.parser.ParserFactory;
import com.obdera.frame.request.RequestParams;
import com.obdera.yucaischoolphone.phone.entity.PageExtra;
import com.obdera.yucaischoolphone.phone.entity.UserData;
import com.obdera.yucaischoolphone.phone.request.QueryType;
import com.obdera.yucaischoolphone.phone.request.RequestType;
import com.obdera.yucaischoolphone.phone.util.FileCacheUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取个人信息的解析类
 */
public class UserDataParser implements com.obdera.frame.parser.ResponseParser {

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
                if ("1".equals(json.optString("code"))) {
                    // Uses the uid in the response if present, otherwise PageExtra's. With
                    // neither, the response is still parsed but not cached.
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
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // 缓存加载
        try {
            // This runs for an empty response, any code other than "1", or a failed parse, and
            // passes the same request and response to the cache parser. An exception there is
            // logged and null is returned.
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
            // Returns the text with HTML tags removed and entities decoded, then trimmed. On an
            // exception the input is returned as it is.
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
        // Without a userdata object, obj is null and the next line throws a NullPointerException,
        // which handleUserResponse catches.
        JSONObject obj = json.optJSONObject("userdata");
        UserData userdata = new UserData();
        userdata.setIconUrl(stripHtml(obj.optString("iconUrl")));
        userdata.setNickName(stripHtml(obj.optString("nickName")));
        String sex = UserDataParser.stripHtml(obj.optString("sex"));
        // "1" maps to 男; any other value, empty included, maps to 女.
        if (sex.equalsIgnoreCase("1")) {
            userdata.setSex("男");
        } else {
            userdata.setSex("女");
        }
        userdata.setAddress(UserDataParser.stripHtml(obj.optString("address")));
        userdata.setBirthday(UserDataParser.stripHtml(obj.optString("birthday")));
        userdata.setName(UserDataParser.stripHtml(obj.optString("fullName")));
        String phone = UserDataParser.stripHtml(obj.optString("mobilePhone"));
        // Only | characters are removed and the number is kept in full, so "138|0000|1111" becomes
        // "13800001111".
        if (phone.contains("|")) {
            phone = phone.replace("|", "");
        }

        userdata.setPhone(phone);

        userdata.setEmail(UserDataParser.stripHtml(obj.optString("email")));
        userdata.setProvince(UserDataParser.stripHtml(obj.optString("province")));
        userdata.setCity(UserDataParser.stripHtml(obj.optString("city")));
        userdata.setSign(UserDataParser.stripHtml(obj.optString("sign")));

        int fullC = 0;
        try {
            // optString gives "" when fullC is missing, which leaves the percent at 0.
            String fullC_string = obj.optString("fullC").trim();
            if (!TextUtils.isEmpty(fullC_string)) {
                if (fullC_string.contains("%")) {
                    // Reads the digits before the first %, so "85%" gives 85. Text like "abc"
                    // throws, and the percent resets to 0.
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
        return userdata;
    }
}
