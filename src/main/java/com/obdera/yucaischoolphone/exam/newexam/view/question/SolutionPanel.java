/*
 * Shows the outcome of a question after answering: a right or wrong verdict, the correct answer,
 * the user's answer and the analysis. showSolution reads the answer fields from the question and
 * an optional UserAnswer. Questions without options switch the answer row to vertical, put an HTML
 * line break before the answers, and also show the user's pictures and a cached score. Each call
 * ends by resetting the right-answer, user-answer and analysis views to the large text size.
 */
package com.obdera.yucaischoolphone.exam.newexam.view.question;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdera.frame.log.LogUtil;
import com.obdera.frame.util.StringUtils;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.exam.newexam.data.entity.UserAnswer;
import com.obdera.yucaischoolphone.exam.newexam.util.DensityUtil;
import com.obdera.yucaischoolphone.exam.newexam.util.QuestionTypeUtil;
import com.obdera.yucaischoolphone.faq.audio.FaqMediaHelper;
import com.obdera.yucaischoolphone.faq.widget.MultiImageView;
import com.obdera.yucaischoolphone.homework.entity.HomeworkQuestion;
import com.obdera.yucaischoolphone.phone.ui.ModelApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * <pre>
 *    描述：答案解析面板，包含：正确答案 用户答案 和 答案 解析
 * </pre>
 */
public class SolutionPanel extends LinearLayout {

	private CommonContentView rightAnswerView;
	private TextView userAnswerView;
	private TextView userScoreView;
	private CommonContentView solutionView;

	private TextView resultView;
	private MultiImageView stuImageView;
	private FaqMediaHelper imageHelper;
	/**
	 * Replaced by the UserAnswer's picture list once pictures are shown; the item click listener
	 * reads this field to open the viewer at the tapped index.
	 */
	private List<String> imageList = new ArrayList<String>();
	private UserAnswer userAnswerEntity;
	/**
	 * Set to true by showSolution for a question with no options, and no code here sets it back to
	 * false.
	 */
	private boolean noOptions = false;
	private LinearLayout answerLayout;
	private Context context;

	public SolutionPanel(Context context) {
		super(context);
		this.context = context;
		initViews();
	}

	public void applyTextSize(int size) {
		rightAnswerView.setTextSizeValue(size);
		applyTextSizeAndSpacing(userAnswerView, size);
		solutionView.setTextSizeValue(size);
	}

	private void applyTextSizeAndSpacing(TextView view, int size) {
		// DensityUtil derives extra spacing from the size; it is added in pixels with a multiplier
		// of 1.
		float spacing = DensityUtil.getLineSpacing(size);
		// The size is in pixels, matching the getDimensionPixelSize value used in
		// applyDefaultTextSize.
		view.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		view.setLineSpacing(spacing, 1);
	}

	private void initViews() {
		LayoutInflater.from(getContext()).inflate(R.layout.view_solution_panel, this, true);
		rightAnswerView = (CommonContentView) findViewById(R.id.tv_rightanswer);
		rightAnswerView.setTextColorValue(R.color.app_theme_color);
		userAnswerView = (TextView) findViewById(R.id.tv_useranswer);
		userScoreView = (TextView) findViewById(R.id.tv_userpoint);
		stuImageView = (MultiImageView) findViewById(R.id.multiimage_stu_panfen);
		solutionView = (CommonContentView) findViewById(R.id.tv_answer_solution);
		solutionView.setTextColorValue(R.color.do_ques_black_2);
		answerLayout = (LinearLayout) findViewById(R.id.ll_rightanswer_usreanswer);
		resultView = (TextView) findViewById(R.id.tv_answerresult);
		imageHelper = new FaqMediaHelper(context);
	}

