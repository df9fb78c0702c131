/*
 * Defines a Volley GET request that decodes the response body with the charset from its headers,
 * parses it into a list of FaqQuestion objects using MyQuestionParser, and hands the list to the
 * stored listener. Volley parses the response first and then calls deliverResponse, which forwards
 * the list to deliverQuestionPage.
 */
package com.obdera.yucaischoolphone.faq.request;

import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.obdera.yucaischoolphone.faq.entity.FaqQuestion;
import com.obdera.yucaischoolphone.faq.parser.MyQuestionParser;

import java.util.List;

/**
 * 提问列表请求
 * 
 */
public class FaqQuestionPageRequest extends Request<List<FaqQuestion>> {

	/**
	 * Given to a new MyQuestionParser for every parsed response.
	 */
	private Context context;
	private Response.Listener<List<FaqQuestion>> listener;

	public FaqQuestionPageRequest(String url, Response.Listener<List<FaqQuestion>> listener,
			Response.ErrorListener errorListener, Context context) {
		super(Method.GET, url, errorListener);
		this.listener = listener;
		this.context = context;
	}

	@Override
	protected void deliverResponse(List<FaqQuestion> response) {
		deliverQuestionPage(response);
	}

	@Override
	protected Response<List<FaqQuestion>> parseNetworkResponse(NetworkResponse response) {
		List<FaqQuestion> questions = null;
		if (response != null) {
			try {
				String parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
				MyQuestionParser parser = new MyQuestionParser(context);
				questions = parser.parse(parsed);
			} catch (Exception e) {
				// Only printed; the list stays null and is delivered to the listener as a success.
				e.printStackTrace();
			}
		}
		return Response.success(questions, HttpHeaderParser.parseCacheHeaders(response));
	}

	/** 将问答列表交给监听器 */
	protected void deliverQuestionPage(List<FaqQuestion> response) {
		if (listener != null) {
			listener.onResponse(response);
		}
	}

}
