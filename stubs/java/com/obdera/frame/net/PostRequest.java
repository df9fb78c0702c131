// Stand-in for the maker's frame library (com.obdera.frame.net.PostRequest): a GetRequest sent as a POST
// with form parameters.
package com.obdera.frame.net;

import android.content.Context;

import com.android.volley.Response;

import java.util.Map;

public abstract class PostRequest<T> extends GetRequest<T> {

	private final Map<String, String> params;

	public PostRequest(Context context, String url, Map<String, String> params, Response.Listener<T> listener,
			Response.ErrorListener errorListener) {
		super(Method.POST, context, url, listener, errorListener);
		this.params = params;
	}

	@Override
	protected Map<String, String> getParams() {
		return params;
	}
}
