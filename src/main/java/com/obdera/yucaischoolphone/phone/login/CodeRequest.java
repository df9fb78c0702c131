/*
 * String request that hands its listener only the "code" field of a JSON reply, not the whole
 * body.
 */
package com.obdera.yucaischoolphone.phone.login;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class CodeRequest extends StringRequest {

	public CodeRequest(String url, Response.Listener<String> listener,
			Response.ErrorListener errorListener) {
		super(url, listener, errorListener);
	}

	@Override
	protected void deliverResponse(String response) {
		// Stays empty when the body is not JSON or has no "code" key; for example, {"msg":"x"}
		// delivers "".
		String code = "";
		try {
			JSONObject jsonObject = new JSONObject(response);
			if (jsonObject.has("code")) {
				code = jsonObject.getString("code");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		super.deliverResponse(code);
	}
}
