// Stand-in for the QQ open SDK (com.tencent.tauth.IUiListener): told how a QQ share or login ended.
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
