/*
 * Runs a knowledge-point drill screen. The question at currentIndex in questionIds is looked up in
 * questionMap and bound into a QuestionViewHolder, with option lists driven by ExamOptionAdapter.
 * While inExam is true, option clicks toggle option indices in userAnswers. The post button then
 * switches to review mode, grades every answered question through gradeQuestion and scoreAnswer,
 * and hands the results to PointTestHelper. Review rendering relies on results and answeredIds
 * being appended in step, so a question's position in answeredIds is its position in results.
 * Button clicks, list clicks and adapter callbacks all reach one instance and share holder,
 * currentQuestion and currentIndex.
 */
package com.obdera.yucaischoolphone.course.player.pointtest;

import android.app.Activity;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obdera.frame.util.NetworkUtils;
import com.obdera.yucaischoolphone.phone.util.ToastUtil;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.course.data.CwareDao;
import com.obdera.yucaischoolphone.exam.adapter.ExamItemCallback;
import com.obdera.yucaischoolphone.exam.api.FavoriteToggler;
import com.obdera.yucaischoolphone.exam.dao.ExamQueries;
import com.obdera.yucaischoolphone.exam.entity.ErrorQuestion;
import com.obdera.yucaischoolphone.exam.entity.RecordResult;
import com.obdera.yucaischoolphone.faq.audio.FaqRequestBuilder;
import com.obdera.yucaischoolphone.faq.entity.FaqQuestion;
import com.obdera.yucaischoolphone.faq.ui.FaqAskLandscapeNewActivity;
import com.obdera.yucaischoolphone.faq.widget.ExamView;
import com.obdera.yucaischoolphone.homework.adapter.ExamOptionAdapter;
import com.obdera.yucaischoolphone.homework.entity.HomeworkQuestion;
import com.obdera.yucaischoolphone.homework.entity.QuestionOption2;
import com.obdera.yucaischoolphone.homework.entity.QuestionResult;
import com.obdera.yucaischoolphone.homework.util.HomeworkRequestBuilder;
import com.obdera.yucaischoolphone.phone.entity.PageExtra;
import com.obdera.yucaischoolphone.phone.ui.LoginActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One instance is the button click listener, the option list item listener and the adapter's
 * ExamItemCallback, so all three paths update the same answer state.
 */
public class PointTestController implements View.OnClickListener, AdapterView.OnItemClickListener, ExamItemCallback {
	/**
	 * Set by showQuestion and read when an option row is clicked or when the question-asking
	 * screen is opened.
	 */
	private HomeworkQuestion currentQuestion;
	/**
	 * The holder that onClick and onItemAction update; it must be assigned before any click
	 * arrives.
	 */
	private QuestionViewHolder holder;
	PointTestHelper submitter;
	ExamView.TouchListener touchListener;
	/**
	 * May be null; onClick checks it before forwarding close or redo.
	 */
	public PointTestCallback callback;
	public boolean popupShowing;
	/**
	 * Question order for navigation; its size is the denominator of the progress text.
	 */
	private ArrayList<String> questionIds;
	/**
	 * Graded results, appended in step with answeredIds so the two lists share indices.
	 */
	private ArrayList<QuestionResult> results;
	/**
	 * Per-question submission records, cleared and rebuilt on each collectAnswers call.
	 */
	private ArrayList<RecordResult> records;
	/**
	 * Subset of results whose result code is 0 or below.
	 */
	private ArrayList<QuestionResult> wrongResults;
	private ArrayList<String> answeredIds;
	private PointTestInfo paperInfo;
	private boolean inExam;
	private Activity activity;
	/**
	 * Keyed by question id and holding selected option indices; onItemAction drops an entry once
	 * its list is empty, so the map size counts answered questions.
	 */
	public HashMap<String, ArrayList<Integer>> userAnswers;// 用户的答案
	private HashMap<String, HomeworkQuestion> questionMap;
	private FavoriteToggler favManager;
	private TextView favView;
	private String courseId;
	private ViewGroup popupParent;
	private View popupView;
	/**
	 * Kept within 0..questionIds.size()-1 by the previous and next buttons, and reset to 0 on
	 * submit.
	 */
	private int currentIndex;
	private Html.ImageGetter imageGetter;

