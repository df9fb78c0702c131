package com.obdera.yucaischoolphone.faq.widget;

/**
 * FAQ回调
 */
public interface FaqCallback<T> {

    /** 成功*/
    void onSuccess(T result);
    
    /** 失败*/
    void onFailure();
}
