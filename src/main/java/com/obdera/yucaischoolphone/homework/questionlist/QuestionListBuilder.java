/*
 * Builds a homework question-list screen from the launching intent's extras: the questions, the
 * answer records and the used time. Each question gets a group number and a position within its
 * run of one question type. The container is then filled with a titled four-column grid for each
 * consecutive run of one type code. Mode 1 adds a score summary with mistake and all-answers
 * buttons; any other mode shows done and undone counts and a submit button. Taps either start
 * HomeworkChapterExamActivity with a question id or finish back to one found on
 * TimeFormatter.activityStack.
 */
package com.obdera.yucaischoolphone.homework.questionlist;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdera.yucaischoolphone.phone.util.ToastUtil;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.homework.adapter.PracticeQuestionAdapter;
import com.obdera.yucaischoolphone.homework.adapter.QuestionListAdapter;
import com.obdera.yucaischoolphone.homework.entity.HomeworkQuestion;
import com.obdera.yucaischoolphone.homework.entity.QuestionInfo;
import com.obdera.yucaischoolphone.homework.entity.QuestionResult;
import com.obdera.yucaischoolphone.homework.ui.HomeworkChapterExamActivity;
import com.obdera.yucaischoolphone.homework.ui.HomeworkQuestionListActivity;
import com.obdera.yucaischoolphone.homework.util.TimeFormatter;
import com.obdera.yucaischoolphone.homework.view.MyGridView;
import com.obdera.yucaischoolphone.phone.ui.ModelApplication;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 试卷结果显示
 * 
 */
public class QuestionListBuilder implements OnClickListener {

	public static int counter = 0;
	private HomeworkQuestionListActivity activity;
	/**
	 * A value of 1 selects the score view and any other value the practice view; it is also
	 * forwarded as "cmd" when reviewing mistakes.
	 */
	private int mode;
	private String partName;
	private String siteCourseId;
	/** 考试结果存储 */
	public HashMap<String, ArrayList<Integer>> optionSelectAnswers;
	private ArrayList<HomeworkQuestion> questions;
	private ArrayList<QuestionResult> questionResults;
	private ArrayList<GridView> gridViews;
	private TextView mistakeButton;
	private TextView allRecordButton;
	private LinearLayout container;
	private RelativeLayout scoreLayout;
	private RelativeLayout bottomLayout;
	/**
	 * This initial list is replaced in loadExtras by the "doneQuestionIds" extra.
	 */
	private ArrayList<String> doneIds = new ArrayList<String>();
	/**
	 * Keyed by question id and filled by buildQuestionStates; both grid adapters read it.
	 */
	private HashMap<String, QuestionInfo> questionStates;
	private ArrayList<String> rightIds;
	private ArrayList<String> errorIds;
	/**
	 * Read with default -1 and divided by 60.0 for the minutes display, so it is taken as seconds.
	 */
	private int useTime;
	private float totalScore;
	/**
	 * Set true at every group boundary; the first question always opens a group, so it is already
	 * true whenever addGroup runs.
	 */
	private boolean showGroupTitle = false;
	private TextView usedTimeView;

	private TextView rightView;
	private TextView wrongView;
	private TextView rightRateView;
	private RelativeLayout submitLayout;

	private RelativeLayout doneUndoLayout;
	private TextView doneCountView;
	private TextView undoCountView;
	private String cwId;

	public QuestionListBuilder(HomeworkQuestionListActivity activity,
			int mode, String partName) {
		this.activity = activity;
		this.mode = mode;
		this.partName = partName;
		// Kept only to be forwarded on the mistake-review intent.
		siteCourseId = activity.getIntent().getStringExtra("siteCourseID");

		// Order matters: the lists from the extras and the bound layouts must exist before
		// initViews groups questions and builds the views.
		loadExtras();
		bindViews();
		initViews();
	}

