/*
 * Defines a Volley GET request that decodes the response body with the charset from its headers
 * and parses it into a list of FaqQuestion objects using QuestionListParser. The resulting list
 * reaches the listener through deliverResponse and deliverQuestions.
 */
package com.obdera.yucaischoolphone.faq.request;

import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.obdera.yucaischoolphone.faq.entity.FaqQuestion;
import com.obdera.yucaischoolphone.faq.parser.QuestionListParser;

import java.util.List;

/**
 * 提问列表请求
 * 
 */

public class FaqQuestionListRequest extends Request<List<FaqQuestion>> {

	private Response.Listener<List<FaqQuestion>> listener;

	public FaqQuestionListRequest(Context context, String url,
			Response.Listener<List<FaqQuestion>> listener, Response.ErrorListener errorListener) {
		super(Method.GET, url, errorListener);
		this.listener = listener;
	}

	@Override
	protected void deliverResponse(List<FaqQuestion> response) {
		deliverQuestions(response);
	}

	@Override
	protected Response<List<FaqQuestion>> parseNetworkResponse(NetworkResponse response) {
		// Stays null when parsing throws, and a success response is still returned with it, so the
		// listener must accept a null list.
		List<FaqQuestion> questions = null;
		if (response != null) {
			try {
				String parsed = new String(response.data,
						HttpHeaderParser.parseCharset(response.headers));
				// A new parser is created for each response; it takes no constructor arguments.
				QuestionListParser parser = new QuestionListParser();
				questions = parser.parse(parsed);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return Response.success(questions,
				HttpHeaderParser.parseCacheHeaders(response));
	}

	/** 将问答列表交给监听器 */
	protected void deliverQuestions(List<FaqQuestion> response) {
		if (listener != null) {
			listener.onResponse(response);
		}
	}

}
