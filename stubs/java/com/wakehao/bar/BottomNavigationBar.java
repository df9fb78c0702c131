// Stand-in for wakehao BottomNavigationBar (com.wakehao.bar.BottomNavigationBar): a row of tabs, one per
// child view declared in the layout; one tab is selected; a tab can carry a number badge.
package com.wakehao.bar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class BottomNavigationBar extends LinearLayout {

	private final List<BottomNavigationItem> items = new ArrayList<BottomNavigationItem>();
	private final List<CharSequence> titles = new ArrayList<CharSequence>();
	private OnNavigationItemSelectedListener listener;
	private int selected = -1;

	public BottomNavigationBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			final BottomNavigationItem item = new BottomNavigationItem(child, i);
			items.add(item);
			titles.add(child instanceof TextView ? ((TextView) child).getText() : null);
			child.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener == null) {
						return;
					}
					if (item.getPosition() == selected) {
						listener.onNavigationItemSelectedAgain(item, item.getPosition());
					} else {
						listener.onNavigationItemSelected(item, item.getPosition());
					}
				}
			});
		}
	}

	public void setItemSelected(int position, boolean isAnim) {
		selected = position;
		for (int i = 0; i < items.size(); i++) {
			items.get(i).getView().setSelected(i == position);
		}
	}

	public void showNum(int position, int num) {
		View view = items.get(position).getView();
		// The count is shown only on TextView tabs here, by appending it in brackets to the tab's
		// text; the library draws a badge on the tab instead.
		if (view instanceof TextView) {
			((TextView) view).setText(num > 0 ? titles.get(position) + "(" + num + ")" : titles.get(position));
		}
	}

	public void setOnNavigationItemSelectedListener(OnNavigationItemSelectedListener listener) {
		this.listener = listener;
	}

	public interface OnNavigationItemSelectedListener {
		boolean onNavigationItemSelected(BottomNavigationItem item, int selectedPosition);

		void onNavigationItemSelectedAgain(BottomNavigationItem item, int reSelectedPosition);
	}
}
