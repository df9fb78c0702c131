/*
 * Connects the framework's list request to this app's RequestFactory, so list loads share its URL
 * building, signing and parsing.
 */
package com.obdera.yucaischoolphone.phone.request;

import com.android.volley.Response;
import com.obdera.baseui.activity.BaseApplication;
import com.obdera.frame.net.AppRequest;
import com.obdera.frame.net.BaseListRequest;
import com.obdera.frame.type.RequestEnum;

import java.util.List;

public class ListRequest<T> extends BaseListRequest<T> {

	public ListRequest(RequestEnum reqType) {
		super(reqType);
	}

	@Override
	protected AppRequest<List<T>> newRequest() {
		// Passes this as both Volley listeners; the instance must implement both interfaces, or
		// the casts throw.
		return RequestFactory.getInstance().createRequest(BaseApplication.appContext, requestType,
				(Response.ErrorListener) this, (Response.Listener) this, requestParam);
	}

}
