/*
 * Adapter that forwards each list call to a wrapped BaseAdapter and relays its change events, so a
 * list bound to the wrapper refreshes when the inner adapter's data changes.
 */
package com.obdera.yucaischoolphone.faq.widget.adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

/**
 * 包装列表适配器：内容变化时通知所在列表刷新
 */
public class WrapperAdapter extends BaseAdapter {

	private final BaseAdapter adapter;
	private ListView listView;

	public WrapperAdapter(BaseAdapter adapter) {
		this.adapter = adapter;
		// Registered once, in the constructor, so every later notify on the inner adapter reaches
		// this wrapper.
		adapter.registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				notifyDataSetChanged();
				// The list view is optional. When setListView has supplied one, its visible rows
				// are also redrawn straight away.
				if (listView != null) {
					listView.invalidateViews();
				}
			}

			@Override
			public void onInvalidated() {
				notifyDataSetInvalidated();
			}
		});
	}

	public void setListView(ListView listView) {
		this.listView = listView;
	}

	@Override
	public int getCount() {
		return adapter.getCount();
	}

	@Override
	public Object getItem(int position) {
		return adapter.getItem(position);
	}

	@Override
	public long getItemId(int position) {
		return adapter.getItemId(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return adapter.getView(position, convertView, parent);
	}
}
