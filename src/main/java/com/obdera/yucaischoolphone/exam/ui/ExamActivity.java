/*
 * Runs a question-answering screen. Questions come from the local exam database, from intent
 * extras, from a saved state file, or from network requests, and are shown one per page in a
 * ViewPager. The examMode read from the "cmd" extra picks the path: 0 a timed paper, 1 reviewing
 * an attempt, 3 the error-question book, 5 answer analysis, and 1025 homework. Loading and
 * submitting run on worker threads, which report back through dataHandler, stateHandler and
 * refreshHandler so that view changes run on the main thread. Choice and short answers build up in
 * answeredMap and shortAnswers. submitAnswers scores them, stores results locally, posts them to
 * the server and opens QuestionListActivity as the result page.
 */
package com.obdera.yucaischoolphone.exam.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.StrictMode;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.obdera.baseui.activity.BaseActivity;
import com.obdera.baseui.activity.BaseApplication;
import com.obdera.frame.crypto.Base64Codec;
import com.obdera.frame.crypto.SignUtils;
import com.obdera.frame.extra.PreferenceStore;
import com.obdera.frame.extra.BaseConfig;
import com.obdera.frame.extra.CacheManager;
import com.obdera.frame.log.LogUtil;
import com.obdera.frame.util.AppUtil2;
import com.obdera.frame.util.DateUtils;
import com.obdera.frame.util.FileUtils;
import com.obdera.frame.util.NetworkUtils;
import com.obdera.frame.util.ScreenUtil;
import com.obdera.frame.util.StringUtils;
import com.obdera.frame.extra.LoadingDialog;
import com.obdera.yucaischoolphone.phone.util.ToastUtil;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.course.data.ExitDialog;
import com.obdera.yucaischoolphone.exam.adapter.ViewPagerAdapter;
import com.obdera.yucaischoolphone.exam.api.ExamRequestBuilder;
import com.obdera.yucaischoolphone.exam.api.FavoriteToggler;
import com.obdera.yucaischoolphone.exam.dao.ErrorQuestionDao;
import com.obdera.yucaischoolphone.exam.dao.ExamQueries;
import com.obdera.yucaischoolphone.exam.dao.PaperStore;
import com.obdera.yucaischoolphone.exam.dao.QuestionStore;
import com.obdera.yucaischoolphone.exam.db.ExamDbManager;
import com.obdera.yucaischoolphone.exam.entity.ErrorQuestion;
import com.obdera.yucaischoolphone.exam.entity.Paper;
import com.obdera.yucaischoolphone.exam.entity.QuestionOption;
import com.obdera.yucaischoolphone.exam.entity.RecordQuestion;
import com.obdera.yucaischoolphone.exam.entity.RecordResult;
import com.obdera.yucaischoolphone.exam.request.PaperInfoRequest;
import com.obdera.yucaischoolphone.exam.request.PaperCallback;
import com.obdera.yucaischoolphone.exam.request.PaperValidateRequest;
import com.obdera.yucaischoolphone.exam.request.ScoreSubmitter;
import com.obdera.yucaischoolphone.exam.widget.ErrorTypePopup;
import com.obdera.yucaischoolphone.exam.widget.ExamModeDialog;
import com.obdera.yucaischoolphone.exam.widget.ExamPreferences;
import com.obdera.yucaischoolphone.exam.widget.RemoveSuccessDialog;
import com.obdera.yucaischoolphone.homework.entity.HomeworkQuestion;
import com.obdera.yucaischoolphone.homework.entity.QuestionInfo;
import com.obdera.yucaischoolphone.homework.entity.QuestionOption2;
import com.obdera.yucaischoolphone.homework.entity.QuestionResult;
import com.obdera.yucaischoolphone.homework.entity.TaskQuestion;
import com.obdera.yucaischoolphone.homework.request.PaperDetailRequest;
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
import com.obdera.yucaischoolphone.sign.view.SignErrorView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.text.SimpleDateFormat;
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

/**
 * 做题主类
 */
@SuppressLint("HandlerLeak")
@TargetApi(Build.VERSION_CODES.GINGERBREAD)
public class ExamActivity extends BaseActivity implements OnClickListener {

