package com.obdera.startup.provider;

import android.content.Context;
import android.util.Log;

import com.android.volley.Request.Method;
import com.android.volley.VolleyError;
import com.obdera.framework.business.factory.BaseType;
import com.obdera.framework.business.provider.net.RequestCallBack;
import com.obdera.startup.upload.factory.RequestType;
import com.obdera.startup.upload.factory.UploadUrlFactory;

import org.json.JSONObject;

/**
 * 手机号获取
 */
public class PhoneProvider extends BaseProvider implements RequestCallBack {
	private Context context;

	public PhoneProvider(String str, Context context) {
		super(Method.POST);
		this.context = context;
		BaseType type = RequestType.REQUEST_PHONE;
		type.addParam("content", str);
		sendRequest(UploadUrlFactory.getInstance().getUrl(type),
				UploadUrlFactory.getInstance().getParams(type));
		execute();
	}

	@Override
	public void onSuccess(JSONObject response) {
		Log.i("PhoneProvider", "device info sent: " + response);
	}

	@Override
	public void onError(VolleyError error) {
		Log.w("PhoneProvider", "device info not sent: " + error);
	}
}
