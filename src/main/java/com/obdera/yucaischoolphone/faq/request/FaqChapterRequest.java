/*
 * Defines a Volley GET request that turns the response body, decoded with the charset from its
 * headers, into a single FaqChapterInfo object through ChapterParser. That object is passed to the
 * stored listener by way of deliverResponse and deliverChapterInfo once Volley has parsed the
 * response.
 */
package com.obdera.yucaischoolphone.faq.request;

import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.obdera.yucaischoolphone.faq.entity.FaqChapterInfo;
import com.obdera.yucaischoolphone.faq.parser.ChapterParser;

/**
 * 获取问答的章节信息
 * 
 */
public class FaqChapterRequest extends Request<FaqChapterInfo> {

	/**
	 * Given to a new ChapterParser each time a response is parsed.
	 */
	private Context context;
	private Response.Listener<FaqChapterInfo> listener;

	public FaqChapterRequest(String url, Response.Listener<FaqChapterInfo> listener, Response.ErrorListener errorListener,
			Context context) {
		super(Method.GET, url, errorListener);
		this.listener = listener;
		this.context = context;
	}

	@Override
	protected void deliverResponse(FaqChapterInfo response) {
		deliverChapterInfo(response);
	}

	@Override
	protected Response<FaqChapterInfo> parseNetworkResponse(NetworkResponse response) {
		FaqChapterInfo chapters = null;
		if (response != null) {
			try {
				String parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
				ChapterParser parser = new ChapterParser(context);
				chapters = parser.parse(parsed);
			} catch (Exception e) {
				// A failed parse leaves the result null, and it is still returned as a success, so
				// the listener receives null.
				e.printStackTrace();
			}
		}
		return Response.success(chapters, HttpHeaderParser.parseCacheHeaders(response));
	}

	/** 将章节信息交给监听器 */
	protected void deliverChapterInfo(FaqChapterInfo response) {
		if (listener != null) {
			listener.onResponse(response);
		}
	}

}
