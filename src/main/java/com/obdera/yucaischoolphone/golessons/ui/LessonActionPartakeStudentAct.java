/*
 * Shows which students took part in a lesson activity, task, work or paper and which did not, in
 * two tabs with a class filter. The static starters put different subsets of ids into the Intent,
 * and initViews reads them back. Each onStart builds a PartakeStudentPresenter from those ids with
 * this activity as its LoadCallback, then calls its onLoadSuccess. onLoadSuccess here rebuilds the
 * tab adapter from the presenter's filtered student lists, and onLoadFailed shows a toast and
 * closes the screen.
 */
package com.obdera.yucaischoolphone.golessons.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.res.ResourcesCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.obdera.baseui.activity.BaseFragmentActivity;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.exam.newexam.util.DensityUtil;
import com.obdera.yucaischoolphone.golessons.util2.ActivityStateUtil;
import com.obdera.yucaischoolphone.prepare.view.MenuPopupWindow;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.viewpager.SViewPager;

import java.util.ArrayList;

import org.simple.eventbus.EventBus;

public class LessonActionPartakeStudentAct extends BaseFragmentActivity
        implements PartakeStudentContract.LoadCallback {

    private String actionId;
    private String actionType;
    private String taskId;
    private String workId;
    private String paperId;
    private String classId;
    private String prepareId;
    /**
     * Read from the extra key "isBrainStrom", spelled as in startBrainStorm; the two must stay
     * identical or the flag reads false.
     */
    private boolean isBrainStorm;
    private String fromWhereGo;

    PartakeStudentContract.StudentDataSource partakeData;
    /**
     * Set only when ActivityStateUtil.isStateThree accepts the actionStatus extra, which defaults
     * to 3 when missing. It is passed to both list fragments.
     */
    private boolean isFinishedStatus;
    private IndicatorViewPager tabHelper;

    private TextView descText;
    private TextView leftBar;
    private TextView rightBar;
    /**
     * Starts as "全部班级" (all classes) and is the filter passed to every getStudents call.
     */
    private String selectedClass;
    /**
     * Replaced on each refreshPartakeList. The filter popup copies it when created, so a popup
     * built earlier keeps the older names.
     */
    private ArrayList<String> classNames = new ArrayList<>();
    MenuPopupWindow filterPopup;

    /**
     * When the tapped item's tag differs from selectedClass, the item's text becomes the new
     * filter and the tabs and count are rebuilt.
     */
    MenuPopupWindow.MenuItemClickListener classSelectListener =
            new MenuPopupWindow.MenuItemClickListener() {
                @Override
                public void onItemClick(MenuPopupWindow.MenuItem item, int pos) {
                    if (!selectedClass.equals(item.getTag())) {
                        selectedClass = item.getText();
                        refreshPartakeList();
                    }
                }
            };

    public static void startBrainStorm(Context context, String actionId, String actionType,
                                       int actionStatus, String prepareId, boolean isBrainStorm) {
        Intent intent = new Intent(context, LessonActionPartakeStudentAct.class);
        intent.putExtra("actionId", actionId);
        intent.putExtra("actionType", actionType);
        intent.putExtra("prepareID", prepareId);
        intent.putExtra("isBrainStrom", isBrainStorm);
        intent.putExtra("actionFromWhereGo", "0");
        intent.putExtra("actionStatus", actionStatus);
        context.startActivity(intent);
    }

    public static void startPartake(Context context, String actionId, String actionType,
                                    int actionStatus ,String prepareId) {
        Intent intent = new Intent(context, LessonActionPartakeStudentAct.class);
        intent.putExtra("actionId", actionId);
        intent.putExtra("actionType", actionType);
        intent.putExtra("prepareID", prepareId);
        intent.putExtra("actionFromWhereGo", "0");
        intent.putExtra("actionStatus", actionStatus);
        context.startActivity(intent);
    }
    /**
     * startForAction, startForTask, startForWork and startForPaper cast the context to Activity
     * and start with request code 200, so they need an Activity context.
     */
    public static void startForAction(Context context, String taskId, String courseId,
                                    String actionId, String actionType,
                                    String taskTypeId, int actionStatus, String prepareId) {
        Intent intent = new Intent(context, LessonActionPartakeStudentAct.class);
        intent.putExtra("taskId", taskId);
        intent.putExtra("courseId", courseId);
        intent.putExtra("actionId", actionId);
        intent.putExtra("actionType", actionType);
        intent.putExtra("taskTypeId", taskTypeId);
        intent.putExtra("prepareID", prepareId);
        intent.putExtra("actionStatus", actionStatus);
        ((Activity) context).startActivityForResult(intent, 200);
    }

    public static void startForTask(Context context, String taskId, String courseId,
                                    String taskTypeId, int actionStatus) {
        Intent intent = new Intent(context, LessonActionPartakeStudentAct.class);
        intent.putExtra("taskId", taskId);
        intent.putExtra("courseId", courseId);
        intent.putExtra("taskTypeId", taskTypeId);
        intent.putExtra("actionStatus", actionStatus);
        ((Activity) context).startActivityForResult(intent, 200);
    }

    public static void startWithTask(Context context, String actionID, String actionType,
                                     String fromWhereGo, int actionStatus, String taskId, String prepareID) {
        Intent intent = new Intent(context, LessonActionPartakeStudentAct.class);
        intent.putExtra("actionId", actionID);
        intent.putExtra("taskId", taskId);
        intent.putExtra("actionType", actionType);
        intent.putExtra("prepareID", prepareID);
        intent.putExtra("actionFromWhereGo", fromWhereGo);
        intent.putExtra("actionStatus", actionStatus);
        context.startActivity(intent);
    }

    /**
     * Work mode uses actionType "5" and status 0. The workID extra also hides the right filter bar
     * and leaves it without a listener.
     */
    public static void startForWork(Context context, String workId) {
        Intent intent = new Intent(context, LessonActionPartakeStudentAct.class);
        intent.putExtra("workID", workId);
        intent.putExtra("actionType", "5");
        intent.putExtra("actionStatus", 0);
        ((Activity) context).startActivityForResult(intent, 200);
    }

    /**
     * Paper mode uses actionType "6" and passes a fixed classID along with the paper id.
     */
    public static void startForPaper(Context context, String paperId, String classId) {
        Intent intent = new Intent(context, LessonActionPartakeStudentAct.class);
        intent.putExtra("paperID", paperId);
        intent.putExtra("classID", classId);
        intent.putExtra("actionType", "6");
        intent.putExtra("actionStatus", 0);
        ((Activity) context).startActivityForResult(intent, 200);
    }

    @Override
    protected void beforeInit() {
        setContentView(R.layout.activit_partake_student);
    }

    @Override
    protected void initViews() {
        actionId = getIntent().getStringExtra("actionId");
        actionType = getIntent().getStringExtra("actionType");
        taskId = getIntent().getStringExtra("taskId");
        workId = getIntent().getStringExtra("workID");
        paperId = getIntent().getStringExtra("paperID");
        classId = getIntent().getStringExtra("classID");
        prepareId = getIntent().getStringExtra("prepareID");
        isBrainStorm = getIntent().getBooleanExtra("isBrainStrom", false);
        fromWhereGo = getIntent().getStringExtra("actionFromWhereGo");
        if (ActivityStateUtil.isStateThree(getIntent().getIntExtra("actionStatus", 3))) {
            isFinishedStatus = true;
        }
        selectedClass = "全部班级";
    }

    @Override
    protected void initData() {

        SViewPager tabpager = (SViewPager) findViewById(R.id.tabmain_viewPager);
        com.shizhefei.view.indicator.ScrollIndicatorView tabindicator = (com.shizhefei.view.indicator.ScrollIndicatorView) findViewById(R.id.tabmain_indicator);
        // Both text colors are the same resource, so only the size marks the selected tab: 14 ×
        // 1.2 = 16.8 against 14.
        tabindicator.setOnTransitionListener(new com.shizhefei.view.indicator.transition.OnTransitionTextListener().setColor(ResourcesCompat.getColor(getResources(),
                R.color.common_gb_titlebar_textcolor, getTheme()),
                ResourcesCompat.getColor(getResources(), R.color.common_gb_titlebar_textcolor, getTheme())).setSize(14 * 1.2f, 14));

        tabHelper = new IndicatorViewPager(tabindicator, tabpager);
        tabpager.setCanScroll(true);
        // A limit of 2 keeps both tab fragments alive while switching.
        tabpager.setOffscreenPageLimit(2);

        descText = (TextView) findViewById(R.id.tv_desc);
        leftBar = (TextView)findViewById(R.id.bar_left);
        rightBar = (TextView)findViewById(R.id.bar_right);

        if (!TextUtils.isEmpty(workId)) {
            rightBar.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void initListeners() {
        // Tab 0 counts participants and tab 1 counts non-participants, both under the current
        // class filter.
        tabHelper.setOnIndicatorPageChangeListener(new IndicatorViewPager.OnIndicatorPageChangeListener() {
            @Override
            public void onIndicatorPageChange(int preItem, int currentItem) {
                if (currentItem == 0) {
                    descText.setText("参与人数："
                            + partakeData.getStudents(true, selectedClass).size() + "人");
                } else if (currentItem == 1) {
                    descText.setText("未参与人数："
                            + partakeData.getStudents(false, selectedClass).size() + "人");
                }
            }
        });

        leftBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // In work mode no listener is attached, matching the bar hidden in initData.
        if (TextUtils.isEmpty(workId)) {
            rightBar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleFilterPopup(v);
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void afterInit() {

    }

    @Override
    public void onLoadSuccess() {
        refreshPartakeList();
    }

    @Override
    public void onLoadFailed() {
        showToast("请求数据失败，请检查网络");
        finish();
    }
    public void showToast(String info) {
        Toast.makeText(getApplicationContext(), info, Toast.LENGTH_SHORT).show();
    }

    /**
     * Reloads the class names, resets the label to the participant count, and installs a new
     * adapter. Every fragment is rebuilt with the current filter.
     */
    private void refreshPartakeList() {
        classNames = partakeData.getClassNames();
        descText.setText("参与人数："
                + partakeData.getStudents(true, selectedClass).size() + "人");
        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager());
        tabHelper.setAdapter(adapter);
    }

    /**
     * A new presenter is built on every start, so returning to this screen reloads the data.
     * EventBus registration here is paired with the unregister in onStop.
     */
    @Override
    public void onStart() {
        super.onStart();
        partakeData = new PartakeStudentPresenter(this, actionId, taskId, workId, paperId,
                classId, actionType, fromWhereGo, prepareId, isBrainStorm);
        partakeData.onLoadSuccess();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        partakeData.onLoadFailure();
    }

    /**
     * The first tap creates the popup and then shows it through the check below. A tap while it is
     * showing dismisses it and drops it, so the next tap rebuilds it from the current classNames.
     * Any other tap shows the existing popup, after which isShowing stops a second show.
     */
    private void toggleFilterPopup(View view) {
        if (filterPopup == null) {
            filterPopup = new MenuPopupWindow(LessonActionPartakeStudentAct.this,
                    MenuPopupWindow.buildMenuItems(classNames, classNames));
            filterPopup.setItemClickListener(classSelectListener);
        } else if (filterPopup.isShowing()) {
            filterPopup.dismiss();
            filterPopup = null;
        } else {
            showFilterPopup(view);
        }

        if (filterPopup != null && !filterPopup.isShowing()) {
            //　筛选条件的展示
            showFilterPopup(view);
        }
    }

    /**
     * The content is measured before showing so that its width is known. For example, a 200 px
     * width and 30 dp at density 2 (60 px) give an x offset of −140, so the popup's right edge
     * sits 60 px right of the anchor's left edge.
     */
    private void showFilterPopup(View view) {

        filterPopup.getContentView().measure(View.MeasureSpec.UNSPECIFIED,
                View.MeasureSpec.UNSPECIFIED);
        int popupWidth = filterPopup.getContentView().getMeasuredWidth();
        int xOff = (int) DensityUtil.dpToPx(LessonActionPartakeStudentAct.this, 30);
        filterPopup.showAsDropDown(view, xOff - popupWidth, 0);
    }

    /**
     * TabPager
     */
    private class TabPagerAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter {
        /**
         * The tab count comes from this array's length, so adding a title here adds a tab.
         */
        private String[] tabTitles = {"参与学生", "未参与学生"};
        private LayoutInflater inflater;

        private TabPagerAdapter(FragmentManager fm) {
            super(fm);
            inflater = LayoutInflater.from(getApplicationContext());
        }

        @Override
        public int getCount() {
            return tabTitles.length;
        }

        @Override
        public View getViewForTab(int position, View convertView, ViewGroup container) {
            // A recycled tab view is reused and only gets its text and background reset.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.tab_main, container, false);
            }
            TextView textView = (TextView) convertView;
            textView.setText(tabTitles[position]);
            textView.setBackgroundResource(R.drawable.common_btn_gray_selector);
            return convertView;
        }

        @Override
        public Fragment getFragmentForPage(int position) {
            LessonActionPartakeStudentListFragment partakeFragment;
            // Position 0 lists participants and position 1 lists non-participants, each filtered
            // by selectedClass and marked with isFinishedStatus.
            if (position == 0) {
                partakeFragment = LessonActionPartakeStudentListFragment
                        .newInstance(partakeData.getStudents(true, selectedClass),
                                isFinishedStatus);
            } else if (position == 1){
                partakeFragment = LessonActionPartakeStudentListFragment
                        .newInstance(partakeData.getStudents(false, selectedClass),
                                isFinishedStatus);
            } else {
                partakeFragment = LessonActionPartakeStudentListFragment
                        .newInstance(partakeData.getStudents(true, selectedClass));
            }
            return partakeFragment;
        }
    }
}
