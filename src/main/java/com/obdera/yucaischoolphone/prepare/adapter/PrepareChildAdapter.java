/*
 * Backs a single-choice list whose rows come from one of four lists, chosen by mode: 1 shows
 * TypeEntity names with a minutes suffix, 2 shows chapter names, 3 shows point names and 4 shows
 * type-list names. The constructor fixes the row count from the chosen list. getView fills a
 * reused row view and paints the row at selectedPosition in highlight colours. setSelectedPosition
 * moves that highlight and asks the list to redraw.
 */
package com.obdera.yucaischoolphone.prepare.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdera.baseui.activity.BaseApplication;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.prepare.entity.TypeEntity;
import com.obdera.yucaischoolphone.prepare.entity.gson.GsonResouceType;

import java.util.ArrayList;
import java.util.List;

/**
 * <课程子类分类适配器>
 * 
 */
public class PrepareChildAdapter extends BaseAdapter {

	LayoutInflater inflater;
	Context context;
	/**
	 * Starts at 0, so the first row is highlighted until setSelectedPosition is called; a value
	 * outside 0 to count-1 highlights no row.
	 */
	private int selectedPosition = 0;
	List<TypeEntity> typeEntities = new ArrayList<TypeEntity>();
	/**
	 * Picks which of the four lists supplies the rows; a value other than 1 to 4 leaves count at
	 * 0, so the list is empty.
	 */
	private int mode = 0;
	private int count;
	private List<GsonResouceType.TypeListEntity> typeList = new ArrayList<GsonResouceType.TypeListEntity>();
	private List<GsonResouceType.CourseListEntity.ChapterListEntity> chapterList = new ArrayList<GsonResouceType.CourseListEntity.ChapterListEntity>();
	private List<GsonResouceType.CourseListEntity.ChapterListEntity.PointListEntity> pointList = new ArrayList<GsonResouceType.CourseListEntity.ChapterListEntity.PointListEntity>();

	/**
	 * Only the list that matches mode is read, here and in getView, so the other three are never
	 * touched and can be empty or null.
	 */
	public PrepareChildAdapter(
			Context context,
			List<TypeEntity> typeEntities,
			List<GsonResouceType.CourseListEntity.ChapterListEntity> chapterList,
			List<GsonResouceType.CourseListEntity.ChapterListEntity.PointListEntity> pointList,
			List<GsonResouceType.TypeListEntity> typeList, int mode) {
		this.context = context;
		this.typeEntities = typeEntities;
		this.typeList = typeList;
		this.chapterList = chapterList;
		this.pointList = pointList;
		this.mode = mode;
		inflater = LayoutInflater.from(context);
		// Count is taken once here, so adding to or removing from the list later does not change
		// getCount.
		switch (mode) {
		case 1:
			count = typeEntities.size();
			break;
		case 2:
			count = chapterList.size();
			break;
		case 3:
			count = pointList.size();
			break;
		case 4:
			count = typeList.size();
			break;

		default:
			break;
		}
	}

	@Override
	public int getCount() {
		return count;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, boxed as an Integer, not the list entry, so callers must
		// look the row up in their own list.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		PrepareChildViewHolder holder;
		// A row is inflated once and its views are cached in a holder on the tag, so recycled rows
		// skip the findViewById lookups.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.prepare_course_item_child,
					null);
			holder = new PrepareChildViewHolder();
			holder.titleView = (TextView) convertView
					.findViewById(R.id.class_name);
			holder.itemLayout = (LinearLayout) convertView
					.findViewById(R.id.item_layout);
			convertView.setTag(holder);
		} else {
			holder = (PrepareChildViewHolder) convertView.getTag();
		}
		// 添加章节内容

		switch (mode) {
		case 1:
			TypeEntity typeEntity = typeEntities.get(position);
			// Mode 1 appends the minutes suffix, so a type name of 45 shows as 45分钟.
			holder.titleView.setText(typeEntity.getTypeName() + "分钟");
			break;
		case 2:
			GsonResouceType.CourseListEntity.ChapterListEntity cEntity = chapterList
					.get(position);
			holder.titleView.setText(cEntity.getChapterName());
			break;
		case 3:
			// When pointList is empty, the title keeps whatever the recycled row showed before.
			if (pointList.size() > 0) {
				GsonResouceType.CourseListEntity.ChapterListEntity.PointListEntity pl = pointList
						.get(position);
				holder.titleView.setText(pl.getPointName());
			}

			break;
		case 4:
			GsonResouceType.TypeListEntity tl = typeList.get(position);
			holder.titleView.setText(tl.getTypeName());
			break;

		default:
			break;
		}

		// Both branches set both colours because a recycled row may still carry the highlight from
		// an earlier position.
		if (selectedPosition == position) {
			holder.itemLayout.setBackgroundColor(BaseApplication.instance
					.getResources().getColor(R.color.gray_light));
			holder.titleView.setTextColor(BaseApplication.instance.getResources()
					.getColor(R.color.title_bar_bg_color));
		} else {
			holder.itemLayout.setBackgroundColor(BaseApplication.instance
					.getResources().getColor(R.color.white));
			holder.titleView.setTextColor(BaseApplication.instance.getResources()
					.getColor(R.color.black));
		}

		return convertView;
	}

	public static class PrepareChildViewHolder {
		TextView titleView;
		LinearLayout itemLayout;
	}

	/**
	 * Requests a redraw so the old row and the new row swap colours; the list data itself is
	 * unchanged.
	 */
	public void setSelectedPosition(int position) {
		selectedPosition = position;
		notifyDataSetChanged();
	}

}
