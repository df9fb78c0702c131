/*
 * show makes and shows a new Toast via Toast.makeText on each call; getToast returns the static
 * toast, or a new Toast on the application context when it is null.
 */
package com.obdera.yucaischoolphone.golessons.util;

import android.content.Context;
import android.widget.Toast;

import com.obdera.baseui.activity.BaseApplication;

public class ToastUtils {

    public static Toast toast;

    public static Toast getToast() {
        if (toast == null) {
            return new Toast(BaseApplication.appContext);
        }
        return toast;
    }
    public static void show(Context context, CharSequence text, int duration) {
        getToast();
        Toast.makeText(context, text, duration).show();
    }
}
