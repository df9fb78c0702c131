/*
 * Callback contract carrying either a parsed value of type T or an error signal.
 */
package com.obdera.yucaischoolphone.store.net;

public interface ResultCallback<T> {

	void onSuccess(T t);

	void onError();
}
