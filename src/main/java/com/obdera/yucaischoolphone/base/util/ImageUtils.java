/*
 * Fetches a picture over HTTP into a Bitmap, with ten-second connect and read timeouts, and scales
 * a bitmap to a given width while keeping its aspect ratio.
 */
package com.obdera.yucaischoolphone.base.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 图片工具：从网络地址读取图片、按宽度等比缩放
 */
public class ImageUtils {

	/**
	 * 读取网络图片，失败返回 null；须在后台线程调用
	 */
	public static Bitmap loadBitmap(String url) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(10000);
			InputStream in = connection.getInputStream();
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			in.close();
			return bitmap;
		} catch (Exception e) {
			// Any failure, from a malformed address to a read error, yields null, and the finally
			// block still disconnects.
			return null;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	/**
	 * 等比缩放到宽度 newWidth
	 */
	public static Bitmap scaleBitmap(Bitmap bitmap, int newWidth) {
		// Height follows the same ratio using integer arithmetic, e.g. 400x300 scaled to width 200
		// gives 300*200/400 = 150.
		int newHeight = bitmap.getHeight() * newWidth / bitmap.getWidth();
		return Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
	}
}
