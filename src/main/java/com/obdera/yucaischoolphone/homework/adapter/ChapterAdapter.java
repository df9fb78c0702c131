/*
 * List adapter over chapters that shows each chapter's name and a note when the chapter is not
 * open, reusing recycled rows.
 */
package com.obdera.yucaischoolphone.homework.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.homework.entity.Chapter;

import java.util.List;

/**
 * Rows of a homework course's chapters: the chapter name, marked when its homework is not open.
 */
public class ChapterAdapter extends BaseAdapter {

	private final List<Chapter> chapters;
	private final Context context;

	public ChapterAdapter(List<Chapter> chapters, Context context) {
		this.chapters = chapters;
		this.context = context;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list asks for no rows and getItem and getView are
		// never called.
		return chapters == null ? 0 : chapters.size();
	}

	@Override
	public Object getItem(int position) {
		return chapters.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position serves as the id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A row is inflated only when none is recycled. Both texts are set on every call, so a
			// reused row keeps no old values.
			convertView = View.inflate(context, R.layout.homework_chapter_item, null);
		}
		// The state text is blank only when getOpenStart() is "1"; any other value, null included,
		// shows "暂未开通".
		Chapter chapter = chapters.get(position);
		((TextView) convertView.findViewById(R.id.tv_chapter_name)).setText(chapter.getChapterName());
		((TextView) convertView.findViewById(R.id.tv_chapter_state))
				.setText("1".equals(chapter.getOpenStart()) ? "" : "暂未开通");
		return convertView;
	}
}
