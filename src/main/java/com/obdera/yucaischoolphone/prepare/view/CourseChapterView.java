/*
 * Builds a two-column picker: a column of courses on the left and the selected course's chapters
 * in a list on the right. The views are inflated into menuView, which is not added to this
 * LinearLayout, so callers show it through getmMenuView. Tapping a course swaps the chapter
 * adapter and re-highlights the rows. Tapping a chapter sends a Message with what 1 to the handler
 * given at construction, carrying the chapter position and the selected course.
 */
package com.obdera.yucaischoolphone.prepare.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.obdera.frame.util.StringUtils;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.prepare.adapter.ChapterAdapter;
import com.obdera.yucaischoolphone.prepare.entity.gson.GsonResouceType;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述:课程与章节筛选条件
 */
public class CourseChapterView extends LinearLayout {

    private LinearLayout majorLayout;
    /**
     * Root of the inflated layout; the caller must attach it to a parent for anything to show.
     */
    public View menuView;
    private ScrollView leftScroll;
    private ListView classListView;
    private ChapterAdapter chapterAdapter;
    private List<GsonResouceType.CourseListEntity> courseList;
    /**
     * Copy of the chapters currently shown, so item clicks can index them by list position.
     */
    private List<GsonResouceType.CourseListEntity.ChapterListEntity> chapterList = new ArrayList<>();
    public String chapterId;
    public String courseId;
    /**
     * Parallel arrays with one entry per course, indexed like courseList; setBg walks them to
     * recolour the rows.
     */
    private View[] itemLayouts;
    private TextView[] nameViews;
    private Context context;
    /**
     * Index into courseList of the course whose chapters are shown; it picks the course sent with
     * every chapter click.
     */
    private int selectedIndex = 0;
    private Handler handler;

    public View getmMenuView() {
        return menuView;
    }

    /**
     * id is the course to preselect and chapterId the chapter the adapter marks; either may be
     * empty.
     */
    public CourseChapterView(Context context, List<GsonResouceType.CourseListEntity> courseList, Handler handler, String id, String chapterId) {
        super(context);
        this.context = context;
        this.courseList = courseList;
        courseId = id;
        this.handler = handler;
        this.chapterId = chapterId;
        // Inflation must come first because bindViews looks up its views inside menuView.
        inflateLayout();
        bindViews();
    }

    public void inflateLayout() {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        menuView = inflater.inflate(R.layout.type_two_layout, null);
    }

    private void bindViews() {
        leftScroll = (ScrollView) menuView.findViewById(R.id.left_layout);
        majorLayout = (LinearLayout) menuView.findViewById(R.id.major_layout);
        classListView = (ListView) menuView.findViewById(R.id.class_listview);
        populateCourses();
        bindItemClick();
    }

    /**
     * 加载课程列表
     */
    private void populateCourses() {
        // With a null or empty course list no rows are built and itemLayouts stays null, which
        // setBg checks for.
        if (courseList != null && courseList.size() > 0) {

            itemLayouts = new View[courseList.size()];
            nameViews = new TextView[courseList.size()];

            for (int i = 0; i < courseList.size(); i++) {
                final int position = i;
                View view = LayoutInflater.from(getContext()).inflate(R.layout.resource_item_child, null);
                final RelativeLayout itemLayout = (RelativeLayout) view.findViewById(R.id.item_layout);
                final TextView nameView = (TextView) view.findViewById(R.id.class_name);
                nameView.setText(courseList.get(i).getCwareName());
                majorLayout.addView(view);
                itemLayouts[i] = itemLayout;
                nameViews[i] = nameView;

                itemLayout.setBackgroundColor(context.getResources().getColor(R.color.white));

                final List<GsonResouceType.CourseListEntity.ChapterListEntity> chapters = courseList.get(i).getChapterList();
                if (chapters != null && chapters.size() > 0) {
                    // With a course id, the course whose ID matches is highlighted and its
                    // chapters are loaded; without one, the first course is. A course is
                    // preselected only when it has at least one chapter, and if several match, the
                    // last one wins.
                    if (StringUtils.isNotEmpty(courseId)) {
                        if (courseId.equals(courseList.get(i).getCourseID())) {
                            nameView.setTextColor(context.getResources().getColor(R.color.title_bar_bg_color));
                            itemLayout.setBackgroundColor(context.getResources().getColor(R.color.gray_light));
                            classListView.setVisibility(View.VISIBLE);
                            setAdapter(chapters);
                            // Set only in the matching-id branch; in the default branch
                            // selectedIndex keeps its initial 0, which already points at the first
                            // course.
                            selectedIndex = i;
                        } else {
                            itemLayout.setBackgroundColor(context.getResources().getColor(R.color.white));
                        }
                    } else {
                        if (i == 0) {
                            nameView.setTextColor(context.getResources().getColor(R.color.title_bar_bg_color));
                            itemLayout.setBackgroundColor(context.getResources().getColor(R.color.gray_light));
                            classListView.setVisibility(View.VISIBLE);
                            setAdapter(chapters);
                        } else {
                            itemLayout.setBackgroundColor(context.getResources().getColor(R.color.white));
                        }
                    }
                }
                // 点击课程时切换显示的章节
                itemLayout.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        selectedIndex = position;
                        // A course with no chapter list gets an empty adapter rather than a null
                        // list.
                        setAdapter(chapters != null ? chapters : new ArrayList<GsonResouceType.CourseListEntity.ChapterListEntity>());
                        setBg(selectedIndex);
                    }
                });
            }
        }
    }


    /**
     * Highlights the row at index and resets every other row to black text on white; for index 2
     * of 4 rows, rows 0, 1 and 3 are reset.
     */
    private void setBg(int index) {
        if (itemLayouts != null) {
            int length = itemLayouts.length;
            if (length > 0) {
                for (int i = 0; i < length; i++) {
                    if (i == index) {
                        nameViews[i].setTextColor(context.getResources().getColor(R.color.title_bar_bg_color));
                        itemLayouts[i].setBackgroundColor(context.getResources().getColor(R.color.gray_light));
                    } else {
                        nameViews[i].setTextColor(context.getResources().getColor(R.color.black));
                        itemLayouts[i].setBackgroundColor(context.getResources().getColor(R.color.white));
                    }
                }
            }
        }
    }


    /**
     * The adapter receives the given list itself, while chapterList holds a copy that the click
     * handler reads.
     */
    private void setAdapter(List<GsonResouceType.CourseListEntity.ChapterListEntity> chapter) {
        chapterList.clear();
        chapterList.addAll(chapter);
        chapterAdapter = new ChapterAdapter(context, chapter, chapterId);
        // With no chapter id to mark, the first row is marked instead.
        if (!StringUtils.isNotEmpty(chapterId)) {
            chapterAdapter.setSelectedPosition(0);
        }
        classListView.setAdapter(chapterAdapter);
    }

    // list item点击事件
    private void bindItemClick() {
        classListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View view, final int position, long arg3) {
                // Ignores clicks while no chapters are loaded; position indexes chapterList, which
                // holds the same rows as the adapter.
                if (chapterList != null && chapterList.size() > 0) {
                    // 标识当前选中的章节
                    chapterAdapter.setSelectedPosition(position);
                    GsonResouceType.CourseListEntity.ChapterListEntity chapter = chapterList.get(position);
                    // The receiver gets what 1 for a chapter choice, arg1 as its position and obj
                    // as the whole selected course entity.
                    Message message = new Message();
                    message.what = 1;
                    message.arg1 = position;
                    message.obj = courseList.get(selectedIndex);
                    handler.sendMessage(message);
                }
            }
        });
    }
}
