/*
 * Shows a list of question ids as swipeable pages, building one QuestionFragment per position from
 * the id, the current pageIndex, examType and the fragment config that dataSource supplies. It
 * keeps two lists: the full set, and the visible set that the pager counts and reads. The nested
 * filter rebuilds the visible set from the saved answers or error records that dataSource holds.
 * After a filter result or a new page index, every page is dropped and rebuilt. The fragments
 * array tracks which positions currently have a live fragment, so callers can reach the question
 * on a page.
 */
package com.obdera.yucaischoolphone.exam.newexam.adapter;

import android.annotation.SuppressLint;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;

import com.obdera.frame.log.LogUtil;
import com.obdera.yucaischoolphone.exam.entity.ErrorQuestion;
import com.obdera.yucaischoolphone.exam.newexam.data.entity.UserAnswer;
import com.obdera.yucaischoolphone.exam.newexam.fragment.QuestionFragment;
import com.obdera.yucaischoolphone.homework.entity.HomeworkQuestion;

import java.util.ArrayList;
import java.util.HashMap;

public class QuestionPagerAdapter extends FragmentStatePagerAdapter
		implements Filterable {
	private QuestionFilter filter;
	/**
	 * Maps pager positions to live fragments. getItem fills it, destroyItem empties a slot, and
	 * publishResults clears it all; fragmentAt and getQuestion read from it.
	 */
	private SparseArray<Fragment> fragments = new SparseArray<Fragment>();
	/**
	 * The full, unfiltered id list, which every filter mode except MIS_QUES starts from.
	 */
	private ArrayList<String> allQuestions;
	/**
	 * The ids the pager actually shows; getCount, getItem and getQuestionId read from this list.
	 */
	private ArrayList<String> questions;
	private int pageIndex;
	@SuppressWarnings("unused")
	private int position;

	private int examType;

	public interface QuestionDataSource {
		public HashMap<String, UserAnswer> getUserAnswers();

		public int getCurrentIndex();

		public HashMap<String, ErrorQuestion> getErrorQuestions();

		public QuestionFragment.QuestionFragmentCallback getFragmentConfig();
	}

	private QuestionDataSource dataSource;

	public QuestionPagerAdapter(FragmentManager fm,
			ArrayList<String> alQuestions, int pageIndex,
			QuestionDataSource dataSource, int examType) {
		super(fm);
		this.examType = examType;
		// With a null list, both lists and dataSource stay null, so getCount reports zero pages.
		if (alQuestions != null) {
			this.dataSource = dataSource;
			this.pageIndex = pageIndex;
			// Both lists are fresh copies, so later changes to the caller's list do not change the
			// pages.
			this.allQuestions = new ArrayList<String>();
			this.allQuestions.addAll(alQuestions);
			this.questions = new ArrayList<String>();
			this.questions.addAll(alQuestions);
		}

	}

	@Override
	public Fragment getItem(int position) {
		QuestionFragment fragment = QuestionFragment.newInstance(
				(questions.get(position)), position, pageIndex, examType,
				dataSource.getFragmentConfig());
		// Replaces any fragment stored earlier for this position, so fragmentAt returns the newest
		// one.
		if (fragments.get(position) != null)
			fragments.remove(position);
		fragments.put(position, fragment);
		return fragment;
	}

	@Override
	public int getCount() {
		return null == questions ? 0 : questions.size();

	}

	public void setPosition(int position) {
		this.position = position;
	}

	@Override
	public int getItemPosition(Object object) {
		QuestionFragment qf = ((QuestionFragment) object);
		LogUtil.d("getItemPosition", "position : " + qf.getPosition()
				+ ", return POSITION_NONE");
		// POSITION_NONE on every page makes the pager destroy and recreate all pages on
		// notifyDataSetChanged, so a new filter or page index takes effect on pages already shown.
		return POSITION_NONE;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		return super.instantiateItem(container, position);

	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		super.destroyItem(container, position, object);
		fragments.remove(position);

	}

	public Fragment fragmentAt(int index) {
		return fragments.get(index);
	}

	public String getQuestionId(int position) {
		if (questions.isEmpty())
			return null;
		// An index past the end falls back to the last id; with three ids, position 5 returns the
		// third.
		return questions.size() > position ? questions.get(position) : questions
				.get(questions.size() - 1);
	}

	public HomeworkQuestion getQuestion(int position) {
		// Works only for positions whose fragment is currently held in fragments, that is, created
		// and not yet destroyed.
		QuestionFragment fragment = (QuestionFragment) fragmentAt(position);
		return fragment.getQuestion();

	}

	/**
	 * Resets both lists to the new ids but does not notify the pager; the caller must call
	 * notifyDataSetChanged for pages to change.
	 */
	public void updateQuestions(ArrayList<String> alQuestions) {
		if (alQuestions != null) {
			this.allQuestions.clear();
			this.allQuestions.addAll(alQuestions);
			this.questions.clear();
			this.questions.addAll(alQuestions);
		}

	}

	public ArrayList<String> getQuestions() {
		return questions;
	}

	public QuestionFilter obtainFilter() {
		if (filter == null)
			filter = new QuestionFilter();
		return filter;
	}

	public void setPageIndex(int pageIndex) {
		// Rebuilds pages only when the index actually changes, because notifying forces every page
		// to be recreated.
		if (this.pageIndex != pageIndex) {
			this.pageIndex = pageIndex;
			this.notifyDataSetChanged();
		}
	}

	@Override
	public Parcelable saveState() {


		// Returning null gives the pager no saved fragment states to restore.
		return null;
	}

	public class QuestionFilter extends Filter {

		private String filterValue = "-1";

		@SuppressLint("DefaultLocale")
		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			FilterResults results = new FilterResults();
			ArrayList<String> filteredQuestions = new ArrayList<String>();
			// Upper-casing makes the mode match case-insensitive, so "mis_ques" selects the same
			// branch as "MIS_QUES".
			String filter = constraint.toString().toUpperCase();
			if ("MIS_QUES".equals(filter)) {
				UserAnswer ua;
				// Narrows the currently visible list rather than the full one, keeping ids whose
				// answer evaluates to -1; ids without a saved answer are left out.
				for (String qid : questions) {
					ua = dataSource.getUserAnswers().get(qid);
					if ((ua != null) && (ua.evaluateResult() == -1))
						filteredQuestions.add(qid);
				}
			} else if ("ALL_QUES".equals(filter)) {
				filteredQuestions.addAll(allQuestions);
			} else if ("ERROR_STORE_DIFF_SOURCE".equals(filter)) {
				// With filterValue "0" every question is kept; otherwise a question stays only
				// when its error record's location description equals filterValue, so every id in
				// allQuestions needs an entry in the error map.
				if ("0".equals(filterValue)) {
					filteredQuestions.addAll(allQuestions);
				} else {
					HashMap<String, ErrorQuestion> errors = dataSource
							.getErrorQuestions();
					for (String qid : allQuestions) {
						ErrorQuestion error = errors.get(qid);
						if (error.getLocationDesc().equals(filterValue)) {
							filteredQuestions.add(qid);
						}
					}
				}
			} else {
				// Any unrecognised mode restores the full list.
				filteredQuestions.addAll(allQuestions);
			}
			results.values = filteredQuestions;
			results.count = filteredQuestions.size();
			return results;
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void publishResults(CharSequence constraint,
				FilterResults results) {
			// Runs on the UI thread after performFiltering. It takes the page index from the data
			// source and clears fragments, because positions now point to different ids. Only then
			// does it swap the list and notify.
			pageIndex = dataSource.getCurrentIndex();
			fragments.clear();
			questions = (ArrayList<String>) results.values;
			notifyDataSetChanged();
		}

	}

	@Override
	public Filter getFilter() {
		return obtainFilter();
	}

}
