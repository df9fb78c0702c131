/*
 * Hosts a teacher's lesson-preparation list. It reads launch extras and a cached class list,
 * passes them to a TeaPrepareCourseListFragment, and lets the user filter that list by class or by
 * preparation status through a drop-down popup. Each filter choice builds a ClassQuery and calls
 * loadLessons on the fragment, telling it whether the class changed. selectedFilter records which
 * filter (1 for class, 3 for status) the current popup belongs to, and showFilter,
 * buildFilterItems and the popup listeners all branch on it.
 */
package com.obdera.yucaischoolphone.ts.activity;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.v4.content.res.ResourcesCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.obdera.frame.util.ScreenUtil;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.net.Logger2;
import com.obdera.yucaischoolphone.phone.cache.AppPreferences;
import com.obdera.yucaischoolphone.phone.popup.CommonListPopup;
import com.obdera.yucaischoolphone.phone.ui.BaseUIFragmentActivity;
import com.obdera.yucaischoolphone.ts.fragment.TeaPrepareCourseListFragment;
import com.obdera.yucaischoolphone.ts.lesson.CourseTabHelper;

import java.util.ArrayList;

/**
 * 老师备课列表页
 */

public class TeaPrepareCourseListActivity extends BaseUIFragmentActivity implements View.OnClickListener {

    JSONArray classList;//班级列表
    private TextView tvCourseClass;
    private TeaPrepareCourseListFragment listFragment;
    private TextView tvTaskStatus;

    private CommonListPopup filterPopup;//过滤菜单

    /**
     * These are parallel arrays: the label at index i is shown for the value at index i, so both
     * must keep the same length and order.
     */
    private String[] statusLabels = new String[]{"已备课", "未备课"};
    private String[] statusValues = new String[]{"2", "3"};
    private String statusId;
    /**
     * -1 until the first popup is built; afterwards it is 1 or 3.
     */
    private int selectedFilter = -1;
    private ArrayList<CommonListPopup.PopupItem> filterItems;
    private LinearLayout llFilter;

    /**
     * Set on a class pick and cleared right after it is passed to loadLessons, so it covers only
     * one load.
     */
    private boolean classChanged = false;//班级是否切换过
    private String classId;
    private String cwareId;
    private String courseId;
    private String cwId;

