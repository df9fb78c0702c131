// Stand-in for the maker's frame library (com.obdera.frame.util.EncodingUtil): the text encoding files are
// written in, the platform's default.
package com.obdera.frame.util;

import android.content.Context;

import java.nio.charset.Charset;

public class EncodingUtil {

	public static String getEncoding(Context context) {
		return Charset.defaultCharset().name();
	}
}
