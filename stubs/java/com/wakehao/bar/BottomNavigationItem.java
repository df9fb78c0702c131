// Stand-in for wakehao BottomNavigationBar (com.wakehao.bar.BottomNavigationItem): one tab of the bar, the
// child view declared for it in the layout.
package com.wakehao.bar;

import android.view.View;

public class BottomNavigationItem {

	private final View view;
	private final int position;

	BottomNavigationItem(View view, int position) {
		this.view = view;
		this.position = position;
	}

	public View getView() {
		return view;
	}

	public int getPosition() {
		return position;
	}
}
