/*
 * Loads from the server a list of classes with their lessons for a course and subject, then either
 * imports prepared content from a picked lesson into the current lesson or applies the current
 * lesson to a picked one. mode "0" selects the import direction and texts, and any other value
 * selects sharing. loadClassList fetches and parses the list, bindClassList builds one row per
 * class and picks the starting class and lesson, and the click handlers keep selectedClassIndex
 * and selectedLessonId in step with the adapter's marked row. The send button passes the two
 * lesson ids, ordered by mode, to importOrShareLesson, which posts message 0 to the handler on
 * success.
 */
package com.obdera.yucaischoolphone.prepare.view;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.obdera.frame.extra.LoadingDialog;
import com.obdera.yucaischoolphone.phone.util.ToastUtil;
import com.obdera.simplelib.util.NetworkUtil;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.syllabus.widget.BaseDialog;
import com.obdera.yucaischoolphone.prepare.adapter.LessonDetailAdapter;
import com.obdera.yucaischoolphone.prepare.entity.Lesson;
import com.obdera.yucaischoolphone.prepare.util.ApiUrlBuilder;
import com.obdera.yucaischoolphone.ts.bean.CourseLessonListBean;

import java.util.List;

import org.json.JSONObject;

/**
 * 课程列表Dialog
 */
public class LessonImportDialog extends BaseDialog {
    private LinearLayout majorLayout;// 总的列表View
    /**
     * Null until the list request returns code "1"; both the row clicks and the lesson clicks
     * index into it.
     */
    private List<CourseLessonListBean.ClassDetail> classDetails;
    /**
     * Index into classDetails of the class whose lessons are listed; set during binding to the row
     * that matches selectedClassId.
     */
    private int selectedClassIndex;
    private View[] itemLayouts;
    private TextView[] classNameViews;
    /**
     * Held as text by appending "" to the lesson id; null means no pickable lesson is chosen.
     */
    private String selectedLessonId;
    private LessonDetailAdapter adapter;
    private ListView listView;
    private Context context;
    private TextView sendView;
    private String courseId;
    /**
     * Class to show first; an empty value is replaced by the first class's id during binding.
     */
    private String selectedClassId;
    private String subjectId;
    /**
     * "0" means import and any other value means share; it also goes into both request URLs and
     * into the adapter.
     */
    private String mode;
    private Handler handler;
    /**
     * The lesson this dialog acts for; its id can't be picked, and it is one end of the import or
     * share.
     */
    private Lesson lesson;

    /**
     * The theme is fixed to MyDialogStyle; the class list is loaded later, from initViews, not
     * here.
     */
    public LessonImportDialog(Context context, String courseId, String subjectId, String selectedClassId, String mode, Lesson lesson, Handler handler) {
        super(context, R.style.MyDialogStyle);
        this.context = context;
        this.courseId = courseId;
        this.handler = handler;
        this.subjectId = subjectId;
        this.mode = mode;
        this.lesson = lesson;
        this.selectedClassId = selectedClassId;
    }

    @Override
    public void setContainerView() {
        setContentView(R.layout.dialog_class_layout);
    }

