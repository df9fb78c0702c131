package com.obdera.yucaischoolphone.golessons.util;

import com.b.a.t;

public class GsonUtils {
    /**
     * Returns null when parsing throws t.
     */
    public <T> T fromJson(String json, Class<T> clazz) {
        T result = null;
        try {
            result = new com.b.a.f_2().a(json, clazz);
        } catch (t e) {
            e.printStackTrace();
        }
        return result;
    }

}
