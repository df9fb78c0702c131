/*
 * Reduces the reply to a profile edit to a map with exactly two keys, "code" and "msg", so callers
 * can check the result and show a message.
 */
package com.obdera.yucaischoolphone.phone.parser;

import android.content.Context;
import android.text.TextUtils;

import com.obdera.frame.log.LogUtil;
import com.obdera.frame.request.RequestParams;
import com.obdera.yucaischoolphone.phone.login.TokenManager;
import com.obdera.yucaischoolphone.phone.request.RequestType;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 修改用户个人信息的解析类
 */
public class ModifyUserDataParser implements com.obdera.frame.parser.ResponseParser {

    /**
     * 返回解析方式
     */
    @Override
    public String getKey() {
        return RequestType.Modify_UserData.name();
    }

    @Override
    public Object parse(Context context, com.obdera.frame.request.RequestParams request, String response) {
        return parseModifyResult(context, request, response);
    }

    /**
     * 简单返回结果
     */
    public Map<String, String> parseModifyResult(Context context, RequestParams request, String response) {
        Map<String, String> map = new HashMap<String, String>();
        // An empty or unparseable response yields code "" and msg "修改失败".
        String code = "";
        String msg = "修改失败";
        if (!TextUtils.isEmpty(response)) {
            try {
                JSONObject obj = new JSONObject(response);
                LogUtil.i("request", response);
                code = obj.optString("code");
                msg = obj.optString("msg");

                // A failure with no message, or with the literal text "null", gets the default
                // message, and code "101" then also calls requestToken. A failure that carries its
                // own message keeps it, and no token is requested.
                if (!"1".equals(code) && (TextUtils.isEmpty(msg) || "null".equals(msg))) {
                    if ("101".equalsIgnoreCase(code)) {
                        TokenManager.getInstance().requestToken();
                    }
                    msg = "修改失败";
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        map.put("code", code);
        map.put("msg", msg);
        return map;
    }
}