	/**
	 * Binds the question at currentIndex; the answer panel is visible only after submission, when
	 * inExam is false.
	 */
	private void showQuestion(QuestionViewHolder holder) {
		String qid = questionIds.get(currentIndex);
		currentQuestion = questionMap.get(qid);
		bindQuestion(holder, qid, currentQuestion);
		if (inExam) {
			bindAnswerPanel(holder, currentQuestion, false);
		} else {
			bindAnswerPanel(holder, currentQuestion, true);
		}
	}

	/**
	 * Removes the popup view only if one exists, but always clears popupShowing.
	 */
	public void dismissPopup() {
		if (popupView != null) {
			popupParent.removeView(popupView);
		}
		popupShowing = false;
	}

	public void bindQuestion(QuestionViewHolder holder, String qid, HomeworkQuestion question) {
		// Progress reads answered/total, e.g. 3 entries in userAnswers and 10 ids give "3/10".
		holder.progressText.setText(userAnswers.size() + "/" + questionIds.size());
		holder.resultText.setVisibility(View.GONE);
		// Material questions (type 5) skip all content and option binding; only the option tip is
		// updated for them.
		if (question.getQuesType() != 5) {
			String parentTitle = question.getSubContent();
			String title = question.getContent();
			// The stem is hidden when either subContent or content is null, though only content is
			// displayed.
			if (parentTitle == null || title == null) {
				holder.contentContainer.setVisibility(View.GONE);
				holder.parentButton.setVisibility(View.GONE);
			} else {
				// Only all-lowercase or all-uppercase table and img tags route the text to an
				// ExamView; other HTML goes through Html.fromHtml into the shared contentText.
				if (title.contains("<table") || title.contains("<img") || title.contains("<TABLE") || title.contains("<IMG")) {
					ExamView next = new ExamView(activity);
					next.setOnExamViewTouchEvent(touchListener);
					// The prefix is evaluated left to right as int + int and then string, so
					// currentIndex 0 yields "1." before the title.
					next.loadParent(currentIndex + 1 + "." + title);
					holder.contentContainer.removeAllViews();
					holder.contentContainer.addView(next);
				} else {
					holder.contentText.setText(Html.fromHtml(currentIndex + 1 + "." + title, imageGetter, null));
					// contentText is one reused view; clearing the container first detaches it, so
					// adding it again does not fail on it already having a parent.
					holder.contentContainer.removeAllViews();
					holder.contentContainer.addView(holder.contentText);
				}
				holder.contentContainer.setVisibility(View.VISIBLE);
				holder.parentButton.setVisibility(View.VISIBLE);
			}
			// Short-answer questions (type 4) get an empty option adapter and show the
			// short-answer layout instead.
			if (question.getQuesType() == 4) {
				holder.fractionLayout.setVisibility(View.GONE);
				holder.fractionInput.setVisibility(View.GONE);
				holder.resultLayout.setVisibility(View.GONE);
				holder.shortAnswerLayout.setVisibility(View.VISIBLE);
				ExamOptionAdapter adapter = new ExamOptionAdapter(activity, new ArrayList<QuestionOption2>(), question, this);
				holder.optionList.setAdapter(adapter);
			} else {
				// The cast requires getOptions to return an ArrayList; any other List type would
				// throw ClassCastException.
				ArrayList<QuestionOption2> answers = (ArrayList<QuestionOption2>) question.getOptions();
				// During the exam, an option gets state 3 when its index is stored in userAnswers
				// for this question, and 0 otherwise.
				if (inExam) {
					for (int i = 0; i < answers.size(); i++) {
						QuestionOption2 answer = answers.get(i);
						if (userAnswers.get(qid) != null) {
							if (userAnswers.get(qid).contains(i)) {
								answer.setSelectState(3);
							} else {
								answer.setSelectState(0);
							}
						} else {
							answer.setSelectState(0);
						}
					}
				} else {
					// In review, the question's index in answeredIds locates its graded entry in
					// results; unanswered questions (index -1) keep their option states and show
					// no result text.
					int index = answeredIds.indexOf(qid);
					if (index >= 0) {
						QuestionResult qResult = results.get(index);
						for (int i = 0; i < answers.size(); i++) {
							QuestionOption2 answer = answers.get(i);
							// Selection comes from the option's value appearing in the stored
							// answer string, e.g. "AC" marks the options whose values are A and C.
							if (qResult.getUserAnswer().contains(answer.getQuesValue())) {
								answer.setSelectState(3);
							} else {
								answer.setSelectState(0);
							}
						}
						holder.resultText.setVisibility(View.VISIBLE);
						if (qResult.getResult() == 1) {
							holder.resultText.setText("回答正确");
							holder.resultText.setTextColor(0xff36791a);
						} else if (qResult.getResult() == 0) {
							// An unparsable user score leaves s at 0, so the answer is reported as
							// wrong rather than partly right.
							float s = 0;
							try {
								s = Float.valueOf(qResult.getUserScore());
							} catch (Exception e) {
								e.printStackTrace();
							}
							if (s > 0) {
								holder.resultText.setText("回答部分正确");
								holder.resultText.setTextColor(0xffe0431c);
							} else {
								holder.resultText.setText("回答错误");
								holder.resultText.setTextColor(0xffe0431c);
							}
						} else {
							// Result codes other than 1 and 0 show the raw user answer and score
							// in place of the result label.
							if (qResult.getUserAnswer() != null) {
								holder.userAnswerText.setText(qResult.getUserAnswer());
								holder.scoreText.setText(qResult.getUserScore() + "分");
							}
							holder.resultText.setVisibility(View.GONE);
						}
					}
				}
				holder.shortAnswerLayout.setVisibility(View.GONE);
				holder.resultLayout.setVisibility(View.GONE);
				holder.fractionLayout.setVisibility(View.GONE);
				holder.fractionInput.setVisibility(View.GONE);
				ExamOptionAdapter adapter = new ExamOptionAdapter(activity, answers, question, this);
				holder.optionList.setAdapter(adapter);
			}
			holder.titleText.setText(question.getViewTypeName());
			holder.typeText.setText("(" + getTypeName(question.getQuesType()) + ")");
		}
		// The tip appears only during the exam for types 1 and 3, the types that onItemAction
		// limits to one selection.
		if (inExam && (question.getQuesType() == 1 || question.getQuesType() == 3)) {
			holder.optionTip.setVisibility(View.VISIBLE);
		} else {
			holder.optionTip.setVisibility(View.GONE);
		}
	}

