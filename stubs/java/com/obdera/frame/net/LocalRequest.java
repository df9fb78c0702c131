// Stand-in for the maker's frame library (com.obdera.frame.net.LocalRequest): a request answered from local
// data (cache files, the database): loadData runs on a worker thread and the result is delivered on the
// main thread, like a network reply.
package com.obdera.frame.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public abstract class LocalRequest<T> implements AppRequest<T> {

	private final Response.ErrorListener errorListener;
	private Response.Listener<T> listener;

	protected LocalRequest(Context context, Response.ErrorListener errorListener) {
		this.errorListener = errorListener;
	}

	public abstract LocalResponse<T> loadData(Object rdata);

	public void setListener(Response.Listener<T> listener) {
		this.listener = listener;
	}

	@Override
	public void submit() {
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread() {
			@Override
			public void run() {
				final LocalResponse<T> response = loadData(null);
				main.post(new Runnable() {
					@Override
					public void run() {
						if (response != null) {
							if (listener != null) {
								listener.onResponse(response.result);
							}
						} else if (errorListener != null) {
							errorListener.onErrorResponse(new VolleyError("no local data"));
						}
					}
				});
			}
		}.start();
	}
}
