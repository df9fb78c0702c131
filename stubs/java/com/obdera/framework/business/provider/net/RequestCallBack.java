// Stand-in for the maker's framework (com.obdera.framework): result of a JSON request.
package com.obdera.framework.business.provider.net;

import com.android.volley.VolleyError;

import org.json.JSONObject;

public interface RequestCallBack {
    void onSuccess(JSONObject response);

    void onError(VolleyError error);
}
