/*
 * Lets a teacher file a link into the resource bank by picking a course, chapter, knowledge point
 * and type in four steps, then uploading it along with the description and category passed in the
 * intent. The four steps are TeaAddLinkCollectFragment pages in a pager that cannot be swiped, and
 * each fragment's adapter holds the selectedItem that this activity reads. Picking an item calls
 * selectTab, which clears the later selections and gives the next page its list, taken from the
 * chosen JSON item or from the course fragment's typeList. Clicking a tab only moves forward when
 * the step before it has a selection. submit sends the four ids through PlatformRequester, and
 * onResult opens the resource bank when the upload succeeds.
 */
package com.obdera.yucaischoolphone.teacher.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.obdera.yucaischoolphone.phone.util.ToastUtil;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.base.activity.ZSGXBaseActivity;
import com.obdera.yucaischoolphone.net.ClipboardWatcher;
import com.obdera.yucaischoolphone.prepare.ui.ResourceAndActionBankAct;
import com.obdera.yucaischoolphone.teacher.adapter.TeaAddLinkCollectViewPagerAdapter;
import com.obdera.yucaischoolphone.teacher.fragment.TeaAddLinkCollectFragment;
import com.obdera.yucaischoolphone.widget.CustomViewPager;

import java.util.ArrayList;
import java.util.List;

public class TeaAddLinkCollectActivity extends ZSGXBaseActivity implements PlatformRequester.UploadCallback {
    // 标题栏
    TextView titleView, leftView, rightView, confirmView, quitView;
    // 科目章节知识点标签栏
    LinearLayout courseTab, chapterTab, pointTab, typeTab, tabLayout;
    // 标签栏高亮显示
    LinearLayout currentTab;

    /**
     * Set in submit and read again in onResult to build the success intent, so onResult depends on
     * submit having filled them.
     */
    private String cwareId, courseId;
    // 标签栏四个科目章节知识点资源TAB的ViewPager
    public CustomViewPager projectViewPager;

    /**
     * Created with the indexes "0" to "3", matching the pager positions and the index values that
     * selectTab handles.
     */
    public TeaAddLinkCollectFragment courseFragment, chapterFragment, pointFragment, typeFragment;
    // 标签栏四个科目章节知识点资源TAB的ViewPager的适配器
    TeaAddLinkCollectViewPagerAdapter pagerAdapter;
    /**
     * link, description and category come from the intent extras "link", "ms" and "mc", and are
     * passed to uploadFile unchanged, even when null.
     */
    String link;
    String description;
    String category;

