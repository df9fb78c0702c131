/*
 * Null and size checks for lists: isEmpty is true only for a non-null list of size zero, so a null
 * list gives false there and also in isNotEmpty.
 */
package com.obdera.yucaischoolphone.golessons.util;

import java.util.List;

public class ListUtils {
    public static boolean isEmpty(List l) {
        boolean flag1 = true;
        if (l == null) return false;
        boolean flag;
        if (l.size() != 0)
            flag = false;
        else
            flag = true;


        boolean flag2 = false;
        if (flag)
            flag2 = flag1;

        return flag2;

    }

    public static boolean isNotEmpty(List l) {
        return l != null && l.size() > 0;
    }

    public static boolean isNull(List l) {
        return l == null;
    }
}
