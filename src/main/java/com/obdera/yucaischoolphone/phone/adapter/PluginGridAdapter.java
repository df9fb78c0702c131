/*
 * Shows the plugin grid, sizing each cell from the grid's own width and height and showing a badge
 * on items that have news. getView first takes the context and the DynamicGridView from its
 * parent, because the holder inflates with that context and cell sizes come from that grid. It
 * then binds the item, sizes the icon by role and asks the plugin to check for news; for students
 * only, it sets the badge from stored read flags. Each PluginGridHolder registers its five news
 * listeners on the Pluger it currently shows, so callbacks from that plugin change that cell's
 * badge.
 */
package com.obdera.yucaischoolphone.phone.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdera.frame.extra.BaseHolder;
import com.obdera.frame.log.LogUtil;
import com.obdera.frame.util.ScreenUtil;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.phone.cache.AppPreferences;
import com.obdera.yucaischoolphone.phone.entity.NetPluger;
import com.obdera.yucaischoolphone.phone.entity.PageExtra;
import com.obdera.yucaischoolphone.phone.entity.Pluger;
import com.obdera.yucaischoolphone.phone.ui.widget.dragview.DynamicGridView;
import com.obdera.yucaischoolphone.phone.ui.widget.dragview.ReorderableAdapter;

public class PluginGridAdapter extends ReorderableAdapter {

	/**
	 * One static slot for the whole process. refreshAll redraws the adapter held here and does
	 * nothing while the slot is null.
	 */
	public static PluginGridAdapter instance;
	public static void refreshAll(){
		if(instance != null){
			instance.notifyDataSetChanged();
		}
	}
	