	/**
	 * 取得intent传递的参数,包括全部题目集合，作答结果，已做、答对、答错题目集合，所用时间，cwID
	 */
	private void loadExtras() {
		Bundle bundle = activity.getIntent().getExtras();
		questions = (ArrayList<HomeworkQuestion>) bundle
				.getSerializable("questions");
		optionSelectAnswers = (HashMap<String, ArrayList<Integer>>) bundle
				.getSerializable("optionSelectAnswerMap");
		doneIds = bundle.getStringArrayList("doneQuestionIds");
		rightIds = bundle.getStringArrayList("rightQuestionIds");
		errorIds = bundle.getStringArrayList("errorQuestionIds");
		questionResults = (ArrayList<QuestionResult>) bundle
				.getSerializable("questionResults");
		// Defaults to -1 when the extra is absent.
		useTime = bundle.getInt("useTime", -1);
		cwId = bundle.getString("cwID");
	}

	private void bindViews() {
		container = (LinearLayout) activity.findViewById(R.id.questionListLayout);
		submitLayout = (RelativeLayout) activity
				.findViewById(R.id.rl_bottom_submit);
		doneUndoLayout = (RelativeLayout) activity.findViewById(R.id.rl_do_undo);
		doneCountView = (TextView) activity.findViewById(R.id.tv_do_count);
		undoCountView = (TextView) activity.findViewById(R.id.tv_undo_count);
		bottomLayout = (RelativeLayout) activity.findViewById(R.id.bottomLayout);
		mistakeButton = (TextView) activity.findViewById(R.id.btnMistake);
		allRecordButton = (TextView) activity.findViewById(R.id.btnAllRecord);
	}

	private void initViews() {
		buildQuestionStates();
		if (mode == 1) {
			showScoreView();
		} else {
			showPracticeView();
		}
	}

	/**
	 * 根据题目内容及答题标记构造题目状态
	 */
	private void buildQuestionStates() {
		questionStates = new HashMap<String, QuestionInfo>();
		int groupIndex = 0;
		int questionIndex = 0;
		String lastType = null;
		for (int j = 0; j < questions.size(); j++) {
			// Incremented before the boundary check so that a new group can reset it to 1 for its
			// first question.
			questionIndex++;
			String typeName = getTypeName(questions.get(j).getQuesType());
			String id = questions.get(j).getQuestionId();
			// Groups are compared by type name, so the codes outside 1–3 all share one name here,
			// while the grid loops compare raw codes. Types 1,1,2,1 give part indexes 1,1,2,3 and
			// question indexes 1,2,1,1.
			if (lastType == null || !lastType.equals(typeName)) {
				lastType = typeName;
				groupIndex++;
				questionIndex = 1;
			}
			QuestionInfo stateInfo = new QuestionInfo();
			stateInfo.setQuestionId(id);
			stateInfo.setPartName(typeName);
			// Every question starts in state 0.
			stateInfo.setState(0);
			stateInfo.setPartIndex(groupIndex);
			stateInfo.setQuestionIndex(questionIndex);
			questionStates.put(id, stateInfo);
		}
	}

