// Stand-in for the maker's frame library (com.obdera.frame.codec.HtmlUtil): wraps a message as an html page.
package com.obdera.frame.codec;

public class HtmlUtil {

	public static String toHtml(String text) {
		String body = text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
		return "<html><head><meta charset=\"utf-8\"/></head><body><p>" + body + "</p></body></html>";
	}
}
