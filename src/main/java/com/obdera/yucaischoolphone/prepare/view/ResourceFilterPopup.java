/*
 * Shows a full-screen filter panel for resources, with chapter, knowledge point, category and type
 * tabs plus uploader and name text fields. On construction and on each setCourseId call, loadData
 * fills the option lists from the cached JSON for resourceType, or asks ApiUrlBuilder to load
 * them. Tapping a tab opens a TypeMenuView in typeLayout, which posts the chosen position and id
 * to messageHandler; the handler closes the submenu and updates that tab's id, label and colour.
 * OK packs all ids and text into a ResourceActionQueryBean, posts it through EventBusHelper and
 * closes the popup.
 */
package com.obdera.yucaischoolphone.prepare.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obdera.frame.extra.LoadingDialog;
import com.obdera.frame.util.StringUtils;
import com.obdera.yucaischoolphone.phone.util.ToastUtil;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.golessons.util.GsonUtils;
import com.obdera.yucaischoolphone.phone.cache.AppPreferences;
import com.obdera.yucaischoolphone.phone.ui.ModelApplication;
import com.obdera.yucaischoolphone.phone.util.EventBusHelper;
import com.obdera.yucaischoolphone.phone.util.ScreenUtils;
import com.obdera.yucaischoolphone.prepare.entity.ResourceActionQueryBean;
import com.obdera.yucaischoolphone.prepare.entity.gson.GsonResouceType;
import com.obdera.yucaischoolphone.prepare.util.ApiUrlBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述:包含章节、知识点、类别、类型筛选的弹窗
 *
 */
public class ResourceFilterPopup extends PopupWindow {

    /**
     * Picked ids sent with OK: typeId comes from typeList picks (tab 3) and categoryId from
     * detailTypeList picks (tab 4). A reset sets them to null, and they stay null until a submenu
     * row is picked.
     */
    private String typeId;
    private String pointId;
    private String chapterId;
    private String categoryId;
    private LinearLayout typeLayout;
    private EditText nameInput;
    private EditText teacherNameInput;
    private TextView okView;
    private TextView chapterView;
    private TextView pointView;
    private TextView categoryView;
    private TextView typeView;
    private TextView resetView;
    /**
     * selectedTab is the tab last tapped, and previousTab is the tab whose submenu was last built
     * or closed. showSubMenu compares the two to decide whether a second tap closes the open
     * submenu.
     */
    public int selectedTab = 1;  // 1：章节 2：知识点 3：类别 4：类型
    public int previousTab = 0;
    private String courseId;  // 课程id
    private LinearLayout bottomLayout;
    private View maskView;
    private Context context;

    /**
     * Reloads the option lists even for the same course, so the chapter list follows the course
     * now set. TextUtils.equals treats two nulls as equal, so null to null keeps the picks.
     */
    public void setCourseId(String courseId) {
        // Another course drops the chapter and point picked for the old one.
        if (!TextUtils.equals(this.courseId, courseId)) {
            clearChapterAndPoint();
        }
        this.courseId = courseId;
        loadData();
    }

