/*
 * Serializes a list with Gson, returning an empty string instead of JSON whenever
 * ListUtils.isNotEmpty reports false.
 */
package com.obdera.yucaischoolphone.exam.api;

import com.google.gson.Gson;
import com.obdera.yucaischoolphone.golessons.util.ListUtils;

import java.util.List;

public class JsonListHelper {
    public static String toJson(List<?> objs) {
        if (ListUtils.isNotEmpty(objs)) {
            return new Gson().toJson(objs);
        } else {
            return "";
        }
    }
}
