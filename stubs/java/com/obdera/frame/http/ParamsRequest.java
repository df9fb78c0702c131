// Stand-in for the maker's frame library (com.obdera.frame.http): a form POST to a url whose fields a subclass
// gives in getParams(); the reply body or the failure goes to the listener.
package com.obdera.frame.http;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;

public class ParamsRequest extends Request<String> {
    private RequestCallback listener;

    public ParamsRequest(String url) {
        super(Method.POST, url, null);
    }

    public void setListener(RequestCallback listener) {
        this.listener = listener;
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        String body;
        try {
            body = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
        } catch (UnsupportedEncodingException e) {
            body = new String(response.data);
        }
        return Response.success(body, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(String response) {
        if (listener != null) {
            listener.onSuccess(response);
        }
    }

    @Override
    public void deliverError(VolleyError error) {
        if (listener != null) {
            listener.onFailure(error.toString());
        }
    }
}
