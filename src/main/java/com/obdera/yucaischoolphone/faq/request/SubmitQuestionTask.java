/*
 * Posts a question or answer in the background and records the outcome on the UI thread. With a
 * map from an earlier upload stage it posts that map to the lecture-save or question-save URL.
 * Without one it builds the parameters itself from submitType and the application token. On a
 * reply whose code is "1" it posts an EventBus event, records an analytics entry, stores the
 * server's ID and creation time on the question, syncs it to QuestionDao and sends Handler message
 * 1 with the ID. Any other outcome turns the question into a draft and sends message 0.
 */
package com.obdera.yucaischoolphone.faq.request;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.obdera.analysis.Analysis;
import com.obdera.frame.log.LogUtil;
import com.obdera.frame.util.StringUtils;
import com.obdera.yucaischoolphone.faq.audio.FaqRequestBuilder;
import com.obdera.yucaischoolphone.faq.dao.QuestionDao;
import com.obdera.yucaischoolphone.faq.entity.FaqQuestion;
import com.obdera.yucaischoolphone.phone.cache.AppPreferences;
import com.obdera.yucaischoolphone.phone.entity.PageExtra;
import com.obdera.yucaischoolphone.phone.ui.ModelApplication;
import com.obdera.yucaischoolphone.phone.util.UploadUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;

/**
 * 提交提问
 * 
 */
