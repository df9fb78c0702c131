/*
 * Submits a paper id through an ObjectRequest of type PaperSubmitCnt and reports its Integer
 * result to a DataCallback. The callback may be null, and each call on it is guarded. With no
 * network the method returns and no callback method is called.
 */
package com.obdera.yucaischoolphone.exam.request;

import android.content.Context;
import android.text.TextUtils;

import com.obdera.frame.callback.DataCallback;
import com.obdera.frame.request.RequestListener;
import com.obdera.frame.request.RequestParams;
import com.obdera.frame.util.NetworkUtils;
import com.obdera.yucaischoolphone.phone.request.ObjectRequest;
import com.obdera.yucaischoolphone.phone.request.RequestType;

public class PaperSubmitHelper {

    public static void submitPaper(final Context context, String paperId, final DataCallback<Integer> callback) {

        if (NetworkUtils.isNetworkAvailable(context)) {
            // An empty paperId fails before onRequestStart, so onRequestStart is only sent for requests that are
            // actually executed.
            if (TextUtils.isEmpty(paperId)) {
                if (callback != null) {
                    callback.onError("参数有误");
                }
                return;
            }

            if (callback != null) {
                callback.onRequestStart();
            }

            RequestType type = RequestType.PaperSubmitCnt;
            // The paper id is the only request parameter, set on the type before the request is
            // built from it.
            type.param = new RequestParams.Builder().add(paperId).build();
            final ObjectRequest<Integer> request = new ObjectRequest<Integer>(type);

            request.setListener(new RequestListener() {

                @Override
                public void onError(Throwable e) {
                    if (callback != null) {
                        // The Throwable is dropped, and the callback receives the fixed text
                        // "onError".
                        callback.onError("onError");
                    }
                }

                @Override
                public void onSuccess() {
                    if (callback != null) {
                        // getResult is read inside onSuccess, after the request has finished.
                        callback.onSuccess(request.getResult());
                    }
                }

            });

            request.execute();

        }

    }

}
