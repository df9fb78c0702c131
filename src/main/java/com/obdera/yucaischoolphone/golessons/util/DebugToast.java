/*
 * Wraps ToastUtils.show behind a debug switch; isDebug returns false, so showToast displays
 * nothing.
 */
package com.obdera.yucaischoolphone.golessons.util;

import android.content.Context;

public class DebugToast {

    private static boolean isDebug() {
        return false;
    }

    public static void showToast(Context context, CharSequence toast, int duration) {
        if (isDebug()) {
            ToastUtils.show(context, toast, duration);
        }
    }
}
