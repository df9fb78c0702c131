// Stand-in for the maker's framework library class com.obdera.frame.util.ScreenUtil, written from its callers:
// display metrics, dp conversion, app resources and touch-area helpers.
package com.obdera.frame.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.PowerManager;
import android.util.DisplayMetrics;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;

import com.obdera.framework.BaseVolleyApplication;

public class ScreenUtil {
    /** The density the layouts were designed for (mdpi). */
    public static final float baseDensity = 1.0f;
    public static float density;
    public static float screenDensity;
    public static float scaledDensity;
    public static int screenWidth;
    public static int screenHeight;

    static {
        DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
        density = screenDensity = dm.density;
        scaledDensity = dm.scaledDensity;
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
    }

    public static int dip2px(float dp) { return (int) (dp * density + 0.5f); }

    public static float getDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    public static Resources getResources() { return BaseVolleyApplication.mContext.getResources(); }
    public static String getString(int id) { return getResources().getString(id); }
    public static int getColor(int id) { return getResources().getColor(id); }
    public static Drawable getDrawable(int id) { return getResources().getDrawable(id); }

    public static boolean isScreenOn() {
        PowerManager pm = (PowerManager) BaseVolleyApplication.mContext.getSystemService(Context.POWER_SERVICE);
        return pm != null && pm.isInteractive();
    }

    public static View getRootView(Activity activity) {
        return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    /** Lets the parent pass touches this many px around view (top, bottom, left, right) on to it. */
    public static void expandTouchArea(final View view, final int top, final int bottom, final int left, final int right) {
        final View parent = (View) view.getParent();
        if (parent == null) return;
        parent.post(new Runnable() {
            @Override
            public void run() {
                Rect r = new Rect();
                view.getHitRect(r);
                r.top -= top;
                r.bottom += bottom;
                r.left -= left;
                r.right += right;
                parent.setTouchDelegate(new TouchDelegate(r, view));
            }
        });
    }

    /** Padding in px, in the order top, bottom, left, right. */
    public static void setPadding(View view, int top, int bottom, int left, int right) {
        view.setPadding(left, top, right, bottom);
    }

    /** Padding in dp, in the order top, bottom, left, right. */
    public static void setPaddingDp(View view, int top, int bottom, int left, int right) {
        setPadding(view, dip2px(top), dip2px(bottom), dip2px(left), dip2px(right));
    }
}
