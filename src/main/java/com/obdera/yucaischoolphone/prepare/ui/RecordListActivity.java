/*
 * Shows a course's recorded lessons as a paged list with pull-to-refresh and pull-to-load-more,
 * and opens the lesson the user taps. Every load goes through loadRecords. onStart and a pull-down
 * reset pageStart to 0 in refresh mode, while a pull-up sets pageStart to the current lesson count
 * in load-more mode. The shared response callback then reads loadMode to decide whether to replace
 * or append to lessons. The adapter holds the same list object, so refreshList only needs to
 * notify it after the first bind. A tap reports the click, then opens the lesson's link or hands
 * the lesson to RecordItemInfoAct.
 */
package com.obdera.yucaischoolphone.prepare.ui;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.obdera.baseui.activity.BaseActivity;
import com.obdera.baseui.activity.BaseApplication;
import com.obdera.frame.extra.LoadingDialog;
import com.obdera.frame.util.NetworkUtils;
import com.obdera.frame.util.ScreenUtil;
import com.obdera.yucaischoolphone.phone.util.ToastUtil;
import com.obdera.frame.widget.XListView;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.net.LinkOpener;
import com.obdera.yucaischoolphone.net.Logger2;
import com.obdera.yucaischoolphone.golessons.util.GsonUtils;
import com.obdera.yucaischoolphone.golessons.util.HttpHelper;
import com.obdera.yucaischoolphone.phone.entity.PageExtra;
import com.obdera.yucaischoolphone.phone.ui.ModelApplication;
import com.obdera.yucaischoolphone.phone.util.ApiRequestBuilder;
import com.obdera.yucaischoolphone.prepare.entity.gson.GsonRecord;
import com.obdera.yucaischoolphone.prepare.util.ApiUrlBuilder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RecordListActivity extends BaseActivity {

    /**
     * Read from the "OUT_CourseID" extra and sent with every list request.
     */
    public String courseId;
    public String courseName;
    private List<GsonRecord.LessonListEntity> lessons = new ArrayList<GsonRecord.LessonListEntity>();
    private XListView listView;
    private LessonListAdapter adapter;
    private Context context;
    private TextView titleView;
    private TextView backView;
    /**
     * The two values loadMode takes; it is set before each loadRecords call and read again when
     * that request's reply comes back.
     */
    final private int MODE_REFRESH = 0;
    final private int MODE_LOAD_MORE = 1;
    private int loadMode = MODE_REFRESH;
    /**
     * Offset of the first lesson requested; loadRecords derives pageEnd from it.
     */
    int pageStart;
    private int pageEnd;

    @Override
    protected void beforeInit() {
        Logger2.logDebug(">] RecordListActivity 课堂记录详情");
        setContentView(R.layout.record_list_layout);
    }

    @Override
    protected void initViews() {
        context = this;
        courseId = getIntent().getStringExtra("OUT_CourseID");
        courseName = getIntent().getStringExtra("OUT_CourseName");
    }

    @Override
    protected void initData() {
        titleView = (TextView) findViewById(R.id.titlebarTextView);
        titleView.setText(courseName);
        backView = (TextView) findViewById(R.id.leftButton);
        ScreenUtil.expandTouchArea(backView, 80, 80, 80, 80);
        listView = (XListView) findViewById(R.id.recyclerView);
        listView.setPullLoadEnable(true);  //表示支持上拉
        listView.setPullRefreshEnable(true);//表示支持下拉
        listView.setXListViewListener(new XListView.ListViewListener() {
            @Override
            public void onRefresh() {
                pageStart = 0;
                loadMode = MODE_REFRESH;
                loadRecords();
            }

            @Override
            public void onLoadMore() {
                loadMode = MODE_LOAD_MORE;
                // The number of lessons already shown becomes the next offset, so with 40 loaded
                // the next request covers 40 to 60.
                pageStart = lessons.size();
                loadRecords();
            }
        });

    }

    @Override
    protected void initListeners() {
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Positions are one ahead of lessons, so position 1 maps to lessons.get(0). A position
        // with no lesson, such as 0, makes get throw IndexOutOfBoundsException, which the catch
        // swallows so the tap does nothing.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                try {
                    Logger2.logDebug(">] RecordListActivity ItemClick");
                    //统计点击item的事件
                    reportRedPointClick(lessons.get(position - 1).getPrepareID());
                    //优先打开url
                    GsonRecord.LessonListEntity lessonListEntity = lessons.get(position - 1);
                    // As on the detail screen, a non-empty link path takes priority; only lessons
                    // without one open RecordItemInfoAct.
                    if (lessonListEntity != null && !TextUtils.isEmpty(lessonListEntity.getLinkPath())) {
                        LinkOpener.open(lessonListEntity.getLinkPath());
                    } else {
                        Intent intent = new Intent(RecordListActivity.this, RecordItemInfoAct.class);
                        // Stores the tapped lesson's prepare ID in ModelApplication.email before
                        // the detail screen starts.
                        ModelApplication.email = lessons.get(position - 1).getPrepareID();
                        // The lesson is passed as Serializable under the key RecordItemInfoAct
                        // reads back.
                        intent.putExtra("lessonListEntity", (Serializable) lessons.get(position - 1));
                        intent.putExtra("coursename", courseName);
                        startActivity(intent);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });


    }

    @Override
    protected void initExtras() {

    }

    @Override
    protected void onStart() {
        super.onStart();
        // This runs on every return to the screen, so the list is requested again from the first
        // page as a refresh.
        pageStart = 0;
        loadMode = MODE_REFRESH;
        // Every path through loadRecords dismisses this dialog, whether it ends in a reply, an
        // error or no network.
        LoadingDialog.show(context, "正在加载...");

        loadRecords();
    }

    /**
     * 分页加载课堂记录列表
     */
    private void loadRecords() {
        // A page holds 20 lessons: pageStart 0 asks for 0 to 20, and pageStart 20 asks for 20 to
        // 40. The URL builder takes pageEnd before pageStart.
        pageEnd = pageStart + 20;
        // Without a network no request is queued; the dialog is dismissed and a toast asks the
        // user to connect.
        if (NetworkUtils.isNetworkAvailable(context)) {
            String url = new ApiUrlBuilder().getLessonRecordUrl(courseId,pageEnd, pageStart, PageExtra.getSchoolId(), PageExtra.getClassId());
            StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {

                @Override
                public void onResponse(String response) {
                    LoadingDialog.dismiss(context);
                    GsonUtils gu = new GsonUtils();
                    GsonRecord record = gu.fromJson(response, GsonRecord.class);
                    // When parsing yields null, only a failure toast is shown and the list stays
                    // as it was.
                    if (record == null) {
                        ToastUtil.show(context, "获取失败");
                    } else {
                        List<GsonRecord.LessonListEntity> lesson = record.getLessonList();
                        // A non-empty page re-enables pull-up, so loading more works again after
                        // an earlier empty page had turned it off.
                        if (lesson != null && lesson.size() > 0) {
                            listView.setPullLoadEnable(true);
                            // Load-more appends the page, while refresh clears first so a reload
                            // from offset 0 does not duplicate lessons.
                            if (loadMode == MODE_LOAD_MORE) {
                                listView.stopLoadMore();
                                lessons.addAll(lesson);
                            } else {
                                listView.stopRefresh();
                                lessons.clear();
                                lessons.addAll(lesson);
                            }
                            refreshList();
                        } else {
                            // An empty page means there is nothing further. Load-more just stops
                            // its indicator, while refresh clears the list so a course with no
                            // lessons now shows empty. Pull-up is then turned off in both cases.
                            if (loadMode == MODE_LOAD_MORE) {
                                listView.stopLoadMore();
                            } else {
                                listView.stopRefresh();
                                lessons.clear();
                                refreshList();
                            }
                            listView.setPullLoadEnable(false);
                            ToastUtil.show(context, "数据已加载完成");
                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    LoadingDialog.dismiss(context);
                    // The indicator stopped matches the mode of the failed request, and the list
                    // is left unchanged.
                    if (loadMode == MODE_LOAD_MORE) {
                        listView.stopLoadMore();
                    } else {
                        listView.stopRefresh();
                    }
                    ToastUtil.show(context, "获取失败");
                }
            });
            // Volley delivers both listeners on the main thread, so they can update the list view
            // and adapter directly.
            BaseApplication.getInstance().addToRequestQueue(stringRequest);
        } else {
            LoadingDialog.dismiss(context);
            Toast.makeText(context, "请连接网络", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Creates and binds the adapter on the first successful load. Later loads only notify it,
     * which works because the adapter keeps the same lessons list that loadRecords changes in
     * place.
     */
    private void refreshList() {
        if (adapter == null) {
            adapter = new LessonListAdapter(lessons, context);
            listView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void releaseResources() {

    }

    /**
     * Sends a GET that reports the lesson's red-point click with the fixed value "1" and a 20000
     * ms timeout. Navigation does not wait for it.
     */
    public void reportRedPointClick(final String prepareId) {
        String url = new ApiRequestBuilder().reportRedPointClick(prepareId, "1");
        HttpHelper.getWithTimeout(url, new HttpHelper.ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                    }
                }).start();
            }

            @Override
            public void onError() {
            }
        }, 20000);
    }

    /**
     * The list passed in is the activity's own lessons object, not a copy, so getCount follows its
     * clear and addAll calls.
     */
    class LessonListAdapter extends BaseAdapter {

        private List<GsonRecord.LessonListEntity> lessons;
        private Context adapterContext;

        public LessonListAdapter(List<GsonRecord.LessonListEntity> lessons,
                                 Context context) {
            this.lessons = lessons;
            this.adapterContext = context;
        }

        @Override
        public int getCount() {
            return lessons.size();
        }

        @Override
        public Object getItem(int pos) {
            // Returns the position itself rather than the lesson; rows are bound straight from the
            // list in getView.
            return pos;
        }

        @Override
        public long getItemId(int pos) {
            return pos;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LessonViewHolder viewholder;
            // A new row is inflated and its child views looked up once; the holder then rides on
            // the row's tag for recycled rows.
            if (convertView == null) {
                convertView = LayoutInflater.from(adapterContext)
                        .inflate(R.layout.record_list_item, null);
                viewholder = new LessonViewHolder();
                viewholder.indexView = (TextView) convertView
                        .findViewById(R.id.index);
                viewholder.lessonTitleView = (TextView) convertView
                        .findViewById(R.id.lesson_title);
                viewholder.lessonDateView = (TextView) convertView
                        .findViewById(R.id.lesson_date);
                viewholder.eventNumView = (TextView) convertView
                        .findViewById(R.id.event_num);
                viewholder.previewView = (TextView) convertView
                        .findViewById(R.id.iscanyu);
                viewholder.startTimeView = (TextView) convertView.findViewById(R.id.event_time);
                viewholder.currentWeekIcon = (ImageView) convertView.findViewById(R.id.isNow);
                viewholder.pointIcon = (ImageView) convertView.findViewById(R.id.iv_pre_point);
                convertView.setTag(viewholder);
            } else {
                viewholder = (LessonViewHolder) convertView.getTag();
            }
            GsonRecord.LessonListEntity lessonListEntity = lessons.get(position);
            // Produces texts such as "第3节", a date line ending in "（5周）" and "环节：4个" for the step
            // count.
            viewholder.indexView.setText("第" + lessonListEntity.getLessonIndex()
                    + "节");
            viewholder.startTimeView.setText("上课时间：" + lessonListEntity.getStartTime());
            viewholder.lessonTitleView.setText(lessonListEntity.getLessonTitle());
            viewholder.lessonDateView.setText(lessonListEntity.getDate() + "（"
                    + lessonListEntity.getWeek() + "周）");
            viewholder.eventNumView.setText("环节：" + lessonListEntity.getStepsNum() + "个");
            // Each branch sets visibility both ways because recycled rows keep the state of the
            // lesson they showed before. Lessons with isPreview "1" get the "预习" label, plus a red
            // dot only for a non-teacher user whose isRead is 0.
            if ("1".equals(lessonListEntity.getIsPreview())) {
                //新预习显示红点
                if (!PageExtra.isTeacher()) {
                    if (lessonListEntity.getIsRead() == 0) {
                        viewholder.pointIcon.setVisibility(View.VISIBLE);
                    } else {
                        viewholder.pointIcon.setVisibility(View.GONE);
                    }
                } else {
                    viewholder.pointIcon.setVisibility(View.GONE);
                }
                viewholder.previewView.setVisibility(View.VISIBLE);
                viewholder.previewView.setText("预习");
            } else {
                //老预习无红点
                viewholder.pointIcon.setVisibility(View.GONE);
                // For other lessons the dot is always hidden, and the label shows only when
                // isStudy is "0"; its text is not set in this branch.
                if ("0".equals(lessonListEntity.getIsStudy())) {
                    viewholder.previewView.setVisibility(View.VISIBLE);
                } else
                    viewholder.previewView.setVisibility(View.GONE);
            }
            // The current-week icon shows only when isNowWeek is "1".
            if ("1".equals(lessonListEntity.getIsNowWeek())) {
                viewholder.currentWeekIcon.setVisibility(View.VISIBLE);
            } else {
                viewholder.currentWeekIcon.setVisibility(View.GONE);
            }
            return convertView;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Caches a row's child views so getView skips the lookups when the row is reused.
     */
    public static class LessonViewHolder {

        //第几节
        public TextView indexView;
        //课堂名称
        public TextView lessonTitleView;
        //课程预览标志
        public TextView previewView;
        //课程日期和周次
        public TextView lessonDateView;
        //环节数
        public TextView eventNumView;
        //上课时间
        public TextView startTimeView;
        //是否是当周
        public ImageView currentWeekIcon;
        //未读红点
        public ImageView pointIcon;

    }


}