    /**
     * Chapter needs a course first, and point needs both a course and a chapter; otherwise only a
     * toast is shown and no submenu opens. Category and type need no earlier choice.
     */
    View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_chapter:
                    if (!TextUtils.isEmpty(courseId)) {
                        selectedTab = 1;
                        showSubMenu(selectedTab, chapterId);
                    } else {
                        ToastUtil.show(ModelApplication.appContext, "请先选择课程");
                    }
                    break;
                case R.id.tv_point:
                    if (!TextUtils.isEmpty(courseId)) {
                        selectedTab = 2;
                        if (!TextUtils.isEmpty(chapterId)) {
                            showSubMenu(selectedTab, pointId);
                        } else {
                            ToastUtil.show(ModelApplication.appContext, "请先选择章节");
                        }
                    } else {
                        ToastUtil.show(ModelApplication.appContext, "请先选择课程");
                    }
                    break;
                case R.id.tv_category:
                    selectedTab = 3;
                    // Tab 3 marks the row for typeId, the field the handler fills from tab 3
                    // picks.
                    showSubMenu(selectedTab, typeId);
                    break;
                case R.id.tv_Type:
                    selectedTab = 4;
                    showSubMenu(selectedTab, categoryId);
                    break;
                case R.id.tv_reset:
                    resetFilters();
                    break;
                case R.id.tv_ok:
                    // Text fields are sent as typed, empty when blank; ids that were never picked
                    // are sent as they stand, null or empty.
                    ResourceActionQueryBean resourceActionQueryBean = new ResourceActionQueryBean();
                    resourceActionQueryBean.setCourseId(courseId);
                    resourceActionQueryBean.setPointId(pointId);
                    resourceActionQueryBean.setCategoryId(categoryId);
                    resourceActionQueryBean.setTypeId(typeId);
                    resourceActionQueryBean.setChapterId(chapterId);
                    resourceActionQueryBean.setUploader(teacherNameInput.getText().toString());
                    resourceActionQueryBean.setSearchContent(nameInput.getText().toString());
                    // The bean is posted under the tag "evebtbus_tag_refresh" and the popup then
                    // closes; the caller gets nothing back directly.
                    EventBusHelper.post(resourceActionQueryBean, "evebtbus_tag_refresh");
                    dismiss();
                    break;
                default:
                    break;
            }
        }
    };

    //章节
    private List<GsonResouceType.CourseListEntity.ChapterListEntity> chapterList = new ArrayList<>();
    // 知识点
    private List<GsonResouceType.CourseListEntity.ChapterListEntity.PointListEntity> pointList = new ArrayList<>();
    /**
     * Once data is applied, these lists start with a "全部" entry like the chapter and point lists,
     * so submenu position 0 is that entry.
     */
    private List<GsonResouceType.DetailTypeListEntity> detailTypeList = new ArrayList<>();
    private List<GsonResouceType.TypeListEntity> typeList = new ArrayList<>();
    private List<GsonResouceType.CourseListEntity> courseList = new ArrayList<>();
    /**
     * Key for the cached JSON and, parsed as an integer, the type sent to the server, so it must
     * be numeric text.
     */
    private String resourceType = "1";

    public ResourceFilterPopup(Context context, String type, String courseId) {
        super(context);
        resourceType = type;
        this.courseId = courseId;
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(
                R.layout.view_pop_resource_action_bank_filter, null);
        // The popup takes the full screen size; the dimmed background and the mask view cover
        // everything under it.
        int[] screenSize = ScreenUtils.getScreenSize(context);// 获取屏幕尺寸
        // 设置view
        setContentView(view);
        bindViews(view);

        setWidth(screenSize[0]);
        setHeight(screenSize[1]);
        update();
        // 设置背景
        setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.trans_nine)));
        // Focusable lets the EditTexts receive keyboard input. Outside touches do not dismiss the
        // popup; the mask view's touch listener does that instead.
        setOutsideTouchable(false);
        setFocusable(true);
        // Runs last because showLoading needs the content view's context and messageHandler uses
        // views bound above.
        loadData();
    }

    /**
     * 适配7.0popuWind位置问题
     */
    @Override
    public void showAsDropDown(View anchor)

    {
        // Only on API 24 is the height cut to the space below the anchor: a 1920-pixel display
        // with the anchor's bottom at 300 gives a popup 1620 pixels tall. Other versions keep the
        // full screen height set in the constructor.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N) //并且版本为7.0
        {
            Rect rect = new Rect();
            anchor.getGlobalVisibleRect(rect);
            int h = anchor.getResources().getDisplayMetrics().heightPixels - rect.bottom;
            setHeight(h);
        }
        super.showAsDropDown(anchor);
    }

    private void bindViews(View view) {
        chapterView = (TextView) view.findViewById(R.id.tv_chapter);
        pointView = (TextView) view.findViewById(R.id.tv_point);
        categoryView = (TextView) view.findViewById(R.id.tv_category);
        typeView = (TextView) view.findViewById(R.id.tv_Type);
        typeLayout = (LinearLayout) view.findViewById(R.id.type_layout);
        teacherNameInput = (EditText) view.findViewById(R.id.et_teacher_name);
        nameInput = (EditText) view.findViewById(R.id.et_name);
        resetView = (TextView) view.findViewById(R.id.tv_reset);
        okView = (TextView) view.findViewById(R.id.tv_ok);
        bottomLayout = (LinearLayout) view.findViewById(R.id.ll_bottom);
        maskView = view.findViewById(R.id.view_tran);

        bindListeners();
    }

    private void bindListeners() {
        chapterView.setOnClickListener(itemClickListener);
        pointView.setOnClickListener(itemClickListener);
        categoryView.setOnClickListener(itemClickListener);
        typeView.setOnClickListener(itemClickListener);
        resetView.setOnClickListener(itemClickListener);
        okView.setOnClickListener(itemClickListener);
        // A touch on the mask first closes an open submenu, and only a later touch dismisses the
        // popup; returning false leaves the event unconsumed.
        maskView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (typeLayout.getVisibility() == View.VISIBLE) {
                    typeLayout.removeAllViews();
                    setMenuVisible(false);
                } else {
                    dismiss();
                }
                return false;
            }
        });
    }

    /**
     * 清空筛选
     */
    private void resetFilters() {
        // courseId is kept, so only the filters within the current course are cleared.
        teacherNameInput.setText("");
        nameInput.setText("");
        clearChapterAndPoint();
        categoryView.setText("类别");
        typeView.setText("类型");

        categoryView.setTextColor(context.getResources().getColor(R.color.text_black));
        typeView.setTextColor(context.getResources().getColor(R.color.text_black));
        categoryId = null;
        typeId = null;

    }

    // Default labels and colours and null ids for chapter and point.
    private void clearChapterAndPoint() {
        chapterView.setText("课程章节");
        pointView.setText("知识点");
        chapterView.setTextColor(context.getResources().getColor(R.color.text_black));
        pointView.setTextColor(context.getResources().getColor(R.color.text_black));
        chapterId = null;
        pointId = null;
    }


    /**
     * 加载课程、章节、类别、类型数据
     */
    private void loadData() {
        // The loading dialog opened here is hidden right after cached data is applied, or by
        // messageHandler once the server load answers.
        showLoading();
        String json = AppPreferences.getInstance().getResourceType(String.valueOf(resourceType));
        //缓存中取出来
        if (StringUtils.isNotEmpty(json)) {
            // Cached data is used only when its code is "1"; any other code falls through to a
            // server load.
            GsonResouceType gsonPraceHome = new GsonUtils().fromJson(json, GsonResouceType.class);
            if ("1".equals(gsonPraceHome.getCode())) {
                applyResourceData(gsonPraceHome);
                hideLoading();
                return;
            }
        }
        //去服务器取
        new ApiUrlBuilder().loadResourceTypes(Integer.valueOf(resourceType), ModelApplication.appContext, messageHandler);
    }

    private void showLoading() {
        LoadingDialog.show(getContentView().getContext(), "加载中");
    }

    private void hideLoading() {
        LoadingDialog.dismiss(getContentView().getContext());
    }


    /**
     * Puts a "全部" entry at index 0 of each option list, so a server type list of 3 gives a
     * typeList of 4. The chapter list is refilled from the course whose ID equals courseId only
     * when courseId is set. The type and category lists are rebuilt on every call.
     */
    private void applyResourceData(GsonResouceType gsonPraceHome) {
        if (StringUtils.isNotEmpty(courseId)) {
            List<GsonResouceType.CourseListEntity> tempCourseList = gsonPraceHome.getCourseList();
            if (tempCourseList == null) {
                tempCourseList = new ArrayList<>();
            }
            GsonResouceType.CourseListEntity courseListEntity = new GsonResouceType.CourseListEntity();
            courseListEntity.setCwareName("全部");
            tempCourseList.add(0, courseListEntity);
            courseList.clear();
            chapterList.clear();
            // Stops at the first course whose ID matches; with no match, chapterList keeps only
            // the "全部" entry added below.
            for (int i = 0; i < tempCourseList.size(); i++) {
                GsonResouceType.CourseListEntity course = tempCourseList.get(i);
                if (courseId.equals(course.getCourseID())) {
                    chapterList.addAll(course.getChapterList());
                    break;
                }
            }
        }
        GsonResouceType.CourseListEntity.ChapterListEntity chapterListEntity = new GsonResouceType.CourseListEntity.ChapterListEntity();
        chapterListEntity.setChapterName("全部");
        chapterList.add(0, chapterListEntity);
        detailTypeList.clear();
        GsonResouceType.DetailTypeListEntity detailTypeListEntity = new GsonResouceType.DetailTypeListEntity();
        detailTypeListEntity.setTypeName("全部");
        detailTypeList.add(0, detailTypeListEntity);
        if (gsonPraceHome != null && gsonPraceHome.getDetailTypeList() != null
                && gsonPraceHome.getDetailTypeList().size() > 0) {
            detailTypeList.addAll(gsonPraceHome.getDetailTypeList());
        }
        typeList.clear();
        GsonResouceType.TypeListEntity typeListEntity = new GsonResouceType.TypeListEntity();
        typeListEntity.setTypeName("全部");
        typeList.add(0, typeListEntity);
        if (gsonPraceHome != null && gsonPraceHome.getTypeList() != null
                && gsonPraceHome.getTypeList().size() > 0) {
            typeList.addAll(gsonPraceHome.getTypeList());
        }
    }


    /**
     * Every message first closes the open submenu and ends by hiding the loading dialog; this is
     * how a server load ends the wait. arg1 is the row position in that tab's list, and obj is the
     * chosen id, or the parsed data for case 5.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int what = msg.what;   // 1：章节 2：知识点 3：类别 4：类型 5：加载完成的数据
            int position = msg.arg1;
            typeLayout.removeAllViews();
            setMenuVisible(false);
            switch (what) {
                case 1:
                    chapterView.setTextColor(context.getResources().getColor(R.color.common_gb_green));
                    // A new chapter replaces pointList with that chapter's points and sets pointId
                    // to an empty string, not null. An earlier point choice is therefore dropped,
                    // and the point label returns to its default text.
                    chapterId = (String) msg.obj;
                    pointList.clear();
                    GsonResouceType.CourseListEntity.ChapterListEntity.PointListEntity pointListEntity = new GsonResouceType.CourseListEntity.ChapterListEntity.PointListEntity();
                    pointListEntity.setPointName("全部");
                    pointList.add(0, pointListEntity);
                    // arg1 indexes chapterList, the list the chapter submenu was built from, so
                    // the label and points come from the picked row. A chapter with 3 points
                    // leaves pointList with 4 rows.
                    List<GsonResouceType.CourseListEntity.ChapterListEntity.PointListEntity> lists = chapterList.get(msg.arg1).getPointList();
                    chapterView.setText(chapterList.get(msg.arg1).getChapterName());
                    if (lists != null && lists.size() > 0) {
                        pointList.addAll(lists);
                    }
                    setMenuVisible(false);
                    pointId = "";
                    pointView.setText("知识点");
                    pointView.setTextColor(context.getResources().getColor(R.color.text_black));
                    break;
                case 2:
                    // The position indexes pointList, which case 1 rebuilt for the current
                    // chapter.
                    pointId = (String) msg.obj;
                    pointView.setText(pointList.get(position).getPointName());
                    pointView.setTextColor(context.getResources().getColor(R.color.common_gb_green));
                    break;
                case 3:
                    categoryView.setTextColor(context.getResources().getColor(R.color.common_gb_green));
                    // Tab 3 rows come from typeList, and their id goes to typeId.
                    categoryView.setText(typeList.get(msg.arg1).getTypeName());
                    typeId = (String) msg.obj;
                    break;
                case 4:
                    typeView.setTextColor(context.getResources().getColor(R.color.common_gb_green));
                    // Tab 4 rows come from detailTypeList, and their id goes to categoryId.
                    typeView.setText(detailTypeList.get(msg.arg1).getTypeName());
                    categoryId = (String) msg.obj;
                    break;
                case 5:
                    GsonResouceType gsonResouceType = (GsonResouceType) msg.obj;
                    // Server data replaces the option lists; hideLoading below then closes the
                    // dialog opened by loadData.
                    applyResourceData(gsonResouceType);
                    break;
            }
            hideLoading();
        }
    };

    /**
     * If a submenu is showing and the same tab is tapped twice in a row, the submenu closes;
     * otherwise a fresh TypeMenuView is built for subMenuType, with id as the row to mark. So
     * chapter then chapter closes, and chapter then category rebuilds. After the handler closes a
     * submenu the layout is empty, so the next tap reopens even the same tab.
     */
    private void showSubMenu(int subMenuType, String id) {
        // 1：章节 2：知识点 3：类别 4：类型
        if (typeLayout.getChildCount() > 0 && previousTab == selectedTab) {
            typeLayout.removeAllViews();
            setMenuVisible(false);
        } else {
            typeLayout.removeAllViews();
            // The menu gets this popup's own lists by reference, so the positions it sends index
            // the same lists the handler reads.
            TypeMenuView mMenuView = new TypeMenuView(getContentView().getContext(),
                    messageHandler, chapterList, pointList, detailTypeList, typeList, subMenuType, id);
            new CourseChapterView(getContentView().getContext(), courseList, messageHandler, courseId, chapterId);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            typeLayout.addView(mMenuView.getmMenuView(), layoutParams);
            setMenuVisible(true);

        }
        // Recorded on both paths so that the next tap compares against this tab.
        previousTab = subMenuType;
    }

    /**
     * The submenu and the bottom layout are never visible together.
     */
    private void setMenuVisible(boolean visible) {
        typeLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        bottomLayout.setVisibility(visible ? View.GONE : View.VISIBLE);
    }


}
