// Stands in for the maker's loading dialog helper: shows one ProgressDialog with a message on the given context and
// dismisses it again.
package com.obdera.frame.extra;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

public class LoadingDialog {

    public static ProgressDialog dialog;

    public static ProgressDialog create(Context context, CharSequence message) {
        ProgressDialog d = new ProgressDialog(context);
        d.setMessage(message);
        d.setCanceledOnTouchOutside(false);
        return d;
    }

    public static void show(Context context, CharSequence message, boolean cancelable) {
        dismiss();
        if (context == null || context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        dialog = create(context, message);
        dialog.setCancelable(cancelable);
        dialog.show();
    }

    public static void show(Context context, CharSequence message) {
        show(context, message, true);
    }

    public static void show(Context context) {
        show(context, "加载中...");
    }

    public static void dismiss() {
        if (dialog != null) {
            try {
                dialog.dismiss();
            } catch (RuntimeException e) {
                // the window of a destroyed activity is already gone
            }
            dialog = null;
        }
    }

    public static void dismiss(Context context) {
        dismiss();
    }
}
