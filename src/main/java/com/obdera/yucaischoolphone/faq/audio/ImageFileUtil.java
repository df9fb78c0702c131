package com.obdera.yucaischoolphone.faq.audio;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Picture files of questions and answers: reads picked or taken pictures, keeps copies as JPEG
 * in the app's image cache folder, and rounds corners for display.
 */
public final class ImageFileUtil {

	private ImageFileUtil() {
	}

	public static Bitmap getBitmap(ContentResolver resolver, Uri uri) throws IOException {
		return MediaStore.Images.Media.getBitmap(resolver, uri);
	}

	public static Bitmap loadBitmap(ContentResolver resolver, String uri) throws IOException {
		return getBitmap(resolver, Uri.parse(uri));
	}

	public static Bitmap loadBitmapFromUri(Uri uri, Context context) throws IOException {
		return getBitmap(context.getContentResolver(), uri);
	}

	/** The file fileName in the image cache folder, which is made when missing. */
	public static File getFile(String fileName, Context context) {
		File base = context.getExternalCacheDir() != null ? context.getExternalCacheDir()
				: context.getCacheDir();
		File dir = new File(base, "images");
		dir.mkdirs();
		return new File(dir, fileName);
	}

	/** Writes bitmap as JPEG to getFile(fileName); a null bitmap writes nothing. */
	public static void saveBitmap(String fileName, Bitmap bitmap, Context context) {
		if (bitmap == null) {
			return;
		}
		try (FileOutputStream out = new FileOutputStream(getFile(fileName, context))) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/** A copy of bitmap with corners rounded by radius pixels. */
	public static Bitmap roundCorners(Bitmap bitmap, float radius) {
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		canvas.drawRoundRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), radius, radius, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, 0, 0, paint);
		return output;
	}

	public static Drawable toDrawable(Bitmap bitmap) {
		return new BitmapDrawable(Resources.getSystem(), bitmap);
	}
}
