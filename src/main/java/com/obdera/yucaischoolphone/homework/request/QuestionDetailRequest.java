/*
 * Fetches a question list by GET and parses it on a separate thread, the same way the paper
 * request does. onResult always receives false, and the thread posts what 201 with the map when
 * the map has entries, otherwise 1630. Fields are read with getString and getInt, so any missing
 * key throws JSONException and leaves the map empty. Code "-1" posts 1625, and then the empty map
 * also leads to 1630.
 */
package com.obdera.yucaischoolphone.homework.request;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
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

public class QuestionDetailRequest extends Request {
	private Handler handler;

	@Override
	protected void deliverResponse(Object response) {
		onResult((Boolean) response);
	}

	public QuestionDetailRequest(Handler handler,Context context,String url,
			Response.ErrorListener listener) {
		super(Request.Method.GET, url, listener);
		this.handler = handler;
	}

	@Override
	protected Response<Boolean> parseNetworkResponse(NetworkResponse response) {
		try {
			final String jsonString = new String(response.data,
					HttpHeaderParser.parseCharset(response.headers));
			new Thread() {
				@SuppressWarnings("unchecked")
				public void run() {
					HashMap<String, Object> map = parseQuestions(jsonString);
					// parseQuestions always returns its own map, so the null test never matches.
					// An empty map covers every code other than "1" and every JSONException, and
					// all of these report 1630.
					if (map == null || map.isEmpty()) {
						handler.sendEmptyMessage(1630);
					} else {
						Message message = new Message();
						message.what = 201;
						message.obj = map;
						handler.sendMessage(message);
					}
				};
			}.start();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return Response.success(false,
				HttpHeaderParser.parseCacheHeaders(response));
	}

	protected void onResult(Boolean result) {

	}

	protected HashMap<String, Object> parseQuestions(String jsonString) {
		HashMap<String, Object> map = new HashMap<String, Object>();

		TaskQuestion taskQuestion = new TaskQuestion();
		ArrayList<HomeworkQuestion> questions = null;
		try {
			JSONObject json = new JSONObject(jsonString);
			String code = json.getString("code");
			if ("1".equals(code)) {
				taskQuestion.setSiteCourseId(json.getString("siteCourseID"));
				taskQuestion.setCwId(json.getString("cwID"));
				taskQuestion.setTeacherName(json.getString("teacherName"));
				// Only the integer 1 gives true; a missing key reads as 0 and gives false.
				boolean showAnswer = json.optInt("showAnswer") == 1 ? true
						: false;
				taskQuestion.setShowAnswer(showAnswer);
				questions = new ArrayList<HomeworkQuestion>();
				JSONArray subjectids = json.optJSONArray("entrySubjectList");
				// Saved before the questions are parsed, so the subject list is kept even if a
				// question fails.
				ExamUtils.saveJsonArray(subjectids);
				JSONArray QuestionList = json.getJSONArray("questionList");
				int quesListLength = QuestionList.length();
				for (int i = 0; i < quesListLength; i++) {
					HomeworkQuestion question = new HomeworkQuestion();
					JSONObject queObj = QuestionList.getJSONObject(i);
					question.setQuestionId(queObj.getString("questionID"));
					// The key read here is parentId with a lower-case d, and quesTypeID feeds
					// setQuesType.
					question.setParentId(queObj.getString("parentId"));
					question.setQuesType(queObj.getInt("quesTypeID"));
					question.setQuesViewType(queObj.getString("quesViewType"));
					question.setContent(queObj.getString("content"));
					question.setAnswer(queObj.getString("answer"));
					question.setAnalysis(queObj.getString("analysis"));
					question.setQuesCount(queObj.getString("quesCount"));
					question.setQuesRight(queObj.getString("quesRight"));
					question.setViewTypeName(queObj.getString("viewTypeName"));
					try {
						// Only a bad score is tolerated: the score stays unset and the question is
						// still added.
						question.setScore(Float.valueOf(queObj.getString("score")));
					} catch (Exception e) {
						e.printStackTrace();
					}
					ArrayList<QuestionOption2> optionlist = new ArrayList<QuestionOption2>();
					JSONArray OptionList = queObj.getJSONArray("optionList");
					int optionListLength = OptionList.length();
					for (int j = 0; j < optionListLength; j++) {
						QuestionOption2 opt = new QuestionOption2();
						JSONObject optObj = OptionList.getJSONObject(j);
						opt.setQuestionId(optObj.getInt("questionID"));
						opt.setQuesOption(optObj.getString("quesOption"));
						opt.setSequence(optObj.getInt("sequence"));
						opt.setQuesValue(optObj.getString("quesValue"));
						optionlist.add(opt);
					}
					question.setOptions(optionlist);
					questions.add(question);

				}
				// Both entries are put only after every question has parsed, so a failure in any
				// question leaves the map empty instead of partly filled.
				map.put("taskQuestion", taskQuestion);
				Collections.sort(questions);
				map.put("questions", questions);
			} else if ("-1".equals(code)) {
				handler.sendEmptyMessage(1625);
			}

		} catch (JSONException e) {

			e.printStackTrace();
		}
		return map;
	}
}
