// Stand-in for the maker's frame library (com.obdera.frame.codec.EncodeUtils): Base64 of a text's UTF-8 bytes.
package com.obdera.frame.codec;

import android.util.Base64;

import java.nio.charset.Charset;

public class EncodeUtils {

	public static String encode(String text) {
		return Base64.encodeToString(text.getBytes(Charset.forName("UTF-8")), Base64.NO_WRAP);
	}
}
