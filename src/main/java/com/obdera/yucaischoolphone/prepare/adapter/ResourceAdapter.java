/*
 * Lists resources with their name, type, upload date and a thumbnail loaded through Universal
 * Image Loader, plus a choose button. A row counts as already chosen if its state is "1" or if its
 * ID appears in the comma-separated string returned by ResourceCallback.getSelectedIds. Chosen
 * rows get gray, non-clickable text. Other rows forward a click to ResourceCallback.onChoose,
 * passing the entity and the button. setCallback must be called before rows are drawn, because
 * binding any row whose state is not "1" asks the callback for IDs. A thumbnail fades in only the
 * first time its URL finishes loading.
 */
package com.obdera.yucaischoolphone.prepare.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdera.frame.util.StringUtils;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.prepare.entity.gson.GsonResourceItem.ResourceListEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class ResourceAdapter extends BaseAdapter {
	Activity activity;
	List<ResourceListEntity> resources = new ArrayList<ResourceListEntity>();
	LayoutInflater inflater;
	private com.nostra13.universalimageloader.core.ImageLoader imageLoader;
	/**
	 * Holds the loading listener that is passed to every displayImage call. It fades in each URL's
	 * first successful load.
	 */
	private com.nostra13.universalimageloader.core.assist.ImageLoadingListener displayOptions;
	private int mode = 1;
	private String selectedIds;

	public void setResources(
			List<ResourceListEntity> resources) {
		this.resources = resources;
	}

	public ResourceAdapter(Activity activity,
			List<ResourceListEntity> resources, int mode) {
		this.activity = activity;
		this.resources = resources;
		inflater = LayoutInflater.from(activity);
		this.mode = mode;
		initImageLoader();
	}

	private void initImageLoader() {
		imageLoader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
		displayOptions = new ImageLoadListener();
	}


	@Override
	public int getCount() {
		return resources.size();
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ResourceViewHolder holder = null;

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.resource_item, null);
			holder = new ResourceViewHolder();
			holder.dateView = (TextView) convertView
					.findViewById(R.id.resourceDate);
			holder.typeView = (TextView) convertView
					.findViewById(R.id.resourceType);
			holder.nameView = (TextView) convertView
					.findViewById(R.id.resourceName);
			holder.chooseView = (TextView) convertView
					.findViewById(R.id.choose);
			holder.iconView = (ImageView) convertView
					.findViewById(R.id.resourceIcon);
			convertView.setTag(holder);
		} else {
			holder = (ResourceViewHolder) convertView.getTag();
		}
		// The entity and holder are final copies so the click listener created below can use this
		// bind's values.
		final ResourceListEntity entity = resources.get(position);
		final ResourceViewHolder capturedHolder = holder;
		if (entity != null) {
			holder.nameView.setText(entity.getResourceName());
			holder.typeView.setText(entity.getResourceType());
			holder.dateView.setText("上传时间：" + entity.getResourceDate());
			// Without a URL, any pending load for this ImageView is cancelled and the image
			// cleared. A recycled row therefore neither shows nor later receives the previous
			// resource's thumbnail.
			if (StringUtils.isNotEmpty(entity.getImgUrl())) {
				imageLoader.displayImage(
					entity.getImgUrl(), holder.iconView, displayOptions);
			} else {
				imageLoader.cancelDisplayTask(holder.iconView);
				holder.iconView.setImageDrawable(null);
			}
			// The || short-circuits, so the callback is asked for selected IDs only when the state
			// is not "1".
			if ("1".equals(entity.getResourceState()) || isSelected(entity.getResourceID())) {
				holder.chooseView.setText("已选用");
				holder.chooseView.setClickable(false);
				holder.chooseView.setTextColor(activity.getResources().getColor(R.color.gray));
			} else {
				holder.chooseView.setTextColor(activity.getResources().getColor(R.color.title_bar_bg_color));
				holder.chooseView.setClickable(true);
				holder.chooseView.setText("选用");
				// The listener is created per bind so it reports this row's entity and the button
				// it was clicked on.
				holder.chooseView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						callback.onChoose(entity, capturedHolder.chooseView);
					}
				});
			}
		}
		return convertView;
	}

	/**
	 * Reads the ID string from the callback on every call, so selections made elsewhere show up at
	 * the next bind. Example: with "12,34," the split yields "12" and "34", so resourceId "34"
	 * matches. With "12" alone, only an exact match counts, so "1" does not match.
	 */
	private boolean isSelected(final String resourceId) {
		selectedIds = callback.getSelectedIds();
		if (StringUtils.isNotEmpty(selectedIds)) {
			// A list is split and compared piece by piece, because a plain substring test would
			// let "3" match inside "34". Empty pieces from doubled or trailing commas are skipped.
			if(selectedIds.contains(",")){
				String[] ids= selectedIds.split(",");
				for (String id:ids){
					if(StringUtils.isNotEmpty(id)&& resourceId.equals(id)){
						return true;
					}
				}
			}else{
				if(selectedIds.equals(resourceId)){
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * getSelectedIds is read as resource IDs joined by commas, or as a single ID. onChoose
	 * receives the entity and its choose button.
	 */
	public interface ResourceCallback {
		void onChoose(ResourceListEntity entity, TextView view);
		String getSelectedIds();
	}

	private ResourceCallback callback;

	public void setCallback(ResourceCallback callback) {
		this.callback = callback;
	}

	public static class ResourceViewHolder {
		public TextView nameView;
		public TextView dateView;
		public TextView typeView;
		public TextView chooseView;
		public ImageView iconView;

	}

	private static class ImageLoadListener extends com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener {

		/**
		 * Static, so it is shared by every adapter instance. Each URL is added once, after its
		 * first fade, and is never removed.
		 */
		static final List<String> loadedUrls = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				// A URL that has already faded in is shown without animation, so scrolling back to
				// a row does not replay the fade.
				boolean firstDisplay = !loadedUrls.contains(imageUri);
				if (firstDisplay) {
					// The fade lasts 1000 ms.
					com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer.animate(imageView, 1000);
					loadedUrls.add(imageUri);

				}
			}
		}

	}
}
