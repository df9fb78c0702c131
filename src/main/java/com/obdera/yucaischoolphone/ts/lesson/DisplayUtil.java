/*
 * Returns the default display's width in pixels from WindowManager metrics; CourseTabHelper uses
 * it to place its popups at fifths of the screen.
 */
package com.obdera.yucaischoolphone.ts.lesson;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class DisplayUtil {

    public static int getScreenWidth(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }
}
