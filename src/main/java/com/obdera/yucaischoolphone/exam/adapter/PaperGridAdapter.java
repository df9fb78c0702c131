/*
 * Shows papers and courseware in one grid, papers first and courseware after them. Each cell is a
 * fresh exam_paper_grid_item with the item's display name. getCount, getItem and getView map a
 * position the same way. Positions below the paper count index papers, and the rest index
 * courseware after that count is subtracted. Either list may be null and then counts as empty.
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
import com.obdera.yucaischoolphone.exam.entity.Paper;

import java.util.List;

public class PaperGridAdapter extends BaseAdapter {

	private Context context;
	private List<Paper> papers;
	private List<CwareForExam> cwares;

	public PaperGridAdapter(List<Paper> papers, Context context, List<CwareForExam> cwares) {
		super();
		this.papers = papers;
		this.cwares = cwares;
		this.context = context;
	}

	@Override
	public int getCount() {
		return (papers == null ? 0 : papers.size()) + (cwares != null ? cwares.size() : 0);
	}

	@Override
	public Object getItem(int position) {
		if (papers != null && position < papers.size()) {
			return papers.get(position);
		} else if (cwares != null) {
			// With 3 papers and 2 courseware items, position 4 maps to courseware index 4 - 3 = 1.
			return cwares.get(papers != null ? position - papers.size() : position);
		} else {
			return null;
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("ViewHolder")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		convertView = View.inflate(context, R.layout.exam_paper_grid_item, null);
		TextView paperText = (TextView) convertView.findViewById(R.id.tv_papername);
		if (papers != null && position < papers.size()) {

			Paper paper = papers.get(position);
			try {
				Integer.parseInt(paper.getSubmitTimes());
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			paperText.setText(paper.getPaperViewName());
		} else if (cwares != null && cwares.size() > 0) {
			int pos;
			if (papers != null) {
				pos = position - papers.size();
			} else {
				pos = position;
			}
			paperText.setText(cwares.get(pos).getCwShowName());
		}
		return convertView;
	}

}
