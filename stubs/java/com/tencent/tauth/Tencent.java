// Stand-in for the QQ open SDK (com.tencent.tauth.Tencent): the QQ app and its share/login service are not rebuilt.
// Results that come back to the app for the QQ request codes are handed to the listener: cancelled, failed, or
// completed with the reply text the result carries.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Intent;

public class Tencent {
    private static final int REQUEST_QQ_SHARE = 10103, REQUEST_QZONE_SHARE = 10104, REQUEST_LOGIN = 11101;

    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        if (listener == null || (requestCode != REQUEST_QQ_SHARE && requestCode != REQUEST_QZONE_SHARE
                && requestCode != REQUEST_LOGIN)) {
            return false;
        }
        if (resultCode == Activity.RESULT_CANCELED) {
            listener.onCancel();
        } else {
            handleResultData(data, listener);
        }
        return true;
    }

    public static boolean handleResultData(Intent data, IUiListener listener) {
        if (data == null) {
            listener.onError(new UiError(-6, "no result", null));
            return false;
        }
        listener.onComplete(data.getStringExtra("key_response"));
        return true;
    }
}
