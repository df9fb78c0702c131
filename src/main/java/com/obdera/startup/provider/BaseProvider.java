package com.obdera.startup.provider;

import com.android.volley.Request.Method;
import com.obdera.framework.BaseVolleyApplication;
import com.obdera.framework.business.provider.net.BaseJsonRequest;
import com.obdera.framework.business.provider.net.JsonGetRequest;
import com.obdera.framework.business.provider.net.JsonPostRequest;
import com.obdera.framework.business.provider.net.RequestCallBack;

import java.util.Map;

public abstract class BaseProvider {

	int method;
	private String tag = "CommonProvider";

	public BaseProvider(int method) {
		this.method = method;
	}

	BaseJsonRequest request;

	public void sendRequest(String url, final Map<String, String> params) {

		if (method == Method.GET) {
			request = new JsonGetRequest(url);
		} else if (method == Method.POST) {
			request = new JsonPostRequest(url) {
				@Override
				protected Map<String, String> getParams() {
					return params;
				}
			};
		} else {
			request = new JsonGetRequest(url);
		}
		request.setRequestCallBack((RequestCallBack) this);

	}

	public void execute() {
		BaseVolleyApplication.getInstance().addToRequestQueue(request);
	}
}
