// Stand-in for the maker's frame library (com.obdera.frame.net.GetRequest): a Volley request whose subclass
// turns the reply text into the result; sent on one shared request queue.
package com.obdera.frame.net;

import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.Volley;

import java.io.UnsupportedEncodingException;

public abstract class GetRequest<T> extends Request<T> implements AppRequest<T> {

	private static RequestQueue queue;
	private final Context context;
	private final Response.Listener<T> listener;

	public GetRequest(Context context, String url, Response.Listener<T> listener, Response.ErrorListener errorListener) {
		this(Method.GET, context, url, listener, errorListener);
	}

	protected GetRequest(int method, Context context, String url, Response.Listener<T> listener,
			Response.ErrorListener errorListener) {
		super(method, url, errorListener);
		this.context = context.getApplicationContext();
		this.listener = listener;
	}

	/** The reply body as text, in the charset its headers name. */
	protected String getResponseString(NetworkResponse response) {
		try {
			return new String(response.data, HttpHeaderParser.parseCharset(response.headers));
		} catch (UnsupportedEncodingException e) {
			return new String(response.data);
		}
	}

	@Override
	protected void deliverResponse(T response) {
		if (listener != null) {
			listener.onResponse(response);
		}
	}

	@Override
	public void submit() {
		synchronized (GetRequest.class) {
			if (queue == null) {
				queue = Volley.newRequestQueue(context);
			}
		}
		queue.add(this);
	}
}
