// Stand-in for shizhefei ViewPagerIndicator (com.shizhefei.view.indicator.slidebar.ScrollBar): the view
// an indicator draws under its selected tab, with its size for a given tab size.
package com.shizhefei.view.indicator.slidebar;

import android.view.View;

public interface ScrollBar {

	View getSlideView();

	int getWidth(int tabWidth);

	int getHeight(int tabHeight);
}
