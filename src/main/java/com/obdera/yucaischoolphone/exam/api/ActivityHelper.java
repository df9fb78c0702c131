/*
 * Offers a static init hook that takes an activity; its body does nothing.
 */
package com.obdera.yucaischoolphone.exam.api;

import android.app.Activity;

public class ActivityHelper {
    public static void init(Activity act) {
    }
}
