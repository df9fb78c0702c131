/*
 * Auto-playing image banner built on a ViewPager with a fixed indicator. Pages are maps of
 * strings. The first page is always a placeholder with type "0" that shows a bundled image, and
 * any other page loads its imgUrl with Glide. setData replaces the pages after that placeholder,
 * asks the adapter to rebuild every page and starts auto-play.
 */
package com.obdera.yucaischoolphone.phone.ui.widget.holder;

import android.content.Context;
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
import com.obdera.yucaischoolphone.net.CommonUtils;
import com.obdera.yucaischoolphone.net.Logger2;
import com.obdera.yucaischoolphone.phone.entity.gson.GsonStudentGradeBanner;
import com.shizhefei.view.indicator.FixedIndicatorView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BannerView2 extends FrameLayout {
    private LayoutInflater inflater;
    /**
     * Created as the object is built. It reads pages and inflater from this view, so it is only
     * queried after initView has set them.
     */
    private com.shizhefei.view.indicator.IndicatorViewPager.IndicatorViewPagerAdapter indicatorAdapter = new Adapter();
    private com.shizhefei.view.indicator.BannerComponent tabIndicator;
    Context context;

    public List<Map<String, String>> pages;

    public BannerView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    private void initView() {
        // Starts with the one placeholder page so the banner shows something before setData is
        // called.
        pages = new ArrayList<Map<String, String>>();
        Map<String, String> map = new HashMap<String, String>();
        map.put("type", "0");
        pages.add(map);

        inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.view_banner, this, true);

        ViewPager viewPager = (ViewPager) findViewById(R.id.banner_viewPager);
        FixedIndicatorView indicator = (FixedIndicatorView) findViewById(R.id.banner_indicator);
        // Keeps two pages on each side of the current one alive.
        viewPager.setOffscreenPageLimit(2);
        tabIndicator = new com.shizhefei.view.indicator.BannerComponent(indicator, viewPager, false);
        tabIndicator.setAdapter(indicatorAdapter);
        // Pages advance every 4000 ms once auto-play is started. The only start call shown is in
        // setData.
        tabIndicator.setAutoPlayTime(4000L);
    }

    private class Adapter extends com.shizhefei.view.indicator.IndicatorViewPager.IndicatorViewPagerAdapter {

        @Override
        public int getCount() {
        	return pages == null ? 0 : pages.size();
        }

        @Override
        public View getViewForTab(int position, View convertView, ViewGroup container) {
            // Indicator tab views are reused when one is passed in; they carry no per-page data.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.tab_guide, container, false);
            }
            return convertView;
        }

        // Recreate every page when the data changes
        @Override
        public int getItemPosition(Object object) {
            return PagerAdapter.POSITION_NONE;
        }

        @Override
        public View getViewForPage(int i, View view, ViewGroup container) {
            View mHomeAdView = view;
            try {
                // A fresh page view is inflated on every call, and the recycled view is ignored
                // unless inflation throws.
                mHomeAdView = View.inflate(context, R.layout.view_study_info_home_fragment, null);
                mHomeAdView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                ImageView iv_img = (ImageView) mHomeAdView.findViewById(R.id.iv_img);
                Map<String, String> bubble = pages.get(i);
                Logger2.logDebug(">]d=" + CommonUtils.toDebugString(bubble));
                // Type "0" uses the bundled placeholder image. Otherwise an imgUrl, if non-empty,
                // is loaded with Glide. With neither, the image keeps what its layout sets.
                if ("0".equals(bubble.get("type"))) {
                    iv_img.setImageResource(R.drawable.home_lbmoren);
                } else if (!TextUtils.isEmpty(bubble.get("imgUrl"))) {
                    Glide.with(context).load(bubble.get("imgUrl")).into(iv_img);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return mHomeAdView;
        }
    }

    public void setGsons(List<GsonStudentGradeBanner.CourseCoinsListBean> courseCoinsList) {
    }


    /**
     * bubbles must be non-null, or addAll throws. With two bubbles, pages ends up as [placeholder,
     * bubble1, bubble2], size 3.
     */
    public void setData(List<Map<String, String>> bubbles) {
        pages.clear();

        Map<String, String> map = new HashMap<String, String>();
        map.put("type", "0");
        pages.add(map);

        pages.addAll(bubbles);

        // Because getItemPosition returns POSITION_NONE, this notification makes the pager
        // recreate every page from the new list.
        indicatorAdapter.notifyDataSetChanged();
        tabIndicator.startAutoPlay();
    }
}
