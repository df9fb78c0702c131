// Stand-in for the maker's frame library (com.obdera.frame.callback.Callback): a one-method callback.
package com.obdera.frame.callback;

public interface Callback<T> {
	void call(T t);
}
