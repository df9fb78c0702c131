/*
 * Shows one question as a page. newInstance packs the id, position, mode and source into arguments
 * and sets the callback, and onCreate reads them back. onActivityCreated loads the question,
 * chapter info and saved answer through the callback, then stacks panels in order: the parent stem
 * with a show/hide toggle, the numbered title, the options or the subjective/fenlu input, and the
 * solution. Option selections push a UserAnswer to the callback, as does leaving a no-option page
 * in mode 256. The callback is not kept in the arguments, so a fragment the system recreates has
 * no listener, loads no question and builds no panels.
 */
package com.obdera.yucaischoolphone.exam.newexam.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdera.frame.util.StringUtils;
import com.obdera.yucaischoolphone.R;
import com.obdera.frame.log.LogUtil;
import com.obdera.yucaischoolphone.exam.dao.ExamQueries;
import com.obdera.yucaischoolphone.exam.newexam.data.entity.UserAnswer;
import com.obdera.yucaischoolphone.exam.newexam.mode.ExamModeUtil;
import com.obdera.yucaischoolphone.exam.newexam.util.QuestionTypeUtil;
import com.obdera.yucaischoolphone.exam.newexam.view.question.DiansuanQuesSolutionPanel;
import com.obdera.yucaischoolphone.exam.newexam.view.question.FenluQuesExamPanel;
import com.obdera.yucaischoolphone.exam.newexam.view.question.OptionPanel;
import com.obdera.yucaischoolphone.exam.newexam.view.question.QuestionContentPanel;
import com.obdera.yucaischoolphone.exam.newexam.view.question.SolutionPanel;
import com.obdera.yucaischoolphone.exam.newexam.view.question.ZhuGuanQuestionView;
import com.obdera.yucaischoolphone.homework.entity.HomeworkQuestion;
import com.obdera.yucaischoolphone.homework.entity.QuestionInfo;
import com.obdera.yucaischoolphone.net.Logger2;
import com.obdera.yucaischoolphone.phone.cache.AppPreferences;
import com.obdera.yucaischoolphone.phone.entity.PageExtra;
import com.obdera.yucaischoolphone.question.GBDoQuestionActivity;
import com.obdera.yucaischoolphone.question.fetch.QuestionCache;

import java.util.ArrayList;

@SuppressLint("ValidFragment")
public class QuestionFragment extends ExamBaseFragment {

	private RelativeLayout rootLayout;

	private LinearLayout panelContainer;

	/**
	 * Starts true only in mode 257, is flipped by toggleAnalysis and is read once when the
	 * solution panel is built.
	 */
	private boolean showSolution = false;

	private FenluQuesExamPanel fenluPanel;
	private QuestionContentPanel contentPanel;// 题干
	private QuestionContentPanel subContentPanel;// 每小题题目
	private OptionPanel optionPanel;
	private SolutionPanel analysisPanel;
	private ZhuGuanQuestionView zhuGuanPanel;

	private UserAnswer savedAnswer;
	private QuestionInfo chapterInfo;
	private HomeworkQuestion question;

	private String questionId;

	private int doQuestionMode;

	private int position;

	private int fromSource;

	private boolean readOnly;

	private TextView toggleButton;

	/**
	 * Set when the question has no options; it marks the built UserAnswer and enables answer
	 * collection when the page is hidden.
	 */
	private boolean noOptions = false;

	private String typeCode;
	private QuestionFragmentCallback listener;
	private OptionPanel.OptionPanelListener optionPanelListener = new OptionPanel.OptionPanelListener() {

		@Override
		public void onOptionSelected(String answer, boolean isSubmit) {

			// When the panel is built through onActivityCreated, it exists only if the listener
			// returned a question, so both question and listener are set here.
			question.setUserAnswer(answer);
			UserAnswer ua = QuestionFragment.this.buildUserAnswer(question);
			listener.onAnswerChanged(ua, isSubmit);

			boolean isExam = AppPreferences.getInstance().getBoolean("isExam",
					false);
			boolean isHomeWork = AppPreferences.getInstance().getBoolean(
					"isHomeWork", false);

			if (!PageExtra.isTeacher()) {
				// the homework detail shows these questions too, with no question screen open
				if ((isExam || isHomeWork) && GBDoQuestionActivity.getInstance() != null) {
					GBDoQuestionActivity.getInstance().saveAndExit();
				}
			}
		}
	};

