package com.obdera.startup.provider;

import android.content.Context;

import com.android.volley.Request.Method;
import com.obdera.framework.business.factory.BaseType;
import com.obdera.startup.upload.factory.RequestType;
import com.obdera.startup.upload.factory.UploadUrlFactory;

/**
 * 手机号获取
 */
public class PhoneProvider extends BaseProvider {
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

}
