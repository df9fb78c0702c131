/*
 * Fills an answer-card grid with questions in the given id order, looking up each id in a map for
 * its label and child count. Each cell shows one of four states, chosen from three id lists in
 * priority order: right, wrong, done, then untouched. It also writes a cell's height into the
 * shared QuestionListBuilder.counter the first time that height is positive.
 */
package com.obdera.yucaischoolphone.homework.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.homework.entity.QuestionInfo;
import com.obdera.yucaischoolphone.homework.questionlist.QuestionListBuilder;

import java.util.ArrayList;
import java.util.HashMap;

public class QuestionListAdapter extends BaseAdapter {
	/**
	 * Display order of the cells; every id must have an entry in questionInfo, or binding that row
	 * throws.
	 */
	private ArrayList<String> questionIds;
	/**
	 * These lists are searched with contains on every bind, so each check scans the whole list.
	 */
	private ArrayList<String> rightIds;
	private ArrayList<String> wrongIds;
	private ArrayList<String> doneIds;
	private LayoutInflater inflater;
	private HashMap<String, QuestionInfo> questionInfo;

	public QuestionListAdapter(ArrayList<String> questionIds, Context context,
			ArrayList<String> rightIds, ArrayList<String> wrongIds, ArrayList<String> doneIds,
			HashMap<String, QuestionInfo> questionInfo
			) {
		this.questionIds = questionIds;
		this.rightIds = rightIds;
		this.wrongIds = wrongIds;
		this.doneIds = doneIds;
		this.inflater = LayoutInflater.from(context);
		this.questionInfo = questionInfo;
	}

	@Override
	public int getCount() {
		return questionIds.size();
	}

	@Override
	public Object getItem(int position) {
		return questionIds.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.homework_questionlist_item, null);
		}
		ViewHolder viewHolder = (ViewHolder) convertView.getTag();
		if (viewHolder == null) {
			viewHolder = new ViewHolder();
			viewHolder.doneImage = convertView.findViewById(R.id.itemDoneImage);
			viewHolder.itemText = (TextView) convertView
					.findViewById(R.id.itemText);
			viewHolder.answerImage = ((ImageView) convertView
					.findViewById(R.id.itemAnswerImage));
			viewHolder.divider = convertView
					.findViewById(R.id.divider_btn_answercard);
			convertView.setTag(viewHolder);
		}
		QuestionInfo qInfo = questionInfo.get(questionIds.get(position));
		StringBuffer title = new StringBuffer();
		title.append(qInfo.getLabel());
		// Questions with sub-questions show their count in angle brackets: label "5" with 3
		// children reads "5<3>".
		if (qInfo.getChildCount() > 0) {
			title.append("<" + qInfo.getChildCount() + ">");
		}

		// An id found in both the right and wrong lists shows as right; done applies only when
		// neither of them matched.
		if(rightIds.contains(questionIds.get(position))){
			viewHolder.doneImage.setBackgroundResource(R.drawable.undo_status_selector);
			viewHolder.itemText.setTextColor(0xff555555);
			viewHolder.answerImage.setVisibility(View.VISIBLE);
			viewHolder.divider.setVisibility(View.VISIBLE);
			viewHolder.answerImage.setImageResource(R.drawable.exam_right);
		}else if(wrongIds.contains(questionIds.get(position))){
			viewHolder.doneImage.setBackgroundResource(R.drawable.undo_status_selector);
			viewHolder.itemText.setTextColor(0xff555555);
			viewHolder.answerImage.setVisibility(View.VISIBLE);
			viewHolder.divider.setVisibility(View.VISIBLE);
			viewHolder.answerImage.setImageResource(R.drawable.exam_wrong);
		}else if(doneIds.contains(questionIds.get(position))){
			viewHolder.doneImage.setBackgroundResource(R.drawable.done_status_selector);
			viewHolder.itemText.setTextColor(0xffffffff);
			viewHolder.answerImage.setVisibility(View.GONE);
			viewHolder.divider.setVisibility(View.GONE);
		}else{
			viewHolder.doneImage.setBackgroundResource(R.drawable.undo_status_selector);
			viewHolder.itemText.setTextColor(0xff555555);
			viewHolder.answerImage.setVisibility(View.GONE);
			viewHolder.divider.setVisibility(View.GONE);
		}
		viewHolder.itemText.setText(title);
		// A freshly inflated view has height 0 until it is laid out, so counter stays unset until
		// a laid-out row is bound again; once positive it is not overwritten here.
		if (QuestionListBuilder.counter <= 0) {
			QuestionListBuilder.counter = convertView.getHeight();
		}
		return convertView;
	}

	/**
	 * Views found once per cell and kept in the cell's tag.
	 */
	final class ViewHolder {
		View doneImage;
		TextView itemText;
		View divider;
		ImageView answerImage;
	}
}
