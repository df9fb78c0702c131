/*
 * Lets a user browse the resource bank or the activity bank in four tabbed lists, collect picked
 * items into one shared SelectedResourceAction, and create new activities of four kinds. The bank
 * type from the intent picks the tab titles and the header, and it is passed on to each list
 * fragment. Fragments reach the shared selection through fragmentListener. Items also arrive
 * through the EventBus subscriber and through results from the create screens, and addChooseItem
 * drops duplicates. On back, the selection is either submitted through DetailSubmitter or returned
 * to the caller as the activity result.
 */
package com.obdera.yucaischoolphone.prepare.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.res.ResourcesCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obdera.frame.extra.LoadingDialog;
import com.obdera.frame.util.StringUtils;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.base.activity.ZSGXBaseFragmentActivity;
import com.obdera.yucaischoolphone.base.util.EducationPrefs;
import com.obdera.frame.log.LogUtil;
import com.obdera.yucaischoolphone.course.entity.CourseItem;
import com.obdera.yucaischoolphone.exam.newexam.util.DensityUtil;
import com.obdera.yucaischoolphone.exam.teacher.ui.NewSuitangceActivity;
import com.obdera.yucaischoolphone.golessons.util.ListUtils;
import com.obdera.yucaischoolphone.net.Logger2;
import com.obdera.yucaischoolphone.phone.util.EventBusHelper;
import com.obdera.yucaischoolphone.prepare.entity.CreateTaskParamsBean;
import com.obdera.yucaischoolphone.prepare.entity.ResourceActionQueryBean;
import com.obdera.yucaischoolphone.prepare.entity.SelectedResourceAction;
import com.obdera.yucaischoolphone.prepare.entity.gson.GsonResourceItem;
import com.obdera.yucaischoolphone.prepare.ui.Fragment.ResourceAndActionListFragment;
import com.obdera.yucaischoolphone.prepare.util.ApiUrlBuilder;
import com.obdera.yucaischoolphone.prepare.view.MenuPopupWindow;
import com.obdera.yucaischoolphone.prepare.view.ResourceFilterPopup;
import com.obdera.yucaischoolphone.second.homework.teacher.edit.NextNoShowDialog;
import com.obdera.yucaischoolphone.teacher.activity.DetailSubmitter;
import com.obdera.yucaischoolphone.teacher.activity.NewNrepareLessonsActivity;
import com.obdera.yucaischoolphone.ts.lesson.CourseTabHelper;
import com.shizhefei.view.indicator.Indicator;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.slidebar.ColorBar;
import com.shizhefei.view.indicator.transition.OnTransitionTextListener;
import com.shizhefei.view.viewpager.SViewPager;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.EventType;
import org.simple.eventbus.Subscriber;

/**
 * TITLE：资源库主页面
 */

