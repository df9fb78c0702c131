/*
 * Volley GET request whose body is parsed by StoreListParser and handed to a ResultCallback from
 * parseNetworkResponse, on Volley's worker thread rather than the delivery thread. The same list
 * is then returned as the success result and reaches onResponse, an empty hook meant for
 * subclasses.
 */
package com.obdera.yucaischoolphone.store.net;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.obdera.yucaischoolphone.store.model.UserInfo;
import com.obdera.yucaischoolphone.store.parser.StoreListParser;

import java.io.UnsupportedEncodingException;
import java.util.List;

public class StoreListRequest extends Request<List<UserInfo>> {
	private ResultCallback<List<UserInfo>> callback;

	public StoreListRequest(String url,ResultCallback<List<UserInfo>> callback, Response.ErrorListener listener) {
		super(Method.GET, url, listener);
		this.callback = callback;
	}

	@Override
	protected void deliverResponse(List<UserInfo> response) {
		onResponse(response);
	}
	
	protected void onResponse(List<UserInfo> response) {

	};

	@Override
	protected Response<List<UserInfo>> parseNetworkResponse(NetworkResponse response) {
		List<UserInfo> userInfoList = null;
		try {
			String resultJson = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
			userInfoList = StoreListParser.parseStoreList(resultJson);
			// onSuccess also receives null when the parser rejects the reply, because the parser
			// reports no error of its own.
			callback.onSuccess(userInfoList);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			callback.onError();
		}
		return Response.success(userInfoList, HttpHeaderParser.parseCacheHeaders(response));
	}

}
