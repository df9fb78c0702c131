/*
 * Feeds a list of Column entries to an Android list or grid, showing each entry's name in a
 * text_item row. The adapter keeps the caller's own list, so addItem and removeItem change that
 * list and then refresh the view. Removal takes two steps: setRemovePosition blanks the chosen
 * row's text, then removeItem deletes that index and resets the marker to -1.
 */
package com.obdera.yucaischoolphone.student.view.columnmanage;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obdera.yucaischoolphone.R;

import java.util.List;

public class ColumnAdapter extends BaseAdapter {
	private Context context;
	boolean lastItemEditable = true;
	public int removePosition = -1;
	private TextView itemText;
	public List<Column> items;

	@Override
	public Object getItem(int position) {
		return getItemAt(position);
	}

	public ColumnAdapter(Context context, List<Column> items) {
		this.context = context;
		this.items = items;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		convertView = LayoutInflater.from(context).inflate(R.layout.text_item, null);
		itemText = (TextView) convertView.findViewById(R.id.text_item);

		Column item = getItemAt(position);
		itemText.setText(item.getName());

		// With lastItemEditable false, the final row shows empty text; for example, with 5 items,
		// position 4 is blanked.
		if (!lastItemEditable && position == items.size() - 1) {
			itemText.setText("");
		}

		if (removePosition == position) {
			itemText.setText("");
		}
		return convertView;
	}

	public List<Column> getItems() {
		return items;
	}

	public void addItem(Column item) {
		items.add(item);
		notifyDataSetChanged();
	}

	public void setRemovePosition(int position) {
		removePosition = position;
		notifyDataSetChanged();
	}

	/**
	 * Needs setRemovePosition with a valid index first. Afterwards the marker is -1, so no row
	 * stays blank.
	 */
	public void removeItem() {
		items.remove(removePosition);
		removePosition = -1;
		notifyDataSetChanged();
	}

	/**
	 * 最后一个Item是否可编辑
	 */
	public void setLastItemEditable(boolean lastItemEditable) {
		this.lastItemEditable = lastItemEditable;
	}
}
