// Stands in for the maker's extra Volley request (com.android.volley.toolbox.o, in no published Volley): a string
// request by GET.
package com.android.volley.toolbox;

import com.android.volley.Response;

public class o extends StringRequest {

    public o(String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(Method.GET, url, listener, errorListener);
    }
}
