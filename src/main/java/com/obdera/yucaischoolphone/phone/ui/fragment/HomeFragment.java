/*
 * Builds the home screen: a vertical wrapper holding the inflated home layout, a floating advert
 * panel, a one-page menu pager, a pending-items list and an optional first-use guide. bindViews
 * must run before initViews, and initViews creates the CourseMenuHelper that onResume and
 * initBanner call, so initBanner only works after the view is created. Network replies come back
 * through the two callback methods: onResult fills the banner, onItemsResult fills the list, and a
 * "101" code fetches a token and repeats the request. While the fragment is started it receives
 * "ADVERT" and "onClick" events from EventBus. Students also get a course-coin banner and a
 * one-minute list refresh, both stopped in onStop.
 */
package com.obdera.yucaischoolphone.phone.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.TypeReference;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.net.SharedPrefsUtil;
import com.obdera.yucaischoolphone.base.bean.PendItem;
import com.obdera.yucaischoolphone.base.util.ImageUtils;
import com.obdera.frame.log.LogUtil;
import com.obdera.yucaischoolphone.check.AdvertActivity;
import com.obdera.yucaischoolphone.check.resp.AdvertResp;
import com.obdera.yucaischoolphone.education.view.view.iview.GuideViewTsHomeFirst;
import com.obdera.yucaischoolphone.golessons.ui.golesson.LessonsDetailListAct;
import com.obdera.yucaischoolphone.golessons.util.GsonUtils;
import com.obdera.yucaischoolphone.golessons.util.HttpHelper;
import com.obdera.yucaischoolphone.phone.cache.AppPreferences;
import com.obdera.yucaischoolphone.phone.entity.PageExtra;
import com.obdera.yucaischoolphone.phone.entity.Pluger;
import com.obdera.yucaischoolphone.phone.entity.gson.GsonStudentGradeBanner;
import com.obdera.yucaischoolphone.phone.plugin.PlugerManager;
import com.obdera.yucaischoolphone.phone.login.TokenManager;
import com.obdera.yucaischoolphone.phone.sence.entity.ClassSchedule;
import com.obdera.yucaischoolphone.phone.sence.db.SenceDao;
import com.obdera.yucaischoolphone.phone.ui.MyTextView;
import com.obdera.yucaischoolphone.phone.ui.PersonalActivity;
import com.obdera.yucaischoolphone.phone.ui.widget.BannerViewHomeFragment;
import com.obdera.yucaischoolphone.phone.ui.widget.MessageHeightViewPager;
import com.obdera.yucaischoolphone.phone.util.ApiRequestBuilder;
import com.obdera.yucaischoolphone.prepare.util.ResourceHelper;
import com.obdera.yucaischoolphone.ts.activity.CourseMenuHelper;
import com.obdera.yucaischoolphone.ts.activity.DaiBanListActivity;
import com.obdera.yucaischoolphone.ts.activity.TSEditHomeGrideViewFragment;
import com.obdera.yucaischoolphone.ts.adapter.MainViewPageAdapter;
import com.obdera.yucaischoolphone.ts.adapter.PendItemAdapter;
import com.obdera.yucaischoolphone.ts.lesson.SelectedKeys;
import com.obdera.yucaischoolphone.widget.EmptyView2;
import com.obdera.frame.util.StringUtils;
import com.obdera.yucaischoolphone.phone.util.ToastUtil;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;
import org.simple.eventbus.Subscriber;

/**
 * 首页fragment
 */
public class HomeFragment extends Fragment implements View.OnClickListener, CourseMenuHelper.ResultCallback, CourseMenuHelper.TextCallback {

    private String logTag = "HomeFragmet";
    Context context;
    LinearLayout fragmentContainer;
    List<Fragment> fragments;
    MessageHeightViewPager viewPager;
    CourseMenuHelper presenter;
    MainViewPageAdapter pagerAdapter;
    View rootView;//根view
    ListView listView;//待办列表
    PendItemAdapter listAdapter;
    LinearLayout emptyView;
    TextView pendingHintView;//待办提示
    TimerTask refreshTask;
    Timer refreshTimer;
    /**
     * pageIndex and pageSize never change in this class, so every requestItems call, including the
     * token retry, asks for page 1 with 3 items.
     */
    int pageSize = 3;
    int pageIndex = 1;
    /**
     * teacherTagKeys, teacherLabels and teacherIcons are parallel arrays of 8 entries, where index
     * i across all three describes one menu entry; loadMenuItems indexes labels and icons by the
     * tag-key index, so the three arrays must stay the same length.
     */
    String[] teacherTagKeys = {"kecheng", "shangke", "shuju", "zhibo", "xiaoxi", "fengzhi", "kwhd", "piaoju"};
    String[] teacherLabels = {"课程", "上课", "数据", "直播", "消息", "蜂值", "课外活动", "票据"};