    PlatformRequester submitter;
    private List<Fragment> fragments = new ArrayList<Fragment>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_add_link_collect_tea);
            // An extra the caller leaves out reads as null here; no check is made.
            category = getIntent().getStringExtra("mc");
            description = getIntent().getStringExtra("ms");
            link = getIntent().getStringExtra("link");
            findViewById(R.id.bar_left).setOnClickListener(this);
            titleView = (TextView) findView(R.id.bar_title);
            titleView.setText("资源库");
            leftView = (TextView) findView(R.id.bar_left);
            leftView.setOnClickListener(this);
            rightView = (TextView) findView(R.id.bar_right);
            rightView.setOnClickListener(this);
            rightView.setVisibility(View.VISIBLE);
            rightView.setText("提交");
            tabLayout = (LinearLayout) findView(R.id.ll_tab);
            courseTab = (LinearLayout) findView(R.id.ll_kc);
            courseTab.setOnClickListener(this);
            // Starting from courseTab gives the first highlightTab call a previous tab to dim.
            currentTab = courseTab; // 默认高亮显示“科目”
            chapterTab = (LinearLayout) findView(R.id.ll_zj);
            chapterTab.setOnClickListener(this);
            pointTab = (LinearLayout) findView(R.id.ll_zsd);
            pointTab.setOnClickListener(this);
            typeTab = (LinearLayout) findView(R.id.ll_lb);
            typeTab.setOnClickListener(this);
            confirmView = (TextView) findView(R.id.tv_qr);
            confirmView.setOnClickListener(this);
            quitView = (TextView) findView(R.id.tv_fq);
            quitView.setOnClickListener(this);
            projectViewPager = (CustomViewPager) findView(R.id.project_viewpager);
            // The order in which the fragments are added to this list sets their pager positions,
            // so it must stay course, chapter, point, type to match the setCurrentItem indexes
            // used below.
            courseFragment = TeaAddLinkCollectFragment.newInstance("0", this);
            fragments.add(courseFragment);
            chapterFragment = TeaAddLinkCollectFragment.newInstance("1", this);
            fragments.add(chapterFragment);
            pointFragment = TeaAddLinkCollectFragment.newInstance("2", this);
            fragments.add(pointFragment);
            typeFragment = TeaAddLinkCollectFragment.newInstance("3", this);
            fragments.add(typeFragment);
            pagerAdapter = new TeaAddLinkCollectViewPagerAdapter(getSupportFragmentManager(), fragments);
            projectViewPager.setAdapter(pagerAdapter);
            // 默认显示科目
            projectViewPager.setCurrentItem(0);
            // 缓存全部四个标签页
            projectViewPager.setOffscreenPageLimit(4);
            // 禁止滑动
            projectViewPager.setScanScroll(false);
            // Any exception thrown during setup is only printed, so the fields assigned after the
            // failing step stay null.
            submitter = new PlatformRequester();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        try {
            int id = v.getId();
            switch (id) {
                case R.id.bar_left:
                    this.onBackPressed();
                    break;
                case R.id.ll_kc:
                    projectViewPager.setCurrentItem(0);
                    // Going back to the course tab refills it from courseFragment.courseList and
                    // leaves the later selections as they are.
                    courseFragment.adapter.setData(courseFragment.courseList);
                    highlightTab(courseTab);
                    break;
                case R.id.ll_zj:
                    // 为防止用户不先选上面的标签而直接点下一个标签出现空值报错，做如下判断
                    if (courseFragment.adapter.selectedItem == null) {
                        ToastUtil.show(activity, "请选择课程");
                    } else {
                        projectViewPager.setCurrentItem(1);
                        // Unlike selectTab, this only reloads the chapter list of the chosen
                        // course and does not clear a chapter or point chosen earlier.
                        JSONArray chaptersArray = courseFragment.adapter.selectedItem
                                .getJSONArray("chapterList");
                        chapterFragment.adapter.setData(chaptersArray);
                        highlightTab(chapterTab);
                    }
                    break;
                case R.id.ll_zsd:
                    if (chapterFragment.adapter.selectedItem == null) {
                        ToastUtil.show(activity, "请选择章节");
                    } else {
                        projectViewPager.setCurrentItem(2);
                        JSONArray pointsArray = chapterFragment.adapter.selectedItem
                                .getJSONArray("pointList");
                        pointFragment.adapter.setData(pointsArray);
                        highlightTab(pointTab);
                    }
                    break;
                case R.id.ll_lb:
                    if (pointFragment.adapter.selectedItem == null) {
                        ToastUtil.show(activity, "请选择知识点");
                    } else {
                        projectViewPager.setCurrentItem(3);
                        // The type list always comes from courseFragment.typeList, whichever point
                        // is chosen.
                        typeFragment.adapter.setData(courseFragment.typeList);
                        highlightTab(typeTab);
                    }
                    break;
                case R.id.tv_fq:
                    // The clipboard watcher is told to finish and the clipboard is cleared only
                    // when a watcher instance exists; this activity closes either way.
                    if (ClipboardWatcher.getInstance() != null) {
                        ClipboardWatcher.getInstance().finishActivity();
                        ClipboardWatcher.clearClipboard(this);
                    }
                    finish();
                    break;
                case R.id.tv_qr:
                    submit();
                    break;
                default:
                    break;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks course, chapter, point and type in that order, shows the toast for the first one
     * missing and sends nothing; it uploads only when all four are chosen.
     */
    public void submit() {
        try {
            if (courseFragment.adapter.selectedItem == null) {
                ToastUtil.show(activity, "请选择课程");
            } else if (chapterFragment.adapter.selectedItem == null) {
                ToastUtil.show(activity, "请选择章节");
            } else if (pointFragment.adapter.selectedItem == null) {
                ToastUtil.show(activity, "请选择知识点");
            } else if (typeFragment.adapter.selectedItem == null) {
                ToastUtil.show(activity, "请选择类型");
            } else {
                // The ids are read under the keys "CwareID", "courseID", "chapterID", "pointID"
                // and "typeID" of the chosen items; a missing key gives null.
                cwareId = courseFragment.adapter.selectedItem.getString("CwareID");
                courseId = courseFragment.adapter.selectedItem.getString("courseID");
                String chapterId = chapterFragment.adapter.selectedItem.getString("chapterID");
                String pointId = pointFragment.adapter.selectedItem.getString("pointID");
                String typeId = typeFragment.adapter.selectedItem.getString("typeID");
                // The argument order is chapter, course, cware, point, description, link,
                // category, type; the answer comes back through onResult.
                submitter.uploadFile(this, chapterId, courseId, cwareId, pointId, description, link, category, typeId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 列表条目被选中后，重置后面标签的选择并跳到下一个标签
     */
    public void selectTab(int index) {
        // 选中了课程
        if (index == 0) {
            //重置章节标签信息
            JSONArray chaptersArray = courseFragment.adapter.selectedItem
                    .getJSONArray("chapterList");
            // Before the old chapter is dropped, "xz" is set to "0" on that JSON object, so the
            // object no longer carries its earlier mark if its list is shown again.
            if (chapterFragment.adapter.selectedItem != null) {
                chapterFragment.adapter.selectedItem.put("xz", "0");
                chapterFragment.adapter.selectedItem = null;
            }
            chapterFragment.adapter.setData(chaptersArray);
            //重置上次选的知识点标签信息
            if (pointFragment.adapter.selectedItem != null) {
                pointFragment.adapter.selectedItem.put("xz", "0");
                pointFragment.adapter.selectedItem = null;
            }
            // The point page is emptied because no chapter is chosen yet. For example, after
            // course A, chapter 2 and point 5, picking course B clears chapter 2 and point 5,
            // shows B's chapters and moves to page 1. The type selection is not reset here.
            pointFragment.adapter.setData(new JSONArray());
            //高亮章节标签并切换页面
            highlightTab(chapterTab);
            projectViewPager.setCurrentItem(1);
        }// 选中了章节
        else if (1 == index) {
            //重置上次选的知识点标签信息
            if (pointFragment.adapter.selectedItem != null) {
                // After a new chapter is picked, the old point is reset, and the new chapter's
                // "pointList" then fills page 2.
                pointFragment.adapter.selectedItem.put("xz", "0");
                pointFragment.adapter.selectedItem = null;
            }
            JSONArray pointsArray = chapterFragment.adapter.selectedItem
                    .getJSONArray("pointList");
            pointFragment.adapter.setData(pointsArray);
            highlightTab(pointTab);
            projectViewPager.setCurrentItem(2);
        } // 选中了知识点
        else if (2 == index) {
            //重置上次选的类型标签信息
            if (typeFragment.adapter.selectedItem != null) {
                // Only the type is reset here; any index other than 0, 1 or 2 does nothing.
                typeFragment.adapter.selectedItem.put("xz", "0");
                typeFragment.adapter.selectedItem = null;
            }
            highlightTab(typeTab);
            projectViewPager.setCurrentItem(3);
            typeFragment.adapter.setData(courseFragment.typeList);
        }


    }

    /**
     * Highlight the selected tab, dim the previous tab.
     */
    private void highlightTab(LinearLayout ll) {
        // Each tab layout must have a TextView as child 0 and an indicator as child 1. Only a
        // missing color resource is caught; a layout with other children would throw a
        // ClassCastException.
        try {
            // 降低上一次TabView字体亮度
            ((TextView) currentTab.getChildAt(0))
                    .setTextColor(getResources().getColor(R.color.c_4A4A4A));
            currentTab.getChildAt(1).setVisibility(View.GONE);
            // 增加当前TabView字体亮度
            ((TextView) ll.getChildAt(0)).setTextColor(getResources().getColor(
                    R.color.c_title_bar_bg_color));
            ll.getChildAt(1).setVisibility(View.VISIBLE);
            // currentTab now points to the new tab, so the next call dims this one.
            currentTab = ll;
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResult(String result, String errorMessage) {
        try {
            // A non-null errorMessage takes priority and result is then ignored.
            if (errorMessage != null) {
                ToastUtil.show(activity, errorMessage);
            } else {
                JSONObject json = JSONObject.parseObject(result);
                if (json == null) {
                    ToastUtil.show(activity, "请求数据为null");
                } else {
                    // The server's "msg" is always shown, but the app moves on only when "code"
                    // equals "1"; any other code leaves the user on this screen to try again.
                    ToastUtil.show(activity, json.getString("msg"));
                    if ("1".equals(json.getString("code"))) {
                        Intent intent = new Intent(activity, ResourceAndActionBankAct.class);
                        intent.putExtra("bankType", "1");
                        intent.putExtra("courseID", courseId);
                        intent.putExtra("cwareID", cwareId);
                        intent.putExtra("cwName", "全部资源库");
                        // The resource bank is opened with cwName "全部资源库" and the course and cware
                        // ids saved by submit.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        if (ClipboardWatcher.getInstance() != null) {
                            ClipboardWatcher.getInstance().finishActivity();
                            ClipboardWatcher.clearClipboard(this);
                        }
                        // As with the quit button, the clipboard watcher is finished and the
                        // clipboard cleared before this screen closes.
                        finish();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
