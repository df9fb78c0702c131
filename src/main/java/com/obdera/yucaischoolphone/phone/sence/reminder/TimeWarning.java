/*
 * Compares the device clock with a server time given in milliseconds. When they differ by more
 * than five minutes, it shows a non-cancelable TimeWarningDialog whose settings button opens the
 * system date settings.
 */
package com.obdera.yucaischoolphone.phone.sence.reminder;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

/**
 * 检测本地时间和服务端时间的相差大小，提示
 *
 */
public class TimeWarning {

    public static void checkTimeSkew(Context context, String serverTimeMarker) {
        // Counts whole minutes of absolute difference, truncated: 5 min 59 s gives 5 and no
        // warning. serverTimeMarker must be a decimal long, or Long.valueOf throws.
        long diffMinutes = Math.abs(System.currentTimeMillis()
                - Long.valueOf(serverTimeMarker)) / (1000 * 60);
        Log.i("sence", "time=" + diffMinutes);
        if (diffMinutes > 5) {
            showWarningDialog(context);
        }
    }

    private static void showWarningDialog(Context context) {
        final TimeWarningDialog dialog = new TimeWarningDialog(context);
        // An overlay window type lets the dialog appear from a non-activity context; Android O and
        // later require TYPE_APPLICATION_OVERLAY in place of TYPE_SYSTEM_ALERT.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            dialog.getWindow().setType(
                    WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
        } else {
            dialog.getWindow().setType(
                    WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        }
        dialog.show();
        dialog.setSettingsListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                openDateSettings(context);
            }
        });
        // Back presses cannot close the dialog, which leaves the two buttons as the only exits.
        dialog.setCancelable(false);
    }

    protected static void openDateSettings(Context context) {
        // FLAG_ACTIVITY_NEW_TASK is required when an activity is started from a non-activity
        // context.
        context.startActivity(new Intent(
                android.provider.Settings.ACTION_DATE_SETTINGS)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

}
