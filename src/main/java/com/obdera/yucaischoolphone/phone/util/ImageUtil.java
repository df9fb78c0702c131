/*
 * Shows the current user's avatar in an ImageView. A bundled default head image is set at once;
 * then the stored URL is looked up in an in-memory map, then through AvatarManager's file store,
 * and finally fetched over the network with Volley, with the result saved to both stores.
 * Out-of-memory errors empty the memory map instead of propagating.
 */
package com.obdera.yucaischoolphone.phone.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.obdera.baseui.activity.BaseApplication;
import com.obdera.frame.util.NetworkUtils;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.phone.cache.AppPreferences;
import com.obdera.yucaischoolphone.phone.entity.PageExtra;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 加载网络图片
 */
public abstract class ImageUtil {

	/**
	 * Keyed by uid + url, so the same URL is cached separately per user; it is bounded only by the
	 * entry count in trimCacheIfNeeded.
	 */
	private static Map<String, Bitmap> bitmapCache = new LinkedHashMap<String, Bitmap>();

	public static void displayImage(final Context context,
			final ImageView imageView) {
		try {
			Bitmap defaultHeadIcon = BitmapFactory.decodeResource(
					context.getResources(), R.drawable.head_female);
			setBitmapSafely(imageView, defaultHeadIcon);
			final String uid = PageExtra.getUid();
			final String url = AppPreferences.getInstance().getImageUrl(uid);
			Log.d("ImageUtil", "url=" + url);
			Bitmap cache = bitmapCache.get(PageExtra.getUid() + url);
			if (cache == null) {
				if (!TextUtils.isEmpty(url)) {
					Bitmap bitmapFromFile = null;
					try {
						bitmapFromFile = AvatarManager.getInstance().getBitmap(url, context);
					} catch (OutOfMemoryError e) {
						e.printStackTrace();
						bitmapFromFile = null;
						clearCache();
					}

					if (bitmapFromFile != null) {
						Log.d("ImageUtil", "get from file cache");

						setBitmapSafely(imageView, bitmapFromFile);

						// The count is checked before the put, so the map can reach 11 entries;
						// the next insert then empties it and it restarts at one.
						trimCacheIfNeeded();
						bitmapCache.put(PageExtra.getUid() + url,
								bitmapFromFile);
					} else {
						// A request is queued only when a network is reported and the URL starts
						// with "http"; otherwise the default head image stays.
						if (NetworkUtils.isNetworkAvailable(context) && url.startsWith("http")) {
							BaseApplication.getInstance()
									.addToRequestQueue(new ImageRequest(url, new Response.Listener<Bitmap>() {
										@Override
										public void onResponse(
												Bitmap response) {
											// This runs after displayImage has returned; the cache
											// key takes PageExtra.getUid() at that moment, while
											// url is the value captured earlier.
											if (response != null) {
												Log.d("ImageUtil",
														"get from Net");
												setBitmapSafely(imageView,
														response);
												AvatarManager.getInstance()
														.saveAvatar(url,
																response,
																context);

												trimCacheIfNeeded();

												bitmapCache.put(
														PageExtra.getUid()
																+ url,
														response);
											}
										}
									}

									, 0, 0, Bitmap.Config.RGB_565,
											new Response.ErrorListener() {

												@Override
												public void onErrorResponse(
														VolleyError error) {
													// Errors are only logged, so the default head image
													// remains shown.
													Log.d("ImageUtil",
															"onErrorResponse");
												}

											}));
						}
					}
				}
			} else {
				Log.d("ImageUtil", "get from memory cache");
				setBitmapSafely(imageView, cache);
			}

		} catch (Exception e) {
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			clearCache();
		}
	}

	/**
	 * 内存使用太多，需要清理 避免内存溢出
	 */
	private static void trimCacheIfNeeded() {
		// 缓存超过10张时全部清理
		if (bitmapCache.size() > 10) {
			// 没用的要清理 等待GC
			clearCache();
		}
	}

	private static void setBitmapSafely(ImageView imageView, Bitmap bitmap) {
		try {
			// Only OutOfMemoryError is swallowed here; other exceptions reach the caller.
			imageView.setImageBitmap(bitmap);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
	}

	/**
	 * 清理缓存
	 */
	public static void clearCache() {
		// 清空map
		bitmapCache.clear();
	}

}
