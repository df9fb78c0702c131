/*
 * Static vibration helper: vibrate fetches the system Vibrator, runs it for the given milliseconds
 * and keeps it so cancel can stop it; cancel before any vibrate does nothing.
 */
package com.obdera.yucaischoolphone.bill.vibrate;

import android.content.Context;
import android.os.Vibrator;

public class VibrateUtil {
    private static Vibrator vibrator;

    public static void vibrate(Context context,int time){
        vibrator=(Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(time);
    }
    public static void cancel(){
        if(vibrator !=null){
            vibrator.cancel();
        }
    }
}
