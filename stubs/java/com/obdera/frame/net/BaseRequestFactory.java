// Stand-in for the maker's frame library (com.obdera.frame.net.BaseRequestFactory): the app's request factory
// builds the network request for a request type.
package com.obdera.frame.net;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.obdera.frame.request.RequestParams;
import com.obdera.frame.type.RequestEnum;

public abstract class BaseRequestFactory {

	public abstract <T> Request<T> createNetRequest(Context context, RequestEnum type, Response.Listener listener,
			Response.ErrorListener errorListener, RequestParams param);
}
