/*
 * Drives a day-by-day view of live broadcasts. initParams starts on today, attaches the banner
 * view and asks ScheduleFetcher for term info. The reply arrives as an EventBus event on a fixed
 * tag, and its handler triggers the first load for the selected day. The date buttons and the
 * calendar dialog change currentDate and call loadDate, which refreshes the header before
 * fetching. onResume and pull-to-refresh use loadData to fetch both the day's list and the banner,
 * and each reply lands in onLoaded, where the flag picks banner or list.
 */
package com.obdera.yucaischoolphone.webcast.ui;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.obdera.frame.extra.LoadingDialog;
import com.obdera.simplelib.utils.DateFormatUtils;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.base.view.fragment.BaseFragment;
import com.obdera.yucaischoolphone.phone.entity.PageExtra;
import com.obdera.yucaischoolphone.prepare.widget.NoScrollListView;
import com.obdera.yucaischoolphone.syllabus.model.ExerciseInfo;
import com.obdera.yucaischoolphone.syllabus.model.StudyGroup;
import com.obdera.yucaischoolphone.syllabus.calendar.ScheduleFetcher;
import com.obdera.yucaischoolphone.webcast.bean.WebCastListBean;
import com.obdera.yucaischoolphone.webcast.bean.WebCastListBean.Live;
import com.obdera.yucaischoolphone.webcast.view.WebCastBannerView;
import com.obdera.yucaischoolphone.webcast.view.WebCastCalendarDialog;
import com.obdera.yucaischoolphone.webcast.a.LiveAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.simple.eventbus.Subscriber;

/**
 * Shows the live broadcasts for one selected day, with a banner of lives above them.
 * WebCastListFetcher returns both through onLoaded, and its flag says which of the two was
 * fetched.
 */
public class WebCastListFragment extends BaseFragment implements WebCastListFetcher.WebCastListCallback {

    @BindView(R.id.frame_banner)
    FrameLayout frameLayout;

    @BindView(R.id.lv_tea_go_lesson)
    NoScrollListView listView;

    @BindView(R.id.swipe_refresh)
    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Created in code in initParams and added to the bound banner frame, not bound from the
     * layout.
     */
    private WebCastBannerView bannerView;
    /**
     * Last day list shown. Item clicks index into it, so it must stay in step with what the
     * adapter displays.
     */
    private List<Live> liveList;
    private List<Live> bannerList;
    private LiveAdapter adapter;
    @BindView(R.id.tv_today)
    TextView backToday;
    /**
     * 选择的日期
     */
    private String currentDate;
    /**
     * 日期格式
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    private WebCastListFetcher presenter;
    @BindView(R.id.iv_left_btn)
    ImageView leftBtnIv;
    @BindView(R.id.iv_right_btn)
    ImageView rightBtnIv;
    @BindView(R.id.tv_date_txt)
    TextView dateTxtTv;
    /**
     * 本地预习天列表
     */
    private ArrayList<ExerciseInfo> dayList = new ArrayList<>();
    /**
     * 所选日期对应的星期
     */
    private String weekText;
    /**
     * Flag passed to the fetcher on each call: loadData sets it false for the day list and true
     * for the banner request.
     */
    private boolean bannerMode = false;

