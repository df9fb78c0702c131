/*
 * Fetches the province list with a ListRequest and reports it to the callback, onRequestStart
 * first, then onSuccess or onError. A failed request, or a successful one with no provinces, falls
 * back to cached areas; any non-empty list from either source is also stored in provinceCache.
 */
package com.obdera.yucaischoolphone.phone.util;

import android.content.Context;

import com.obdera.frame.callback.DataCallback;
import com.obdera.frame.request.RequestListener;
import com.obdera.yucaischoolphone.phone.entity.Province;
import com.obdera.yucaischoolphone.phone.parser.AreaInfoCacheLoader;
import com.obdera.yucaischoolphone.phone.request.ListRequest;
import com.obdera.yucaischoolphone.phone.request.RequestType;

import java.util.List;

/**
 * 省市数据：从服务器取（Get_AreaInfo），取不到时读本地缓存；取到的列表留在 provinceCache 里共用
 */
public class AddressDataHelper {

	/**
	 * Last non-empty list delivered; null until a load succeeds or the cache fallback finds data.
	 */
	public static List<Province> provinceCache;

	public static void loadProvinces(final Context context, final DataCallback<List<Province>> callback) {
		callback.onRequestStart();
		final ListRequest<Province> request = new ListRequest<Province>(RequestType.Get_AreaInfo);
		request.setListener(new RequestListener() {

			@Override
			public void onError(Throwable e) {
				List<Province> cached = new AreaInfoCacheLoader().loadCachedAreas(context, null, null);
				if (cached != null && !cached.isEmpty()) {
					provinceCache = cached;
					callback.onSuccess(cached);
				} else {
					// The error text is the throwable's toString, e.g.
					// "java.lang.IllegalStateException: empty area list".
					callback.onError(String.valueOf(e));
				}
			}

			@Override
			public void onSuccess() {
				List<Province> provinces = request.getResult();
				if (provinces != null && !provinces.isEmpty()) {
					provinceCache = provinces;
					callback.onSuccess(provinces);
				} else {
					// A null or empty result goes through the same cache fallback as a network
					// error.
					onError(new IllegalStateException("empty area list"));
				}
			}
		});
		request.execute();
	}
}
