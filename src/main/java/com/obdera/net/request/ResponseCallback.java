/*
 * Turns a Retrofit result into listener calls. A 2xx response goes to the success listener, while
 * any other response or a transport failure goes to the error listener. The done listener and then
 * the lifecycle stop run afterwards. Each listener is optional and skipped when null.
 */
package com.obdera.net.request;

import com.obdera.frame.log.Logger;
import com.obdera.net.callback.DoneListener;
import com.obdera.net.callback.ErrorListener;
import com.obdera.net.callback.LifecycleListener;
import com.obdera.net.callback.SuccessListener;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 *  功能描述： ApiRequest 中用到的 callback
 */
public final class ResponseCallback implements Callback<String> {

    private final LifecycleListener lifecycle;
    private final SuccessListener successListener;
    private final DoneListener doneListener;
    private final ErrorListener errorListener;
    public ResponseCallback(LifecycleListener lifecycle,
                            SuccessListener successListener,
                            DoneListener doneListener,
                            ErrorListener errorListener) {
        this.lifecycle = lifecycle;
        this.successListener = successListener;
        this.doneListener = doneListener;
        this.errorListener = errorListener;
    }

    @Override
    public void onResponse(Call<String> call, Response<String> response) {

        if (response.isSuccessful()) {
            // isExecuted is true for any call that was enqueued, so here only a null listener
            // skips onSuccess. An exception thrown by it is logged, not rethrown, so done and stop
            // still run.
            if (call.isExecuted() && successListener != null) {
                try {
                    successListener.onSuccess(response.body());
                } catch (Exception e) {
                   logError(e);
                }
            }
        } else {
            if (errorListener != null) {
                try {
                    // Passes the HTTP status and its reason phrase, for example 404 and "Not
                    // Found".
                    errorListener.onError(response.code(), response.message());
                } catch (Exception e) {
                    logError(e);
                }
            }
        }
        // Both onDone and onStop are called on every response path.
        if (doneListener != null) {
            doneListener.onDone();
        }
        if (lifecycle != null) {
            lifecycle.onStop();
        }
        finish();
    }

    /**
     * Logs only the exception's toString, so the stack trace is not kept.
     */
    private void logError(Exception e) {
        Logger.e("RequestCallbacks", "e: " + e.toString());
    }

    @Override
    public void onFailure(Call<String> call, Throwable t) {
        // No response came, so there is no HTTP status: -1 stands in for it.
        if (errorListener != null) {
            try {
                // msg is the throwable's toString, its class name followed by its message.
                errorListener.onError(-1, t.toString());
            } catch (Exception e) {
                logError(e);
            }
        }
        // Exceptions from the done and lifecycle listeners are not caught, so one thrown here
        // skips onStop and finish().
        if (doneListener != null) {
            doneListener.onDone();
        }
        if (lifecycle != null) {
            lifecycle.onStop();
        }
        finish();
    }

    private void finish() {
    }
}
