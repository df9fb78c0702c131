/*
 * Requests teaching information for a course and courseware, signs it with the current time, and
 * passes the raw reply or the failure message to StudyRecordCallback.
 */
package com.obdera.yucaischoolphone.ts.activity;

import android.util.ArrayMap;

import com.obdera.frame.crypto.SignUtils;
import com.obdera.frame.util.DateUtils;
import com.obdera.yucaischoolphone.net.http.ApiUrls;
import com.obdera.yucaischoolphone.net.http.HttpCallback;
import com.obdera.yucaischoolphone.net.http.HttpManager;
import com.obdera.yucaischoolphone.phone.entity.PageExtra;

import java.util.Date;
import java.util.Map;

public class StudyRecordApi {
	public void requestStudyRecord(String courseID, String cwID, String cwareID, final StudyRecordCallback callback) {
		String url = ApiUrls.courseTeachInfoUrl;

		Map<String, Object> maps = new ArrayMap<>();
		maps.put("courseID", courseID);
		maps.put("cwID", cwID);
		maps.put("cwareID", cwareID);
		maps.put("schoolID", PageExtra.getSchoolId());
		String time = DateUtils.format(new Date());
		// This signature puts time last, after the personal key and local time, while the other
		// request helpers place it before the personal key.
		maps.put("pkey", SignUtils.sign(PageExtra.getUid() + HttpManager.platformCode +
				HttpManager.appVersion + HttpManager.personalKey + HttpManager.getInstance().getLocalTime() + time));
		maps.put("time", time);
		HttpManager.getInstance().getWithUserParams(url, maps, new HttpCallback() {
			@Override
			public void onSuccess(String result) {
				super.onSuccess(result);
				callback.onResult(result, null);
			}

			@Override
			public void onFailure(String errMsg) {
				super.onFailure(errMsg);
				callback.onResult(null, errMsg);
			}
		});
	}

	/**
	 * Success sends the reply with a null errMsg; failure sends a null result with the message.
	 */
	public interface StudyRecordCallback {
		void onResult(String result, String errMsg);
	}

}
