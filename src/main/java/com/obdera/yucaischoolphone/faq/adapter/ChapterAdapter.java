/*
 * Shows chapters by chapter name, reusing recycled rows through a tagged view holder so each row's
 * text view is found only once.
 */
package com.obdera.yucaischoolphone.faq.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.faq.entity.ChapterInfo;

import java.util.List;

public class ChapterAdapter extends BaseAdapter {
	private List<ChapterInfo> chapters;
	private LayoutInflater inflater;

	public ChapterAdapter(Context context, List<ChapterInfo> chapters){
		this.chapters = chapters;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// Assumes a non-null list; a null one throws on the first count.
		return chapters.size();
	}

	@Override
	public Object getItem(int position) {
		return chapters.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ChapterViewHolder viewHolder = null;
		ChapterInfo chapterInfo = chapters.get(position);
		// A null convertView means a new row: inflate, find chapter_name and store the holder as
		// its tag. A recycled row must carry that tag, or the cast below fails.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.select_chapter_item,null);
			viewHolder = new ChapterViewHolder();
			viewHolder.nameView = (TextView) convertView.findViewById(R.id.chapter_name);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ChapterViewHolder) convertView.getTag();
		}
		viewHolder.nameView.setText(chapterInfo.getChapterName());
		return convertView;
	}

	/**
	 * Caches the name view of one row.
	 */
	static class ChapterViewHolder {
		TextView nameView;
	}
}
