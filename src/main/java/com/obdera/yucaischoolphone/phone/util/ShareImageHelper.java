package com.obdera.yucaischoolphone.phone.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Saves what the activity shows as a PNG to share. Callers check that the file exists.
 */
public final class ShareImageHelper {

	private ShareImageHelper() {
	}

	public static String createImageFileName() {
		return "share_" + System.currentTimeMillis() + ".png";
	}

	/** Draws the activity's window into file; on failure no file is left. */
	public static void saveScreenshot(Activity activity, File file) {
		View view = activity.getWindow().getDecorView();
		if (view.getWidth() == 0 || view.getHeight() == 0) {
			return;
		}
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
				throw new IOException("PNG encoding failed");
			}
		} catch (IOException e) {
			file.delete();
		} finally {
			bitmap.recycle();
		}
	}
}
