/*
 * Defines a Volley GET request that decodes the body using the charset from the response headers,
 * parses it into a list of Course objects with CourseParser, and passes that list to the stored
 * listener. The parsing step runs when Volley calls parseNetworkResponse, and delivery happens
 * afterwards through deliverResponse and deliverCourses.
 */
package com.obdera.yucaischoolphone.faq.request;

import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.obdera.yucaischoolphone.faq.entity.Course;
import com.obdera.yucaischoolphone.faq.parser.CourseParser;

import java.util.List;

/**
 * 课程列表请求
 * 
 */
public class CourseListRequest extends Request<List<Course>> {

	/**
	 * Given to a new CourseParser for every parsed response.
	 */
	private Context context;
	private Response.Listener<List<Course>> listener;

	public CourseListRequest(String url, Response.Listener<List<Course>> listener, Response.ErrorListener errorListener,
			Context context) {
		super(Method.GET, url, errorListener);
		this.listener = listener;
		this.context = context;
	}

	@Override
	protected void deliverResponse(List<Course> response) {
		deliverCourses(response);
	}

	@Override
	protected Response<List<Course>> parseNetworkResponse(NetworkResponse response) {
		List<Course> courses = null;
		if (response != null) {
			try {
				String parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
				CourseParser parser = new CourseParser(context);
				courses = parser.parse(parsed);
			} catch (Exception e) {
				// On any exception the list stays null, and it is still wrapped in a success
				// response, so the listener gets null.
				e.printStackTrace();
			}
		}
		return Response.success(courses, HttpHeaderParser.parseCacheHeaders(response));
	}

	/** 将课程列表交给监听器 */
	protected void deliverCourses(List<Course> response) {
		if (listener != null) {
			listener.onResponse(response);
		}
	}

}
