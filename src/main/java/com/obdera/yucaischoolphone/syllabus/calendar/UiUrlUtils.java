/*
 * Offers two static helpers: one widens a view's touch target with a TouchDelegate on its parent,
 * and one appends a map of query parameters to a URL.
 */
package com.obdera.yucaischoolphone.syllabus.calendar;

import android.graphics.Rect;
import android.net.Uri;
import android.view.TouchDelegate;
import android.view.View;

import java.util.Map;

public abstract class UiUrlUtils {
    public static void expandTouchArea(final View view, final int top, final int bottom, final int left, final int right) {
        final View parent = (View) view.getParent();
        // Posting the work defers it to the UI thread after the current layout pass, when
        // getHitRect returns the view's laid-out bounds.
        parent.post(new Runnable() {
            @Override
            public void run() {
                Rect bounds = new Rect();
                view.setEnabled(true);
                view.getHitRect(bounds);
                // Margins are in pixels, so 80 on each side turns a 100x40 hit rect into 260x200.
                bounds.top -= top;
                bounds.bottom += bottom;
                bounds.left -= left;
                bounds.right += right;
                TouchDelegate touchDelegate = new TouchDelegate(bounds, view);
                if (View.class.isInstance(view.getParent())) {
                    ((View) view.getParent()).setTouchDelegate(touchDelegate);
                }
            }
        });
    }

    public static String appendQueryParams(String baseUrl, Map<String, String> params) {
        // Null input returns baseUrl unchanged, which may itself be null.
        if (baseUrl == null || params == null) {
            return baseUrl;
        }
        Uri uri = Uri.parse(baseUrl);
        Uri.Builder builder = uri.buildUpon();
        for (Map.Entry<String, String> next : params.entrySet()) {
            // appendQueryParameter encodes each key and value.
            builder.appendQueryParameter(next.getKey(), next.getValue());
        }
        return builder.toString();
    }
}
