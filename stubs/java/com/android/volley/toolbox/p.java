// Stands in for the maker's extra Volley request (com.android.volley.toolbox.p, in no published Volley): a string
// request of a given method; subclasses may override getParams() for the form body.
package com.android.volley.toolbox;

import com.android.volley.Response;

public class p extends StringRequest {

    public p(int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
    }
}