	/**
	 * Ensures onQuestionHidden only follows an onQuestionShown; a hide hint before the page was
	 * ever visible reports nothing.
	 */
	private boolean wasVisible = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getArguments() is non-null only when arguments were set, as newInstance does; a fragment
		// made with the bare constructor throws here.
		questionId = getArguments().getString("questionId");
		doQuestionMode = getArguments().getInt("doQuestionMode");
		position = getArguments().getInt("position");
		fromSource = getArguments().getInt("fromSource");
		if (doQuestionMode == 257) {
			readOnly = true;
			showSolution = true;
		}
	}

	public static QuestionFragment newInstance(String questionId,
			int position, int mode, int fromSource,
			QuestionFragmentCallback callBack) {
		QuestionFragment fragment = new QuestionFragment();
		Bundle bundle = new Bundle();
		bundle.putString("questionId", questionId);
		bundle.putInt("position", position);
		bundle.putInt("doQuestionMode", mode);
		bundle.putInt("fromSource", fromSource);
		fragment.setArguments(bundle);
		fragment.setListener(callBack);
		return fragment;
	}

	public int getPosition() {
		return position;
	}

	/**
	 * Has no effect on 点算 questions, because analysisPanel is only created for other types.
	 */
	public void toggleAnalysis() {
		if (analysisPanel != null) {
			if (analysisPanel.getVisibility() == View.VISIBLE) {
				analysisPanel.setVisibility(View.GONE);
				showSolution = false;
			} else {
				analysisPanel.setVisibility(View.VISIBLE);
				showSolution = true;
			}
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		onPageChanged(R.id.frag_ques_rootview);
		// Loading must come before binding, because the bind steps read chapterInfo, typeCode and
		// savedAnswer set by the load.
		loadQuestionData();
		bindQuestion(question);
		onDataLoaded();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_question, container,
				false);
		panelContainer = (LinearLayout) view
				.findViewById(R.id.ll_question_panel);
		rootLayout = (RelativeLayout) view;
		return view;
	}

	private void loadQuestionData() {
		if (listener != null) {
			question = listener.loadQuestion(questionId);
			Logger2.logDebug(">] 初始化数据");
			if (question != null) {

				LogUtil.i("questionArray--" + question.toString());

				chapterInfo = listener.loadChapterInfo(question.getQuestionId());
				typeCode = String.valueOf(question.getQuesType());
				savedAnswer = listener.loadUserAnswer(questionId);
				// An answer already on the question wins; the saved answer only fills it in when
				// the question's own answer is empty.
				if (savedAnswer != null && StringUtils.isEmpty(question.getUserAnswer()))
					question.setUserAnswer(savedAnswer.getUserAnswer());
			}
		}
	}

	/**
	 * Panels stack in call order inside the vertical container; nothing clears the container, so
	 * each call appends another full set.
	 */
	public void bindQuestion(HomeworkQuestion question) {
		if (question != null) {
			Logger2.logDebug(">] 初始化界面各个区域的UI和数据 ");

			initSections();

			addContentPanel(question, chapterInfo);
			addTitlePanel(question, chapterInfo);
			addOptionPanel(question);
			addSolutionPanel(question);

			checkLayout(question);
		}
	}

	/**
	 * Only sub-questions get a stem. If the parent text is missing, the parent is looked up in
	 * QuestionCache, then ExamQueries; if neither has it, the method returns before adding either
	 * the stem or the toggle.
	 */
	private void addContentPanel(HomeworkQuestion question, QuestionInfo chapterInfo) {
		if (hasContent(fromSource, question)) {
			contentPanel = new QuestionContentPanel(getActivity());
			if (StringUtils.isEmpty(question.getSubContent())) {
				HomeworkQuestion q = QuestionCache.findQuestion(question
						.getParentId());

				if (q == null) {
					q = ExamQueries.loadQuestion(question.getParentId());
				}
				if (q == null)
					return;
				question.setSubContent(q.getContent());
				if (chapterInfo != null) {
					LogUtil.i("448", chapterInfo.toString()
							+ question.toString());
					// The stem is prefixed with the chapter index, so index 3 gives "3. " plus the
					// stem; with no chapter info the panel is added empty.
					contentPanel.setHtml(chapterInfo.getIndex() + ". "
							+ question.getSubContent());
				}
			} else {
				if (chapterInfo != null)
					contentPanel.setHtml(chapterInfo.getIndex() + ". "
							+ question.getSubContent());
			}

			contentPanel.setVisibility(View.GONE);
			panelContainer.addView(contentPanel);

			toggleButton = new TextView(context);
			toggleButton.setPadding(40, 20, 40, 20);
			LayoutParams params = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			params.setMargins(20, 20, 20, 20);
			toggleButton.setLayoutParams(params);
			toggleButton.setBackgroundResource(R.drawable.exam_undo_button);
			toggleButton.setTextColor(getResources().getColor(
					R.color.exam_text_color));
			toggleButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			toggleButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (contentPanel.getVisibility() == View.VISIBLE) {
						contentPanel.setVisibility(View.GONE);
						toggleButton.setText("显示题干");
					} else {
						contentPanel.setVisibility(View.VISIBLE);
						toggleButton.setText("隐藏题干");
					}
				}
			});

			// The stem was just hidden, so the label starts as "显示题干".
			toggleButton.setText(contentPanel.getVisibility() == View.VISIBLE ? "隐藏题干"
					: "显示题干");
			panelContainer.addView(toggleButton);

		}
	}

	/**
	 * Does nothing when no stem panel was built for this question.
	 */
	public void setContentVisible(boolean showContent) {
		if (contentPanel != null && toggleButton != null) {
			contentPanel.setVisibility(showContent ? View.VISIBLE : View.GONE);
			toggleButton.setText(showContent ? "隐藏题干" : "显示题干");
		}
	}

	/**
	 * Sub-questions outside exam mode are numbered by child index, others by index; student exams
	 * add the score. For example, child index 2, score 5 and content X give "2.(5分)X", while index
	 * 4 outside exams gives "4.X". An exception is printed and may leave the title unadded.
	 */
	private void addTitlePanel(HomeworkQuestion question,
			QuestionInfo chapterInfo) {
		try {
			subContentPanel = new QuestionContentPanel(getActivity());
			if (hasContent(fromSource, question)
					&& !ExamModeUtil.isExamMode(fromSource)) {
				Logger2.logDebug(">] 套题小题");
				if (AppPreferences.getInstance().getBoolean("isExam", false)
						&& !PageExtra.isTeacher()) {
					if (chapterInfo != null)
						subContentPanel.setHtml(chapterInfo.getChildIndex()
								+ ".(" + question.getScore() + "分)"
								+ question.getContent());
				} else {
					subContentPanel.setHtml((chapterInfo != null ? chapterInfo.getChildIndex() + "." : "")
							+ question.getContent());
				}

			} else {
				Logger2.logDebug(">] 正常题");
				if (AppPreferences.getInstance().getBoolean("isExam", false)
						&& !PageExtra.isTeacher()) {
					subContentPanel.setHtml((chapterInfo != null ? chapterInfo.getIndex() + "." : "") + "("
							+ question.getScore() + "分)"
							+ question.getContent());
				} else
					subContentPanel.setHtml((chapterInfo != null ? chapterInfo.getIndex() + "." : "")
							+ question.getContent());
			}

			panelContainer.addView(subContentPanel);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * The subjective panel takes priority over the fenlu panel; questions with options return
	 * null.
	 */
	public UserAnswer getCurrentAnswerValue() {
		UserAnswer userAnswer = null;
		if (zhuGuanPanel != null) {
			LogUtil.i("44--"
					+ zhuGuanPanel.getZhuGuanUserAnswer().toString());
			return zhuGuanPanel.getZhuGuanUserAnswer();
		} else if (fenluPanel != null) {
			userAnswer = fenluPanel.getFenluAnswer();
		}
		return userAnswer;
	}

	public boolean isNoOptions() {
		return noOptions;
	}

	private void addOptionPanel(HomeworkQuestion question) {
		Logger2.logDebug(">] 加载显示选项区域");
		int optionLen = question.getOptions() == null ? 0 : question
				.getOptions().size();
		if (optionLen > 0) {
			// typeCode comes from loadQuestionData; if it has not run, it is null and parseInt
			// throws NumberFormatException.
			optionPanel = OptionPanel.createPanel(context,
					Integer.parseInt(typeCode));

			optionPanel
					.setSelectableData((ArrayList) question.getOptions(),
							typeCode, question.getUserAnswer(),
							question.getAnswer(),
							readOnly, listener.hasUnfinished());
			optionPanel.setOptionPanelListener(optionPanelListener);

			LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT);

			// Top-level questions, whose parent id is "0", and read-only pages use
			// option_bottom_margin; editable sub-questions reserve parent_little_panel_height
			// instead.
			if ("0".equals(question.getParentId()) || readOnly) {
				params.bottomMargin = getResources().getDimensionPixelSize(
						R.dimen.option_bottom_margin);
				panelContainer.addView(optionPanel, params);
			} else {
				params.bottomMargin = getResources().getDimensionPixelSize(
						R.dimen.parent_little_panel_height);
				panelContainer.addView(optionPanel, params);
			}
		} else if (optionLen == 0) {
			noOptions = true;
			// A fenlu question gets the fenlu input only when editable. Read-only (mode 257) fenlu
			// questions get the subjective panel, which in that mode only shows the user's score;
			// 点算 questions get no panel here.
			if (QuestionTypeUtil.isFenluType(question.getQuesType())
					&& !readOnly) {// 分录题
				fenluPanel = new FenluQuesExamPanel(context);
				fenluPanel.bindQuestion(question, listener.loadUserAnswer(questionId));
				LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
						LayoutParams.WRAP_CONTENT);
				params.topMargin = 10;
				panelContainer.addView(fenluPanel, params);
			} else if (!QuestionTypeUtil.isDiansuanType(question.getQuesType())) {// 除了点算题以外的其他简单主观题
				zhuGuanPanel = new ZhuGuanQuestionView(context, this);
				zhuGuanPanel.initView(doQuestionMode, listener);
				zhuGuanPanel.bindData(question, listener.loadUserAnswer(questionId));
				LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
						LayoutParams.WRAP_CONTENT);
				params.topMargin = 10;
				panelContainer.addView(zhuGuanPanel, params);
			}
		}

	}

	/**
	 * 点算 questions get their own solution panel, filled only when showSolution is set and
	 * otherwise cleared; it is not kept in a field, so toggleAnalysis cannot reach it.
	 */
	private void addSolutionPanel(HomeworkQuestion question) {
		LayoutParams params;
		if (QuestionTypeUtil.isDiansuanType(question.getQuesType())) {// 点算题
			DiansuanQuesSolutionPanel solutionPanel = new DiansuanQuesSolutionPanel(
					context);
			if (showSolution) {
				solutionPanel.bindQuestion(question);
			} else {
				solutionPanel.clear();
			}
			params = new LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT);
			params.bottomMargin = getResources().getDimensionPixelSize(
					R.dimen.parent_little_panel_height);
			panelContainer.addView(solutionPanel, params);
			if (showSolution) {
			}
		} else {
			analysisPanel = new SolutionPanel(context);
			analysisPanel.showSolution(question, savedAnswer);

			params = new LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT);
			params.bottomMargin = getResources().getDimensionPixelSize(
					R.dimen.parent_little_panel_height);

			// Sub-questions reserve a bottom margin; other questions are added with the
			// container's default params.
			if (hasContent(fromSource, question))
				panelContainer.addView(analysisPanel,
						params);
			else
				panelContainer.addView(analysisPanel);

			if (showSolution) {
				analysisPanel.setVisibility(View.VISIBLE);
			} else {
				analysisPanel.setVisibility(View.GONE);
			}
		}
	}

	private void checkLayout(HomeworkQuestion question) {
		if (hasContent(fromSource, question)) {
		}
	}

	private void initSections() {
	}

	public void setListener(QuestionFragmentCallback listener) {
		this.listener = listener;
	}

	/**
	 * On hide in mode 256 with no options, the typed subjective or fenlu answer is copied onto the
	 * question and reported as a non-submit change, but only when it is non-empty.
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (listener != null) {

			if (isVisibleToUser) {
				wasVisible = true;
				listener.onQuestionShown(questionId);

			} else if (wasVisible) {

				listener.onQuestionHidden(questionId);
				wasVisible = false;

				if (doQuestionMode == 256 && noOptions) {
					UserAnswer ua = null;
					if (zhuGuanPanel != null) {
						ua = zhuGuanPanel.getZhuGuanUserAnswer();
					} else if (fenluPanel != null) {
						ua = fenluPanel.getFenluAnswer();
					}
					if (ua != null&&StringUtils.isNotEmpty(ua.getUserAnswer())) {
						question.setUserAnswer(ua.getUserAnswer());
						listener.onAnswerChanged(ua, false);
					}
				}
			}

		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onDestroyView() {

		super.onDestroyView();
	}

	private UserAnswer buildUserAnswer(HomeworkQuestion question) {
		// The score is computed only for a non-empty user answer; an empty answer leaves the score
		// unset.
		UserAnswer ua = new UserAnswer(question.getQuestionId(),
				question.getAnswer(), question.getUserAnswer(), noOptions);
		if (StringUtils.isNotEmpty(question.getUserAnswer())) {
			ua.setUserScore(ExamQueries.calcScore(question.getQuesType(),
					question.getAnswer(), question.getUserAnswer(),
					question.getScore(), question.getSplitScore()));
		}
		return ua;
	}


	public interface QuestionFragmentCallback {
		public void onAnswerChanged(UserAnswer userAnswer, boolean isSubmit);

		public void onQuestionShown(String questionId);

		public void onQuestionHidden(String questionId);

		public void onFragmentReady();

		public boolean hasUnfinished();

		public HomeworkQuestion loadQuestion(String questionId);

		public UserAnswer loadUserAnswer(String questionId);

		public QuestionInfo loadChapterInfo(String questionId);
	}

	public HomeworkQuestion getQuestion() {
		return question;
	}

	/**
	 * In exam mode, a question counts as a sub-question when its subContent is non-empty;
	 * otherwise, the parent id must be non-empty and not "0". For example, "0" gives false and
	 * "12" gives true.
	 */
	public boolean hasContent(int fromSource, HomeworkQuestion question) {
		return ExamModeUtil.isExamMode(fromSource) ? StringUtils
				.isNotEmpty(question.getSubContent()) : StringUtils
				.isNotEmpty(question.getParentId())
				&& !"0".equals(question.getParentId());
	}

	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // zhuGuanPanel must exist; a result delivered to a page without a subjective panel throws
        // NullPointerException.
        zhuGuanPanel.onImageResult(requestCode, resultCode, data,getActivity());
    }



}
