/*
 * Fetches course information for one courseware in the current class and school, signs the
 * request, and reports the raw reply or the failure message through CourseWareCallback.
 */
package com.obdera.yucaischoolphone.ts.activity;

import com.obdera.frame.crypto.SignUtils;
import com.obdera.frame.util.DateUtils;
import com.obdera.yucaischoolphone.net.http.ApiUrls;
import com.obdera.yucaischoolphone.net.http.HttpCallback;
import com.obdera.yucaischoolphone.net.http.HttpManager;
import com.obdera.yucaischoolphone.phone.entity.PageExtra;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class CourseWareLoader {

	//获取学习记录---课程信息
	public void fetchCourseWare(String cwId, String cwareId, final CourseWareCallback callback) {
		//课程
		String urlCourseInfo = ApiUrls.courseInfoUrl;
		Map<String, Object> mapsCourse = new HashMap<>();
		mapsCourse.put("classID", PageExtra.getClassId());
		mapsCourse.put("cwID", cwId);
		mapsCourse.put("cwareID", cwareId);
		mapsCourse.put("schoolID", PageExtra.getSchoolId());
		String timeCourse = DateUtils.format(new Date());
		// Here the signed string puts cwareId and cwId right after the uid, before platform code,
		// version, time, personal key and local time.
		mapsCourse.put("pkey", SignUtils.sign(PageExtra.getUid() + cwareId + cwId + HttpManager.platformCode +
				HttpManager.appVersion + timeCourse + HttpManager.personalKey + HttpManager.getInstance().getLocalTime()));
		mapsCourse.put("time", timeCourse);
		HttpManager.getInstance().getWithUserParams(urlCourseInfo, mapsCourse, new HttpCallback() {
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
	 * onResult carries the reply with a null errMsg on success, or a null result with the message
	 * on failure.
	 */
	public interface CourseWareCallback {
		void onResult(String result, String errMsg);
	}
}
