/*
 * Fills an Android grid with CwareForExam items, one cell per item. Each cell shows the item's
 * show name.
 */
package com.obdera.yucaischoolphone.exam.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.exam.entity.CwareForExam;

import java.util.List;

public class CwareGridAdapter extends BaseAdapter {

	private Context context;
	private List<CwareForExam> cwares;

	public CwareGridAdapter(Context context, List<CwareForExam> cwares) {
		super();
		this.cwares = cwares;
		this.context = context;
	}

	@Override
	public int getCount() {
		// The list must be non-null, and the cell count is its size.
		return cwares.size();
	}

	@Override
	public Object getItem(int position) {
		return cwares.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@SuppressLint("ViewHolder")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Each call inflates a new cell and ignores convertView. The ViewHolder lint suppression
		// above covers this.
		convertView = View.inflate(context, R.layout.exam_paper_grid_item, null);
		TextView paperText = (TextView) convertView.findViewById(R.id.tv_papername);
		paperText.setText(cwares.get(position).getCwShowName());
		return convertView;
	}

}
