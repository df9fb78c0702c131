/*
 * Parses a JSON string into an instance of the given class with a new Gson, returning null instead
 * of throwing on malformed JSON.
 */
package com.obdera.yucaischoolphone.golessons.util;

import com.google.gson.JsonSyntaxException;

public class GsonUtils {
    /**
     * Returns null when parsing throws JsonSyntaxException.
     */
    public <T> T fromJson(String json, Class<T> clazz) {
        T result = null;
        try {
            result = new com.google.gson.Gson().fromJson(json, clazz);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return result;
    }

}
