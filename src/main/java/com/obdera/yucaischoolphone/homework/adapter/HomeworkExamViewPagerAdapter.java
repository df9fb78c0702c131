/*
 * Reads and writes the activity's shared state directly. inExam chooses between answering and
 * review, and optionSelectAnswerMap holds the chosen option indices per question id. selectedIndex
 * records the last tapped option, autoNextHandler moves the pager on, and receivedResults supplies
 * the user's past answers. Each page builds an ExamOptionAdapter that calls back into
 * onItemAction. A choice goes into the map first, and markSelected then copies it onto the
 * options' select states, so a recreated page shows the same choice. setPrimaryItem records the
 * page on screen for getCurrentView.
 */
package com.obdera.yucaischoolphone.homework.adapter;

import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.exam.adapter.ExamItemCallback;
import com.obdera.yucaischoolphone.homework.entity.HomeworkQuestion;
import com.obdera.yucaischoolphone.homework.entity.QuestionInfo;
import com.obdera.yucaischoolphone.homework.entity.QuestionOption2;
import com.obdera.yucaischoolphone.homework.entity.QuestionResult;
import com.obdera.yucaischoolphone.homework.ui.HomeworkChapterExamActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * One page per homework question: its stem and options (the activity shows the part name). While
 * answering, a tapped option is kept (by its index) in the activity's optionSelectAnswerMap; a
 * multiple choice question (type 2) toggles it, the other types keep one option and move on to
 * the next page. Outside the exam the right answer, the analysis and the user's answer are shown.
 * Each page's tag is its position.
 */
public class HomeworkExamViewPagerAdapter extends PagerAdapter implements ExamItemCallback {

	private final ArrayList<HomeworkQuestion> questions;
	private final HomeworkChapterExamActivity activity;
	/**
	 * Null until the pager first sets a primary item.
	 */
	private View currentView;

	public HomeworkExamViewPagerAdapter(ArrayList<HomeworkQuestion> questions,
			HomeworkChapterExamActivity activity, HashMap<String, QuestionInfo> questionMap,
			Handler handler) {
		this.questions = questions;
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return questions == null ? 0 : questions.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		HomeworkQuestion question = questions.get(position);
		View view = LayoutInflater.from(activity).inflate(R.layout.homework_exam_page, container, false);
		view.setTag(position);
		((TextView) view.findViewById(R.id.tv_topic)).setText(Html.fromHtml((position + 1) + ". "
				+ question.getContent()));
		// A question without options gets a new empty list, so the option list shows no rows.
		List<QuestionOption2> options = question.getOptions() == null
				? new ArrayList<QuestionOption2>() : question.getOptions();
		// Runs before the option adapter is built, so a page recreated after swiping shows the
		// options already stored in the map.
		markSelected(question, options);
		((ListView) view.findViewById(R.id.lv_options)).setAdapter(new ExamOptionAdapter(activity,
				options, question, this));
		View answerLayout = view.findViewById(R.id.ll_answer);
		// During an exam the answer block stays hidden. The answer, the analysis and the user's
		// answer are filled in only for review.
		if (activity.inExam) {
			answerLayout.setVisibility(View.GONE);
		} else {
			answerLayout.setVisibility(View.VISIBLE);
			((TextView) view.findViewById(R.id.tv_right_answer)).setText("正确答案：" + question.getAnswer());
			((TextView) view.findViewById(R.id.tv_user_answer)).setText("我的答案：" + userAnswer(question));
			((TextView) view.findViewById(R.id.tv_analysis)).setText(Html.fromHtml("解析："
					+ (question.getAnalysis() == null ? "" : question.getAnalysis())));
		}
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		// The pager calls this for the page it is showing, so currentView follows it.
		currentView = (View) object;
	}

	public View getCurrentView() {
		return currentView;
	}

	@Override
	public void onItemAction(ExamOptionAdapter optionAdapter, HomeworkQuestion question, int position) {
		// Taps outside an exam change nothing.
		if (!activity.inExam) {
			return;
		}
		// The selection list for a question is created on its first tap and kept in the map under
		// the question id.
		ArrayList<Integer> selected = activity.optionSelectAnswerMap.get(question.getQuestionId());
		if (selected == null) {
			selected = new ArrayList<Integer>();
			activity.optionSelectAnswerMap.put(question.getQuestionId(), selected);
		}
		boolean multiple = question.getQuesType() == 2;
		// For type 2, tapping option 1 with [0, 1] selected gives [0], and tapping 2 gives [0, 1,
		// 2]. For any other type, tapping 2 with [0] selected gives [2].
		if (multiple && selected.contains(position)) {
			// Boxing the position makes this remove the value rather than the element at that
			// index; with [3], removing at index 3 would throw.
			selected.remove(Integer.valueOf(position));
		} else {
			if (!multiple) {
				selected.clear();
			}
			selected.add(position);
		}
		activity.selectedIndex = position;
		// Copies the updated selection onto the options so the adapter redraws them with their new
		// states.
		markSelected(question, question.getOptions());
		optionAdapter.notifyDataSetChanged();
		if (!multiple) {
			// A single-choice pick posts message 0 after 300 ms, so the chosen state is drawn
			// before the activity's handler acts.
			activity.autoNextHandler.sendEmptyMessageDelayed(0, 300);
		}
	}

	private void markSelected(HomeworkQuestion question, List<QuestionOption2> options) {
		ArrayList<Integer> selected = activity.optionSelectAnswerMap.get(question.getQuestionId());
		for (int i = 0; i < options.size(); i++) {
			// A chosen option gets state 3 and an unchosen one 0: with selection [1], options 0 to
			// 2 get 0, 3, 0.
			options.get(i).setSelectState(selected != null && selected.contains(i) ? 3 : 0);
		}
	}

	/**
	 * The first result with a matching question id wins. No results, no match or a null stored
	 * answer each give an empty string.
	 */
	private String userAnswer(HomeworkQuestion question) {
		if (activity.receivedResults != null) {
			for (QuestionResult result : activity.receivedResults) {
				if (question.getQuestionId().equals(result.getQuestionId())) {
					return result.getUserAnswer() == null ? "" : result.getUserAnswer();
				}
			}
		}
		return "";
	}
}
