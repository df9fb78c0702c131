/*
 * Renders one level of the subject tree as text rows in a list view. Each row reads the shared
 * selection map under this adapter's own key to decide whether it is the chosen item. The chosen
 * row gets the highlight color and, when arrows are on and it has children, a highlighted arrow.
 * Arrows appear only for rows with at least one child, marking that a deeper level exists.
 */
package com.obdera.yucaischoolphone.exam.fenluti.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.exam.fenluti.model.EntrySubject;

import java.util.HashMap;
import java.util.List;

public class SubjectNameAdapter extends BaseAdapter {
	private Context context;
	private List<EntrySubject> subjects;
	private boolean showArrow;
	/**
	 * This map is created by the dialog and shared by all three adapters; each adapter looks only
	 * at the entry under selectedKey.
	 */
	private HashMap<String, EntrySubject> selectedSubjects;
	private String selectedKey;

	public SubjectNameAdapter(Context context, List<EntrySubject> subjects,
							  boolean showArrow, HashMap<String, EntrySubject> selectedSubjects,
							  String selectedKey) {
		super();
		this.context = context;
		this.subjects = subjects;
		this.showArrow = showArrow;
		this.selectedSubjects = selectedSubjects;
		this.selectedKey = selectedKey;
	}

	@Override
	public int getCount() {
		// A null list yields an empty view instead of failing.
		return (subjects == null) ? 0 : subjects.size();
	}

	@Override
	public Object getItem(int position) {
		return (subjects == null) ? null : subjects.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SubjectViewHolder holder = null;
		if (null == convertView) {
			holder = new SubjectViewHolder();
			convertView = View.inflate(context, R.layout.subject_name_item,
					null);
			holder.label = (TextView) convertView.findViewById(R.id.tv_subject_name);
			convertView.setTag(holder);
		} else {
			holder = (SubjectViewHolder) convertView.getTag();
		}

		EntrySubject subject = subjects.get(position);
		if (showArrow) {
			// The normal arrow is set first, then removed again by setArrowDrawable when the
			// subject has no children.
			setRightDrawable(holder.label, R.drawable.spread_arrow_normal);
			setArrowDrawable(holder.label, subject.getChildren(),
					R.drawable.spread_arrow_normal);
		} else {
			holder.label.setCompoundDrawables(null, null, null, null);
		}

		applyTextColor(holder.label, subject);
		holder.label.setText(subject.getSubjectName());
		return convertView;
	}

	private void applyTextColor(TextView label, EntrySubject subject) {
		// When nothing is stored under this adapter's key, every row gets the default color.
		EntrySubject selected = selectedSubjects.get(selectedKey);
		if (selected == null) {
			label.setTextColor(0xff535252);
			return;
		}
		// Matching uses EntrySubject.equals, which compares name and sequencing, so another item
		// with the same pair is highlighted too.
		if (selected.equals(subject)) {
			label.setTextColor(0xff7ec900);
			List<EntrySubject> list = selected.getChildren();
			if (showArrow) {
				setArrowDrawable(label, list, R.drawable.spread_arrow_highlight);
			}
		} else {
			label.setTextColor(0xff535252);
		}

	}

	private void setArrowDrawable(TextView label, List<EntrySubject> list,
			int ResId) {
		// A null child list and an empty one are treated alike: no arrow.
		if (list == null) {
			label.setCompoundDrawables(null, null, null, null);
		} else if (list.size() == 0) {
			label.setCompoundDrawables(null, null, null, null);
		} else {
			setRightDrawable(label, ResId);
		}
	}
	
	private void setRightDrawable(TextView label, int ResId){
		// 设置文字右侧图片
		Drawable right = context.getResources().getDrawable(ResId);
		// setCompoundDrawables draws nothing unless the drawable has bounds, so the bounds are set
		// to its minimum size.
		right.setBounds(0, 0, right.getMinimumWidth(), right.getMinimumHeight());
		label.setCompoundDrawables(null, null, right,
				null);
	}

	class SubjectViewHolder {
		TextView label;
	}

}
