/*
 * Full-screen popup listing six favorite-type filters. The constructor adds one row per label to
 * pup_root, then bindItemClicks attaches listeners by child index. That works only while
 * filterValues and filterLabels stay parallel and the container holds exactly these rows in order.
 * A row click reports the value through PaperCallback.onFailure and the label through onSuccess,
 * then dismisses. A click on base_view also dismisses.
 */
package com.obdera.yucaischoolphone.store.ui;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.exam.request.PaperCallback;

public class StoreFilterPopup extends PopupWindow {

	private View contentView;
	/**
	 * Parallel to filterLabels: index i pairs value "i" with the i-th label, e.g. index 2 gives
	 * value "2" and the third label.
	 */
	private String[] filterValues;
	private String[] filterLabels;
	private Context context;
	private PopupWindow popupWindow;
	private LinearLayout itemContainer;
	private PaperCallback listener;
	public StoreFilterPopup(Context context, PaperCallback listener){
		filterValues = new String[]{"0","1","2","3","4","5"};
		filterLabels = new String[]{"全部收藏题","知识点测试","课后作业","随堂测","阶段性测试","模拟试题"};
		this.context = context;
		// Kept so the anonymous listeners can dismiss this popup.
		popupWindow = this;
		this.listener = listener;
		LayoutInflater inflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    contentView = inflater.inflate(R.layout.store_pupview, null);
	    itemContainer = (LinearLayout) contentView.findViewById(R.id.pup_root);
	    LinearLayout parent = (LinearLayout) contentView.findViewById(R.id.base_view);
	    addFilterItems(context);
	    setContentView(contentView);
	    setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
	    setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
	    setAnimationStyle(R.style.AnimBottom);
	    // A translucent ARGB color covers the screen behind the content.
	    setBackgroundDrawable(new ColorDrawable(0x44000000));
	    setTouchable(true);
	    setFocusable(true);
	    setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Touches outside the window are consumed here.
				if(event.getAction() == MotionEvent.ACTION_OUTSIDE){
					return true;
				}
				return false;
			}
		});
	    parent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
	    // Must run after addFilterItems, because it binds only the children already in the
	    // container.
	    bindItemClicks();
	}
	
	private void bindItemClicks(){
		for(int i=0;i<itemContainer.getChildCount();i++){
			final int index  = i;
			View child = itemContainer.getChildAt(i);
			child.setOnClickListener(new View.OnClickListener() {				
				@Override//外接点击事件接口
				public void onClick(View v) {
					// The value goes through onFailure and the label through onSuccess, in that
					// order, before dismissing.
					listener.onFailure(filterValues[index]);
					listener.onSuccess(filterLabels[index]);
					popupWindow.dismiss();
				}
			});
		}
	}
	private void addFilterItems(Context context){
		for(int i=0;i<filterValues.length;i++){
			View item = View.inflate(context, R.layout.store_pop_item, null);
			TextView tv_title = (TextView) item.findViewById(R.id.error_all);
			tv_title.setText(filterLabels[i]);
			View viewLine= (View) item.findViewById(R.id.store_itme_line);
			// The last row hides its divider line.
			if(i==filterValues.length-1){
				viewLine.setVisibility(View.INVISIBLE);
			}
			itemContainer.addView(item);
		}
	}
}
