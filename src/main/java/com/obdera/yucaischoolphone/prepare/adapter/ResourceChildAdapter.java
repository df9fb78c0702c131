/*
 * Backs a single-choice list over one of four lists, picked by type. It shows each row's name and
 * marks one row as chosen with a visible image and highlight colours. getView reads both the name
 * and the id of each row. A non-empty selectedId from the constructor decides the marked row by
 * id; otherwise selectedPosition decides it by index. The row count is fixed from the chosen list
 * when the adapter is built, and setSelectedPosition redraws the list.
 */
package com.obdera.yucaischoolphone.prepare.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdera.baseui.activity.BaseApplication;
import com.obdera.frame.util.StringUtils;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.prepare.entity.gson.GsonResouceType;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * <资源子类分类适配器>
 * 
 */
public class ResourceChildAdapter extends BaseAdapter {

	LayoutInflater inflater;
	Context context;
	/**
	 * Used only while selectedId is empty; it starts at 0, so the first row is marked by default.
	 */
	private int selectedPosition = 0;
	private int type = 0;// 0默认，1.资源章节2.资源知识点3.互动学习类型4.互动学习子类型
	/**
	 * Stays 0 for a type outside 1 to 4, which gives an empty list.
	 */
	private int count = 0;
	/**
	 * Id of the row chosen earlier, matched against each row's id; while it is non-empty it
	 * outranks selectedPosition.
	 */
	private String selectedId = "";
	private List<GsonResouceType.CourseListEntity.ChapterListEntity> chapterList;
	private List<GsonResouceType.CourseListEntity.ChapterListEntity.PointListEntity> pointList = new ArrayList<GsonResouceType.CourseListEntity.ChapterListEntity.PointListEntity>();
	private List<GsonResouceType.DetailTypeListEntity> detailTypeList = new ArrayList<GsonResouceType.DetailTypeListEntity>();
	private List<GsonResouceType.TypeListEntity> typeList = new ArrayList<GsonResouceType.TypeListEntity>();

	/**
	 * Only the list that matches type is read, so the others are never touched and can be null.
	 * Type 3 reads typeList and type 4 reads detailTypeList, the reverse of the parameter order.
	 */
	public ResourceChildAdapter(Context context,
			List<GsonResouceType.CourseListEntity.ChapterListEntity> chapterList,
			List<GsonResouceType.CourseListEntity.ChapterListEntity.PointListEntity> pointList,
			List<GsonResouceType.DetailTypeListEntity> detailTypeList,
			List<GsonResouceType.TypeListEntity> typeList, int type,
			String selectedId) {
		this.context = context;
		this.selectedId = selectedId;
		this.chapterList = chapterList;
		this.pointList = pointList;
		this.detailTypeList = detailTypeList;
		this.typeList = typeList;
		this.type = type;
		inflater = LayoutInflater.from(context);
		// The size is read once, so later changes to the list do not alter getCount.
		switch (type) {
		case 1:
			count = chapterList.size();
			break;
		case 2:
			count = pointList.size();
			break;
		case 3:
			count = typeList.size();
			break;
		case 4:
			count = detailTypeList.size();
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
		// Returns the position, boxed as an Integer, not the list entry.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ResourceChildViewHolder holder;
		// Inflated views are cached in a holder on the tag, so recycled rows skip the lookups.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.resource_item_child, null);
			holder = new ResourceChildViewHolder();
			holder.titleView = (TextView) convertView
					.findViewById(R.id.class_name);
			holder.courseImage = (ImageView) convertView
					.findViewById(R.id.course_img);
			holder.itemLayout = (RelativeLayout) convertView
					.findViewById(R.id.item_layout);
			convertView.setTag(holder);
		} else {
			holder = (ResourceChildViewHolder) convertView.getTag();
		}
		// 添加章节内容
		String title = "";
		// For an unknown type both title and id stay empty, so the row's title is cleared.
		String id = "";

		switch (type) {
		case 1:
			title = chapterList.get(position).getChapterName();
			id = chapterList.get(position).getChapterID();
			break;
		case 2:
			title = pointList.get(position).getPointName();
			id = pointList.get(position).getPointID();
			break;
		case 3:
			title = typeList.get(position).getTypeName();
			// Type-list ids come from getTypeIdID, while detail types use getTypeID.
			id = typeList.get(position).getTypeIdID();

			break;
		case 4:
			title = detailTypeList.get(position).getTypeName();
			id = detailTypeList.get(position).getTypeID();

			break;

		default:
			break;
		}
		holder.titleView.setText(title);

		if (StringUtils.isNotEmpty(selectedId)) { // 优先根据上次选中的id，高亮显示选中的item
			// With selectedId "12", only the row whose id is "12" shows the image, whatever its
			// position; setSelectedPosition then changes nothing on screen.
			if (selectedId.equals(id)) {
				holder.courseImage.setVisibility(View.VISIBLE);
				holder.itemLayout.setBackgroundColor(BaseApplication.instance
						.getResources().getColor(R.color.gray_light));
				holder.titleView.setTextColor(BaseApplication.instance.getResources()
						.getColor(R.color.title_bar_bg_color));
			} else {
				// INVISIBLE, unlike GONE, keeps the image's space in the layout.
				holder.courseImage.setVisibility(View.INVISIBLE);
				holder.itemLayout.setBackgroundColor(BaseApplication.instance
						.getResources().getColor(R.color.white));
				holder.titleView.setTextColor(BaseApplication.instance.getResources()
						.getColor(R.color.black));
			}
		} else { // 根据position高亮显示选中item
			// Every branch sets all three properties because a recycled row may still show another
			// row's mark.
			if (selectedPosition == position) {
				holder.courseImage.setVisibility(View.VISIBLE);
				holder.itemLayout.setBackgroundColor(BaseApplication.instance
						.getResources().getColor(R.color.gray_light));
				holder.titleView.setTextColor(BaseApplication.instance.getResources()
						.getColor(R.color.title_bar_bg_color));
			} else {
				holder.courseImage.setVisibility(View.INVISIBLE);
				holder.itemLayout.setBackgroundColor(BaseApplication.instance
						.getResources().getColor(R.color.white));
				holder.titleView.setTextColor(BaseApplication.instance.getResources()
						.getColor(R.color.black));
			}
		}

		return convertView;
	}

	public static class ResourceChildViewHolder {
		TextView titleView;
		ImageView courseImage;
		RelativeLayout itemLayout;
	}

	/**
	 * This moves the marked row only while selectedId is empty; the redraw is requested either
	 * way.
	 */
	public void setSelectedPosition(int position) {
		selectedPosition = position;
		notifyDataSetChanged();
	}

}
