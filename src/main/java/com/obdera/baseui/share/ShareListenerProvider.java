/*
 * Lazily builds a single Tencent UI listener shared by every caller, which the result dispatcher
 * passes to the SDK. The listener turns share outcomes into ShareResult events posted to the
 * default EventBus under the tag JS_SHARE.
 */
package com.obdera.baseui.share;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.simple.eventbus.EventBus;

/**
 * 提供腾讯分享回调{@link IUiListener}的获取方法。<br/>
 */

public class ShareListenerProvider {

    // 腾讯分享回调
    private static IUiListener listener = null;

    public static IUiListener getListener() {
        // The first null check skips the lock once the listener exists; the second, inside the
        // lock, stops two threads from each creating one.
        if (listener == null) {
            synchronized (ShareListenerProvider.class) {
                if (listener == null) {
                    listener = new IUiListener() {

                        // A cancelled share posts nothing, so JS_SHARE subscribers get no event
                        // for it.
                        @Override
                        public void onCancel() {
                        }

                        @Override
                        public void onComplete(Object arg0) {
                            // 成功是1
                            EventBus.getDefault().post(new ShareResult("0", "1"), "JS_SHARE");
                        }

                        @Override
                        public void onError(UiError arg0) {
                            // Failure is posted with status "0" on the same tag as success, so
                            // subscribers tell them apart only by status.
                            EventBus.getDefault().post(new ShareResult("0", "0"), "JS_SHARE");
                        }

                    };
                }

            }
        }
        return listener;
    }
}
