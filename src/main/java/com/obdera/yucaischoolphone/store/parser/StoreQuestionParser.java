/*
 * Turns one JSON page of stored questions into local records, then tells the handler what to do
 * next. For each question, its options are written through QuestionStore first, then the question
 * itself, then a StoreDao row tying it to the course, its locationDesc and the current user. The
 * reply defaults to 934, so a code other than "1", an empty list or a JSON error all end paging.
 * Only a full page switches the reply to 933.
 */
package com.obdera.yucaischoolphone.store.parser;

import android.os.Handler;
import android.os.Message;

import com.obdera.frame.log.LogUtil;
import com.obdera.yucaischoolphone.exam.dao.QuestionStore;
import com.obdera.yucaischoolphone.exam.entity.QuestionOption;
import com.obdera.yucaischoolphone.exam.ui.ExamActivity;
import com.obdera.yucaischoolphone.homework.entity.HomeworkQuestion;
import com.obdera.yucaischoolphone.phone.entity.PageExtra;
import com.obdera.yucaischoolphone.store.db.StoreDao;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses one page of a course's favourite questions (collectQuesList) into the local store that
 * StoreExamActivity reads; then asks for the page from endRow (933, obj the row) while pages are full,
 * or reports that all are stored (934).
 */
public class StoreQuestionParser {

	private Handler handler;

	public StoreQuestionParser(Handler handler) {
		this.handler = handler;
	}

	public void parse(String courseID, String result) {
		Message msg = new Message();
		msg.what = 934;
		try {
			JSONObject jsonObject = new JSONObject(result);
			JSONArray jsonArray = "1".equals(jsonObject.optString("code")) ? jsonObject.getJSONArray("collectQuesList") : new JSONArray();
			for (int a = 0; a < jsonArray.length(); a++) {
				JSONObject q = jsonArray.getJSONObject(a);
				HomeworkQuestion question = new HomeworkQuestion();
				question.setQuestionId(q.optString("questionID"));
				question.setParentId(q.optString("parentID"));
				question.setQuesType(q.optInt("quesType"));
				question.setQuesViewType(q.optString("quesViewType"));
				question.setViewTypeName(q.optString("viewTypeName"));
				question.setContent(q.optString("content"));
				question.setAnswer(q.optString("rightAnswer"));
				question.setAnalysis(q.optString("analysis"));
				question.setScore((float) q.optDouble("score", 0));
				question.setSplitScore((float) q.optDouble("splitScore", 0));
				question.setQuesRight(q.optString("quesRight"));
				// getJSONArray throws when optionList is missing. That stops the page after the
				// questions already saved, and the message still goes out as 934.
				JSONArray options = q.getJSONArray("optionList");
				for (int i = 0; i < options.length(); i++) {
					JSONObject option = options.getJSONObject(i);
					QuestionOption op = new QuestionOption();
					op.setQuesValue(option.optString("quesValue"));
					op.setQuesOption(option.optString("quesOption"));
					op.setSequence(option.optString("sequence"));
					op.setQuestionId(option.optString("questionID"));
					QuestionStore.saveQuestionOption(op);
				}
				QuestionStore.saveHomeworkQuestion(question);
				StoreDao.saveQuestion(courseID, q.optString("locationDesc"), question.getQuestionId(), PageExtra.getUid());
			}
			// A page exactly pageSize long asks for more, even if nothing follows. endRow is
			// autoboxed into obj and is 0 when absent.
			if (jsonArray.length() >= ExamActivity.pageSize) {
				msg.what = 933;
				msg.obj = jsonObject.optInt("endRow");
			}
		} catch (JSONException e) {
			LogUtil.e("StoreQuestionParser", "StoreQuestionParser error");
		}
		// Sent after the catch so the handler hears back on a JSON error too; other exceptions
		// skip it.
		handler.sendMessage(msg);
	}
}
