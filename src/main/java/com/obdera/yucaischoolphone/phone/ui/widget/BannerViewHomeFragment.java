/*
 * Auto-playing home banner whose pages are string maps read by key: type, imgUrl, goUrl and theme.
 * A placeholder entry of type 0 always sits first, both before data arrives and after setData
 * replaces the list. Each page shows a built-in image for type 0 or 1 and otherwise loads imgUrl
 * with Glide. A tap opens goUrl in X5WebActivity; for type 1 without a link, it rebuilds the last
 * played course from AppPreferences and launches PlayerController with it.
 */
package com.obdera.yucaischoolphone.phone.ui.widget;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.course.entity.VideoChapter;
import com.obdera.yucaischoolphone.course.entity.VideoInfo;
import com.obdera.yucaischoolphone.course.player.PlayerController;
import com.obdera.yucaischoolphone.phone.cache.AppPreferences;
import com.obdera.yucaischoolphone.phone.entity.gson.GsonStudentGradeBanner;
import com.obdera.yucaischoolphone.prepare.ui.X5WebActivity;
import com.shizhefei.view.indicator.FixedIndicatorView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BannerViewHomeFragment extends FrameLayout {

	private LayoutInflater inflater;
	private com.shizhefei.view.indicator.BannerComponent bannerController;

	public List<Map<String, String>> banners;
	Context context;

	public BannerViewHomeFragment(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
	}

	public BannerViewHomeFragment(Context context) {
		super(context);
		this.context = context;
		initView();
	}

	/**
	 * Seeds the list with the placeholder so the pager has one page before setData is called.
	 */
	private void initView() {
		banners = new ArrayList<>();
		Map<String, String> map = new HashMap<>();
		map.put("type", "0");
		banners.add(map);
		inflater = LayoutInflater.from(getContext());
		inflater.inflate(R.layout.view_banner, this, true);
		ViewPager viewPager = (ViewPager) findViewById(R.id.banner_viewPager);
		FixedIndicatorView indicatorView = (FixedIndicatorView) findViewById(R.id.banner_indicator);

		viewPager.setOffscreenPageLimit(2);
		bannerController = new com.shizhefei.view.indicator.BannerComponent(indicatorView,
				viewPager, false);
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
			// A new page view is inflated on every call and any passed-in convertView is
			// discarded. If building fails, the exception is printed and whatever convertView
			// holds at that point is returned.
			try {
				convertView = View.inflate(context,
						R.layout.view_study_info_home_fragment, null);
				convertView.setLayoutParams(new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));
				ImageView iv_img = (ImageView) convertView
						.findViewById(R.id.iv_img);

				// Final so the click listener below can still read this page's map after the
				// method returns.
				final Map<String, String> map = banners.get(position);

				if ("0".equals(map.get("type"))) {// 没有banner图,加载默认图片,不响应点击
					iv_img.setImageResource(R.drawable.home_lbmoren);
				} else if ("1".equals(map.get("type"))) {
					iv_img.setImageResource(R.drawable.gb_banner_home_jxxx);
				} else {// 成功获取banner数据
					if (!TextUtils.isEmpty(map.get("imgUrl"))) {
						Glide.with(context)
								.load(map.get("imgUrl")).into(iv_img);
					}
				}

				iv_img.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// A non-empty goUrl wins over type: a type 1 banner that also has a goUrl
						// opens the web page, not the player, and a type 0 banner without one does
						// nothing.
						if (!TextUtils.isEmpty(map.get("goUrl"))) {
							Intent intent = new Intent(context,
									X5WebActivity.class);
							intent.putExtra("theme", map.get("theme"));
							intent.putExtra("filepath", map.get("goUrl"));
							context.startActivity(intent);
						} else if ("1".equals(map.get("type"))) {
							openPlayer();
						}
					}
				});

			} catch (Exception e) {
				e.printStackTrace();
			}
			return convertView;
		}

		@Override
		public int getItemPosition(Object object) {
			return PagerAdapter.POSITION_NONE;
		}

		@Override
		public int getCount() {
			return banners == null ? 0 : banners.size();
		}

	};
	/**
	 * Filled from AppPreferences on each openPlayer call and then copied into the launch bundle.
	 */
	String lastVideoId;
	String cwareId;
	String className;
	String cwareUrl;
	String cwId;
	private void openPlayer() {
		// Nothing happens unless the video_data flag is set. The remaining values come from the
		// same preferences, with 1 as the default index.
		boolean isVideo = AppPreferences.getInstance().getBoolean("video_data", false);
		if (isVideo) {
			lastVideoId = AppPreferences.getInstance().readString(
					"video_lastVideoID", null);
			cwareId = AppPreferences.getInstance().readString(
					"video_cwareID", null);
			className = AppPreferences.getInstance().readString(
					"video_className", null);
			cwareUrl = AppPreferences.getInstance().readString(
					"video_cwareUrl", null);
			cwId = AppPreferences.getInstance().readString("video_cwID",
					null);

			int index = AppPreferences.getInstance().getInt("video_index", 1);

			String videoStr = AppPreferences.getInstance().readString("video_videos", null);

			com.alibaba.fastjson.JSONArray data = com.alibaba.fastjson.JSON.parseArray(videoStr);
			ArrayList<Object> videos = new ArrayList<>();
			// Each saved entry is typed by its dataType field and re-parsed from its own JSON text
			// into VideoChapter or VideoInfo, keeping the saved order in one list.
			for (int i = 0; i < data.size(); i++) {
				com.alibaba.fastjson.JSONObject object = data.getJSONObject(i);
				String dataType = object.getString("dataType");
				if ("1".equals(dataType)) {// 大章节
					VideoChapter vc = com.alibaba.fastjson.JSON.parseObject(object.toJSONString(),
							new com.alibaba.fastjson.TypeReference<VideoChapter>() {
							}, new com.alibaba.fastjson.parser.Feature[0]);
					videos.add(vc);
				} else {// 课时
					VideoInfo videoInfo = com.alibaba.fastjson.JSON.parseObject(object.toJSONString(),
							new com.alibaba.fastjson.TypeReference<VideoInfo>() {
							}, new com.alibaba.fastjson.parser.Feature[0]);
					videos.add(videoInfo);
				}

			}

			// The bundle keys index, cwID, cwareID, cName, cwareUrl and videos are what
			// PlayerController receives as extras.
			Intent intent = new Intent(context, PlayerController.class);

			Bundle bundle = new Bundle();
			bundle.putInt("index", index);
			bundle.putString("cwID", cwId);
			bundle.putString("cwareID", cwareId);
			bundle.putString("cName", className);
			bundle.putString("cwareUrl", cwareUrl);
			bundle.putSerializable("videos", videos);// 播放课时数据
			intent.putExtras(bundle);
			context.startActivity(intent);
		}

	}
	/**
	 * A null or empty list is ignored and the current pages stay. Otherwise the list becomes the
	 * placeholder plus the given banners, so three banners give four pages; the pages are then
	 * rebuilt and autoplay starts.
	 */
	public void setData(List<Map<String, String>> banners) {
		if (null != banners && banners.size() != 0) {
			this.banners.clear();
			Map<String, String> map = new HashMap<>();
			map.put("type", "0");
			this.banners.add(map);
			this.banners.addAll(banners);
			pagerAdapter.notifyDataSetChanged();
			bannerController.startAutoPlay();
		}
	}

	public void setGsons(List<GsonStudentGradeBanner.CourseCoinsListBean> courseCoins) {
	}

	public void pauseBanner() {
		bannerController.startAutoPlay();
	}

	public void resumeBanner() {
		bannerController.stopAutoPlay();
	}

}
