/*
 * Shows a student's marks for one course. A one-tab pager holds a PositionFragment for coin and
 * rank figures, and a list shows one row per score category. initData builds the pager, which also
 * hands the course ids to the PositionFragment, sets up the list, then fetches course data through
 * CourseWareLoader. onResult parses the response into a CourseInfoBen and six category beans,
 * appends them to the list adapter and writes coins and rank into the PositionFragment.
 * bindLeftButton must run before onResult, because onResult writes into positionFragment.
 */
package com.obdera.yucaischoolphone.ts.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.BindView;

import com.alibaba.fastjson.TypeReference;
import com.obdera.frame.extra.LoadingDialog;
import com.obdera.yucaischoolphone.phone.util.ToastUtil;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.base.bean.CourseInfoBen;
import com.obdera.yucaischoolphone.base.view.fragment.BaseFragment;
import com.obdera.yucaischoolphone.prepare.util.ResourceHelper;
import com.obdera.yucaischoolphone.ts.adapter.MarkInfoAdapter;
import com.obdera.yucaischoolphone.ts.fragment.PositionFragment;
import com.obdera.yucaischoolphone.widget.EmptyView2;
import com.shizhefei.view.viewpager.SViewPager;

import java.util.ArrayList;
import java.util.List;

public class StuMarkInfoFragment extends BaseFragment implements
        CourseWareLoader.CourseWareCallback {
    /**
     * Used by TabFragmentAdapter to inflate tab views.
     */
    protected LayoutInflater inflater;
    PositionFragment positionFragment;
    private com.shizhefei.view.indicator.IndicatorViewPager indicatorNavigator;
    CourseWareLoader presenter;
    MarkInfoAdapter adapter;
    /**
     * courseName comes only from the "courseName" argument and is null when that key is absent.
     */
    String cwareId, cwId, courseId, courseName;

    @BindView(R.id.lv_list)
    ListView lv_list;
    @BindView(R.id.ll_null)
    LinearLayout ll_null;

    @BindView(R.id.tabmain_viewPager)
    SViewPager viewPager;
    @BindView(R.id.tabmain_indicator)
    com.shizhefei.view.indicator.ScrollIndicatorView indicator;
    /**
     * Holds the pager's pages; bindLeftButton adds exactly one.
     */
    List<Fragment> fragments;

    @Override
    protected void initParams() {
        // getArguments() must be set before this runs, or the reads below throw.
        inflater = LayoutInflater.from(getAttachedActivity());
        // 获取参数
        cwId = getArguments().getString("cwID");
        cwareId = getArguments().getString("cwareID");
        courseId = getArguments().getString("courseID");
        courseName = getArguments().getString("courseName"); // 标题显示

    }

    @Override
    protected String getTitleText() {
        return courseName;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_mark_info;
    }

    @Override
    protected boolean hasTitleBar() {
        return false;
    }

    @Override
    protected void initData() {
        super.initData();
        bindLeftButton();
        adapter = new MarkInfoAdapter(getAttachedActivity());
        lv_list.setAdapter(adapter);
        // Measured here while the adapter is still empty; it is measured again in onResult after
        // the rows exist.
        ResourceHelper.setListViewHeightBasedOnChildren(lv_list);
        adapter.notifyDataSetChanged();
        // ll_null gets an empty-state view, which is added here no matter what data arrives.
        ll_null.addView(new EmptyView2(getAppContext()).rootView);

        presenter = new CourseWareLoader();
        LoadingDialog.show(getAttachedActivity(), "加载中。。。");
        // The loading dialog opened here is dismissed at the top of onResult.
        presenter.fetchCourseWare(cwId, cwareId, this);
    }


    public void bindLeftButton() {
        // The ids are copied into the PositionFragment directly, not passed as arguments.
        positionFragment = PositionFragment.newInstance(1);
        positionFragment.cwareId=cwareId;
        positionFragment.cwId= cwId;
        positionFragment.courseId=courseId;
        fragments = new ArrayList<>();
        fragments.add(positionFragment);
        indicatorNavigator = new com.shizhefei.view.indicator.IndicatorViewPager(indicator, viewPager);
        TabFragmentAdapter adapter =new TabFragmentAdapter(getChildFragmentManager());
        indicatorNavigator.setAdapter(adapter);
        viewPager.setCanScroll(true);
        // The page limit is above the single page, so the PositionFragment stays attached.
        viewPager.setOffscreenPageLimit(2);
    }

    public class TabFragmentAdapter extends com.shizhefei.view.indicator.IndicatorViewPager.IndicatorFragmentPagerAdapter {

        public TabFragmentAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public int getCount() {
            // Reads the outer fragments list, so it reports 1 after bindLeftButton.
            return fragments.size();
        }

        @Override
        public View getViewForTab(int position, View convertView, ViewGroup container) {
            // Reuses a recycled tab view when one is given and inflates tab_guide only otherwise;
            // the tab content is never changed.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.tab_guide, container, false);
            }
            return convertView;
        }

        @Override
        public Fragment getFragmentForPage(int position) {
            return fragments.get(position);
        }
    }

    @Override
    public void onResult(String result, String error) {
        LoadingDialog.dismiss(getAttachedActivity());
        // Any exception below, such as a missing map field or a PositionFragment view not yet
        // created, ends in a "加载失败" toast. Rows appended before the failure stay in the adapter.
        try {
            if (error != null)
                ToastUtil.show((getAttachedActivity()), error);
            else {
                com.alibaba.fastjson.JSONObject wrapper = com.alibaba.fastjson.JSON.parseObject(result);
                if (!"1".equals(wrapper.getString("code"))) {
                    ToastUtil.show((getAttachedActivity()), wrapper.getString("msg"));
                    return;
                }
                // The whole response is also read as the summary bean, which supplies coins, rank
                // and the rate.
                CourseInfoBen detailBen = com.alibaba.fastjson.JSON.parseObject(wrapper.toJSONString(), new TypeReference<CourseInfoBen>() {
                });
                // The summary bean goes both to the adapter as its selected item and to
                // positionFragment as courseInfo.
                adapter.selected = detailBen;
                positionFragment.courseInfo = detailBen;
                // 课刊详情
                CourseInfoBen coursebean = com.alibaba.fastjson.JSON.parseObject(wrapper.getString("viewCourseMap"), new TypeReference<CourseInfoBen>() {
                });
                // Each sub-map becomes one row, and its dataType code tells the adapter which
                // category it is. The six rows are added in a fixed order: kk, zt, cq, kthd, rw,
                // sx.
                coursebean.setDataType("kk");
                adapter.items.add(coursebean);
                // 做题详情
                CourseInfoBen datibean = com.alibaba.fastjson.JSON.parseObject(wrapper.getString("doexercisesMap"), new TypeReference<CourseInfoBen>() {
                });
                datibean.setDataType("zt");
                adapter.items.add(datibean);
                // 出勤详情
                CourseInfoBen chuqinbean = com.alibaba.fastjson.JSON.parseObject(wrapper.getString("attendMap"), new TypeReference<CourseInfoBen>() {
                });
                chuqinbean.setDataType("cq");
                adapter.items.add(chuqinbean);
                // 课堂活动详情
                CourseInfoBen activitybean = com.alibaba.fastjson.JSON.parseObject(wrapper.getString("classActivityMap"), new TypeReference<CourseInfoBen>() {
                });
                activitybean.setDataType("kthd");
                adapter.items.add(activitybean);
                // 任务详情
                CourseInfoBen taskbean = com.alibaba.fastjson.JSON.parseObject(wrapper.getString("attendtaskMap"), new TypeReference<CourseInfoBen>() {
                });
                taskbean.setDataType("rw");
                adapter.items.add(taskbean);
                // 素质详情
                CourseInfoBen shubean = com.alibaba.fastjson.JSON.parseObject(wrapper.getString("trainMap"), new TypeReference<CourseInfoBen>() {
                });
                shubean.setDataType("sx");
                adapter.items.add(shubean);

                ResourceHelper.setListViewHeightBasedOnChildren(lv_list);
                // Rows are appended to adapter.items rather than replacing them, so a second
                // result would add six more.
                adapter.notifyDataSetChanged();

                Spanned jdSpanned = Html.fromHtml("<font color=\"#FFFFFF\">"
                        + detailBen.getMyCoins()
                        + "</font><br/><font color=\"#FFFFFF\">我的金豆</font>");
                positionFragment.progressText.setText(jdSpanned);
                // Built from two counts, so position 3 of 40 users reads "班级排名3/40".
                positionFragment.rankText.setText("班级排名" + detailBen.getPosition() + "/" + detailBen.getUserCnt());

                Html
                        .fromHtml("<font color=\"#FFFFFF\">"
                                + detailBen.getTotalCoinsRate()
                                + "%</font><br/><font color=\"#FFFFFF\">金豆获得率</font>");

            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.show((getAttachedActivity()), "加载失败");
        }
    }

}
