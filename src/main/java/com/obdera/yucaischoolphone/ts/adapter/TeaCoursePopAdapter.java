/*
 * Lists TeaCoursePopBean names in a popup and colours green the entry whose tag equals the current
 * selection. The selection is loaded from AppPreferences under "PopSelected" at construction.
 * setPopSelected updates it in memory and saves it under SelectedKeys.popSelected.
 */
package com.obdera.yucaischoolphone.ts.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.phone.cache.AppPreferences;
import com.obdera.yucaischoolphone.ts.bean.TeaCoursePopBean;
import com.obdera.yucaischoolphone.ts.lesson.SelectedKeys;

import java.util.List;

public class TeaCoursePopAdapter extends BaseAdapter {
	private Context context;
	private List<TeaCoursePopBean> items;
	private String popSelected;
	
	public TeaCoursePopAdapter(Context context,List<TeaCoursePopBean> items) {
		// The selection is read once here, and later changes arrive only through setPopSelected.
		this.popSelected = AppPreferences.getInstance().readString("PopSelected", "");
		this.context = context;
		this.items = items;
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TeaCoursePopViewHolder holder = null;
		if (convertView == null) {
			holder = new TeaCoursePopViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.lv_pop_tea_course, null);
			holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
			convertView.setTag(holder);
		} else {
			holder = (TeaCoursePopViewHolder) convertView.getTag();
		}
		// Every row gets an explicit colour, so a recycled row that was highlighted loses the
		// green when it shows another entry.
		if (popSelected.equals(items.get(position).tag)) {
			holder.nameView.setTextColor(context.getResources().getColor(R.color.common_gb_green));
		}else {
			holder.nameView.setTextColor(context.getResources().getColor(R.color.text_black_public));
			
		}
		holder.nameView.setText(items.get(position).name);
		return convertView;
	}
	
	/**
	 * No refresh is triggered here, so rows already drawn keep their colours until getView runs
	 * for them again.
	 */
	public void setPopSelected(String s) {
		this.popSelected = s;
		AppPreferences.getInstance().saveString(SelectedKeys.popSelected, popSelected);
	}

	class TeaCoursePopViewHolder {
		public TextView nameView;
	}
}
