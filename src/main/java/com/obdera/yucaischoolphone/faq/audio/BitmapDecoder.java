/*
 * Decodes an image file at reduced resolution so the result stays near a budget of 384000 pixels.
 * decodeSampledBitmap first reads only the image bounds, then passes them to calculateSampleSize.
 * That method takes a raw factor from computeInSampleSize and rounds it up to a power of two when
 * it is 8 or less, or to a multiple of 8 above that. The real decode then uses the rounded factor.
 */
package com.obdera.yucaischoolphone.faq.audio;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 解码bitmap图片
 *
 */
public class BitmapDecoder {

    public static Bitmap decodeSampledBitmap(String path) {

        BitmapFactory.Options options = new BitmapFactory.Options();
        // This bounds-only pass fills outWidth and outHeight without allocating pixels, and
        // computeInSampleSize needs those two values.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // With no side limit and a cap of 384000 pixels, a 4000x3000 image gives a raw factor of
        // 6, which rounds to 8, so the image decodes at 500x375.
        options.inSampleSize = calculateSampleSize(options, -1, 384000);
        options.inJustDecodeBounds = false;
        Bitmap bitmap = null;
        // If the decode runs out of memory, the method returns null instead of throwing.
        try {
            bitmap = BitmapFactory.decodeFile(path, options);
        } catch (OutOfMemoryError err) {
        }
        return bitmap;
    }

    public static int calculateSampleSize(BitmapFactory.Options options,
                                          int minSideLength, int maxNumOfPixels) {
        int initialSize = computeInSampleSize(options, minSideLength,
                maxNumOfPixels);

        int roundedSize;
        // Factors of 8 or less step through 1, 2, 4, 8 until they reach the raw value, so 6
        // becomes 8. Larger factors round up to a multiple of 8, so 11 becomes (11+7)/8*8 = 16.
        if (initialSize <= 8) {
            roundedSize = 1;
            while (roundedSize < initialSize) {
                roundedSize <<= 1;
            }
        } else {
            roundedSize = (initialSize + 7) / 8 * 8;
        }

        return roundedSize;
    }

    public static int computeInSampleSize(BitmapFactory.Options options,
                                          int minSideLength, int maxNumOfPixels) {
        double w = options.outWidth;
        double h = options.outHeight;

        int lowerBound = (maxNumOfPixels == -1) ? 1 : (int) Math
                .ceil(Math.sqrt(w * h / maxNumOfPixels));
        int upperBound = (minSideLength == -1) ? 128 : (int) Math.min(
                Math.floor(w / minSideLength), Math.floor(h / minSideLength));

        if (upperBound < lowerBound) {
            // return the larger one when there is no overlapping zone.
            return lowerBound;
        }

        // A value of -1 switches that bound off. With both bounds off there is no scaling; with
        // only the pixel cap set, the smallest factor that meets the cap wins.
        if ((maxNumOfPixels == -1) && (minSideLength == -1)) {
            return 1;
        } else if (minSideLength == -1) {
            return lowerBound;
        } else {
            return upperBound;
        }
    }
}
