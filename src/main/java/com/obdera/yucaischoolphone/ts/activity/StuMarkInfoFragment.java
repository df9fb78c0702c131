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

import com.a.a.m;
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

/**
 * Shows one student's course summary: a coin and rank page in the pager, and a list of six detail
 * sections, all filled from a single response.
 */
public class StuMarkInfoFragment extends BaseFragment implements
        CourseWareLoader.CourseWareCallback {
    protected LayoutInflater inflater;
    PositionFragment positionFragment;
    private com.shizhefei.view.indicator.c_2 indicatorNavigator;
    CourseWareLoader presenter;
    MarkInfoAdapter adapter;
    String cwareId, cwId, courseId, courseName;

    @BindView
    ListView lv_list;
    @BindView
    LinearLayout ll_null;

    @BindView
    SViewPager viewPager;
    @BindView
    com.shizhefei.view.indicator.b_2 indicator;
    List<Fragment> fragments;

    @Override
    protected void initParams() {
        // All ids come from the fragment arguments, so setArguments must have been called before
        // this runs.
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
        // Must run before the fetch, because onResult writes into positionFragment, which is
        // created here.
        bindLeftButton();
        adapter = new MarkInfoAdapter(getAttachedActivity());
        lv_list.setAdapter(adapter);
        // This first call sees an empty adapter; it is repeated in onResult once rows exist.
        ResourceHelper.setListViewHeightBasedOnChildren(lv_list);
        adapter.notifyDataSetChanged();
        ll_null.addView(new EmptyView2(getAppContext()).rootView);

        presenter = new CourseWareLoader();
        LoadingDialog.show(getAttachedActivity(), "加载中。。。");
        presenter.fetchCourseWare(cwId, cwareId, this);
    }


    public void bindLeftButton() {
        // The ids are copied onto the page before it joins the pager.
        positionFragment = PositionFragment.newInstance(1);
        positionFragment.cwareId=cwareId;
        positionFragment.cwId= cwId;
        positionFragment.courseId=courseId;
        fragments = new ArrayList<>();
        fragments.add(positionFragment);
        indicatorNavigator = new com.shizhefei.view.indicator.c_2(indicator, viewPager);
        TabFragmentAdapter adapter =new TabFragmentAdapter(getChildFragmentManager());
        indicatorNavigator.a(adapter);
        viewPager.setCanScroll(true);
        viewPager.setOffscreenPageLimit(2);
    }

    /**
     * Pager adapter over the fragments list. Tab views are inflated once and then reused through
     * convertView.
     */
    public class TabFragmentAdapter extends com.shizhefei.view.indicator.c_2.a_2 {

        public TabFragmentAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public int a() {
            return fragments.size();
        }

        @Override
        public View a(int position, View convertView, ViewGroup container) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.tab_guide, container, false);
            }
            return convertView;
        }

        @Override
        public Fragment a(int position) {
            return fragments.get(position);
        }
    }

    @Override
    public void onResult(String result, String error) {
        // Dismissed before parsing so every path closes the dialog. Any exception in parsing or in
        // the view updates is caught and printed, which can leave the screen partly filled.
        LoadingDialog.dismiss(getAttachedActivity());
        try {
            if (error != null)
                ToastUtil.show((getAttachedActivity()), error);
            else {
                com.a.a.e_2 wrapper = com.a.a.a_2.b(result);
                if (!"1".equals(wrapper.h("code"))) {
                    ToastUtil.show((getAttachedActivity()), wrapper.h("msg"));
                    return;
                }
                // The whole response body becomes detailBen, which the list adapter and the header
                // page share.
                CourseInfoBen detailBen = com.a.a.a_2.a(wrapper.a(), new m<CourseInfoBen>() {
                });
                adapter.courseInfo = detailBen;
                positionFragment.courseInfo = detailBen;
                // 课刊详情
                CourseInfoBen coursebean = com.a.a.a_2.a(wrapper.h("viewCourseMap"), new m<CourseInfoBen>() {
                });
                // Six sections are appended in a fixed order, and that order is the row order. The
                // tags kk, zt, cq, kthd, rw and sx tell the adapter which section each row is.
                coursebean.setDataType("kk");
                // infoList is only appended to, never cleared, so a repeated result doubles the
                // rows.
                adapter.infoList.add(coursebean);
                // 做题详情
                CourseInfoBen datibean = com.a.a.a_2.a(wrapper.h("doexercisesMap"), new m<CourseInfoBen>() {
                });
                datibean.setDataType("zt");
                adapter.infoList.add(datibean);
                // 出勤详情
                CourseInfoBen chuqinbean = com.a.a.a_2.a(wrapper.h("attendMap"), new m<CourseInfoBen>() {
                });
                chuqinbean.setDataType("cq");
                adapter.infoList.add(chuqinbean);
                // 课堂活动详情
                CourseInfoBen activitybean = com.a.a.a_2.a(wrapper.h("classActivityMap"), new m<CourseInfoBen>() {
                });
                activitybean.setDataType("kthd");
                adapter.infoList.add(activitybean);
                // 任务详情
                CourseInfoBen taskbean = com.a.a.a_2.a(wrapper.h("attendtaskMap"), new m<CourseInfoBen>() {
                });
                taskbean.setDataType("rw");
                adapter.infoList.add(taskbean);
                // 素质详情
                CourseInfoBen shubean = com.a.a.a_2.a(wrapper.h("trainMap"), new m<CourseInfoBen>() {
                });
                shubean.setDataType("sx");
                adapter.infoList.add(shubean);

                // Height is recomputed now that all six rows are in the adapter.
                ResourceHelper.setListViewHeightBasedOnChildren(lv_list);
                adapter.notifyDataSetChanged();

                Spanned jdSpanned = Html.fromHtml("<font color=\"#FFFFFF\">"
                        + detailBen.getMyCoins()
                        + "</font><br/><font color=\"#FFFFFF\">我的金豆</font>");
                // positionFragment's text views must already exist; otherwise the exception ends
                // up in the catch below.
                positionFragment.progressText.setText(jdSpanned);
                // For example, position 3 with 40 users shows "班级排名3/40".
                positionFragment.rankText.setText("班级排名" + detailBen.getPosition() + "/" + detailBen.getUserCnt());

                Html
                        .fromHtml("<font color=\"#FFFFFF\">"
                                + detailBen.getTotalCoinsRate()
                                + "%</font><br/><font color=\"#FFFFFF\">金豆获得率</font>");

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
