/*
 * Shows a course's bonus and class summaries in two swipeable tabs, plus a preview of pending
 * items, for ids passed in the starting intent. initData reads the ids, builds the tabs and the
 * list, and then sends two requests that report back to this activity. onResult writes the
 * returned values straight into view fields of the two tab fragments, so those views must exist
 * when it runs; otherwise the exception is caught and nothing is shown. onItemsResult either fills
 * the list or disables the link to the full list.
 */
package com.obdera.yucaischoolphone.ts.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.res.ResourcesCompat;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obdera.yucaischoolphone.phone.util.ToastUtil;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.base.bean.PendItem;
import com.obdera.yucaischoolphone.phone.login.TokenManager;
import com.obdera.yucaischoolphone.phone.cache.AppPreferences;
import com.obdera.yucaischoolphone.phone.ui.BaseUIFragmentActivity;
import com.obdera.yucaischoolphone.prepare.util.ResourceHelper;
import com.obdera.yucaischoolphone.teacher.activity.TeaCoursePeakDetailActivity;
import com.obdera.yucaischoolphone.teacher.activity.TeaCourseProcessActivity;
import com.obdera.yucaischoolphone.ts.adapter.PendItemAdapter;
import com.obdera.yucaischoolphone.ts.fragment.TeaCourseBanJiFragment;
import com.obdera.yucaischoolphone.ts.fragment.TeaCourseFengZhiFragment;
import com.obdera.yucaischoolphone.ts.lesson.SelectedKeys;
import com.obdera.yucaischoolphone.ts.lesson.PageViewHelper;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.ScrollIndicatorView;
import com.shizhefei.view.indicator.slidebar.ColorBar;
import com.shizhefei.view.indicator.transition.OnTransitionTextListener;
import com.shizhefei.view.viewpager.SViewPager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.alibaba.fastjson.parser.Feature;

import java.util.ArrayList;
import java.util.List;

/**
 * Course screen with two tabs filled by onResult and a short pending list filled by onItemsResult.
 * tv_gd opens the full list.
 */
public class TeaCourseActivity extends BaseUIFragmentActivity implements View.OnClickListener, CourseMenuHelper.ResultCallback, StudyRecordApi.StudyRecordCallback {
    /**
     * courseId and cwareId go to every request and every screen opened from here, and cwId to all
     * but the peak detail screen; cwName only sets the title, and teacherName only goes to the
     * peak detail screen.
     */
    String courseId, cwareId, cwId, cwName, teacherName;

    View rootView;
    ListView listView;
    private TextView moreView;
    private LinearLayout emptyView;
    PendItemAdapter listAdapter;
    /**
     * Kept as a field so onItemsResult can repeat the same requestItems call after a token
     * refresh.
     */
    CourseMenuHelper bonusRequest;
    /**
     * Requests the study record for the course, with this activity passed as the callback.
     */
    StudyRecordApi classRequest;

    /**
     * Both tab fragments are created once in setupTabs and kept here so onResult can write into
     * them; TabAdapter serves pages from this list by index.
     */
    List<Fragment> fragments;
    TeaCourseFengZhiFragment fengZhiFragment;
    TeaCourseBanJiFragment banJiFragment;
    private ScrollIndicatorView tabIndicator;
    private IndicatorViewPager indicatorHelper;


    @Override
    protected View createContentView() {
        rootView = LayoutInflater.from(this).inflate(R.layout.activity_tea_course, null);
        return rootView;
    }

    @Override
    protected void initViews() {

    }

    /**
     * The first request asks for page 1 with three items, and the token-refresh retry sends the
     * same values unchanged.
     */
    int pageSize = 3;
    int pageIndex = 1;

    @Override
    protected void initData() {
        super.initData();
        try {
            // Missing extras come back as null and are passed on unchecked to the title, the
            // requests and the started screens.
            courseId = this.getIntent().getStringExtra("courseID");
            cwareId = this.getIntent().getStringExtra("cwareID");
            cwId = this.getIntent().getStringExtra("cwID");
            cwName = this.getIntent().getStringExtra("cwName");
            teacherName = this.getIntent().getStringExtra("teacherName");
            titleBar.setTitle(cwName);
            // Tabs are built before any request is sent, so the fragment fields are set before
            // results arrive.
            setupTabs();
            listView = (ListView) rootView.findViewById(R.id.lv_list);
            emptyView = (LinearLayout) rootView.findViewById(R.id.empty_view);
            listView.setDividerHeight(0);
            listAdapter = new PendItemAdapter(this);
            listView.setEmptyView(emptyView);
            listView.setAdapter(listAdapter);
            // Sizes the list to its children while the adapter is still empty; onItemsResult later
            // hands the list view to the adapter together with the items.
            ResourceHelper.setListViewHeightBasedOnChildren(listView);
            listAdapter.notifyDataSetChanged();
            moreView = (TextView) rootView.findViewById(R.id.tv_gd);
            moreView.setOnClickListener(this);

            bonusRequest = new CourseMenuHelper();
            bonusRequest.requestItems(courseId, cwareId, cwId, pageIndex, pageSize, null, TeaCourseActivity.this);
            classRequest = new StudyRecordApi();
            classRequest.requestStudyRecord(courseId, cwId, cwareId, this);
        } catch (Exception e) {
            // An exception here skips every remaining step, so a failure early in setup leaves
            // later views, listeners and requests unset.
            e.printStackTrace();
        }
    }