@SuppressWarnings("rawtypes")
public class SubmitQuestionTask extends
	AsyncTask<Map<String, String>, Object, String> {

	private Handler handler;
	private FaqQuestion question;
	/**
	 * Either the map given to execute or the one built in submitInBackground; handleSubmitResult
	 * writes createTime, questionID and parentID into it.
	 */
	private Map<String, String> requestParams;
	private Context context;
	private String submitType; // 提交类型
	private int source; // 来源

	public SubmitQuestionTask(Context context, Handler handler,
			FaqQuestion question, String submitType, int source) {
		this.handler = handler;
		this.context = context;
		this.question = question;
		this.submitType = submitType;
		this.source = source;
	}

	@Override
	protected String doInBackground(Map<String, String>... params) {
		return submitInBackground(params);
	}

	@Override
	protected void onPostExecute(String result) {
		handleSubmitResult(result);
	}

	/** 后台提交操作 */
	protected String submitInBackground(Map<String, String>... params) {
		String result = null;
		// Assigns requestParams while testing it, so a non-null first map takes priority over
		// building new parameters; a non-null params array must have at least one element.
		if (params != null && null != (requestParams = params[0])) {
			String requestUrl;
			// The mere presence of Jy_url in the map, whatever its value, selects the lecture-save
			// URL.
			if (requestParams.get("Jy_url") != null) {
				requestUrl = new FaqRequestBuilder().getSaveLectureUrl();
				LogUtil.i("request", StringUtils.buildUrl(requestUrl, requestParams));
				result = UploadUtils.post(requestUrl, requestParams, "utf-8");
			} else {
				requestUrl = new FaqRequestBuilder().getSaveQuestionUrl();
				LogUtil.i("request", StringUtils.buildUrl(requestUrl, requestParams));
				result = UploadUtils.post(requestUrl, requestParams, "utf-8");
			}
		} else {
			// 提交问题
			if (("1".equals(submitType) || "".equals(submitType)
					|| null == submitType)) {
				if ("dayiban".equals(ModelApplication.token)) {
					// 提交到答疑班
					requestParams = new FaqRequestBuilder().buildAskParams(
							PageExtra.getUid(), PageExtra.getUserName(),
							question);
					result = UploadUtils.post(new FaqRequestBuilder()
							.getSaveFaqUrl(), requestParams, "utf-8");
				} else if ("yuren".equals(ModelApplication.token)) {
					LogUtil.e("AAA", "mQuestion:" + question.toString());
					requestParams = new FaqRequestBuilder()
							.buildVoiceAnswerParams(context, question);
					result = UploadUtils.post(new FaqRequestBuilder()
							.getSubmitHomeworkUrl(), requestParams, "utf-8");
				}
			} else if ("2".equals(submitType)) {
				// Builds question parameters with the fixed value 20 and two null arguments, then
				// sets title and content from the question itself.
				requestParams = new FaqRequestBuilder().buildQuestionParams(
						PageExtra.getUid(), PageExtra.getUserName(), question,
						20, null, null);
				requestParams.put("title", question.getTitle());// 标题
				requestParams.put("content", question.getContent());// 内容
				String requestUrl = new FaqRequestBuilder().getSaveQuestionUrl();
				LogUtil.i("request", StringUtils.buildUrl(requestUrl, requestParams));
				result = UploadUtils.post(requestUrl, requestParams, "utf-8");
			} else if ("3".equals(submitType)) {

			}
		}
		// Any submitType not handled above, including "3", returns null here and so ends in a
		// draft.
		return result;
	}

	/** 处理提交的结果 */
	protected void handleSubmitResult(String result) {
		LogUtil.e("AAA", "result" + result);
		String questionId;
		if (result != null) {
			try {
				JSONObject jsonObject = new JSONObject(result);

				// getString throws when "code" is absent. The JSONException is caught below and the
				// question is saved as a draft.
				String code = jsonObject.getString("code");
				if (code != null && "1".equals(code)) {
					// Subscribers listen on submit_homework for the yuren token and on
					// submit_dayiban for every other token.
					if ("yuren".equals(ModelApplication.token)) {
						EventBus.getDefault().post("提交成功", "submit_homework");
					} else {
						EventBus.getDefault().post("提交成功", "submit_dayiban");
					}

					String faqType = question.getFaqType();
					// An empty faq type is recorded as "1"; an exception from Analysis is printed
					// and does not stop the save.
					if (StringUtils.isEmpty(faqType)) {
						faqType = "1";
					}
					try {
						Analysis.recordFaq(PageExtra.getUid(), faqType, "", "",
								"", question.getCourseID(),
								question.getFloorNumber());
					} catch (Exception e) {
						e.printStackTrace();
					}
					// faqID arrives either as a plain ID or as a nested object; when its text
					// contains { it is read as an object holding faqID, createTime and possibly
					// topicID.
					if (jsonObject.getString("faqID").contains("{")) {
						JSONObject json = jsonObject.getJSONObject("faqID");
						// A nested object with exactly two fields is taken to hold only faqID and
						// createTime, so parentID becomes empty; otherwise topicID must be
						// present, or getString throws and the question becomes a draft.
						if (json.length() == 2) {
							requestParams.put("createTime", json.getString("createTime"));
							requestParams.put("questionID", json.getString("faqID"));
							requestParams.put("parentID", "");
						} else {
							requestParams.put("createTime", json.getString("createTime"));
							requestParams.put("questionID", json.getString("faqID"));
							requestParams.put("parentID", json.getString("topicID"));
						}

						// Only a non-empty parentID becomes the topic ID.
						if (!requestParams.get("parentID").equals("")) {
							question.setTopicId(requestParams.get("parentID"));
						}
						// Runs before createTime replaces the question's time, so the deletion
						// matches the entries stored under the old time.
						QuestionDao.deleteByTime(PageExtra.getUid(),
								question.getTime(), "2", "1");
						// questionID must be a decimal integer string, for example "1532" becomes
						// 1532.
						question.setId(Integer.parseInt(requestParams.get("questionID")));
						String qNo = question.getqNo();
						// A missing qNo, including the literal text "null", is stored as "0".
						if (qNo == null || "".equals(qNo)
								|| "null".equals(qNo)) {
							question.setqNo("0");
						} else {
							question.setqNo(question.getqNo());
						}
						question.setIsSubmit("1");
						question.setTime(requestParams.get("createTime"));
						question.setUid(PageExtra.getUid());
						QuestionDao.syncQuestion(question, "2");

						// Message 1 carries the server's faqID string in obj.
						Message msg = handler.obtainMessage(1);
						questionId = json.getString("faqID");
						msg.obj = questionId;
						handler.sendMessage(msg);
					} else {
						// In the flat form createTime, faqID and topicID are read from the top
						// level; unlike the nested form, topicID is required here and the teacher
						// is cleared.
						requestParams.put("createTime", jsonObject.getString("createTime"));
						requestParams.put("questionID", jsonObject.getString("faqID"));
						requestParams.put("parentID", jsonObject.getString("topicID"));
						question.setTopicId(requestParams.get("parentID"));
						// Deleted by the old time before setTime replaces it.
						QuestionDao.deleteByTime(PageExtra.getUid(), question.getTime(), "2", "1");
						question.setTime(requestParams.get("createTime"));
						question.setId(Integer.parseInt(requestParams.get("questionID")));
						question.setIsSubmit("1");
						question.setTeacher("");
						String qNo = question.getqNo();
						if (qNo == null || "".equals(qNo) || "null".equals(qNo)) {
							question.setqNo("0");
						} else {
							question.setqNo(question.getqNo());
						}
						question.setUid(PageExtra.getUid());
						QuestionDao.syncQuestion(question, "2");

						Message msg = handler.obtainMessage(1);
						questionId = jsonObject.getString("faqID");
						msg.obj = questionId;
						handler.sendMessage(msg);
					}
				} else {
					// On this path the Handler receives two messages with code 0: this empty one
					// and the one carrying text from saveAsDraft.
					handler.sendEmptyMessage(0);
					saveAsDraft();
				}
			} catch (JSONException e) {
				e.printStackTrace();
				saveAsDraft();
			}
		} else {
			// 保存到草稿箱
			saveAsDraft();
		}
		super.onPostExecute(result);
	}

	/** 保存为草稿 */
	private void saveAsDraft() {
		// 文字
		String text = question.getContent();
		// Cuts the text at the first <img, so image tags and any voice tag appended after them are
		// dropped: "Why?<img id="0" src="u"/>" becomes "Why?".
		if (text.contains("<img")) {
			question.setContent(text.substring(0, text.indexOf("<img")));
		}
		question.setIsSubmit("2");
		question.setAnswer(null);
		question.setHasAnswer(0);
		// The server ID is replaced by the local _id.
		question.setId(question.get_id());
		question.setTime(question.getTime());
		question.setFloorNumber("0");
		Message msg = handler.obtainMessage(0);
		// Message 0 carries a notice that the submit failed and the question was kept as a draft.
		msg.obj = "提交失败，保存到草稿箱";
		handler.sendMessage(msg);
		question.setUid(PageExtra.getUid());
		// Written locally only when the preference for this uid is set, the course ID is set and
		// not "0", and source is 4.
		boolean isSubject = AppPreferences.getInstance().isSubject(PageExtra.getUid());
		if (isSubject) {
			String courseId = question.getCourseID();
			if (!(courseId == null || "".equals(courseId)
					|| "0".equals(courseId) || source != 4)) {
				QuestionDao.deleteByTime(PageExtra.getUid(),
						question.getTime(), "2", "1");
				QuestionDao.syncQuestion(question, "2");
			}
		}
	}
}
