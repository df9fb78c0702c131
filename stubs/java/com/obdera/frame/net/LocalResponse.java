// Stand-in for the maker's frame library (com.obdera.frame.net.LocalResponse): the result a LocalRequest
// loaded.
package com.obdera.frame.net;

public class LocalResponse<T> {

	public final T result;

	private LocalResponse(T result) {
		this.result = result;
	}

	public static <T> LocalResponse<T> success(T result) {
		return new LocalResponse<T>(result);
	}
}
