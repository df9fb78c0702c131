/*
 * Defines a Volley GET request whose response body is decoded with the charset named in the
 * response headers, turned into a list of Category objects by CategoryParser, and handed to the
 * listener given at construction. Volley calls parseNetworkResponse on a worker thread and later
 * calls deliverResponse, which forwards the parsed list to deliverCategories.
 */
package com.obdera.yucaischoolphone.faq.request;

import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.obdera.yucaischoolphone.faq.entity.Category;
import com.obdera.yucaischoolphone.faq.parser.CategoryParser;

import java.util.List;

/**
 * 类别列表请求
 * 
 */
public class CategoryListRequest extends Request<List<Category>> {

	/**
	 * Passed to a new CategoryParser each time a response is parsed.
	 */
	private Context context;
	private Response.Listener<List<Category>> listener;

	public CategoryListRequest(String url, Response.Listener<List<Category>> listener, Response.ErrorListener errorListener,
			Context context) {
		super(Method.GET, url, errorListener);
		this.listener = listener;
		this.context = context;
	}

	@Override
	protected void deliverResponse(List<Category> response) {
		deliverCategories(response);
	}

	@Override
	protected Response<List<Category>> parseNetworkResponse(NetworkResponse response) {
		// 解析类别列表
		List<Category> categories = null;
		if (response != null) {
			try {
				String parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
				CategoryParser parser = new CategoryParser(context);
				categories = parser.parse(parsed);
			} catch (Exception e) {
				// A parse exception is only printed, so the success response then carries a null
				// list and the listener receives null; the error listener is not called on this
				// path.
				e.printStackTrace();
			}
		}
		return Response.success(categories, HttpHeaderParser.parseCacheHeaders(response));
	}

	/** 将分类信息列表交给监听器 */
	protected void deliverCategories(List<Category> response) {
		if (listener != null) {
			listener.onResponse(response);
		}
	}

}
