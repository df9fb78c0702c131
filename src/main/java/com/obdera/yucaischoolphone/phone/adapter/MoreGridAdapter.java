/*
 * Shows a list of Pluger items as grid cells, each with an icon and a name. getView reuses a
 * cell's MoreGridHolder through the view tag and passes it to bindHolder. bindHolder takes the
 * icon from a URL through the shared Universal Image Loader instance, or else from the item's
 * bitmap, or else from its image resource. The constructor runs initImageLoader before any binding
 * can happen, and the fade-in listener keeps one static record of URLs so each URL fades in only
 * on its first completed load.
 */
package com.obdera.yucaischoolphone.phone.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdera.frame.extra.BaseHolder;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.phone.entity.Pluger;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class MoreGridAdapter extends BaseAdapter {
	
	private Context context;
	/**
	 * Held by reference and read on every getCount and getItem call, so changes the owner makes to
	 * this list show on the next redraw.
	 */
	private List<Pluger> plugins;

    private com.nostra13.universalimageloader.core.ImageLoader imageLoader;
	private com.nostra13.universalimageloader.core.DisplayImageOptions displayOptions;
	private com.nostra13.universalimageloader.core.assist.ImageLoadingListener imageLoadingListener;
    
	public MoreGridAdapter(Context context, List<Pluger> plugins) {
		this.context = context;
		this.plugins = plugins;
		initImageLoader();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MoreGridHolder holder = null;
		View view = null;
		// A new cell stores its holder in the view tag, so a recycled convertView gives the holder
		// back without repeating the view lookups.
		if (convertView == null) {
			holder = new MoreGridHolder();
			view = holder.getRootView();
			view.setTag(holder);
		} else {
			holder = (MoreGridHolder) convertView.getTag();
			view = holder.getRootView();
		}

		bindHolder(holder, getItem(position));
		return view;
	}
	
	/**
	 * Returns without binding when viewData is null. A non-empty URL goes to the image loader,
	 * which shows the launcher icon while loading, for an empty URI and on failure. Otherwise the
	 * item's bitmap wins over its resource id, and errors on that path are dropped silently,
	 * leaving whatever icon the view already had.
	 */
	protected void bindHolder(BaseHolder<?, ?> holder, Object viewData) {
		if (viewData == null)
			return;
		Pluger pluger = (Pluger) viewData;
		if (holder instanceof MoreGridHolder) {
			MoreGridHolder myHolder = (MoreGridHolder) holder;
			myHolder.plugin = pluger;
			
			String imaUrl = pluger.getImageUrl();
			if (!TextUtils.isEmpty(imaUrl)) {
				try {
					imageLoader.displayImage(imaUrl, myHolder.icon,
							displayOptions, imageLoadingListener);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				try {
					if (pluger.getBitmap() != null) {
						myHolder.icon.setImageBitmap(pluger.getBitmap());
					}else {
						myHolder.icon.setImageResource(pluger.getImageResource());

					}
				} catch (Exception e) {
				}
			}
			myHolder.nameText.setText(pluger.getName());
		}
	}
	
	/**
	 * Inner class, so it inflates its layout with the adapter's context. Its field initializers
	 * run only after the BaseHolder constructor has returned, so they look up views in the
	 * inflated rootView.
	 */
	public class MoreGridHolder extends BaseHolder<Pluger, Object>  {
		
		
		public ImageView icon = (ImageView) rootView
				.findViewById(R.id.phone_grid_item_image);
		public TextView nameText = (TextView) rootView
				.findViewById(R.id.phone_grid_item_text);
		public Button addButton = (Button) rootView
				.findViewById(R.id.phone_grid_item_add);

		public Pluger plugin;

		public MoreGridHolder() {
			super(View.inflate(context, R.layout.phone_more_grid_item, null));
			
		}

	}
	
	/**
	 * Each image is cached in memory and on disc and scaled exactly to the view. The view is
	 * cleared before a load starts, so a recycled cell never shows the previous item's image while
	 * the new one loads.
	 */
	private void initImageLoader() {
		
		imageLoader = com.nostra13.universalimageloader.core.ImageLoader.getInstance(); 
		
		displayOptions = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder()
				.showStubImage(R.drawable.ic_launcher) 
				.showImageForEmptyUri(R.drawable.ic_launcher)
				.showImageOnFail(R.drawable.ic_launcher)
				.cacheInMemory() 
				.cacheOnDisc()
				.imageScaleType(com.nostra13.universalimageloader.core.assist.ImageScaleType.EXACTLY).resetViewBeforeLoading()
				.build();
		
		imageLoadingListener = new FadeInImageListener();
	}
	
    private static class FadeInImageListener extends com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener {

        /**
         * Static and synchronized, so every listener instance shares one record across threads;
         * URLs are only ever added to it.
         */
        static final List<String> loadedImageUrls = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedBitmap) {
            if (loadedBitmap != null) {
                ImageView imageView = (ImageView) view;
                // The first completed load of a URL fades in over 1000 ms and records that URL. A
                // later load of the same URL, for example after scrolling back, shows at once.
                boolean firstDisplay = !loadedImageUrls.contains(imageUri);
                if (firstDisplay) {
                	com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer.animate(imageView, 1000);
                    loadedImageUrls.add(imageUri);
                }
            }
        }
    }
	
	
	
	@Override
	public int getCount() {
		return plugins.size();
	}

	@Override
	public Object getItem(int position) {
		return plugins.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	
	
}
