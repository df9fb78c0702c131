/*
 * Auto-playing banner that shows one page per live broadcast, with an indicator dot per page.
 * initView inflates the layout and joins a ViewPager and a FixedIndicatorView into a
 * BannerComponent that turns pages every 4000 ms. The pager adapter reads the shared lives list.
 * setGsons replaces that list and requests a refresh. Tapping a page's root layout reports that
 * page's position to the listener set with setOnPageSelected.
 */
package com.obdera.yucaischoolphone.webcast.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.webcast.bean.WebCastListBean;
import com.shizhefei.view.indicator.FixedIndicatorView;
import com.shizhefei.view.indicator.BannerComponent;
import com.shizhefei.view.indicator.IndicatorViewPager;

import java.util.List;

public class WebCastBannerView extends FrameLayout {

    /**
     * Null until setGsons is called, and getCount treats null as zero pages. setGsons stores the
     * caller's list itself, so later changes to that list show on the next refresh.
     */
    private List<WebCastListBean.Live> lives;

    private BannerComponent indicatorView;

    private LayoutInflater inflater;

    /**
     * Must be set through setOnPageSelected before any page can be tapped, because the click
     * handler calls it directly.
     */
    private OnBannerPageListener pageListener;

    public WebCastBannerView(Context context) {
        super(context);
        initView();
    }

    public WebCastBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.view_banner_web, this, true);
        ViewPager viewPager = (ViewPager) findViewById(R.id.banner_viewPager);
        FixedIndicatorView fixedIndicatorView = (FixedIndicatorView) findViewById(R.id.banner_indicator);
        // Keeps two pages on each side of the current one attached instead of destroying them.
        viewPager.setOffscreenPageLimit(2);
        indicatorView = new BannerComponent(fixedIndicatorView, viewPager, false);
        // The adapter and the auto-play interval are given to the component, not to the ViewPager
        // directly.
        indicatorView.setAdapter(pagerAdapter);
        indicatorView.setAutoPlayTime(4000L);
    }


    /**
     * Java runs this field initializer after super() and before the constructor body, so the
     * adapter already exists when initView passes it to the component. inflater is only assigned
     * in initView, so these methods rely on running after construction.
     */
    private IndicatorViewPager.IndicatorViewPagerAdapter pagerAdapter = new IndicatorViewPager.IndicatorViewPagerAdapter() {
        @Override
        public View getViewForTab(int position, View convertView, ViewGroup container) {
            // Tab views are plain inflated dots; nothing is bound to them.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.tab_guide, container, false);
            }
            //viewPager分页导航小点
            return convertView;
        }

        @Override
        public View getViewForPage(final int position, View convertView, ViewGroup container) {
            // A view is inflated only when none is recycled; content is bound to either on every
            // call.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.view_banner_web_cast, container, false);
                convertView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            // A position at or past the list's end returns the view without binding, so it keeps
            // any content from its last use.
            if (position < lives.size()) {
                WebCastListBean.Live item = lives.get(position);
                RelativeLayout linear_root = (RelativeLayout)convertView.findViewById(R.id.linear_root);
                TextView item_tv_course_states = (TextView) convertView.findViewById(R.id.item_tv_course_states);    //课程状态
                TextView item_tv_course_name = (TextView) convertView.findViewById(R.id.item_tv_course_name);   //课程名称
                TextView item_tv_time = (TextView) convertView.findViewById(R.id.item_tv_time);
                TextView item_tv_teacher_name = (TextView) convertView.findViewById(R.id.item_tv_teacher_name);  //老师名字
                ImageView image_banner = (ImageView) convertView.findViewById(R.id.image_banner);
                // A default course icon shows while loading. skipMemoryCache keeps the bitmap out
                // of Glide's memory cache, so each bind reloads it.
                Glide.with(getContext()).load(item.imgUrl).placeholder(R.drawable.icon_course_default).skipMemoryCache(true).into(image_banner);

                item_tv_course_name.setText(item.liveName);
                item_tv_teacher_name.setText(item.teacherName);
                item_tv_time.setText(item.liveTime + "  ");
                // Status 3 gets the red background and 0–2 the orange one. Any other value
                // leaves the label unchanged.
                switch (item.liveStatus){
                    case 0:
                        item_tv_course_states.setText("已结束");
                        item_tv_course_states.setBackgroundResource(R.drawable.webcast_orange_bg_180);
                        break;
                    case 1:
                        item_tv_course_states.setBackgroundResource(R.drawable.webcast_orange_bg_180);
                        item_tv_course_states.setText("回放");
                        break;
                    case 2:
                        item_tv_course_states.setBackgroundResource(R.drawable.webcast_orange_bg_180);
                        item_tv_course_states.setText("预告");
                        break;
                    case 3:
                        item_tv_course_states.setBackgroundResource(R.drawable.webcast_red_bg_180);
                        item_tv_course_states.setText("直播中");
                        break;
                    default:
                        break;
                }
                // A new listener is attached on every bind, so a recycled view always reports the
                // position it is currently showing.
                linear_root.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pageListener.onPageSelected(position);
                    }
                });

            }
            return convertView;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager destroy and recreate every page on
            // notifyDataSetChanged, so new list contents appear even on pages that were already
            // built.
            return PagerAdapter.POSITION_NONE;
        }

        @Override
        public int getCount() {
            return lives == null ? 0 : lives.size();
        }
    };

    /**
     * Passing null empties the banner, because getCount then returns 0.
     */
    public void setGsons(List<WebCastListBean.Live> mLives) {

        this.lives = mLives;
        pagerAdapter.notifyDataSetChanged();
    }

    /**
     * Nothing in this class starts auto-play; the owner must call startAutoPlay and stopAutoPlay,
     * which only forward to the component.
     */
    public void startAutoPlay() {
        indicatorView.startAutoPlay();
    }

    public void stopAutoPlay() {
        indicatorView.stopAutoPlay();
    }

    public void setOnPageSelected(OnBannerPageListener listener) {
        pageListener = listener;
    }

    /**
     * 自定义Banner pager点击监听
     */
    public interface OnBannerPageListener {
        void onPageSelected(int position);
    }
}
