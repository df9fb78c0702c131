// Stand-in for the maker's frame library (com.obdera.frame.parser.ParserFactory): the registry of the app's
// parsers, looked up by request type name.
package com.obdera.frame.parser;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ParserFactory {

	private static final ParserFactory INSTANCE = new ParserFactory();
	private final Map<String, ResponseParser> parsers = new HashMap<String, ResponseParser>();

	public static ParserFactory getInstance() {
		return INSTANCE;
	}

	public synchronized void register(List<? extends ResponseParser> list) {
		for (ResponseParser parser : list) {
			parsers.put(parser.getKey(), parser);
		}
	}

	/** The parser registered for the key; throws when there is none. */
	public synchronized ResponseParser getParser(String key) {
		ResponseParser parser = parsers.get(key);
		if (parser == null) {
			throw new IllegalArgumentException("no parser registered for " + key);
		}
		return parser;
	}
}
