package com.obdera.net.request;

import retrofit2.Call;

/**
 *  功能描述： 包装 {@link ApiRequest} 发出请求的 Call
 */

public class CallWrapper<T> {

    /**
     * Null when the method string matched no case, because nothing was enqueued.
     */
    private Call<T> call;

    public CallWrapper(Call<T> call) {
        this.call = call;
    }

}
