/*
 * Supplies banner pages for a rolling view pager from the public banners list, where each map's
 * "type" and "imgUrl" entries decide what a page shows.
 */
package com.obdera.yucaischoolphone.ts.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.obdera.baseui.activity.BaseApplication;
import com.obdera.yucaischoolphone.R;
import com.jude.rollviewpager.adapter.StaticPagerAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LunBoAdapter extends StaticPagerAdapter {
	public List<Map<String, String>> banners = new ArrayList<Map<String, String>>();

	/**
	 * Starts with one default entry, so the pager has a page even if callers add nothing.
	 */
	public LunBoAdapter() {
		// type 为 "0" 时显示默认轮播图
		Map<String, String> banner = new HashMap<String, String>();
		banner.put("type", "0");
		banners.add(banner);
	}

	@Override
	public View getView(ViewGroup container, int position) {
		// A new view is inflated with the application context on every call; nothing is recycled.
		View view = View.inflate(BaseApplication.context, R.layout.fragment_ts_home_lb, null);
		ImageView img = (ImageView) view.findViewById(R.id.iv_img);

		Map<String, String> bannerMap = banners.get(position);
		if ("0".equals(bannerMap.get("type"))) {
			img.setImageResource(R.drawable.home_lbmoren);
		} else {
			// A non-default banner with a missing or empty imgUrl is left with a blank image.
			if (!TextUtils.isEmpty(bannerMap.get("imgUrl"))) {
				Glide.with(BaseApplication.context).load(bannerMap.get("imgUrl")).into(img);
			}
		}
		return view;
	}

	@Override
	public int getCount() {
		return banners.size();
	}

}
