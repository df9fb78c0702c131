// Stand-in for the maker's frame library (com.obdera.frame.extra.BaseRequestApi): builds request addresses
// from the settings file; the app's subclass knows its own request types.
package com.obdera.frame.extra;

import android.content.Context;

import com.obdera.frame.type.RequestEnum;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.Properties;

public abstract class BaseRequestApi {

	protected Context context;
	protected Properties properties;

	public BaseRequestApi(Context context) {
		this.context = context;
		this.properties = BaseConfig.getInstance().getConfig();
	}

	/** The full address for a type; the frame knows no types of its own, so only the domain. */
	public String getRequestUrl(RequestEnum type) {
		return getRequestDomain(type);
	}

	public String getRequestDomain(RequestEnum type) {
		return "";
	}

	/** The address with the parameters appended as a URL-encoded query. */
	protected String getUrlWithParams(String url, Map<String, String> params) {
		StringBuilder sb = new StringBuilder(url);
		char sep = url.indexOf('?') < 0 ? '?' : '&';
		for (Map.Entry<String, String> e : params.entrySet()) {
			sb.append(sep).append(e.getKey()).append('=').append(encode(e.getValue()));
			sep = '&';
		}
		return sb.toString();
	}

	private static String encode(String value) {
		try {
			return URLEncoder.encode(value == null ? "" : value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}
}
