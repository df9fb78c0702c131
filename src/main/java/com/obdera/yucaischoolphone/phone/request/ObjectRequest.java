/*
 * Single-object counterpart of ListRequest: newRequest hands the inherited requestType and
 * requestParam to RequestFactory, which picks a network or local request by enum type.
 */
package com.obdera.yucaischoolphone.phone.request;

import com.android.volley.Response;
import com.obdera.baseui.activity.BaseApplication;
import com.obdera.frame.net.AppRequest;
import com.obdera.frame.net.BaseObjectRequest;
import com.obdera.frame.type.RequestEnum;

public class ObjectRequest<D> extends BaseObjectRequest<D> {

	public ObjectRequest(RequestEnum reqType) {
		super(reqType);
	}

	@Override
	protected AppRequest<D> newRequest() {

		return RequestFactory.getInstance().createRequest(BaseApplication.appContext, requestType,
				(Response.ErrorListener) this, (Response.Listener) this, requestParam);
	}

}
