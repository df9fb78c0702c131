/*
 * Reports an async result: successCallBack with the value, failCallBack with none.
 */
package com.obdera.yucaischoolphone.phone.view;

public interface DataCallback<T> {
    void successCallBack(T obj);
    void failCallBack();
}