    @Override
    protected void initListeners() {
        // The back listener is attached only when the title bar has a left view.
        if (titleBar.leftView != null)
            titleBar.leftView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
    }

    @Override
    protected void initExtras() {

    }

    @Override
    protected void afterInit() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each time the screen comes to the foreground, both stored selection keys are reset to
        // empty strings before PageViewHelper is applied to the root view.
        AppPreferences.getInstance().saveString(SelectedKeys.popSelected, "");
        AppPreferences.getInstance().saveString(SelectedKeys.bottomSelected, "");
        PageViewHelper.apply(rootView, this);
    }

    @Override
    public void onClick(View v) {
        // The base class sees the click first; only tv_gd is handled here.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_gd:
                Intent intent = new Intent(activity, DaiBanListActivity.class);
                intent.putExtra("courseID", courseId);
                intent.putExtra("cwareID", cwareId);
                intent.putExtra("cwID", cwId);
                // Opens the full pending list for the same course with isShow false; cwName and
                // teacherName are not passed on.
                intent.putExtra("isShow", false);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    public void setupTabs() {
        fengZhiFragment = TeaCourseFengZhiFragment.newInstance();
        banJiFragment = TeaCourseBanJiFragment.newInstance();
        // Sets the inflater that TabAdapter.getViewForTab uses, so this must run before the
        // indicator asks for tab views.
        inflater = LayoutInflater.from(getApplicationContext());
        fragments = new ArrayList<Fragment>();
        fragments.add(fengZhiFragment);
        fragments.add(banJiFragment);
        SViewPager viewPager = (SViewPager) findViewById(R.id.tabmain_viewPager);
        tabIndicator = (ScrollIndicatorView) findViewById(R.id.tabmain_indicator);
        float unSelectSize = 14;
        // Selected titles are 1.2 times the normal size, so 14 becomes 16.8. The selected tab uses
        // the title-bar colour and the others use black.
        float selectSize = unSelectSize * 1.2f;
        tabIndicator.setOnTransitionListener(new OnTransitionTextListener().setColor(ResourcesCompat.getColor(getResources(), R.color.c_title_bar_bg_color, getTheme()), ResourcesCompat.getColor(getResources(), R.color.text_black_public, getTheme())).setSize(selectSize, unSelectSize));
        // Underline bar in the title-bar colour, 5 high and 120 wide.
        ColorBar scrollBar = new ColorBar(getApplicationContext(), ResourcesCompat.getColor(getResources(), R.color.c_title_bar_bg_color, getTheme()), 5);
        scrollBar.setWidth(120);
        tabIndicator.setScrollBar(scrollBar);
        indicatorHelper = new IndicatorViewPager(tabIndicator, viewPager);
        TabAdapter adapter = new TabAdapter(getSupportFragmentManager());
        indicatorHelper.setAdapter(adapter);
        viewPager.setCanScroll(true);
        // A limit of 2 covers both pages, so neither tab's fragment is torn down while the other
        // is shown.
        viewPager.setOffscreenPageLimit(2);
    }


    @Override
    public void onResult(String result, String errorMsg) {
        try {
            // A non-null errorMsg takes precedence even when a result is also present.
            if (errorMsg != null) {
                ToastUtil.show(activity, errorMsg);
            } else {
                // Final because the peak-detail click listener below reads totalBonus from this
                // object when it is tapped.
                final JSONObject jobj = JSON.parseObject(result);
                if ("1".equals(jobj.getString("code"))) {
                    //显示到界面上
                    fengZhiFragment.zyText.setText(jobj.getString("resourceBonus"));
                    fengZhiFragment.hdText.setText(jobj.getString("activityBonus"));
                    fengZhiFragment.skText.setText(jobj.getString("attendClassBonus"));
                    fengZhiFragment.bkText.setText(jobj.getString("prepareBonus"));
                    fengZhiFragment.rwText.setText(jobj.getString("taskBonus"));
                    fengZhiFragment.zuoyeText.setText(jobj.getString("homeworkBonus"));
                    fengZhiFragment.ksText.setText(jobj.getString("paperBonus"));
                    fengZhiFragment.wdText.setText(jobj.getString("faqBonus"));
                    fengZhiFragment.xxText.setText(jobj.getString("noticeBonus"));
                    // Shows the total in red above a grey label; pmText below places rankRate in
                    // red inside grey text.
                    fengZhiFragment.fzText.setText(Html.fromHtml("<font color=\"#FF6763\">" + jobj.getString("totalBonus") + "</font><br/><font color=\"#666666\">蜂值</font>"));
                    fengZhiFragment.pmText.setText(Html.fromHtml("<font color=\"#666666\">全国</font><font color=\"#FF6763\">"
                            + jobj.getString("rankRate")
                            + "</font><font color=\"#666666\">的老师超过了您</font>"));

                    fengZhiFragment.rootLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(TeaCourseActivity.this,
                                    TeaCoursePeakDetailActivity.class);
                            intent.putExtra("courseID", courseId);
                            intent.putExtra("cwareID", cwareId);
                            intent.putExtra("teacherName", teacherName);
                            intent.putExtra("bonusPoints", jobj.getString("totalBonus"));
                            startActivity(intent);

                        }
                    });
                    // Both counts are inserted exactly as returned, with no number formatting.
                    banJiFragment.bjxxText.setText(jobj.getString("classTotalNum") + "个班级，共计" + jobj.getString("totalNum") + "个学生");
                    banJiFragment.rootLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(TeaCourseActivity.this,
                                    TeaCourseProcessActivity.class);
                            intent.putExtra("courseID", courseId);
                            intent.putExtra("cwareID", cwareId);
                            intent.putExtra("cwID", cwId);
                            startActivity(intent);

                        }
                    });
                    // Flag "1" fills the top row with "%" appended to coinRate. Flag "2" fills the
                    // second row the same way. A later entry with the same flag overwrites an
                    // earlier one, and other flags are ignored.
                    JSONArray classLists = jobj.getJSONArray("classList");
                    for (int i = 0; i < classLists.size(); i++) {
                        JSONObject js = classLists.getJSONObject(i);
                        if ("1".equals(js.getString("flag"))) {
                            //当前最高
                            banJiFragment.ddlzgText.setText(js.getString("coinRate") + "%");
                            banJiFragment.ddlmj1Text.setText(js.getString("className"));
                        } else if ("2".equals(js.getString("flag"))) {
                            banJiFragment.ddlzdText.setText(js.getString("coinRate") + "%");
                            banJiFragment.ddlmj2Text.setText(js.getString("className"));
                        }
                    }
                    // The second row is hidden only when exactly one class entry came back; with
                    // zero or several entries it stays visible and keeps whatever text it already
                    // had.
                    if (1 == classLists.size()) {
                        banJiFragment.layout2.setVisibility(View.GONE);
                    } else {
                        banJiFragment.layout2.setVisibility(View.VISIBLE);
                    }

                } else {
                    // Any code other than "1" shows the server's msg and leaves both tabs
                    // unchanged.
                    ToastUtil.show(activity, jobj.getString("msg"));
                }
            }
        } catch (Exception e) {
            // Parse failures and missing fragment views end here and are only printed.
            e.printStackTrace();
        }
    }

    @Override
    public void onItemsResult(String result, String errorMsg) {

        if (errorMsg != null) {
            // moreView is disabled whenever this request fails or returns no items, so the full
            // list cannot be opened.
            moreView.setEnabled(false);
            ToastUtil.show(activity, errorMsg);
        } else {
            // A null result shows a toast and returns with moreView still enabled.
            if (result == null) {
                ToastUtil.show(activity, "数据获取失败");
                return;
            }
            final JSONObject jobj = JSON.parseObject(result);
            if ("1".equals(jobj.getString("code"))) {
                // pendItemsList holds a JSON string, which is decoded into PendItem objects with
                // no extra parser features.
                List<PendItem> query = JSON.parseObject(jobj.getString("pendItemsList"), new TypeReference<List<PendItem>>() {
                }, new Feature[0]);
                // A null or empty list leaves the adapter as it was and disables moreView.
                if (query != null && query.size() > 0) {
                    listAdapter.setItemsAndRefresh(query, listView);
                } else {
                    moreView.setEnabled(false);
                }
            } else if ("101".equals(jobj.getString("code"))) {
                // Code "101" starts a token refresh; on success the same first-page request is
                // sent again, and on failure nothing more is requested.
                TokenManager tm = new TokenManager();
                tm.setCallback(new TokenManager.TokenCallback() {

                    @Override
                    public void onSuccess() {
                        bonusRequest.requestItems(courseId, cwareId, cwId, pageIndex, pageSize, null, TeaCourseActivity.this);
                    }

                    @Override
                    public void onFail() {
                    }
                });
                tm.requestToken();
            } else {
                // Any other code disables moreView and shows the server's msg.
                moreView.setEnabled(false);
                ToastUtil.show(activity, jobj.getString("msg"));
            }
        }

    }

    /**
     * Page count comes from fragments and titles from tabTitles, using the same index, so the two
     * must stay the same length: a third fragment without a third title would throw at
     * tabTitles[position].
     */
    public class TabAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter {

        private String[] tabTitles = {"我的蜂值", "我的班级"};

        public TabAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public View getViewForTab(int position, View convertView, ViewGroup container) {

            // Reuses convertView when one is given; tab_main's root must be a TextView for the
            // cast below to succeed.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.tab_main, container, false);
            }

            TextView textView = (TextView) convertView;
            textView.setText(tabTitles[position]);
            textView.setBackgroundResource(R.drawable.common_btn_gray_selector);
            return textView;
        }

        @Override
        public Fragment getFragmentForPage(int position) {
            return fragments.get(position);
        }
    }

}
