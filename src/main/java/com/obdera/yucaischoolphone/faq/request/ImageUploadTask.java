/*
 * Runs the picture stage of submitting a question. In the background it uploads each image path
 * and appends an <img> tag with the returned URL to the question text. Back on the UI thread it
 * passes the new text on: to VoiceUploadTask when the question has an audio path, otherwise
 * straight to SubmitQuestionTask, each receiving the same parameter map. If any single upload
 * fails, the result is null and the question is turned into a draft instead, with Handler message
 * 0 in place of 999.
 */
package com.obdera.yucaischoolphone.faq.request;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.obdera.frame.crypto.SignUtils;
import com.obdera.frame.util.StringUtils;
import com.obdera.yucaischoolphone.faq.audio.FaqRequestBuilder;
import com.obdera.yucaischoolphone.faq.dao.QuestionDao;
import com.obdera.yucaischoolphone.faq.entity.FaqQuestion;
import com.obdera.yucaischoolphone.phone.cache.AppPreferences;
import com.obdera.yucaischoolphone.phone.entity.PageExtra;
import com.obdera.yucaischoolphone.phone.util.UploadUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上传多张图片
 * 
 */
@SuppressWarnings("rawtypes")
public class ImageUploadTask extends
	AsyncTask<Map<String, String>, Object, String> {

	private Context context;
	private Handler handler;
	private List<String> imagePaths;
	private FaqQuestion question;
	/**
	 * The map given to execute; kept so handleImagesResult can write the new content into it and
	 * pass it to the next task.
	 */
	private Map<String, String> requestParams;
	private String submitType; // 提交类型
	/**
	 * Only the value 4, together with a set course ID other than "0", lets saveAsDraft write the
	 * draft to QuestionDao.
	 */
	private int source; // 来源

	public ImageUploadTask(Context context, Handler handler,
			List<String> imagePaths, FaqQuestion question, String submitType,
			int source) {
		this.handler = handler;
		this.imagePaths = imagePaths;
		this.question = question;
		this.context = context;
		this.submitType = submitType;
		this.source = source;

	}

	@Override
	protected String doInBackground(Map<String, String>... params) {
		return uploadImages(params);
	}

	@Override
	protected void onPostExecute(String result) {
		handleImagesResult(result);
	}

	/** 上传图片 */
	protected String uploadImages(Map<String, String>... params) {
		// Only the first map is used, so execute needs at least one argument; a null map is
		// allowed and carried along.
		requestParams = params[0];
		String result = null;
		FaqRequestBuilder builder = new FaqRequestBuilder();
		String picUrl = builder.getPictureUrl();
		String time = builder.getTime();
		Map<String, String> uploadParams = new HashMap<String, String>();
		uploadParams.put("origin", "FAQ");
		uploadParams.put("time", time);
		// The signature covers the fixed key, the origin tag and the same timestamp sent as time,
		// so origin and time here must match the values placed in the map.
		String appPwd = "YOUR_APP_KEY" + "FAQ" + time;
		String securecode = SignUtils.md5(appPwd, 16);
		uploadParams.put("securecode", securecode);
		// Starts from the current text so the tags follow it; the question content must not be
		// null.
		StringBuilder contentBuilder = new StringBuilder(question.getContent());
		if (imagePaths != null && imagePaths.size() != 0) {
			for (int i = 0; i < imagePaths.size(); i++) {
				String imagePath = imagePaths.get(i);
				if (imagePath.contains("file://")) {
					imagePath = imagePath.replace("file://", "");
				}
				result = UploadUtils.upload(picUrl, uploadParams, imagePath);
				// An empty reply, or one without a usable URL, ends the whole upload with null,
				// and the tags for images uploaded before it are dropped.
				if (StringUtils.isEmpty(result)) {
					return null;
				}
				String retureImgUrl = buildImageTag(i, result);
				if (retureImgUrl == null) {
					return null;
				}
				// Tags are numbered by list position, so two images add <img id="0" .../> and then
				// <img id="1" .../>.
				contentBuilder.append(retureImgUrl);
			}
		}

		return contentBuilder.toString();
	}

	/** 处理上传图片的返回结果 */
	protected void handleImagesResult(String result) {
		super.onPostExecute(result);
		if (result != null) {
			question.setContent(result);
			// Message 999 tells the Handler the picture stage finished before the next task
			// starts.
			Message msg = handler.obtainMessage(999);
			handler.sendMessage(msg);
			if (requestParams != null) {
				requestParams.put("content", result);
			}
			question.setTime(question.getTime());
			// With an audio path the chain runs through VoiceUploadTask, which then starts
			// SubmitQuestionTask; without one the question is submitted directly.
			if (question.getArmPath() != null) {
				VoiceUploadTask task = new VoiceUploadTask(context, handler,
						question.getArmPath(), question, submitType, source);
				task.execute(requestParams);
			} else {
				SubmitQuestionTask task = new SubmitQuestionTask(context,
						handler, question, submitType, source);
				task.execute(requestParams);
			}

		} else {
			// A null result means an upload or its reply failed.
			saveAsDraft();
		}
	}

	/** 拼接成图片标签 */
	public String buildImageTag(int id, String rText) {
		String imgBuilder = null;
		try {
			JSONObject jsonObject = new JSONObject(rText);
			String imgUrl = jsonObject.getString("result");
			if (imgUrl != null && !StringUtils.isEmpty(imgUrl)) {
				imgBuilder = "<img id=\"" + String.valueOf(id) + "\" src=\""
						+ imgUrl + "\"/>";
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return imgBuilder;
	}

	/** 保存为草稿 */
	private void saveAsDraft() {
		question.setContent(question.getContent());
		question.setAnswer(null);
		question.setHasAnswer(0);
		// Status "2" marks a draft, as opposed to "1", which SubmitQuestionTask sets after a
		// successful submit.
		question.setIsSubmit("2");
		question.setUid(PageExtra.getUid());
		question.setArmPath(question.getArmPath());
		List<String> otherImgs = question.getImages();
		// The image list is stored as one string joined by #, with no trailing separator: paths a,
		// b and c become a#b#c.
		if (otherImgs != null && otherImgs.size() > 0) {
			int index = 0;
			StringBuilder imagePaths = new StringBuilder();
			for (String picPath : otherImgs) {
				imagePaths.append(picPath);
				if (index < otherImgs.size() - 1) {
					imagePaths.append("#");
				}
				index++;
			}
			question.setImagePath(imagePaths.toString());
		}
		question.setTime(question.getTime());
		question.setFloorNumber("0");
		Message msg = handler.obtainMessage(0);
		handler.sendMessage(msg);
		// Written locally only when the preference for the current uid is set, the course ID is
		// set and not "0", and source is 4; entries that deleteByTime finds for this uid and time
		// are removed before syncing.
		boolean isSubject = AppPreferences.getInstance().isSubject(PageExtra.getUid());
		if (isSubject) {
			String courseId = question.getCourseID();
			if (!(courseId == null
					|| "".equals(courseId)
					|| "0".equals(courseId) || source != 4)) {
				QuestionDao.deleteByTime(PageExtra.getUid(),
						question.getTime(), "2", "1");
				QuestionDao.syncQuestion(question, "2");
			}
		}
	}
}
