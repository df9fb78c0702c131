/*
 * Parses a wrong-question response, stores each question with its options and wrong-answer record
 * in the local database, and then reports to the given handler. Each element of errorQursList
 * becomes a HomeworkQuestion saved through QuestionStore and an ErrorQuestion saved through
 * ErrorQuestionDao. Each ErrorQuestion is tagged with the top-level courseID and the current user.
 * On success the handler gets message 933 with the list length and endRow. On a JSON error it gets
 * PaperInfoRequest's no-questions message instead. All parsing and storing runs on the calling
 * thread, and only the result goes through the handler.
 */
package com.obdera.yucaischoolphone.exam.parse;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.obdera.frame.log.LogUtil;
import com.obdera.yucaischoolphone.exam.dao.ErrorQuestionDao;
import com.obdera.yucaischoolphone.exam.dao.QuestionStore;
import com.obdera.yucaischoolphone.exam.entity.ErrorQuestion;
import com.obdera.yucaischoolphone.exam.entity.QuestionOption;
import com.obdera.yucaischoolphone.exam.request.PaperInfoRequest;
import com.obdera.yucaischoolphone.homework.entity.HomeworkQuestion;
import com.obdera.yucaischoolphone.phone.entity.PageExtra;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 将错题数据进行解析,并入库
 * 
 */
public class ErrorQuestionParser {

	private Handler handler;

	public ErrorQuestionParser(Handler handler) {
		this.handler = handler;
	}

	@SuppressLint("NewApi")
	public void parse(String result) {
		try {
			LogUtil.d("request",result);
			JSONObject jsonObject = new JSONObject(result);
			// optInt gives 0 when endRow is missing. The value is passed back unchanged in the
			// result message.
			int endRow = jsonObject.optInt("endRow");
			String courseID = jsonObject.optString("courseID");
			JSONArray jsonArray = new JSONArray();
			// getJSONArray throws when errorQursList is missing. The catch below then reports no
			// questions.
			jsonArray = jsonObject.getJSONArray("errorQursList");
			for (int a = 0; a < jsonArray.length(); a++) {
				ErrorQuestion error = new ErrorQuestion();
				HomeworkQuestion question = new HomeworkQuestion();
				JSONObject QuestionObj = jsonArray.getJSONObject(a);
				error.setLocationDesc(QuestionObj.optString("locationDesc"));
				error.setUserAnswer(QuestionObj.optString("userAnswer"));
				// Every record takes the one top-level courseID, not a value from the question
				// object.
				error.setCourseID(courseID);
				error.setUserID(PageExtra.getUid());


					// A score that is not a number makes Float.valueOf throw, and the error is
					// logged. The score keeps its default while limitMinute and splitScore keep their values.
					try{
						question.setLimitMinute(QuestionObj.optString("limitMinute"));
						// optInt truncates a fractional split score, so 1.5 is stored as 1.0.
						question.setSplitScore((float)QuestionObj.optInt("splitScore"));
						question.setScore(Float
								.valueOf(QuestionObj.optString("score")));
					}catch(Exception e){
						LogUtil.e("ErrorQuestionParser", "score error");
						e.printStackTrace();
					}


				question.setQuesCount(QuestionObj.optString("quesCount"));
				String questionid = QuestionObj.optString("questionID");
				question.setQuestionId(questionid);
				error.setQuestionID(questionid);
				question.setAnalysis(QuestionObj.optString("analysis"));
				question.setViewTypeName(QuestionObj.optString("viewTypeName"));
				question.setContent(QuestionObj.optString("content"));
				question.setParentId(QuestionObj.optString("parentID"));
				question.setQuesViewType(QuestionObj.optString("quesViewType"));
				question.setAnswer(QuestionObj.optString("rightAnswer"));
				question.setQuesType(QuestionObj.optInt("quesType"));
				question.setQuesRight(QuestionObj.optString("quesRight"));
				// A missing optionList throws and ends the whole parse, reported as no questions.
				// Questions saved before it stay in the store.
				JSONArray optionJsonArray = QuestionObj.getJSONArray("optionList");
				for (int i = 0; i < optionJsonArray.length(); i++) {
					JSONObject option = optionJsonArray.getJSONObject(i);
					QuestionOption op = new QuestionOption();
					op.setQuesValue(option.optString("quesValue"));
					op.setQuesOption(option.optString("quesOption"));
					op.setSequence(option.optString("sequence"));
					// Each option's questionID comes from the option object itself, not from the
					// enclosing question.
					op.setQuestionId(option.optString("questionID"));
					QuestionStore.saveQuestionOption(op);
				}
				// Options are stored first, then the question, then the wrong-answer record keyed
				// by course, question and user.
				QuestionStore.saveHomeworkQuestion(question);
				ErrorQuestionDao.save(error);
			}

			Message msg = new Message();
			Bundle data = new Bundle();
			// Receivers must read the key with this same spelling. An empty list still sends 933
			// with a length of 0.
			data.putInt("arraylenth", jsonArray.length());
			data.putInt("endRow", endRow);
			msg.setData(data);
			msg.what = 933;

			handler.sendMessage(msg);
		} catch (JSONException e) {
			LogUtil.e("ErrorQuestionParser", "ErrorQuestionParser error");
			e.printStackTrace();
			PaperInfoRequest.sendNoQuestions(handler);
		}

	}

}
