package com.obdera.yucaischoolphone.education.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obdera.frame.util.StringUtils;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.education.bean.ToDoObj;
import com.obdera.yucaischoolphone.phone.entity.PageExtra;

import java.util.List;

public class ToDoAdapter extends BaseAdapter {

	private List<ToDoObj> todos;
	private Context context;
	private LayoutInflater inflater;

	public ToDoAdapter(Context context, List<ToDoObj> todos) {
		this.todos = todos;
		this.context = context;
		if (inflater == null) {
			inflater = LayoutInflater.from(context);
		}
	}

	@Override
	public int getCount() {
		if (todos != null && !todos.isEmpty()) {
			return todos.size();
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {
		return todos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ToDoObj todo = todos.get(position);
		if (todo != null) {
			ToDoViewHolder holder;
			if (convertView == null) {
				holder = new ToDoViewHolder();
				convertView = inflater.inflate(R.layout.item_yuren_todo, null);
				holder.name = (TextView) convertView.findViewById(R.id.tv_yuren_todoitem_name);
				holder.time = (TextView) convertView.findViewById(R.id.tv_yuren_todoitem_time);
				holder.status = (TextView) convertView.findViewById(R.id.tv_yuren_todoitem_status);
				holder.point = (TextView) convertView.findViewById(R.id.tv_yuren_todoitem_point);
				convertView.setTag(holder);
			} else {
				holder = (ToDoViewHolder) convertView.getTag();
			}
			holder.name.setText(todo.getTheme());

			// Teachers never see a score. Students see "+score分" only when getUserScore is
			// non-empty. Otherwise the text is cleared, so a recycled row does not show a score
			// from another task.
			if (!PageExtra.isTeacher()) {
				if (StringUtils.isNotEmpty(todo.getUserScore())){
					holder.point.setText("+" + todo.getUserScore() + "分");
				}else{
					holder.point.setText("");
				}
				
			} else {
				holder.point.setText("");
			}

			// Each time loses its last three characters, so a value ending in "08:30:00" is shown
			// ending in "08:30". Both times must be non-null and at least three characters long,
			// or substring throws.
			holder.time.setText(todo.getStartTime().substring(0, todo.getStartTime().length() - 3) + " - "
					+ todo.getEndTime().substring(0, todo.getEndTime().length() - 3));
			// The status codes "0", "1" and "2" each set stacked text, one character per line, and
			// their own background. Any other code leaves the status view as it was.
			if ("0".equals(todo.getTaskStatus())) {
				holder.status.setText("未\n开\n始");
				holder.status.setBackgroundResource(R.drawable.bg_list_wfb);
			} else if ("1".equals(todo.getTaskStatus())) {
				holder.status.setText("进\n行\n中");
				holder.status.setBackgroundResource(R.drawable.task_statu_bg_red);
			} else if ("2".equals(todo.getTaskStatus())) {
				holder.status.setText("已\n结\n束");
				holder.status.setBackgroundResource(R.drawable.task_statu_bg_gray);
			}
		}
		return convertView;
	}

	class ToDoViewHolder {
		private TextView name;// 名称
		private TextView time;// 时间
		private TextView status;// 状态
		private TextView point;// 分数
	}

}
