// Stand-in for the maker's frame library (com.obdera.frame.util.DurationUtils): a video length as the server
// sends it ("h:mm:ss", "mm:ss" or seconds) in seconds.
package com.obdera.frame.util;

public class DurationUtils {

	/** 0 when the text holds no number. */
	public static int format(String length) {
		int seconds = 0;
		if (length == null) {
			return 0;
		}
		for (String part : length.trim().split(":")) {
			try {
				seconds = seconds * 60 + Integer.parseInt(part.trim());
			} catch (NumberFormatException e) {
				return seconds;
			}
		}
		return seconds;
	}
}