    @Override
    public void initView() {
        // Full display width, content height, pinned to the bottom with the sheet animation;
        // initViews then starts loading, so the request goes out while the view is being set up.
        Window window = getWindow();
        Display d = window.getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用
        WindowManager.LayoutParams lp = window.getAttributes(); // 获取对话框当前的参数值
        lp.width = d.getWidth(); // 设置宽度
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT; // 设置高度
        window.setAttributes(lp);
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.mystyle);
        initViews();
        setCanceledOnTouchOutside(true);
    }

    /**
     * 初始化
     */
    private void initViews() {
        majorLayout = (LinearLayout) findViewById(R.id.major_layout);
        listView = (ListView) findViewById(R.id.class_listview);
        sendView = (TextView) findViewById(R.id.send_tv);
        TextView tvCancel = (TextView) findViewById(R.id.cancle);
        TextView tvTitle = (TextView) findViewById(R.id.title);
        if ("0".equals(mode))
            tvTitle.setText("从以下课堂导入备课内容");
        else
            tvTitle.setText("将课堂备课应用到");
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        sendView.setOnClickListener(new View.OnClickListener() {
            // 点击发送的时候进行导入或分享
            @Override
            public void onClick(View v) {
                String lesId;
                String fromLesId;
                // Import copies from the picked lesson into the current one, and share copies from
                // the current lesson into the picked one. E.g. mode "0", picked L5, current L2:
                // the request goes from L5 to L2; any other mode sends from L2 to L5.
                if ("0".equals(mode)) {
                    fromLesId = selectedLessonId;
                    lesId = lesson.getLessonID();
                } else {
                    fromLesId = lesson.getLessonID();
                    lesId = selectedLessonId;
                }
                // selectedLessonId is null if the shown class has no lessons or its first lesson
                // can't be picked.
                importOrShareLesson(fromLesId, lesId, mode);
            }
        });

        // 创建课程列表
        loadClassList();
        // 章节点击事件
        initLessonClickListener();
    }


    /**
     * 加载班级列表
     */
    private void loadClassList() {
        // Offline, nothing is requested, no rows appear and no message is shown.
        if (NetworkUtil.isNetworkAvailable(context)) {
            LoadingDialog.show(context, "加载中。。。");
            final String url = new ApiUrlBuilder()
                    .getClassLessonInfoUrl(courseId, subjectId, mode);
            com.android.volley.toolbox.StringRequest request = new com.android.volley.toolbox.StringRequest(
                    com.android.volley.Request.Method.GET, url,
                    new com.android.volley.Response.Listener<String>() {
                        @Override
                        public void onResponse(String arg0) {
                            try {
                                LoadingDialog.dismiss(context);
                                // Parse failures land in the catch below, which says the list
                                // failed.
                                CourseLessonListBean listBean = new com.google.gson.Gson().fromJson(arg0, CourseLessonListBean.class);
                                // The code is compared as the string "1"; any other code leaves
                                // the list empty with no message, the loading dialog already
                                // closed.
                                if ("1".equals(listBean.code)) {
                                    bindClassList(listBean);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                Toast.makeText(context, "列表获取失败", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }, new com.android.volley.Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError arg0) {
                    LoadingDialog.dismiss(context);
                    Toast.makeText(context, "列表获取失败", Toast.LENGTH_SHORT).show();
                }
            });
            request.setRetryPolicy(new com.android.volley.DefaultRetryPolicy(10000, 0, 1.0f));
            com.obdera.baseui.activity.BaseApplication.getInstance().addToRequestQueue(request);
        }
    }

    /**
     * 创建课程列表视图（包括：章节列表视图的创建）
     */
    private void bindClassList(CourseLessonListBean listBean) {
        // Keeps the parsed list, so the click handlers index into the same classes that the rows
        // show.
        classDetails = listBean.classList;
        if (classDetails != null && classDetails.size() > 0) {
            itemLayouts = new View[classDetails.size()];
            classNameViews = new TextView[classDetails.size()];
            for (int i = 0; i < classDetails.size(); i++) {
                View item = LayoutInflater.from(getContext()).inflate(
                        R.layout.choose_course_item_child, null);
                LinearLayout layout = (LinearLayout) item
                        .findViewById(R.id.item_layout);
                TextView className = (TextView) item
                        .findViewById(R.id.class_name);
                ImageView classNameTag = (ImageView) item
                        .findViewById(R.id.myclass_name);
                className.setText(classDetails.get(i).className);
                // Fills an empty selectedClassId with the first class's id; the check runs on
                // every pass, but only the first pass can change it.
                if (TextUtils.isEmpty(selectedClassId))
                    selectedClassId = classDetails.get(0).classID;
                layout.setBackgroundColor(context.getResources().getColor(
                        R.color.white));
                majorLayout.addView(item);
                itemLayouts[i] = layout;
                classNameViews[i] = className;
                final List<CourseLessonListBean.ClassDetail.LessonDetail> lessonEntityList = classDetails.get(i).lessonList;// 该节点下的章节
                if (classDetails != null && classDetails.size() > 0) {
                    // Only the row whose id matches selectedClassId gets the tag, the highlight,
                    // the lesson list and the class index; if no row matches, selectedClassIndex
                    // stays 0 and no lesson is chosen.
                    if (classDetails.get(i).classID.equals(selectedClassId)) {
                        classNameTag.setVisibility(View.VISIBLE);
                        className.setTextColor(context.getResources().getColor(
                                R.color.title_bar_bg_color));
                        listView.setVisibility(View.VISIBLE);
                        selectedClassIndex = i;
                        // 更新章节列表视图
                        updateLessonAdapter(lessonEntityList);
                        // The first lesson is chosen only when isSelectableLesson allows it;
                        // otherwise selectedLessonId stays null.
                        if (lessonEntityList != null && lessonEntityList.size() > 0 && isSelectableLesson(lessonEntityList.get(0)))
                            selectedLessonId = lessonEntityList.get(0).lessonID + "";
                        // updateLessonAdapter, just above, created the adapter if it was missing,
                        // so it exists here; -1 removes the row-0 mark that the update set.
                        if (selectedLessonId == null)
                            adapter.setSelectedIndex(-1);
                    } else {
                        classNameTag.setVisibility(View.INVISIBLE);
                    }
                }

                // 为每个课程绑定点击事件
                final int position = i;
                layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        selectedClassIndex = position;
                        updateLessonAdapter(classDetails.get(selectedClassIndex).lessonList);
                        // Reset so that a class whose first lesson can't be picked starts with
                        // nothing chosen, instead of keeping the last class's lesson.
                        selectedLessonId = null;
                        if (classDetails.get(selectedClassIndex).lessonList != null && classDetails.get(selectedClassIndex).lessonList.size() != 0
                                && isSelectableLesson(classDetails.get(selectedClassIndex).lessonList.get(0)))
                            selectedLessonId = classDetails.get(selectedClassIndex).lessonList.get(0).lessonID + "";
                        // Same rule as during binding: updateLessonAdapter marks row 0, and -1
                        // undoes that mark when the first lesson isn't selectable.
                        if (selectedLessonId == null)
                            adapter.setSelectedIndex(-1);
                        highlightClass(selectedClassIndex);
                    }
                });
            }
        }
    }

    /**
     * 高亮显示课程视图
     *
     * @param indexs
     */
    private void highlightClass(int indexs) {
        if (itemLayouts != null) {
            int length = itemLayouts.length;
            if (length > 0) {
                for (int i = 0; i < length; i++) {
                    if (i == indexs) {
                        classNameViews[i].setTextColor(context.getResources()
                                .getColor(R.color.title_bar_bg_color));
                    } else {
                        classNameViews[i].setTextColor(context.getResources()
                                .getColor(R.color.black));
                    }
                }
            }
        }
    }

    /**
     * 更改章节列表视图
     */
    private void updateLessonAdapter(List<CourseLessonListBean.ClassDetail.LessonDetail> list) {
        if (adapter == null) {
            // The adapter also receives mode and the current lesson id.
            adapter = new LessonDetailAdapter(context, list, mode, lesson.getLessonID());
            adapter.setSelectedIndex(0);
            listView.setAdapter(adapter);
        } else {
            // Reset to row 0, the first lesson a class click selects; the caller clears the check
            // (-1) when that lesson can't be picked.
            adapter.setSelectedIndex(0);
            adapter.setLessons(list);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 章节项的点击事件
     */
    private void initLessonClickListener() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1,
                                    int position, long arg3) {
                // Guards against a click before the list has loaded and against a class with no
                // lessons; position is a row among the shown class's lessons.
                if (classDetails != null && classDetails.size() > 0 && classDetails.get(selectedClassIndex) != null
                        && classDetails.get(selectedClassIndex).lessonList != null && classDetails.get(selectedClassIndex).lessonList.size() > 0) {
                    CourseLessonListBean.ClassDetail.LessonDetail lesson = classDetails.get(selectedClassIndex).lessonList.get(position);
                    // Picking the current lesson is refused with a toast, and the earlier choice
                    // stays in place.
                    if (LessonImportDialog.this.lesson.getLessonID().equals(lesson.lessonID)) {
                        ToastUtil.show(context, "不可选择当前节次！");
                        return;
                    }
                    // Import needs a source that has been prepared, so a lesson with an empty
                    // prepareID is refused; sharing accepts any lesson except the current one.
                    if ("0".equals(mode)) {
                        if (!TextUtils.isEmpty(lesson.prepareID)) {
                            adapter.setSelectedIndex(position);
                            selectedLessonId = lesson.lessonID + "";
                        } else {
                            ToastUtil.show(context, "该节没有备课！");
                        }
                    } else {
                        adapter.setSelectedIndex(position);
                        selectedLessonId = lesson.lessonID + "";
                    }
                }
            }
        });
    }


    /**
     * 导入或分享课程
     */
    private void importOrShareLesson(String fromLessonId, String sendLessonId, final String mode) {
        // Offline, the send does nothing and no message appears.
        if (NetworkUtil.isNetworkAvailable(context)) {
            LoadingDialog.show(context, "加载中。。。");
            String url = new ApiUrlBuilder().getLessonShareAndExportUrl(fromLessonId, sendLessonId, mode);
            com.android.volley.toolbox.StringRequest request = new com.android.volley.toolbox.StringRequest(
                    com.android.volley.Request.Method.GET, url,
                    new com.android.volley.Response.Listener<String>() {
                        @Override
                        public void onResponse(String json) {
                            try {
                                // Closed before parsing, so the loading dialog is gone whatever
                                // the reply holds.
                                LoadingDialog.dismiss(context);
                                JSONObject result = new JSONObject(json);
                                int code = result.optInt("code");
                                if (code == 1) {
                                    if ("0".equals(mode))
                                        Toast.makeText(context, "导入成功", Toast.LENGTH_SHORT).show();
                                    else
                                        Toast.makeText(context, "分享成功", Toast.LENGTH_SHORT).show();
                                    handler.sendEmptyMessage(0);
                                    dismiss();
                                } else {
                                    // A code other than 1 also closes this dialog, then shows the
                                    // server's "msg" text.
                                    dismiss();
                                    String msg = result.optString("msg");
                                    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception e) {
                                // A body that isn't JSON keeps this dialog open and shows the
                                // failure text for the mode.
                                e.printStackTrace();
                                if ("0".equals(mode))
                                    Toast.makeText(context, "导入失败", Toast.LENGTH_SHORT).show();
                                else
                                    Toast.makeText(context, "分享失败", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }, new com.android.volley.Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError arg0) {
                    LoadingDialog.dismiss(context);
                    if ("0".equals(mode))
                        Toast.makeText(context, "导入失败", Toast.LENGTH_SHORT).show();
                    else
                        Toast.makeText(context, "分享失败", Toast.LENGTH_SHORT).show();
                }
            });
            // DefaultRetryPolicy with a 10000 ms timeout, zero retries and backoff 1.0: one
            // attempt, failing after ten seconds.
            request.setRetryPolicy(new com.android.volley.DefaultRetryPolicy(10000, 0, 1.0f));
            com.obdera.baseui.activity.BaseApplication.getInstance().addToRequestQueue(request);
        }
    }

    /**
     * False for the current lesson; in import mode also false when prepareID is empty; true
     * otherwise. E.g. another lesson with no prepareID gives true in mode "1" and false in mode
     * "0".
     */
    private boolean isSelectableLesson(CourseLessonListBean.ClassDetail.LessonDetail detail) {
        if (lesson.getLessonID().equals(detail.lessonID))
            return false;
        return !"0".equals(mode) || !TextUtils.isEmpty(detail.prepareID);
    }


}
