/*
 * Shows a homework's past attempts, one row per record with its creation time, score and correct
 * rate, all taken from the record as text.
 */
package com.obdera.yucaischoolphone.homework.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.homework.entity.HomeworkRecord;
import com.obdera.yucaischoolphone.homework.util.ViewFinder;
import com.obdera.yucaischoolphone.homework.view.RateView;

import java.util.ArrayList;

public class HomeworkRecordAdapter extends BaseAdapter {

	private Context context;

	private LayoutInflater inflater;

	private ArrayList<HomeworkRecord> records;

	private Resources resources;

	/**
	 * Swaps in a new list and redraws the rows.
	 */
	public void setRecords(ArrayList<HomeworkRecord> records) {
		this.records = records;
		this.notifyDataSetChanged();
	}

	public HomeworkRecordAdapter(Context context,
			ArrayList<HomeworkRecord> records) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.records = records;
		this.resources = context.getResources();
	}

	@Override
	public int getCount() {
		return records.size();
	}

	@Override
	public Object getItem(int position) {
		return records.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Rows are inflated without a parent, and their views are fetched again on every bind.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_homework_record, null);
		}

		RateView masterProgress = (RateView) ViewFinder.findView(convertView, R.id.view_master);
		TextView createTime = (TextView) ViewFinder.findView(convertView,
				R.id.tv_create_time);
		TextView userScore = (TextView) ViewFinder.findView(convertView,
				R.id.tv_user_score);
		TextView rightRate = (TextView) ViewFinder.findView(convertView,
				R.id.tv_right_rate);
		TextView tvZhangwodu = (TextView) ViewFinder.findView(convertView,
				R.id.tv_zhangwodu);
		TextView tvIng = (TextView) ViewFinder.findView(convertView, R.id.tv_ing);

		HomeworkRecord record = records.get(position);
		createTime.setText(record.getCreateTime());
		userScore.setText("本次得分    " + record.getLastScore() + "分");
		// The rate string is parsed as a float and truncated by the int cast, not rounded: "87.9"
		// shows as 87%. Multiplying by 1 leaves the value unchanged, and a non-numeric string
		// throws.
		rightRate.setText("本次正确率    "
				+ 1 * ((int) Float.valueOf(record.getRightRate()).floatValue())
				+ "%");
		return convertView;
	}
}
