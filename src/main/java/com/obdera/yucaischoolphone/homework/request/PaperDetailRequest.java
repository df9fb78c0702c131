/*
 * Fetches a paper by GET through Volley and turns its JSON into a TaskQuestion and a sorted list
 * of HomeworkQuestion, each with its options. parseNetworkResponse only decodes the body, starts a
 * thread that runs parsePaper, and at once returns success with false, so onResult always receives
 * false. The real outcome goes to the caller's Handler: what 200 with the map whenever parsePaper
 * returns one, or what 10000 with the server's msg when code is not "1".
 */
package com.obdera.yucaischoolphone.homework.request;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.obdera.frame.crypto.Base64Codec;
import com.obdera.frame.log.Logger;
import com.obdera.yucaischoolphone.exam.api.ExamUtils;
import com.obdera.yucaischoolphone.homework.entity.HomeworkQuestion;
import com.obdera.yucaischoolphone.homework.entity.QuestionOption2;
import com.obdera.yucaischoolphone.homework.entity.TaskQuestion;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PaperDetailRequest extends Request {
	/**
	 * Gets every result message; these are posted from a background thread and handled on the
	 * Handler's own looper.
	 */
	private Handler handler;
	private Context context;

	@Override
	protected void deliverResponse(Object response) {
		onResult((Boolean) response);
	}

	public PaperDetailRequest(Handler handler,Context context, String url,
			Response.ErrorListener listener) {
		super(Method.GET, url, listener);
		this.handler = handler;
		this.context = context;
	}

	@Override
	protected Response<Boolean> parseNetworkResponse(NetworkResponse response) {
		try {
			final String jsonString = new String(response.data,
					HttpHeaderParser.parseCharset(response.headers));

			Logger.i(PaperDetailRequest.class.getSimpleName(), jsonString);
			// A new thread runs for each response and nothing waits for it, so the Response below
			// is returned before parsing finishes.
			new Thread() {
				@SuppressWarnings("unchecked")
				public void run() {
					HashMap<String, Object> map = parsePaper(jsonString, handler);
					if (map != null) {
						Message message = new Message();
						message.what = 200;
						message.obj = map;
						handler.sendMessage(message);
					}
				};
			}.start();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// The value carries no data: false is returned whether or not the body parses, and an
		// UnsupportedEncodingException is only printed.
		return Response.success(false,
				HttpHeaderParser.parseCacheHeaders(response));
	}

	protected void onResult(Boolean result) {

	}

	/**
	 * Returns null only for a code other than "1", after posting what 10000 itself. Otherwise it
	 * returns the map with msg, taskQuestion and questions, or an empty map when an exception is
	 * thrown while the paper is read.
	 */
	protected HashMap<String, Object> parsePaper(String jsonString,
			Handler handler) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		String msg;
		TaskQuestion taskQuestion = new TaskQuestion();
		ArrayList<HomeworkQuestion> questions = null;
		try {
			JSONObject json = new JSONObject(jsonString);
			String code = json.optString("code");
			msg = json.optString("msg");
			if ("1".equals(code)) {
				String paramValueStr = json.optString("paramValue");
				// paramValue holds a Base64 string that decodes to a second JSON object, and every
				// paper field below is read from it.
				paramValueStr = Base64Codec.decode(paramValueStr);
				JSONObject paramValue = new JSONObject(paramValueStr);
				taskQuestion.setCacheKey(paramValue.optString("cacheKey"));
				taskQuestion.setSiteCourseId(paramValue.optString("siteCourseID"));
				taskQuestion.setCourseId(paramValue.optString("courseID"));
				taskQuestion.setChapterId(paramValue.optString("chapterID"));
				taskQuestion.setChapterName(paramValue.optString("chapterName"));
				taskQuestion.setOutChapterId(paramValue.optString("outChapterID"));
				/**
				 * 考试的subjectids 保存
				 */
				JSONArray subjectids = paramValue
						.optJSONArray("entrySubjectList");
				// Saved before the questions are read, so the subject list is stored even if a
				// later question fails; optJSONArray passes null when the key is absent.
				ExamUtils.saveJsonArray(subjectids);

				questions = new ArrayList<HomeworkQuestion>();
				JSONArray QuestionList = paramValue.optJSONArray("workQuesList");
				// If workQuesList is absent, optJSONArray gives null, this call throws into the
				// outer catch, and the method returns the empty map.
				int quesListLength = QuestionList.length();
				for (int i = 0; i < quesListLength; i++) {
					HomeworkQuestion question = new HomeworkQuestion();
					JSONObject queObj = QuestionList.getJSONObject(i);
					question.setQuestionId(queObj.optString("questionID"));
					question.setParentId(queObj.optString("parentID"));
					question.setQuesType(queObj.optInt("quesType"));
					question.setQuesViewType(queObj.optString("quesViewType"));
					question.setContent(queObj.optString("content"));
					question.setAnswer(queObj.optString("rightAnswer"));
					question.setAnalysis(queObj.optString("analysis"));
					question.setQuesCount(queObj.optString("quesCount"));
					question.setQuesRight(queObj.optString("quesRight"));
					question.setViewTypeName(queObj.optString("viewTypeName"));
					// A failure here is only printed, and the question is still kept.
					try {
						question.setLimitMinute(queObj.optString("limitMinute"));
					} catch (Exception e) {
						e.printStackTrace();
					}
					try {
						// Float.valueOf throws NumberFormatException on a missing score (optString
						// gives "") or on non-numeric text. The catch keeps the question, but
						// splitScore is then not set, because it comes after score in the same
						// try.
						question.setScore(Float.valueOf(queObj.optString("score")));
						question.setSplitScore(Float.valueOf(queObj.optString("splitScore")));
					} catch (Exception e) {
						e.printStackTrace();
					}

					// 试题选线
					ArrayList<QuestionOption2> optionlist = new ArrayList<QuestionOption2>();
					JSONArray optsArray = queObj.optJSONArray("optionList");
					int optionListLength = optsArray.length();
					for (int j = 0; j < optionListLength; j++) {
						QuestionOption2 opt = new QuestionOption2();
						JSONObject optObj = optsArray.optJSONObject(j);
						opt.setQuestionId(optObj.optInt("questionID"));
						opt.setQuesOption(optObj.optString("quesOption"));
						opt.setSequence(optObj.optInt("sequence"));
						opt.setQuesValue(optObj.optString("quesValue"));
						optionlist.add(opt);
					}
					question.setOptions(optionlist);
					questions.add(question);

				}
			} else {
				// Posting here and returning null means run() sends no 200 message for this
				// response.
				Message message = new Message();
				message.what = 10000;
				message.obj = msg;
				handler.sendMessage(message);
				return null;
			}
			map.put("msg", msg);
			map.put("taskQuestion", taskQuestion);
			// Sorting uses HomeworkQuestion's natural order.
			if (questions != null)
				Collections.sort(questions);
			map.put("questions", questions);

		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return map;
	}

}
