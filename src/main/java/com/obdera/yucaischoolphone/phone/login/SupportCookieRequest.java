/*
 * String request that adds the stored JSESSIONID as a Cookie header to the headers from
 * StringRequest. If that throws, the plain headers from super are sent instead.
 */
package com.obdera.yucaischoolphone.phone.login;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.Map;

public class SupportCookieRequest extends StringRequest {
	public SupportCookieRequest(int method, String url,
			Response.Listener<String> listener, Response.ErrorListener errorListener) {
		super(method, url, listener, errorListener);
	}

	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		Map<String, String> headers;
		try {
			// addSessionCookie writes into the map it is given and returns that same map.
			headers = CookieUtils.addSessionCookie(super.getHeaders());
		} catch (Exception e) {
			e.printStackTrace();
			headers = super.getHeaders();
		}
		return headers;
	}
}
