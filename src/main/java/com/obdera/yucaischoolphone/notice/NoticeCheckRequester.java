package com.obdera.yucaischoolphone.notice;

import android.content.Context;

import com.obdera.frame.crypto.SignUtils;
import com.obdera.frame.util.DateUtils;
import com.obdera.yucaischoolphone.net.http.ApiUrls;
import com.obdera.yucaischoolphone.net.http.HttpCallback;
import com.obdera.yucaischoolphone.net.http.HttpManager;
import com.obdera.yucaischoolphone.phone.cache.AppPreferences;
import com.obdera.yucaischoolphone.phone.entity.PageExtra;
import com.obdera.yucaischoolphone.phone.entity.Pluger;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 查询首页各功能（考试、作业、课堂记录、任务、消息）是否有未读内容。结果按同名键存入偏好设置
 * （1 表示有新内容，首页角标读取），再回调已设置的监听。
 */
public class NoticeCheckRequester {

	private static final String[] READ_KEYS = {"isPaperRead", "isHwRead", "isPreviewRead", "isDailyTaskRead", "isNoticeRead"};

	private Pluger.CheckExamNewsInterface examNewsListener;
	private Pluger.CheckPreviewNewsInterface previewNewsListener;

	public void setExamNewsListener(Pluger.CheckExamNewsInterface listener) {
		this.examNewsListener = listener;
	}

	public void setPreviewNewsListener(Pluger.CheckPreviewNewsInterface listener) {
		this.previewNewsListener = listener;
	}

	public void checkNewsStatus(Context context) {
		Map<String, Object> params = new HashMap<>();
		String time = DateUtils.format(new Date());
		params.put("pkey", SignUtils.sign(PageExtra.getUid() + HttpManager.platformCode + HttpManager.appVersion + time + HttpManager.personalKey + HttpManager.getInstance().getToken()));
		params.put("time", time);
		HttpManager.getInstance().getWithUserParams(ApiUrls.checkFunctionReadUrl, params, new HttpCallback() {
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				try {
					JSONObject json = new JSONObject(content);
					for (String key : READ_KEYS) {
						AppPreferences.getInstance().saveInt(key, json.optInt(key, 0));
					}
				} catch (JSONException e) {
					return;
				}
				if (examNewsListener != null) {
					examNewsListener.CheckExamNewsCallBack(AppPreferences.getInstance().getInt("isPaperRead", 0) == 1);
				}
				if (previewNewsListener != null) {
					previewNewsListener.CheckPreviewNewsCallBack(AppPreferences.getInstance().getInt("isPreviewRead", 0) == 1);
				}
			}
		});
	}
}