	@SuppressLint("InflateParams")
	private void showScoreView() {
		// Inflated without a parent and added before any grid, so the summary sits above the
		// groups; its child views are found through the activity only after addView.
		View scoreView = LayoutInflater.from(activity).inflate(
				R.layout.home_score_view, null);
		container.addView(scoreView);
		scoreLayout = (RelativeLayout) activity
				.findViewById(R.id.scoreLayout);

		Bundle bundle = activity.getIntent().getExtras();
		// getFloat gives 0 when "totalScore" is missing.
		totalScore = bundle.getFloat("totalScore");
		TextView scoreText = (TextView) activity.findViewById(R.id.tv_score);
		scoreText.setText("" + totalScore);

		usedTimeView = (TextView) activity
				.findViewById(R.id.usedTimeTextView);
		rightView = (TextView) activity.findViewById(R.id.rightTextView);
		wrongView = (TextView) activity.findViewById(R.id.wrongTextView);
		rightRateView = (TextView) activity
				.findViewById(R.id.rightRateTextView);

		submitLayout.setVisibility(View.GONE);
		doneUndoLayout.setVisibility(View.GONE);
		bottomLayout.setVisibility(View.VISIBLE);
		mistakeButton.setOnClickListener(this);
		allRecordButton.setOnClickListener(this);

		int wrong = errorIds.size();
		int right = rightIds.size();
		double rightRate;
		if (wrong + right > 0) {
			// The rate is taken over all questions, not just answered ones: 2 right out of 3
			// questions gives 200 / 3.0 = 66.666….
			rightRate = (right * 100 / (double) (questions.size()));
		} else {
			rightRate = 0;
		}
		// Rounds to two decimals: 66.666… × 100 = 6666.6…, rounded to 6667, divided by 100 gives
		// 66.67.
		rightRate = (double) (Math.round(rightRate * 100)) / 100;

		// Default-locale format with at most one fraction digit: 150 s shows as "2.5" and 100 s as
		// "1.7".
		NumberFormat nF = NumberFormat.getNumberInstance();
		nF.setMaximumFractionDigits(1);
		double minute = useTime / 60.0;
		String minStr = nF.format(minute);
		usedTimeView.setText(minStr);
		rightView.setText(Html.fromHtml("" + right));
		wrongView.setText(Html.fromHtml("" + wrong));
		rightRateView.setText(Html.fromHtml(rightRate
				+ TimeFormatter.wrapInSmallFont("%")));

		gridViews = new ArrayList<GridView>();
		ArrayList<String> subList = new ArrayList<String>();
		// 0 acts as the no-group-yet marker, so a question whose type code is 0 would open a new
		// group every time.
		int lastType = 0;
		int typeIndex = 0;
		for (int j = 0; j < questions.size(); j++) {
			String id = questions.get(j).getQuestionId();
			int type = questions.get(j).getQuesType();
			// At each boundary the previous run is flushed, then a new list starts. For types
			// 1,1,3 the third question flushes [q1,q2] as index 0, and q3 is flushed after the
			// loop as index 1.
			if (lastType == 0 || lastType != type) {
				showGroupTitle = true;
				if (!subList.isEmpty()) {
					addScoreGroup(rightIds, doneIds, subList, typeIndex,
							lastType);
					typeIndex++;
				}
				lastType = type;
				subList = new ArrayList<String>();
			}
			subList.add(id);
		}

		// The last run has no following boundary, so it is flushed here.
		if (!subList.isEmpty()) {
			addScoreGroup(rightIds, doneIds, subList, typeIndex, lastType);
		}
	}

	/**
	 * 构建做题模块
	 */
	private void showPracticeView() {
		submitLayout.setVisibility(View.VISIBLE);
		doneUndoLayout.setVisibility(View.VISIBLE);
		doneCountView.setText("" + doneIds.size());
		// Undone is the total minus the done ids, so duplicates in doneIds would lower it.
		undoCountView.setText("" + (questions.size() - doneIds.size()));
		submitLayout.setOnClickListener(submitClickListener);

		gridViews = new ArrayList<GridView>();

		ArrayList<String> subList = new ArrayList<String>();
		int lastType = 0;
		int typeIndex = 0;
		for (int j = 0; j < questions.size(); j++) {
			String id = questions.get(j).getQuestionId();
			int type = questions.get(j).getQuesType();
			if (lastType == 0 || lastType != type) {
				showGroupTitle = true;
				if (!subList.isEmpty()) {
					addGroup(subList, typeIndex, lastType);
					typeIndex++;
				}
				lastType = type;
				subList = new ArrayList<String>();
			}
			subList.add(id);
		}
		if (!subList.isEmpty()) {
			addGroup(subList, typeIndex, lastType);
		}
	}

	/**
	 * 分类显示作答结果
	 * 
	 * @param rightIds
	 *            答对
	 * @param doneIds
	 *            做完
	 * @param subList
	 *            题目集合
	 * @param index
	 *            下标
	 * @param type
	 *            类型
	 */
	private void addScoreGroup(ArrayList<String> rightIds,
			ArrayList<String> doneIds, ArrayList<String> subList, int index,
			int type) {
		LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		LinearLayout.LayoutParams gridParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 200);
		// The title is created before the grid, so it is added to the container above it.
		final TextView tView = createGroupTitle(titleParams);
		GridView gridView = createGridView(gridParams);

		int number = subList.size();
		// The group index is zero-based, so +1 makes group 0 read "一".
		String title = toChineseNumber(index + 1) + "、" + getTypeName(type);

		tView.setText(title + "(" + number + "题)");

