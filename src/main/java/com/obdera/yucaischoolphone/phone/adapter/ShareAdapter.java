/*
 * Shows a fixed set of four share targets, pairing each icon with the label at the same index.
 */
package com.obdera.yucaischoolphone.phone.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdera.yucaischoolphone.R;

public class ShareAdapter extends BaseAdapter{

	/**
	 * Parallel to labels: index i in both arrays describes the same target. getCount uses this
	 * array's length, so both arrays must keep the same size.
	 */
	private static final int[] icons = new int[] { R.drawable.ic_wechat_normal,
		R.drawable.ic_qq_normal, R.drawable.ic_qqzone_normal,
		R.drawable.ic_friend_normal,};
		
		private static final String[] labels = new String[] { "微信", "QQ",
		"QQ空间", "朋友圈" };
		private Context context;
	public ShareAdapter(Context context) {
		this.context = context;
	}
	@Override
	public int getCount() {
		return icons.length;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Each call inflates a fresh view and ignores convertView; the adapter has only four items.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view =View.inflate(context, R.layout.homework_pop_share, null);
		ImageView icon = (ImageView) view.findViewById(R.id.icon);
		TextView name = (TextView) view.findViewById(R.id.name);
		icon.setImageResource(icons[position]);
		name.setText(labels[position]);
		return view;
	}
	
	

}
