// Stand-in for the maker's frame library (com.obdera.frame.net.BaseObjectRequest): runs one request of a
// given type (built by the subclass through the app's request factory), keeps its parsed result and tells
// the listener whether it succeeded.
package com.obdera.frame.net;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obdera.frame.request.BaseRequest;
import com.obdera.frame.type.RequestEnum;

public abstract class BaseObjectRequest<D> extends BaseRequest implements Response.Listener<D>, Response.ErrorListener {

	private D result;

	public BaseObjectRequest(RequestEnum reqType) {
		super(reqType);
	}

	protected abstract AppRequest<D> newRequest();

	public D getResult() {
		return result;
	}

	@SuppressWarnings("unchecked")
	public void execute() {
		AppRequest<D> request = newRequest();
		if (request == null) {
			onErrorResponse(new VolleyError("no request for " + requestType));
			return;
		}
		if (request instanceof LocalRequest) {
			((LocalRequest<D>) request).setListener(this);
		}
		request.submit();
	}

	@Override
	public void onResponse(D response) {
		result = response;
		if (listener != null) {
			listener.onSuccess();
		}
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		if (listener != null) {
			listener.onError(error);
		}
	}
}
