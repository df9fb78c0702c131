/*
 * Supplies an ExpandableListView in which each group row is a course, shown by its name and cover
 * image, and each child row is one of that course's classes. Cover images are loaded through
 * Universal Image Loader with a default drawable, and fade in only the first time a URL is shown
 * in the process. One class row is highlighted, and setSelectedPosition picks which one and
 * refreshes the list. Group and child ids are plain positions.
 */
package com.obdera.yucaischoolphone.prepare.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdera.frame.util.StringUtils;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.prepare.entity.gson.GsonCourse.CourseListEntity;
import com.obdera.yucaischoolphone.prepare.entity.gson.GsonCourse.CourseListEntity.ClassListEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * 课程适配器
 */
public class CourseExpandableAdapter extends BaseExpandableListAdapter {
	/**
	 * Stored in the group row's tag, so a recycled row reuses its views without calling
	 * findViewById again.
	 */
	public class GroupViewHolder {
		ImageView courseImageView;
		TextView courseNameView;
	}

	/**
	 * Child-row view cache; itemLayout is the view whose background marks the selected class.
	 */
	public class ChildViewHolder {
		TextView classNameView;
		LinearLayout itemLayout;

	}

	ExpandableListView listView;
	private com.nostra13.universalimageloader.core.DisplayImageOptions displayOptions;
	private com.nostra13.universalimageloader.core.assist.ImageLoadingListener imageListener;
	// 定义Context
	private Context context;
	// 定义数据
	private ArrayList<CourseListEntity> courses;
	
	/**
	 * Both indexes start at 0, so the first class of the first course is highlighted until
	 * setSelectedPosition is called.
	 */
	private int selectedChild; // 子选中的索引
	
	private int selectedGroup = 0;

	public CourseExpandableAdapter(Context context,
			ArrayList<CourseListEntity> coursess,
			ExpandableListView expandableListView) {
		this.context = context;
		this.courses = coursess;
		listView = expandableListView;

		// The stub and the failure image use the same default drawable, and RGB_565 uses 2 bytes
		// per pixel instead of 4 for ARGB_8888. Images are cached both in memory and on disk.
		displayOptions =
				new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder().showStubImage(R.drawable.xx_fwh_image_mr).showImageOnFail(R.drawable.xx_fwh_image_mr).bitmapConfig(Config.RGB_565)
						.cacheInMemory().cacheOnDisc().build();
		imageListener = new AnimateFirstDisplayListener();

	}

	@Override
	public int getGroupCount() {
		return courses.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// A course with a null class list counts as having zero children.
		return courses.get(groupPosition).getClassList() == null ? 0 : courses
				.get(groupPosition).getClassList().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return courses == null ? null : courses.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return courses == null ? null : courses.get(groupPosition)
				.getClassList().get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Child ids are positions inside the group, so every group's children start again at 0.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		GroupViewHolder holder = null;
		if (convertView == null) {
			holder = new GroupViewHolder();
			convertView = View.inflate(context, R.layout.prepare_course_item,
					null);
			holder.courseNameView = (TextView) convertView
					.findViewById(R.id.course_name);
			holder.courseImageView = (ImageView) convertView
					.findViewById(R.id.course_img);
			convertView.setTag(holder);
		} else {
			holder = (GroupViewHolder) convertView.getTag();
		}

		// A position past the end of the list leaves the recycled row unchanged.
		if (groupPosition < courses.size()) {
			CourseListEntity course = this.courses.get(groupPosition);
			if (course != null) {
				holder.courseNameView.setText(course.getCourseName());
			}

			// With no image URL, any pending load for this recycled ImageView is cancelled before
			// the default image is set, so a late load for an earlier course cannot replace it.
			if (StringUtils.isNotNull(course.getCwareImg())) {
				com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(course.getCwareImg(),
						holder.courseImageView, displayOptions, imageListener);
			} else {
				com.nostra13.universalimageloader.core.ImageLoader.getInstance().cancelDisplayTask(holder.courseImageView);
				holder.courseImageView.setImageResource(R.drawable.xx_fwh_image_mr);
			}
		}

		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ChildViewHolder holder = null;
		if (convertView == null) {
			holder = new ChildViewHolder();
			convertView = View.inflate(context,
					R.layout.prepare_course_item_child, null);
			holder.classNameView = (TextView) convertView
					.findViewById(R.id.class_name);
			holder.itemLayout = (LinearLayout) convertView.findViewById(R.id.item_layout);
			convertView.setTag(holder);
		} else {
			holder = (ChildViewHolder) convertView.getTag();
		}

		ClassListEntity classes = courses.get(groupPosition).getClassList().get(childPosition);
		if (classes != null) {
			holder.classNameView.setText(classes.getClassName());

			// Both indexes must match. With child 2 in group 1 selected, only class 2 of course 1
			// is grey, and class 2 of the other courses stays white. Both branches set a colour
			// because recycled rows may still carry an old highlight.
			if(selectedChild==childPosition && selectedGroup == groupPosition){
				holder.itemLayout.setBackgroundColor(context.getResources().getColor(R.color.gray_light));
			}else {
				holder.itemLayout.setBackgroundColor(context.getResources().getColor(R.color.white));
			}
		}
		
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * 显示图片的动画效果
	 */
	public static class AnimateFirstDisplayListener extends com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener {

		/**
		 * Static and synchronized, so the list is shared by every listener in the process, and
		 * each URL fades in only once however many adapters display it.
		 */
		static final List<String> displayedImageUrls = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				// The 1000 ms fade runs only for a non-null bitmap whose URL is not yet in the
				// list; the URL is then recorded so later displays appear at once.
				boolean firstDisplay = !displayedImageUrls.contains(imageUri);

				if (firstDisplay) {
					com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer.animate(imageView, 1000);
					// 如果是第一次显示，插入值
					displayedImageUrls.add(imageUri);
				}
			}
		}
	}
	
	/**
	 * The parameters are child first, then group. notifyDataSetChanged rebinds the visible rows so
	 * the highlight moves right away.
	 */
	public void setSelectedPosition(int selectedChild,int selectedGroup) {
		this.selectedChild = selectedChild;
		this.selectedGroup = selectedGroup;
		notifyDataSetChanged();
	}

}
