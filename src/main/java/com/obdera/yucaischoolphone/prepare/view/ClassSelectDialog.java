/*
 * Shows a bottom sheet that lists classes, each with its lessons, and shares a prepared lesson to
 * the chosen class and lesson. buildClassViews inflates one row per class and keeps the row views
 * in arrays parallel to classList, so a row's position is also its class index. Clicking a row
 * swaps that class's lessons into the one shared adapter and picks its first lesson.
 * selectedClassIndex and selectedLessonId hold the current choice and are read by the send button.
 * Sending first asks the server whether that class lesson is already prepared: if it is, a
 * LessonResetDialog takes over; if not, shareLesson sends the share and, on success, posts message
 * 0 to the caller's handler and closes.
 */
package com.obdera.yucaischoolphone.prepare.view;

import android.content.Context;
import android.os.Handler;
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
import com.obdera.baseui.activity.BaseApplication;
import com.obdera.frame.extra.LoadingDialog;
import com.obdera.yucaischoolphone.phone.util.ToastUtil;
import com.obdera.simplelib.util.NetworkUtil;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.syllabus.widget.BaseDialog;
import com.obdera.yucaischoolphone.prepare.adapter.LessonListAdapter;
import com.obdera.yucaischoolphone.prepare.entity.Lesson;
import com.obdera.yucaischoolphone.prepare.entity.gson.GsonCourse;
import com.obdera.yucaischoolphone.prepare.util.ApiUrlBuilder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 课程列表Dialog
 */
public class ClassSelectDialog extends BaseDialog {
    /**
     * The lesson being shared; its prepare id and title go into the share request, and it is
     * handed on to LessonResetDialog.
     */
    private Lesson lesson;
    /**
     * Class id that marks a row with the tag icon; it does not decide which row starts selected,
     * which is row 0.
     */
    private String currentClassId;
    private LinearLayout majorLayout;// 总的列表View
    /**
     * The constructor replaces this with the caller's list, so the empty list is only a default;
     * the click handlers check it for null.
     */
    private List<GsonCourse.CourseListEntity.ClassListEntity> classList = new ArrayList<GsonCourse.CourseListEntity.ClassListEntity>();
    /**
     * Receives empty message 0 once a share succeeds, so the owner can react.
     */
    private Handler handler;
    /**
     * Index into classList of the class whose lessons are shown; the default 0 matches the first
     * row, which is highlighted when the rows are built.
     */
    private int selectedClassIndex;
    /**
     * Parallel to classList: entry i is the row layout of class i; highlightClass reads only its
     * length.
     */
    private View[] itemLayouts;
    /**
     * Parallel to classList; highlightClass recolours these to show which class is selected.
     */
    private TextView[] classNameViews;
    /**
     * Stays null until a class with at least one lesson is shown. Picking a class with no lessons
     * sets it back to null.
     */
    private String selectedLessonId;
    /**
     * Built on the first update and then reused, with its lessons replaced on each class click.
     */
    private LessonListAdapter adapter;
    private ListView listView;
    private Context context;
    private TextView sendView;

    /**
     * The list is held as given, and theme is passed on to BaseDialog.
     */
    public ClassSelectDialog(Context context, int theme, List<GsonCourse.CourseListEntity.ClassListEntity> list, Lesson lesson, String classId, Handler handler) {
        super(context, theme);
        this.context = context;
        this.classList = list;
        this.lesson = lesson;
        this.currentClassId = classId;
        this.handler = handler;
    }

    @Override
    public void setContainerView() {
        setContentView(R.layout.dialog_class_layout);
    }

    @Override
    public void initView() {
        // Stretches the window to the display width with content height and pins it to the bottom
        // edge with the sheet animation; the views are then wired, and a tap outside cancels the
        // dialog.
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
        sendView.setOnClickListener(new View.OnClickListener() {
            // 点击发送的时候先检验备课状态，再进行分享
            @Override
            public void onClick(View v) {
                // With no classes there is no index to read, so sending does nothing.
                if (classList == null || classList.isEmpty()) {
                    return;
                }
                // The third argument is the class name, which checkPrepareStatus passes on to
                // LessonResetDialog; selectedLessonId may still be null here.
                checkPrepareStatus(classList.get(selectedClassIndex).getClassID(), selectedLessonId, classList.get(selectedClassIndex).getClassName());
            }
        });

        // 创建课程列表
        buildClassViews();
        // 章节点击事件
        initLessonClickListener();
    }

