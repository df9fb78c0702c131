/*
 * Tabbed list for one activity. onCreate binds the views, reads the actID and theme extras, then
 * builds four fragments, each created with the same actID, and shows them in a ViewPager linked to
 * a TabLayout. titles and fragments are parallel lists given to MeFragmentAdapter, so index i of
 * one belongs with index i of the other. The layout's own tv_mid_title and tv_left_btn stand in
 * for the title bar, and tv_left_btn closes the screen.
 */
package com.obdera.yucaischoolphone.education.view.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.education.adapter.MeFragmentAdapter;
import com.obdera.yucaischoolphone.education.view.fragment.AllTaskFragment;
import com.obdera.yucaischoolphone.education.view.fragment.HaveOverFragment;
import com.obdera.yucaischoolphone.education.view.fragment.NoStartFragment;
import com.obdera.yucaischoolphone.education.view.fragment.UnderwayFragment;
import com.obdera.yucaischoolphone.phone.ui.BaseUIFragmentActivity;

import java.util.ArrayList;
import java.util.List;

/* 模块 全部 进行中 未开始 已结束 详情页 */
public class StudentExtracurricularListDetailActivity extends BaseUIFragmentActivity {

    @BindView(R.id.tbl_tab)
    TabLayout tabTbl;
    @BindView(R.id.vp_pager)
    ViewPager pagerVp;
    @BindView(R.id.tv_mid_title)
    TextView midTitleTv;
    private String actId;
    private String theme;
    private List<String> titles = new ArrayList<>();
    private List<Fragment> fragments = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding has to come before initTabs, which writes to midTitleTv, pagerVp and tabTbl.
        ButterKnife.bind(this);
        readIntent();
        initTabs();
    }

    private void readIntent() {
        // Either extra is null if the launcher left it out; TextView shows a null theme as empty
        // text, and a null actID is passed unchanged to all four fragments.
        actId = getIntent().getStringExtra("actID");
        theme = getIntent().getStringExtra("theme");
    }

    @OnClick({R.id.tv_left_btn,})
    public void onClick() {
        finish();
    }

    protected void initTabs() {
        midTitleTv.setText(theme);
        // Titles are added in the same order as the fragments below (all, underway, not started,
        // ended); changing one list without the other mislabels the tabs.
        titles.add("全  部");
        titles.add("进行中");
        titles.add("未开始");
        titles.add("已结束");

        AllTaskFragment allTaskFragment = AllTaskFragment.newInstance(actId);
        UnderwayFragment underwayFragment = UnderwayFragment.newInstance(actId);
        NoStartFragment noStartFragment = NoStartFragment.newInstance(actId);
        HaveOverFragment haveOverFragment = HaveOverFragment.newInstance(actId);

        fragments.add(allTaskFragment);
        fragments.add(underwayFragment);
        fragments.add(noStartFragment);
        fragments.add(haveOverFragment);

        MeFragmentAdapter adapter = new MeFragmentAdapter(getSupportFragmentManager(), titles, fragments);
        // A limit of 4 is more than the three pages beside the current one, so all four fragments
        // stay alive while switching tabs.
        pagerVp.setOffscreenPageLimit(4);
        pagerVp.setAdapter(adapter);
        // Tabs are built from the adapter set just above, so setAdapter has to run before this
        // call.
        tabTbl.setupWithViewPager(pagerVp);
    }

    @Override
    protected boolean hasTitleBar() {
        return false;
    }

    @Override
    protected View createContentView() {
        // Inflated with a null parent, so the layout_* attributes of the root element are not
        // applied at this point.
        return LayoutInflater.from(this).inflate(R.layout.activity_extracurricular_list_detail, null);
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void initListeners() {
    }

    @Override
    protected void afterInit() {
    }

}