public class ResourceAndActionBankAct extends ZSGXBaseFragmentActivity {
    private TextView barLeft;
    private TextView barTitle;
    private TextView barRight;
    private ImageView rightImage;
    private LinearLayout categoryLayout;
    private LinearLayout centerLayout;
    private Indicator tabIndicator;
    private IndicatorViewPager indicatorHelper;
    /**
     * Set to this in initViews. It lets anonymous listeners and dialogs pass the activity as a
     * Context.
     */
    private ResourceAndActionBankAct activity;
    /**
     * Starting tab taken from the "index" extra. updateIndex may later move it to 2.
     */
    private int tabIndex = 0;
    /**
     * Tab titles used when bankType is "2". The list below is used for any other type.
     * getFragmentForPage maps each tab position to a query type.
     */
    private String[] activityTitles = {"平台活动", "本校活动", "我的活动", "我的收藏"};
    private String[] resourceTitles = {"平台资源", "本校资源", "我的资源", "我的收藏"};
    /**
     * Created lazily by getResourceList. When pageType is the XJBK2 key, back submits this list
     * instead of returning a result.
     */
    public List<GsonResourceItem.ResourceListEntity> resourceList; // 被选中的资源和活动列表
    public String courseId, cwareId;
    MenuPopupWindow categoryPopup;
    ResourceFilterPopup resourcePopup;
    /**
     * "2" selects the activity titles, the activity headers and the create button. Any other value
     * is treated as the resource bank.
     */
    private String bankType;
    ResourceAndActionListFragment listFragment;
    /**
     * Given to every list fragment the adapter builds. All fragments therefore read the same
     * selectedAction, and each tapped item opens CreateTaskActivity.
     */
    ResourceAndActionListFragment.ResourceSelectionCallback fragmentListener = new ResourceAndActionListFragment.ResourceSelectionCallback() {
        @Override
        public SelectedResourceAction getSelectedResourceAction() {
            return selectedAction;
        }

        @Override
        public void addSelectedResource(GsonResourceItem.ResourceListEntity item) {
            // Falls back to courseId when the caller did not pass "courseIdFromTask".
            if (TextUtils.isEmpty(taskCourseId)) {
                taskCourseId = courseId;
            }
            // The source flag sent with the task is "1" only when bankType is "1". In every other
            // case it stays "2".
            String from = "2";
            if (bankType.equals("2")) {
                from = "2";
            } else if (bankType.equals("1")) {
                from = "1";
            }
            CreateTaskParamsBean bean = new CreateTaskParamsBean(item.getResourceName(), taskCourseId, item.getResourceID(), item.getResourceTypeID(), from);
            bean.setCwareID(cwareId);
            bean.setCourseID(courseId);
            bean.setTaskTypeName(item.getDetailTypeName());
            bean.setTypeName(item.getResourceType());
            bean.setLinkPath(item.getLinkPath());
            bean.setRsc_type_id(item.getRsc_type_id());
            bean.setRsc_swf_pathNew(item.getRsc_swf_pathNew());
            bean.setFilePath(item.getFilePath());
            bean.setSuffix(item.getSuffix());
            bean.setHourFlag(item.getHourFlag());
            // The page type is forwarded only when one was given, so the create screen can tell
            // which flow started it.
            if (pageType != null) {
                CreateTaskActivity.start(activity, bean, pageType);
            } else {
                CreateTaskActivity.start(activity, bean);
            }
        }
    };

    private String taskCourseId;

