/*
 * Runs a paged homework question session in three modes: answering a chapter (0), reviewing graded
 * results (1) and answering questions a teacher pushed (2). Startup reads the intent extras, binds
 * the views and then branches on mode: it either restores a paused attempt or asks the server for
 * questions, whose reply reaches messageHandler and then showQuestions, which builds questionMap,
 * starts the one-second timer and fills the ViewPager. Chosen options live in
 * optionSelectAnswerMap, keyed by question id. Submitting scores them on a background thread and
 * posts them through saveHomework or submitToServer. A success reply opens the result list and
 * saves the records locally on another thread.
 */
package com.obdera.yucaischoolphone.homework.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.obdera.baseui.activity.BaseActivity;
import com.obdera.baseui.activity.BaseApplication;
import com.obdera.frame.crypto.SignUtils;
import com.obdera.frame.extra.BaseConfig;
import com.obdera.frame.log.LogUtil;
import com.obdera.frame.util.AppUtil2;
import com.obdera.frame.util.DateUtils;
import com.obdera.frame.util.FileUtils;
import com.obdera.simplelib.util.NetworkUtil;
import com.obdera.frame.util.NetworkUtils;
import com.obdera.frame.util.ScreenUtil;
import com.obdera.frame.util.StringUtils;
import com.obdera.frame.widget.DialogUtil;
import com.obdera.yucaischoolphone.phone.util.ToastUtil;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.course.data.ExitDialog;
import com.obdera.yucaischoolphone.exam.api.FavoriteToggler;
import com.obdera.yucaischoolphone.exam.dao.ExamQueries;
import com.obdera.yucaischoolphone.exam.dao.QuestionStore;
import com.obdera.yucaischoolphone.exam.entity.ErrorQuestion;
import com.obdera.yucaischoolphone.exam.entity.QuestionOption;
import com.obdera.yucaischoolphone.exam.entity.RecordResult;
import com.obdera.yucaischoolphone.exam.ui.CalcActivity;
import com.obdera.yucaischoolphone.homework.adapter.HomeworkExamViewPagerAdapter;
import com.obdera.yucaischoolphone.homework.dao.HomeworkDao;
import com.obdera.yucaischoolphone.homework.questionlist.QuestionListBuilder;
import com.obdera.yucaischoolphone.homework.request.PaperDetailRequest;
import com.obdera.yucaischoolphone.homework.request.QuestionDetailRequest;
import com.obdera.yucaischoolphone.homework.entity.HomeworkQuestion;
import com.obdera.yucaischoolphone.homework.entity.QuestionInfo;
import com.obdera.yucaischoolphone.homework.entity.QuestionOption2;
import com.obdera.yucaischoolphone.homework.entity.QuestionResult;
import com.obdera.yucaischoolphone.homework.entity.TaskQuestion;
import com.obdera.yucaischoolphone.homework.util.HomeworkRequestBuilder;
import com.obdera.yucaischoolphone.homework.util.TimeFormatter;
import com.obdera.yucaischoolphone.phone.cache.AppPreferences;
import com.obdera.yucaischoolphone.phone.entity.FaqPluger;
import com.obdera.yucaischoolphone.phone.entity.PageExtra;
import com.obdera.yucaischoolphone.phone.login.TokenManager;
import com.obdera.yucaischoolphone.phone.ui.LoginActivity;
import com.obdera.yucaischoolphone.phone.ui.ModelApplication;
import com.obdera.yucaischoolphone.phone.ui.widget.LoadingLayout;
import com.obdera.yucaischoolphone.record.entity.RecordBean;
import com.obdera.yucaischoolphone.record.dao.RecordDao;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeworkChapterExamActivity extends BaseActivity {

	/**
	 * Holds this activity so the anonymous listeners and threads below can pass it where a Context
	 * or Activity is needed, since `this` inside them is the inner object.
	 */
	private HomeworkChapterExamActivity self;

	/**
	 * Read from the "cwID" extra, but in mode 2 it is replaced by the "CwID" extra. It is sent as
	 * the cwID form field and names the folder that holds the paused-attempt cache.
	 */
	private String courseId;

	private String cwareId;

	private String partId;

	private String partName;

	private String courseWareName;

	private String siteCourseId;

	/**
	 * Graded results passed in by the caller in mode 1; the answer-card button hands them on
	 * unchanged.
	 */
	public ArrayList<QuestionResult> receivedResults;

	/**
	 * Ids of answered questions. Outside mode 1 this list is rebuilt from the keys of
	 * optionSelectAnswerMap each time the answer card opens.
	 */
	public ArrayList<String> intentDoneIds;

	private HomeworkRequestBuilder requestBuilder;

	/**
	 * Set true in modes 0 and 2 and false in mode 1.
	 */
	public boolean inExam;

	private LoadingLayout loadingLayout;

	// 0: 章节做题, 1: 查看做题结果, 2: 推送题
	public int mode;

	/**
	 * The ask-question bar is visible only in mode 1, and the answer-card bar only in modes 0 and
	 * 2; initExtras toggles both.
	 */
	private RelativeLayout askLayout;

	private RelativeLayout answerCardLayout;
	/**
	 * Adds or removes favourites on the server when online, or in the local store when offline;
	 * see the tv_fav branch of onClick.
	 */
	private FavoriteToggler favManager;

	/**
	 * Keeps the screen on for the whole session. On API levels above 9 it also sets a thread
	 * policy that permits everything, so no StrictMode check fires on the main thread. The
	 * activity is added to TimeFormatter.activityStack here and removed in onDestroy; the
	 * answer-card branch of onClick scans that stack.
	 */
	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	@Override
	protected void beforeInit() {
		// 不休眠
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.homework_chapter_exam_activity);

		if (android.os.Build.VERSION.SDK_INT > 9) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
		TimeFormatter.activityStack.add(this);
	}

	/**
	 * Copies the launch extras into fields. "cmd" picks the mode and defaults to 0. The questions
	 * and results extras may be absent, so both fields can be null here.
	 */
	@Override
	protected void initViews() {
		self = this;
		requestBuilder = new HomeworkRequestBuilder(self);
		favManager = new FavoriteToggler(self);
		Bundle extras = self.getIntent().getExtras();
		mode = extras.getInt("cmd", 0);
		courseId = extras.getString("cwID");
		cwareId = extras.getString("cwareID");
		partName = extras.getString("partName");
		courseWareName = extras.getString("cwName");
		partId = extras.getString("partID");
		// In mode 0 a caller-supplied list alone is never shown, because showing also needs
		// taskQuestion, which only restoreExamProgress or a server reply sets. Without a cache,
		// mode 0 therefore always sends requestChapterExam.
		questions = (ArrayList<HomeworkQuestion>) extras
				.getSerializable("questions");

		intentDoneIds = extras.getStringArrayList("doneQuestionIds");
		receivedResults = (ArrayList<QuestionResult>) extras
				.getSerializable("questionResults");
		// True when the caller expects a paused attempt on disk; it lets mode 0 start with no
		// network.
		cached = extras.getBoolean("isCache", false);
	}

	/**
	 * Binds the views only. The submit label stays INVISIBLE until a question list is shown, so
	 * the paper cannot be submitted while it is still loading.
	 */
	@Override
	protected void initData() {
		loadingLayout = (LoadingLayout) findViewById(R.id.loading);
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		viewPager.setVisibility(View.VISIBLE);
		helpImage = (ImageView) findViewById(R.id.helpExamImageView);
		partNameView = (TextView) findViewById(R.id.recordPaperPartNameTextView);
		countView = (TextView) findViewById(R.id.countTextView);

		leftBar = findViewById(R.id.bar_left);
		// Enlarges the touch area of the small back control.
		ScreenUtil.expandTouchArea(leftBar, 80, 80, 80, 80);
		leftBar.setVisibility(View.VISIBLE);
		titleView = (TextView) findViewById(R.id.bar_title);
		titleView.setText(partName);
		rightBarView = (TextView) findViewById(R.id.bar_right);
		rightBarView.setText("交卷");
		rightBarView.setBackgroundColor(Color.TRANSPARENT);
		rightBarView.setVisibility(View.INVISIBLE);
		favView = (TextView) findViewById(R.id.tv_fav);
		askView = (TextView) findViewById(R.id.Button_ask);
		cardButton = (TextView) findViewById(R.id.Button_card);

		cardButton.setText("答题卡");
		cardButton.setVisibility(View.VISIBLE);

		askLayout = (RelativeLayout) findViewById(R.id.rl_ask_layout);
		answerCardLayout = (RelativeLayout) findViewById(R.id.rl_answer_card_layout);
	}

	@Override
	protected void initListeners() {
		rightBarView.setOnClickListener(this);
		askView.setOnClickListener(this);
		favView.setOnClickListener(this);
		leftBar.setOnClickListener(this);
		findViewById(R.id.Button_calc).setOnClickListener(this);
		cardButton.setOnClickListener(this);
		helpImage.setOnClickListener(this);

		// Every page change moves currentIndex, currentQuestionNo and currentQuestionName
		// together, and clears selectedIndex back to -1. The lookup below needs questionMap to
		// hold every question id, which is why buildQuestionMap runs before any adapter is set.
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				currentIndex = arg0;

				currentQuestionNo = questions.get(arg0).getQuestionId();
				currentQuestionName = questions.get(arg0).getViewTypeName();
				selectedIndex = -1;

				QuestionInfo info = questionMap.get(currentQuestionNo);
				// Shows the part's 1-based index as a Chinese numeral, then a separator, then the
				// part name, taken from the QuestionInfo built by buildQuestionMap.
				partNameView.setText(QuestionListBuilder.toChineseNumber(info
						.getPartIndex())
						+ "、"
						+ info.getPartName());

				// Hides the soft keyboard left open by a text answer on the previous page. Any
				// failure is only logged, so paging never stops here.
				try {
					if (getCurrentFocus() != null) {
						InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(
								Context.INPUT_METHOD_SERVICE);
						inputMethodManager.hideSoftInputFromWindow(
								getCurrentFocus().getWindowToken(),
								InputMethodManager.HIDE_NOT_ALWAYS);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				// Java evaluates this left to right, so the number is added before the text is
				// joined: on page index 4 of 20 questions, 4 + 1 gives 5 and the label reads
				// "5/20".
				countView.setText(currentIndex + 1 + "/" + questions.size());

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});

	}

	/**
	 * Runs after the views are bound and branches on mode. Modes 0 and 2 load questions over the
	 * network; mode 0 can also resume from a cache. Mode 1 shows the list it was given at once.
	 */
	@Override
	protected void initExtras() {

		switch (mode) {
		case 0:
			// Mode 0 gives up only when there is neither a network nor a cached attempt; with a
			// cache it goes on offline.
			if (!NetworkUtils.isNetworkAvailable(self) && !cached) {
				ToastUtil.show(self,
						R.string.global_no_internet);
				finish();
			} else {
				askLayout.setVisibility(View.GONE);
				answerCardLayout.setVisibility(View.VISIBLE);
				inExam = true;
				// The restore must come before the check below, because it is what fills questions
				// and taskQuestion for a resumed attempt.
				if (cached) {
					restoreExamProgress();
				}

				if (questions != null && questions.size() > 0
						&& taskQuestion != null) {
					showQuestions();
					rightBarView.setVisibility(View.VISIBLE);
				} else {
					// The reply comes back later as message 200 or 8 on messageHandler, or as
					// message 9 on a network error.
					requestChapterExam();
				}
			}
			break;
		case 1:
			askLayout.setVisibility(View.VISIBLE);
			answerCardLayout.setVisibility(View.GONE);

			inExam = false;
			currentIndex = 0;

			// Mode 1 builds the map straight from the intent's list. The caller must pass a
			// non-null list, because isEmpty is called on it next.
			buildQuestionMap();

			titleView.setText(partName);
			countView.setVisibility(View.INVISIBLE);
			rightBarView.setVisibility(View.GONE);

			if (questions.isEmpty()) {
				ToastUtil.showError(self, "获取试卷信息失败，请进入【设置】-【清除缓存】");
				finish();
				return;
			}
			// Looks for the question the caller asked to open. If no id matches, currentIndex
			// stays 0. The pager only jumps when a non-empty id was given.
			String sQNo = getIntent().getExtras().getString("questionId");
			for (int i = 0; i < questions.size(); i++) {
				if (questions.get(i).getQuestionId().equals(sQNo)) {
					currentQuestionNo = questions.get(i).getQuestionId();
					currentQuestionName = questions.get(i).getViewTypeName();
					currentIndex = i;
					break;
				}
			}

			hideLoading();

			pagerAdapter = new HomeworkExamViewPagerAdapter(questions,
					self, questionMap, messageHandler);
			viewPager.setAdapter(pagerAdapter);
			if (!StringUtils.isEmpty(sQNo))
				viewPager.setCurrentItem(currentIndex);
			break;
		case 2:
			// Push mode takes the class from PageExtra and the teaching-session id from the
			// intent; both are needed to build the request URL.
			classId = PageExtra.getClassId();
			sceneTeachId = getIntent().getStringExtra("sceneTeachID");
			courseId = getIntent().getStringExtra("CwID");
			askLayout.setVisibility(View.GONE);
			answerCardLayout.setVisibility(View.VISIBLE);
			inExam = true;
			if (NetworkUtils.isNetworkAvailable(this)) {
				requestSceneQuestions();
			} else {
				ToastUtil.show(this, "请连接网络");
				this.finish();
				return;
			}
		default:
			break;
		}

	}

	@Override
	protected void releaseResources() {

	}

	/**
	 * Fetches the pushed questions for classId and sceneTeachId. QuestionDetailRequest reports
	 * success or an empty push to messageHandler. A Volley error sends message 9, which shows a
	 * toast and closes the activity.
	 */
	private void requestSceneQuestions() {
		String url = requestBuilder.buildPushQuestionsRequest(classId,
				sceneTeachId);
		BaseApplication.getInstance().addToRequestQueue(
				new QuestionDetailRequest(messageHandler, self, url,
						new Response.ErrorListener() {

							@Override
							public void onErrorResponse(VolleyError arg0) {
								messageHandler
								.sendEmptyMessage(9);
							}
						}));
	}

	/**
	 * The timer only counts while this flag is true, so time spent in the background is not added
	 * to useTime.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		resumed = true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		resumed = false;
	}

	/**
	 * Stops the self-reposting timerTask; without removeCallbacks it would keep posting itself
	 * every second after the activity is gone.
	 */
	@Override
	protected void onDestroy() {
		TimeFormatter.activityStack.remove(this);
		if (timerHandler != null) {
			timerHandler.removeCallbacks(timerTask);
		}
		super.onDestroy();
	}

	/**
	 * Builds questionMap, clamps a restored index that no longer fits the list to 0, starts the
	 * one-second timer and attaches a new pager adapter. The counter shows answered/total when
	 * restored answers exist; for example, 3 saved answers out of 20 questions read "3/20",
	 * otherwise "1/20".
	 */
	private void showQuestions() {
		if (questions != null && questions.size() > 0) {
			buildQuestionMap();

			if (currentIndex >= questions.size()) {
				currentIndex = 0;
			}

			if (optionSelectAnswerMap.size() == 0) {
				countView.setText("1/" + questions.size());
			} else {
				countView.setText(optionSelectAnswerMap.size() + "/"
						+ questions.size());
			}

			timerHandler = new Handler();
			timerHandler.postDelayed(timerTask, 1000L);

			currentQuestionNo = questions.get(currentIndex).getQuestionId();
			currentQuestionName = questions.get(currentIndex).getViewTypeName();

			hideLoading();

			pagerAdapter = new HomeworkExamViewPagerAdapter(questions,
					self, questionMap, messageHandler);
			viewPager.setAdapter(pagerAdapter);
			viewPager.setCurrentItem(currentIndex);

		} else {
			// An empty list ends the activity. Mode 0 picks the toast by whether a network is
			// present.
			if (mode == 0) {
				if (NetworkUtils.isNetworkAvailable(self)) {
					ToastUtil.showError(self, "获取题目失败，请重试");
				} else {
					ToastUtil.show(self, R.string.global_no_internet);
				}
			} else {
				ToastUtil.showError(self, "没有试题");
			}
			finish();
		}
	}

	/**
	 * Main-thread message hub for the requests and submission callbacks. 9 means loading failed,
	 * 8, 200 and 201 carry questions, 1509 means the chapter has no homework, 1031 means a submit
	 * succeeded, 1032 means a submit failed, 1022 carries a part name, and 1630 and 1625 mean no
	 * pushed questions.
	 */
	@SuppressWarnings("unchecked")
	@SuppressLint("HandlerLeak")
	Handler messageHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case 9:
				ToastUtil.show(getApplicationContext(), "获取题目失败，请重试");
				finish();
				break;
			case 8:
			case 200: // the paper's questions (PaperDetailRequest)
			case 201: // the questions pushed (QuestionDetailRequest)
				// The payload is a map holding "questions" and "taskQuestion". When the list is
				// empty nothing is shown and the loading view stays up.
				HashMap<String, Object> hashMap = (HashMap<String, Object>) msg.obj;
				questions = (ArrayList<HomeworkQuestion>) hashMap
						.get("questions");
				taskQuestion = (TaskQuestion) hashMap.get("taskQuestion");
				// Kept for askFaq, which otherwise falls back to the "siteCourseID" extra.
				if(null != taskQuestion){
					siteCourseId = taskQuestion.getSiteCourseId();
				}

				if (null != questions && questions.size() > 0) {
					showQuestions();
					rightBarView.setVisibility(View.VISIBLE);
				}
				break;
			case 1509:
				ToastUtil.show(self, "该章节没有作业");
				finish();
				break;
			case 1031:
				// Called after saveHomework or submitToServer gets code 1.
				openResultList(self);

				break;
			case 1032:
				ToastUtil.show(self, "网络异常");
				// loadingDialog is created when the submit confirm is accepted; a failed submit
				// only closes it, so the user stays on the paper and can try again.
				loadingDialog.cancel();
				break;
			case 1022:
				// The sender supplies the new part title as a String in obj.
				String partNames = (String) msg.obj;
				partNameView.setText(partNames);
				break;
			case 1630:
				LogUtil.w("HomeworkChapterExamActivity", "推送题为空");
				finish();
				break;
			case 1625:
				ToastUtil.show(self, "目前老师未推送新题,请耐心等待");
				finish();
				break;
			}
		}

	};

	/**
	 * Splits the list into parts by runs of equal view type name. Each change of name starts a new
	 * part number and restarts the in-part index at 1. For types A, A, B, A this gives parts 1, 1,
	 * 2, 3 with indexes 1, 2, 1, 1, so a type that appears again later becomes a new part. Every
	 * entry starts with state 0. If an id appears twice, the later entry replaces the earlier one.
	 */
	private void buildQuestionMap() {
		questionMap = new HashMap<String, QuestionInfo>();

		String lastPartName = null;
		int partNum = 0, questionNumOnly = 0;
		for (int i = 0; i < questions.size(); i++) {

			String partName = questions.get(i).getViewTypeName();
			String questionID = questions.get(i).getQuestionId();
			if (lastPartName == null || !lastPartName.equals(partName)) {
				partNum++;
				questionNumOnly = 1;
			} else {
				partName = lastPartName;
				questionNumOnly++;
			}

			QuestionInfo info = new QuestionInfo();
			info.setQuestionId(questionID);
			info.setPartName(partName);
			info.setState(0);
			info.setPartIndex(partNum);
			info.setQuestionIndex(questionNumOnly);
			questionMap.put(questionID, info);

			lastPartName = partName;
		}
	}

	/**
	 * Asks for the chapter paper identified by partId, cwareId and courseId. PaperDetailRequest
	 * delivers the result to messageHandler, and a Volley error becomes message 9.
	 */
	public void requestChapterExam() {
		String url = requestBuilder.buildTaskExamRequest(partId, cwareId,
				courseId);

		BaseApplication.getInstance().addToRequestQueue(
				new PaperDetailRequest(messageHandler, self, url,
						new Response.ErrorListener() {

							@Override
							public void onErrorResponse(VolleyError arg0) {
								messageHandler
								.sendEmptyMessage(9);
							}
						}));
	}

	/**
	 * Handles the title-bar buttons, ask, favourite, answer card and calculator.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bar_left:
			onBackPressed();
			break;
		case R.id.bar_right:
			// Submitting needs at least one answered question. With no network, the user can only
			// leave without saving.
			if (optionSelectAnswerMap.size() > 0) {
				if (NetworkUtils.isNetworkAvailable(self)) {
					showSubmitConfirm(HomeworkChapterExamActivity.this);
				} else {
					showOfflineConfirm(HomeworkChapterExamActivity.this);
				}
			} else {
				ToastUtil.show(self,
						R.string.exam_not_do_question);
			}
			break;
		case R.id.Button_ask:
			askFaq();
			break;
		case R.id.tv_fav:
			// Online, the favourite needs a logged-in user and is toggled on the server. Offline,
			// it is added to or removed from the local store, depending on whether ExamQueries
			// already holds it for this user.
			if (NetworkUtils.isNetworkAvailable(self)) {
				if (PageExtra.isLogin()) {
					favManager.toggleFavorite(currentQuestionNo, courseId, "3",
							favView);
				} else {
					startActivity(new Intent(this, LoginActivity.class));
				}
			} else {
				if (!ExamQueries.isQuestionStored(currentQuestionNo,
						PageExtra.getUid())) {
					favManager.addFavoriteLocal("1", courseId,
							currentQuestionNo, favView);
				} else {
					favManager.removeFavoriteLocal(currentQuestionNo, favView);
				}
			}

			break;
		case R.id.Button_card:
			// Ignored while the loading view is shown, because questions may still be null then.
			if (!loadingLayout.isShown()) {
				Intent intent = new Intent(self,
						HomeworkQuestionListActivity.class);
				Bundle b = null;
				// In mode 1, if an answer-card activity is already in the stack, this page just
				// finishes so the user returns to it instead of stacking another. Otherwise the
				// original extras are passed back along with the graded results.
				if (mode == 1) {
					for (Activity aActivity : TimeFormatter.activityStack) {
						if (aActivity.getClass().equals(
								HomeworkQuestionListActivity.class)) {
							// 答题卡页面已打开时直接返回
							finish();
							return;
						}
					}
					b = getIntent().getExtras();
					b.putSerializable("questionResults", receivedResults);
				} else {
					// In answering modes the card gets the live selection map and the answered
					// ids, so it can show which questions are done.
					b = new Bundle();
					intentDoneIds = new ArrayList<String>();
					Set<String> set = optionSelectAnswerMap.keySet();
					if (null != set) {
						intentDoneIds.addAll(set);
					}
					b.putSerializable("optionSelectAnswerMap",
							optionSelectAnswerMap);
					((ModelApplication) getApplicationContext())
							.setCurrentActivity(this);
				}

				b.putSerializable("questions", questions);
				b.putStringArrayList("doneQuestionIds", intentDoneIds);
				b.putInt("cmd", mode);
				b.putInt("useTime", useTime);
				b.putString("partName", partName);
				intent.putExtras(b);
				// Request code 1; the chosen question comes back through onActivityResult.
				startActivityForResult(intent, 1);
			}

			break;
		case R.id.Button_calc:
			Intent intentCalc = new Intent(this, CalcActivity.class);
			intentCalc.putExtra("sourse", "homework");
			startActivity(intentCalc);
			break;
		}
	}

	/**
	 * Uses the site course id from the task, or else the launch extra, and does nothing when both
	 * are empty. The current question id, view type name and part name go with the request.
	 */
	private void askFaq() {
		if (siteCourseId == null) {
			siteCourseId = getIntent().getExtras().getString("siteCourseID");
		}
		if (!TextUtils.isEmpty(siteCourseId)) {
			Intent intent = new Intent();
			intent.putExtra("siteCourseID", siteCourseId);
			intent.putExtra("QNo", currentQuestionNo);
			intent.putExtra("QNoName", currentQuestionName);
			intent.putExtra("QNoPaperName", partName);
			intent.putExtra("type", 1);
			FaqPluger pluger = new FaqPluger("相关答疑", "");
			pluger.setType(2);
			pluger.setIntent(intent);
			pluger.start(this);
		}
	}

	/**
	 * Keys are question ids. Each value holds indexes into that question's getOptions() list,
	 * which submitAnswers turns into option values. Its size drives the counter after a restore
	 * and decides whether submitting is allowed.
	 */
	public HashMap<String, ArrayList<Integer>> optionSelectAnswerMap = new HashMap<String, ArrayList<Integer>>();// 存储已选中的选项value
	private ArrayList<HomeworkQuestion> questions;
	public int selectedIndex = -1;
	private List<Map<String, String>> pageMaps = new ArrayList<Map<String, String>>();
	private int currentIndex = 0;
	/**
	 * Counted in seconds by timerTask, saved with a paused attempt, and sent as spendTime.
	 */
	int useTime = 0;// 做题用时

	/**
	 * This field and the id lists below are rebuilt from scratch on every submitAnswers call and
	 * then passed to the result list.
	 */
	private ArrayList<QuestionResult> questionResults; // 用于保存做题列表

	/**
	 * Filled by buildQuestionMap and shared with the pager adapter.
	 */
	private HashMap<String, QuestionInfo> questionMap; // 题目状态Map

	private ArrayList<String> rightIds; // 用于保存做对的试题id集合
	private ArrayList<String> errorIds; // 用于保存做错的试题id集合
	private ArrayList<String> doneIds; // 用于保存做题id集合

	/**
	 * Wrong answers from the last submit; openResultList hands them to
	 * requestBuilder.submitErrorQuestions.
	 */
	private List<ErrorQuestion> errorQuestions = new ArrayList<ErrorQuestion>();

	private ArrayList<RecordResult> recordResults;// 存储做题记录

	HomeworkExamViewPagerAdapter pagerAdapter;

	private String currentQuestionName;
	private ViewPager viewPager;
	private TextView titleView, partNameView, rightBarView, countView;
	private TextView askView, cardButton;
	private TextView favView;
	private View leftBar;
	public ProgressDialog loadingDialog;
	private ImageView helpImage;

	/**
	 * totalScore adds up the parsed user score of each graded answer. allScore adds the full score
	 * of every question, answered or not.
	 */
	private float totalScore;// 用于保存总分
	private int allScore;// 用于保存总分(由题目分值累加)
	private String classId;
	private String currentQuestionNo;
	private boolean firstLoad = true;
	private boolean cached = false;
	/**
	 * Supplies the course, chapter, cache key and site course ids for saveHomework's form fields.
	 * It is set only by a server reply or by restoreExamProgress.
	 */
	private TaskQuestion taskQuestion;
	private String sceneTeachId;

	/**
	 * The confirm dialog cannot be dismissed by back. Accepting it shows a progress dialog and
	 * starts submitAnswers; message 1031 or 1032 closes that progress dialog later.
	 */
	public void showSubmitConfirm(final Activity activity) {

		final ExitDialog exitDialog = new ExitDialog(self);
		exitDialog.show();
		ExitDialog.ContentView contentView = exitDialog.getContentView();
		contentView.messageView.setText("请确认是否交卷");
		contentView.exitButton.setText("交卷");

		exitDialog.setExitClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				loadingDialog = DialogUtil.createProgressDialog(activity,
						"正在生成考试结果...");
				loadingDialog.show();
				submitAnswers(activity);
				exitDialog.dismiss();

			}
		});
		exitDialog.setCancelable(false);

	}

	/**
	 * Shown when there is no network at submit time; its only action closes the activity without
	 * saving anything.
	 */
	public void showOfflineConfirm(Activity activity) {
		final ExitDialog exitDialog = new ExitDialog(self);
		exitDialog.show();
		ExitDialog.ContentView contentView = exitDialog.getContentView();
		contentView.messageView.setText("请连接网络,否则无法提交作业，退出不会保存做题记录");
		contentView.exitButton.setText("退出");

		exitDialog.setExitClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				exitDialog.dismiss();

			}
		});
		exitDialog.setCancelable(false);
	}

	/**
	 * Runs on a new thread. It grades each non-empty answer, sorts the results into right and
	 * wrong, computes the accuracy and posts. Mode 2 goes through submitToServer and the other
	 * modes through saveHomework. Any exception is only logged, so a failure here leaves the
	 * progress dialog open.
	 */
	public void submitAnswers(final Activity activity) {
		new Thread() {
			public void run() {
				try {
					questionResults = new ArrayList<QuestionResult>(); // 用于保存做题列表
					errorQuestions.clear();
					doneIds = new ArrayList<String>(); // 用于保存做题id集合
					errorIds = new ArrayList<String>(); // 用于保存做错的试题id集合
					rightIds = new ArrayList<String>(); // 用于保存做对的试题id集合
					recordResults = new ArrayList<RecordResult>();// 存储做题记录
					totalScore = 0;
					allScore = 0;
					LogUtil.d("HomeworkChapterExamActivity", "questions的长度是"
							+ questions.size());
					try {
						if (null != questions) {

							// Adds the score of every question, including those left unanswered.
							for (int j = 0; j < questions.size(); j++) {
								if (questions.get(j) != null) {
									allScore += questions.get(j).getScore();
								}

							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					for (Map.Entry<String, ArrayList<Integer>> entry : optionSelectAnswerMap
							.entrySet()) {
						ArrayList<Integer> userAnswerValues = entry
								.getValue();
						// A question whose options were all cleared stays in the map with an empty
						// list; it is skipped, so it counts as neither done nor wrong.
						if (userAnswerValues == null
								|| userAnswerValues.isEmpty())
							continue;

						String questionId = entry.getKey();
						StringBuffer userAnswerTmp = new StringBuffer();
						RecordResult recordResult;
						QuestionResult questionResult;
						// 对于一道题的所有选项进行排序
						Collections.sort(userAnswerValues);
						// 查找对应的题目
						HomeworkQuestion question = null;
						// Scans the whole list and keeps the last question whose id matches.
						if (questions != null) {
							for (int i = 0; i < questions.size(); i++) {
								question = questions.get(i).getQuestionId()
										.equals(questionId) ? questions.get(i)
										: question;
							}
						}

						if (question != null) {
							LogUtil.d("HomeworkChapterExamActivity",
									"question不为空");
							// The indexes were sorted above, so the answer text does not depend on
							// click order. If the user picked options 2 then 0, whose values are A
							// and C, the answer is built in order 0, 2 as "AC".
							for (int userAnswerValue : userAnswerValues) {
								userAnswerTmp
								.append(question.getOptions()
										.get(userAnswerValue)
										.getQuesValue());
							}
							String userAnswer = userAnswerTmp.toString();
							recordResult = new RecordResult();
							// HomeworkDao decides the result flag and the user score. The rest of
							// the QuestionResult is copied from the question itself.
							questionResult = HomeworkDao
									.scoreQuestion(questionId,
											userAnswer, question);
							questionResult.setQuestionId(questionId);
							questionResult.setUserAnswer(userAnswer);
							questionResult.setRightAnswer(question
									.getAnswer());
							questionResult.setSplitScore(question
									.getSplitScore());
							questionResult.setScore(question
									.getScore());

							// record对象赋值
							recordResult.setQuestionID(questionId);
							recordResult.setUserAnswer(userAnswer);
							recordResult.setUserID(PageExtra.getUid());
							recordResult.setUserScore(questionResult
									.getUserScore());

							recordResults.add(recordResult);
							// A user score that cannot be parsed is logged and adds nothing to
							// totalScore.
							try {
								totalScore += Float.parseFloat(questionResult
										.getUserScore());
							} catch (Exception e) {
								e.printStackTrace();
							}

							questionResults.add(questionResult);
							doneIds.add(questionId);

						} else {
							LogUtil.d("HomeworkChapterExamActivity",
									"question为空");
							continue;
						}

					}
					// A result above 0 counts as right. Anything else becomes an ErrorQuestion
					// whose location is "3" in push mode and "2" otherwise.
					for (int i = 0; i < questionResults.size(); i++) {
						QuestionResult questionResult = questionResults
								.get(i);
						if (questionResults.get(i).getResult() > 0) {
							rightIds.add(questionResult.getQuestionId());
						} else {
							ErrorQuestion errorQuestion = new ErrorQuestion();
							errorQuestion.setQuestionID(questionResult
									.getQuestionId());
							errorQuestion.setUserAnswer(questionResult
									.getUserAnswer());
							if (mode != 2) {
								errorQuestion.setLocationDesc("2");
							} else {
								errorQuestion.setLocationDesc("3");
							}
							errorQuestions.add(errorQuestion);
							errorIds.add(questionResult.getQuestionId());
						}
					}
					int errorNum = errorIds.size();
					int rightNum = rightIds.size();
					double rightRate = 0;
					// The guard avoids dividing by zero. With 2 right and 1 wrong, rightRate is
					// 200.0 / 3, about 66.667.
					if ((errorNum + rightNum) > 0) {
						rightRate = rightNum * 100.0 / (errorNum + rightNum);// 用于表示正确率
					}
					// Keeps two decimals: 66.667 × 100 rounds to 6667, which becomes 66.67.
					double accuracy = (int) Math
							.round(rightRate * 100) / 100.0;

					if (mode != 2) {
						saveHomework(toAnswerJson(questionResults),
								accuracy + "", recordResults);
					} else {
						submitToServer(toSceneAnswerJson(questionResults),recordResults);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			};

		}.start();
	}

	/**
	 * Sends the wrong answers, then opens the result list in mode 1 with all grading data. It then
	 * closes the progress dialog and this page. A caller that is the answer-card activity is
	 * closed too, so the user lands directly on the results.
	 */
	private void openResultList(Activity activity) {
		requestBuilder.submitErrorQuestions(errorQuestions,
				courseId);
		LogUtil.d("HomeworkChapterExamActivity", "联网提交数据之前一切正常");
		// 获取跳转页面intent
		Intent intent = new Intent(self,
				HomeworkQuestionListActivity.class);
		Bundle b = new Bundle();
		b.putInt("cmd", 1);
		b.putString("cwID", courseId);
		b.putString("cwareID", cwareId);
		b.putString("partID", partId);
		b.putString("partName", partName);
		b.putInt("useTime", useTime);
		b.putInt("doneNums", doneIds.size());

		b.putSerializable("questions", questions);
		b.putSerializable("questionResults", questionResults);
		b.putStringArrayList("errorQuestionIds", errorIds);
		b.putStringArrayList("rightQuestionIds", rightIds);
		b.putFloat("totalScore", totalScore);
		b.putInt("allScore", allScore);
		b.putStringArrayList("doneQuestionIds", doneIds);
		b.putString("siteCourseID", siteCourseId);

		intent.putExtras(b);// 传递数据

		startActivity(intent);
		LogUtil.d("HomeworkChapterExamActivity", "页面跳转数据传输时出现异常");
		loadingDialog.cancel();
		finish();
		if (activity instanceof HomeworkQuestionListActivity) {
			activity.finish();
		}
	}

	/**
	 * Posts the push-mode answers; with no network it sends nothing. Code 1 posts 1031 and saves
	 * the records under the returned SceneTeachUserID. Code "101" fetches a new token and then
	 * resubmits the same JSON. Any other code, or a Volley error, posts 1032.
	 */
	private void submitToServer(final String answerJson,
			final ArrayList<RecordResult> results) {
		if (NetworkUtils.isNetworkAvailable(self)) {
			String url = requestBuilder.buildSaveAnswersRequest(classId, sceneTeachId, answerJson);
			LogUtil.i("url", url);
			StringRequest request = new StringRequest(Request.Method.POST, url,
					new Response.Listener<String>() {

				@Override
				public void onResponse(String arg0) {
					try {
						JSONObject jsonObject = new JSONObject(arg0);
						LogUtil.i("url", arg0);
						int code = jsonObject.optInt("code");
						if (code == 1) {
							messageHandler
							.sendEmptyMessage(1031);
							final String sceneUserId = jsonObject.optString("SceneTeachUserID");
							new Thread() {
								public void run() {
									// Tracks the answered ids so that each unanswered question
									// gets an empty record of its own below.
									List<String> arrayList = new ArrayList<String>();
									for (RecordResult result : results) {
										QuestionStore.saveRecordResult(result,
												"", "","",sceneUserId);
										arrayList.add(result.getQuestionID());
									}

									if (null != questions
											&& questions.size() > 0) {
										// Stores every option and question locally, so the attempt
										// can be read back later without the server.
										for (HomeworkQuestion question : questions) {
											for (QuestionOption2 option2 : question
													.getOptions()) {
												QuestionOption option = new QuestionOption();
												option.setQuesOption(option2.getQuesOption());
												option.setQuestionId(""+option2.getQuestionId());
												option.setQuesValue(option2.getQuesValue());
												option.setSequence(""+option2.getSequence());
												QuestionStore.saveQuestionOption(option);
											}
											if (!arrayList.contains(question.getQuestionId())) {
												RecordResult record = new RecordResult();
												record.setUserID(PageExtra.getUid());
												record.setQuestionID(question.getQuestionId());
												QuestionStore.saveRecordResult(
														record, "", "","",sceneUserId);
											}
											QuestionStore.saveHomeworkQuestion(question);

										}
									}

								};
							}.start();

							LogUtil.d("HomeworkChapterExamActivity", "提交成功");
						} else if ("101".equals(jsonObject.optString("code"))){
							TokenManager tokenManager = new TokenManager();
							tokenManager.setCallback(new TokenManager.TokenCallback() {
								
								@Override
								public void onSuccess() {
									submitToServer(answerJson, results);
								}
								
								@Override
								public void onFail() {
									
								}
							});
							tokenManager.requestToken();
							
						}else {
							messageHandler
							.sendEmptyMessage(1032);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError arg0) {
					try {
						messageHandler
						.sendEmptyMessage(1032);
						LogUtil.i("url", arg0.getStackTrace().toString());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			BaseApplication.getInstance().addToRequestQueue(request);
		}
	}

	/**
	 * 构造提交的答案
	 */
	public static String toAnswerJson(ArrayList<QuestionResult> examResultList) {// 将提交到后台的数据组装成json对象
		// Produces {"answers":[...]}, one object per graded answer with id, user and right
		// answers, scores and question type. An empty list gives an empty array.
		JSONObject jsonObject = new JSONObject();

		JSONArray array = new JSONArray();
		try {
			for (QuestionResult result : examResultList) {
				JSONObject tempJsonObject = new JSONObject();

				tempJsonObject.put("questionID", result.getQuestionId());
				tempJsonObject.put("userAnswer", result.getUserAnswer());
				tempJsonObject.put("rightAnswer", result.getRightAnswer());
				tempJsonObject.put("score", result.getScore());
				tempJsonObject.put("splitScore", result.getSplitScore());
				tempJsonObject.put("quesType", result.getQuesType());
				array.put(tempJsonObject);
			}
			jsonObject.put("answers", array);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonObject.toString();
	}
	
	/**
	 * Push-mode payload: the answers array with "answer" in place of "rightAnswer", plus the
	 * submit time and spendTime.
	 */
	public String toSceneAnswerJson(ArrayList<QuestionResult> paperResults) {
		// 将答案集合转换成Json格式 提交到后台
		JSONObject mm = new JSONObject();
		JSONArray jsonArray = new JSONArray();
		try {
			for (QuestionResult questionResult : paperResults) {
				JSONObject ob = new JSONObject();
				ob.put("questionID", questionResult.getQuestionId());
				ob.put("userAnswer", questionResult.getUserAnswer());
				ob.put("answer", questionResult.getRightAnswer());
				jsonArray.put(ob);
			}
			mm.put("answers", jsonArray);
			mm.put("createTime", DateUtils.format(new Date()));
			// useTime 已按秒计时
			mm.put("spendTime", useTime);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mm.toString();
	}

	/**
	 * Posts the chapter answers as form fields built in getParams. `now` is taken once, so the
	 * signature, the time field and the saved record's createTime all match. On code 1 a record of
	 * type "3" is saved locally, with the accuracy and a title joining the courseware name and the
	 * returned workCurveName. Code "101" refreshes the token and retries; a failed refresh,
	 * another code or malformed JSON posts 1032.
	 */
	public void saveHomework(final String answerJson, final String rate,
			final ArrayList<RecordResult> results) {
		if(NetworkUtils.isNetworkAvailable(self)) {
			final String now = DateUtils.format(new Date());
			// The endpoint is built from the "examapi" base in BaseConfig's properties.
			String prefix = BaseConfig.getInstance().getProperties()
					.getProperty("examapi") + "/mobile/qzexam/homework/saveHomeWorkQues.shtm";
			LogUtil.i("url", prefix);
	
			StringRequest request = new StringRequest(Request.Method.POST,
					prefix, new Response.Listener<String>() {
		
						@Override
						public void onResponse(String arg0) {
							try {
								JSONObject jsonObject = new JSONObject(arg0);
								LogUtil.i("url", arg0);
								int code = jsonObject.optInt("code");
								if (code == 1) {
									messageHandler.sendEmptyMessage(1031);
									final String workCurveId = jsonObject
											.optString("workCurveID");
									String workCurveName = jsonObject
											.optString("workCurveName");
									final RecordBean bean = new RecordBean();
									bean.setRecordId(workCurveId);
									bean.setRecordType("3");
									bean.setCreateTime(now);
									bean.setAccuracy(rate);
									bean.setTitleName(courseWareName + workCurveName);
		
									new Thread() {
										public void run() {
											RecordDao.saveRecord(PageExtra.getUid(), bean);
		
											List<String> arrayList = new ArrayList<String>();
											for (RecordResult result : results) {
												QuestionStore.saveRecordResult(result,
														workCurveId, "", "", "");
												arrayList.add(result.getQuestionID());
											}
		
											if (null != questions && questions.size() > 0) {
												for (HomeworkQuestion question : questions) {
													for (QuestionOption2 option2 : question
															.getOptions()) {
														QuestionOption option = new QuestionOption();
														option.setQuesOption(option2
																.getQuesOption());
														option.setQuestionId(""
																+ option2.getQuestionId());
														option.setQuesValue(option2.getQuesValue());
														option.setSequence(""
																+ option2.getSequence());
														QuestionStore.saveQuestionOption(option);
													}
													if (!arrayList.contains(question
															.getQuestionId())) {
														RecordResult record = new RecordResult();
														record.setUserID(PageExtra.getUid());
														record.setQuestionID(question
																.getQuestionId());
														QuestionStore.saveRecordResult(record,
																workCurveId, "", "", "");
													}
													QuestionStore.saveHomeworkQuestion(question);
		
												}
											}

										};
									}.start();
								} else if ("101".equals(jsonObject.optString("code"))) {
									TokenManager tokenManager = new TokenManager();
									tokenManager.setCallback(new TokenManager.TokenCallback() {
										
										@Override
										public void onSuccess() {
											saveHomework(answerJson, rate+"", results);
										}
										
										@Override
										public void onFail() {
											messageHandler.sendEmptyMessage(1032);
											
										}
									});
									tokenManager.requestToken();
									return;
								}else {
									messageHandler.sendEmptyMessage(1032);
								}
							} catch (JSONException e) {
								e.printStackTrace();
								messageHandler.sendEmptyMessage(1032);
							}
						}
					}, new Response.ErrorListener() {
		
						@Override
						public void onErrorResponse(VolleyError arg0) {
							try {
								LogUtil.i("url", arg0.getStackTrace().toString());
								messageHandler.sendEmptyMessage(1032);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}) {
		
				@Override
				protected Map<String, String> getParams() throws AuthFailureError {
					String ltime = AppPreferences.getInstance().getLongTime();
					String tempKey = AppPreferences.getInstance().getPrivateKey();
		
					String pkey = SignUtils.sign(PageExtra.getUid()
							+ taskQuestion.getChapterId() + "1" + AppUtil2.getVersionName(self) + now
							+ BaseConfig.getInstance().getProperties().getProperty("PERSONAL_KEY3") + tempKey);
		
					Map<String, String> hashMap = new HashMap<String, String>();
					hashMap.put("pkey", pkey);
					hashMap.put("time", now);
					hashMap.put("platformSource", "1");
					hashMap.put("version", AppUtil2.getVersionName(self));
					hashMap.put("userID", PageExtra.getUid());
					hashMap.put("courseID", taskQuestion.getCourseId());
					hashMap.put("cwID", courseId);// 课件ID
					hashMap.put("siteCourseID", taskQuestion.getSiteCourseId());
					hashMap.put("chapterID", taskQuestion.getChapterId());
					hashMap.put("chapterName", taskQuestion.getChapterName());
					hashMap.put("cacheKey", taskQuestion.getCacheKey());
					hashMap.put("spendTime", useTime + "");
					hashMap.put("ltime", ltime);
					hashMap.put("quesInfos", answerJson);
					// A fresh random value is generated on every getParams call.
					hashMap.put("random", String.valueOf(new Random().nextLong()));
					return hashMap;
				}
			};
		
			BaseApplication.getInstance().addToRequestQueue(request);
		}
	}

	/**
	 * The answer card returns the id of the chosen question. Missing extras fall back to "-1",
	 * which matches no question, so the page stays where it was. The request code is not checked.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent result) {
		super.onActivityResult(requestCode, resultCode, result);
		if (resultCode == Activity.RESULT_OK) {
			String sQNo;
			try {
				sQNo = result.getExtras().getString("questionId");
			} catch (Exception e) {
				sQNo = "-1";
				e.printStackTrace();
			}
			for (int i = 0; i < questions.size(); i++) {
				if (sQNo.equals(questions.get(i).getQuestionId())) {
					currentQuestionNo = questions.get(i).getQuestionId();
					currentQuestionName = questions.get(i).getViewTypeName();
					currentIndex = i;
					viewPager.setCurrentItem(i);
					break;
				}
			}
			return;
		}
	}

	/**
	 * 保存当前做题信息
	 */
	public void saveExamProgress() {
		// Only chapter mode is saved. It deletes and recreates the folder named after courseId, so
		// only the last paused part of a course stays cached. Objects are written as map, index,
		// time, questions, task, and restoreExamProgress must read them in that same order. A copy
		// also goes to external storage when a card is present.
		if (mode == 0) {
			try {
				File sdcard = null;
				File file = new File(getFilesDir().getAbsolutePath() + "/"
						+ courseId + "/" + cwareId + "-" + partId);
				FileUtils.delete(file.getParent());
				FileUtils.createDir(file.getParent());
				file.createNewFile();
				FileOutputStream fos = new FileOutputStream(file);
				ObjectOutputStream oos = new ObjectOutputStream(fos);
				oos.writeObject(optionSelectAnswerMap);
				oos.writeObject(currentIndex);
				oos.writeObject(useTime);
				oos.writeObject(questions);
				oos.writeObject(taskQuestion);
				oos.close();
				fos.close();

				// restoreExamProgress reads only the internal copy; this external copy is never
				// read back here.
				if (NetworkUtil.hasSdCard()) {
					// 同时在SD卡缓存一份
					String prefix = Environment.getExternalStorageDirectory()
							.getAbsolutePath() + "/";
					String downloadPath = prefix
							+ BaseConfig.getInstance().getProperties()
							.getProperty("downloadpath") + "/exam_temp";
					sdcard = new File(downloadPath + "/_" + PageExtra.getUid()
							+ "/_" + PageExtra.getSubjectid() + "/" + cwareId
							+ "_" + partId + "_" + partName);
					if (sdcard.exists())
						sdcard.delete();
					FileUtils.createDir(sdcard.getParent());
					sdcard.createNewFile();
					copyFile(file, sdcard);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * 恢复当前做题信息
	 */
	public void restoreExamProgress() {
		// Reads the objects in the order saveExamProgress wrote them. The Integer casts unbox into
		// the int fields. If no file exists, nothing changes and the caller falls back to a
		// network request.
		if (mode == 0) {
			File cachedFile;

			try {
				File file = null;

				File sdcard_root = new File(getFilesDir().getAbsolutePath()
						+ "/" + courseId + "/" + cwareId + "-" + partId);
				if (sdcard_root.exists())
					file = sdcard_root;
				if (file != null && file.exists()) {
					cachedFile = file;
					FileInputStream fis = new FileInputStream(cachedFile);
					try {
						ObjectInputStream ois = new ObjectInputStream(fis);
						optionSelectAnswerMap = (HashMap<String, ArrayList<Integer>>) ois
								.readObject();
						currentIndex = (Integer) ois.readObject();
						useTime = (Integer) ois.readObject();
						questions = (ArrayList<HomeworkQuestion>) ois.readObject();
						taskQuestion = (TaskQuestion) ois.readObject();
						ois.close();
					} finally {
						fis.close();
						FileUtils.delete(sdcard_root.getParent());
					}
				}
				// The directory is removed right after reading (in the finally above), so a cached
				// attempt can be resumed once. It is also removed when a readObject call throws.
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Copies in 7 KiB chunks until read returns 0 or less. It returns true on success and false
	 * after logging any exception; both streams are closed either way.
	 */
	public boolean copyFile(File src, File dst) {
		try {
			InputStream in = new FileInputStream(src);
			try {
				FileOutputStream out = new FileOutputStream(dst);
				try {
					byte[] buf = new byte[7 * 1024];
					int len;
					while ((len = in.read(buf)) > 0) {
						out.write(buf, 0, len);
					}
				} finally {
					out.close();
				}
			} finally {
				in.close();
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	};

	/**
	 * 隐藏提示加载页面
	 */
	public void hideLoading() {
		// Hides the loading overlay and takes it out of layout.
		loadingLayout.hide();
		loadingLayout.setVisibility(View.GONE);
	}

	/**
	 * 确认暂停做题
	 */
	private void confirmPause() {
		// Accepting saves progress first and then finishes, so the next launch with the cache flag
		// set resumes at the same page and time.
		final ExitDialog exitDialog = new ExitDialog(self);
		exitDialog.show();
		ExitDialog.ContentView contentView = exitDialog.getContentView();
		contentView.messageView.setText("是否暂停做题，所做题目会自动保存，允许继续做题");
		contentView.exitButton.setText("暂停做题");

		exitDialog.setExitClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				saveExamProgress();
				finish();
			}
		});
		exitDialog.setCancelable(false);
	}

	/**
	 * 确认退出
	 */
	private void confirmExit() {
		// Leaving a push session discards its answers, since push mode never saves progress.
		final ExitDialog exitDialog = new ExitDialog(self);
		exitDialog.show();
		ExitDialog.ContentView contentView = exitDialog.getContentView();
		contentView.messageView.setText("目前所做的题是推送题，如果退出将不保存,是否退出");
		contentView.exitButton.setText("退出");

		exitDialog.setExitClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		exitDialog.setCancelable(false);
	}

	/**
	 * The left title-bar button also lands here.
	 */
	@Override
	public void onBackPressed() {
		// Back asks to pause in mode 0 and to exit in mode 2; results mode closes directly.
		if (mode == 0) {
			confirmPause();
		} else if (mode == 2) {
			confirmExit();
		} else {
			finish();
		}

	}

	/**
	 * Moves the pager one page past the current view, using the position stored as that view's
	 * tag.
	 */
	@SuppressLint("HandlerLeak")
	public Handler autoNextHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (pagerAdapter != null && pagerAdapter.getCurrentView() != null) {
				Integer position = (Integer) pagerAdapter.getCurrentView()
						.getTag();
				if (position < questions.size()) {
					int nextPosition = position + 1;
					viewPager.setCurrentItem(nextPosition);
				}
			}
		}
	};

	/**
	 * Reposts itself every second for as long as the activity lives, but only counts while
	 * resumed. The title is replaced by the formatted elapsed time on every tick.
	 */
	Runnable timerTask = new Runnable() {

		public void run() {
			if (resumed) {
				useTime++;
				titleView.setText(TimeFormatter.formatDuration(useTime));
			}

			timerHandler.postDelayed(this, 1000L);
		}
	};

	/**
	 * Set in onResume and cleared in onPause, so timerTask only counts while the screen is in
	 * front.
	 */
	private boolean resumed;
	/**
	 * Replaced by a new Handler on each showQuestions call; onDestroy cancels timerTask on the one
	 * held here.
	 */
	private Handler timerHandler;
}
