// Stand-in for the maker's frame library (com.obdera.frame.net.SimpleLocalRequest): the LocalRequest the
// app's request factory builds.
package com.obdera.frame.net;

import android.content.Context;

import com.android.volley.Response;

public abstract class SimpleLocalRequest<T> extends LocalRequest<T> {

	public SimpleLocalRequest(Context context, Response.ErrorListener errorListener) {
		super(context, errorListener);
	}
}