    private String courseName;
    @Override
    protected View createContentView() {
        View view = LayoutInflater.from(this).inflate(R.layout.activity_tea_prepare_course_list, null);
        CourseTabHelper.bindCourseTabs(view, this);
        return view;
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initData() {
        courseId = getIntent().getStringExtra("courseID");
        cwareId = getIntent().getStringExtra("cwareID");
        courseName = getIntent().getStringExtra("cwName");
        cwId = getIntent().getStringExtra("cwID");
        // The class list comes from the cached classList preference. With no cached value,
        // classList stays null and the class label is left unset.
        String json = AppPreferences.getInstance().readString("classList", null);
        if (json != null) {
            classList = JSONObject.parseArray(json);
        }
        tvCourseClass = (TextView) findViewById(R.id.tv_course_class);
        if (classList != null)
            tvCourseClass.setText(classList.getJSONObject(0).getString("className"));
        tvTaskStatus = (TextView) findViewById(R.id.tv_task_status);
        llFilter = (LinearLayout) findViewById(R.id.ll_filter);
        titleBar.setTitle("备课");
    }

    @Override
    protected void initListeners() {
        tvCourseClass.setOnClickListener(this);
        tvTaskStatus.setOnClickListener(this);
        titleBar.titleView.setOnClickListener(this);

    }

    @Override
    protected void afterInit() {
        listFragment = TeaPrepareCourseListFragment.newInstance();
        // The fragment receives its inputs through direct field writes made before replaceFragment
        // attaches it.
        listFragment.classArray = classList;
        listFragment.courseId = courseId;
        listFragment.cwareId = cwareId;
        listFragment.courseName = courseName;
        listFragment.courseWareId = cwId;
        replaceFragment(R.id.fl_container,listFragment);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_course_class:
                // The list_btn_shouqi_n icon marks the open filter; the popup's dismiss listener
                // swaps it back.
                setTextRightDrawable((TextView) v, R.drawable.list_btn_shouqi_n);
                showFilter(1);
                break;
            case R.id.tv_task_status:
                setTextRightDrawable((TextView) v, R.drawable.list_btn_shouqi_n);
                showFilter(3);
                break;
            case R.id.bar_title:
                // Tapping the title shows the course name for 1000 ms, then restores the fixed
                // title.
                titleBar.setTitle(courseName);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        titleBar.setTitle("备课");
                    }
                }, 1000);
                break;
        }
    }

    private void setTextRightDrawable(TextView textView, int ressourceId){
        Drawable loadDrawable = ResourcesCompat.getDrawable(getResources(), ressourceId, getTheme());
        // setCompoundDrawables draws with the drawable's own bounds, so they are set to its
        // minimum size first; without this, the icon would have empty bounds and not appear.
        loadDrawable.setBounds(0, 0, loadDrawable.getMinimumWidth(), loadDrawable.getMinimumHeight());
        textView.setCompoundDrawablePadding(ScreenUtil.dip2px(5));
        textView.setCompoundDrawables(null, null, loadDrawable, null);
    }

    private void showFilter(int t){
        // Switching to a different filter discards the popup, so one holding that filter's items
        // is built below.
        if(selectedFilter!=t){
            filterPopup = null;
        }
        if(filterPopup!=null){
            // Tapping the same filter while its popup is open closes it and drops it, so the next
            // tap builds a fresh popup.
            if(filterPopup.isShowing()){
                filterPopup.dismiss();
                filterPopup = null;
                return;
            }else{
                // A popup that was kept but hidden is re-marked with the current value and shown;
                // the final isShowing check then skips a second show.
                selectedFilter = t;
                filterPopup.setSelected(getFilterValue(t));
                filterPopup.showAsDropDown(llFilter);
            }
        }
        if(filterPopup==null){
            // buildFilterItems runs before selectedFilter is updated, so it can tell whether t
            // matches the previous filter and reuse filterItems. For example, the first class tap
            // (selectedFilter -1) builds the class items, a second tap closes the popup, and a
            // third tap finds selectedFilter 1 and reuses those items.
            filterItems = buildFilterItems(t);
            selectedFilter = t;
            filterPopup = new CommonListPopup(this, filterItems, getFilterValue(t));
            filterPopup.setOnItemClickListener(new CommonListPopup.OnItemClickListener() {

                @Override
                public void onItemClick(CommonListPopup.PopupItem item, int position) {
                    Logger2.logDebug(">]MyTaskActivity onItemClick");
                    // Read at click time, so it names the filter this popup was built for.
                    switch (selectedFilter) {
                        case 1:
                            tvCourseClass.setText(item.getLabel());
                            classId = item.getValue();
                            listFragment.subjectId = classId;
                            classChanged = true;
                            break;
                        case 3:
                            tvTaskStatus.setText(item.getLabel());
                            statusId = item.getValue();
                            break;
                    }
                    TeaPrepareCourseListFragment.ClassQuery classQuery = new TeaPrepareCourseListFragment.ClassQuery();
                    // With no class picked yet, such as after only a status choice, the first
                    // cached class is used as the class ID.
                    if(TextUtils.isEmpty(classId)&&classList != null){
                        classId = classList.getJSONObject(0).getString("classID");
                    }
                    classQuery.setClassId(classId);
                    classQuery.setSortKey(statusId);
                    // The filter key carries the class ID only for a class pick; a status pick
                    // sends an empty key.
                    if(selectedFilter==1){
                        classQuery.setFilterKey(classId);
                    }else{
                        classQuery.setFilterKey("");
                    }
                    listFragment.loadLessons(classQuery, classChanged);
                    classChanged = false;
                    filterPopup.dismiss();
                }
            });
            filterPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {
                    // Restores the list_btn_zhankai_n icon on whichever filter label the popup
                    // belonged to.
                    switch (selectedFilter) {
                        case 1:
                            setTextRightDrawable(tvCourseClass,R.drawable.list_btn_zhankai_n);
                            break;
                        case 3:
                            setTextRightDrawable(tvTaskStatus,R.drawable.list_btn_zhankai_n);
                            break;
                    }
                }
            });
        }
        if(!filterPopup.isShowing())
            filterPopup.showAsDropDown(llFilter);
    }

    private ArrayList<CommonListPopup.PopupItem> buildFilterItems(int t){
        ArrayList<CommonListPopup.PopupItem> items = null;
        // For the same filter as before, the earlier item list is returned as is.
        if(selectedFilter==t)
            items =  filterItems;
        else{
            items =  new ArrayList<CommonListPopup.PopupItem>();
            // The all entry has an empty value. Only the status list adds it, so the class list
            // offers no all-classes choice.
            CommonListPopup.PopupItem all = new CommonListPopup.PopupItem();
            all.setValue("");
            switch(t){
                case 1:
                {
                    for(int i=0;classList!=null&&i<classList.size();i++){
                        CommonListPopup.PopupItem ppitem = new CommonListPopup.PopupItem();
                        JSONObject classJson = classList.getJSONObject(i);
                        ppitem.setValue(classJson.getString("classID"));
                        ppitem.setLabel(classJson.getString("className"));
                        items.add(ppitem);
                    }
                }
                break;
                case 3:
                {
                    all.setLabel("全部状态");
                    items.add(all);
                    items.addAll( CommonListPopup.buildItems(statusLabels, statusValues));

                }
                break;

            }
        }
        return items;
    }

    /**
     * Gives the current choice for filter t, which the popup uses to mark the selected item;
     * returns null for any other t or before a choice is made.
     */
    private String getFilterValue(int t){
        switch(t){
            case 1:
                return classId;
            case 3:
                return statusId;
        }
        return null;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Reloads lessons when coming back from another activity; skipped if afterInit has not
        // created the fragment yet.
        if(listFragment!=null)
            listFragment.refreshLessons();
    }

    @Override
    protected void onLeftClick() {
        finish();
    }
}