	/**
	 * Static, so every instance sees the value last stored by any instance. isHomeworkMode treats
	 * a page as homework only when this equals "homework".
	 */
	public static String fromType;
	/** 每页的题的个数 */
	public static int pageSize = 20;
	/** 作业中的材料题 */
	private static ArrayList<HomeworkQuestion> materialQuestions = new ArrayList<HomeworkQuestion>();
	/**
	 * Bottom-bar and title-bar buttons, found in initData. initListeners needs them, so initData
	 * must run before initListeners.
	 */
	private TextView submitButton, askButton, calcButton, modifyButton,
			deleteButton, mistakeCardButton, favButton;
	/**
	 * Local score-record id. In review mode it comes from the paper. On a paper submit
	 * insertPaperScore sets it, and it is then stamped on each result and passed to the result
	 * page.
	 */
	private int paperScoreId;
	/**
	 * Pager position of the shown question. onPageSelected, onPageScrolled, restoreState and
	 * onActivityResult all write it.
	 */
	public int currentIndex;
	/**
	 * Id of the shown question. Favorites, the FAQ entry and saveShortAnswer all key on it, so it
	 * must move whenever the page moves.
	 */
	private String currentQuestionId;
	/**
	 * timerTask counts and reschedules only while this is true, which means between onResume and
	 * onPause.
	 */
	private boolean resumed;
	private TextView titleView, countView;
	private ViewPager viewPager;
	private RelativeLayout partNameLayout;
	/**
	 * Alias for this, used inside the anonymous handlers and threads.
	 */
	private ExamActivity self;
	/**
	 * Ordered question ids for paper, error and analysis modes. Outside homework mode, a pager
	 * position indexes this list.
	 */
	private ArrayList<String> questionIds;
	private LoadingLayout loadingLayout;
	private LinearLayout noQuestionLayout, menuLayout;
	private RelativeLayout askLayout, modifyLayout, deleteLayout, answerCardLayout;
	private String cwName;
	private String partId;
	/**
	 * The right, wrong and record lists are rebuilt on each submitAnswers call and then handed to
	 * the result page and the upload.
	 */
	private ArrayList<String> rightQuestionIds;
	private ArrayList<String> errorQuestionIds;
	private ArrayList<RecordResult> recordResults;
	/**
	 * Sum of the choice-question scores only. Short-answer scores go into their results but are
	 * not added here.
	 */
	private float totalScore;
	private String workId;
	/**
	 * Homework questions with each material question replaced by its child questions. In homework
	 * mode, a pager position indexes this list.
	 */
	private ArrayList<HomeworkQuestion> flatQuestions;
	private RelativeLayout errorAnswerCardLayout, favLayout;
	private String siteCourseId;
	private String courseId;
	/**
	 * Title of the error book. It is shown again when the type popup reports the all-errors entry.
	 */
	private String siteCwName;
	/** 计时的秒数 */
	private int remainingSeconds;
	/**
	 * Non-null when the page was opened from a record. The value "2" adds a database lookup of the
	 * paper in initExtras.
	 */
	private String recordType;
	/**
	 * Created lazily on the main thread in setupQuestionPager. Until then it is null, which is why
	 * onStop, onRestart and the submit click check it.
	 */
	private Handler timerHandler;
	private String eduSubjectName;
	/** 是否读取本地缓存 */
	private boolean fromCache;
	private ExamRequestBuilder requestBuilder;
	private String locationDesc;
	private String cwId;
	/**
	 * Raw homework list, holding top-level questions and children side by side. It comes from the
	 * intent, from the 200 message, or from the saved file.
	 */
	private ArrayList<HomeworkQuestion> questions;
	/**
	 * Homework metadata. submitHomework and openResultPage read its course, chapter and cache-key
	 * values, so homework submission needs it to be non-null.
	 */
	private TaskQuestion taskQuestion;
	private String currentContent;
	/**
	 * Sends or stores favorite changes and updates favButton itself.
	 */
	private FavoriteToggler favoriteToggler;
	private TextView partNameView;
	private String quesFlag;
	private String cwareId;
	private String partName;
	/** 是否是计时模式，true：计时 false：查看答案 */
	public boolean timedMode;
	/** 试卷结果 */
	public ArrayList<QuestionResult> questionResults;
	/** 做过的题 */
	public ArrayList<String> doneQuestionIds;
	/** 包含题目内容的所有的错题 */
	public ArrayList<HomeworkQuestion> questionObjects;
	/** 所有的错题 */
	public ArrayList<ErrorQuestion> storedErrors;
	/**
	 * Created just before each submitAnswers call. openResultPage and the 914 case cancel it, so
	 * it must exist before either of them runs.
	 */
	public ProgressDialog progressDialog;
	/** 章节信息 */
	public HashMap<String, QuestionInfo> questionInfoMap;
	/** 试卷 */
	public Paper paper;
	/**
	 * Value of the "cmd" extra, defaulting to 0.
	 */
	public int examMode;
	ViewPagerAdapter adapter;
	public int loadMode = 1;
	/** 选择题的答案 */
	public HashMap<String, ArrayList<Integer>> answeredMap = new HashMap<String, ArrayList<Integer>>();
	/** 简答题的答案 */
	public HashMap<String, String> shortAnswers = new HashMap<String, String>();
	/** 做过的简答题的得分 */
	public HashMap<String, Float> scoreMap = new HashMap<String, Float>();
	/** 收藏状态 */
	public int favState = -1;
	/**
	 * Wrong answers queued by submitAnswers for modes 0, 3 and 1025, and sent in one call by
	 * submitErrorQuestions.
	 */
	private List<ErrorQuestion> pendingErrors = new ArrayList<ErrorQuestion>();
	/** 标记是否是首次加载 */
	private boolean firstLoad = true;
	/**
	 * Set by openResultPage just before finish, so the onPause that follows skips saveState once
	 * the attempt has been submitted.
	 */
	private boolean finishing = false;
	/**
	 * Set when the answer card opens. The cancel buttons of the submit dialogs then clear it
	 * instead of restarting the timer. onActivityResult clears it when the card returns 1036.
	 */
	private boolean suppressTimer = false;
	/**
	 * Seconds counted upward. timerTask advances it in homework and elapsedTask in error mode. It
	 * is sent as spendTime or useTime.
	 */
	int elapsedSeconds = 0;
	/** 转换状态的Handler */
	private Handler stateHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Answer analysis shows the question-ask bar instead of the answer card.
			case 5:
				answerCardLayout.setVisibility(View.GONE);
				askLayout.setVisibility(View.VISIBLE);
				break;
			// Sent by timerTask when the countdown reaches zero. Whether a network is present
			// decides which timeout dialog appears.
			case 1833:
				// 计时结束
				if (NetworkUtils.isNetworkAvailable(ExamActivity.this)) {
					showTimeoutDialog(ExamActivity.this, true);
				} else {
					showTimeoutDialog(ExamActivity.this, false);
				}
				break;
			// Paper and homework modes show the answer card.
			case 1955:
				askLayout.setVisibility(View.GONE);
				answerCardLayout.setVisibility(View.VISIBLE);
				break;
			// Review mode shows the ask bar.
			case 1956:
				askLayout.setVisibility(View.VISIBLE);
				answerCardLayout.setVisibility(View.GONE);
				break;
			// 第一次进入错题
			case 1957:
				// Error mode shows the delete and mode buttons and the error answer card. The
				// title becomes clickable so that onClick can open the error-type popup.
				deleteLayout.setVisibility(View.VISIBLE);
				modifyLayout.setVisibility(View.VISIBLE);
				answerCardLayout.setVisibility(View.GONE);
				errorAnswerCardLayout.setVisibility(View.VISIBLE);
				titleView.setOnClickListener(self);
				Drawable drawable = getResources().getDrawable(R.drawable.phone_exam_mistake_arrow);
				// setCompoundDrawables draws the drawable with whatever bounds it already has.
				// Without these bounds the arrow would have zero size and would not show.
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
				titleView.setCompoundDrawablePadding(ScreenUtil.dip2px(3));
				titleView.setCompoundDrawables(null, null, drawable, null);
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Its only message, 199677, runs refreshErrorQuestions on the main thread. initExtras sends it
	 * in analysis mode so that the pager is built outside the worker thread.
	 */
	private Handler refreshHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 199677:
				refreshErrorQuestions(questionIds);
				break;
			default:
				break;
			}
		}
	};
	/**
	 * One tick per second through postDelayed. Homework counts up without limit. Other modes count
	 * down, and at zero they send 1833 and stop rescheduling. Example: a 30-minute limit gives
	 * 1800 seconds, and the 1800th tick shows 0 and raises the timeout dialog.
	 */
	Runnable timerTask = new Runnable() {
		@Override
		public void run() {
			// When the activity is not resumed, the tick neither counts nor reposts, so the chain
			// stops until onRestart posts it again.
			if (resumed) {
				if (isHomeworkMode(examMode, fromType)) {
					// 作业为正计时
					elapsedSeconds++;
					titleView.setText(TimeFormatter.formatDuration(elapsedSeconds));
					timerHandler.postDelayed(this, 1000L);
				} else {
					// The decrement comes before the check, so the title shows 0 on the last tick
					// before the dialog appears.
					remainingSeconds--;
					titleView.setText(TimeFormatter.formatDuration(remainingSeconds));
					if (remainingSeconds > 0) {
						timerHandler.postDelayed(this, 1000L);
					} else {
						stateHandler.sendEmptyMessage(1833);
					}
				}
			}
		}
	};
	/**
	 * Main-thread sink for loading and submitting. In the code shown, this class sends 0, 1, 2, 4,
	 * 9, 913 and 914. Messages 8, 200, 932 and 933 can come only from the request and adapter
	 * objects that are handed this handler.
	 */
	Handler dataHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 题目载入完成
			case 0:
			// Questions are ready for a paper, so build the pager and show the submit button.
			case 2:
			case 4:
				setupQuestionPager();
				submitButton.setVisibility(View.VISIBLE);
				break;
			// Review of a finished attempt. There is no timer, no counter and no submit button,
			// and the adapter shows stored results.
			case 1: {
				timedMode = false;
				currentIndex = 0;
				if (recordType != null) {
					Intent intent = getIntent();
					RecordBean recordBean = (RecordBean) intent
							.getSerializableExtra("recordBean");
					titleView.setText(recordBean.getTitleName());
				} else if (!isHomeworkMode(examMode, fromType)) {
					titleView.setText(paper.getPaperViewName());
				}
				countView.setVisibility(View.INVISIBLE);
				submitButton.setVisibility(View.GONE);

				// An empty list closes the page here, because indexing the first question below
				// would otherwise throw.
				if (!isHomeworkMode(examMode, fromType)) {
					if (questionIds.isEmpty()) {
						ToastUtil.show(self, R.string.exam_no_question_information);
						finish();
						return;
					}
				} else {
					if (questions == null || questions.size() == 0) {
						ToastUtil.show(self, R.string.exam_no_question_information);
						finish();
						return;
					}
				}
				// Jumps to a question requested by the caller. indexOf gives -1 for an unknown id
				// and findQuestionIndex gives 0, so the clamp puts either case on the first page.
				currentQuestionId = getIntent().getStringExtra("questionId");
				if (currentQuestionId != null) {
					if (isHomeworkMode(examMode, fromType)) {
						currentIndex = findQuestionIndex(currentQuestionId);
					} else {
						currentIndex = questionIds.indexOf(currentQuestionId);
					}
					if (currentIndex < 0) {
						currentIndex = 0;
					}
				}
				// The position is kept before the adapter is replaced, so setCurrentItem uses the
				// index worked out above.
				int pos = currentIndex;
				if (isHomeworkMode(examMode, fromType)) {
					currentQuestionId = flatQuestions.get(currentIndex).getQuestionId();
				} else {
					currentQuestionId = questionIds.get(currentIndex);
				}
				hideLoading();
				// A record review builds its adapter from the raw question list with empty course
				// and paper ids. Other reviews use flatQuestions and the real ids.
				if (recordType != null) {
					adapter = new ViewPagerAdapter(questionIds, self,
							questionInfoMap, "", "", dataHandler, questions);
				} else {
					String paperId = "";
					if (!isHomeworkMode(examMode, fromType)) {
						paperId = paper.getPaperID();
					} else {
						siteCourseId = getIntent().getStringExtra("siteCourseID");
					}
					adapter = new ViewPagerAdapter(questionIds, self,
							questionInfoMap, siteCourseId, paperId, dataHandler, flatQuestions);
				}
				viewPager.setAdapter(adapter);
				viewPager.setCurrentItem(pos);
			}
				break;
			// Both codes reload the paper from the local database. fetchPaperQuestions sends 9
			// when its download fails, so the local copy is still shown.
			case 8:
				loadPaperAndShow();
				break;
			case 9:
				loadPaperAndShow();
				break;
			// 跳到结果页
			case 913:
				// Homework reaches the result page here only after submitHomework gets code 1 from
				// the server.
				openResultPage(ExamActivity.this, questionResults, doneQuestionIds,
						errorQuestionIds, rightQuestionIds, totalScore);
				break;
			// 提交失败
			case 914:
				// Submit failed. The loading dialog opened before submitAnswers is closed so the
				// user can try again.
				ToastUtil.show(ExamActivity.this, "网络异常");
				progressDialog.cancel();
				break;
			// Shows the section name carried in msg.obj above the question.
			case 932: {
				String title = (String) msg.obj;
				partNameView.setText(title);
			}
				break;
			// Error questions arrive in pages. A page holding at least pageSize rows asks for the
			// next page starting at endRow, and a shorter page ends paging and loads the local
			// store. Example with pageSize 20: a full page ending at row 20 requests startRow
			// "20", and a page of 7 calls loadErrorQuestions.
			case 933: {
				Bundle dataBack = msg.getData();
				int endRow = dataBack.getInt("endRow");
				if (dataBack.getInt("arraylenth") >= pageSize) {
					fetchErrorQuestionPage(courseId, String.valueOf(endRow));
					break;
				}
				// 单页加载
				loadErrorQuestions(courseId);
			}
				break;
			// The map must hold "questions" and "taskQuestion". The pager is built only when
			// questions is non-empty, and nothing else happens otherwise.
			case 200: { // the homework's questions (PaperDetailRequest)
				@SuppressWarnings("rawtypes")
				HashMap result = (HashMap) msg.obj;
				questions = (ArrayList<HomeworkQuestion>) result.get("questions");
				taskQuestion = (TaskQuestion) result.get("taskQuestion");
				if (taskQuestion != null) {
					siteCourseId = taskQuestion.getSiteCourseId();
				}
				if (questions != null && questions.size() > 0) {
					setupQuestionPager();
					submitButton.setVisibility(View.VISIBLE);
				}
			}
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Error-mode elapsed counter. Unlike timerTask it ignores resumed and keeps counting until
	 * onDestroy or until loadErrorQuestions removes it.
	 */
	private Handler elapsedHandler = new Handler();
	private Runnable elapsedTask = new Runnable() {
		@Override
		public void run() {
			elapsedSeconds = elapsedSeconds + 1;
			elapsedHandler.postDelayed(elapsedTask, 1000L);
		}
	};
	/**
	 * Advances one page from the Integer tag on the adapter's current view. ViewPager clamps the
	 * target, so on the last page it stays put. Example: 10 questions, tag 9 is below 10,
	 * setCurrentItem(10) is clamped back to 9.
	 */
	public Handler nextHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (adapter != null && adapter.getCurrentView() != null) {
				Integer pos = (Integer) adapter.getCurrentView().getTag();
				if (isHomeworkMode(examMode, fromType)) {
					if (pos.intValue() < questions.size()) {
						viewPager.setCurrentItem(pos.intValue() + 1);
					}
				} else if (pos.intValue() < questionIds.size()) {
					viewPager.setCurrentItem(pos.intValue() + 1);
				}
			}
		}
	};
	/**
	 * Handed to ErrorTypePopup. onSuccess sets the title, showing siteCwName for the all-errors
	 * entry. onFailure passes the chosen type code to switchErrorType, which rebuilds the list.
	 */
	private PaperCallback paperCallback = new PaperCallback() {
		@Override
		public void onSuccess(String name) {
			if (name.equals("全部错题")) {
				titleView.setText(siteCwName);
			} else {
				titleView.setText(name);
			}
		}

		@Override
		public void onFailure(String errorType) {
			switchErrorType(errorType);
		}
	};

	/**
	 * Keeps the screen on while answering.
	 */
	@Override
	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	protected void beforeInit() {
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.homework_chapter_exam_activity);
		// StrictMode exists from API 9. permitAll lets the main thread do the network and database
		// work that several handlers here perform.
		if (android.os.Build.VERSION.SDK_INT > 9) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
		// Registers in the shared activity stack that openQuestionList scans for an open answer
		// card. onDestroy removes it again.
		TimeFormatter.activityStack.add(this);
	}

	/**
	 * Reads the launch extras. Mode 3 needs only courseID, mode 5 uses no paper, and every other
	 * mode takes the paper and overrides siteCourseId with the paper's own value.
	 */
	@Override
	protected void initViews() {
		self = this;
		eduSubjectName = getIntent().getStringExtra("eduSubjectName");
		courseId = getIntent().getStringExtra("courseID");
		fromCache = getIntent().getBooleanExtra("isCache", false);
		siteCourseId = getIntent().getStringExtra("siteCourseID");
		examMode = getIntent().getIntExtra("cmd", 0);
		if (examMode == 3) {
			// 错题进入
			courseId = getIntent().getStringExtra("courseID");
		} else if (examMode != 5) {
			paper = (Paper) getIntent().getSerializableExtra("paper");
			if (paper != null) {
				siteCourseId = paper.getSiteCourseID();
			}
		}
		recordType = getIntent().getStringExtra("recordType");
		fromType = getIntent().getStringExtra("from");
		requestBuilder = new ExamRequestBuilder(this);
		favoriteToggler = new FavoriteToggler(this);
		quesFlag = getIntent().getStringExtra("quesFlag");
		// Must come after examMode and paper are set, because it branches on both.
		parseExamArguments();
	}

	/**
	 * Sets the location code sent with favorites and error questions, and reads the homework
	 * extras. A paper with use "6" maps to "4", any other paper to "5", and homework to "2".
	 */
	private void parseExamArguments() {
		switch (examMode) {
		/** 试卷模式 */
		case 0:
			if (paper != null) {
				if ("6".equals(paper.getPaperUse())) {
					locationDesc = "4";// 巩固练习
				} else {
					locationDesc = "5";// 试卷
				}
			}
			if (paper != null) {
				cwId = paper.getCwID();
			}
			break;
		/** 作业模式 */
		case 1025:
			locationDesc = "2";
			// Homework reads its ids from the extras Bundle again, overriding fromCache and
			// fromType. quesFlag is read here under the key "queFlag".
			Bundle intent = self.getIntent().getExtras();
			cwId = intent.getString("cwID");// 课件id
			cwareId = intent.getString("cwareID");
			partName = intent.getString("partName");
			cwName = intent.getString("cwName");
			partId = intent.getString("partID");// 章节id
			workId = intent.getString("workID");
			quesFlag = intent.getString("queFlag");
			fromCache = intent.getBoolean("isCache", false);// 是否读取本地缓存
			fromType = intent.getString("from");
			break;
		default:
			break;
		}
		// When StringUtils.isEmpty reports cwId empty, it is reset to "", so request parameters
		// and the homework save path carry an empty string.
		if (StringUtils.isEmpty(cwId)) {// cwID为空时
			cwId = "";
		}
	}

	/**
	 * Finds the views and sets the title. A record uses its own title, error mode uses siteCwName,
	 * analysis uses a fixed title, and papers use the paper's view name.
	 */
	@Override
	protected void initData() {
		loadingLayout = (LoadingLayout) findViewById(R.id.loading);
		partNameLayout = (RelativeLayout) findViewById(R.id.recordPaperPartNameLayout);
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		noQuestionLayout = (LinearLayout) findViewById(R.id.no_question_layout);
		menuLayout = (LinearLayout) findViewById(R.id.menu_layout);
		errorAnswerCardLayout = (RelativeLayout) findViewById(R.id.rl_error_answer_card);
		favLayout = (RelativeLayout) findViewById(R.id.rl_fav);
		countView = (TextView) findViewById(R.id.countTextView);
		titleView = (TextView) findViewById(R.id.bar_title);
		if (recordType != null) {
			Intent intent = getIntent();
			RecordBean recordBean = (RecordBean) intent
					.getSerializableExtra("recordBean");
			// A record overrides cwId and locationDesc with its own extras.
			cwId = intent.getStringExtra("cwID");
			locationDesc = intent.getStringExtra("locationDesc");
			titleView.setText(recordBean.getTitleName());
		} else {
			if (examMode == 3 || examMode == 5) {
				if (examMode == 3) {
					siteCwName = getIntent().getStringExtra("siteCwName");
					titleView.setText(siteCwName);
				} else if (examMode == 5) {
					titleView.setText("答案解析");
				}
			} else {
				if (paper != null) {
					titleView.setText(paper.getPaperViewName());
				}
			}
		}
		submitButton = (TextView) findViewById(R.id.bar_right);
		submitButton.setText("交卷");
		submitButton.setBackgroundColor(Color.TRANSPARENT);
		// INVISIBLE keeps the bar's layout while the button stays hidden until questions are
		// loaded.
		submitButton.setVisibility(View.INVISIBLE);

		askButton = (TextView) findViewById(R.id.Button_ask);
		deleteButton = (TextView) findViewById(R.id.Button_delete);
		modifyButton = (TextView) findViewById(R.id.Button_mod);
		mistakeCardButton = (TextView) findViewById(R.id.Button_mistack_card);
		favButton = (TextView) findViewById(R.id.tv_fav);
		// Favorites are hidden in error and analysis modes.
		if (examMode == 3 || examMode == 5) {
			favLayout.setVisibility(View.GONE);
		}

		// 扩大点击区域
		ScreenUtil.expandTouchArea(askButton, 10, 10, 10, 10);

		calcButton = (TextView) findViewById(R.id.Button_calc);
		askLayout = (RelativeLayout) findViewById(R.id.rl_ask_layout);
		answerCardLayout = (RelativeLayout) findViewById(R.id.rl_answer_card_layout);
		modifyLayout = (RelativeLayout) findViewById(R.id.rl_moddle_layout);
		deleteLayout = (RelativeLayout) findViewById(R.id.rl_delete_layout);
	}

	/**
	 * Every clickable view shares the single onClick dispatcher below.
	 */
	@Override
	protected void initListeners() {
		submitButton.setOnClickListener(this);
		askButton.setOnClickListener(this);
		calcButton.setOnClickListener(this);
		modifyButton.setOnClickListener(this);
		deleteButton.setOnClickListener(this);
		favButton.setOnClickListener(this);
		mistakeCardButton.setOnClickListener(this);
		titleView.setOnClickListener(this);
		View leftButton = findViewById(R.id.bar_left);
		// 扩大点击区域
		ScreenUtil.expandTouchArea(leftButton, 20, 20, 80, 80);
		leftButton.setVisibility(View.VISIBLE);
		leftButton.setOnClickListener(this);
		TextView countButton = (TextView) findViewById(R.id.Button_card);
		countButton.setText("答题卡");
		countButton.setVisibility(View.VISIBLE);
		countButton.setOnClickListener(this);
		ImageView helpButton = (ImageView) findViewById(R.id.helpExamImageView);
		helpButton.setOnClickListener(this);
		partNameView = (TextView) findViewById(R.id.recordPaperPartNameTextView);
		// Moving to a page refreshes the current id, the favorite icon, the saved short answer,
		// the keyboard and the counter.
		viewPager.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageSelected(int pos) {
				currentIndex = pos;
				if (isHomeworkMode(examMode, fromType)) {
					currentQuestionId = flatQuestions.get(pos).getQuestionId();
				} else {
					currentQuestionId = questionIds.get(pos);
				}
				// Resets the favorite flag, and the icon below is chosen from the local store for
				// the new question.
				favState = -1;
				if (!ExamQueries.isQuestionStored(
						currentQuestionId, PageExtra.getUid())) {
					favButton.setCompoundDrawablesWithIntrinsicBounds(
							getResources().getDrawable(
									R.drawable.exam_fav_unselect_normal), null,
							null, null);
					favButton
							.setText(R.string.exam_do_favorite);
				} else {
					favButton.setCompoundDrawablesWithIntrinsicBounds(
							getResources().getDrawable(
									R.drawable.exam_fav_select_normal), null,
							null, null);
					favButton
							.setText(R.string.exam_cancel_favorite);
				}
				// Saves whatever the answer box on the adapter's current view holds under
				// currentQuestionId. saveShortAnswer drops the entry when the text is blank.
				if (adapter != null && adapter.getCurrentView() != null) {
					EditText shortAnswerEditText = (EditText) adapter.getCurrentView()
							.findViewById(R.id.inputAnswerEditText);
					String shortAnswer = shortAnswerEditText.getText().toString();
					saveShortAnswer(shortAnswer);
				}
				// Hides the keyboard on every page change. Failures are only logged.
				try {
					if (getCurrentFocus() != null) {
						InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(getCurrentFocus()
								.getWindowToken(),
								InputMethodManager.HIDE_NOT_ALWAYS);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				updateCountView();
			}

			// During a drag this tracks the left-hand page, and onPageSelected then sets the final
			// position.
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				currentIndex = arg0;
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});

	}

	/** 是否为作业做题 */
	public static boolean isHomeworkMode(int mode, String from) {
		// Example: (1025, "homework") and (1, "homework") give true. (1, null) gives false,
		// because equals is called on the literal.
		return (mode == 1025 || mode == 1) && "homework".equals(from);
	}

	/**
	 * Runs on a worker thread, because it reads the database and large extras. Its view changes go
	 * through the handlers or runOnUiThread.
	 */
	@Override
	protected void initExtras() {
		new Thread() {

			@SuppressWarnings("unchecked")
			@Override
			public void run() {
				// 从做题记录界面传过来的题目
				if (recordType != null) {
					// Questions handed over by the record page. They are used to build section
					// numbers when no paper is found.
					List<HomeworkQuestion> recordQuestions = (List<HomeworkQuestion>) self
							.getIntent().getSerializableExtra("questions");
					// For record type "2", the paper is looked up from the first id in the
					// "questionIds" extra, so that extra must be non-empty.
					if (recordType.equals("2")) {
						String sql = "select paperID from qz_paper_question where questionID = ?";
						Cursor cursor = ExamDbManager.getInstance()
								.rawQuery(sql, new String[] { getIntent().getStringArrayListExtra(
										"questionIds").get(0) });
						int tempPaperID;
						// No matching row gives 0, which falls back to numbering sections from the
						// handed-over list.
						if (cursor.moveToNext()) {
							tempPaperID = cursor.getInt(0);
						} else {
							tempPaperID = 0;
						}
						if (tempPaperID != 0) {
							questionInfoMap = ExamQueries
									.loadQuestionPositions(tempPaperID);
						} else {
							buildSectionsFromList(recordQuestions);
						}
					} else {
						buildSectionsFromList(recordQuestions);
					}
				} else if (examMode != 3
						&& examMode != 5
						&& !isHomeworkMode(examMode, fromType)) {
					// Paper modes take section positions from the paper id. parseInt requires a
					// numeric id.
					questionInfoMap = ExamQueries.loadQuestionPositions(Integer
							.parseInt(paper.getPaperID()));
				}
				switch (examMode) {
				case 0:
					timedMode = true;
					// Mode 0 is a timed paper, and the answer card is shown.
					stateHandler.sendEmptyMessage(1955);
					// Stores the last paper opened per user and subject. The key is
					// "lastExam-<uid>-<eduSubjectID>" and the value is
					// "<siteCourseId>-<paperViewID>-<date>".
					new ExamPreferences(self)
							.saveString("lastExam-"
									+ PageExtra.getUid()
									+ "-"
									+ paper.getEduSubjectID(),
									siteCourseId
											+ "-"
											+ paper.getPaperViewID()
											+ "-"
											+ DateUtils.format(new Date()));
					questionIds = ExamQueries.getQuestionIds(paper.getPaperID());
					// Downloads only with network and when CacheManager says this paper's key
					// should refresh; otherwise the local copy is shown.
					if (NetworkUtils.isNetworkAvailable(self)
							&& CacheManager
									.isExpired(
											1,
											BaseConfig.getInstance().getConfig()
													.getProperty(
															"EXAM_QZ_PAPERQUESTIONALLINFOS_INTERFACE")
													+ paper.getPaperViewID())) {
						fetchPaperQuestions();
						break;
					}
					// No download is needed, so the local ids go straight to dataHandler case 0.
					dataHandler.sendEmptyMessage(examMode);
					break;
				case 1:
					// Review mode takes its ids, questions and results from the extras first.
					stateHandler.sendEmptyMessage(1956);
					questionIds = getIntent().getStringArrayListExtra(
							"questionIds");
					questions = (ArrayList<HomeworkQuestion>) getIntent()
							.getSerializableExtra("questions");
					// Homework positions index the flattened list, so it is built before sections
					// and indexes are used.
					flatQuestions = flattenQuestions(questions);

					fromType = getIntent().getStringExtra("from");
					if (isHomeworkMode(examMode, fromType)) {
						buildQuestionInfoMap();
					}

					doneQuestionIds = getIntent().getStringArrayListExtra(
							"doneQuestionIds");

					if (recordType != null) {
						questionResults = (ArrayList<QuestionResult>) getIntent()
								.getSerializableExtra("questionResults");
					} else {
						questionResults = getIntent().getParcelableArrayListExtra(
								"questionResults");
					}
					// A paper review opened without ids loads them, the done ids and the stored
					// results from the local database through the paper's score id.
					if (!"homework".equals(fromType) && questionIds == null) {
						paperScoreId = paper.getPaperScoreID();
						questionIds = ExamQueries.getQuestionIds(paper.getPaperID());
						doneQuestionIds = ExamQueries.getMemberPaperQuestionIds(paperScoreId);
						questionResults = ExamQueries.getMemberPaperResults(paperScoreId);
					}
					if (recordType == null) {
						if (NetworkUtils.isNetworkAvailable(self) && !isHomeworkMode(examMode, fromType)
								&& CacheManager
										.isExpired(
												1,
												BaseConfig.getInstance().getConfig()
														.getProperty(
																"EXAM_QZ_PAPERQUESTIONALLINFOS_INTERFACE")
														+ paper.getPaperViewID())) {
							fetchPaperQuestions();
							break;
						}
						// When the download is skipped, the local copy goes to dataHandler case 1.
						dataHandler.sendEmptyMessage(examMode);
						break;
					}
					dataHandler.sendEmptyMessage(examMode);
					break;
				// 我的错题
				case 3:
					// The mode switch in showModeDialog decides whether the error book is answered
					// (true) or shows stored answers (false).
					timedMode = AppPreferences.getInstance().getBoolean("answer_mode", true);// 是否是计时模式，true：计时 false：查看答案
					stateHandler.sendEmptyMessage(1957);
					// Starts server paging at row "0". dataHandler case 933 continues paging or
					// falls back to the local store.
					fetchErrorQuestionPage(courseId, "0");
					break;
				// 答案解析
				case 5:
					questionIds = getIntent().getStringArrayListExtra(
							"questionIds");
					doneQuestionIds = getIntent().getStringArrayListExtra(
							"doneQuestionIds");
					questionResults = getIntent().getParcelableArrayListExtra(
							"questionResults");
					// Shows the ask bar, then asks refreshHandler to build the analysis pager on
					// the main thread.
					stateHandler.sendEmptyMessage(5);
					refreshHandler.sendEmptyMessage(199677);
					break;
				// 作业
				case 1025:
					// Homework with no network and no saved copy shows a toast on the UI thread
					// and closes.
					if (!NetworkUtils.isNetworkAvailable(self)
							&& !fromCache) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								ToastUtil.show(self,
										R.string.global_no_internet);
							}
						});
						finish();
						break;
					}
					stateHandler.sendEmptyMessage(1955);
					timedMode = true;
					// restoreState may fill questions and taskQuestion from the saved file. When
					// both are present, the network request below is skipped.
					if (fromCache) {
						restoreState();
					}
					if (questions != null && questions.size() > 0
							&& taskQuestion != null) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								setupQuestionPager();
								submitButton.setVisibility(View.VISIBLE);
							}
						});
						break;
					}
					// 开始取作业题目
					requestQuestions();
					// The request's response comes back to dataHandler, which builds the pager.
					break;
				default:
					break;
				}

			}

		}.start();

	}

	/**
	 * Asks the server for this homework's questions. The request is handed dataHandler, whose case
	 * 200 reads a map holding "questions" and "taskQuestion".
	 */
	public void requestQuestions() {
		String url = requestBuilder
				.getHomeworkQuestions(workId, quesFlag, cwareId);
		// A failed request reports the failure and closes the page.
		BaseApplication.getInstance().addToRequestQueue(
				new PaperDetailRequest(dataHandler, self, url,
						new Response.ErrorListener() {

							@Override
							public void onErrorResponse(VolleyError arg0) {
								ToastUtil.show(self, "获取题目失败，请重试");
								finish();
							}

						}));

	}

	@Override
	protected void onResume() {
		super.onResume();
		resumed = true;
	}

	/**
	 * onStop removed the tick, so a timed page restarts it when it returns. A page without a
	 * timer, or one not in timed mode, is left alone.
	 */
	@Override
	protected void onRestart() {
		if (timerHandler != null && timedMode) {
			timerHandler.postDelayed(timerTask, 1000L);
		}
		super.onRestart();
	}

	@Override
	protected void onStop() {
		if (timerHandler != null && timedMode) {
			timerHandler.removeCallbacks(timerTask);
		}
		super.onStop();
	}

	/**
	 * Leaving the page saves answers and time, unless the attempt was already submitted.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		resumed = false;
		if (!finishing) {
			saveState();
		}
	}

	/**
	 * Stops the error-mode counter so it does not keep posting after the page is gone.
	 */
	@Override
	protected void onDestroy() {
		TimeFormatter.activityStack.remove(this);
		elapsedHandler.removeCallbacks(elapsedTask);
		super.onDestroy();
	}

	public void hideLoading() {
		loadingLayout.hide();
		loadingLayout.setVisibility(View.GONE);
	}

	/** 刷新做题界面题的数目 */
	public void updateCountView() {
		// Example: index 4 of 12 questions shows "5/12". Homework counts flatQuestions, and every
		// other mode counts questionIds.
		if (isHomeworkMode(examMode, fromType)) {
			if (flatQuestions != null) {
				countView.setText((currentIndex + 1) + "/" + flatQuestions.size());
			}
		} else {
			countView.setText((currentIndex + 1) + "/" + questionIds.size());
		}
	}

	/**
	 * 根据问题id查找在questions中的位置
	 * 
	 * @param quesId
	 * @return int index
	 */
	protected int findQuestionIndex(String quesId) {
		// Searches flatQuestions once the raw list is non-empty. An unknown id gives 0, where
		// indexOf would give -1.
		if (questions != null && questions.size() > 0) {
			for (HomeworkQuestion question : flatQuestions) {
				if (quesId.equals(question.getQuestionId())) {
					return flatQuestions.indexOf(question);
				}
			}
		}
		return 0;
	}

	/**
	 * Builds the pager for a fresh or restored attempt and starts the timer. Homework uses
	 * flatQuestions. Papers use questionIds and either restore saved state or start from the time
	 * limit.
	 */
	private void setupQuestionPager() {
		if (examMode == 1025) {// 作业
			if (questions != null && questions.size() > 0) {
				buildQuestionInfoMap();
				flatQuestions = flattenQuestions(questions);
				// A restored index can point past a shorter list, so it is reset to the first
				// page.
				if (currentIndex >= flatQuestions.size()) {
					currentIndex = 0;
				}
				// 刷新数量
				if (answeredMap.size() == 0) {
					// Before any answer the counter reads "1/N". After a restore it shows answers
					// given over the total, e.g. 3 answered of 10 shows "3/10".
					countView.setText("1/" + flatQuestions.size());
				} else {
					countView.setText(answeredMap.size() + "" + "/"
							+ flatQuestions.size());
				}

				// new Handler() binds to the looper of the calling thread. This method runs from
				// dataHandler or runOnUiThread, so the timer ticks on the main thread.
				if (timerHandler == null) {
					timerHandler = new Handler() {
					};
				}
				timerHandler.postDelayed(timerTask, 1000L);// 计时的显示
				currentQuestionId = flatQuestions.get(currentIndex).getQuestionId();
				currentContent = flatQuestions.get(currentIndex).getContent();
				hideLoading();
				adapter = new ViewPagerAdapter(questionIds, this,
						questionInfoMap, siteCourseId, "", dataHandler, flatQuestions);
				viewPager.setAdapter(adapter);
				viewPager.setCurrentItem(currentIndex);
			} else {
				if (NetworkUtils.isNetworkAvailable(self)) {
					ToastUtil.show(self, "获取题目失败，请重试");
				} else {
					ToastUtil.show(self, R.string.global_no_internet);
				}
				finish();
			}
		} else {
			// Paper path. Timed mode always starts on the first page unless restoreState moves it.
			timedMode = true;
			currentIndex = 0;
			if (questionIds != null && questionIds.size() > 0) {
				if (fromCache) {
					// 读取保存数据
					restoreState();
				} else {
					// Example: a 45-minute limit gives 2700 seconds to count down.
					remainingSeconds = paper.getContestTimeLimit() * 60;
				}
				((BaseApplication) getApplication()).getAppCache().clear();
				if (currentIndex >= questionIds.size()) {
					currentIndex = 0;
				}
				// Counts both kinds of answers, e.g. 2 choice plus 1 short answer out of 20 shows
				// "3/20".
				if ((answeredMap.size() + shortAnswers.size()) == 0) {
					countView.setText("1/" + questionIds.size());
				} else {
					countView.setText((answeredMap.size() + shortAnswers.size()) + "" + "/" + questionIds.size());
				}
				if (timerHandler == null) {
					timerHandler = new Handler() {};
				}
				timerHandler.postDelayed(timerTask, 1000L);// 计时的显示
				currentQuestionId = questionIds.get(currentIndex);
				hideLoading();
				adapter = new ViewPagerAdapter(questionIds, self, questionInfoMap, siteCourseId, "" + paper.getPaperID(), dataHandler, questions);
				viewPager.setAdapter(adapter);
				viewPager.setCurrentItem(currentIndex);
			} else {
				// With no ids, modes other than 0 and 2 only show a toast. A paper with network
				// downloads once, guarded by firstLoad. finish still runs in every case, including
				// right after that download is queued.
				if (examMode != 0 && examMode != 2) {
					ToastUtil.show(self, "暂无试题");
				} else if (NetworkUtils.isNetworkAvailable(self)) {
					if (firstLoad) {
						fetchPaperQuestions();
						firstLoad = false;
					} else {
						ToastUtil.show(self, R.string.exam_no_question);
					}
				} else {
					ToastUtil.show(self, R.string.global_no_internet);
				}
				finish();
			}
		}
	}

	/** 构造作业题号对应的章节信息 */
	private void buildQuestionInfoMap() {
		// Numbers homework sections. The part index rises whenever the view type name changes, and
		// the question index restarts at 1. Children of a material question share one question
		// index and count up a child index. Example: A (Choice), B (Material with b1, b2), C
		// (Choice) gives A part1/idx1, b1 part2/idx1/child1, b2 part2/idx1/child2, C part3/idx1. B
		// itself gets no entry.
		questionInfoMap = new HashMap<String, QuestionInfo>();
		QuestionInfo questionInfo = null;
		String tempOpName = null;
		int chapterPos = 0;
		int miniQuestionPos = 0;
		int questionPos = 0;
		// Only top-level questions drive the numbering, and children are reached through their
		// parent id.
		ArrayList<HomeworkQuestion> questionList = filterTopLevel(questions);
		for (int i = 0; i < questionList.size(); ++i) {
			questionPos++;
			HomeworkQuestion q = questionList.get(i);
			String chapterName = q.getViewTypeName();
			String quesID = q.getQuestionId();
			if ("5".equals(q.getQuesViewType())) {// 包含子题的材料题
				miniQuestionPos = 0;
				for (HomeworkQuestion question : questions) {
					if (quesID.equals(question.getParentId())) {
						if (tempOpName == null
								|| !tempOpName.equals(chapterName)) {
							chapterPos++;
							questionPos = 1;
							tempOpName = chapterName;
						}
						miniQuestionPos++;
						questionInfo = new QuestionInfo();
						questionInfo.setQuestionId(question.getQuestionId());
						questionInfo.setPartName(tempOpName);
						questionInfo.setChildIndex(miniQuestionPos);
						questionInfo.setPartIndex(chapterPos);
						questionInfo.setQuestionIndex(questionPos);
						questionInfoMap.put(question.getQuestionId(), questionInfo);
					}
				}
			} else {// 不含小题
				if (tempOpName == null || !tempOpName.equals(chapterName)) {
					chapterPos++;
					questionPos = 1;
					tempOpName = chapterName;
				}
				questionInfo = new QuestionInfo();
				questionInfo.setQuestionId(quesID);
				questionInfo.setPartName(tempOpName);
				questionInfo.setChildIndex(0);
				questionInfo.setPartIndex(chapterPos);
				questionInfo.setQuestionIndex(questionPos);
				questionInfoMap.put(quesID, questionInfo);
			}
		}
	}

	/** 作业数据展开处理，材料题替换为其子题 */
	public static ArrayList<HomeworkQuestion> flattenQuestions(
			ArrayList<HomeworkQuestion> questions) {
		// Keeps the top-level order and puts each material question's children in its place,
		// giving them the parent's view type name. Example: [A, M(type 5), m1, m2, B], with m1 and
		// m2 under M, becomes [A, m1, m2, B]. Every parent id must parse as an integer.
		ArrayList<HomeworkQuestion> expandedQuestions = new ArrayList<HomeworkQuestion>();
		for (HomeworkQuestion question : questions) {
			if (Integer.parseInt(question.getParentId()) == 0) {// 0层题
				if ("5".equals(question.getQuesViewType())) {// 材料题
					// Each call appends to the static list, so getMaterialContent can find a
					// material text from any page. Entries build up across calls and instances.
					materialQuestions.add(question);
					for (HomeworkQuestion childQuestion : questions) {
						if (childQuestion.getParentId().equals(
								question.getQuestionId())) {
							childQuestion.setViewTypeName(question.getViewTypeName());
							expandedQuestions.add(childQuestion);
						}
					}
				} else {// 不含小题
					expandedQuestions.add(question);
				}

			}
		}
		return expandedQuestions;
	}

	private ArrayList<HomeworkQuestion> filterTopLevel(
			ArrayList<HomeworkQuestion> questions) {
		ArrayList<HomeworkQuestion> topLevelQuestions = new ArrayList<HomeworkQuestion>();
		for (HomeworkQuestion question : questions) {
			// Top-level here means the parent id string is exactly "0".
			if ("0".equals(question.getParentId())) {// 0层的题
				topLevelQuestions.add(question);
			}
		}
		return topLevelQuestions;
	}

	/** 根据材料题的ID扫描出材料内容 */
	public String getMaterialContent(String questionId) {
		// Linear search by id. An unknown id gives "".
		for (HomeworkQuestion q : materialQuestions) {
			if (questionId.equals(q.getQuestionId())) {
				return q.getContent();
			}
		}
		return "";
	}

	/**
	 * 加载试卷
	 */
	public void loadPaperAndShow() {
		// Reloads a paper from the local database on a worker thread and then posts examMode to
		// dataHandler.
		new Thread() {
			@Override
			public void run() {
				questionInfoMap = ExamQueries.loadQuestionPositions(Integer
						.parseInt(paper.getPaperID()));
				// Review mode reloads the ids, done ids and stored results as well.
				if (examMode == 1) {
					paperScoreId = paper.getPaperScoreID();
					questionIds = ExamQueries.getQuestionIds(paper.getPaperID());
					doneQuestionIds = ExamQueries.getMemberPaperQuestionIds(paperScoreId);
					questionResults = ExamQueries.getMemberPaperResults(paperScoreId);
					// The cache mark for this paper is refreshed only when local questions exist.
					// An empty local copy therefore leaves isExpired free to ask for another
					// download.
					if (questionIds != null && !questionIds.isEmpty()) {
						CacheManager
								.add(BaseConfig.getInstance()
										.getConfig()
										.getProperty(
												"EXAM_QZ_PAPERQUESTIONALLINFOS_INTERFACE")
										+ paper.getPaperViewID());
					}
					dataHandler.sendEmptyMessage(examMode);
				} else {
					// Only mode 0 reloads ids. Other modes keep whatever questionIds already
					// holds.
					if (examMode == 0) {
						questionIds = ExamQueries.getQuestionIds(paper.getPaperID());
					}
					if (questionIds != null && !questionIds.isEmpty()) {
						CacheManager
								.add(BaseConfig.getInstance()
										.getConfig()
										.getProperty(
												"EXAM_QZ_PAPERQUESTIONALLINFOS_INTERFACE")
										+ paper.getPaperViewID());
					}
					dataHandler.sendEmptyMessage(examMode);
				}
			}

		}.start();

	}

	/**
	 * 网络联接获取数据
	 */
	@SuppressLint("SimpleDateFormat")
	public void fetchPaperQuestions() {
		// Signs the request as paperViewID + "1" + today's date (yyyy-MM-dd) + a configured key +
		// the stored private key. The same "1" and date are sent as platformSource and time.
		Map<String, String> params = new HashMap<String, String>();
		String time = new SimpleDateFormat("yyyy-MM-dd")
				.format(new Date());
		String keyStr = paper.getPaperViewID() + "1" + time
				+ BaseConfig.getInstance().getConfig().getProperty("PERSONAL_KEY3")
				+ AppPreferences.getInstance().getPrivateKey();
		String personalKey = SignUtils.sign(keyStr);
		params.put("pkey", personalKey);
		params.put("time", time);
		params.put("userID", PageExtra.getUid());
		params.put("classID", PageExtra.getClassId());
		params.put("courseID", paper.getCourseID());
		params.put("paperViewID", paper.getPaperViewID());
		params.put("platformSource", "1");
		// A random value is added to every request.
		params.put("random", String.valueOf(new Random().nextLong()));
		params.put("ltime", AppPreferences.getInstance().getLongTime());
		String url = BaseConfig.getInstance().getConfig().getProperty("examapi")
				+ BaseConfig.getInstance().getConfig().getProperty("EXAM_QZ_PAPERQUESTIONALLINFOS_INTERFACE");
		String low_url = StringUtils.buildUrl(url, params);
		BaseApplication.getInstance().addToRequestQueue(
				new PaperValidateRequest(dataHandler, self, low_url,
						new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError arg0) {
								ToastUtil.show(getApplicationContext(), "吆，出现一个未知错误，请重试下");
								// A failed download reports the error, and message 9 loads
								// whatever the local database holds.
								dataHandler.sendEmptyMessage(9);
							}
						}, paper.getPaperViewID()));
	}

	/**
	 * Rebuilds the error book from the local store on the main thread. Callers are the 933 case,
	 * the error listener, the mode dialog and the type popup.
	 */
	private void loadErrorQuestions(String courseID) {
		questionObjects = new ArrayList<HomeworkQuestion>();
		storedErrors = new ArrayList<ErrorQuestion>();
		questionIds = new ArrayList<String>();
		doneQuestionIds = new ArrayList<String>();
		storedErrors = ErrorQuestionDao.getErrorQuestions(courseID);
		questionObjects = ErrorQuestionDao.getQuestionsByCourse(courseID);
		// An empty store shows the empty view, and loading is still hidden at the end.
		if (storedErrors.isEmpty()) {
			// 错题目为空
			showEmptyView();
		} else {
			// buildSectionsFromList sorts questionObjects in place, so the ids collected next
			// follow that sorted order.
			buildSectionsFromList(questionObjects);
			for (int i = 0; i < questionObjects.size(); i++) {
				HomeworkQuestion homeworkQuestion = questionObjects.get(i);
				questionIds.add(homeworkQuestion.getQuestionId());// 得到参加做题的错题号码
			}

			timedMode = AppPreferences.getInstance().getBoolean("answer_mode", true);// 是否是计时模式，true：计时 false：查看答案
			if (!timedMode) {
				questionResults = new ArrayList<QuestionResult>();
				// Review mode pairs storedErrors and questionObjects by position i, so it relies
				// on both lists lining up. An index past the end of questionObjects throws.
				for (int i = 0; i < storedErrors.size(); i++) {
					ErrorQuestion erro = storedErrors.get(i);
					HomeworkQuestion homeworkQuestion = questionObjects.get(i);
					if (!erro.getUserAnswer().equals("")) {
						doneQuestionIds.add(erro.getQuestionID());// 得到已经回答的错题号码
					} else {
						// An empty answer still adds a placeholder, so doneQuestionIds stays
						// aligned by position with questionResults.
						doneQuestionIds.add("");
					}

					QuestionResult result = new QuestionResult();
					result.setQuesType(homeworkQuestion.getQuesType());
					result.setQuestionId(erro.getQuestionID());
					result.setQuesViewType(homeworkQuestion.getQuesViewType());
					result.setParentId(homeworkQuestion.getParentId());
					result.setUserAnswer(erro.getUserAnswer());
					questionResults.add(result);
				}
				// Re-reads the course's questions, replacing the list sorted above with the
				// store's own order.
				questionObjects = ErrorQuestionDao.getQuestionsByCourse(courseID);
			}
			if (timedMode) {
				submitButton.setText("提交");
				submitButton.setVisibility(View.VISIBLE);
				elapsedSeconds = 0;
				// Removing first keeps a reload from starting a second counting chain beside the
				// old one.
				elapsedHandler.removeCallbacks(elapsedTask);
				elapsedHandler.postDelayed(elapsedTask, 1000L);// 更新时间
			} else {
				submitButton.setVisibility(View.GONE);
			}
			partNameLayout.setVisibility(View.VISIBLE);
			viewPager.setVisibility(View.VISIBLE);
			noQuestionLayout.setVisibility(View.GONE);

			adapter = new ViewPagerAdapter(questionIds, self, questionInfoMap, "", "", dataHandler, questions);
			viewPager.setAdapter(adapter);
			viewPager.setCurrentItem(currentIndex);
			updateCountView();
		}
		// Runs on both branches, so loading disappears even when the book is empty.
		hideLoading();
	}

	/** 答案解析模式下整理题目与答案 */
	private void refreshErrorQuestions(ArrayList<String> questions) {
		// Lines up doneQuestionIds and questionResults with the id list for answer analysis. Both
		// lists must be non-null, taken from the extras.
		questionObjects = new ArrayList<HomeworkQuestion>();
		for (int i = 0; i < questions.size(); i++) {
			String quesionId = questions.get(i);
			HomeworkQuestion question = ErrorQuestionDao
					.getQuestion(quesionId);
			questionObjects.add(question);
			// When more done entries exist than ids, the scan runs from the end and removes each
			// done entry and each result at the same index that does not match the current id.
			// questionResults must therefore be at least as long as doneQuestionIds.
			if (doneQuestionIds.size() > questions.size()) {
				for (int j = doneQuestionIds.size() - 1; j >= 0; j--) {
					if (!doneQuestionIds.get(j).equals(quesionId)) {
						doneQuestionIds.remove(j);
					}
					if (!questionResults.get(j).getQuestionId()
							.equals(quesionId)) {
						questionResults.remove(j);
					}
				}
			} else {
				// Pads missing positions with an unanswered result. Example: ids [a, b, c] and
				// done [a]: a is kept, then b and c are appended with empty answers, giving 3
				// entries each.
				if (i >= doneQuestionIds.size()) {
					doneQuestionIds.add(quesionId);
					QuestionResult result = new QuestionResult();

					result.setQuesType(question.getQuesType());
					result.setQuestionId(quesionId);
					result.setQuesViewType(question.getQuesViewType());
					result.setParentId(question.getParentId());

					result.setUserAnswer("");
					questionResults.add(result);
				}
			}
		}
		currentQuestionId = getIntent().getStringExtra("questionId");
		if (currentQuestionId != null) {
			// The requested id is looked up in the id list, and an unknown id falls back to the
			// first page.
			currentIndex = questions.indexOf(currentQuestionId);
			if (currentIndex < 0) {
				currentIndex = 0;
			}
		} else {
			currentQuestionId = questions.get(currentIndex);
		}
		buildSectionsFromList(questionObjects);
		timedMode = false;
		// Any failure while building the pager still hides the loading view.
		try {

			updateCountView();
			adapter = new ViewPagerAdapter(questions, self, questionInfoMap, "", "", dataHandler, this.questions);
			viewPager.setAdapter(adapter);
			viewPager.setCurrentItem(currentIndex);
			hideLoading();
		} catch (Exception e) {
			hideLoading();
		}
	}

	/** 取错题信息，分页读取 */
	private void fetchErrorQuestionPage(final String courseID, String sRow) {
		// Signs uid + courseID + startRow + a configured key + the token, then encodes the URL
		// with Base64Codec. The request is handed dataHandler, whose 933 case reads "arraylenth"
		// and "endRow".
		Map<String, String> params = new HashMap<String, String>();
		String keyStr = PageExtra.getUid()
				+ courseID
				+ sRow
				+ BaseConfig.getInstance().getConfig().getProperty("PERSONAL_KEY3")
				+ PageExtra.getToken();
		String personalKey = SignUtils.sign(keyStr);

		params.put("userID", PageExtra.getUid());
		params.put("platformSource", "1");
		params.put("version", AppUtil2.getVersionName(self));
		params.put("time", DateUtils.format(new Date()));
		params.put("ltime", AppPreferences.getInstance().getLongTime());
		params.put("courseID", courseID);
		params.put("startRow", sRow);
		params.put("pkey", personalKey);
		String url = BaseConfig.getInstance().getConfig().getProperty("examapi")
				+ BaseConfig.getInstance().getConfig().getProperty("EXAM_QZ_ERROR_QUESTION");
		String low_url = Base64Codec.encodeUrl(url, params);
		BaseApplication.getInstance().addToRequestQueue(
				new PaperInfoRequest(dataHandler, self, low_url,
						new Response.ErrorListener() {
							@Override
							public void onErrorResponse(
									VolleyError arg0) {
								LogUtil.e("get Error Question", "net error");
								// On a network error the local store is shown instead.
								loadErrorQuestions(courseID);
							}

						}));

	}

	@Override
	public void onClick(View view) {
		// Every click first passes the throttle check and is dropped while it is active.
		if (ExamRequestBuilder.isThrottled()) {
			return;
		}

		switch (view.getId()) {
		case R.id.helpExamImageView:
			break;
		case R.id.bar_left:
			// Paper and homework ask before leaving, and the dialog's exit saves state through
			// onPause. Review, analysis and the error book close at once.
			if (examMode != 1 && examMode != 5 && examMode != 3) {
				showPauseDialog();
			} else {
				this.finish();
			}
			break;
		case R.id.Button_card:
			if (examMode != 3) {
				openQuestionList();
			}
			break;
		case R.id.Button_ask:
			// The FAQ entry needs a user id.
			if (!StringUtils.isEmpty(PageExtra.getUid())) {
				openFaq();
			}
			break;
		case R.id.bar_right:
			// Submitting needs at least one answer of either kind. Outside error mode the timer is
			// stopped before the dialog, and the cancel buttons restart it.
			if (answeredMap.size() > 0 || shortAnswers.size() > 0) {
				if (examMode != 3
						&& timerHandler != null) {
					timerHandler.removeCallbacks(timerTask);
				}

				if (NetworkUtils.isNetworkAvailable(this)) {
					if (isHomeworkMode(examMode, fromType)) {
						showSubmitConfirmDialog(this);
					} else {
						showSubmitDialog(this, true);
					}
				} else {
					if (isHomeworkMode(examMode, fromType)) {
						showNetworkExitDialog(this);
					} else {
						showSubmitDialog(this, false);
					}
				}
			} else {
				ToastUtil.show(self, R.string.exam_not_do_question);
			}
			break;
		case R.id.Button_calc:
			Intent intent = new Intent(this, CalcActivity.class);
			intent.putExtra("sourse", "exam");
			startActivity(intent);
			break;
		case R.id.Button_delete:
			// Removal is a server request, so it needs a network.
			if (examMode == 3) {
				if (questionInfoMap.isEmpty()) {
					ToastUtil.show(self, "没有错题喔，赶紧去做题吧！");
				} else {
					if (NetworkUtils.isNetworkAvailable(self)) {
						showDeleteDialog(currentIndex);
					} else {
						ToastUtil.show(self, "请连接网络");
					}
				}
			}
			break;
		case R.id.Button_mod:
			if (examMode == 3) {
				if (questionInfoMap.isEmpty()) {
					ToastUtil.show(self, "没有错题喔，赶紧去做题吧！");
				} else {
					showModeDialog();
				}
			}
			break;
		case R.id.bar_title:
			if (examMode == 3) {
				showErrorTypePopup();
			}
			break;
		case R.id.Button_mistack_card:
			if (examMode == 3) {
				openQuestionList();
			}
			break;
		// Offline favorites choose add or remove from the local table, and the server is not
		// asked.
		case R.id.tv_fav:
			/**
			 * 收藏 两种情况 1.有网络:直接http请求 2.无网络:当即往表里存入数据，有网时再传
			 */
			if (NetworkUtils.isNetworkAvailable(self)) {
				// 用户已经登录
				if (PageExtra.isLogin()) {
					favoriteToggler.toggleFavorite(
							currentQuestionId, cwId,
							locationDesc, favButton);
				} else {
					Intent mIntent = new Intent(this, LoginActivity.class);
					startActivity(mIntent);
				}
			} else {
				boolean isFavorite = ExamQueries
						.isQuestionStored(currentQuestionId,
								PageExtra.getUid());
				if (!isFavorite) {
					favoriteToggler.addFavoriteLocal("1", cwId,
							currentQuestionId, favButton);
				} else {
					favoriteToggler.removeFavoriteLocal(
							currentQuestionId, favButton);
				}
			}
			break;
		}
	}

	/** 用户提问FAQ入口 */
	private void openFaq() {
		// The course id falls back to the record's value. With no course id at all, nothing opens.
		Intent intent = getIntent();
		RecordBean recordBean = (RecordBean) intent
				.getSerializableExtra("recordBean");
		if (TextUtils.isEmpty(siteCourseId) && recordBean != null) {
			siteCourseId = recordBean.getSiteCourseId();
		}
		if (!TextUtils.isEmpty(siteCourseId)) {
			Intent intent2 = new Intent();
			intent2.putExtra("siteCourseID", siteCourseId); // 添加必填参数
			intent2.putExtra("QNo", currentQuestionId); // 添加必填参数
			// The question text sent to the FAQ comes from the local database.
			HomeworkQuestion question = ExamQueries.loadQuestion(currentQuestionId);
			intent2.putExtra("QNoName", question.getContent()); // 添加必填参数
			if (paper != null) {
				intent2.putExtra("QNoPaperName", paper.getPaperViewName()); // 添加必填参数
			} else if (recordBean != null) {
				intent2.putExtra("QNoPaperName", recordBean.getTitleName()); // 添加必填参数
			}
			intent2.putExtra("type", 1);
			FaqPluger pluger = new FaqPluger("相关答疑", "");
			pluger.setType(2);
			pluger.setIntent(intent2);
			pluger.start(this);
		}
	}

	/** 答题卡入口 */
	private void openQuestionList() {
		// Clicks are ignored while the loading view is shown.
		if (loadingLayout.isShown()) {
			// 正在加载的时候屏蔽点击
			return;
		}
		if (questionInfoMap.isEmpty()) {
			ToastUtil.show(self, "没有错题喔，赶紧去做题吧！");
		} else if (examMode == 3 && !timedMode) {
			ToastUtil.show(self, "请切换到做题模式");
		} else {
			// Lets the submit dialogs' cancel buttons skip restarting the timer while the card is
			// open.
			suppressTimer = true;
			Intent intent = new Intent(self, QuestionListActivity.class);
			if (examMode == 1) {
				// 已有答题卡页面时直接关闭当前页面
				for (Activity activity : TimeFormatter.activityStack) {
					// In review, an answer card already in the stack means it opened this page, so
					// closing this page returns to it instead of stacking another.
					if (activity.getClass().equals(QuestionListActivity.class)) {
						this.finish();
						return;
					}
				}
				// Review passes its own launch extras on, plus the results.
				Bundle intentBundle = this.getIntent().getExtras();
				if (intentBundle != null) {
					intent.putExtras(intentBundle);
				}
				intent.putExtra("questionResults", questionResults);
			} else {
				// Done ids are rebuilt from the keys of both answer maps, so the card marks every
				// question with a choice or non-blank text.
				doneQuestionIds = new ArrayList<String>();
				Set<String> keySet = answeredMap.keySet();
				if (keySet != null) {
					doneQuestionIds.addAll(keySet);
				}
				Set<String> keySet2 = shortAnswers.keySet();
				if (keySet2 != null) {
					doneQuestionIds.addAll(keySet2);
				}
				intent.putExtra("optionSelectAnswerMap", answeredMap);
				intent.putExtra("shortAnswerMap", shortAnswers);
				((ModelApplication) getApplicationContext()).setCurrentActivity(this);
			}
			// Paper modes also pass the paper details the card needs.
			if (examMode != 3
					&& !isHomeworkMode(examMode, fromType)) {
				intent.putExtra("paper", paper);
				intent.putExtra("siteCourseId", siteCourseId);
				intent.putExtra("paperViewId", paper.getPaperViewID());
				intent.putExtra("paperId", paper.getPaperID());
				intent.putExtra("paperScoreID", paperScoreId);
				intent.putExtra("paperName", paper.getPaperViewName());

			}
			intent.putStringArrayListExtra("questionIds", questionIds);
			intent.putStringArrayListExtra("doneQuestionIds", doneQuestionIds);
			intent.putExtra("cmd", examMode);
			intent.putExtra("isFinished", false);
			intent.putExtra("useTime", elapsedSeconds);
			if (isHomeworkMode(examMode, fromType)) {
				intent.putExtra("questions", questions);
				intent.putExtra("from", fromType);
			}
			// Request code 1. onActivityResult jumps to the chosen question.
			startActivityForResult(intent, 1);
		}
	}

	/** 作业无网络时的提示 */
	public void showNetworkExitDialog(Activity activity) {
		// Homework without network cannot submit. Exit closes the page. Cancel restarts the timer
		// unless the card set suppressTimer, in which case the flag is cleared.
		final ExitDialog dialog = new ExitDialog(self);
		dialog.show();
		ExitDialog.ContentView contentView = dialog.getContentView();
		contentView.messageView.setText("请连接网络,否则无法提交作业，退出不会保存做题记录");
		contentView.exitButton.setText("退出");
		dialog.setExitClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				dialog.dismiss();
			}

		});
		dialog.setCancelClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!suppressTimer) {
					timerHandler.postDelayed(timerTask, 1000L);
				} else {
					suppressTimer = false;
				}
				dialog.dismiss();
			}
		});
		dialog.setCancelable(false);
	}

	/** 判断是否确定交卷对话框 */
	public void showSubmitConfirmDialog(final Activity activity) {
		final ExitDialog dialog = new ExitDialog(self);
		dialog.show();
		ExitDialog.ContentView contentView = dialog.getContentView();
		contentView.messageView.setText("请确认是否交卷");
		contentView.exitButton.setText("交卷");
		dialog.setExitClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The loading dialog must exist before submitting, because openResultPage and the
				// 914 case cancel it.
				progressDialog = LoadingDialog.create(activity, "正在生成考试结果...");
				progressDialog.show();
				submitAnswers(activity);
				dialog.dismiss();
			}
		});
		dialog.setCancelClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!suppressTimer) {
					timerHandler.postDelayed(timerTask, 1000L);
				} else {
					suppressTimer = false;
				}
				dialog.dismiss();
			}
		});
		dialog.setCancelable(false);
	}

	/**
	 * network only changes the message. Offline, the text mentions the paper's allowed attempts,
	 * and submitting still runs locally.
	 */
	public void showSubmitDialog(final Activity activity, boolean network) {
		final ExitDialog dialog = new ExitDialog(self);
		dialog.show();
		ExitDialog.ContentView contentView = dialog.getContentView();
		if (network) {
			contentView.messageView.setText("请确认是否交卷");
		} else {
			contentView.messageView.setText("本试题只允许做" + paper.getContestTimes() + "次，交卷之后不允许重复作答，网络原因或者关机会自动保存。");
		}
		contentView.exitButton.setText("交卷");
		dialog.setExitClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				progressDialog = LoadingDialog.create(activity, "正在生成考试结果...");
				progressDialog.show();
				submitAnswers(activity);
				dialog.dismiss();
			}
		});
		dialog.setCancelClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only paper modes restart the timer on cancel.
				if (examMode != 3 && !isHomeworkMode(examMode, fromType)) {
					if (!suppressTimer) {
						timerHandler.postDelayed(timerTask, 1000L);
					} else {
						suppressTimer = false;
					}
				}
				dialog.dismiss();
			}
		});
		dialog.setCancelable(false);
	}

	/** 考试计时结束后的提醒 */
	private void showTimeoutDialog(final Activity activity, final boolean netWorkAllow) {
		// With network, OK submits and Exit saves and leaves. Without network, the negative button
		// gets null text, so AlertDialog shows no second button and OK saves and leaves. Not
		// cancelable, so a choice must be made.
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		String negativeText = "退出";
		int messageId;
		if (netWorkAllow) {
			messageId = R.string.exam_time_out_hasnet;
		} else {
			messageId = R.string.exam_time_out_nonet;
			negativeText = null;
		}
		builder.setMessage(messageId).setCancelable(false)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (netWorkAllow) {
					progressDialog = LoadingDialog.create(activity, getString(R.string.exam_result_loading));
					progressDialog.show();
					submitAnswers(activity);
					dialog.cancel();
				} else {
					saveState();
					activity.finish();
				}
			}
		}).setNegativeButton(negativeText,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
						saveState();
						activity.finish();
					}
				});
		AlertDialog alertDialog = builder.create();
		alertDialog.show();
	}

	/** 将做题结果转为提交用的json */
	public static String toAnswersJson(ArrayList<QuestionResult> results) {
		// Produces {"answers":[{questionID, userAnswer, rightAnswer, score, splitScore, quesType},
		// ...]} with score taken from the user score. If an exception is thrown, the object can
		// come back without the answers key.
		JSONObject jsonScores = new JSONObject();
		JSONArray scoresArray = new JSONArray();
		try {
			for (QuestionResult paperResult : results) {
				JSONObject jobject = new JSONObject();
				jobject.put("questionID", paperResult.getQuestionId());
				jobject.put("userAnswer", paperResult.getUserAnswer());
				jobject.put("rightAnswer", paperResult.getRightAnswer());
				jobject.put("score", paperResult.getUserScore());
				jobject.put("splitScore", paperResult.getSplitScore());
				jobject.put("quesType", paperResult.getQuesType());
				scoresArray.put(jobject);
			}
			jsonScores.put("answers", scoresArray);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonScores.toString();
	}

	/** 提交作业 */
	public void submitHomework(final String answersJson, final String accuracy,
			final ArrayList<RecordResult> results) {
		// Without a network nothing is sent and no message is posted.
		if (NetworkUtils.isNetworkAvailable(self)) {
			// Captured once, so the time sent equals the time signed in getParams and the time
			// stored on the record.
			final String nowTime = DateUtils.format(new Date());
			String url = BaseConfig.getInstance().getConfig().getProperty("examapi")
					+ "/mobile/qzexam/homework/version23/saveHomeWorkQuestion.shtm";
			LogUtil.i("url", url);
			StringRequest homeworkRequest = new StringRequest(
					Request.Method.POST, url, new Response.Listener<String>() {

				@Override
				public void onResponse(String s) {
					try {
						JSONObject jsonObject = new JSONObject(s);
						LogUtil.i("url", s);
						// optInt also accepts "1" sent as a string. Success first sends 913 to
						// open the result page, then stores the record on a worker thread.
						if (jsonObject.optInt("code") == 1) {
							dataHandler.sendEmptyMessage(913);
							final String workCurveID = jsonObject
									.optString("workCurveID");
							String workCurveName = jsonObject
									.optString("workCurveName");
							final RecordBean bean = new RecordBean();
							bean.setRecordId(workCurveID);
							// Homework records use record type "3". The title joins cwName and the
							// server's curve name.
							bean.setRecordType("3");
							bean.setCreateTime(nowTime);
							bean.setAccuracy(accuracy);
							bean.setTitleName(cwName + workCurveName);
							// Saves a result row per answered question, every option of every
							// question, a blank result for each question left unanswered, and each
							// question itself, all under the returned workCurveID.
							new Thread() {

								@Override
								public void run() {
									RecordDao.saveRecord(
											PageExtra.getUid(), bean);
									List<String> questionIdS = new ArrayList<String>();
									for (RecordResult result : results) {
										QuestionStore.saveRecordResult(result,
												workCurveID, "", "", "");
										questionIdS.add(result.getQuestionID());
									}
									if (questions != null && questions.size() > 0) {
										for (HomeworkQuestion question : questions) {
											for (QuestionOption2 option : question
													.getOptions()) {
												QuestionOption questionOption = new QuestionOption();
												questionOption.setQuesOption(option
														.getQuesOption());
												questionOption
														.setQuestionId("" + option.getQuestionId());
												questionOption.setQuesValue(option
														.getQuesValue());
												questionOption
														.setSequence("" + option.getSequence());
												QuestionStore.saveQuestionOption(questionOption);
											}
											// Unanswered questions still get a row, so the record
											// covers the whole homework.
											if (!questionIdS.contains(question
													.getQuestionId())) {
												RecordResult result = new RecordResult();
												result.setUserID(PageExtra
														.getUid());
												result.setQuestionID(question
														.getQuestionId());
												QuestionStore.saveRecordResult(result,
														workCurveID, "", "", "");
											}
											QuestionStore
													.saveHomeworkQuestion(question);
										}
									}
								}
							}.start();
						} else if ("101".equals(jsonObject.optString("code"))) {
							// 登录失效，刷新后重新提交
							TokenManager tkManager = new TokenManager();
							// After the token refreshes, the submission is sent again, with
							// answers rebuilt from the questionResults field. A failed refresh
							// does nothing.
							tkManager.setCallback(new TokenManager.TokenCallback() {

								@Override
								public void onSuccess() {
									submitHomework(
											toAnswersJson(questionResults),
											"" + accuracy, results);
								}

								@Override
								public void onFail() {
								}
							});
							tkManager.requestToken();
						} else {
							// Any other code is reported as a failure through message 914.
							dataHandler
									.sendEmptyMessage(914);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					try {
						// Network failure also goes to 914, which closes the loading dialog.
						LogUtil.i("url", error.getStackTrace().toString());
						dataHandler
								.sendEmptyMessage(914);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}) {
				@Override
				protected Map<String, String> getParams()
						throws AuthFailureError {
					// Volley calls this for the POST body. The signature is uid + workID +
					// chapterID + "1" + app version + nowTime + a configured key + the session
					// key, so taskQuestion must be non-null.
					String sessionKey = AppPreferences.getInstance().getPrivateKey();
					String loginTime = AppPreferences.getInstance().getLongTime();
					String keyStr = PageExtra.getUid() + workId
							+ taskQuestion.getChapterId() + "1" + AppUtil2.getVersionName(self) + nowTime
							+ BaseConfig.getInstance().getConfig().getProperty("PERSONAL_KEY3") + sessionKey;
					String pkey = SignUtils.sign(keyStr);
					Map<String, String> params = new HashMap<String, String>();
					params.put("pkey", pkey);
					params.put("time", nowTime);
					params.put("platformSource", "1");
					params.put("version", AppUtil2.getVersionName(self));
					params.put("userID", PageExtra.getUid());
					params.put("courseID", taskQuestion.getCourseId());
					params.put("cwID", cwId);
					params.put("siteCourseID", taskQuestion.getSiteCourseId());
					params.put("chapterID", taskQuestion.getChapterId());
					params.put("chapterName", taskQuestion.getChapterName());
					params.put("cacheKey", taskQuestion.getCacheKey());
					params.put("spendTime", "" + elapsedSeconds);
					params.put("ltime", loginTime);
					params.put("workID", workId);
					params.put("quesInfos", answersJson);
					params.put("random", String.valueOf(new Random().nextLong()));
					return params;
				}
			};
			BaseApplication.getInstance().addToRequestQueue(homeworkRequest);
		}
	}

	/** 正确率，保留两位小数 */
	private double calcCorrectRate() {
		// Percent right over answered choice questions, rounded to two places. Example: 3 right
		// and 4 wrong give 300/7 = 42.857, times 100 rounds to 4286, which gives 42.86. No answers
		// gives 0.0.
		int nErr = this.errorQuestionIds.size();
		int nRight = this.rightQuestionIds.size();
		double rt = 0;
		if (nErr + nRight > 0) {
			rt = nRight * 100.0 / (nErr + nRight);
		}
		int ivalue = (int) Math.round(rt * 100);
		return ivalue / 100.00;
	}

	/**
	 * 提交做题结果
	 */
	public void submitAnswers(final Activity activity) {
		// Scores and stores the attempt on a worker thread. The result lists are rebuilt from
		// scratch on each call.
		new Thread() {
			@Override
			public void run() {
				questionResults = new ArrayList<QuestionResult>();
				doneQuestionIds = new ArrayList<String>();
				errorQuestionIds = new ArrayList<String>();
				rightQuestionIds = new ArrayList<String>();
				recordResults = new ArrayList<RecordResult>();
				ArrayList<JSONObject> paperScores = new ArrayList<JSONObject>();
				ArrayList<RecordQuestion> recordQuestions = new ArrayList<RecordQuestion>();
				totalScore = 0.0F;
				// 遍历当前所有的选择题答案，并计算得分
				for (Map.Entry<String, ArrayList<Integer>> answer : answeredMap
						.entrySet()) {
					ArrayList<Integer> selectedOptions = answer.getValue();
					// A question whose choices were all cleared is skipped.
					if (!selectedOptions.isEmpty()) {
						String questionId = answer.getKey();
						// 将问题的回答按顺序排列
						StringBuffer sb = new StringBuffer();
						// Sorting makes the answer string independent of click order. Picking
						// option 2 then 0 gives [0, 2], whose option values are then joined.
						Collections.sort(selectedOptions);
						for (Integer integer : selectedOptions) {
							sb.append(ExamQueries.getOptionValue(questionId, integer.intValue()));
						}
						String selectedOption = sb.toString();
						HomeworkQuestion question;
						// Homework looks questions up in memory, and other modes read a brief copy
						// from the database.
						if (isHomeworkMode(examMode, fromType)) {
							question = findQuestionById(questionId);
						} else {
							question = ExamQueries.loadQuestionBrief(questionId);
						}
						RecordResult result = new RecordResult();
						// The stored result for this answer comes from ExamQueries.buildResult.
						// Its user score feeds totalScore.
						QuestionResult questionResult = ExamQueries.buildResult(
								questionId, selectedOption);
						questionResult.setQuestionId(questionId);
						questionResult.setUserAnswer(selectedOption);
						if (question != null) {
							questionResult.setParentId(question.getParentId());
							questionResult.setQuesViewType(question.getQuesViewType());
							questionResult.setQuesType(question.getQuesType());
						}
						result.setQuestionID(questionId);
						result.setUserAnswer(selectedOption);
						result.setUserScore(questionResult.getUserScore());
						result.setUserID(PageExtra.getUid());
						recordResults.add(result);

						// An unparseable score is logged and left out of the total.
						try {
							totalScore = totalScore + Float.parseFloat(questionResult.getUserScore());
						} catch (Exception e) {
							e.printStackTrace();
						}
						questionResults.add(questionResult);
						doneQuestionIds.add(questionId);
					}
				}

				// Paper modes write inside one transaction, committed after both loops with the
				// same condition. Mode 0 first inserts the score row so its id goes on every
				// result. Time used is limit*60 minus remaining, e.g. 3600 - 900 = 2700.
				if (examMode != 3
						&& !isHomeworkMode(examMode, fromType)) {
					int paperAllScore = ExamQueries.getPaperTotalScore(Integer
							.parseInt(paper.getPaperID()));// 客观分数
					ExamDbManager.getInstance().beginTransaction();
					if (examMode == 0) {
						paperScoreId = ExamQueries
								.insertPaperScore(paper.getSiteCourseID(), paperAllScore,
										paper.getPaperViewID(), PageExtra
												.getUid(), totalScore, paper
												.getContestTimeLimit() * 60
												- remainingSeconds, paper
												.getCwID(), paper.getPaperID());
					}
				}
				for (int i = 0; i < questionResults.size(); i++) {
					QuestionResult paperResult = questionResults.get(i);
					RecordQuestion recordQuestion = new RecordQuestion();
					recordQuestion.setParentID(paperResult.getParentId());
					recordQuestion.setQuestionID(paperResult.getQuestionId());
					recordQuestion.setQuesType("" + paperResult.getQuesType());
					recordQuestion.setQuesViewType(paperResult.getQuesViewType());
					recordQuestion.setRightAnswer(paperResult.getRightAnswer());
					recordQuestion.setScore("" + paperResult.getScore());
					recordQuestion.setSplitScore("" + paperResult.getSplitScore());
					recordQuestion.setUserAnswer(paperResult.getUserAnswer());
					recordQuestions.add(recordQuestion);
					questionResults.get(i).setPaperScoreId(paperScoreId);
					if (examMode == 0) {
						// 将做题的详细情况存储到本地
						ExamQueries.insertMemberResult(questionResults.get(i));
					}
					// A positive result counts as right, and anything else counts as wrong.
					if (questionResults.get(i).getResult() > 0) {
						rightQuestionIds.add(paperResult.getQuestionId());
					} else {
						// Wrong answers from papers, the error book and homework are queued for
						// submitErrorQuestions with a location code.
						if (examMode == 0
								|| examMode == 3
								|| examMode == 1025) {
							ErrorQuestion error = new ErrorQuestion();
							error.setQuestionID(paperResult.getQuestionId());
							error.setUserAnswer(paperResult.getUserAnswer());
							if (paper != null && !StringUtils.isEmpty(paper.getPaperUse())) {
								if ("6".equals(paper.getPaperUse())) {
									error.setLocationDesc("4");
								} else {
									error.setLocationDesc("5");
								}
							} else if (isHomeworkMode(
									examMode, fromType)) {
								error.setLocationDesc("2");
							}
							pendingErrors.add(error);
						}
						// Paper modes also record the error locally.
						if (examMode != 3
								&& !isHomeworkMode(
										examMode, fromType)) {
							ExamQueries.insertQuestionError(siteCourseId,
									0, paper.getPaperViewID(),
									paperResult.getQuestionId(), paperResult.getUserAnswer(),
									PageExtra.getUid());
						}
						errorQuestionIds.add(paperResult.getQuestionId());
					}
					// Paper modes mark each question done locally with its result.
					if (examMode != 3
							&& !isHomeworkMode(
									examMode, fromType)) {
						ExamQueries.saveDoneQuestion(paper.getPaperViewID(),
								PageExtra.getUid(), paperResult.getQuestionId(),
								paperResult.getResult());
					}
				}
				// 简答题得分信息录入
				for (Map.Entry<String, String> entry : shortAnswers.entrySet()) {
					// Short answers get result 2, so they land in neither the right nor the wrong
					// list. Their score comes from scoreMap, with 0 when missing.
					QuestionResult qresult = new QuestionResult();
					qresult.setQuestionId(entry.getKey());
					qresult.setResult(2);
					Float score = scoreMap.get(entry.getKey());
					if (score == null) {
						score = 0.0f;
					}
					qresult.setUserScore("" + score);
					qresult.setUserAnswer(entry.getValue());
					qresult.setPaperScoreId(paperScoreId);
					if (examMode == 0) {
						ExamQueries.insertMemberResult(qresult);
					}
					questionResults.add(qresult);
					doneQuestionIds.add(entry.getKey());
					if (examMode != 3
							&& !isHomeworkMode(
									examMode, fromType)) {
						ExamQueries.saveDoneQuestion(paper.getPaperViewID(),
								PageExtra.getUid(),
								qresult.getQuestionId(), qresult.getResult());
					}
				}
				if (examMode != 3
						&& !isHomeworkMode(examMode, fromType)) {
					ExamDbManager.getInstance().setTransactionSuccessful();
					ExamDbManager.getInstance().endTransaction();
				}
				// 客观提交
				if (examMode == 0) {
					// Mode 0 builds the single paper object to upload: view id, time used, paper
					// id, courseware id and the per-question array.
					try {
						JSONObject jsonObject = new JSONObject();
						jsonObject.put("paperViewID", paper.getPaperViewID());
						jsonObject
								.put("spendTime",
										paper.getContestTimeLimit() * 60
												- remainingSeconds);
						jsonObject.put("paperID", paper.getPaperID());
						jsonObject.put("CwID", paper.getCwID());
						jsonObject.put("question",
								ScoreSubmitter
										.buildQuestionArray(recordQuestions));
						paperScores.add(jsonObject);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					submitPaperScore(paperScores, recordResults, totalScore);
					// Example: a paper submitted twice before is stored as "3". A count of 0 is
					// stored as "1".
					int sumNum = PaperStore.getPaperSubmitTimes(paper
							.getPaperID());// 已做过的次数
					if (sumNum != 0) {
						sumNum++;// 点击交卷，所以次数加1
						PaperStore.updatePaperSubmitTimes(paper.getPaperID(), "" + sumNum);
					} else {
						PaperStore.updatePaperSubmitTimes(paper.getPaperID(), "1");
					}
				} else if (examMode == 1025) {// 作业
					// Homework posts its answers, and its result page opens later through message
					// 913.
					submitHomework(toAnswersJson(questionResults),
							"" + calcCorrectRate(), recordResults);
				}
				// 提交错题
				new HomeworkRequestBuilder(self).submitErrorQuestions(pendingErrors, cwId);

				// Gives this worker thread a looper so calls made from here that need one can run.
				// A quit queued before loop() lets the thread end once the queued work has run.
				Looper.prepare();
				// Everything except homework opens the result page right away, without waiting for
				// the server.
				if (!isHomeworkMode(examMode,
						fromType)) {
					openResultPage(activity, questionResults, doneQuestionIds,
							errorQuestionIds, rightQuestionIds, totalScore);
				}
				new Handler().post(new Runnable() {
					@Override
					public void run() {
						Looper.myLooper().quit();
					}
				});
				Looper.loop();
			}
		}.start();

	}

	protected HomeworkQuestion findQuestionById(String quesID) {
		if (isHomeworkMode(examMode, fromType)
				&& questions != null) {
			for (HomeworkQuestion question : questions) {
				if (quesID.equals(question.getQuestionId())) {
					return question;
				}
			}
		}
		return null;
	}

	/**
	 * Builds the result page. Papers send cmd 1 with paper details and the paper's time and total
	 * score, the error book sends cmd 5, and homework sends cmd 1 with its "from" value and
	 * elapsed time.
	 */
	private void openResultPage(Activity activity,
			ArrayList<QuestionResult> questionResults,
			ArrayList<String> doneQuestionIds,
			ArrayList<String> errorQuestionIds,
			ArrayList<String> rightQuestionIds, float totalScore) {
		Intent intent = new Intent(self, QuestionListActivity.class);
		if (examMode != 3
				&& !isHomeworkMode(examMode, fromType)) {
			intent.putExtra("siteCourseId", siteCourseId);
			intent.putExtra("paperViewId", paper.getPaperViewID());
			intent.putExtra("paperId", paper.getPaperID());
			intent.putExtra("paper", paper);
			intent.putExtra("paperScoreID", paperScoreId);
			intent.putExtra("cmd", 1);
			intent.putExtra("paperName", paper.getPaperViewName());
		} else if (examMode == 3) {
			intent.putExtra("cmd", 5);
			intent.putExtra("siteCourseId", siteCourseId);
		} else {
			if (examMode == 1025) {
				intent.putExtra("from", fromType);
			}
			intent.putExtra("cmd", 1);
		}
		intent.putStringArrayListExtra("questionIds", questionIds);
		intent.putExtra("questions", questions);
		intent.putStringArrayListExtra("doneQuestionIds", doneQuestionIds);
		Bundle bundle = new Bundle();
		bundle.putParcelableArrayList("questionResults", questionResults);
		bundle.putStringArrayList("errorQuestionIds", errorQuestionIds);
		bundle.putStringArrayList("rightQuestionIds", rightQuestionIds);
		bundle.putString("totalScore", "" + totalScore);
		if (examMode != 3
				&& !isHomeworkMode(examMode, fromType)) {
			bundle.putInt("useTime", paper.getContestTimeLimit() * 60
					- remainingSeconds);
			bundle.putInt("allscore", ExamQueries.getPaperTotalScore(Integer.parseInt(paper
					.getPaperID())));
		} else {
			bundle.putInt("useTime", elapsedSeconds);
		}
		// Homework adds its course id from taskQuestion, so taskQuestion must be set.
		if (examMode == 1025) {
			intent.putExtra("from", "homework");
			intent.putExtra("siteCourseID", taskQuestion.getSiteCourseId());
		}
		bundle.putInt("doneNums", doneQuestionIds.size());
		bundle.putInt("cmd_record", examMode);
		intent.putExtras(bundle);
		startActivity(intent);

		progressDialog.cancel();
		// Set before finish, so onPause does not save the submitted attempt again.
		finishing = true;
		ExamActivity.this.finish();
		// 关闭答题卡页面
		if (activity instanceof QuestionListActivity) {
			activity.finish();
		}
	}

	/**
	 * Uploads the paper score. The response is a JSON array, and only its first element is read.
	 * On code "1" a local record and result rows are written on a worker thread. Errors are
	 * ignored.
	 */
	@SuppressLint("SimpleDateFormat")
	protected void submitPaperScore(
			final ArrayList<JSONObject> paperScores,
			final ArrayList<RecordResult> recordResults,
			final float totalScore) {
		final SimpleDateFormat format = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		String url = BaseConfig.getInstance().getConfig().getProperty("examapi")
				+ BaseConfig.getInstance().getConfig().getProperty("EXAM_QZ_PAPERSCORESUBMIT_INTERFACE");
		StringRequest scoreRequest = new StringRequest(
				Request.Method.POST, url, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							JSONObject respJsonObject = new JSONArray(response).getJSONObject(0);
							if ("1".equals(respJsonObject.getString("code"))) {
								final String paperScoreID = respJsonObject
										.getString("paperScoreID");
								final String paperViewID = respJsonObject
										.getString("paperViewID");
								final RecordBean recordBean = new RecordBean();
								recordBean.setPaperViewId(paperViewID);
								recordBean.setCreateTime(format
										.format(new Date()));
								recordBean.setRecordId(paperScoreID);
								recordBean.setUserScore("" + totalScore);
								// Time used in seconds, e.g. a 60-minute paper with 600 seconds
								// left gives 3000.
								recordBean.setSpendTime("" + (paper.getContestTimeLimit()
										* 60 - remainingSeconds));
								recordBean.setRecordType("2");
								recordBean.setTitleName(eduSubjectName
										+ paper.getPaperViewName());
								new Thread() {
									@Override
									public void run() {
										ScoreSubmitter.updateSyncStatus(paperScoreID, paperViewID);
										RecordDao.saveRecord(PageExtra.getUid(), recordBean);
										List<String> questionIdS = new ArrayList<String>();
										for (RecordResult result : recordResults) {
											QuestionStore.saveRecordResult(result, "", paperScoreID, "", "");
											questionIdS.add(result.getQuestionID());
										}
										// Unanswered paper questions get blank rows under the
										// server's paperScoreID.
										if (questionIds != null) {
											for (String questionId : questionIds) {
												if (!questionIdS.contains(questionId)) {
													RecordResult result = new RecordResult();
													result.setUserID(PageExtra.getUid());
													result.setQuestionID(questionId);
													QuestionStore.saveRecordResult(result, "",
															paperScoreID, "", "");
												}
											}
										}
									}
								}.start();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {

					}
				}) {
			@Override
			protected Map<String, String> getParams()
					throws AuthFailureError {
				// The paperScores string is both sent and signed: uid + paperScores + "1" + time +
				// a configured key + the session key. The time is taken when the body is built.
				Map<String, String> params = new HashMap<String, String>();
				String nowTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
						.format(new Date());
				String sessionKey = AppPreferences.getInstance().getPrivateKey();
				String loginTime = AppPreferences.getInstance().getLongTime();
				params.put("userID", PageExtra.getUid());
				params.put("time", nowTime);
				params.put("platformSource", "1");
				params.put("ltime", loginTime);
				params.put("paperScores", ScoreSubmitter.toJsonArrayString(paperScores));
				params.put("pkey", SignUtils.sign(PageExtra.getUid()
						+ ScoreSubmitter.toJsonArrayString(paperScores)
						+ "1" + nowTime
						+ BaseConfig.getInstance().getConfig().getProperty("PERSONAL_KEY3")
						+ sessionKey));
				return params;
			}
		};
		BaseApplication.getInstance().addToRequestQueue(scoreRequest);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			// Defaults to "-1" when the card returns no id, which matches no question.
			String quesId = "-1";
			try {
				quesId = data.getExtras().getString("questionId");
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Homework looks the id up in flatQuestions. An unknown id leaves the page unchanged.
			if (isHomeworkMode(examMode, fromType)) {
				int index = 0;
				boolean flag = false;
				for (HomeworkQuestion question : flatQuestions) {
					if (question.getQuestionId().equals(quesId)) {
						flag = true;
						break;
					}
					index++;
				}
				if (flag) {
					currentIndex = index;
					viewPager.setCurrentItem(currentIndex);
				}
			} else {
				if (questionIds.indexOf(quesId) > -1) {
					currentQuestionId = quesId;
					currentIndex = questionIds.indexOf(currentQuestionId);
					viewPager.setCurrentItem(currentIndex);
				}
			}
			// The card returns 1036 when it closes without submitting, which re-enables timer
			// restarts.
			if (data.getExtras().getInt("unclicksubmit") == 1036) {
				suppressTimer = false;
			}
		} else if (resultCode == 1036) {
			suppressTimer = false;
		}
	}

	public void saveShortAnswer(String shortAnswer) {
		// Blank or whitespace-only text removes the entry, so it does not count as answered or get
		// submitted.
		if (shortAnswer.trim().equals("")) {
			shortAnswers.remove(currentQuestionId);
			LogUtil.i(tag, "remove:" + currentQuestionId);
		} else {
			shortAnswers.put(currentQuestionId, shortAnswer);
			LogUtil.i(tag, "put:" + currentQuestionId + ":" + shortAnswer);
		}
	}

	/** 保存做题的状态到文件 */
	public void saveState() {
		// Only papers and homework save state. Homework uses files/<partId>/<cwId>-<workId> and a
		// paper uses files/<siteCourseId>/<paperID>-<paperViewID>, e.g. files/12/34-56. Errors are
		// logged and ignored.
		if (examMode == 0
				|| examMode == 1025) {
			try {
				File dataDirectory = null;
				if (examMode == 1025) {
					dataDirectory = new File(getFilesDir().getAbsolutePath()
							+ "/" + partId + "/" + cwId + "-" + workId);
				} else {
					dataDirectory = new File(getFilesDir().getAbsolutePath()
							+ "/" + siteCourseId + "/"
							+ paper.getPaperID() + "-" + paper.getPaperViewID());
				}
				// Deleting and recreating the parent folder leaves only this attempt's file under
				// that course or chapter folder.
				FileUtils.delete(dataDirectory.getParent());
				FileUtils.createDir(dataDirectory.getParent());
				dataDirectory.createNewFile();
				FileOutputStream outStream = new FileOutputStream(dataDirectory);
				ObjectOutputStream objectOutputStream = new ObjectOutputStream(
						outStream);
				// Write order: answeredMap, shortAnswers, currentIndex, then elapsed seconds,
				// questions and taskQuestion for homework or remaining seconds for a paper, then
				// scoreMap. restoreState reads in exactly this order.
				objectOutputStream.writeObject(answeredMap);
				objectOutputStream.writeObject(shortAnswers);
				objectOutputStream.writeObject(currentIndex);
				if (examMode == 1025) {
					objectOutputStream.writeObject(elapsedSeconds);// 计时
					objectOutputStream.writeObject(questions);
					objectOutputStream.writeObject(taskQuestion);
				} else {
					objectOutputStream.writeObject(remainingSeconds);
				}
				objectOutputStream.writeObject(scoreMap);
				objectOutputStream.close();
				outStream.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/** 恢复做题的状态 */
	@SuppressWarnings("unchecked")
	public void restoreState() {
		// Reads the file written by saveState, using the same path rules and the same read order.
		if (examMode == 0
				|| examMode == 1025) {
			try {
				File dataDirectory = null;
				File dataDirectory2 = null;
				if (examMode == 1025) {
					dataDirectory = new File(getFilesDir().getAbsolutePath()
							+ "/" + partId + "/" + cwId + "-" + workId);
				} else {
					dataDirectory = new File(getFilesDir().getAbsolutePath()
							+ "/" + siteCourseId + "/"
							+ paper.getPaperID() + "-"
							+ paper.getPaperViewID());
				}

				if (dataDirectory.exists()) {
					dataDirectory2 = dataDirectory;
				}
				if (dataDirectory2 != null && dataDirectory2.exists()) {
					FileInputStream inputStream = new FileInputStream(
							dataDirectory2);
					ObjectInputStream objectInputStream = new ObjectInputStream(
							inputStream);
					answeredMap = (HashMap<String, ArrayList<Integer>>) objectInputStream
							.readObject();// 从流中读出对象
					shortAnswers = (HashMap<String, String>) objectInputStream
							.readObject();
					currentIndex = (Integer) objectInputStream.readObject();
					if (examMode == 1025) {
						elapsedSeconds = (Integer) objectInputStream
								.readObject();
						questions = (ArrayList<HomeworkQuestion>) objectInputStream
								.readObject();
						taskQuestion = (TaskQuestion) objectInputStream
								.readObject();
					} else {
						remainingSeconds = (Integer) objectInputStream
								.readObject();
					}

					// scoreMap is read in its own try, so a file without it still restores
					// everything before it.
					try {
						scoreMap = (HashMap<String, Float>) objectInputStream
								.readObject();
						if (scoreMap == null) {
							scoreMap = new HashMap<String, Float>();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

					objectInputStream.close();
					inputStream.close();
				}
				// The folder is deleted after reading, so a saved state is restored once. The next
				// onPause writes a new one.
				if (dataDirectory.exists()) {
					FileUtils.delete(dataDirectory.getParent());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Removes the error question at mIndex on the server. Success removes it from the id and
	 * object lists at that index, re-sorts the ids, renumbers the sections and deletes it from the
	 * local store.
	 */
	private void removeErrorQuestion(final int mIndex) {
		String id = questionIds.get(mIndex);
		String url = new ExamRequestBuilder(self).removeErrorQuestions(id, courseId);
		StringRequest stringRequest = new StringRequest(url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							if (new JSONObject(response).getString("code").equals("1")) {// 删除成功
								// Taken before the list shrinks, because the local delete needs it
								// afterwards.
								String questionId = questionIds.get(mIndex);
								removeSuccessDialog();
								questionIds.remove(mIndex);
								questionObjects.remove(mIndex);
								Collections.sort(questionIds);
								buildSectionsFromList(questionObjects);
								ErrorQuestionDao.deleteByIds(
										courseId, questionId);
								updateCountView();
								if (questionIds.isEmpty()) {
									showEmptyView();
								} else {
									// Jumps to position mIndex of the shortened list, or to
									// the first page when that is past the end. The pages were
									// built for the longer list, so the pager gets the adapter
									// again, and the current question follows the page shown.
									int showIndex = mIndex;
									viewPager.setAdapter(adapter);
									if (showIndex < questionIds.size()) {
										viewPager.setCurrentItem(showIndex);
									} else {
										viewPager.setCurrentItem(0);
									}
									currentIndex = viewPager.getCurrentItem();
									currentQuestionId = questionIds.get(currentIndex);
									updateCountView();
								}
							} else {
								ToastUtil.show(self, "移除错题失败");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						// Failures leave the list untouched.
						ToastUtil.show(self, "网络异常");
					}
				});
		BaseApplication.getInstance().addToRequestQueue(stringRequest);
	}

	/** 暂停 */
	private void showPauseDialog() {
		// Only the exit action is wired here. finish leads to onPause, which saves state for paper
		// and homework.
		ExitDialog dialog = new ExitDialog(self);
		dialog.show();
		ExitDialog.ContentView contentView = dialog.getContentView();
		contentView.messageView.setText("是否暂停做题，所做题目会自动保存，允许继续做题");
		contentView.exitButton.setText("暂停做题");
		dialog.setExitClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		dialog.setCancelable(false);
	}

	private void showDeleteDialog(final int mIndex) {
		// Confirming removes the question at the index captured when the dialog opened.
		final ExitDialog dialog = new ExitDialog(self);
		dialog.show();
		ExitDialog.ContentView contentView = dialog.getContentView();
		contentView.messageView.setText("是否删除错题？");
		contentView.exitButton.setText("确定");
		dialog.setExitClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				removeErrorQuestion(mIndex);
				dialog.dismiss();
			}
		});
	}

	/** 做题模式与查看答案模式切换 */
	private void showModeDialog() {
		// Each choice writes the preference immediately and highlights itself. Confirm reloads the
		// error book, which reads that preference.
		final ExamModeDialog dialog = new ExamModeDialog(self);
		dialog.show();
		if (AppPreferences.getInstance().getBoolean("answer_mode", true)) {
			dialog.setReviewModeTextColor(Color.parseColor("#676562"));
			dialog.setAnswerModeTextColor(Color.parseColor("#eea31f"));
			dialog.setAnswerIconBackground(R.drawable.phone_exam_mistake_examlight);
			dialog.setReviewIconBackground(R.drawable.phone_exam_mistakerem);
		} else {
			dialog.setAnswerModeTextColor(Color.parseColor("#676562"));
			dialog.setReviewModeTextColor(Color.parseColor("#eea31f"));
			dialog.setReviewIconBackground(R.drawable.phone_exam_mistakerem_light);
			dialog.setAnswerIconBackground(R.drawable.phone_exam_mistake_exam);
		}

		dialog.getAnswerModeText().setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AppPreferences.getInstance().saveBoolean("answer_mode", true);
				dialog.setAnswerModeTextColor(Color.parseColor("#eea31f"));
				dialog.setReviewModeTextColor(Color.parseColor("#676562"));
				dialog.setAnswerIconBackground(R.drawable.phone_exam_mistake_examlight);
				dialog.setReviewIconBackground(R.drawable.phone_exam_mistakerem);
			}
		});

		dialog.getReviewModeText().setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AppPreferences.getInstance().saveBoolean("answer_mode", false);
				dialog.setAnswerModeTextColor(Color.parseColor("#676562"));
				dialog.setReviewModeTextColor(Color.parseColor("#eea31f"));
				dialog.setReviewIconBackground(R.drawable.phone_exam_mistakerem_light);
				dialog.setAnswerIconBackground(R.drawable.phone_exam_mistake_exam);
			}
		});

		dialog.getConfirmButton().setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				titleView.setText(siteCwName);
				loadErrorQuestions(courseId);
				dialog.dismiss();
			}
		});
	}

	private void showErrorTypePopup() {
		// The popup reports back through paperCallback, either a title or a type code.
		ErrorTypePopup popup = new ErrorTypePopup(self, paperCallback,
				examMode);
		popup.showAsDropDown(titleView);
	}

	@Override
	public void onBackPressed() {
		// Only review closes directly. Analysis and the error book also get the pause dialog here,
		// unlike the title-bar back button.
		if (examMode != 1) {
			showPauseDialog();
		} else {
			finish();
		}
	}

	/** 构造题号对应的章节信息 */
	private void buildSectionsFromList(List<HomeworkQuestion> questionsList) {
		// Sorts the caller's list in place and numbers sections. The part index rises whenever the
		// view type name changes, and the question index restarts at 1. Example: [Choice, Choice,
		// Judge, Choice] gives part1 idx1, part1 idx2, part2 idx1, part3 idx1.
		Collections.sort(questionsList);
		questionInfoMap = new HashMap<String, QuestionInfo>();
		QuestionInfo questionInfo = null;
		String tempOpName = null;
		int chapterPos = 0;
		int questionPos = 0;

		for (int i = 0; i < questionsList.size(); ++i) {
			questionPos++;
			HomeworkQuestion homeworkQuestion = questionsList.get(i);
			String chapterName = homeworkQuestion.getViewTypeName();
			String quesID = homeworkQuestion.getQuestionId();
			if (tempOpName == null || !tempOpName.equals(chapterName)) {
				chapterPos++;// 章节序号+1
				questionPos = 1;// 章节内题目序号重新开始
				tempOpName = chapterName;
			}

			questionInfo = new QuestionInfo();
			questionInfo.setQuestionId(quesID);
			questionInfo.setPartName(tempOpName);// 大题名称
			questionInfo.setChildIndex(0);// 小题序号
			questionInfo.setPartIndex(chapterPos);// 大题序号
			questionInfo.setQuestionIndex(questionPos);// 章节内序号
			questionInfoMap.put(quesID, questionInfo);
		}
	}

	/**
	 * Replaces the pager with a no-questions view that has no retry button.
	 */
	private void showEmptyView() {
		viewPager.setVisibility(View.GONE);
		menuLayout.setVisibility(View.GONE);
		SignErrorView errorView = new SignErrorView(self);
		errorView.getRetryButton().setVisibility(View.GONE);
		errorView.setIconResource(R.drawable.phone_exam_noquestion);// 没有错题显示的图像
		submitButton.setVisibility(View.GONE);
		errorView.setMessage("没有错题喔，赶紧去做题吧！");
		partNameLayout.setVisibility(View.GONE);
		// Clearing first keeps repeated calls from stacking views.
		noQuestionLayout.removeAllViews();
		noQuestionLayout.addView(errorView.getView());
		noQuestionLayout.setVisibility(View.VISIBLE);
	}

	private void switchErrorType(String errorType) {
		// Type "0" reloads the whole book, and any other type reads only questions with that
		// location code.
		if (errorType.equals("0")) {
			loadErrorQuestions(courseId);
		} else {
			// 从数据库取出该类型数据
			questionObjects = new ArrayList<HomeworkQuestion>();
			questionIds = new ArrayList<String>();
			questionInfoMap = new HashMap<String, QuestionInfo>();
			currentIndex = 0;
			questionObjects = ErrorQuestionDao.getQuestionsByLocation(courseId,
					errorType);
			for (int i = 0; i < questionObjects.size(); i++) {
				HomeworkQuestion question = questionObjects.get(i);
				questionIds.add(question.getQuestionId());
			}
			showQuestionPager();
		}
	}

	/**
	 * Shows the pager on the first page, or the empty view when the type has no questions.
	 */
	private void showQuestionPager() {
		if (!questionIds.isEmpty()) {
			buildSectionsFromList(questionObjects);
			menuLayout.setVisibility(View.VISIBLE);
			viewPager.setVisibility(View.VISIBLE);
			noQuestionLayout.setVisibility(View.GONE);
			partNameLayout.setVisibility(View.VISIBLE);

			currentIndex = 0;
			// Sections are keyed by id, so sorting the ids alone keeps each page's numbering.
			Collections.sort(questionIds);
			adapter = new ViewPagerAdapter(questionIds, self, questionInfoMap, "", "", dataHandler, questions);
			viewPager.setAdapter(adapter);
			updateCountView();
			viewPager.setCurrentItem(currentIndex);
		} else {
			showEmptyView();
		}
	}

	protected void removeSuccessDialog() {
		new RemoveSuccessDialog(self).show();
	}

	@Override
	protected void releaseResources() {
		// Stores "0" under "calc_exam" when resources are released.
		PreferenceStore.getInstance().putString("calc_exam", "0");
	}

}
