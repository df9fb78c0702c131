// Stand-in for the maker's framework (com.obdera.framework): a Volley request whose reply is a JSON object.
package com.obdera.framework.business.provider.net;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;

import org.json.JSONObject;

public abstract class BaseJsonRequest extends com.android.volley.Request<JSONObject> {
    private RequestCallBack callBack;

    public BaseJsonRequest(int method, String url) {
        super(method, url, null);
    }

    public void setRequestCallBack(RequestCallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        try {
            String text = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
            return Response.success(new JSONObject(text), HttpHeaderParser.parseCacheHeaders(response));
        } catch (Exception e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(JSONObject response) {
        if (callBack != null) {
            callBack.onSuccess(response);
        }
    }

    @Override
    public void deliverError(VolleyError error) {
        if (callBack != null) {
            callBack.onError(error);
        }
    }
}
