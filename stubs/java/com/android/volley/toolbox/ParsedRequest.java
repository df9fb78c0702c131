// Stands in for the maker's extra Volley request (imported as com.android.volley.toolbox.a_2, the decompiler's name
// for the obfuscated a; in no published Volley): the base of requests that parse their own response type; the
// parsed result goes to the listener.
package com.android.volley.toolbox;

import com.android.volley.Request;
import com.android.volley.Response;

public abstract class ParsedRequest<T> extends Request<T> {

    private final Response.Listener<T> listener;

    public ParsedRequest(int method, String url, Response.ErrorListener errorListener, Response.Listener<T> listener) {
        super(method, url, errorListener);
        this.listener = listener;
    }

    @Override
    protected void deliverResponse(T response) {
        if (listener != null) {
            listener.onResponse(response);
        }
    }
}