    /**
     * 创建课程列表视图（包括：章节列表视图的创建）
     */
    private void buildClassViews() {
        // A null or empty list leaves both arrays null, which highlightClass tolerates.
        if (classList != null && classList.size() > 0) {
            itemLayouts = new View[classList.size()];
            classNameViews = new TextView[classList.size()];
            for (int i = 0; i < classList.size(); i++) {
                // Inflated with no parent; the row gets its parent only when it is added to
                // majorLayout below.
                View item = LayoutInflater.from(getContext()).inflate(
                        R.layout.choose_course_item_child, null);
                LinearLayout layout = (LinearLayout) item
                        .findViewById(R.id.item_layout);
                TextView className = (TextView) item
                        .findViewById(R.id.class_name);
                ImageView classNameTag = (ImageView) item
                        .findViewById(R.id.myclass_name);
                className.setText(classList.get(i).getClassName());
                // Only the class matching currentClassId shows the tag; every other row uses
                // INVISIBLE, so the icon still takes up its space in the layout.
                if (classList.get(i).getClassID().equals(currentClassId)) {
                    classNameTag.setVisibility(View.VISIBLE);
                } else {
                    classNameTag.setVisibility(View.INVISIBLE);
                }
                layout.setBackgroundColor(context.getResources().getColor(
                        R.color.white));
                majorLayout.addView(item);
                itemLayouts[i] = layout;
                classNameViews[i] = className;
                final List<GsonCourse.CourseListEntity.ClassListEntity.LessonListEntity> lessonEntityList = classList
                        .get(i).getLessonList();// 该节点下的章节
                // Only the first row starts highlighted and fills the lesson list, which matches
                // selectedClassIndex 0; its first lesson becomes selectedLessonId, and an empty
                // lesson list leaves it null.
                if (classList != null && classList.size() > 0 && i == 0) {
                    className.setTextColor(context.getResources().getColor(
                            R.color.title_bar_bg_color));
                    listView.setVisibility(View.VISIBLE);
                    // 更新章节列表视图
                    updateLessonAdapter(lessonEntityList);
                    if (lessonEntityList != null && lessonEntityList.size() > 0)
                        selectedLessonId = lessonEntityList.get(0).getLessonID();
                }

                // 为每个课程绑定点击事件
                final int position = i;
                layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        selectedClassIndex = position;
                        updateLessonAdapter(classList.get(selectedClassIndex)
                                .getLessonList());
                        // Cleared first so that a class without lessons does not keep the previous
                        // class's lesson id. E.g. class 0 holds lesson L1; tapping class 2, which
                        // has no lessons, leaves null, not L1.
                        selectedLessonId = null;
                        if (classList.get(selectedClassIndex).getLessonList() != null && classList.get(selectedClassIndex).getLessonList().size() != 0)
                            selectedLessonId = classList.get(selectedClassIndex).getLessonList().get(0).getLessonID();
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
        // Colours row indexs with the title bar colour and every other row black; an index outside
        // the arrays leaves all rows black.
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
     *
     * @param list
     */
    private void updateLessonAdapter(
            List<GsonCourse.CourseListEntity.ClassListEntity.LessonListEntity> list) {
        // The first call builds the adapter with row 0 marked; later calls reset the mark to row 0
        // before swapping the lessons, matching the first lesson that the caller picks.
        if (adapter == null) {
            adapter = new LessonListAdapter(context, list);
            adapter.setSelectedIndex(0);
            listView.setAdapter(adapter);
        } else {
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
                // position indexes the lessons of the class at selectedClassIndex, which are the
                // rows the adapter shows; marking the row and storing its id keep the view and the
                // send choice in step.
                if (classList != null && classList.size() > 0) {
                    adapter.setSelectedIndex(position);
                    GsonCourse.CourseListEntity.ClassListEntity.LessonListEntity lesson = classList
                            .get(selectedClassIndex).getLessonList()
                            .get(position);
                    selectedLessonId = lesson.getLessonID();
                }
            }
        });
    }

    /**
     * 课程备课状态检验 返回isPre 等于1表示已经备课
     *
     * @param cls_id
     */
    private void checkPrepareStatus(String cls_id, final String les_id, final String les_name) {
        // Offline, only a toast is shown and no loading dialog opens.
        if (NetworkUtil.isNetworkAvailable(context)) {
            // This loading dialog is dismissed on the already-prepared path, on a failed check, on
            // request error, or by shareLesson.
            LoadingDialog.show(context, "正在加载...");
            final String url = new ApiUrlBuilder()
                    .getPrepareLessonCheckUrl(cls_id, les_id);
            com.android.volley.toolbox.StringRequest request = new com.android.volley.toolbox.StringRequest(
                    com.android.volley.Request.Method.GET, url,
                    new com.android.volley.Response.Listener<String>() {
                        @Override
                        public void onResponse(String arg0) {
                            try {
                                JSONObject resultObject = new JSONObject(arg0);
                                int code = resultObject.optInt("code");
                                // optInt yields 0 for a missing key, so a reply without "code"
                                // counts as a failed check; a body that isn't a JSON object lands
                                // in the catch with the same message.
                                if (code == 1) {
                                    int isPre = resultObject.optInt("isPre");
                                    // Already prepared: the reset dialog gets the lesson id, the
                                    // lesson and the name, and this dialog closes.
                                    if (isPre == 1) {// 已经备课走出提示框
                                        LoadingDialog.dismiss(context);
                                        ToastUtil.show(context, "已备课");
                                        LessonResetDialog dialog = new LessonResetDialog(context, R.style.MyDialogStyle, les_id, lesson, les_name);
                                        dialog.show();
                                        dismiss();
                                    } else {
                                        // Not prepared: the loading dialog stays open and
                                        // shareLesson closes it; the class id is read again from
                                        // selectedClassIndex when the reply arrives.
                                        shareLesson(lesson.getPrepareID(), classList.get(selectedClassIndex).getClassID(), les_id, lesson.getLessonTitle(), "2");
                                    }
                                } else {
                                    LoadingDialog.dismiss(context);
                                    ToastUtil.show(context, "检验课程失败");
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                LoadingDialog.dismiss(context);
                                ToastUtil.show(context, "检验课程失败");
                            }
                        }
                    }, new com.android.volley.Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError arg0) {
                    // A network error only closes the loading dialog; no message is shown.
                    LoadingDialog.dismiss(context);
                }
            });

            // Goes on the application-wide queue.
            BaseApplication.getInstance().addToRequestQueue(request);
        } else {
            Toast.makeText(context, "请联网", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 分享课程
     *
     * @param pid
     * @param cid
     * @param lid
     * @param lesName
     * @param type
     */
    private void shareLesson(String pid, String cid, String lid,
                             String lesName, String type) {
        // Offline, the loading dialog is closed and a toast is shown; no request is made.
        if (NetworkUtil.isNetworkAvailable(context)) {
            String url = new ApiUrlBuilder().getLessonShareUrl(pid, cid, lid,
                    lesName, type);
            com.android.volley.toolbox.StringRequest request = new com.android.volley.toolbox.StringRequest(
                    com.android.volley.Request.Method.GET, url,
                    new com.android.volley.Response.Listener<String>() {
                        @Override
                        public void onResponse(String json) {
                            try {
                                // Closed before parsing, so no reply leaves the loading dialog
                                // open; only code 1 shows a toast, notifies the handler and closes
                                // this dialog.
                                LoadingDialog.dismiss(context);
                                JSONObject result = new JSONObject(json);
                                int code = result.optInt("code");
                                if (code == 1) {
                                    Toast.makeText(context, "分享成功", Toast.LENGTH_SHORT).show();
                                    handler.sendEmptyMessage(0);
                                    dismiss();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }, new com.android.volley.Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError arg0) {
                    LoadingDialog.dismiss(context);
                    Toast.makeText(context, "分享失败", Toast.LENGTH_SHORT).show();
                }
            });
            // Volley's DefaultRetryPolicy with a 10000 ms timeout, zero retries and backoff
            // multiplier 1.0, so a slow share fails once after ten seconds and is not sent again.
            request.setRetryPolicy(new com.android.volley.DefaultRetryPolicy(10000, 0, 1.0f));
            BaseApplication.getInstance().addToRequestQueue(request);
        } else {
            LoadingDialog.dismiss(context);
            Toast.makeText(context, "请联网", Toast.LENGTH_SHORT).show();
        }
    }


}
