/*
 * Feeds a list view with one row per TaskListObj, showing its theme, instructions and total score,
 * plus an icon whose look depends on ModelApplication.imei. Rows are recycled through a view
 * holder stored as the view's tag. When imei equals "add", tapping the icon passes that row's task
 * to the OnTaskAddListener given through setListener, so the listener must be set before such a
 * tap can happen.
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
import com.obdera.yucaischoolphone.education.bean.TaskListObj;
import com.obdera.yucaischoolphone.phone.ui.ModelApplication;

import java.util.List;

public class TaskListAdapter extends BaseAdapter {

	private List<TaskListObj> tasks;
	private Context context;
	private LayoutInflater inflater;
	public OnTaskAddListener listener;

	public TaskListAdapter(Context context, List<TaskListObj> tasks) {
		this.tasks = tasks;
		this.context = context;
		if (inflater == null) {
			inflater = LayoutInflater.from(context);
		}
	}

	@Override
	public int getCount() {
		// A null or empty list gives zero rows, so the list view asks for no row views.
		if (tasks != null && !tasks.isEmpty()) {
			return tasks.size();
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {
		return tasks.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an id follows a slot in the list rather than a task
		// and shifts when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final TaskListObj task = tasks.get(position);
		if (task != null) {
			TaskListViewHolder holder;
			if (convertView == null) {
				holder = new TaskListViewHolder();
				convertView = inflater.inflate(R.layout.item_yuren_tasklist, null);
				holder.name = (TextView) convertView.findViewById(R.id.tv_yuren_taskitem_name);
				holder.content = (TextView) convertView.findViewById(R.id.tv_yuren_taskitem_content);
				holder.point = (TextView) convertView.findViewById(R.id.tv_yuren_taskitem_point);
				holder.icon = (ImageView) convertView.findViewById(R.id.iv_yuren_taskitem_icon);
				// The tag carries the holder, so a recycled view skips the findViewById lookups on
				// later calls.
				convertView.setTag(holder);
			} else {
				holder = (TaskListViewHolder) convertView.getTag();
			}
			holder.name.setText(task.getTheme());
			holder.content.setText(task.getInstructions());
			holder.point.setText(task.getTotalScore() + "分");

			// The constant comes first, so a null imei falls through to the plain task icon
			// instead of throwing.
			if ("add".equals(ModelApplication.imei)) {
				holder.icon.setImageResource(R.drawable.eb_btn_add);
				holder.icon.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						listener.onTaskAdd(task);
					}
				});
			} else {
				holder.icon.setImageResource(R.drawable.list_icon_rw);
			}
		}
		return convertView;
	}

	public void setListener(OnTaskAddListener listener) {
		this.listener = listener;
	}

	class TaskListViewHolder {
		private TextView name;// 名称
		private TextView content;// 内容
		private TextView point;// 分数
		private ImageView icon;
	}

	public interface OnTaskAddListener {
		void onTaskAdd(TaskListObj task);
	}

}
