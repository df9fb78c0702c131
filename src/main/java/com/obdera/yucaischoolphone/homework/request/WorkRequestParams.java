package com.obdera.yucaischoolphone.homework.request;

import android.content.Context;
import android.os.Handler;

public class WorkRequestParams {
	private Context context;
	private String workId;
	private Handler handler;

	public WorkRequestParams(Context context, String workId, Handler handler) {
		this.context = context;
		this.workId = workId;
		this.handler = handler;
	}

}