    /**
     * Each icon is a drawable resource id, stored in the menu map as its decimal string under
     * "ico".
     */
    int[] teacherIcons = {R.drawable.teakecheng, R.drawable.teashangke, R.drawable.teashuju,
            R.drawable.teazhibo, R.drawable.teaxiaoxi, R.drawable.teafengzhi,
            R.drawable.teakewaihuodong, R.drawable.piaoju};

    //学生菜单
    String[] studentTagKeys = {"kecheng", "shangke", "chengji", "zhibo", "kwhd", "xiaoxi", "piaoju"};
    String[] studentLabels = {"课程", "上课", "成绩", "直播", "课外活动", "消息", "票据"};
    int[] studentIcons = {R.drawable.teakecheng, R.drawable.teashangke, R.drawable.home_shuju,
            R.drawable.teazhibo, R.drawable.teakewaihuodong, R.drawable.teaxiaoxi, R.drawable.piaoju};

    /**
     * Each inner list is one menu page of maps with the keys "tag", "str" and "ico". loadMenuItems
     * appends pages here without clearing the list first.
     */
    List<List<Map<String, String>>> menuPages = new ArrayList<>();
    /**
     * Becomes true when the cached menu JSON contains the "piaoju" tag; when it stays false, the
     * cached menu is ignored and rebuilt from the defaults.
     */
    private boolean hasPiaoju = false;
    private List<PendItem> pendItems;
    private List<Pluger> pluggers;
    /**
     * banner 页
     */
    private BannerViewHomeFragment bannerView;
    private FrameLayout bannerContainer;
    private RelativeLayout advertLayout;
    private ImageView advertCloseButton;
    private MyTextView advertLittle;
    private ImageView advertImage;
    private String advertGoUrl;
    private String advertImgUrl;
    private String advertIconUrl;
    private int advertId;
    /**
     * Passed to requestImageType by initBanner, so setPendingRequestParam has to be called before
     * initBanner for the value to take effect.
     */
    private String pendingRequestParam;
    /**
     * These are the "what" codes posted to bannerHandler by parseCourseCoins.
     */
    public static int MSG_SHOW_BANNER = 1;
    public static int MSG_HIDE_BANNER = 2;

