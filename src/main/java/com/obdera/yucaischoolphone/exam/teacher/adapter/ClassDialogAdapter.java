/*
 * Binds a list of Chapter, PointData or TeacherItem entries to rows that show a name, an optional
 * arranged/not-arranged label and a check icon. Selection lives in three static keys, one per
 * entity type, shared by every instance of this adapter. A row shows the selected icon when its
 * entity's id equals the key for its type, so callers change a key and refresh the list to move
 * the check. Each row decides by its own entity's type, so one list may mix the three.
 */
package com.obdera.yucaischoolphone.exam.teacher.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.exam.teacher.model.Chapter;
import com.obdera.yucaischoolphone.exam.teacher.model.PointData;
import com.obdera.yucaischoolphone.exam.teacher.model.TeacherItem;

import java.util.List;

public class ClassDialogAdapter<T> extends BaseAdapter {
	/**
	 * Held by reference; getCount and getView read it on each call, so changes to the list show
	 * after notifyDataSetChanged.
	 */
	private List<T> items;
	private Context context;
	/**
	 * Static and public, so there is one selected id per type for the whole process, not per
	 * adapter. Each key must stay non-null, because updateCheckIcon calls equals on it.
	 */
	public static String itemKey = "";
	public static String pointKey = "";
	public static String chapterKey = "";
	public ClassDialogAdapter(Context context, List<T> items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ClassDialogHolder holder = null;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.class_dialog_item, null);
			holder = new ClassDialogHolder();

			holder.nameView = (TextView) convertView.findViewById(R.id.tv_class_name);
			holder.arrangeView = (TextView) convertView.findViewById(R.id.tv_is_arrangement);
			holder.checkView = (ImageView) convertView.findViewById(R.id.iv_checked);

			convertView.setTag(holder);
		} else {
			holder = (ClassDialogHolder) convertView.getTag();
		}
		String name = "";
		// An entity of any other type leaves name empty and keeps whatever label and icon the
		// recycled row already had.
		T entity = items.get(position);
		// 该实体属于Chapter
		if (entity instanceof Chapter) {
			holder.arrangeView.setVisibility(View.GONE);
			name = ((Chapter) entity).getChapterName();
			updateCheckIcon(chapterKey, ((Chapter) entity).getChapterID(), holder.checkView);
		} // 该实体属于PointData
		else if (entity instanceof PointData) {
			holder.arrangeView.setVisibility(View.VISIBLE);
			name = ((PointData) entity).getPointName();
			updateCheckIcon(pointKey, ((PointData) entity).getPointID(), holder.checkView);
			// The first point row gets no count label; for example, row 2 with counts 3 and 5
			// shows 已布置3   未布置5.
			if (position == 0) {
				holder.arrangeView.setVisibility(View.GONE);
			} else {
				holder.arrangeView.setVisibility(View.VISIBLE);
				holder.arrangeView.setText(
						"已布置" + ((PointData) entity).getArrangedCount() + "   未布置" + ((PointData) entity).getNoArrangedCount());
			}
		}// 该实体属于TeacherItem
		else if (entity instanceof TeacherItem) {
			holder.arrangeView.setVisibility(View.GONE);
			name = ((TeacherItem) entity).getItemName();
			updateCheckIcon(itemKey, ((TeacherItem) entity).getItemId(), holder.checkView);
		}
		holder.nameView.setText(name);
		return convertView;

	}

	/**
	 * The key is on the left of equals, so a null id simply shows the unselected icon.
	 */
	private void updateCheckIcon(String checkIdKey, String currentId, ImageView checkView) {
		if (checkIdKey.equals(currentId)) {//被选中了
			checkView.setImageResource(R.drawable.list_btn_checkbox_selected);
		} else {
			checkView.setImageResource(R.drawable.list_btn_checkbox_unselected);
		}
	}

	class ClassDialogHolder {
		TextView nameView;
		TextView arrangeView;
		ImageView checkView;
	}
}
