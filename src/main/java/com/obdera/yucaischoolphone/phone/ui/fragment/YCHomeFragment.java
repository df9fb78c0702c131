/*
 * Builds the home screen: a vertical wrapper around an inflated layout that holds six category
 * icons, a banner area, two recommended-live slots and two recommended-course slots. One click
 * handler serves all clickable views, and it sends logged-out users to the login screen before any
 * other navigation. Recommendation JSON is handled in onResult, which fills at most the first two
 * entries of each list or shows the empty layouts, while onImageLoaded gives an ad list to the
 * banner view and asks for it again after a token refresh succeeds. For non-teachers, banner data
 * is fetched in onStart, parsed on a worker thread and sent back to the Handler's thread through
 * messageHandler. onResume resets several preference keys and calls requestStatus, passing the
 * fragment itself as the callback.
 */
package com.obdera.yucaischoolphone.phone.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.obdera.yucaischoolphone.phone.util.ToastUtil;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.golessons.util.GsonUtils;
import com.obdera.yucaischoolphone.golessons.util.HttpHelper;
import com.obdera.yucaischoolphone.phone.cache.AppPreferences;
import com.obdera.yucaischoolphone.phone.entity.PageExtra;
import com.obdera.yucaischoolphone.phone.entity.Pluger;
import com.obdera.yucaischoolphone.phone.entity.RecommendCourseBean;
import com.obdera.yucaischoolphone.phone.entity.gson.GsonStudentGradeBanner;
import com.obdera.yucaischoolphone.phone.login.TokenManager;
import com.obdera.yucaischoolphone.phone.ui.CurriculumDetailActivity;
import com.obdera.yucaischoolphone.phone.ui.ImageDataLoader;
import com.obdera.yucaischoolphone.phone.ui.LoginActivity;
import com.obdera.yucaischoolphone.phone.ui.MainActivity;
import com.obdera.yucaischoolphone.phone.ui.widget.BannerViewHomeFragment;
import com.obdera.yucaischoolphone.phone.util.ApiRequestBuilder;
import com.obdera.yucaischoolphone.teacher.activity.CurriculumHomeActivity;
import com.obdera.yucaischoolphone.ts.adapter.PendItemAdapter;
import com.obdera.yucaischoolphone.ts.lesson.SelectedKeys;
import com.obdera.yucaischoolphone.webcast.ui.WebCastDetailActivity;
import com.obdera.yucaischoolphone.webcast.ui.WebCastListActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.simple.eventbus.EventBus;

/**
 * Acts as the single OnClickListener for its own views and as both ImageDataLoader callback types;
 * the view fields are set only in bindViews, so they are null until onCreateView has run.
 */
public class YCHomeFragment extends Fragment implements OnClickListener ,ImageDataLoader.ResultCallback ,ImageDataLoader.ImageCallback {
    /**
     * What codes for messageHandler: parseBannerData sends 1 with the banner list in obj, and
     * sends 2 with no payload when the list is missing or empty, the code is not 1, or parsing
     * throws.
     */
    public static int MSG_SHOW_BANNER = 1;
    public static int MSG_HIDE_BANNER = 2;
	/**
	 * Created in bindViews, so onResume and initBanner depend on onCreateView having run first;
	 * each request passes this fragment as its callback.
	 */
	ImageDataLoader presenter;
	private ImageView categoryIconZjb;
    private ImageView categoryIconYjs;
    private ImageView categoryIconJsz;
    private ImageView categoryIconXlts;
    private ImageView categoryIconZk;
    private ImageView categoryIconJnzs;

    private FrameLayout bannerContainer;
	/**
	 * Created only in initBanner, so it stays null until that method is called; messageHandler,
	 * onStop and the banner request paths check it for null before use.
	 */
	private BannerViewHomeFragment banner;
	LinearLayout fragmentContainer;
	private List<Pluger> pluginList;
	
	private TextView liveMoreText;
    private TextView courseMoreText;
    
    private RelativeLayout liveItemOne;
    private RelativeLayout liveItemTwo;
    private LinearLayout courseItemOne;
    private LinearLayout courseItemTwo;
    
    private ImageView liveImageOne;
    private TextView liveNameOne;
    private TextView liveTeacherOne;
    private TextView liveTimeOne;
    private ImageView liveImageTwo;
    private TextView liveNameTwo;
    private TextView liveTeacherTwo;
    private TextView liveTimeTwo;
    private TextView courseTeacherOne;
    private TextView courseNameOne;
    private ImageView courseImageOne;
    private TextView courseTeacherTwo;
    private TextView courseNameTwo;
    private ImageView courseImageTwo;
    
