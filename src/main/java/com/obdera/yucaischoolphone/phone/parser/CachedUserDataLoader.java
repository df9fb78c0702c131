/*
 * Reads the user data last saved for the current user from the cache and parses it with
 * CachedUserDataParser.parseUserData. The cache key is PageExtra.getUid() plus "user_data", and
 * the request and response are ignored.
 */
package com.obdera.yucaischoolphone.phone.parser;

import android.content.Context;
import android.text.TextUtils;

import com.obdera.frame.request.RequestParams;
import com.obdera.yucaischoolphone.phone.entity.PageExtra;
import com.obdera.yucaischoolphone.phone.entity.UserData;
import com.obdera.yucaischoolphone.phone.request.QueryType;
import com.obdera.yucaischoolphone.phone.util.FileCacheUtil;

/**
 * 从缓存加载用户数据
 */
public class CachedUserDataLoader implements com.obdera.frame.parser.ResponseParser {

    /**
     * 返回解析方式
     */
    @Override
    public String getKey() {
        return QueryType.Query_UserData.name();
    }

    @Override
    public Object parse(Context context, com.obdera.frame.request.RequestParams request, String response) {
        return loadCachedUserData(context, request, response);
    }

    /**
     * 读取缓存的用户信息
     */
    public UserData loadCachedUserData(Context context, RequestParams request, String response) {
        UserData userData = null;
        String uid = PageExtra.getUid();
        if (!TextUtils.isEmpty(uid)) {
            // This key must match the one the savers use; for example, uid "42" gives cache key
            // "42user_data".
            uid += "user_data";
            String cache = FileCacheUtil.readCache(uid);
            if (!TextUtils.isEmpty(cache)) {
                try {
                    // A missing uid, an empty cache or a parse failure all leave the result null.
                    userData = CachedUserDataParser.parseUserData(cache);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return userData;
    }
}
