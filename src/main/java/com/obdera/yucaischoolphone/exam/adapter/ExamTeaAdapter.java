/*
 * Binds a teacher's list of ExamTeaObj exam papers to list rows. A view holder kept in each row's
 * tag lets recycled rows skip the findViewById lookups. Each row shows the paper name and a
 * vertical status label with its own background. It also shows the end time or a draft label, the
 * submitted count once the exam is running or finished, and a marker when grading is still needed.
 * Taps on a row's more button go to the public listener field, which the owner sets after
 * construction, since the constructor does not assign it.
 */
package com.obdera.yucaischoolphone.exam.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.exam.entity.ExamTeaObj;

import java.util.List;

public class ExamTeaAdapter extends BaseAdapter {
	private List<ExamTeaObj> items;
	private LayoutInflater inflater;
	/**
	 * Must be set before any more button is tapped, because the click handler calls it directly.
	 */
	public ExamTeaClickListener listener;

	/**
	 * 当点击列表中的更多按钮时的监听器
	 */
	public interface ExamTeaClickListener {
		/**
		 * 点击更多按钮时回调，anchor为被点击的更多按钮
		 */
		void onMoreClick(View anchor, int paperID, String paperName, ExamTeaObj Obj);

	}

	@Override
	public int getCount() {

		// A null list and an empty list both give zero rows, so the adapter can be built before
		// data arrives.
		return items != null && !items.isEmpty() ? items.size() : 0;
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

		final ExamTeaObj item = items.get(position);
		if (item != null) {
			ExamTeaViewHolder holder;// 调用自定义的Holder
			// Only a freshly inflated row runs the lookups. Its holder is stored in the tag, so a
			// recycled row gets its views back from the tag instead.
			if (convertView == null) {
				holder = new ExamTeaViewHolder();// 实例化的Holder
				convertView = inflater.inflate(R.layout.item_exam_examtea, null);
				holder.nameView = (TextView) convertView.findViewById(R.id.examtea_name);
				// 状态
				holder.statusView = (TextView) convertView.findViewById(R.id.tv_status);
				// 结束日期
				holder.endTimeView = (TextView) convertView.findViewById(R.id.examtea_end_time);

				// 有多少人完成了
				holder.personNumView = (TextView) convertView.findViewById(R.id.examtea_personnum);

				// 续判分 题目 0:不需要续判分 1:需要续判分
				holder.xupanView = (TextView) convertView.findViewById(R.id.examtea_xupanfen);

				// 更多
				holder.moreButton = (ImageView) convertView.findViewById(R.id.item_more_btn);

				convertView.setTag(holder);
			} else {
				holder = (ExamTeaViewHolder) convertView.getTag();// 通过Holder名单
			}

			holder.nameView.setText(item.getPaperName());// 试卷名称

			// Each of the four status branches sets the end time, count visibility, more button,
			// status text and background. A recycled row would otherwise keep what the previous
			// paper showed.
			if (item.getOpenStatus() == 0) { // 0未发布 1未开始 2进行中 3已完结

				holder.endTimeView.setText("草稿");
				holder.personNumView.setVisibility(View.GONE);

				holder.moreButton.setVisibility(View.VISIBLE);
				holder.statusView.setText("未\n发\n布");
				holder.statusView.setBackgroundResource(R.drawable.bg_list_wfb);
			} else {

				if (item.getOpenStatus() == 1) { // 未开始
					// The last three characters of the end time are dropped, so a 19-character
					// value is shown as its first 16.
					holder.endTimeView.setText("截止：" + item.getEndTime().substring(0, item.getEndTime().length() - 3));
					holder.personNumView.setVisibility(View.GONE);
					holder.moreButton.setVisibility(View.VISIBLE);

					holder.statusView.setText("未\n开\n始");
					holder.statusView.setBackgroundResource(R.drawable.task_statu_bg_green);
				} else if (item.getOpenStatus() == 2) { // 进行中

					holder.endTimeView.setText("截止：" + item.getEndTime().substring(0, item.getEndTime().length() - 3));
					// Only running and finished papers show the submitted count. Draft and
					// not-started rows hide it.
					holder.personNumView.setVisibility(View.VISIBLE);
					holder.personNumView.setText("已提交：" + item.getJoinCnt() + "/" + item.getTotalCnt());

					holder.moreButton.setVisibility(View.VISIBLE);
					holder.statusView.setText("进\n行\n中");
					holder.statusView.setBackgroundResource(R.drawable.task_statu_bg_red);

				} else if (item.getOpenStatus() == 3) { // 已完结
					holder.endTimeView.setText("截止：" + item.getEndTime().substring(0, item.getEndTime().length() - 3));
					holder.personNumView.setVisibility(View.VISIBLE);
					holder.personNumView.setText("已提交：" + item.getJoinCnt() + "/" + item.getTotalCnt());

					holder.moreButton.setVisibility(View.VISIBLE);
					holder.statusView.setText("已\n结\n束");
					holder.statusView.setBackgroundResource(R.drawable.task_statu_bg_gray);
				}
			}

			// The marker shows only when isGrade equals 1. Both branches set visibility, so a
			// recycled row does not keep the old state.
			if (item.getIsGrade() == 1) {
				holder.xupanView.setVisibility(View.VISIBLE);
			} else {
				holder.xupanView.setVisibility(View.GONE);
			}

			// A new listener replaces the row's previous one on every bind, so the callback
			// carries the paper now shown and the holder of this row.
			holder.moreButton.setOnClickListener(new View.OnClickListener() {
				/** 当点击列表中的更多按钮是的监听器 */
				@Override
				public void onClick(View arg0) {
					listener.onMoreClick(holder.moreButton, item.getPaperID(), item.getPaperName(), item);
				}
			});

		}
		return convertView;
	}

	/**
	 * Holds one inflated row's child views. It is created once per row and kept in that row's tag.
	 */
	class ExamTeaViewHolder {
		private TextView nameView;
		/**
		 * 状态 未发布，未开始，进行中，已完结
		 * 
		 */
		private TextView statusView;
		private TextView endTimeView;

		/**
		 * 发送试卷的 有多少人提交了 例如：10/100表示100学生，10人提交了
		 * 
		 */
		private TextView personNumView;

		/**
		 * 续判分 题目
		 * 
		 */
		private TextView xupanView;

		/**
		 * 更多
		 * 
		 */
		private ImageView moreButton;
	}

	/**
	 * The inflater is taken from the given context. The list is held by reference, so later
	 * changes to it reach the adapter.
	 */
	public ExamTeaAdapter(Context context, List<ExamTeaObj> items) {
		this.inflater = LayoutInflater.from(context);
		this.items = items;
	}

}
