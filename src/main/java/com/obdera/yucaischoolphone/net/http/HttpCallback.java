package com.obdera.yucaischoolphone.net.http;

import android.os.Handler;

public abstract class HttpCallback<T> {

    // 是否显示等待框
    public boolean showLoading = false;

    // 服务器500错误是否视为致命错误
    public boolean serverErrorFatal = true;

    /**
     * 请求成功，需要复写
     */
    public void onSuccess(String result) {
        // success, need Override!
        onComplete();
    }

    public void onResult(int resultCode, String msg, String date, String answerID) {
        // if service api's business return code, onResult can be use

        if ((500 == resultCode) && serverErrorFatal) {
            // do nothing
        } else {
            if ((200 == resultCode) && (null != answerID) && (!"{}".equals(answerID)) && !"[]".equals(answerID)) {
                // success, need Override!
            }
        }
        onComplete();
    }

    /**
     * 失败，需要复写
     */
    public void onFailure(String strMsg) {
        onComplete();
    }

    public void onComplete() {
        if (showLoading) {
            // do Sth.
        }
    }

    public void onStart() {
        // Override when needed
    }

    public void onShowLoading() {
        if (showLoading) {
            // do Sth.
        }
    }

    public void bindHandler(Handler handler) {
        // Override when needed
    }
}
