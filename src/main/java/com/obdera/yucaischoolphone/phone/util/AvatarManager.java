/*
 * Decodes avatar images at a reduced size, scales them to a target size, and stores or reads them
 * as JPEG files under the app's files/avatar directory. Both decode paths first read only the
 * bounds, pick a power-of-two sample size from the target width and height, then decode again.
 * Files are named from the hash of the key, so the same uid or url always maps to the same file.
 * One shared instance holds the target size, which setSize changes for every later call.
 */
package com.obdera.yucaischoolphone.phone.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 头像图片的解码、缩放与本地保存（按 uid 或头像 url 为键存于 files/avatar 目录）
 */
public class AvatarManager {

	private static AvatarManager instance;
	/**
	 * Default target size in pixels, used by sampleSize and scaleBitmap until setSize is called.
	 */
	private int width = 160;
	private int height = 160;

	public static synchronized AvatarManager getInstance() {
		if (instance == null) {
			instance = new AvatarManager();
		}
		return instance;
	}

	/** 解码与缩放的目标尺寸 */
	public void setSize(int width, int height) {
		this.width = width;
		this.height = height;
	}

	/** 读取照片的 EXIF 旋转角度 */
	public static int readOrientation(String path) {
		try {
			int o = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			// Only the three rotation tags map to angles; mirrored or unknown values count as 0.
			return o == ExifInterface.ORIENTATION_ROTATE_90 ? 90
					: o == ExifInterface.ORIENTATION_ROTATE_180 ? 180
					: o == ExifInterface.ORIENTATION_ROTATE_270 ? 270 : 0;
		} catch (IOException e) {
			// An unreadable file is treated as unrotated.
			return 0;
		}
	}

	public Bitmap decodeFile(String path) throws FileNotFoundException {
		if (path == null || !new File(path).exists()) {
			// A null path or missing file fails early instead of returning a null bitmap.
			throw new FileNotFoundException(path);
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// With inJustDecodeBounds set only outWidth and outHeight are filled; no pixels are
		// allocated.
		BitmapFactory.decodeFile(path, options);
		options.inSampleSize = sampleSize(options);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}

	public Bitmap decodeUri(Uri uri, Context context) throws FileNotFoundException {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// Two streams are opened because the first is consumed by the bounds pass; decodeStream
		// closes each one.
		decodeStream(context.getContentResolver().openInputStream(uri), options);
		options.inSampleSize = sampleSize(options);
		options.inJustDecodeBounds = false;
		return decodeStream(context.getContentResolver().openInputStream(uri), options);
	}

	/** 缩放到目标尺寸 */
	public Bitmap scaleBitmap(Bitmap bitmap, Context context) {
		if (bitmap == null) {
			return null;
		}
		// Stretches to exactly width × height, so a 300×200 bitmap becomes 160×160 with the
		// default size.
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}

	public File getAvatarFile(String key, Context context) {
		File dir = new File(context.getFilesDir(), "avatar");
		dir.mkdirs();
		// Hex of the key's hashCode, e.g. key "a" gives "61.jpg"; a null key becomes the string
		// "null".
		return new File(dir, Integer.toHexString(String.valueOf(key).hashCode()) + ".jpg");
	}

	public void saveAvatar(String key, Bitmap bitmap, Context context) {
		if (bitmap == null) {
			return;
		}
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(getAvatarFile(key, context));
			// JPEG at quality 90; each save overwrites the file for that key.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/** 本地保存的头像，没有时返回 null */
	public Bitmap getBitmap(String url, Context context) {
		File file = getAvatarFile(url, context);
		// Reads the file at full size, without the sampling that decodeFile uses.
		return file.exists() ? BitmapFactory.decodeFile(file.getPath()) : null;
	}

	/** 头像已更换：丢弃内存中缓存的旧头像，下次显示时重新读取 */
	public void updateAvatar(String uid, Context context) {
		ImageUtil.clearCache();
	}

	private int sampleSize(BitmapFactory.Options options) {
		int sample = 1;
		// Doubles the sample while both halved dimensions still reach the target: 1000×800 with
		// 160×160 goes 1, 2, 4 and stops, since 1000/8 is 125, giving a 250×200 decode.
		while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
			sample *= 2;
		}
		return sample;
	}

	private static Bitmap decodeStream(InputStream in, BitmapFactory.Options options) {
		try {
			return BitmapFactory.decodeStream(in, null, options);
		} finally {
			try {
				// Closed in finally so the stream is released even if decoding throws.
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
