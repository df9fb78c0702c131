/*
 * Popup window listing four fixed push-status choices in a ListView; tapping a row calls the
 * listener method that matches the row's position. StatusAdapter builds each row, colouring the
 * one whose status value equals selectedValue. Positions 0 to 3 mean the same choice in getView
 * and onItemClick, so both switches must keep the same order.
 */
package com.obdera.yucaischoolphone.exam.teacher.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obdera.yucaischoolphone.R;

/**
 * Popupwindow弹出框，用于选择推送状态
 */
public class StatusPopupwindow extends PopupWindow implements
		AdapterView.OnItemClickListener {
	private ListView listView;
	private StatusAdapter adapter;
	private String selectedValue = "";
	private OnStatusSelectedListener listener;
	private Context context;

	public StatusPopupwindow(Context context) {
		super(context);
		this.context = context;
		initView();
	}

	public StatusPopupwindow(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
	}

	public StatusPopupwindow(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initView();
	}


	/**
	 * Does not refresh the list; rows already drawn keep their colour until getView runs for them
	 * again.
	 */
	public void setSelectedValue(String value) {
		this.selectedValue = value;
	}

	public void setStatusListener(OnStatusSelectedListener listener) {
		this.listener = listener;
	}

	/**
	 * The content view is inflated without a parent, and the popup sizes itself to that content.
	 */
	private void initView() {
		View view = View.inflate(context, R.layout.status_popupwindow, null);
		listView = (ListView) view.findViewById(R.id.lv_status_lists);
		listView.setOnItemClickListener(this);
		initAdapter();
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setContentView(view);
	}

	/**
	 * 实例化适配器
	 */
	private void initAdapter() {
		if (adapter == null) {
			adapter = new StatusAdapter();
		}
		listView.setAdapter(adapter);
	}


	/**
	 * 根据所选项修改颜色
	 */
	private void updateItemColor(String value, TextView textView) {
		// Highlight colour for the selected status, grey for the rest.
		if (value.equals(selectedValue)) {
			textView.setTextColor(0xFF6ECA40);
		} else {
			textView.setTextColor(0xFF666666);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The popup is not dismissed here, and with no listener set a tap does nothing.
		switch (position) {
		case 0:
			if (listener != null) {
				listener.onAllSelected();
			}
			break;
		case 1:
			if (listener != null) {
				listener.onUnpushedSelected();
			}
			break;
		case 2:
			if (listener != null) {
				listener.onPushedSelected();
			}
			break;
		case 3:
			if (listener != null) {
				listener.onInProgressSelected();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 状态item的监听器
	 */
	public interface OnStatusSelectedListener {
		void onUnpushedSelected();

		void onPushedSelected();

		void onInProgressSelected();

		void onAllSelected();
	}

	/**
	 * ListView的适配器
	 */
	class StatusAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// Fixed row count; it must match the cases in getView and onItemClick.
			return 4;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("ViewHolder")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated on every call and convertView is ignored, so rows are never
			// recycled.
			View view = View.inflate(context, R.layout.status_item, null);
			TextView textView = (TextView) view.findViewById(R.id.lstatus_name);
			View lineView = (View) view.findViewById(R.id.lstatus_line);
			String statusName = "";
			String statusValue = "";
			switch (position) {
			case 0:
				statusName = "全部";
				statusValue = "";
				break;
			case 1:
				statusName = "未推送";
				// Status values do not follow position order: row 1 maps to "1", row 2 to "0", row
				// 3 to "2".
				statusValue = "1";
				break;
			case 2:
				statusName = "已推送";
				statusValue = "0";
				break;
			case 3:
				statusName = "正在进行";
				statusValue = "2";
				// The last row hides its divider line.
				lineView.setVisibility(View.GONE);
				break;
			default:
				break;
			}
			updateItemColor(statusValue, textView);
			textView.setText(statusName);
			return view;
		}
	}

}