	/**
	 * Fills analysisContainer from getAnswer and answerContainer from getAnalysis; show only
	 * toggles the section titles, and both containers are filled either way.
	 */
	private void bindAnswerPanel(QuestionViewHolder holder, HomeworkQuestion question, boolean show) {
		if (show) {
			holder.analysisTitle.setVisibility(View.VISIBLE);
			holder.answerTitle.setVisibility(View.VISIBLE);
		} else {
			holder.resultText.setVisibility(View.GONE);
			holder.analysisTitle.setVisibility(View.GONE);
			holder.answerTitle.setVisibility(View.GONE);
		}
		if (question != null) {
			String analysis = question.getAnswer();
			// An empty value or the literal string "null" is displayed as the placeholder text.
			if (TextUtils.isEmpty(analysis) || "null".equals(analysis)) {
				analysis = "无";
			}
			if (analysis.contains("<table") || analysis.contains("<img") || analysis.contains("<TABLE") || analysis.contains("<IMG")) {
				ExamView view = new ExamView(activity);
				view.setOnExamViewTouchEvent(touchListener);
				view.loadContent(analysis);
				holder.analysisContainer.removeAllViews();
				holder.analysisContainer.addView(view);
			} else {
				holder.analysisText.setText(Html.fromHtml(analysis, imageGetter, null));
				holder.analysisContainer.removeAllViews();
				holder.analysisContainer.addView(holder.analysisText);
				// Clearing analysis here means only HTML-rendered content can carry over to the
				// second block. For example, an answer containing <img with an empty getAnalysis
				// shows the same content in both containers, while a plain-text answer falls back
				// to the placeholder.
				analysis = null;
			}
			// 没有解析时，网页形式显示的内容沿用到下方
			String answerAnalysis = question.getAnalysis();
			if (!TextUtils.isEmpty(answerAnalysis) && !"null".equals(answerAnalysis)) {
				analysis = answerAnalysis;
			} else if (analysis == null) {
				analysis = "无";
			}
			if (analysis.contains("<table") || analysis.contains("<img") || analysis.contains("<TABLE") || analysis.contains("<IMG")) {
				ExamView view = new ExamView(activity);
				view.setOnExamViewTouchEvent(touchListener);
				view.loadContent(analysis);
				holder.answerContainer.removeAllViews();
				holder.answerContainer.addView(view);
			} else {
				holder.answerText.setText(Html.fromHtml(analysis, imageGetter, null));
				holder.answerContainer.removeAllViews();
				holder.answerContainer.addView(holder.answerText);
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (currentQuestion != null) {
			// List positions include a header row at 0, so the position is shifted down by one; a
			// header click becomes -1 and is rejected by onItemAction's range check.
			position -= 1;
			try {
				// Only works while the list adapter is a HeaderViewListAdapter wrapping
				// ExamOptionAdapter. Otherwise the click is swallowed by the catch.
				onItemAction((ExamOptionAdapter) ((HeaderViewListAdapter) parent.getAdapter()).getWrappedAdapter(), currentQuestion, position);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onItemAction(ExamOptionAdapter dialog, HomeworkQuestion question, int selected) {
		// Out-of-range indices and clicks outside the exam are ignored, so review mode cannot
		// change answers.
		if (selected < 0 || selected >= question.getOptions().size()) {
			return;
		}
		if (!inExam) {
			return;
		}
		// Clicking a selected option deselects it, and clicking a new one adds it. E.g. multiple
		// choice [0] plus a click on 2 gives [0, 2], while single choice or true/false [0] plus a
		// click on 2 gives [2].
		if (userAnswers.get(question.getQuestionId()) != null) {
			if (userAnswers.get(question.getQuestionId()).contains(selected)) {
				// Boxing to Integer picks List.remove(Object), so the value is removed rather than
				// the element at that index.
				userAnswers.get(question.getQuestionId()).remove((Integer) selected);
				((QuestionOption2) question.getOptions().get(selected)).setSelectState(0);
				// An emptied list is removed so the progress count only includes questions with a
				// selection.
				if (userAnswers.get(question.getQuestionId()).isEmpty()) {
					userAnswers.remove(question.getQuestionId());
				}
			} else {
				if (question.getQuesType() == 1 || question.getQuesType() == 3) {
					// For types 1 and 3 the list holds at most one index, so resetting element 0
					// clears the previous choice before the new one is added.
					if (!userAnswers.get(question.getQuestionId()).isEmpty()) {
						((QuestionOption2) question.getOptions().get(userAnswers.get(question.getQuestionId()).get(0))).setSelectState(0);
						userAnswers.get(question.getQuestionId()).clear();
					}
				}
				userAnswers.get(question.getQuestionId()).add(selected);
				((QuestionOption2) question.getOptions().get(selected)).setSelectState(3);
			}
		} else {
			// The first selection for this question creates its index list.
			ArrayList<Integer> ids = new ArrayList<Integer>();
			ids.add(selected);
			userAnswers.put(question.getQuestionId(), ids);
			((QuestionOption2) question.getOptions().get(selected)).setSelectState(3);
		}
		holder.progressText.setText(userAnswers.size() + "/" + questionIds.size());
		// Redraws the rows so the changed select states become visible.
		dialog.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rightButton:
			dismissPopup();
			if (callback != null) {
				callback.onClose();
			}
			break;
		case R.id.btnFraction: {
			// Showing the fraction input also scrolls the option list to position 1.
			if (holder.fractionLayout.isShown()) {
				holder.fractionLayout.setVisibility(View.GONE);
				holder.fractionInput.setVisibility(View.GONE);
			} else {
				holder.fractionLayout.setVisibility(View.VISIBLE);
				holder.fractionInput.setVisibility(View.VISIBLE);
				holder.optionList.setSelection(1);
			}
		}
			break;
		case R.id.showParentTitle: {
			// Toggles stem visibility and swaps the button label to match.
			if (holder.contentContainer.isShown()) {
				holder.contentContainer.setVisibility(View.GONE);
				holder.parentButton.setText("显示题干");
			} else {
				holder.contentContainer.setVisibility(View.VISIBLE);
				holder.parentButton.setText("隐藏题干");
			}
		}
			break;
		case R.id.Button_previous:
			// The bounds checks keep currentIndex inside questionIds; the toast ends the handler
			// without rebinding.
			if (currentIndex <= 0) {
				ToastUtil.show(activity, "已是第一题");
				return;
			}
			currentIndex--;
			showQuestion(holder);
			break;
		case R.id.Button_next:
			if (currentIndex >= questionIds.size() - 1) {
				ToastUtil.show(activity, "已是最后一题");
				return;
			}
			currentIndex++;
			showQuestion(holder);
			break;
		case R.id.Button_redo:
			dismissPopup();
			if (callback != null) {
				callback.onRedo();
			}
			break;
		case R.id.btn_fav:
			try {
				// Online and logged in, the favorite is toggled through FavoriteToggler; online
				// but logged out, the login screen opens. Offline, a local entry is added or
				// removed depending on whether ExamQueries already stores the question for this
				// user. Exceptions are printed and swallowed.
				if (NetworkUtils.isNetworkAvailable(activity)) {
					if (PageExtra.isLogin()) {
						favManager.toggleFavorite(questionIds.get(currentIndex), courseId, "1", favView);
					} else {
						activity.startActivity(new Intent(activity, LoginActivity.class));
					}
				} else {
					if (!ExamQueries.isQuestionStored(questionIds.get(currentIndex), PageExtra.getUid())) {
						favManager.addFavoriteLocal("1", courseId, questionIds.get(currentIndex), favView);
					} else {
						favManager.removeFavoriteLocal(questionIds.get(currentIndex), favView);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.Button_continue: {
			dismissPopup();
			String cwareId = CwareDao.queryBoardId(courseId);
			// The ask screen opens only when the course maps to a non-empty board id; it receives
			// the current question's content, a FaqQuestion and request parameters built for the
			// current question id.
			if (!TextUtils.isEmpty(cwareId)) {
				Intent intent = new Intent(activity, FaqAskLandscapeNewActivity.class);
				intent.putExtra("qNoName", currentQuestion.getContent());
				FaqQuestion question = new FaqQuestion();
				question.setCategoryID("16");
				question.setCourseID(CwareDao.queryBoardId(courseId));
				question.setFaqType("0");
				intent.putExtra("question", question);
				intent.putExtra("maps", new FaqRequestBuilder().buildQuestionParams(PageExtra.getUid(), PageExtra.getUserName(), question, 20, currentQuestion.getQuestionId() + "", ""));
				intent.putExtra("type", 2);
				activity.startActivity(intent);
			}
		}
			break;
		case R.id.Button_post:
			// Submitting with no answered question only shows a toast.
			if (userAnswers.size() == 0) {
				ToastUtil.show(activity, "您还没有做题");
				break;
			}
			// inExam must turn false before collectAnswers and showQuestion, so that bindQuestion
			// takes the review branch and finds the freshly graded results; navigation restarts
			// from the first question.
			inExam = false;
			collectAnswers();
			currentIndex = 0;
			showQuestion(holder);
			holder.optionList.setSelection(holder.optionList.getBottom());
			holder.doneView.setVisibility(View.VISIBLE);
			holder.redoView.setVisibility(View.VISIBLE);
			holder.actionBar.setVisibility(View.GONE);
			// Persistence receives the JSON of results, plus the rebuilt records and the question
			// map, after the view has switched to review.
			submitter.savePointTestResult(paperInfo, PointTestHelper.toQuestionsJson(results), records, questionMap);
			break;
		default:
			break;
		}
	}

	/**
	 * Grades every question with at least one selected index, then submits the wrong or partly
	 * right ones as error questions, even when that list is empty.
	 */
	private void collectAnswers() {// 收集答案
		float score = 0;
		records.clear();
		List<ErrorQuestion> errorQuestions = new ArrayList<ErrorQuestion>();
		// HashMap iteration order is unspecified, so results follow no question order; review
		// lookups go through answeredIds.
		for (Map.Entry<String, ArrayList<Integer>> entry : userAnswers.entrySet()) {
			ErrorQuestion errorQ = new ErrorQuestion();
			ArrayList<Integer> rightAnsIndex = entry.getValue();
			if (!rightAnsIndex.isEmpty()) {
				String questionId = entry.getKey();
				StringBuffer buffer = new StringBuffer();
				// Sorting makes the joined string independent of click order, e.g. indices [2, 0]
				// over values A, B, C give "AC".
				Collections.sort(rightAnsIndex);
				HomeworkQuestion question = questionMap.get(questionId);
				for (int index : rightAnsIndex) {
					buffer.append(((QuestionOption2) question.getOptions().get(index)).getQuesValue());
				}
				String rightAnswer = buffer.toString();
				// rightAnswer here holds the user's joined option values, which gradeQuestion
				// compares to question.getAnswer().
				QuestionResult qResult = gradeQuestion(questionId, rightAnswer, question);
				qResult.setQuestionId(questionId);
				qResult.setUserAnswer(rightAnswer);
				qResult.setRightAnswer(question.getAnswer());
				qResult.setScore(question.getScore());
				qResult.setSplitScore(question.getSplitScore());
				qResult.setQuesType(question.getQuesType());
				// 添加到错题本
				if (qResult.getResult() < 1) {
					errorQ.setQuestionID(questionId);
					errorQ.setUserAnswer(rightAnswer);
					errorQ.setLocationDesc("1");
					errorQuestions.add(errorQ);
				}
				try {
					// An unparsable user score is skipped in the running total.
					score += Float.parseFloat(qResult.getUserScore());
				} catch (Exception e) {
					e.printStackTrace();
				}
				RecordResult record = new RecordResult();
				record.setUserID(PageExtra.getUid());
				record.setQuestionID(questionId);
				record.setUserAnswer(rightAnswer);
				records.add(record);
				// results and answeredIds are appended together to keep their indices aligned for
				// bindQuestion.
				results.add(qResult);
				answeredIds.add(questionId);
				// Partly right answers (result 0 with a positive score) also land in wrongResults.
				if (qResult.getResult() <= 0) {
					wrongResults.add(qResult);
				}
			}
		}
		HomeworkRequestBuilder builder = new HomeworkRequestBuilder(activity);
		builder.submitErrorQuestions(errorQuestions, courseId);
	}

	public static String getTypeName(int type) {
		// Unknown type codes keep this default label.
		String typeName = "未知题型";
		switch (type) {
		case 1:
			typeName = "单项选择题";
			break;
		case 2:
			typeName = "多项选择题";
			break;
		case 3:
			typeName = "判断题";
			break;
		case 4:
			typeName = "简答题";
			break;
		case 5:
			typeName = "材料题";
			break;
		default:
			break;
		}
		return typeName;
	}

	/**
	 * An exact string match with question.getAnswer() earns result 1 and the full score; anything
	 * else is result 0 with a partial score from scoreAnswer. getAnswer must not be null, since
	 * equals is called on it.
	 */
	public static QuestionResult gradeQuestion(String id, String rightAnswer, HomeworkQuestion question) {
		QuestionResult result = new QuestionResult();
		if (question.getAnswer().equals(rightAnswer)) {
			result.setResult(1);
			result.setUserScore("" + question.getScore());
		} else {
			result.setResult(0);
			float score = scoreAnswer(question.getQuesType(), question.getAnswer(), rightAnswer, question.getScore(), question.getSplitScore());
			result.setUserScore("" + score);
		}
		return result;
	}

	/**
	 * Returns the full score on an exact match for types 1, 2 and 3, and 0 for any other type.
	 */
	public static float scoreAnswer(int type, String rightAnswer, String userAnswer, float score, float unitScore) {
		boolean correct = false;
		switch (type) {
		case 1:
		case 2: {
			if (userAnswer.equals(rightAnswer)) {
				correct = true;
				// This break leaves the whole switch, keeping the full score.
				break;
			}
			// A non-positive unitScore is returned unchanged, so no partial credit is given.
			if (unitScore <= 0) {
				return unitScore;
			}
			// c counts, for each chosen character, its occurrences in the key; a chosen value
			// missing from the key makes c fall short of userAnswer.length() and scores 0. E.g.
			// key "ABC", user "AB", unitScore 0.5 and score 2 give c = 2 and 1.0; user "AD" gives
			// 0; unitScore 1 with score 1.5 gives 2, capped to 1.5.
			int c = 0;
			for (int i = 0; i < userAnswer.length(); i++) {
				String s = userAnswer.substring(i, i + 1);
				for (int j = 0; j < rightAnswer.length(); j++) {
					if (s.equals(rightAnswer.substring(j, j + 1))) {
						c++;
					}
				}
			}
			if (c != userAnswer.length()) {
				return 0;
			}
			float s = score;
			score = unitScore * c;
			if (score > s) {
				score = s;
			}
			correct = true;
		}
			break;
		case 3:
			// True/false earns the full score only on a match; a mismatch returns unitScore when
			// it is not positive, and 0 otherwise.
			if (userAnswer.equals(rightAnswer)) {
				correct = true;
			} else if (unitScore <= 0) {
				return unitScore;
			}
			break;
		}
		if (!correct) {
			score = 0;
		}
		return score;
	}

	/**
	 * Views of the question page; contentText, analysisText and answerText are single views moved
	 * into their containers on each bind.
	 */
	class QuestionViewHolder {
		public View optionTip;
		public TextView resultText;
		public TextView titleText;
		public TextView contentText;
		public View shortAnswerLayout;
		public LinearLayout contentContainer;
		public ListView optionList;
		public TextView typeText;
		public TextView progressText;
		public EditText fractionInput;
		public View analysisTitle;
		public View answerTitle;
		public LinearLayout answerContainer;
		public LinearLayout analysisContainer;
		public TextView analysisText;
		public TextView answerText;
		public View actionBar;
		public View doneView;
		public View redoView;
		public Button parentButton;
		public LinearLayout fractionLayout;
		public LinearLayout resultLayout;
		public TextView userAnswerText;
		public TextView scoreText;
	}

}
