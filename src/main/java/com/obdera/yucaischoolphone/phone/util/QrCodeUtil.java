/*
 * Renders text as a black-and-white QR code bitmap with ZXing, either returning the bitmap or
 * writing it to a JPEG file with an optional centred logo. Both public methods encode with UTF-8
 * and the highest error-correction level, then copy the module matrix into an ARGB pixel array row
 * by row. The file path passes the bitmap through overlayLogo, which draws the code onto a new
 * bitmap and then draws the logo, scaled to a fifth of the code width, about the centre.
 */
package com.obdera.yucaischoolphone.phone.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class QrCodeUtil {

    /**
     * 创建二维码
     *
     * @param content  要编码的字符串
     * @param width    二维码宽度
     * @param height   二维码高度
     * @param logo     嵌入的图片
     * @param destPath 生成的二维码路径
     * @return
     */
    public static boolean encodeQrCodeToFile(String content, int width, int height, Bitmap logo, String destPath) {
        // Stays false until the file has been written, and every early exit returns it unchanged.
        boolean bret = false;
        try {
            // Null or empty content returns false before any file is opened.
            if (content == null || "".equals(content)) {
                return bret;
            }

            // 配置参数
            Map<EncodeHintType, Object> hints = new HashMap<>();
            // Without UTF-8, non-ASCII text such as Chinese would not encode correctly.
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            //容错级别 这里选择最高H级别
            hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
            // 图像数据转换，使用了矩阵转换
            BitMatrix bitMatrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints);
            // One int per pixel in row-major order, at index y * width + x; for width 200, the
            // pixel at x=3, y=2 is slot 403.
            int[] pixels = new int[width * height];

            // 下面这里按照二维码的算法，逐个生成二维码的图片，
            // 两个for循环是图片横列扫描的结果
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    if (bitMatrix.get(x, y)) {
                        // Set modules become opaque black and all others opaque white, so no pixel
                        // is transparent.
                        pixels[y * width + x] = 0xff000000;
                    } else {
                        pixels[y * width + x] = 0xffffffff;
                    }
                }
            }

            // 生成二维码图片的格式，使用ARGB_8888
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            // The stride equals width because the array has no padding between rows.
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            if (logo != null) {
                bitmap = QrCodeUtil.overlayLogo(bitmap, logo);
            }
            // overlayLogo returns null when the code has zero size or when drawing throws.
            if (bitmap == null) {
                return bret;
            }
            // try-with-resources closes the stream even when compress fails and the method returns
            // early.
            try (FileOutputStream out = new FileOutputStream(destPath)) {
                // JPEG has no alpha channel, which loses nothing here because every pixel is
                // opaque.
                if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
                    return bret;
                }
            }
            bret = true;
        } catch (WriterException | IOException e) {
            // Encoding and file errors are logged, and the method reports them by returning false.
            e.printStackTrace();
        }
        return bret;
    }

    /**
     * create QR code
     *
     * @param content
     * @param width
     * @param height
     * @return
     */
    public static Bitmap createQrCode(String content, int width, int height) {
        // Stays null when content is empty or encoding throws, so callers must check for null.
        Bitmap bitmap = null;
        try {
            if (content == null || "".equals(content)) {
                return null;
            }
            // 配置参数
            Map<EncodeHintType, Object> hints = new HashMap<>();
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            //容错级别
            hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
            // 图像数据转换，使用了矩阵转换
            BitMatrix bitMatrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE,
                    width, height, hints);
            // Same row-major fill as in encodeQrCodeToFile.
            int[] pixels = new int[width * height];
            // 下面这里按照二维码的算法，逐个生成二维码的图片，
            // 两个for循环是图片横列扫描的结果
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    if (bitMatrix.get(x, y)) {
                        pixels[y * width + x] = 0xff000000;
                    } else {
                        pixels[y * width + x] = 0xffffffff;
                    }
                }
            }
            // 生成二维码图片的格式，使用ARGB_8888
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        } catch (WriterException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * 在二维码上面叠加个logo
     *
     * @param qrBitmap
     * @param logo
     * @return
     */
    private static Bitmap overlayLogo(Bitmap qrBitmap, Bitmap logo) {
        // A missing code gives null, while a missing logo leaves the code unchanged.
        if (qrBitmap == null) {
            return null;
        }
        if (logo == null) {
            return qrBitmap;
        }
        //获取图片的宽高
        int qrWidth = qrBitmap.getWidth();
        int qrHeight = qrBitmap.getHeight();
        int logoWidth = logo.getWidth();
        int logoHeight = logo.getHeight();

        // A zero-sized code cannot be drawn, so null signals failure; a zero-sized logo would give
        // a division by zero in the scale, so the plain code is returned instead.
        if (qrWidth == 0 || qrHeight == 0) {
            return null;
        }
        if (logoWidth == 0 || logoHeight == 0) {
            return qrBitmap;
        }
        //logo大小为二维码整体大小的1/5
        float scaleFactor = qrWidth * 1.0f / 5 / logoWidth;
        // The scale makes the logo a fifth of the code width: a 500-pixel code with a 200-pixel
        // logo gives 500 / 5 / 200 = 0.5, so the logo appears 100 pixels wide, and its height
        // scales by the same factor.
        Bitmap bitmap = Bitmap.createBitmap(qrWidth, qrHeight, Bitmap.Config.ARGB_8888);
        try {
            Canvas canvas = new Canvas(bitmap);
            canvas.drawBitmap(qrBitmap, 0, 0, null);
            // The logo is drawn at its centred offset before scaling, and its centre sits on the
            // pivot, so after scaling it stays centred on the code.
            canvas.scale(scaleFactor, scaleFactor, qrWidth / 2, qrHeight / 2);
            canvas.drawBitmap(logo, (qrWidth - logoWidth) / 2, (qrHeight - logoHeight) / 2, null);
            canvas.save(Canvas.ALL_SAVE_FLAG);
            canvas.restore();
        } catch (Exception e) {
            // Any drawing failure gives null, which encodeQrCodeToFile treats as failure.
            bitmap = null;
            e.getStackTrace();
        }
        return bitmap;
    }
}
