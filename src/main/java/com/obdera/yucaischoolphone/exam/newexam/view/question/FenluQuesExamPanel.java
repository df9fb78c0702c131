/*
 * Answer panel for a journal-entry question: the user's entries are edited in an
 * ExamJournalizingFragment dialog and shown here as HTML text. bindQuestion inflates the layout
 * and stores the question, so it must run before any other method. userAnswers holds the current
 * entries: it is loaded from the saved UserAnswer, replaced by each dialog save, and read by
 * getFenluAnswer to build the answer to submit.
 */
package com.obdera.yucaischoolphone.exam.newexam.view.question;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.exam.fenluti.ExamJournalizingFragment;
import com.obdera.yucaischoolphone.exam.fenluti.model.ExamResultItem;
import com.obdera.yucaischoolphone.exam.newexam.data.entity.UserAnswer;
import com.obdera.yucaischoolphone.homework.entity.HomeworkQuestion;

import java.util.ArrayList;
import java.util.List;

public class FenluQuesExamPanel extends LinearLayout {

	private TextView userAnswerText;
	private TextView addOrModifyButton;
	private String parentContent;
	private String questionContent;
	private HomeworkQuestion question;
	ArrayList<ExamResultItem> userAnswers;

	public FenluQuesExamPanel(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FenluQuesExamPanel(Context context) {
		super(context);
	}

	public void bindQuestion(HomeworkQuestion ques, UserAnswer userAnswer) {
		question = ques;
		parentContent = ques.getSubContent();
		questionContent = ques.getContent();
		LayoutInflater.from(getContext()).inflate(R.layout.view_fenlu_ques, this);
		userAnswerText = (TextView) findViewById(R.id.tv_fenlu_useranswer);
		addOrModifyButton = (TextView) findViewById(R.id.tv_fenlu_add_or_modify);
		addOrModifyButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// An empty answer text opens the dialog in add mode; otherwise it opens in edit
				// mode with the current entries.
				if (TextUtils.isEmpty(userAnswerText.getText())) {
					openJournalDialog(false);
				} else {
					openJournalDialog(true);
				}
			}
		});
		if (userAnswer != null) {
			userAnswers = userAnswer.getFenluResults();
			setFenluUserAnswer(buildAnswerText(userAnswers));
		}
	}

	private void openJournalDialog(boolean isEdit) {
		// The context must be a FragmentActivity for this cast to succeed.
		FragmentManager fm = ((FragmentActivity) getContext()).getSupportFragmentManager();
		ExamJournalizingFragment.show(fm, isEdit, parentContent, questionContent, userAnswers).setSaveListener(journalCallback);
	}

	ExamJournalizingFragment.OnSaveListener journalCallback = new ExamJournalizingFragment.OnSaveListener() {
		@Override
		public void onSave(List<ExamResultItem> items) {
			// The cast requires the dialog to pass an ArrayList.
			userAnswers = (ArrayList<ExamResultItem>) items;
			setFenluUserAnswer(buildAnswerText(items));
		}

	};

	/**
	 * answer is HTML. An empty string hides the text and shows the start prompt; anything else
	 * shows the text and turns the button into "修改".
	 */
	public void setFenluUserAnswer(String answer) {
		if (TextUtils.isEmpty(answer)) {
			userAnswerText.setVisibility(View.GONE);
			addOrModifyButton.setText("点击开始编制会计分录");
		} else {
			userAnswerText.setVisibility(View.VISIBLE);
			userAnswerText.setText(Html.fromHtml(answer));
			addOrModifyButton.setText("修改");
		}
	}

	public UserAnswer getFenluAnswer() {
		UserAnswer answer = new UserAnswer();
		answer.setQuestionId(question.getQuestionId());
		answer.setZhuGuanQues(true);
		// With no entries, only the id and the subjective flag are set. With entries, the user's
		// score is set to the question's full score.
		if (userAnswers != null && userAnswers.size() > 0) {
			answer.setFenluResults(userAnswers);
			// The stored text uses "</br>" where the displayed text uses "<br/>".
			answer.setUserAnswer(buildAnswerText(userAnswers).replace("<br/>", "</br>"));
			answer.setRightAnswer(question.getAnswer());
			answer.setUserScore(question.getScore());
		}
		return answer;
	}

	/**
	 * Consecutive entries with the same title share one heading: the first prints the title, the
	 * rest are indented four spaces. E.g. (A,d1,10),(A,d2,20),(B,d3,5) gives "A： d1 10 <br/>    d2
	 * 20 <br/>B： d3 5 <br/>". A title that comes back later is printed again; null or empty input
	 * gives "".
	 */
	private String buildAnswerText(List<ExamResultItem> answers) {
		StringBuilder sb = new StringBuilder();
		String title = null;
		if (answers != null && answers.size() > 0) {
			for (ExamResultItem answer : answers) {
				if (answer.getTitle().equals(title)) {
					sb.append("    ").append(answer.getDate()).append(" ").append(answer.getScore()).append(" <br/>");
				} else {
					title = answer.getTitle();
					sb.append(title).append("： ").append(answer.getDate()).append(" ").append(answer.getScore())
							.append(" <br/>");
				}
			}
		}
		return sb.toString();
	}
}
