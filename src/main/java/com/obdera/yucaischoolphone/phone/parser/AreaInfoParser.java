/*
 * Turns the area-info response into a list of provinces, each holding its cities. handleResponse
 * first saves a response whose code is "1" to a file under the app files directory, then parses
 * it. parseAreas is static so the cache loader can rebuild the same list from that file. Parsing
 * groups the areaList entries by parentAreaID, then walks provinceList and attaches each
 * province's group.
 */
package com.obdera.yucaischoolphone.phone.parser;

import android.content.Context;
import android.text.TextUtils;

import com.obdera.frame.request.RequestParams;
import com.obdera.yucaischoolphone.phone.entity.City;
import com.obdera.yucaischoolphone.phone.entity.Province;
import com.obdera.yucaischoolphone.phone.login.TokenManager;
import com.obdera.yucaischoolphone.phone.request.RequestType;
import com.obdera.yucaischoolphone.phone.util.FileCacheUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 地区信息解析类
 */
public class AreaInfoParser implements com.obdera.frame.parser.ResponseParser {

    /**
     * Directory name for the cached response and the base of cacheKey. The cache loader reads both
     * to find the same file.
     */
    public static String cacheName = "area_info";

    public static String cacheKey = cacheName + FileCacheUtil.fileSuffix;

    /**
     * 返回解析方式
     */
    @Override
    public String getKey() {
        return RequestType.Get_AreaInfo.name();
    }

    @Override
    public Object parse(Context context, com.obdera.frame.request.RequestParams request, String response) {
        return handleResponse(context, request, response);
    }

    /**
     * Returns null for an empty response. Otherwise the raw text is cached before parsing,
     * only when its code field is "1".
     */
    public List<Province> handleResponse(Context context, RequestParams request, String response) {
        List<Province> provinces = null;
        if (!TextUtils.isEmpty(response)) {
            // 写入缓存
            if (isSuccess(response)) {
                // The cache loader reads from this same directory path, so both places must build
                // it with the same expression.
                String dir = FileCacheUtil.getFilesDirPath() + FileCacheUtil.getAppSubPath(cacheName);
                // A failed response is never written here, so whatever file is already cached
                // stays untouched.
                FileCacheUtil.writeFile(cacheKey, dir, response);
            }
            // 返回解析对象
            provinces = parseAreas(response);
        }
        return provinces;
    }

    /**
     * Any JSON error counts as failure, so text that is not a JSON object still goes to parseAreas
     * but is never cached.
     */
    private static boolean isSuccess(String response) {
        try {
            return "1".equals(new JSONObject(response).optString("code"));
        } catch (Exception e) {
            return false;
        }
    }

    public static List<Province> parseAreas(String response) {
        List<Province> provinces = new ArrayList<Province>();
        if (!TextUtils.isEmpty(response)) {
            // Maps a parent province ID to the cities seen for it; a TreeMap keeps the keys in
            // ascending ID order.
            Map<Integer, List<City>> citysMap = new TreeMap<Integer, List<City>>();
            try {
                JSONObject jsonobj = new JSONObject(response);
                if ("1".equals(jsonobj.optString("code"))) {
                    // 保存城市名
                    JSONArray areas_array = jsonobj.optJSONArray("areaList");
                    if (areas_array != null) {
                        int count = areas_array.length();
                        for (int i = 0; i < count; i++) {
                            JSONObject area = areas_array.optJSONObject(i);
                            City city = new City();
                            // A missing parentAreaID reads as 0, so such cities gather under key
                            // 0.
                            int provinceID = area.optInt("parentAreaID");
                            city.setProvinceID(provinceID);

                            city.setCityID(area.optInt("areaID"));
                            city.setCityName(area.optString("areaName"));
                            List<City> citys = null;
                            // The first city for an ID starts a new list and later ones append to
                            // the stored list. The put below then re-stores the same list.
                            if (!citysMap.containsKey(provinceID)) {
                                citys = new ArrayList<City>();
                                citys.add(city);
                            } else {
                                citys = citysMap.get(provinceID);
                                citys.add(city);
                            }
                            citysMap.put(provinceID, citys);
                        }
                    }
                    // 保存省份名字
                    JSONArray provinces_array = jsonobj.optJSONArray("provinceList");
                    if (provinces_array != null) {
                        int count = provinces_array.length();
                        for (int i = 0; i < count; i++) {
                            JSONObject province_obj = provinces_array.optJSONObject(i);
                            Province province = new Province();
                            String provinceName = province_obj.optString("provinceName");
                            province.setProvinceName(provinceName);
                            int provinceID = province_obj.optInt("provinceID");
                            province.setProvinceID(provinceID);

                            // Example: cities with parentAreaID 11 sit under key 11. When province
                            // 11 arrives, their list is copied here and the entry is removed, so a
                            // repeated province 11 later finds nothing and is skipped.
                            List<City> citys = new ArrayList<City>();
                            Iterator<Map.Entry<Integer, List<City>>> itr = citysMap.entrySet()
                                    .iterator();
                            while (itr.hasNext()) {
                                Map.Entry<Integer, List<City>> entry = itr.next();
                                int citysProvinceID = entry.getKey().intValue();
                                if (citysProvinceID == provinceID) {
                                    List<City> ctys = entry.getValue();
                                    citys.addAll(ctys);
                                    itr.remove();
                                    break;
                                }
                            }
                            // Provinces with no cities are dropped. Cities whose parentAreaID
                            // matches no province never appear in the result.
                            if (!citys.isEmpty()) {
                                province.setCitys(citys);
                                provinces.add(province);
                            }
                        }
                    }
                } else if ("101".equalsIgnoreCase(jsonobj.optString("code"))) {
                    // For code "101" the list stays empty and only requestToken on the
                    // TokenManager singleton is called.
                    TokenManager.getInstance().requestToken();
                }
            } catch (Exception e) {
                // Any exception, such as a non-object entry in either array, stops parsing, and
                // the provinces added so far are returned.
                e.printStackTrace();
            }
        }
        return provinces;
    }
}
