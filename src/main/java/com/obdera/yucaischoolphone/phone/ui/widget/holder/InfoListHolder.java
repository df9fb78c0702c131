/*
 * Builds a vertical LinearLayout at construction and fills it with PersonalInfoItemHolder rows,
 * one per InfoItem. The container is this holder's view. getItemAt expects each child's tag to
 * hold its row holder and casts it back.
 */
package com.obdera.yucaischoolphone.phone.ui.widget.holder;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.obdera.frame.extra.BaseHolder;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.phone.ui.widget.holder.PersonalInfoItemHolder.InfoItem;

import java.util.List;

public class InfoListHolder extends BaseHolder<Object, Object> {

	public InfoListHolder(Context context) {
		// No inflated root is passed; getView returns the container instead.
		super(null);
		container = createContainer(context);
		this.context = context;
	}

	LinearLayout container;
	Context context;

	/**
	 * Indexes follow insertion order across both add methods. Past the child count, getChildAt
	 * returns null and this call throws.
	 */
	public PersonalInfoItemHolder getItemAt(int index) {
		return (PersonalInfoItemHolder) container.getChildAt(index).getTag();
	}

	public static LinearLayout createContainer(Context context) {
		LinearLayout l = new LinearLayout(context);
		l.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		l.setOrientation(LinearLayout.VERTICAL);
		return l;
	}

	/**
	 * Rows are appended after any existing ones. Under Gravity.CENTER the first two rows hide
	 * their icon with INVISIBLE, which keeps its space, and later rows show it; e.g. three items
	 * show only row 2's icon. Any other theme shows every icon. An empty or null list adds
	 * nothing.
	 */
	public void addInfoItems(int theme, List<InfoItem> infoItems) {
		if (infoItems == null || infoItems.isEmpty()) {
			return;
		}
		int len = infoItems.size();
		for (int i = 0; i < len; i++) {
			InfoItem item = infoItems.get(i);
			PersonalInfoItemHolder holder = new PersonalInfoItemHolder(context);
			View v = holder.getRootView();
			container.addView(v);
			holder.descView.setText(item.title);
			holder.contentView.setText(item.content);
			if(theme == Gravity.CENTER){
				if (i != 0 && i != 1) {
					holder.iconView.setVisibility(View.VISIBLE);
				} else {
					holder.iconView.setVisibility(View.INVISIBLE);
				}
			}else{
				holder.iconView.setVisibility(View.VISIBLE);
			}
			if (i == len - 1) {
				// The last row's line view gets no left indent; the cast expects that view's
				// params to be RelativeLayout params.
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) v.findViewById(R.id.line)
						.getLayoutParams();
				params.leftMargin = 0;
			}
		}
	}
	
	/**
	 * Unlike addInfoItems, there is no icon or line handling. Each row's layout params are
	 * replaced with wrap-content size and bottomMargin pixels below it.
	 */
	public void addItemsWithMargin(List<InfoItem> infoItems, int bottomMargin) {
		if (infoItems == null || infoItems.isEmpty()) {
			return;
		}
		int len = infoItems.size();
		for (int i = 0; i < len; i++) {
			InfoItem item = infoItems.get(i);
			PersonalInfoItemHolder holder = new PersonalInfoItemHolder(context);
			View v = holder.getRootView();
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			params.setMargins(0, 0, 0,
					bottomMargin);
			v.setLayoutParams(params);
			container.addView(v);
			holder.descView.setText(item.title);
			holder.contentView.setText(item.content);
		}
	}

	@Override
	public View getView() {
		return container;
	}

}
