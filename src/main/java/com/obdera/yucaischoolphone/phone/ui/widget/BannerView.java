/*
 * Shows one auto-playing pager page per course-coin entry, with the course name, the total coins
 * and the class rank written as rank over class size. The pager and its indicator come from the
 * view_banner layout and are bound to a banner component with a 4000 ms autoplay interval.
 * setGsons swaps the list and notifies the adapter. Because every item reports POSITION_NONE, all
 * existing pages are rebuilt on each change.
 */
package com.obdera.yucaischoolphone.phone.ui.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.phone.entity.gson.GsonStudentGradeBanner;
import com.shizhefei.view.indicator.FixedIndicatorView;

import java.util.List;

public class BannerView extends FrameLayout {

	private LayoutInflater inflater;
	private com.shizhefei.view.indicator.BannerComponent bannerController;

	/**
	 * Null until setGsons is called, which the adapter counts as zero pages; the list is kept as
	 * given rather than copied.
	 */
	private List<GsonStudentGradeBanner.CourseCoinsListBean> courseCoins;

	public BannerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initBanner();
	}

	private void initBanner() {
		inflater = LayoutInflater.from(getContext());
		inflater.inflate(R.layout.view_banner, this, true);
		ViewPager viewPager = (ViewPager) findViewById(R.id.banner_viewPager);
		FixedIndicatorView indicatorView = (FixedIndicatorView) findViewById(R.id.banner_indicator);

		// Keeps two pages on each side of the current one alive.
		viewPager.setOffscreenPageLimit(2);
		bannerController = new com.shizhefei.view.indicator.BannerComponent(indicatorView,
				viewPager, false);
		// pagerAdapter is a field initializer, and those run before the constructor body calls
		// initBanner, so it is already set here.
		bannerController.setAdapter(pagerAdapter);
		bannerController.setAutoPlayTime(4000L);
	}

	private com.shizhefei.view.indicator.IndicatorViewPager.IndicatorViewPagerAdapter pagerAdapter = new com.shizhefei.view.indicator.IndicatorViewPager.IndicatorViewPagerAdapter() {

		@Override
		public View getViewForTab(int position, View convertView, ViewGroup container) {
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.tab_guide, container,
						false);
			}
			return convertView;
		}

		@Override
		public View getViewForPage(int position, View convertView,
				ViewGroup container) {
			// A view is inflated only when none is passed in for reuse; text is bound to this
			// position on every call, so a reused convertView shows this page's course.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.view_study_info,
						container, false);
				convertView.setLayoutParams(new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));
			}

			// A position past the end of the list leaves the view's text as it is.
			if (position < courseCoins.size()) {
				GsonStudentGradeBanner.CourseCoinsListBean courseCoinsListBean = courseCoins
						.get(position);
				TextView courseName = (TextView) convertView
						.findViewById(R.id.course_name);
				courseName.setText(courseCoinsListBean.getCwName());

				TextView goldBean = (TextView) convertView
						.findViewById(R.id.gold_bean);
				goldBean.setText(courseCoinsListBean.getTotalCoins());

				TextView rank = (TextView) convertView
						.findViewById(R.id.rank);
				rank.setText(courseCoinsListBean.getClassRank());

				TextView ofRank = (TextView) convertView
						.findViewById(R.id.of_rank);
				// With class rank 3 and class size 40, the page shows 3 next to /40.
				ofRank.setText("/" + courseCoinsListBean.getClassNum());
			}
			return convertView;
		}

		@Override
		public int getItemPosition(Object object) {
			return PagerAdapter.POSITION_NONE;
		}

		@Override
		public int getCount() {
			return courseCoins == null ? 0 : courseCoins.size();
		}

	};

	public void setGsons(List<GsonStudentGradeBanner.CourseCoinsListBean> courseCoins) {
		this.courseCoins = courseCoins;
		pagerAdapter.notifyDataSetChanged();
	}

}
