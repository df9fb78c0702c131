/*
 * Shows course entries as rows with a name and a cover image, loaded asynchronously through
 * Universal Image Loader with a placeholder for loading and failure. Each image load reports to
 * the AnimateFirstDisplayListener from CourseExpandableAdapter.
 */
package com.obdera.yucaischoolphone.prepare.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdera.baseui.activity.BaseApplication;
import com.obdera.frame.util.StringUtils;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.prepare.entity.gson.GsonCourse;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class CourseListAdapter extends BaseAdapter{
	List<GsonCourse.CourseListEntity> courses = new ArrayList<GsonCourse.CourseListEntity>();
	Context context;
	LayoutInflater inflater;
	private int selectedPosition = 0;
	private DisplayImageOptions displayOptions;
	private com.nostra13.universalimageloader.core.assist.ImageLoadingListener imageListener;
	
	public static class CourseViewHolder{
		TextView nameView;
		 ImageView imageView;
	}
	
	/**
	 * Keeps the caller's list itself, so changes to it appear after notifyDataSetChanged.
	 */
	public CourseListAdapter(Context context, List<GsonCourse.CourseListEntity> courses){
		this.context = context;
		this.courses= courses;
		inflater = LayoutInflater.from(context);
		// RGB_565 uses two bytes per pixel instead of four for ARGB_8888; images are cached in
		// memory and on disk, and the same placeholder covers loading and failure.
		displayOptions = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.xx_fwh_image_mr)
		.showImageOnFail(R.drawable.xx_fwh_image_mr)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.cacheInMemory()
		.cacheOnDisc()
		.build();
		imageListener=new CourseExpandableAdapter.AnimateFirstDisplayListener();
	}
	
	@Override
	public int getCount() {
		return courses.size();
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
		CourseViewHolder holder = null;
		// New rows are built from the application context; recycled rows reuse the holder kept in
		// the view tag.
		if(convertView == null){
			inflater.inflate(R.layout.prepare_course_item, null);
			holder = new CourseViewHolder();
			convertView= View.inflate(BaseApplication.appContext, R.layout.prepare_course_item, null);
			holder.nameView = (TextView) convertView.findViewById(R.id.course_name);
			holder.imageView= (ImageView)convertView.findViewById(R.id.course_img);
			convertView.setTag(holder);
		}else{
			holder = (CourseViewHolder) convertView.getTag();
		}
		GsonCourse.CourseListEntity course = courses.get(position);
		if(course != null){
			holder.nameView.setText(course.getCourseName());
		}
		// An image is requested only when StringUtils reports the URL as not null.
		if(StringUtils.isNotNull(course.getCwareImg())){
			ImageLoader.getInstance().displayImage(course.getCwareImg(), holder.imageView, displayOptions, imageListener);
		}
		return convertView;
	}
	
}
