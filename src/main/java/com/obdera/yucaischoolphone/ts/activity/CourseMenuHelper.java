/*
 * Groups three course-menu tasks: fetching advert data for an image type, picking a menu icon
 * drawable from the menu id and the user's role, and loading paged items for a courseware. The two
 * network methods build a map, sign it with the current time and send it through HttpManager.
 * Their replies are passed on as raw strings.
 */
package com.obdera.yucaischoolphone.ts.activity;

import android.util.ArrayMap;
import android.widget.ImageView;

import com.obdera.frame.crypto.SignUtils;
import com.obdera.frame.util.DateUtils;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.net.http.ApiUrls;
import com.obdera.yucaischoolphone.net.http.HttpCallback;
import com.obdera.yucaischoolphone.net.http.HttpManager;
import com.obdera.yucaischoolphone.phone.entity.PageExtra;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class CourseMenuHelper {
	/**
	 * The token argument is sent as imgType and takes the place of the uid at the front of the
	 * signed string. Only onSuccess is overridden here, so a failed request never reaches
	 * TextCallback.
	 */
	public void requestImageType(final TextCallback callback, String token) {
		String url = ApiUrls.schoolAdvertUrl;
		String time = DateUtils.format(new Date());
		Map<String, Object> maps = new HashMap<>();
		maps.put("imgType", token);
		maps.put("pkey", SignUtils.sign(token + HttpManager.platformCode + HttpManager.appVersion + time + HttpManager.personalKey + HttpManager.getInstance().getLocalTime()));
		maps.put("time", time);
		HttpManager.getInstance().getWithUserParams(url, maps, new HttpCallback() {
			@Override
			public void onSuccess(String result) {
				super.onSuccess(result);
				callback.onResult(result);
			}
		});
	}

	/**
	 * The ids kecheng, shangke, zhibo, xiaoxi and kwhd get the same drawable for either role.
	 * shuju, fengzhi and paixu match only for teachers, chengji only for others, and piaoju for
	 * anyone. For example, a student with id shuju matches no branch and keeps the current icon.
	 */
	public void setMenuIcon(String id, ImageView menuIcon) {
		if (PageExtra.isTeacher() && "kecheng".equals(id)) {
			menuIcon.setImageResource(R.drawable.teakecheng);
		} else if (PageExtra.isTeacher() && "shangke".equals(id)) {
			menuIcon.setImageResource(R.drawable.teashangke);
		} else if (PageExtra.isTeacher() && "shuju".equals(id)) {
			menuIcon.setImageResource(R.drawable.teashuju);
		} else if (PageExtra.isTeacher() && "zhibo".equals(id)) {
			menuIcon.setImageResource(R.drawable.teazhibo);
		} else if (PageExtra.isTeacher() && "xiaoxi".equals(id)) {
			menuIcon.setImageResource(R.drawable.teaxiaoxi);
		} else if (PageExtra.isTeacher() && "fengzhi".equals(id)) {
			menuIcon.setImageResource(R.drawable.teafengzhi);
		} else if (PageExtra.isTeacher() && "kwhd".equals(id)) {
			menuIcon.setImageResource(R.drawable.teakewaihuodong);
		} else if (PageExtra.isTeacher() && "paixu".equals(id)) {
			menuIcon.setImageResource(R.drawable.home_paixu);
		} else if (!PageExtra.isTeacher() && "kecheng".equals(id)) {
			menuIcon.setImageResource(R.drawable.teakecheng);
		} else if (!PageExtra.isTeacher() && "shangke".equals(id)) {
			menuIcon.setImageResource(R.drawable.teashangke);
		} else if (!PageExtra.isTeacher() && "chengji".equals(id)) {
			menuIcon.setImageResource(R.drawable.teashuju);
		} else if (!PageExtra.isTeacher() && "zhibo".equals(id)) {
			menuIcon.setImageResource(R.drawable.teazhibo);
		} else if (!PageExtra.isTeacher() && "xiaoxi".equals(id)) {
			menuIcon.setImageResource(R.drawable.teaxiaoxi);
		} else if (!PageExtra.isTeacher() && "kwhd".equals(id)) {
			menuIcon.setImageResource(R.drawable.teakewaihuodong);
		} else if ("piaoju".equals(id)) {
			menuIcon.setImageResource(R.drawable.piaoju);
		}
	}

	public void requestItems(String courseID, String cwareID, String cwID, int startIndex,
	                         int endIndex, String type, final ResultCallback callback) {
		// Teachers and students fetch items from different endpoints with the same parameters.
		String url;
		if (PageExtra.isTeacher()) {
			url = ApiUrls.pendItemsTeaUrl;
		} else {
			url = ApiUrls.pendItemsStuUrl;
		}
		Map<String, Object> maps = new ArrayMap<>();
		maps.put("itemType", type);
		maps.put("courseID", courseID);
		maps.put("cwareID", cwareID);
		maps.put("schoolID", PageExtra.getSchoolId());
		maps.put("cwID", cwID);
		// The range is sent as decimal strings. The signature covers the uid even though no userID
		// parameter is added here.
		maps.put("startIndex", startIndex + "");
		maps.put("endIndex", endIndex + "");
		String time = DateUtils.format(new Date());
		maps.put("pkey", SignUtils.sign(PageExtra.getUid() + HttpManager.platformCode +
				HttpManager.appVersion + time + HttpManager.personalKey + HttpManager.getInstance().getLocalTime()));
		maps.put("time", time);
		HttpManager.getInstance().getWithUserParams(url, maps, new HttpCallback() {
			@Override
			public void onSuccess(String result) {
				super.onSuccess(result);
				callback.onItemsResult(result, null);
			}

			@Override
			public void onFailure(String errMsg) {
				super.onFailure(errMsg);
				callback.onItemsResult(null, errMsg);
			}
		});
	}

	/**
	 * onItemsResult gets the reply with a null error on success, or a null result with the message
	 * on failure.
	 */
	public interface ResultCallback {
		void onItemsResult(String result, String errMessage);
	}

	public interface TextCallback {
		void onResult(String result);
	}
}
