/*
 * Shows each TaskModuleObj as a row with its name and an image, taking getImage() as a drawable
 * resource id. Unlike the other adapters here, it keeps no view holder. getView inflates a new row
 * on every call and ignores convertView, so row views are never recycled.
 */
package com.obdera.yucaischoolphone.education.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.education.bean.TaskModuleObj;

import java.util.List;

public class TaskModuleAdapter extends BaseAdapter {

	private List<TaskModuleObj> modules;
	private Context context;
	private LayoutInflater inflater;

	public TaskModuleAdapter(Context context, List<TaskModuleObj> modules) {
		this.modules = modules;
		this.context = context;
		if (inflater == null) {
			inflater = LayoutInflater.from(context);
		}
	}

	@Override
	public int getCount() {
		// A null or empty module list gives zero rows.
		if (modules != null && !modules.isEmpty()) {
			return modules.size();
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {
		return modules.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TaskModuleObj module = modules.get(position);
		// With a null parent, the layout root's own layout parameters from the XML are not
		// applied.
		convertView = inflater.inflate(R.layout.item_yuren_taskmodule, null);
		ImageView icon = (ImageView) convertView.findViewById(R.id.iv_yuren_taskmoduleitem_icon);
		TextView name = (TextView) convertView.findViewById(R.id.tv_yuren_taskmoduleitem_name);
		name.setText(module.getName());
		icon.setImageResource(module.getImage());
		return convertView;
	}

}
