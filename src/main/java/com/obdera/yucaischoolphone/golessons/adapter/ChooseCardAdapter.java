/*
 * A ListView adapter that shows one string per row and a check icon only on the row whose position
 * equals selectedPosition. getView inflates the row layout only when no recycled view is passed,
 * keeps the icon and title views in a ViewHolder tag, and then sets text and icon visibility on
 * every call. setSelectedPosition stores a new index and calls notifyDataSetChanged, so visible
 * rows bind again.
 */
package com.obdera.yucaischoolphone.golessons.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdera.yucaischoolphone.R;

import java.util.List;

public class ChooseCardAdapter extends BaseAdapter {
	private Context context;
	private List<String> items;

	public ChooseCardAdapter(final Context context, List<String> items) {
		super();
		this.context = context;
		this.items = items;
	}

	private View currentView;
	/**
	 * Starts at index 2 and is never range-checked, so with fewer than three items, or any index
	 * outside 0..count-1, no row shows the icon.
	 */
	private int selectedPosition = 2;
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			currentView = LayoutInflater.from(context).inflate(
					R.layout.user_item_lv_choosecard, null);
			convertView = currentView;

			holder = new ViewHolder();
			holder.checkIcon = (ImageView) convertView.findViewById(R.id.item_choosecard_in);
			holder.titleView = (TextView) convertView
					.findViewById(R.id.tv_lv_item);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.titleView.setText(items.get(position));

		// Both branches set visibility because recycled rows keep their last state; without the
		// GONE branch, a reused row could still show an old check mark.
		if (selectedPosition == position) {
			// 选中项显示勾选图标
			holder.checkIcon.setVisibility(View.VISIBLE);
		} else {
			holder.checkIcon.setVisibility(View.GONE);

		}

		return convertView;
	}

	static class ViewHolder {
		ImageView checkIcon;
		TextView titleView;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	public void setSelectedPosition(int selectedPosition) {
		this.selectedPosition = selectedPosition;
		// notifyDataSetChanged makes the list call getView again, which moves the check icon to
		// the new row.
		notifyDataSetChanged();
	}
}
