/*
 * Supplies a grid with one cell per TSEditHomeGrideViewBean, drawing an icon that CourseMenuHelper
 * picks from the bean's tag and the bean's name as its label. As a PositionListener it lets a
 * drag-capable grid report moves, which it applies by reordering the items list in place. That
 * list is the reference passed to the constructor, so the caller sees the new order too.
 */
package com.obdera.yucaischoolphone.ts.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.ts.activity.CourseMenuHelper;
import com.obdera.yucaischoolphone.ts.bean.TSEditHomeGrideViewBean;
import com.obdera.yucaischoolphone.ts.view.handygridview.b.PositionListener;

import java.util.List;

public class HomeGridEditAdapter extends BaseAdapter  implements PositionListener{

	private Context context;
	public List<TSEditHomeGrideViewBean> items;
	CourseMenuHelper helper;

	@Override
	public Object getItem(int position) {
		return getBean(position);
	}

	public HomeGridEditAdapter(Context context, List<TSEditHomeGrideViewBean> items) {
		this.context = context;
		this.items = items;
		this.helper = new CourseMenuHelper();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	public TSEditHomeGrideViewBean getBean(int index) {
		return items.get(index);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HomeGridEditViewHolder holder = null;
		if (convertView == null) {
			holder = new HomeGridEditViewHolder();
			// Inflating with a null parent means the root's layout_* attributes in
			// item_grid_edit_home are not applied by a parent at inflate time.
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_grid_edit_home, null);
			holder.imageView = (ImageView) convertView.findViewById(R.id.image_home);
			holder.nameView = (TextView)convertView.findViewById(R.id.tv_home);
			holder.itemLayout = (LinearLayout)convertView.findViewById(R.id.item);
			convertView.setTag(holder);
		} else {
			holder = (HomeGridEditViewHolder) convertView.getTag();
		}
		// Icon and name are set on every bind, because a recycled cell still shows the previous
		// bean's values.
		helper.setMenuIcon(items.get(position).tag, holder.imageView);
		holder.nameView.setText(items.get(position).name);
		return convertView;
	}

	@Override
	public void onPositionChanged(int from, int to) {
		// The target index applies to the list after removal. For example, [A,B,C,D] with from 0
		// and to 2 becomes [B,C,D] and then [B,C,A,D].
		TSEditHomeGrideViewBean info = items.remove(from);
		items.add(to, info);
	}

	@Override
	public boolean canMove(int position) {
        // Reports every position as not movable to whatever asks this listener.
        return false;
	}

	class HomeGridEditViewHolder {
		ImageView imageView;
		TextView nameView;
		LinearLayout itemLayout;
	}
}
