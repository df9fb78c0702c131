/*
 * Reports an outcome: a URL on success, a message on failure.
 */
package com.obdera.yucaischoolphone.exam.request;

public interface PaperCallback {

    void onSuccess(String url);

    void onFailure(String msg);

}
