// Stand-in for JakeWharton's ViewPagerIndicator (com.viewpagerindicator.IconPagerAdapter): a pager adapter
// that also names an icon for each page.
package com.viewpagerindicator;

public interface IconPagerAdapter {

	int getIconResId(int index);

	int getCount();
}