	public void showSolution(HomeworkQuestion question, UserAnswer userAnswer) {
		// 用户答案、正确答案、答案解析
		this.userAnswerEntity = userAnswer;
		String rightAnswer = question.getAnswer();
		String userAnswerStr = question.getUserAnswer();
		String small = "";

		// For a question with no options, the answers start on a new line: small becomes a break
		// tag that is put before the answer texts.
		if (question.getOptions().size() == 0) {
			noOptions = true;
			answerLayout.setOrientation(VERTICAL);
			small = "<br>";
		}

		if (userAnswer != null && QuestionTypeUtil.isObjective(question.getQuesType())) {
			// A result of 0 shows no verdict. A result of 1 means correct, and any other non-zero
			// value means wrong; the verdict color also colors the user's answer.
			if (userAnswer.getAnswerResult() != 0) {
				boolean isCorrect = userAnswer.getAnswerResult() == 1;
				String text = isCorrect ? "回答正确" : "回答错误";
				int color = isCorrect ? getResources().getColor(R.color.app_theme_color) : getResources()
						.getColor(R.color.do_ques_wrong_answer);
				resultView.setVisibility(View.VISIBLE);
				resultView.setText(text);
				resultView.setTextColor(color);

				int ansColor = isCorrect ? getResources().getColor(R.color.app_theme_color) : getResources()
						.getColor(R.color.do_ques_wrong_answer);
				userAnswerView.setTextColor(ansColor);
				if (StringUtils.isNotEmpty(userAnswerStr)) {
					// Turns "</br>" into the "<br/>" form, which Html.fromHtml below renders as a
					// line break.
					userAnswerStr = userAnswerStr.replace("</br>", "<br/>");
				}

			} else {
				userAnswerView.setTextColor(getResources().getColor(R.color.app_theme_color));
			}
		} else {
			userAnswerView.setTextColor(getResources().getColor(R.color.app_theme_color));
		}

		// Both the literal text "null" and an empty string count as no answer, and a placeholder
		// is shown.
		if ("null".equals(rightAnswer) || StringUtils.isEmpty(rightAnswer)) {
			rightAnswerView.setHtmlContent("正确答案：" + "暂无", "#19c397");
		} else {
			rightAnswerView.setHtmlContent("正确答案：" + small + rightAnswer, "#21c4ce");
		}

		// A missing user answer hides both the answer line and the score line; the answer text is
		// still set while hidden.
		if ("null".equals(userAnswerStr) || StringUtils.isEmpty(userAnswerStr)) {
			userAnswerView.setVisibility(View.GONE);
			userAnswerView.setText("你的答案：" + "无");
			userScoreView.setVisibility(View.GONE);
		} else {
			userAnswerView.setVisibility(View.VISIBLE);
			if (noOptions) {
				LogUtil.i("AAA", "userAnswer:" + userAnswerStr);
				// When the answer string contains an image, separateImages processes the
				// UserAnswer before getAnswerPics is read below.
				if (userAnswer != null && FaqMediaHelper.hasImage(userAnswerStr)) {
					imageHelper.separateImages(userAnswer);
				}
				if (userAnswer != null && userAnswer.getAnswerPics() != null) {
					imageList = userAnswer.getAnswerPics();
					if (imageList != null && imageList.size() > 0) {
						stuImageView.setVisibility(View.VISIBLE);
						stuImageView.setList(imageList);
						stuImageView.setOnItemClickListener(new MultiImageView.OnItemClickListener() {
							@Override public void onItemClick(View view, int position) {
								imageHelper.openPhotoViewer(imageList, position);
							}
						});
					} else {
						stuImageView.setVisibility(View.GONE);
					}
				}

				String scoreStr = "";
				LogUtil.i("AAA", "EEE" + (userAnswer != null ? userAnswer.getQuestionId() : null));
				// The score comes from the shared ModelApplication.scoreCache, keyed by the
				// question id parsed as an int; Integer.parseInt throws NumberFormatException for
				// a non-numeric id.
				if (userAnswer != null && ModelApplication.scoreCache.get(Integer.parseInt(userAnswer.getQuestionId())) != null) {
					userScoreView.setVisibility(View.VISIBLE);
					scoreStr =
							"【你的得分】" + ModelApplication.scoreCache.get(Integer.parseInt(userAnswer.getQuestionId()))
									+ "分";
				} else {
					// On a miss the score line is hidden, but its text is still built from the
					// same lookup.
					userScoreView.setVisibility(View.GONE);
					scoreStr = "【你的得分】" + (userAnswer != null ? ModelApplication.scoreCache.get(Integer.parseInt(userAnswer.getQuestionId())) : null)
							+ "分";
				}
				SpannableStringBuilder style = new SpannableStringBuilder(scoreStr);
				// Colors the first six characters, the 【你的得分】 label, and leaves the number in the
				// view's default color.
				style.setSpan(new ForegroundColorSpan(Color.rgb(110, 202, 64)), 0, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				userScoreView.setText(style);
				userAnswerView.setText("你的答案：" + Html.fromHtml(small + userAnswerStr));
			} else {
				userScoreView.setVisibility(View.GONE);
				// Choice answers are compared as whole strings. An exact match is labeled correct
				// in the theme color and anything else is labeled wrong, overriding the color set
				// earlier.
				if (userAnswerStr.equals(rightAnswer)) {
					userAnswerView.setTextColor(getResources().getColor(R.color.app_theme_color));
					userAnswerView.setText("你的答案：" + Html.fromHtml(small + userAnswerStr + "  " + "回答正确"));
				} else {
					userAnswerView.setTextColor(getResources().getColor(R.color.do_ques_wrong_answer));
					userAnswerView.setText("你的答案：" + Html.fromHtml(userAnswerStr + "  " + "回答错误"));
				}
			}

		}

		// The analysis uses the same rule: "null" or empty shows a placeholder.
		if ("null".equals(question.getAnalysis()) || StringUtils.isEmpty(question.getAnalysis())) {
			solutionView.setHtml("暂无");
		} else {
			solutionView.setHtml(question.getAnalysis());
		}
		// Runs on every call, replacing any size set earlier through applyTextSize.
		applyDefaultTextSize(getContext());
	}

	private void applyDefaultTextSize(Context ctx) {
		applyTextSize(ctx.getResources().getDimensionPixelSize(R.dimen.text_large));
	}
}