		// errorIds comes from the field; the other lists come from the parameters.
		QuestionListAdapter adapter = new QuestionListAdapter(subList,
				activity, rightIds, errorIds, doneIds, questionStates);
		gridView.setAdapter(adapter);
	}

	private void addGroup(ArrayList<String> subList, int index, int type) {
		LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		LinearLayout.LayoutParams gridParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 200);
		final TextView tView = createGroupTitle(titleParams);
		GridView gridView = createGridView(gridParams);

		int number = subList.size();
		String title;
		if (showGroupTitle) {
			title = toChineseNumber(index + 1) + "、" + getTypeName(type);
		} else {
			title = getTypeName(type);
		}

		tView.setText(title + "(" + number + "题)");

		// The practice grid marks only done questions; there is no right or wrong information
		// here.
		PracticeQuestionAdapter titleAdapter = new PracticeQuestionAdapter(
				subList, activity, doneIds, questionStates);
		gridView.setAdapter(titleAdapter);
	}

	/**
	 * 根据需求特殊处理网格视图
	 * 
	 * @param params
	 *            网格视图参数
	 * @return 构造的网格视图
	 */

	public GridView createGridView(LinearLayout.LayoutParams params) {
		// Each grid is added to the container as soon as it is made and tracked in gridViews, and
		// all grids share one item-click listener.
		MyGridView gridView = new MyGridView(activity);
		gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
		gridView.setNumColumns(4);
		gridView.setHorizontalSpacing(8);
		gridView.setVerticalSpacing(10);
		// A transparent selector hides the pressed highlight on items.
		gridView.setSelector(android.R.color.transparent);
		gridView.setOnItemClickListener(itemClickListener);
		params.bottomMargin = 2;
		params.leftMargin = 30;
		params.rightMargin = 30;
		container.addView(gridView, params);
		gridViews.add(gridView);
		return gridView;
	}

	/**
	 * 根据需求特殊处理标题
	 * 
	 * @param params
	 *            标题参数
	 * @return 构造的标题
	 */
	public TextView createGroupTitle(LinearLayout.LayoutParams params) {
		TextView tView = new TextView(activity);
		tView.setTextColor(Color.BLACK);
		// The style is applied after the black colour, so it may replace it if it sets a text
		// colour.
		tView.setTextAppearance(activity, R.style.exam_normal_text);

		params.topMargin = 20;
		params.bottomMargin = 20;
		params.leftMargin = 20;

		container.addView(tView, params);

		return tView;
	}

	/**
	 * grid item点击监听器
	 */
	private OnItemClickListener itemClickListener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> adapter, View v, int position,
				long id) {
			// The adapter item's string form is used as the question id to open.
			String realId = "" + adapter.getAdapter().getItem(position);
			boolean isChapterExamActivity = false;
			// This loop variable shadows the activity field; after the loop, "activity" again
			// means the list screen.
			for (Activity activity : TimeFormatter.activityStack) {
				if (activity.getClass().equals(HomeworkChapterExamActivity.class)) {
					isChapterExamActivity = true;
					break;
				}
			}
			// 如果不是从ChapterExamActivity跳转过来的
			if (!isChapterExamActivity) {
				Intent intent = new Intent(activity, HomeworkChapterExamActivity.class);
				Bundle bundle = new Bundle();
				// The empty bundle is discarded in favour of the incoming extras, so the exam
				// screen gets every original extra plus "questionId".
				bundle = activity.getIntent().getExtras();
				bundle.putString("questionId", realId);
				intent.putExtras(bundle);
				activity.startActivity(intent);

			} else {
				// 直接返回到ChapterExamActivity
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("questionId", realId);
				intent.putExtras(bundle);
				// The result carries only "questionId"; finishing returns to the exam screen
				// already on the stack.
				activity.setResult(Activity.RESULT_OK, intent);
				activity.finish();
			}
		}
	};
	/**
	 * submit button click listener did not submit directly
	 * */
	private OnClickListener submitClickListener = new OnClickListener() {
		public void onClick(View v) {
			ModelApplication mApplication = (ModelApplication) activity
					.getApplicationContext();
			// A null map does nothing at all, and an empty map shows a toast.
			if (optionSelectAnswers != null) {
				if (optionSelectAnswers.size() > 0) {
					// The cast requires that the application's current activity is a
					// HomeworkChapterExamActivity; it is asked to confirm submission, then this
					// list closes.
					HomeworkChapterExamActivity homeworkChapterExamActivity = (HomeworkChapterExamActivity) mApplication
							.getCurrentActivity();
					homeworkChapterExamActivity
							.showSubmitConfirm(mApplication
									.getCurrentActivity());
					activity.finish();
				} else {
					ToastUtil.show(activity, "请先答题后再提交");
				}
			}
		}
	};

	/**
	 * 获取各种类型的题名
	 * 
	 * @param key
	 *            题类型编号
	 * @return 标题名称
	 */
	private String getTypeName(int key) {
		String typeName;
		switch (key) {
		case 1:
			typeName = "单项选择题";
			break;
		case 2:
			typeName = "多项选择题";
			break;
		case 3:
			typeName = "判断题";
			break;
		default:
			// Any code other than 1, 2 or 3 gets this fallback name.
			typeName = "ABC";
		}
		return typeName;
	}

	/**
	 * 使用汉字构造数字名
	 * 
	 * @param index
	 *            下标
	 * @return 对应的汉字
	 */
	public static String toChineseNumber(int index) {
		// The table covers 0 to 12; other values fall back to digits, so 13 gives "13".
		String[] numerals = { "零", "一", "二", "三", "四", "五", "六", "七", "八", "九", "十",
				"十一", "十二" };
		if ((index >= 0) && (index < numerals.length)) {
			return numerals[index];
		} else {
			return String.valueOf(index);
		}
	}

	/**
	 * 响应“错题”“全部答案解析”按钮点击事件
	 * */
	public void onClick(View v) {
		switch (v.getId()) {
			//错题
			case R.id.btnMistake:
				// A null or empty error list only shows a toast.
				if (errorIds != null && !errorIds.isEmpty()) {
					ArrayList<HomeworkQuestion> subFirstErrorQuestions = new ArrayList<HomeworkQuestion>();
	
					// The filter keeps the original question order, so the first wrong question in
					// list order becomes the starting question.
					for (int i = 0; i < questions.size(); i++) {
						HomeworkQuestion question = questions.get(i);
						boolean hasIndex = errorIds.contains(question.getQuestionId());
						if (hasIndex) {
							subFirstErrorQuestions.add(question);
						}
					}
					Intent intent = new Intent(activity, HomeworkChapterExamActivity.class);
					// This bundle is built from scratch rather than copied, so the answer map and
					// the right and error ids are not passed on.
					Bundle bundle = new Bundle();
					bundle.putInt("cmd", mode);
					bundle.putStringArrayList("doneQuestionIds", doneIds);
					bundle.putSerializable("questionResults", questionResults);
					bundle.putString("cwID", cwId);
					bundle.putString("partName", partName);
					bundle.putSerializable("questions", subFirstErrorQuestions);
					bundle.putString("siteCourseID", siteCourseId);
					bundle.putString("questionId", subFirstErrorQuestions.get(0).getQuestionId());
					intent.putExtras(bundle);
					activity.startActivity(intent);
				} else {
					ToastUtil.show(activity, "没有错题");
				}
				break;
				
			//全部答案解析
			case R.id.btnAllRecord:
				boolean isChapterExamActivity = false;
				for (Activity activity : TimeFormatter.activityStack) {
					if (activity.getClass().equals(HomeworkChapterExamActivity.class)) {
						isChapterExamActivity = true;
						break;
					}
				}
				// 如果不是从ChapterExamActivity跳转过来的
				if (!isChapterExamActivity) {
					Intent intent = new Intent(activity, HomeworkChapterExamActivity.class);
					Bundle bundle = new Bundle();
					bundle = activity.getIntent().getExtras();
					// Starts at the first question of the full "questions" extra, which must be
					// present and non-empty.
					bundle.putString("questionId", ((HomeworkQuestion) (((List) bundle.getSerializable("questions")).get(0))).getQuestionId());
					intent.putExtras(bundle);
					activity.startActivity(intent);
				} else {
					// 直接返回到ChapterExamActivity
					activity.finish();
				}
				break;
			default:
				break;
		}
	}
}
