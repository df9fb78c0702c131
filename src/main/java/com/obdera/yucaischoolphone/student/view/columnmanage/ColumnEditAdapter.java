/*
 * Backs the editable column grid: each row shows a Column name, and the adapter applies moves,
 * additions and removals to the caller's own list. moveItem reorders the list and arms a one-shot
 * highlight. The next getView for the drop slot applies it by blanking and selecting that row,
 * unless setKeepHighlight(true) suppresses it. Every change path sets dataChanged, which
 * isDataChanged reports to the caller.
 */
package com.obdera.yucaischoolphone.student.view.columnmanage;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdera.yucaischoolphone.R;

import java.util.List;

/**
 * 可编辑页面的适配器
 */
public class ColumnEditAdapter extends BaseAdapter {
	private boolean keepHighlight = false; // 是否保持高亮效果
	private boolean pendingHighlight = false; // 是否加上高亮效果
	private boolean dataChanged = false;
	private Context context;
	boolean lastItemEditable = true;
	public int removePosition = -1;
	private TextView itemText;
	private ImageView deleteIcon;
	public List<Column> items;
	private boolean editMode = false;
	private int dropPosition;

	@Override
	public Object getItem(int position) {
		return getItemAt(position);
	}

	public ColumnEditAdapter(Context context, List<Column> items) {
		this.context = context;
		this.items = items;
	}

	public void setEditMode(boolean editMode) {
		this.editMode = editMode;
		notifyDataSetChanged();
	}

	/**
	 * @return the editMode
	 */
	public boolean isEditMode() {
		return editMode;
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	public Column getItemAt(int position) {
		return items == null || items.size() == 0 ? null : items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call instead of reusing convertView, so flags set on an
		// earlier row never carry into this one.
		convertView = LayoutInflater.from(context).inflate(
				R.layout.text_item, null);
		itemText = (TextView) convertView.findViewById(R.id.text_item);
		deleteIcon = (ImageView) convertView.findViewById(R.id.ivDelete);

		Column item = getItemAt(position);
		itemText.setText(item.getName());

		// 除第一个外隐藏删除按钮
		if (position != 0) {
			deleteIcon.setVisibility(View.GONE);
		}
		// 我的频道的第一个不允许拖动
		if (position == 0) {
			itemText.setEnabled(false);
		}
		// pendingHighlight is cleared the first time the drop slot is drawn, so the blank
		// highlight shows for that one pass only.
		if (pendingHighlight && position == dropPosition && !keepHighlight) {
			itemText.setText(""); // 拖动时将原位置下的ItemView的文字设置为不可见。
			itemText.setSelected(true);
			itemText.setEnabled(true);
			pendingHighlight = false;
		}
		if (!lastItemEditable && position == items.size() - 1) {
			itemText.setText("");
			itemText.setSelected(true);
			itemText.setEnabled(true);
		}

		// Runs after the other checks, so the row marked for removal always ends with empty text.
		if (removePosition == position) {
			itemText.setText("");
		}
		return convertView;
	}

	public void addItem(Column item) {
		items.add(item);
		dataChanged = true; // 执行了添加、删除和移动的操作则说明数据已经被改变
		notifyDataSetChanged();
	}

	/**
	 * 更新指定位置的View数据， 该方法要与getView();中的判断吻合
	 */
	public void moveItem(int startPos, int dropPos) {
		this.dropPosition = dropPos;
		Column dragItem = getItemAt(startPos);
		// Trace with [A,B,C,D], moving 1 to 3: inserting at 4 gives [A,B,C,D,B], and removing
		// index 1 gives [A,C,D,B]. Moving 3 to 1: inserting at 1 gives [A,D,B,C,D], and removing
		// index 4 gives [A,D,B,C]. Either way the dragged item lands at dropPos, and equal
		// positions leave the list unchanged.
		if (startPos < dropPos) {
			// 从前面往后面移动
			items.add(dropPos + 1, dragItem);
			items.remove(startPos);
		} else {
			// 从后面往前面移动
			items.add(dropPos, dragItem);
			items.remove(startPos + 1);
		}
		pendingHighlight = true;
		dataChanged = true; // 执行了删除和移动的操作则说明数据已经被改变
		notifyDataSetChanged();
	}

	public List<Column> getItems() {
		return items;
	}

	public void setRemovePosition(int position) {
		removePosition = position;
		notifyDataSetChanged();
	}

	public void removeItem() {
		items.remove(removePosition);
		removePosition = -1;
		dataChanged = true; // 执行了删除和移动的操作则说明数据已经被改变
		notifyDataSetChanged();
	}

	public boolean isDataChanged() {
		return dataChanged;
	}

	/**
	 * 最后一个Item是否可编辑
	 */
	public void setLastItemEditable(boolean lastItemEditable) {
		this.lastItemEditable = lastItemEditable;
	}

	public void setKeepHighlight(boolean keepHighlight) {
		this.keepHighlight = keepHighlight;
	}

}
