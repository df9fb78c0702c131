/*
 * Reads the image bounds first, then decodes the file with a sample size worked out from the
 * screen size.
 */
package com.obdera.yucaischoolphone.syllabus.calendar;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 按屏幕大小缩小采样读取本地图片
 */
public class BitmapUtils {

    public static Bitmap decodeSampledBitmap(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int maxWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
        int maxHeight = Resources.getSystem().getDisplayMetrics().heightPixels;
        int sampleSize = 1;
        // Doubles the sample size while halving again would still leave a side at least
        // screen-size. A 4000x3000 image on a 1080x1920 screen stops at 2, giving 2000x1500.
        while (options.outWidth / (sampleSize * 2) >= maxWidth || options.outHeight / (sampleSize * 2) >= maxHeight) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(path, options);
    }
}