    @BindView(R.id.image_course_grid)
    ImageView courseGrid;
    @BindView(R.id.empty_view)
    LinearLayout emptyView;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_list_web_cast;
    }

    @OnClick(value = {R.id.tv_today, R.id.iv_left_btn, R.id.iv_right_btn, R.id.image_course_grid})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_today: // 回到今天
                currentDate = DateFormatUtils.formatDay(new Date());
                loadDate(true);
                break;
            case R.id.iv_left_btn:// 左移
                // Previous and next day are computed from the current date string, so currentDate
                // must already hold a date string those helpers accept.
                currentDate = com.obdera.yucaischoolphone.daysign.date.DateUtils.getPreviousDay(currentDate);
                loadDate(true);
                break;
            case R.id.iv_right_btn:// 右移
                currentDate = com.obdera.yucaischoolphone.daysign.date.DateUtils.getNextDay(currentDate);
                loadDate(true);
                break;
            case R.id.image_course_grid: // 日程网格
                // The dialog replaces currentDate with the picked day and forces a load with the
                // loading dialog.
                WebCastCalendarDialog dialog = new WebCastCalendarDialog(getAttachedActivity(), new WebCastCalendarDialog.OnDateSelectedListener() {
                    @Override
                    public void onDateSelected(String date) {
                        currentDate = date;
                        loadDate(true);
                    }
                });
                dialog.show();
                break;
        }
    }


    @Override
    protected void initParams() {
        super.initParams();
        setRightButton(true, "直播回放");
        // The first day shown is today. onLoaded compares currentDate with this same formatDay
        // output to hide the "today" button, so both must use one format.
        currentDate = DateFormatUtils.formatDay(new Date());

        swipeRefreshLayout.setColorSchemeResources(android.R.color.darker_gray, android.R.color.holo_red_light,
                android.R.color.darker_gray, android.R.color.holo_red_light);
        bannerView = new WebCastBannerView(getAttachedActivity());
        frameLayout.addView(bannerView);

        //前置数据，获取day_list
        ScheduleFetcher.fetchTermInfo(PageExtra.getUid(), PageExtra.getSchoolId(),
                PageExtra.getClassId(), "eventbus_get_timeinfo_web_cast");

        // Every load goes through this fetcher, which is created once per initParams call.
        presenter = new WebCastListFetcher();
    }

    @Override
    protected void initData() {
        super.initData();
        getRightButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getAttachedActivity(), WebCastBackWareActivity.class);
                startActivity(intent);
            }
        });
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull refresh is not forced, so no loading dialog appears, and it also asks for
                // the banner.
                loadData(false, true);
            }
        });
        bannerView.setOnPageSelected(new WebCastBannerView.OnBannerPageListener() {
            @Override
            public void onPageSelected(int position) {
                // The banner position indexes bannerList, the list last passed to setGsons.
                openDetail(bannerList.get(position));
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row position indexes liveList, the same list the adapter was last given.
                openDetail(liveList.get(position));
            }
        });
    }

    private void openDetail(Live live) {
        Intent intent = new Intent(getAttachedActivity(), WebCastDetailActivity.class);
        // Prefixing an empty string turns cwareID into a String extra whatever its declared type.
        intent.putExtra("cwareID", "" + live.cwareID);
        intent.putExtra("courseID", live.courseID);
        intent.putExtra("liveRankID", live.liveRankID);
        startActivity(intent);
    }

    @Override
    protected String getTitleText() {
        return "直播";
    }

    @Override
    public void onStop() {
        super.onStop();
        // Auto play stops when the fragment stops. It starts again only when a banner reply with
        // more than one item arrives.
        if (bannerView != null)
            bannerView.stopAutoPlay();
    }

    @Override
    public void onLoaded(WebCastListBean live, boolean isGetBanner) {
        // Both indicators are cleared on every reply because a load may have been started with or
        // without the loading dialog.
        swipeRefreshLayout.setRefreshing(false);
        LoadingDialog.dismiss(getAttachedActivity());

        // The today button hides when the selected day equals today's formatDay text, for example
        // right after that button was pressed.
        if (DateFormatUtils.formatDay(new Date()).equals(currentDate)) {
            backToday.setVisibility(View.GONE);
        } else {
            backToday.setVisibility(View.VISIBLE);
        }
        if (isGetBanner) {

            bannerList = live.liveList;
            bannerView.setGsons(bannerList);
            // Auto play only starts with two or more banners; a single banner stays still.
            if (bannerView != null && bannerList != null && bannerList.size() > 1) {
                bannerView.startAutoPlay();
            }
        } else {
            liveList = live.liveList != null ? live.liveList : new ArrayList<Live>();
            // The adapter is created once and then fed new data, so the list view and its
            // empty view stay attached. A null response list is shown as an empty list.
            if(adapter == null) {
                adapter = new LiveAdapter(getAttachedActivity(), liveList);
                listView.setAdapter(adapter);
                this.listView.setEmptyView(this.emptyView);
            }else{
                adapter.setLives(liveList);
            }
        }
    }

    @Override
    public void onError(String msg) {
        // Errors only clear the progress indicators. The message is not shown, and the lists keep
        // their last data.
        LoadingDialog.dismiss(getAttachedActivity());
        swipeRefreshLayout.setRefreshing(false);
    }

    /**
     * 本地预习中获取到天信息
     */
    @Subscriber(tag = "eventbus_get_timeinfo_web_cast")
    private void onResponseGetTimeInfo(StudyGroup group) {
        // A null group leaves dayList untouched, and no load is started.
        if(group!=null) {
            if (dayList != null) {
                dayList.clear();
            }
            // The cleared list is then replaced by the group's exercises rather than refilled.
            dayList = group.getExercises();
            // Not forced, so this first load runs without the loading dialog.
            loadDate(false);
        }
    }

    /**
     * 加载某天信息
     */
    private void loadDate(boolean isForce) {

        // The header shows the date followed by its Chinese weekday, then loadData fetches only
        // the day list, not the banner.
        weekText = com.obdera.yucaischoolphone.daysign.date.DateUtils.getChineseWeekday(currentDate);
        dateTxtTv.setText(currentDate + " " + weekText);
        bannerMode = false;
        loadData(isForce, false);
    }

    /**
     * Always fetches the day list for currentDate first, then the banner too when isBanner is
     * true. For example, loadData(false, true) makes two fetch calls, first with (currentDate,
     * false) and then with (currentDate, true), and both replies come back through onLoaded.
     * isForce only decides whether the loading dialog is shown.
     */
    public void loadData(boolean isForce, boolean isBanner) {
        if (isForce) {
            LoadingDialog.show(getAttachedActivity(), "正在加载...");
        }
        bannerMode = false;
        presenter.fetch(this, currentDate, bannerMode);
        if (isBanner) {
            bannerMode = true;
            presenter.fetch(this, currentDate, bannerMode);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume reloads both the day list and the banner without a loading dialog.
        loadData(false, true);
    }
}
