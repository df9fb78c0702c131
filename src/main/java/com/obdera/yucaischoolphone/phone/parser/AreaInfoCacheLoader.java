/*
 * Serves area data from the file cache instead of the network. parse ignores the request and
 * response. It reads the file AreaInfoParser wrote, using that class's cacheName directory and
 * cacheKey file name, and rebuilds the province list with AreaInfoParser.parseAreas.
 */
package com.obdera.yucaischoolphone.phone.parser;

import android.content.Context;

import com.obdera.frame.request.RequestParams;
import com.obdera.yucaischoolphone.phone.entity.Province;
import com.obdera.yucaischoolphone.phone.request.QueryType;
import com.obdera.yucaischoolphone.phone.util.FileCacheUtil;

import java.util.List;

/**
 * 地区信息缓存加载类
 */
public class AreaInfoCacheLoader implements com.obdera.frame.parser.ResponseParser {

    @Override
    public Object parse(Context context, com.obdera.frame.request.RequestParams request, String response) {
        return loadCachedAreas(context, request, response);
    }

    /**
     * 返回解析方式
     */
    @Override
    public String getKey() {
        return QueryType.Query_AreaInfo.name();
    }

    /**
     * 从缓存加载地区信息
     */
    public List<Province> loadCachedAreas(Context context, RequestParams request, String response) {
        String dir = FileCacheUtil.getFilesDirPath() + FileCacheUtil.getAppSubPath(AreaInfoParser.cacheName);
        String cache = FileCacheUtil.readFile(AreaInfoParser.cacheKey, dir);
        // The result is never null: parseAreas returns an empty list when the cached text is null
        // or empty, or when its code is not "1".
        return AreaInfoParser.parseAreas(cache);
    }
}