	private DynamicGridView gridView;
	private Context context;
	private com.nostra13.universalimageloader.core.ImageLoader imageLoader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
	private com.nostra13.universalimageloader.core.DisplayImageOptions displayOptions;
	private com.nostra13.universalimageloader.core.assist.ImageLoadingListener imageLoadingListener;
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PluginGridHolder holder = null;
		View view = null;
		// Must be set before a holder is built, because the inner holder's constructor inflates
		// its layout with this field.
		context = parent.getContext();
		if (parent instanceof DynamicGridView) {
			gridView = (DynamicGridView) parent;
		}
		if (convertView == null) {
			// Listeners are registered on the Pluger passed here. A recycled holder gets a
			// new plugin in bindHolder, which registers the listeners on it.
			holder = new PluginGridHolder((Pluger)getItem(position));
			view = holder.getRootView();
			view.setTag(holder);
		} else {
			holder = (PluginGridHolder) convertView.getTag();
			view = holder.getRootView();
		}
		// Four columns and three and a half rows per grid, with integer truncation. For example, a
		// grid 800 by 700 pixels gives cells 200 wide and 200 high.
		view.setLayoutParams(new AbsListView.LayoutParams(gridView.getWidth()/4, (int)(gridView.getHeight()/3.5)));
		bindHolder(holder, getItem(position));
		// 设置布局参数
		if (PageExtra.isTeacher()) {
			int iconSize = gridView.getWidth()/10;
			android.widget.LinearLayout.LayoutParams params = new android.widget.LinearLayout.LayoutParams(iconSize, iconSize);
			holder.icon.setLayoutParams(params);
		}else {
			int iconSize = gridView.getWidth()/12;
			android.widget.LinearLayout.LayoutParams params = new android.widget.LinearLayout.LayoutParams(iconSize, iconSize);
			holder.icon.setLayoutParams(params);
		}
		// Runs after bindHolder, so the plugin's news check reports to this holder's listeners.
		holder.checkNew();
		// For non-teachers the badge is decided here from preferences. A stored value of 1 in the
		// flag paired with the item's name shows the badge; any other name or value hides it.
		if (!PageExtra.isTeacher()) {
			Pluger p = (Pluger)getItem(position);
			if ("考试".equals(p.getName()
					) && 1 == AppPreferences.getInstance().getInt("isPaperRead",
							0)) { // 考试
				holder.newMessageView.setVisibility(View.VISIBLE);

			} else if ("作业".equals(p.getName())
					&& 1 == AppPreferences.getInstance().getInt("isHwRead", 0)) { // 作业
				holder.newMessageView.setVisibility(View.VISIBLE);
			} else if ("课堂记录".equals(p.getName())
					&& 1 == AppPreferences.getInstance().getInt("isPreviewRead", 0)) { // 课堂记录
				holder.newMessageView.setVisibility(View.VISIBLE);
			} else if ("任务".equals(p.getName())
					&& 1 == AppPreferences.getInstance().getInt("isDailyTaskRead", 0)) { // 任务
				holder.newMessageView.setVisibility(View.VISIBLE);
			} else if ("消息".equals(p.getName())
					&& 1 == AppPreferences.getInstance().getInt("isNoticeRead", 0)) { // 消息
				holder.newMessageView.setVisibility(View.VISIBLE);
			} else {
				holder.newMessageView.setVisibility(View.GONE);
			}
		}
		return view;
	}
	
	/**
	 * Registers the holder's five listeners on the new pluger, so news for this item reaches the
	 * cell now showing it. Without a URL, the icon comes from the cached bitmap, or else from the
	 * NetPluger icon or the decoded resource. That result is saved with setBitmap so later binds
	 * skip decoding, and errors on this path are dropped silently.
	 */
	protected void bindHolder(BaseHolder<?, ?> holder, Object viewData) {
		if (viewData == null)
			return;
		Pluger pluger = (Pluger) viewData;
		if (holder instanceof PluginGridHolder) {
			PluginGridHolder myHolder = (PluginGridHolder) holder;
			myHolder.plugin = pluger;
			pluger.setCheckNewInterface(myHolder.checkNewListener);
			pluger.setCheckExamNewsInterface(myHolder.checkExamNewsListener);
			pluger.setCheckHomeWorkNewsInterface(myHolder.checkHomeWorkNewsListener);
			pluger.setCheckTaskNewsInterface(myHolder.checkTaskNewsListener);
			pluger.setCheckPreviewNewsInterface(myHolder.checkPreviewNewsListener);
			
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
					Bitmap bitmap;
					if (pluger.getBitmap() != null) {
						myHolder.icon.setImageBitmap(pluger.getBitmap());
					}else {
						if(pluger instanceof NetPluger){
							bitmap = ((NetPluger)pluger).getIcon();
						}else {
							bitmap = BitmapFactory.decodeResource(ScreenUtil
									.getResources(), pluger.getImageResource());
						}
						pluger.setBitmap(bitmap);
						myHolder.icon.setImageBitmap(bitmap);

					}
				} catch (Exception e) {
				}
			}
			myHolder.nameText.setText(pluger.getName());
		}
	}
	
 /**
  * Each listener shows newMessageView on true and hides it on false; the five differ only in which
  * Pluger callback they implement.
  */
 public class PluginGridHolder extends BaseHolder<Pluger, Object>
		implements View.OnClickListener {

	
	private Pluger.CheckNewInterface checkNewListener = new Pluger.CheckNewInterface() {
		
		@Override
		public void CheckNewCallBack(boolean isNew) {
			if (isNew) {
				newMessageView.setVisibility(View.VISIBLE);
			}else {
				newMessageView.setVisibility(View.GONE);
			}
		}
	};
	
	
	Pluger.CheckExamNewsInterface checkExamNewsListener = new Pluger.CheckExamNewsInterface() {
		
		@Override
		public void CheckExamNewsCallBack(boolean isNewExam) {
			if (isNewExam) {
				newMessageView.setVisibility(View.VISIBLE);
			}else {
				newMessageView.setVisibility(View.GONE);
			}
		}
	};
	
	
	Pluger.CheckHomeWorkNewsInterface checkHomeWorkNewsListener = new Pluger.CheckHomeWorkNewsInterface() {
		
		@Override
		public void CheckHomeWorkNewsCallBack(boolean isNewHw) {
			if (isNewHw) {
				newMessageView.setVisibility(View.VISIBLE);
			}else {
				newMessageView.setVisibility(View.GONE);
			}
		}
	};
	
	
	Pluger.CheckTaskNewsInterface checkTaskNewsListener = new Pluger.CheckTaskNewsInterface() {
		
		@Override
		public void CheckTaskNewsCallBack(boolean isNewTask) {
			if (isNewTask) {
				newMessageView.setVisibility(View.VISIBLE);
			}else {
				newMessageView.setVisibility(View.GONE);
			}
		}
	};
	
	Pluger.CheckPreviewNewsInterface checkPreviewNewsListener = new Pluger.CheckPreviewNewsInterface() {
		
		@Override
		public void CheckPreviewNewsCallBack(boolean isNewPreview) {
			if (isNewPreview) {
				newMessageView.setVisibility(View.VISIBLE);
			}else {
				newMessageView.setVisibility(View.GONE);
			}
		}
	};

	public ImageView icon = (ImageView) rootView
			.findViewById(R.id.phone_grid_item_image);
	public TextView nameText = (TextView) rootView
			.findViewById(R.id.phone_grid_item_text);
	public Button deleteButton = (Button) rootView
			.findViewById(R.id.phone_grid_item_delete);
	public ImageView newMessageView;

	public Pluger plugin;

	/**
	 * newMessageView is looked up in the constructor body rather than in a field initializer, and
	 * it is hidden before the listeners are registered. The delete button is hidden for every
	 * cell.
	 */
	public PluginGridHolder(Pluger data) {
		super(View.inflate(context, R.layout.phone_grid_item, null));
		deleteButton.setVisibility(View.GONE);
		newMessageView = (ImageView) rootView
				.findViewById(R.id.phone_grid_item_new_message);
		newMessageView.setVisibility(View.GONE);
		plugin = data;
		plugin.setCheckNewInterface(checkNewListener);
		plugin.setCheckExamNewsInterface(checkExamNewsListener);
		plugin.setCheckHomeWorkNewsInterface(checkHomeWorkNewsListener);
		plugin.setCheckTaskNewsInterface(checkTaskNewsListener);
		plugin.setCheckPreviewNewsInterface(checkPreviewNewsListener);

	}

	/**
	 * Logs the plugin name and asks the plugin to check for news. Any exception is swallowed,
	 * including one from a null plugin, and the badge then keeps its current state.
	 */
	public void checkNew(){
		try {
			LogUtil.i("checkNew", plugin.getName());
			plugin.CheckHasNew();
		} catch (Exception e) {
		}
	}
	
	
	@Override
	public void onClick(View view) {
		// Marks the bound plugin as not shown.
		plugin.setShow(false);
	}
}
	
}
