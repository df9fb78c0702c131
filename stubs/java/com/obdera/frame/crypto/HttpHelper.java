// Stand-in for the maker's frame library (com.obdera.frame.crypto.HttpHelper): JavaScript's escape() and
// unescape(), used to pass lecture-note text between the app and its web page.
package com.obdera.frame.crypto;

public class HttpHelper {
	private static final String PLAIN = "@*_+-./";

	public static String escape(String text) {
		StringBuilder sb = new StringBuilder(text.length() * 2);
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if ((c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z') || (c >= '0' && c <= '9') || PLAIN.indexOf(c) >= 0) {
				sb.append(c);
			} else if (c < 256) {
				sb.append('%').append(hex(c, 2));
			} else {
				sb.append("%u").append(hex(c, 4));
			}
		}
		return sb.toString();
	}

	/**
	 * A % before characters that are not hex digits throws NumberFormatException here, while
	 * JavaScript's unescape copies such a sequence unchanged.
	 */
	public static String unescape(String text) {
		StringBuilder sb = new StringBuilder(text.length());
		int i = 0;
		while (i < text.length()) {
			char c = text.charAt(i);
			if (c == '%' && i + 5 < text.length() && text.charAt(i + 1) == 'u') {
				sb.append((char) Integer.parseInt(text.substring(i + 2, i + 6), 16));
				i += 6;
			} else if (c == '%' && i + 2 < text.length()) {
				sb.append((char) Integer.parseInt(text.substring(i + 1, i + 3), 16));
				i += 3;
			} else {
				sb.append(c);
				i++;
			}
		}
		return sb.toString();
	}

	private static String hex(int c, int digits) {
		String h = Integer.toHexString(c).toUpperCase();
		while (h.length() < digits) {
			h = "0" + h;
		}
		return h;
	}
}
