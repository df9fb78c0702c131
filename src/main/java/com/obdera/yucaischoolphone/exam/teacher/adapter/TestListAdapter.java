/*
 * Lists tests as rows with a name, a status label and icon, a participant count and a handle icon.
 * Each bind sets the handle's touch area, drawable and click listener, so a recycled row always
 * reports the item now at its position. The click passes the test's status, id and name to
 * OnTestHandleListener, which is optional.
 */
package com.obdera.yucaischoolphone.exam.teacher.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdera.frame.util.ScreenUtil;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.exam.api.StateDrawables;
import com.obdera.yucaischoolphone.exam.teacher.model.TestItem;

import java.util.List;

public class TestListAdapter extends BaseAdapter {
	/**
	 * Held by reference; getCount and getView read it on every call.
	 */
	private List<TestItem> tests;
	private Context context;
	private OnTestHandleListener listener;

	public void setListener(OnTestHandleListener listener) {
		this.listener = listener;
	}

	public TestListAdapter(List<TestItem> tests, Context context) {
		this.context = context;
		this.tests = tests;
	}

	@Override
	public int getCount() {
		return tests == null ? 0 : tests.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TestListHolder holder = null;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.test_list_item, null);
			holder = new TestListHolder();

			holder.nameView = (TextView) convertView
					.findViewById(R.id.tv_test_name);
			holder.statusView = (TextView) convertView
					.findViewById(R.id.tv_status_name);
			holder.countView = (TextView) convertView
					.findViewById(R.id.tv_people_count);
			holder.handleIcon = (ImageView) convertView
					.findViewById(R.id.iv_test_handle);
			holder.statusIcon = (ImageView) convertView
					.findViewById(R.id.iv_status_icon);

			convertView.setTag(holder);
		} else {
			holder = (TestListHolder) convertView.getTag();
		}
		// Runs on every bind, not only when the row is inflated.
		ScreenUtil.expandTouchArea(holder.handleIcon, 20,
				40, 40, 40);
		StateDrawables.setSelectorDrawable(context, holder.handleIcon,
				R.drawable.list_btn_more_n, R.drawable.list_btn_more_p);
		final TestItem item = tests.get(position);
		holder.nameView.setText(item.getTestName());
		// The final item is captured per bind, so the click reports this row's values even after
		// the view is reused.
		holder.handleIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onTestClick(item.getStatus(), item.getTestId(),
							item.getTestName());
				}
			}
		});

		String statusName = "";
		int statusIcon = 0;
		// Status must not be null, since a switch on a null String throws NullPointerException.
		// Unknown values get an empty label and icon id 0.
		switch (item.getStatus()) {
		case "1":// 未推送
			statusName = "未推送";
			statusIcon = R.drawable.list_label_wts;
			break;
		case "0":// 已推送
			statusName = "已推送";
			statusIcon = R.drawable.list_label_yts;
			break;
		case "2":// 正在进行
			statusName = "正在进行";
			statusIcon = R.drawable.list_label_zzjx;
			break;
		default:
			break;
		}
		holder.statusIcon.setImageResource(statusIcon);
		holder.statusView.setText(statusName);
		// A total of "0" shows dashes instead of a count; otherwise, for example, 12 of 30 shows
		// 12/30人参与. Both counts are shown as given, without parsing.
		if("0".equals(item.getTotalCount())){
			holder.countView.setText("--人参与");
			
		}else{
			holder.countView.setText(item.getParticipantCount() + "/"
					+ item.getTotalCount() + "人参与");	
		}
		
		return convertView;
	}

	/**
	 * Receives the clicked test's raw status string, id and name.
	 */
	public interface OnTestHandleListener {
		void onTestClick(String status, String testId, String testName);
	}

	class TestListHolder {
		TextView nameView;
		TextView statusView;
		TextView countView;
		ImageView handleIcon;
		ImageView statusIcon;
	}
}
