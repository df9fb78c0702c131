// Stand-in for the maker's frame library (com.obdera.frame.parser.ResponseParser): turns the reply (or cached
// data) for one request type, named by getKey(), into the result object.
package com.obdera.frame.parser;

import android.content.Context;

import com.obdera.frame.request.RequestParams;

public interface ResponseParser {

	String getKey();

	Object parse(Context context, RequestParams request, String response);
}