    private LinearLayout emptyLiveLayout;
    private LinearLayout emptyCourseLayout;
    private LinearLayout courseLayout;
    private LinearLayout liveLayoutOne;
    private LinearLayout liveLayoutTwo;
    
    /**
     * Lists from the latest successful onResult; only entries 0 and 1 of each are ever shown.
     */
    private List<RecommendCourseBean.CwListBean> courseList;
    private List<RecommendCourseBean.LiveListBean> liveList;
    
    /**
     * Backing beans for the two course slots, set by onResult from list entries 0 and 1; onClick
     * opens CurriculumDetailActivity only when the matching field is non-null.
     */
    private RecommendCourseBean.CwListBean firstCourse;
    private RecommendCourseBean.CwListBean secondCourse;
    
    /**
     * Backing beans for the two live slots, set by onResult the same way; onClick opens
     * WebCastDetailActivity only when the matching field is non-null.
     */
    private RecommendCourseBean.LiveListBean firstLive;
    private RecommendCourseBean.LiveListBean secondLive;
    
	/**
	 * The hosting activity, captured in onCreateView and used for intents, toasts and Glide loads.
	 */
	Context context;
	View rootView;
	PendItemAdapter adsAdapter;

    
    /**
     * Wraps the inflated home layout in a MATCH_PARENT vertical LinearLayout and returns that
     * wrapper. rootView keeps the inner layout, because bindViews searches for all views by id
     * inside it; running bindViews before rootView is set would fail on the first lookup.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context= getActivity();
        pluginList = new ArrayList<Pluger>();
        LinearLayout rootLayout = new LinearLayout(getActivity());
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        rootLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        // 布局内容
        View v = View.inflate(getActivity(), R.layout.yc_phone_home_layout_home_fragment,
                null);
        rootView = v;
        // The layout was inflated with a null parent, so its own root layout params are not
        // applied; explicit MATCH_PARENT params are set here before it is added.
        v.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        rootLayout.addView(v);
        bindViews();
        return rootLayout;
    }
    
    /**
     * Looks up every view by id in rootView, registers this fragment as the click listener for
     * twelve views, shows the banner container and creates the adapter and the loader. It must run
     * after rootView is assigned.
     */
    public void bindViews(){
        // 分类
        this.categoryIconZjb = (ImageView) rootView.findViewById(R.id.iv_zjb);
        this.categoryIconYjs = (ImageView) rootView.findViewById(R.id.iv_yjs);
        this.categoryIconJsz = (ImageView) rootView.findViewById(R.id.iv_jsz);
        this.categoryIconXlts = (ImageView) rootView.findViewById(R.id.iv_xlts);
        this.categoryIconZk = (ImageView) rootView.findViewById(R.id.iv_zk);
        this.categoryIconJnzs = (ImageView) rootView.findViewById(R.id.iv_jnzs);
        
        this.liveMoreText = (TextView) rootView.findViewById(R.id.tv_zb_tj_gd);
        this.courseMoreText = (TextView) rootView.findViewById(R.id.tv_jp_tj_gd);
        
        this.liveItemOne = (RelativeLayout) rootView.findViewById(R.id.real_item_zb_tj1);
        this.liveItemTwo = (RelativeLayout) rootView.findViewById(R.id.real_item_zb_tj2);
        this.courseItemOne = (LinearLayout) rootView.findViewById(R.id.ll_jp_tj_1);
        this.courseItemTwo = (LinearLayout) rootView.findViewById(R.id.ll_jp_tj_2);
        
        this.liveImageOne = (ImageView) rootView.findViewById(R.id.image_webcast_zb_tj1);
        this.liveNameOne = (TextView) rootView.findViewById(R.id.item_tv_course_name_zb_tj1);
        this.liveTeacherOne = (TextView) rootView.findViewById(R.id.item_tv_teacher_name_zb_tj1);
        this.liveTimeOne = (TextView) rootView.findViewById(R.id.item_tv_time_zb_tj1);
        
        this.liveImageTwo = (ImageView) rootView.findViewById(R.id.image_webcast_zb_tj2);
        this.liveNameTwo = (TextView) rootView.findViewById(R.id.item_tv_course_name_zb_tj2);
        this.liveTeacherTwo = (TextView) rootView.findViewById(R.id.item_tv_teacher_name_zb_tj2);
        this.liveTimeTwo = (TextView) rootView.findViewById(R.id.item_tv_time_zb_tj2);
        
        this.courseTeacherOne = (TextView) rootView.findViewById(R.id.tv_zjls_jp_tj_1);
        this.courseNameOne = (TextView) rootView.findViewById(R.id.tv_kcmc_jp_tj_1);
        this.courseImageOne = (ImageView) rootView.findViewById(R.id.iv_img_jp_tj_1);
        
        this.courseTeacherTwo = (TextView) rootView.findViewById(R.id.tv_zjls_jp_tj_2);
        this.courseNameTwo = (TextView) rootView.findViewById(R.id.tv_kcmc_jp_tj_2);
        this.courseImageTwo = (ImageView) rootView.findViewById(R.id.iv_img_jp_tj_2);
        
        this.emptyLiveLayout = (LinearLayout) rootView.findViewById(R.id.ll_null_zb_tj);
        this.emptyCourseLayout = (LinearLayout) rootView.findViewById(R.id.ll_null_jp_tj);
        this.courseLayout = (LinearLayout) rootView.findViewById(R.id.ll_jp_tj);
        this.liveLayoutOne = (LinearLayout) rootView.findViewById(R.id.ll_zb_tj1);
        this.liveLayoutTwo = (LinearLayout) rootView.findViewById(R.id.ll_zb_tj2);
               
        // All twelve views share onClick, which picks the action by the clicked view's id.
        this.categoryIconZjb.setOnClickListener(this);
        this.categoryIconYjs.setOnClickListener(this);
        this.categoryIconJsz.setOnClickListener(this);
        this.categoryIconXlts.setOnClickListener(this);
        this.categoryIconZk.setOnClickListener(this);
        this.categoryIconJnzs.setOnClickListener(this);
        this.liveMoreText.setOnClickListener(this);
        this.courseMoreText.setOnClickListener(this);
        this.liveItemOne.setOnClickListener(this);
        this.liveItemTwo.setOnClickListener(this);
        this.courseItemOne.setOnClickListener(this);
        this.courseItemTwo.setOnClickListener(this);
        
        fragmentContainer = (LinearLayout)rootView.findViewById(R.id.ll_fragment);
        // banner轮播
        bannerContainer = (FrameLayout) rootView.findViewById(R.id.fl_banner);
        // The banner container is visible from the start, whether or not banner data ever arrives.
        bannerContainer.setVisibility(View.VISIBLE);

        adsAdapter = new PendItemAdapter(getActivity());
        adsAdapter.notifyDataSetChanged();
        // Created here and not in a field initializer, so any loader call made before onCreateView
        // meets a null presenter.
        presenter = new ImageDataLoader();
    }

    
    /**
     * Each branch checks isLogout first; when it is true the branch opens LoginActivity and
     * returns without its own navigation. Category icons open MainActivity with a String extra
     * "type" from "1" to "6", so tapping iv_jsz sends "3". Any exception in a branch is printed
     * and swallowed, so a failed startActivity leaves the screen as it was.
     */
    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {

                case R.id.iv_zjb:
                {
                    if(AppPreferences.getInstance().isLogout()){    //未登录
                        openLogin(context);
                        return;
                    }
                    Intent intent = new Intent(context, MainActivity.class);
                    // The value is a String, not an int, so the receiving screen has to read it
                    // with getStringExtra.
                    intent.putExtra("type", "1");
                    startActivity(intent);
                }
                    break;
                case R.id.iv_yjs:
                {
                    if(AppPreferences.getInstance().isLogout()){    //未登录
                        openLogin(context);
                        return;
                    }
                    Intent intent = new Intent(context, MainActivity.class);
                    intent.putExtra("type", "2");
                    startActivity(intent);
                }
                    break;
                case R.id.iv_jsz:
                {
                    if(AppPreferences.getInstance().isLogout()){    //未登录
                        openLogin(context);
                        return;
                    }
                    Intent intent = new Intent(context, MainActivity.class);
                    intent.putExtra("type", "3");
                    startActivity(intent);
                }
                    break;
                case R.id.iv_xlts:
                {
                    if(AppPreferences.getInstance().isLogout()){    //未登录
                        openLogin(context);
                        return;
                    }
                    Intent intent = new Intent(context, MainActivity.class);
                    intent.putExtra("type", "4");
                    startActivity(intent);
                }
                    break;
                case R.id.iv_zk:
                {
                    if(AppPreferences.getInstance().isLogout()){    //未登录
                        openLogin(context);
                        return;
                    }
                    Intent intent = new Intent(context, MainActivity.class);
                    intent.putExtra("type", "5");
                    startActivity(intent);
                }
                    break;
                case R.id.iv_jnzs:
                {
                    if(AppPreferences.getInstance().isLogout()){    //未登录
                        openLogin(context);
                        return;
                    }
                    Intent intent = new Intent(context, MainActivity.class);
                    intent.putExtra("type", "6");
                    startActivity(intent);
                }
                    break;
                    
                case R.id.tv_zb_tj_gd:  // 直播-更多
                    if(AppPreferences.getInstance().isLogout()){    //未登录
                        openLogin(context);
                        return;
                    }
                        // The live "more" link opens the full live list with no extras.
                        startActivity(new Intent(context, WebCastListActivity.class));
                    break;
                case R.id.real_item_zb_tj1:  // 直播-跳转
                    if(AppPreferences.getInstance().isLogout()){    //未登录
                        openLogin(context);
                        return;
                    }
                    // firstLive stays null until onResult has seen at least one live entry, so a
                    // tap before data arrives does nothing.
                    if (firstLive != null) {
                        Intent intent = new Intent(context, WebCastDetailActivity.class);
                        // The detail screen receives the live bean's cwareID, courseID and
                        // liveRankID under those same keys.
                        intent.putExtra("cwareID", firstLive.getCwareID());
                        intent.putExtra("courseID", firstLive.getCourseID());
                        intent.putExtra("liveRankID", firstLive.getLiveRankID());
                        startActivity(intent);
                    }
                    break;
                case R.id.real_item_zb_tj2:  // 直播-跳转
                    if(AppPreferences.getInstance().isLogout()){    //未登录
                        openLogin(context);
                        return;
                    }
                    // Same check for the second slot: secondLive is only set when the live list
                    // had two or more entries.
                    if (secondLive != null) {
                        Intent intent = new Intent(context, WebCastDetailActivity.class);
                        intent.putExtra("cwareID", secondLive.getCwareID());
                        intent.putExtra("courseID", secondLive.getCourseID());
                        intent.putExtra("liveRankID", secondLive.getLiveRankID());
                        startActivity(intent);
                    }
                    break;
                case R.id.tv_jp_tj_gd:  // 精品-更多
                    if(AppPreferences.getInstance().isLogout()){    //未登录
                        openLogin(context);
                        return;
                    }
                    // The course "more" link opens CurriculumHomeActivity with no extras.
                    startActivity(new Intent(context, CurriculumHomeActivity.class));
                    break;
                case R.id.ll_jp_tj_1: //精品-跳转
                    if(AppPreferences.getInstance().isLogout()){    //未登录
                        openLogin(context);
                        return;
                    }
                    // firstCourse stays null until onResult has seen at least one course, so an
                    // early tap does nothing; the detail screen gets ctID and courseID.
                    if(firstCourse != null){
                        Intent intent1 = new Intent(context, CurriculumDetailActivity.class);
                        intent1.putExtra("ctID", firstCourse.getCtID());
                        intent1.putExtra("courseID", firstCourse.getCourseID());
                        startActivity(intent1);
                    }
                    break;
                case R.id.ll_jp_tj_2:
                    if(AppPreferences.getInstance().isLogout()){    //未登录
                        openLogin(context);
                        return;
                    }
                    if(secondCourse != null){
                        Intent intent2 = new Intent(context, CurriculumDetailActivity.class);
                        intent2.putExtra("ctID", secondCourse.getCtID());
                        intent2.putExtra("courseID", secondCourse.getCourseID());
                        startActivity(intent2);
                    }
                    break;
                // Clicks from any other id are ignored.
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts LoginActivity with an explicit class intent; every caller in onClick passes the
     * context field.
     */
    private void openLogin(Context context) {
        Intent myIntent;
        myIntent = new Intent();
        myIntent.setClass(context, LoginActivity.class);
        startActivity(myIntent);
    }
 
    /**
     * new Handler() binds to the Looper of the thread that constructs the fragment;
     * parseBannerData runs on a worker thread and sends its results here, so banner and container
     * updates run on that Looper's thread.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A show message carries the course coins list in obj. The list reaches the banner
            // only if initBanner has created it, but the container is made visible in either case,
            // and pauseBanner is then called on the banner.
            if (msg.what == MSG_SHOW_BANNER) {
                List bannersList = (List) msg.obj;
                if (banner != null) {
                    banner.setGsons(bannersList);
                }
                bannerContainer.setVisibility(View.VISIBLE);
                if(banner!=null){
                    banner.pauseBanner();
                }
            } else if (msg.what == MSG_HIDE_BANNER) {
                //隐藏Banner
                if(banner!=null){
                    // A hide message only calls resumeBanner and leaves the container's visibility
                    // unchanged.
                    banner.resumeBanner();
                }
            }
        }
    };
	
    /**
     * Parses the reply with fastjson and branches on the string field "code": "1" hands the ad
     * list to the banner, "101" starts a token refresh, and any other code shows the server's msg
     * as a toast. Parse errors are printed and swallowed.
     */
    @Override
    public void onImageLoaded(String result) {
        try {
            com.alibaba.fastjson.JSONObject obj = JSON.parseObject(result);
            if ("1".equals(obj.getString("code"))) {
                // An absent adsMapList, or one whose raw text is exactly "[]", is skipped, so the
                // banner keeps whatever data it already had.
                if (obj.getString("adsMapList") != null
                        && !("[]".equals(obj.getString("adsMapList")))) {
                    // The list is parsed untyped, so its elements are whatever fastjson builds for
                    // JSON objects.
                    List list = JSON.parseObject(
                            obj.getString("adsMapList"), List.class);
                    banner.setData(list);
                    bannerContainer.setVisibility(View.VISIBLE);
                }
            } else if ("101".equals(obj.getString("code"))) { // token过期
                // On a 101 reply, a TokenManager requests a new token; success repeats the image
                // request and failure is ignored, so nothing more happens on that path.
                TokenManager manager = new TokenManager();
                manager.setCallback(new TokenManager.TokenCallback() {
                    @Override
                    public void onSuccess() {
                        // Uses the same type "0" that initBanner sends, so a refreshed token
                        // simply repeats that request.
                        presenter.requestImageType(YCHomeFragment.this,"0");
                    }

                    @Override
                    public void onFail() {
                    }
                });
                manager.requestToken();
            } else {
                ToastUtil.show(context, obj.getString("msg"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A non-null exception means the request failed: its text is shown as a toast and both
     * sections switch to their empty layouts. Otherwise Gson maps the body. A null result, or a
     * code other than "1", also empties both sections, the latter after showing the server msg.
     * With code "1", the course and live sections are filled independently.
     */
    @Override
    public void onResult(String response ,String exception ) {
        try {
            if (exception != null) {
                ToastUtil.show(context, exception);
                showEmptySections();
            } else {
                RecommendCourseBean data = new Gson().fromJson(response, RecommendCourseBean.class);
                if(data == null){
                    showEmptySections();
                }else {
                    if ("1".equals(data.getCode())) {
                        courseList = data.getCwList();
                        // 精品推荐
                        if (courseList != null && courseList.size() > 0) {
                            courseLayout.setVisibility(View.VISIBLE); //课程展示
                            emptyCourseLayout.setVisibility(View.GONE); //无数据布局

                            if (courseList.size() == 1){ // 只有一门课程，没有第二门课程
                                firstCourse = courseList.get(0);
                                courseItemOne.setVisibility(View.VISIBLE);
                                courseItemTwo.setVisibility(View.INVISIBLE);

                                courseNameOne.setText(firstCourse.getCwName());
                                // A null or empty teacher name clears the label instead of showing
                                // the prefix with nothing after it.
                                if(TextUtils.isEmpty(firstCourse.getTeacherName())){
                                    courseTeacherOne.setText("");
                                }else {
                                    courseTeacherOne.setText("主讲老师:" + firstCourse.getTeacherName());
                                }
                                // skipMemoryCache(true) makes Glide bypass its in-memory cache for
                                // this image, and the placeholder shows until the load finishes.
                                Glide.with(context)
                                        .load(firstCourse.getCwImg())
                                        .skipMemoryCache(true)
                                        .placeholder(R.drawable.del_bg_kc)
                                        .into(courseImageOne);
                            }else if(courseList.size() > 1){    // 有两门或者两门以上课程
                                firstCourse = courseList.get(0);
                                secondCourse = courseList.get(1);
                                courseItemOne.setVisibility(View.VISIBLE);
                                courseItemTwo.setVisibility(View.VISIBLE);

                                courseNameOne.setText(firstCourse.getCwName());
                                if(TextUtils.isEmpty(firstCourse.getTeacherName())){
                                    courseTeacherOne.setText("");
                                }else {
                                    courseTeacherOne.setText("主讲老师:" + firstCourse.getTeacherName());
                                }
                                Glide.with(context)
                                        .load(firstCourse.getCwImg())
                                        .skipMemoryCache(true)
                                        .placeholder(R.drawable.del_bg_kc)
                                        .into(courseImageOne);

                                courseNameTwo.setText(secondCourse.getCwName());
                                if(TextUtils.isEmpty(secondCourse.getTeacherName())){
                                    courseTeacherTwo.setText("");
                                }else {
                                    courseTeacherTwo.setText("主讲老师:" + secondCourse.getTeacherName());
                                }
                                Glide.with(context)
                                        .load(secondCourse.getCwImg())
                                        .skipMemoryCache(true)
                                        .placeholder(R.drawable.del_bg_kc)
                                        .into(courseImageTwo);
                            }
                        }else {
                            // A null or empty course list shows the empty-course layout in place
                            // of the course container.
                            emptyCourseLayout.setVisibility(View.VISIBLE);
                            courseLayout.setVisibility(View.GONE);
                        }

                        liveList = data.getLiveList();
                        // 直播推荐
                        if (liveList != null && liveList.size() > 0) {
                            emptyLiveLayout.setVisibility(View.GONE);
                            if (liveList.size() == 1){
                                liveLayoutOne.setVisibility(View.VISIBLE);
                                liveLayoutTwo.setVisibility(View.GONE);

                                 firstLive = liveList.get(0);
                                liveNameOne.setText(firstLive.getLiveName());
                                liveTeacherOne.setText(firstLive.getTeacherName());
                                liveTimeOne.setText(firstLive.getLiveTime());
                                Glide.with(context)
                                        .load(firstLive.getImgUrl())
                                        .placeholder(R.drawable.icon_course_list_default)
                                        .skipMemoryCache(true)
                                        .into(liveImageOne);

                            }else if(liveList.size() > 1){
                                liveLayoutOne.setVisibility(View.VISIBLE);
                                liveLayoutTwo.setVisibility(View.VISIBLE);

                                firstLive = liveList.get(0);
                                liveNameOne.setText(firstLive.getLiveName());
                                liveTeacherOne.setText(firstLive.getTeacherName());
                                liveTimeOne.setText(firstLive.getLiveTime());
                                Glide.with(context)
                                        .load(firstLive.getImgUrl())
                                        .placeholder(R.drawable.icon_course_list_default)
                                        .skipMemoryCache(true)
                                        .into(liveImageOne);

                                secondLive = liveList.get(1);
                                liveNameTwo.setText(secondLive.getLiveName());
                                liveTeacherTwo.setText(secondLive.getTeacherName());
                                liveTimeTwo.setText(secondLive.getLiveTime());
                                Glide.with(context)
                                        .load(secondLive.getImgUrl())
                                        .placeholder(R.drawable.icon_course_list_default)
                                        .skipMemoryCache(true)
                                        .into(liveImageTwo);
                            }
                        } else {  // 无直播推荐
                            // With no live entries, the empty-live layout replaces both live
                            // slots.
                            emptyLiveLayout.setVisibility(View.VISIBLE);
                            liveLayoutOne.setVisibility(View.GONE);
                            liveLayoutTwo.setVisibility(View.GONE);
                        }
                    }else {
                        // A code other than "1" shows the server message, then both sections fall
                        // back to empty.
                        ToastUtil.show(context, data.getMsg());
                        showEmptySections();
                    }
                }

            }
        } catch (Exception e) {
            // Any exception from parsing or from filling the views is printed, and both sections
            // then fall back to empty.
            e.printStackTrace();
            showEmptySections();
        }
    }

    /**
     * Shows both empty layouts and hides the course container and both live slots; it leaves the
     * stored course and live beans unchanged.
     */
    private void showEmptySections() {
        emptyCourseLayout.setVisibility(View.VISIBLE);
        emptyLiveLayout.setVisibility(View.VISIBLE);
        liveLayoutOne.setVisibility(View.GONE);
        liveLayoutTwo.setVisibility(View.GONE);
        courseLayout.setVisibility(View.GONE);
    }

    /**
     * Creates the banner view, adds it to the container and requests image type "0" with this
     * fragment as callback, then clears the isExam flag. It needs bannerContainer and presenter
     * from bindViews, and each call adds another banner view and replaces the field.
     */
    public void initBanner() {
        banner = new BannerViewHomeFragment(getContext());
        bannerContainer.addView(banner);
        presenter.requestImageType(YCHomeFragment.this, "0");
        AppPreferences.getInstance().saveBoolean("isExam", false);
    }

    /**
     * Every return to this screen clears the isExam and isHomeWork flags and blanks the two
     * SelectedKeys values before asking the loader for status. presenter is already set here
     * because onCreateView runs before onResume.
     */
    @Override
    public void onResume() {
        super.onResume();
        AppPreferences.getInstance().saveBoolean("isExam", false);
        AppPreferences.getInstance().saveBoolean("isHomeWork", false);
        AppPreferences.getInstance().saveString(SelectedKeys.popSelected, "");
        AppPreferences.getInstance().saveString(SelectedKeys.bottomSelected, "");
        presenter.requestStatus(YCHomeFragment.this);
    }

    /**
     * Registers with the simple EventBus and starts a banner request each time the fragment
     * starts; onStop unregisters it, keeping register and unregister paired across start and stop
     * cycles.
     */
    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
        requestBanners();
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
        // On stop, only resumeBanner is called, and only if the banner exists.
        if(banner!=null){
            banner.resumeBanner();
        }
    }

    /**
     * Requests banners only when PageExtra.isTeacher is false. Building the URL may throw
     * NullPointerException; that case is caught, the banner is resumed if present, and no request
     * is sent.
     */
    private void requestBanners() {
        if(!PageExtra.isTeacher()){ //学生

            String url = null;
            try {
                url = new ApiRequestBuilder().getHomeGradeBanner();
            } catch (NullPointerException e) {
                e.printStackTrace();
                if(banner!=null){
                    banner.resumeBanner();
                }
                return;
            }
            // The success callback starts a new thread for parseBannerData, which reports back
            // through messageHandler; onError only resumes the banner. The final argument, 10000,
            // is passed as the timeout.
            HttpHelper.getWithTimeout(url, new HttpHelper.ResponseCallback() {
                @Override
                public void onSuccess(final String result) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            parseBannerData(result);
                        }
                    }).start();
                }

                @Override
                public void onError() {
                    if (banner != null) {
                        banner.resumeBanner();
                    }
                }
            }, 10000);

        }
    }
    /**
     * Reads code with org.json's optInt, which gives 0 when the key is missing and converts
     * numeric strings, so both 1 and "1" count as success. For code 1, the whole response is
     * mapped with GsonUtils and its course coins list is sent as MSG_SHOW_BANNER. Every other
     * outcome, including parse errors, sends MSG_HIDE_BANNER.
     */
    private void parseBannerData(String response) {
        try {
            JSONObject object = new JSONObject(response);
            int code = object.optInt("code");

            if (code == 1) {
                GsonUtils gsonUtils = new GsonUtils();
                GsonStudentGradeBanner gsonStudentGradeBanner = gsonUtils.fromJson(response, GsonStudentGradeBanner.class);
                // A null object, a null list or an empty list all count as no banner data, and the
                // method returns right after sending the hide message.
                if (gsonStudentGradeBanner == null || gsonStudentGradeBanner.getCourseCoinsList() == null || gsonStudentGradeBanner.getCourseCoinsList().size() == 0) {
                    messageHandler.sendMessage(messageHandler.obtainMessage(MSG_HIDE_BANNER));
                    return;
                }
                // obtainMessage reuses a pooled Message; obj and what are set before sending so
                // the handler sees the list together with the show code.
                Message message = messageHandler.obtainMessage();
                message.obj = gsonStudentGradeBanner.getCourseCoinsList();
                message.what = MSG_SHOW_BANNER;
                messageHandler.sendMessage(message);
            } else {
                messageHandler.sendMessage(messageHandler.obtainMessage(MSG_HIDE_BANNER));
            }
        } catch (Exception e) {
            e.printStackTrace();
            messageHandler.sendMessage(messageHandler.obtainMessage(MSG_HIDE_BANNER));
        }
    }

}
