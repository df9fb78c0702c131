/*
 * Passes every activity result to the Tencent SDK with the shared share listener.
 */
package com.obdera.baseui.share;

import android.content.Intent;

import com.tencent.tauth.Tencent;

public class ShareResultDispatcher {

    public static void dispatchResult(int requestCode, int resultCode, Intent data) {
        if (ShareListenerProvider.getListener() != null) {
            Tencent.onActivityResultData(requestCode, resultCode, data, ShareListenerProvider.getListener());
            // For request code 10100, only result codes 10103, 10104 and 11103 are also handed to
            // handleResultData with the same listener.
            if (requestCode == 10100) {
                if (resultCode == 10103 || resultCode == 10104
                        || resultCode == 11103) {
                    // 对这些结果码再交给handleResultData处理
                    Tencent.handleResultData(data, ShareListenerProvider.getListener());
                }

            }
        }
    }
}