    /**
     * Kept so onDestroy can dismiss a dialog that is still open.
     */
    private NextNoShowDialog noShowDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets a non-Activity context start this screen. Only the bank type is
     * passed, so courseId, fromWhere and pageType stay null.
     */
    public static void startBank(Context context, String type) {
        Intent intent = new Intent(context, ResourceAndActionBankAct.class);
        intent.putExtra("bankType", type);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public List<GsonResourceItem.ResourceListEntity> getResourceList() {
        if (resourceList == null) {
            resourceList = new ArrayList<GsonResourceItem.ResourceListEntity>();
        }
        return resourceList;
    }

    /**
     * The context is cast to Activity, so callers must pass an Activity. The last parameter is
     * stored under "pagetype" and read back into pageType.
     */
    public static void startBankForResult(Context context, String type, String fromWhere,
                                          int requestCode, String String) {
        Intent intent = new Intent(context, ResourceAndActionBankAct.class);
        intent.putExtra("bankType", type);
        intent.putExtra("fromWhere", fromWhere);
        intent.putExtra("pagetype", String);
        ((Activity) context).startActivityForResult(intent, requestCode);
    }

    private String fromWhere;
    public String pageType;
    /**
     * Parallel to typeCodes: the title at index i gets the code at index i. The codes become the
     * menu item tags that categoryListener switches on.
     */
    private String[] typeTitles = {"调查/问卷", "头脑风暴", "随堂测", "分组任务"};

    private String[] typeCodes = {"1", "2", "3", "4"};
    /**
     * Tags outside "1" to "4" match no case and do nothing.
     */
    MenuPopupWindow.MenuItemClickListener categoryListener = new MenuPopupWindow.MenuItemClickListener() {
        @Override
        public void onItemClick(MenuPopupWindow.MenuItem item, int position) {
            switch (item.getTag()) {
                case "1":// 调查/问卷
                    handleTypeSelected("1");
                    break;
                case "2":// 头脑风暴
                    handleTypeSelected("2");
                    break;
                case "3":// 随堂测
                    handleTypeSelected("3");
                    break;
                case "4":// 分组任务
                    handleTypeSelected("4");
                    break;
            }
        }
    };
    /**
     * When this is non-empty, the header shows the short bank name, and tapping the header briefly
     * shows this name instead.
     */
    public String courseWareName;

    @Override
    protected void beforeInit() {
        courseId = getIntent().getStringExtra("courseID");
        fromWhere = getIntent().getStringExtra("fromWhere");
        pageType = getIntent().getStringExtra("pagetype");
        courseWareName = getIntent().getStringExtra("cwName");
        cwareId = getIntent().getStringExtra("cwareID");
        // The layout is inflated by hand so the bottom bar's visibility can be set before it
        // becomes the content view. The lookups in initData rely on setContentView having run here
        // first.
        View view = LayoutInflater.from(this).inflate(R.layout.act_resource_action_bank, null);
        LinearLayout linear_bottom = (LinearLayout) view.findViewById(R.id.linear_bottom);
        // The bottom bar is shown only when the screen was opened with fromWhere equal to
        // "TeaCoursePopUpWindow".
        if (!TextUtils.isEmpty(fromWhere) && fromWhere.equals("TeaCoursePopUpWindow")) {
            linear_bottom.setVisibility(View.VISIBLE);
        } else {
            linear_bottom.setVisibility(View.GONE);
        }
        CourseTabHelper.bindCourseTabs(view, this);
        setContentView(view);
    }

    @Override
    protected void initViews() {
        Logger2.logDebug(">]资源库");
        // For either lesson-prep page type, this screen is pushed onto that activity's shared
        // stack.
        if (NewNrepareLessonsActivity.ADAPTER_XJBK_KEY.equals(pageType) || NewNrepareLessonsActivity.ADAPTER_XJBK2_KEY.equals(pageType)) {
            NewNrepareLessonsActivity.activityStack.add(this);
        }
        tabIndex = getIntent().getIntExtra("index", 0);
        bankType = getIntent().getStringExtra("bankType");
        taskCourseId = getIntent().getStringExtra("courseIdFromTask");
        activity = this;
        // From here on selectedAction is never null. It is either the selection passed in under
        // "object" or a new empty one.
        selectedAction = (SelectedResourceAction) getIntent().getSerializableExtra("object");
        if (selectedAction == null) {
            selectedAction = new SelectedResourceAction();
        }
    }

    @Override
    protected void initData() {
        barLeft = (TextView) findViewById(R.id.bar_left);
        barTitle = (TextView) findViewById(R.id.bar_title);
        barRight = (TextView) findViewById(R.id.bar_right);
        centerLayout = (LinearLayout) findViewById(R.id.center_ll);
        categoryLayout = (LinearLayout) findViewById(R.id.ll_category);
        rightImage = (ImageView) findViewById(R.id.iv_base_right1);
        rightImage.setVisibility(View.VISIBLE);
        SViewPager viewPager = (SViewPager) findViewById(R.id.tabmain_viewPager);
        tabIndicator = (Indicator) findViewById(R.id.tabmain_indicator);
        // Selected tabs use the title-bar color at 1.2 × 14 = 16.8. Unselected tabs use black at
        // 14.
        tabIndicator.setOnTransitionListener(new OnTransitionTextListener()
                .setColor(ResourcesCompat.getColor(getResources(),
                        R.color.c_title_bar_bg_color, getTheme()),
                        ResourcesCompat.getColor(getResources(),
                                R.color.text_black_public, getTheme()))
                .setSize(1.2f * 14, 14));
        // Underline bar in the title-bar color, with a height of 5 and a width of 120.
        ColorBar indicatorView = new ColorBar(getApplicationContext(), ResourcesCompat.getColor(getResources(),
                R.color.c_title_bar_bg_color, getTheme()), 5);
        indicatorView.setWidth(120);
        tabIndicator.setScrollBar(indicatorView);
        indicatorHelper = new IndicatorViewPager(tabIndicator, viewPager);
        viewPager.setCanScroll(true);
        // Keeps up to two pages on each side of the current one alive. With four tabs, moving from
        // tab 0 to tab 3 can still destroy tab 0 and rebuild it later through getFragmentForPage.
        viewPager.setOffscreenPageLimit(2);

    }

    @Override
    protected void afterInit() {
        // The plus button appears only for the activity bank, and only when fromWhere is neither
        // "0" nor "1".
        if (!isStateZero(fromWhere) && !isStateOne(fromWhere) && "2".equals(bankType)) {
            // 右侧加号
            barRight.setVisibility(View.VISIBLE);
            barRight.setBackgroundResource(R.drawable.nav_btn_xj);
        }
        if ("2".equals(bankType)) {
            barTitle.setText("全部活动库");
        } else {
            barTitle.setText("全部资源库");
        }
        // A courseware name replaces the "all" header with the shorter bank name.
        if (!TextUtils.isEmpty(courseWareName)) {
            if ("2".equals(bankType)) {
                barTitle.setText("活动库");
            } else {
                barTitle.setText("资源库");
            }
        }

        // The title set is chosen by bankType. The same bankType is also handed to the adapter for
        // the fragment queries.
        ResourceTabAdapter resourceTabAdapter = new ResourceTabAdapter(
                getSupportFragmentManager(), bankType.equals("2") ? activityTitles
                : resourceTitles, bankType);
        indicatorHelper.setAdapter(resourceTabAdapter);
        // false jumps straight to the starting tab without the scroll animation.
        indicatorHelper.setCurrentItem(tabIndex, false);
        initExtras();
    }

    /** 返回键：提交已选列表，或带回已选内容后退出 */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A repeat count of 0 limits this to the first key-down, so holding Back does not fire it
        // again. Returning true stops the default back handling.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            // In the XJBK2 flow the collected resource list is submitted, and finish is not called
            // here.
            if (NewNrepareLessonsActivity.ADAPTER_XJBK2_KEY.equals(pageType)) {
                new DetailSubmitter().submitResourceList(resourceList);
            } else {
                // A result is set only when fromWhere is "0" and at least one item was chosen. The
                // screen finishes in every other case too, just without a result.
                if (isStateZero(fromWhere) &&
                        selectedAction != null && ListUtils.isNotEmpty(selectedAction.getChooseItems())) {
                    setResultWithItems();
                } else if (isStateZeroAlt(fromWhere) &&
                        selectedAction != null && ListUtils.isNotEmpty(selectedAction.getChooseItems())) {
                    setResultWithItems();
                }
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 设置返回的结果
     */
    private void setResultWithItems() {
        // The caller gets the bank type plus the whole selection object, which holds both the
        // items and the comma-joined id string.
        Intent intent = new Intent();
        intent.putExtra("type", bankType);
        intent.putExtra("chooseItems", selectedAction);
        setResult(RESULT_OK, intent);
    }

    /**
     * Each of these helpers calls equals on the literal, so a null fromWhere gives false instead
     * of throwing.
     */
    public static boolean isStateZeroAlt(String fromWheres) {
        return "0".equals(fromWheres);
    }

    public static boolean isStateOne(String fromWheres) {
        return "1".equals(fromWheres);
    }

    public static boolean isStateZero(String fromWheres) {
        return "0".equals(fromWheres);
    }

    @Override
    protected void initListeners() {
        // The left bar does the same as the Back key: it submits in the XJBK2 flow, and otherwise
        // returns any chosen items and finishes.
        barLeft.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Logger2.logDebug(">]回退");
                if (NewNrepareLessonsActivity.ADAPTER_XJBK2_KEY.equals(pageType)) {
                    new DetailSubmitter().submitResourceList(resourceList);
                } else {
                    if (selectedAction.getChooseItems().size() > 0) {
                        setResultWithItems();
                    }
                    finish();
                }
            }
        });
        // 资源库（选择资源）
        rightImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                toggleResourcePopup();
            }
        });
        barRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // New activities are tied to a course, so the type menu opens only when a courseId
                // was passed in. Otherwise a toast asks the user to pick a course.
                if (!TextUtils.isEmpty(courseId)) {
                    showCategoryPopup(barRight);
                } else {
                    Toast.makeText(ResourceAndActionBankAct.this, "请先选择具体课程", Toast.LENGTH_SHORT).show();
                }
            }
        });
        barTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap shows the courseware name for 1000 ms, then restores the bank name that
                // matches bankType.
                if (!TextUtils.isEmpty(courseWareName)) {
                    barTitle.setText(courseWareName);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if ("2".equals(bankType)) {
                                barTitle.setText("活动库");
                            } else {
                                barTitle.setText("资源库");
                            }
                        }
                    }, 1000);

                }
            }
        });
    }

    /**
     * 处理选中的资源类型：调查/问卷，头脑风暴，随堂测，分组任务
     */
    private void handleTypeSelected(String type) {
        // While the "is_show_tips" preference is true, the tip dialog runs first and its confirm
        // handler opens the screen. Otherwise the screen opens at once.
        boolean isBool = EducationPrefs.getBoolean("is_show_tips");
        LogUtil.i("-->" + isBool);
        if (isBool) {
            showNoShowDialog(type);
        } else {
            switch (type) {
                case "1":// 调查/问卷
                    startVoteActivity();
                    break;
                case "2":// 头脑风暴
                    startBrainStormActivity();
                    break;
                case "3":// 随堂测
                    startSuitangceActivity();
                    break;
                case "4":// 分组任务
                    startAddGroupActivity();
                    break;
            }
        }
    }

    private void showNoShowDialog(String tipType) {
        String string = getResources().getString(R.string.all_no_show_dialog);
        noShowDialog = new NextNoShowDialog(activity, R.style.MyDialogStyle, string);
        noShowDialog.show();
        noShowDialog.setConfirmListener(new TipsDialogListener(tipType));
    }

    /**
     * Stores !isCheck, so ticking the box sets "is_show_tips" to false and skips the dialog next
     * time. The tag is mapped to 0 to 3 before launching. An unknown tag stays at -1 and launches
     * nothing.
     */
    private class TipsDialogListener implements NextNoShowDialog.OnConfirmListener {

        private String tipType;

        public TipsDialogListener(String tipType) {
            this.tipType = tipType;
        }

        @Override
        public void onConfirm(boolean isCheck) {
            EducationPrefs.putBoolean("is_show_tips", !isCheck);
            int type = -1;
            switch (tipType) {
                case "1":// 调查/问卷
                    type = 0;
                    break;
                case "2":// 头脑风暴
                    type = 1;
                    break;
                case "3":// 随堂测
                    type = 2;
                    break;
                case "4":// 分组任务
                    type = 3;
                    break;
            }
            switch (type) {
                case 0:
                    startVoteActivity();
                    break;
                case 1:
                    startBrainStormActivity();
                    break;
                case 2:
                    startSuitangceActivity();
                    break;
                case 3:
                    startAddGroupActivity();
                    break;
            }
        }
    }

    /**
     * 显示新建活动类型的选择框
     */
    private void showCategoryPopup(View v) {
        // Works as a toggle. The first tap creates the menu and shows it through the check below.
        // A tap while it is showing dismisses it and drops it, so the next tap builds a fresh one.
        // A tap while it is hidden shows it again.
        if (categoryPopup == null) {
            categoryPopup = new MenuPopupWindow(this, MenuPopupWindow
                    .buildMenuItems(typeTitles, typeCodes)
            );
            categoryPopup.setItemClickListener(categoryListener);
        } else if (categoryPopup.isShowing()) {
            categoryPopup.dismiss();
            categoryPopup = null;
        } else {
            showCategoryPopupAt(v);
        }
        if (categoryPopup != null && !categoryPopup.isShowing()) {
            showCategoryPopupAt(v);
        }
    }

    private void showCategoryPopupAt(View v) {
        // measure(0, 0) gives the content its natural size before the popup is shown, so the width
        // is known. The x offset of 35dp minus that width puts the popup's right edge 35dp right
        // of the anchor's left edge. At density 3 with a 300px-wide menu, x = 105 − 300 = −195px,
        // and y = −30px.
        categoryPopup.getContentView().measure(0, 0);
        int w = categoryPopup.getContentView().getMeasuredWidth();
        categoryPopup.showAsDropDown(v, DensityUtil.dip2px(this, 35) - w, 0 - DensityUtil.dip2px(this, 10));
    }

    /**
     * All four create screens use request code 200, which onActivityResult handles the same way.
     * Here courseId is also placed into the course bean's subject name.
     */
    private void startSuitangceActivity() {
        Intent intent = new Intent(this, NewSuitangceActivity.class);
        intent.putExtra("courseId", courseId);
        CourseItem teacherCourseBean = new CourseItem();
        teacherCourseBean.setSubjectName(courseId);
        teacherCourseBean.setYearName("");

        intent.putExtra("teacherCourseBean", teacherCourseBean);
        startActivityForResult(intent, 200);
    }

    private void startAddGroupActivity() {
        Intent intent = new Intent(this, AddGroupActivity.class);
        intent.putExtra("courseId", courseId);
        startActivityForResult(intent, 200);

    }

    private void startBrainStormActivity() {
        Intent intent = new Intent(this, AddBrainStromActivity.class);
        intent.putExtra("courseId", courseId);
        startActivityForResult(intent, 200);
    }

    private void startVoteActivity() {
        Intent intent = new Intent(this, AddVoteActivity.class);
        intent.putExtra("courseId", courseId);
        startActivityForResult(intent, 200);
    }

    /**
     * Toggles the same way showCategoryPopup does. Before a hidden popup is shown again, its
     * courseId is updated in case it changed.
     */
    private void toggleResourcePopup() {
        if (resourcePopup == null) {
            resourcePopup = new ResourceFilterPopup(this, bankType, courseId);
        } else if (resourcePopup.isShowing()) {
            resourcePopup.dismiss();
            resourcePopup = null;
        } else {
            resourcePopup.setCourseId(courseId);
            resourcePopup.showAsDropDown(categoryLayout);
        }
        if (null != resourcePopup && !resourcePopup.isShowing()) {
            resourcePopup.showAsDropDown(categoryLayout);
        }
    }


    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

        }

    };

    @Override
    protected void initExtras() {
        // Loads resource types with the activity type constant whatever bankType is. The handler
        // above receives the reply.
        new ApiUrlBuilder().loadResourceTypes(ResourcesActivity.TYPE_ACTIVITY, activity, handler);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs for any result code. A returned "item" joins the selection. The loading dialog
        // stays up for 500 ms, then a refresh-only event is posted and the dialog is closed.
        if (requestCode == 200) {
            LoadingDialog.show(activity, "加载中");
            GsonResourceItem.ResourceListEntity item = data == null ? null
                    : (GsonResourceItem.ResourceListEntity) data
                    .getSerializableExtra("item");
            if (item != null) {
                addChooseItem(item);
            }
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    EventBusHelper.post(true, "eventbus_tag_only_refresh");
                    LoadingDialog.dismiss(activity);
                }
            }, 500);
        }
    }

    /**
     * 将选中或新创建的活动添加到已选集合SelectedResourceAction中
     */
    @Subscriber(tag = "EVENTBUS_TAG_SELECT_RESOURCE_ACTION")
    private void onResponseSelectResourceAction(GsonResourceItem.ResourceListEntity item) {
        addChooseItem(item);
    }

    /**
     * One selection shared by every tab's fragment. It is returned to the caller on back.
     */
    private SelectedResourceAction selectedAction;

    /**
     * 尚未选过的活动才添加进去
     */
    private void addChooseItem(GsonResourceItem.ResourceListEntity item) {
        // Ids are kept as one comma-joined string. Adding "5" and then "7" gives "5,7". An item is
        // skipped when its id is already one of the ids in that string.
        if (!selectedAction.containsId(item.getResourceID())) {
            selectedAction.getChooseItems().add(item);
            if (StringUtils.isNotEmpty(selectedAction.getChooseItemIds())) {
                selectedAction.setChooseItemIds(selectedAction.getChooseItemIds() + ","
                        + item.getResourceID());
            } else {
                selectedAction.setChooseItemIds(item.getResourceID());
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registered only between onStart and onStop, so subscriber methods run only while the
        // screen is visible. registerSticky also delivers sticky events posted earlier.
        EventBus.getDefault().register(this);
        EventBus.getDefault().registerSticky(this);
        LogUtil.i("--->onStart");
    }

    @Override
    protected void onStop() {
        EventBus.getDefault().unregister(this);
        List<EventType> stickyEvents = EventBus.getDefault()
                .getStickyEvents();
        if (stickyEvents != null && stickyEvents.size() > 0) {
            // Clears every sticky event held by the default bus, not only the ones this screen
            // used, so none are delivered again on the next onStart.
            stickyEvents.clear();
        }
        super.onStop();
        LogUtil.i("--->onStop");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (noShowDialog != null) {
            noShowDialog.dismiss();
        }
        LogUtil.i("--->onDestroy");
    }

    @Subscriber(tag = "refresh_layout")
    private void updateIndex(String info) {
        if (!StringUtils.isEmpty(info)) {
            if ("2".equals(bankType)) {
                tabIndex = 2;
                indicatorHelper.setCurrentItem(tabIndex, false);
            }
        }
    }

    /**
     * Supplies a tab view and a list fragment for each title. The number of tabs equals the length
     * of the title array.
     */
    public class ResourceTabAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter {


        private String[] titles;
        private LayoutInflater inflater;
        String bankType;

        public ResourceTabAdapter(FragmentManager fragmentManager, String[] titles, String bankType) {
            super(fragmentManager);
            this.titles = titles;
            this.bankType = bankType;
            inflater = LayoutInflater.from(getApplicationContext());
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public View getViewForTab(int position, View convertView, ViewGroup container) {
            // Tab views are reused when the indicator passes one back. Only the text and
            // background are reset.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.tab_main, container, false);
            }
            TextView textView = (TextView) convertView;
            textView.setText(titles[position]);
            textView.setBackgroundResource(R.drawable.common_btn_gray_selector);
            return textView;
        }

        @Override
        public Fragment getFragmentForPage(int position) {
            // Tab positions do not map to query types in order: 0→"1", 1→"4", 2→"2", 3→"3". For
            // example, the second tab, the school's own items, queries type "4". A position beyond
            // 3 keeps the default "1".
            String bankQueType = "1";
            switch (position) {
                case 0:
                    bankQueType = "1";
                    break;
                case 1:
                    bankQueType = "4";
                    break;
                case 2:
                    bankQueType = "2";
                    break;
                case 3:
                    bankQueType = "3";
                    break;
            }
            // listFragment always holds the fragment created most recently, which is not
            // necessarily the visible one. Each fragment gets the shared callback and a reference
            // back to this activity.
            listFragment = ResourceAndActionListFragment.newInstance(new ResourceActionQueryBean(bankQueType, bankType), fromWhere);
            listFragment.setSelectionCallback(fragmentListener);
            listFragment.bankActivity = ResourceAndActionBankAct.this;
            return listFragment;
        }
    }
}