    private GuideViewTsHomeFirst guideView = null;
    /**
     * A no-argument Handler binds to the looper of the thread that constructs the fragment.
     * parseCourseCoins runs on a worker thread and hands results over here, so the banner views
     * are only touched on that looper.
     */
    private Handler bannerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A show message carries the course-coin list as msg.obj, puts it in the banner and
            // makes the container visible; a hide message calls resumeBanner instead.
            if (msg.what == MSG_SHOW_BANNER) {
                List list = (List) msg.obj;
                bannerView.setGsons(list);
                bannerContainer.setVisibility(View.VISIBLE);
                if (bannerView != null) {
                    bannerView.pauseBanner();
                }
            } else if (msg.what == MSG_HIDE_BANNER) {
                if (bannerView != null) {
                    bannerView.resumeBanner();
                }
            }
        }
    };
    /**
     * Receives refreshRunnable from the Timer thread, so list updates run on this handler's looper
     * rather than on the Timer thread.
     */
    Handler uiHandler = new Handler();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The activity is kept as context for later Intents, toasts and empty views.
        context = getActivity();

        pluggers = new ArrayList<>();
        // The inflated layout is wrapped in a new vertical LinearLayout so it can take
        // LinearLayout match-parent parameters.
        LinearLayout view = new LinearLayout(getActivity());
        view.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        view.setLayoutParams(params);

        rootView = View.inflate(getActivity(), R.layout.phone_home_layout_home_fragment, null);
        rootView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // bindViews runs first because it looks up the advert views that the "ADVERT" event
        // handler uses later; initViews then sets up the menu, the list and the presenter.
        bindViews(rootView);
        view.addView(rootView);
        initViews();

        return view;
    }

    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                // left_ll opens the personal page, and tv_gd opens the full pending list only when
                // the adapter already holds at least one item. Any exception is printed and the
                // click is dropped.
                case R.id.left_ll:
                    startActivity(new Intent(context, PersonalActivity.class));
                    break;
                case R.id.tv_gd:
                    if (listAdapter.items.size() != 0) {
                        startActivity(new Intent(context, DaiBanListActivity.class));
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取课程菜单缓存
     * 菜单有几页，装入page集合中，每页6个，最后一页数量可能不满6
     */
    public void loadMenuItems() {
        try{
            // The cached menu comes from the "tHome" store under a separate key for each role,
            // "tHome_tea" or "tHome_stu".
            String menuItems = "";
            if (PageExtra.isTeacher()) {
                menuItems = SharedPrefsUtil.getSharedString("tHome", "tHome_tea");
            } else {
                menuItems = SharedPrefsUtil.getSharedString("tHome", "tHome_stu");
            }
            hasPiaoju = menuItems.contains("piaoju");
            // Defaults are built when the cache is empty or lacks the "piaoju" entry, so an older
            // cached menu without it is replaced.
            if (TextUtils.isEmpty(menuItems) || !hasPiaoju) {
                String[] tagKeys = null;
                String[] labels = null;
                int[] icons = null;
                if (PageExtra.isTeacher()) {
                    tagKeys = teacherTagKeys;
                    labels = teacherLabels;
                    icons = teacherIcons;
                } else {
                    tagKeys = studentTagKeys;
                    labels = studentLabels;
                    icons = studentIcons;
                }
                List<Map<String, String>> page = new ArrayList<>();
                for (int i = 0; i < tagKeys.length; i++) {
                    Map<String, String> item = new HashMap<>();
                    item.put("tag", tagKeys[i]);
                    item.put("str", labels[i]);
                    item.put("ico", "" + icons[i]);
                    // A page is flushed when it already holds 6 items, right before the next item
                    // is added. For the 8 teacher entries, items 0–5 fill page one, i = 6 flushes
                    // it, and items 6–7 form page two, giving [6, 2]. The 7 student entries give
                    // [6, 1].
                    if (page.size() == 6) {
                        //如果是6倍数，需要创建新页面放入menuPages
                        menuPages.add(page);
                        page = new ArrayList<>();
                    }
                    page.add(item);
                }
                //把最后一个page加入集合(有可能不满6，也可能刚好是6，所以不能在前面添加)
                menuPages.add(page);
                //默认菜单加入缓存
                if (PageExtra.isTeacher()) {
                    // The pages are saved as a JSON array of arrays of {tag, str, ico} objects,
                    // the same shape the cached branch below parses back.
                    SharedPrefsUtil.saveSharedString("tHome", "tHome_tea", JSON.toJSONString(menuPages));
                } else {
                    SharedPrefsUtil.saveSharedString("tHome", "tHome_stu", JSON.toJSONString(menuPages));
                }
            } else {
                //有缓存读缓存，注意些一下用到票据
                JSONArray array = JSON.parseArray(menuItems);
                for (int i = 0; i < array.size(); i++) {
                    JSONArray row = array.getJSONArray(i);
                    List<Map<String, String>> page = new ArrayList<>();
                    for (int j = 0; j < row.size(); j++) {
                        com.alibaba.fastjson.JSONObject one = row.getJSONObject(j);
                        Map<String, String> map = new HashMap<>();
                        map.put("str", one.getString("str"));
                        map.put("tag", one.getString("tag"));
                        map.put("ico", one.getString("ico"));
                        page.add(map);
                    }
                    menuPages.add(page);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @see com.obdera.yucaischoolphone.ts.activity.CourseMenuHelper.TextCallback#onResult(java.lang.String)
     */
    @Override
    public void onResult(String result) {
        try{
            // Handles the banner-image reply. Code "1" with a non-empty adsMapList fills the
            // banner, "101" refreshes the token and asks again, and any other code shows the
            // server's msg.
            com.alibaba.fastjson.JSONObject json = JSON.parseObject(result);
            if ("1".equals(json.getString("code"))) {
                // A missing or "[]" list leaves the banner untouched.
                if (json.getString("adsMapList") != null && !"[]".equals(json.getString("adsMapList"))) {
                    List coinsList = JSON.parseObject(json.getString("adsMapList"),
                            List.class);
                    bannerView.setData(coinsList);
                    bannerContainer.setVisibility(View.VISIBLE);
                }
            } else if ("101".equals(json.getString("code"))) {
                TokenManager manager = new TokenManager();
                manager.setCallback(new TokenManager.TokenCallback() {
                    @Override
                    public void onSuccess() {
                        // The retry always passes "0" as the image type, not pendingRequestParam.
                        presenter.requestImageType(HomeFragment.this, "0");
                    }

                    @Override
                    public void onFail() {
                    }
                });
                manager.requestToken();
            } else {
                ToastUtil.show(context, json.getString("msg"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @see com.obdera.yucaischoolphone.ts.activity.CourseMenuHelper.ResultCallback#onItemsResult(java.lang.String, java.lang.String)
     */
    @Override
    public void onItemsResult(String result, String errorMsg) {
        try{
            // A non-null errorMsg means the request failed, so result is ignored and only the
            // message is shown.
            if (errorMsg != null) {
                //消息列表获取失败
                ToastUtil.show(context, errorMsg);
            } else {
                com.alibaba.fastjson.JSONObject json = JSON.parseObject(result);
                if ("1".equals(json.getString("code"))) {
                    String pendItemsStr = json.getString("pendItemsList");
                    // The TypeReference makes fastjson build PendItem elements. The list is also
                    // kept in pendItems so refreshRunnable can re-apply it later.
                    pendItems = JSON.parseObject(pendItemsStr,
                            new TypeReference<List<PendItem>>() {
                            });
                    if (pendItems != null) {
                        listAdapter.setItemsAndRefresh(pendItems,listView);
                        // Only students start the refresh timer. Every successful reply restarts
                        // it, because startRefreshTimer cancels any earlier Timer first.
                        if (!PageExtra.isTeacher()) {
                            startRefreshTimer();
                        }
                    } else {
                        // With no pendItemsList, the hint is hidden and the adapter keeps whatever
                        // it showed before.
                        pendingHintView.setVisibility(View.GONE);
                    }
                } else if ("101".equals(json.getString("code"))) {
                    TokenManager manager = new TokenManager();
                    manager.setCallback(new TokenManager.TokenCallback() {
                        @Override
                        public void onSuccess() {
                            // The retry repeats the original request with the same page 1 and size
                            // 3.
                            presenter.requestItems(null, null, null, pageIndex,
                                    pageSize, null, HomeFragment.this);
                        }

                        @Override
                        public void onFail() {
                        }
                    });
                    manager.requestToken();
                } else {
                    ToastUtil.show(context, json.getString("msg"));
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Wires the advert panel: the close button shrinks it to a small floating icon, and tapping
     * that icon opens the full panel again.
     */
    protected void bindViews(View rootView) {

        /*=============广告==============*/
        advertCloseButton = (ImageView) rootView.findViewById(R.id.iv_advert_close);
        // advertLayout is assigned a few lines later; this works because the listener only reads
        // the field when it is clicked.
        advertCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                advertLayout.setVisibility(View.GONE);
                advertLittle.setVisibility(View.VISIBLE);
            }
        });
        advertLayout = (RelativeLayout) rootView.findViewById(R.id.rela_advert);
        advertLittle = (MyTextView) rootView.findViewById(R.id.advert_little);
        advertImage = (ImageView) rootView.findViewById(R.id.advert);
        advertImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click is reported first, then AdvertActivity opens with the go URL from the
                // last "ADVERT" event.
                reportAdvertClick();
                Intent intent = new Intent(getActivity(), AdvertActivity.class);
                intent.putExtra("url", advertGoUrl);
                startActivity(intent);
            }
        });

        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        int w = dm.widthPixels;
        int h = dm.heightPixels;
        android.widget.RelativeLayout.LayoutParams lp;
        lp = new android.widget.RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        // The margins come from the full display size, not from the container. On a 1080×1920
        // display, the icon's top-left corner lands at 880, 1520.
        lp.setMargins(w - 200, h - 400, 0, 0);
        advertLittle.setLayoutParams(lp);

        advertLittle.setListener(new MyTextView.TapListener() {

            @Override
            public void onTap() {
                advertLayout.setVisibility(View.VISIBLE);
                advertLittle.setVisibility(View.GONE);
            }
        });

        // bindViews is the only place plugers are loaded, once per view creation.
        loadPluggers(true);
    }

    public void initViews() {
        rootView.findViewById(R.id.tv_tz).setOnClickListener(this);
        rootView.findViewById(R.id.tv_gd).setOnClickListener(this);
        rootView.findViewById(R.id.left_ll).setOnClickListener(this);


        emptyView = (LinearLayout) rootView.findViewById(R.id.ll_null);
        View nullView = null;
        // Teachers get the default empty view, while students get a prompt pointing them to the
        // course videos.
        if (PageExtra.isTeacher()) {
            //待办空view
            nullView = (new EmptyView2(context)).contentView;
        } else {
            nullView = (new EmptyView2(context, "暂无待办,先去课程中观看视频吧")).contentView;
        }
        emptyView.addView(nullView);

        // =============banner 初始化============
        fragmentContainer = (LinearLayout) rootView.findViewById(R.id.ll_fragment);
        bannerContainer = (FrameLayout) rootView.findViewById(R.id.fl_banner);
        bannerContainer.setVisibility(View.VISIBLE);
        initViewPager();

        //初始化消息列表
        listAdapter = new PendItemAdapter(getActivity());
        listView = (ListView) rootView.findViewById(R.id.lv_list);
        listView.setAdapter(listAdapter);
        listView.setEmptyView(emptyView);
        // ResourceHelper sets the ListView height from its child rows, and the adapter is attached
        // just before this call.
        ResourceHelper.setListViewHeightBasedOnChildren(listView);
        listAdapter.notifyDataSetChanged();
        // Created here, after bindViews, and used by onResume, initBanner and both token retries.
        presenter = new CourseMenuHelper();
        setPageChangeListener();

        /*引导页*/
        if (PageExtra.isTeacher()) {
            // The guide appears until it has been dismissed once for the current role; the flag is
            // saved under a separate key for teachers and students.
            if (!SharedPrefsUtil.getSharedBoolean("t_megnban", getActivity(), "t_megnban_tea", false)) {
                showGuide();
            }
        } else {
            if (!SharedPrefsUtil.getSharedBoolean("t_megnban", getActivity(), "t_megnban_stu", false)) {
                showGuide();
            }
        }

    }

    /**
     * 加载菜单fragment--顶部九宫格
     */
    public void initViewPager() {
        // loadMenuItems fills menuPages first, but only one TSEditHomeGrideViewFragment is added
        // as a page.
        fragments = new ArrayList<>();
        loadMenuItems();
        fragments.add(TSEditHomeGrideViewFragment.newInstance());
        viewPager = (MessageHeightViewPager) rootView.findViewById(R.id.vp_home_page);
        // The adapter uses the activity's support FragmentManager, not the fragment's child
        // manager.
        pagerAdapter = new MainViewPageAdapter(getActivity()
                .getSupportFragmentManager(), fragments);

        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(0);
    }

    public void setPageChangeListener() {
        //初始化页签滑动事件
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                //页面切换

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

        });
    }

    public void showGuide() {
        // The guide highlights fragmentContainer. Dismissing it saves the role's "seen" flag
        // first, so the guide won't show again, then removes the overlay and switches the pager
        // page.
        guideView = GuideViewTsHomeFirst.Builder
                .newInstance(getActivity())
                .setTargetView(fragmentContainer)
                .setCustomGuideView(View.inflate(getContext(), R.layout.cover_first_ts_home, null))
                .setDirction(GuideViewTsHomeFirst.Direction.BOTTOM)
                .setShape(GuideViewTsHomeFirst.MyShape.ELLIPSE)
                .setOffset(0, 0).setBgColor(getResources().getColor(R.color.shadow))
                .setOnclickListener(new GuideViewTsHomeFirst.OnClickCallback() {
                    @Override
                    public void onClickedGuideView() {
                        if (PageExtra.isTeacher()) {
                            SharedPrefsUtil.saveSharedBoolean("t_megnban", getActivity(), "t_megnban_tea", true);
                        } else {
                            SharedPrefsUtil.saveSharedBoolean("t_megnban", getActivity(), "t_megnban_stu", true);
                        }

                        guideView.hide();
                        guideView.removeAllViews();
                        viewPager.setCurrentItem(1);
                    }
                })
                .build();
        guideView.show();

    }

    @SuppressWarnings("unused")
    @Subscriber(tag = "onClick")
    private void eventBusOnresponse(String response) {
        if (StringUtils.isNotEmpty(response)) {
            ClassSchedule classSchedule = SenceDao.getCurrentLesson(getContext());
            if (classSchedule != null && StringUtils.isNotEmpty(classSchedule.getSyllabusId())) {
                String prepareID = AppPreferences.getInstance().getPrepareId(classSchedule.getSyllabusId());
                if (StringUtils.isNotEmpty(prepareID)) {
                    startActivity(new Intent(getContext(), LessonsDetailListAct.class));
                } else {
                    startActivity(new Intent(getContext(), LessonsDetailListAct.class));
                }
            }
        }
    }

    /**
     * Needs initViews to have run, because it adds to bannerContainer and calls the presenter. The
     * reply arrives in onResult, which fills the banner view created here.
     */
    public void initBanner() {

        bannerView = new BannerViewHomeFragment(getContext());
        bannerContainer.addView(bannerView);
        //获取banner的广告页
        presenter.requestImageType(this, pendingRequestParam);
        AppPreferences.getInstance().saveBoolean("isExam", false);
    }

    ////////////////////////////Pluger/////////////////////////////
    protected void loadPluggers(boolean hit) {
        if (hit) {
            pluggers = PlugerManager.getInstance().getPlugers(getActivity());
        } else {
            pluggers = PlugerManager.getInstance().getPlugers(getActivity());
        }
        Collections.sort(pluggers);
    }

    ////////////////////////生命周期/////////////////////////////

    @Override
    public void onResume() {
        super.onResume();
        // Each resume clears the exam, homework and selection flags and then asks for the pending
        // list again, so the list is refreshed every time the screen comes back.
        AppPreferences.getInstance().saveBoolean("isExam", false);
        AppPreferences.getInstance().saveBoolean("isHomeWork", false);
        AppPreferences.getInstance().saveString(SelectedKeys.popSelected, "");
        AppPreferences.getInstance().saveString(SelectedKeys.bottomSelected, "");
        presenter.requestItems(null, null, null, pageIndex, pageSize, null,
                this);

    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering in onStart and unregistering in onStop means "ADVERT" and "onClick" events
        // are only delivered while the fragment is started.
        org.simple.eventbus.EventBus.getDefault().register(this);
        requestCourseCoins();
    }

    @Override
    public void onStop() {
        super.onStop();
        org.simple.eventbus.EventBus.getDefault().unregister(this);
        // The refresh task and its Timer are cancelled here, along with any queued refresh.
        if (refreshTask != null) {
            refreshTask.cancel();
        }
        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer = null;
        }
        // A tick the Timer posted just before being cancelled could still be queued; removing it
        // stops the list from refreshing after the fragment has stopped.
        uiHandler.removeCallbacks(refreshRunnable);
        if (bannerView != null) {
            bannerView.resumeBanner();
        }
    }

    /**
     * Runs only for students. If building the URL throws a NullPointerException, the banner is
     * resumed and no request is made.
     */
    private void requestCourseCoins() {
        if (!PageExtra.isTeacher()) {
            String url = null;
            try {
                url = new ApiRequestBuilder().getHomeGradeBanner();
            } catch (NullPointerException e) {
                e.printStackTrace();
                if (bannerView != null) {
                    bannerView.resumeBanner();
                }
                return;
            }
            HttpHelper.getWithTimeout(url, new HttpHelper.ResponseCallback() {
                @Override
                public void onSuccess(final String response) {
                    // The reply is parsed on a new thread, and parseCourseCoins posts the outcome
                    // back through bannerHandler. The request times out after 10 * 1000 = 10000
                    // ms.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            parseCourseCoins(response);
                        }
                    }).start();
                }

                @Override
                public void onError() {
                    if (bannerView != null) {
                        bannerView.resumeBanner();
                    }
                }
            }, 10 * 1000);
        }

    }

    @SuppressWarnings("unused")
    @Subscriber(tag = "ADVERT")
    public void getAdvert(AdvertResp resp) {

        // A missing adsMap hides both the full panel and the small icon. Otherwise the id and URLs
        // are kept for the click handler and reportAdvertClick.
        if (resp.adsMap != null) {
            advertId = resp.adsMap.getAdsID();
            advertGoUrl = resp.adsMap.getGoUrl();
            advertImgUrl = resp.adsMap.getImgUrl();
            advertIconUrl = resp.adsMap.getIconUrl();

            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

            Picasso.with(getActivity()).load(advertImgUrl).into(advertImage);

            if (StringUtils.isNotEmpty(advertIconUrl)) {
                // 后台线程加载小图标，主线程设置为背景
                io.reactivex.Flowable.create(new io.reactivex.FlowableOnSubscribe<Bitmap>() {
                    @Override
                    public void subscribe(io.reactivex.FlowableEmitter<Bitmap> e) throws Exception {
                        Bitmap icon = ImageUtils.loadBitmap(advertIconUrl);
                        LogUtil.log("--->onNext");
                        if (icon != null) {
                            e.onNext(icon);
                        }
                    }
                }, io.reactivex.BackpressureStrategy.BUFFER)
                        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(new io.reactivex.functions.Consumer<Bitmap>() {
                            @Override
                            public void accept(Bitmap bitmap) throws Exception {
                                LogUtil.log("--->accept");
                                if (bitmap != null) {
                                    bitmap = ImageUtils.scaleBitmap(bitmap, 800);
                                    advertLittle.setBackgroundDrawable(new BitmapDrawable(bitmap));
                                }
                            }
                        });
            } else {
                // Without an icon URL the small floating view is hidden, while the full advert
                // image still loads.
                advertLittle.setVisibility(View.GONE);
            }
        } else {
            advertLayout.setVisibility(View.GONE);
            advertLittle.setVisibility(View.GONE);
        }
    }

    public void reportAdvertClick() {

        // The click is reported with the advert id as a string and empty values for the last two
        // arguments; the reply is not used, and the timeout is 20000 ms.
        String str = new ApiRequestBuilder().reportStatistics(6,
                advertId + "", "", "");
        HttpHelper.getWithTimeout(str, new HttpHelper.ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                    }
                }).start();
            }

            @Override
            public void onError() {

            }
        }, 20000);
    }

    private void parseCourseCoins(String response) {
        try {
            // Runs on a worker thread. The code is read with org.json, where optInt gives 0 when
            // "code" is missing. Only code 1 with a non-empty course-coin list sends a show
            // message; every other case, exceptions included, sends a hide message.
            JSONObject obj = new JSONObject(response);
            int code = obj.optInt("code");
            if (code == 1) {
                GsonUtils gsonUtils = new GsonUtils();
                GsonStudentGradeBanner studentGradeBanner =
                        gsonUtils.fromJson(response, GsonStudentGradeBanner.class);
                if (studentGradeBanner != null && studentGradeBanner.getCourseCoinsList() != null
                        && studentGradeBanner.getCourseCoinsList().size() != 0) {
                    Message message = bannerHandler.obtainMessage();
                    message.obj = studentGradeBanner.getCourseCoinsList();
                    message.what = MSG_SHOW_BANNER;
                    bannerHandler.sendMessage(message);
                } else {
                    bannerHandler.sendMessage(bannerHandler.obtainMessage(MSG_HIDE_BANNER));
                }
            } else {
                bannerHandler.sendMessage(bannerHandler.obtainMessage(MSG_HIDE_BANNER));
            }
        } catch (Exception e) {
            e.printStackTrace();
            bannerHandler.sendMessage(bannerHandler.obtainMessage(MSG_HIDE_BANNER));
        }
    }

    //启动1分钟刷新
    public void startRefreshTimer() {
        try {
            // Any earlier Timer is cancelled first, so repeated calls never leave two timers
            // posting refreshes.
            if (refreshTimer != null) {
                refreshTimer.cancel();
            }
            Timer timer = new Timer();
            refreshTimer = timer;
            refreshTask = new TimerTask() {

                @Override
                public void run() {
                    // The TimerTask runs on the Timer's own thread, so it only posts
                    // refreshRunnable to uiHandler and leaves the adapter update to that looper.
                    uiHandler.post(refreshRunnable);
                }
            };
            // The first refresh runs immediately and then every 60 * 1000 = 60000 ms. Each call
            // cancels the previous Timer, makes a new one and replaces refreshTask.
            timer.schedule(refreshTask, 0, 60 * 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //刷新列表text runnable
    Runnable refreshRunnable = new Runnable() {

        @Override
        public void run() {
            // The list stored by the last successful onItemsResult is applied again, so the adapter
            // re-renders without a new request.
            listAdapter.setItemsAndRefresh(pendItems, listView);

        }
    };

    /**
     * Stores the image type that initBanner passes to requestImageType, so it must be set before
     * initBanner runs.
     */
    public void setPendingRequestParam(String pendingRequestParam) {
        this.pendingRequestParam = pendingRequestParam;
    }
}
