/*
 * Backs a list of lessons already taught. Each row shows the lesson title, its index as "第N节", the
 * date with its time range, and a sign icon chosen by the isSign flag. Callers fill the list
 * through updateLessons. Tapping a row opens PrepareDetailListActivity for that lesson's
 * preparation, or shows a toast when the lesson has no prepare ID.
 */
package com.obdera.yucaischoolphone.ts.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdera.yucaischoolphone.phone.util.ToastUtil;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.base.bean.LessonListEntity;
import com.obdera.yucaischoolphone.phone.ui.ModelApplication;
import com.obdera.yucaischoolphone.prepare.ui.PrepareDetailListActivity;
import com.obdera.yucaischoolphone.ts.lesson.PrepareIdStore;

import java.util.ArrayList;
import java.util.List;

/**
 * 已上课程
 */
public class AttendClassAdapter extends BaseAdapter {
	Context context;
	/**
	 * Public and can be swapped wholesale by updateLessons; getCount, getItem and getView all read
	 * whichever list is current.
	 */
	public List<LessonListEntity> lessons;

	public AttendClassAdapter(Context context) {
		super();
		this.context = context;
		lessons = new ArrayList<LessonListEntity>();
	}

	@Override
	public int getCount() {
		return lessons.size();
	}

	@Override
	public Object getItem(int position) {
		return lessons.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Appends when is_add is true; otherwise it adopts the given list itself without copying, so
	 * later appends also change the caller's list. A null list is ignored. It does not call
	 * notifyDataSetChanged, so the caller has to do that for the rows to redraw.
	 */
	public void updateLessons(boolean is_add, List<LessonListEntity> temp_lessons) {
		if (temp_lessons != null) {
			if (is_add) {
				lessons.addAll(temp_lessons);
			} else {
				lessons = temp_lessons;
			}
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AttendClassViewHolder holder;
		try {
			// A recycled row already carries its holder as its tag, set when the row was first
			// inflated below, so the view lookups run only once per row.
			if (convertView != null) {
				holder = (AttendClassViewHolder) convertView.getTag();
			} else {
				holder = new AttendClassViewHolder();
				convertView = View.inflate(context, R.layout.adapter_attend_class, null);
				holder.initViews(convertView);
				convertView.setTag(holder);
			}
			final LessonListEntity lesson = lessons.get(position);
			holder.titleText.setText(lesson.getLessonTitle());
			holder.indexText.setText("第" + lesson.getLessonIndex() + "节");
			holder.timeText.setText(lesson.getLessonDate() + " " + lesson.getStartTime() + "-" + lesson.getEndTime());
			// Only the string "1" selects list_icon_bqqtb; null or any other value falls through
			// to list_icon_qqtb.
			if ("1".equals(lesson.getIsSign())) {
				holder.signIcon.setImageResource(R.drawable.list_icon_bqqtb);
			} else {
				holder.signIcon.setImageResource(R.drawable.list_icon_qqtb);
			}

			// 查看备课详情
			holder.prepareLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// A null or empty prepare ID means there is nothing to open, so the toast
					// takes the place of navigation.
					if (TextUtils.isEmpty(lesson.getPrepareID())) {
						ToastUtil.show(context, "老师没有备课");
					} else {
						// The prepare ID is also put into PrepareIdStore and
						// ModelApplication.realName before the activity starts, so those shared
						// slots hold this lesson's value.
						PrepareIdStore.setPrepareId(lesson.getPrepareID());
						Intent intent = new Intent(context, PrepareDetailListActivity.class);
						ModelApplication.realName = lesson.getPrepareID();
						intent.putExtra("courseID", lesson.getCourseID());
						intent.putExtra("type", 1);
						intent.putExtra("cwareID", lesson.getCwareID());
						intent.putExtra("cwName", lesson.getSchoolCourseName());
						intent.putExtra("prepareID", lesson.getPrepareID());
						intent.putExtra("isOver", "1");
						intent.putExtra("type", 3);
						intent.putExtra("syllabusID", lesson.getSyllabusID());
						intent.putExtra("pageType", "AttendClassAdapter");
						intent.putExtra("lessonTitle", lesson.getLessonTitle());

						context.startActivity(intent);
					}

				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}

	public class AttendClassViewHolder {
		TextView titleText;
		TextView indexText;
		TextView timeText;
		RelativeLayout prepareLayout;
		ImageView signIcon;

		public void initViews(View view) {
			titleText = (TextView) view.findViewById(R.id.tv_mc);
			indexText = (TextView) view.findViewById(R.id.tv_jie);
			timeText = (TextView) view.findViewById(R.id.tv_sj);
			prepareLayout = (RelativeLayout) view.findViewById(R.id.ll_item);
			signIcon = (ImageView) view.findViewById(R.id.iv_img);
		}
	}
}
