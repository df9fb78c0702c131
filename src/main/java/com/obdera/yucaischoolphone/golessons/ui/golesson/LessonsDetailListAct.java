/*
 * Shows one lesson's content list to a teacher or a student and opens whatever item is tapped.
 * initData reads the lesson from the intent and stores its IDs in AppPreferences and
 * ModelApplication. It then decides from isOver and the user's role which buttons show, builds the
 * list adapters and starts the websocket setup. onResume loads the lesson detail over HTTP and
 * fills four lists: activities, personal tasks, group tasks and homework. A tap goes through
 * dispatchActivity, which opens a link, opens an in-class activity screen chosen by type and
 * status, or fetches a server IP whose answer comes back through the event bus to getIpCome. Event
 * bus handlers, the homework publish callback and onActivityResult all feed changes back in, and
 * each of them ends in the shared reload, loadLessonsDetail.
 */
package com.obdera.yucaischoolphone.golessons.ui.golesson;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.TypeReference;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.obdera.baseui.activity.BaseActivity;
import com.obdera.frame.crypto.SignUtils;
import com.obdera.frame.extra.LoadingDialog;
import com.obdera.frame.log.LogUtil;
import com.obdera.frame.util.DateUtils;
import com.obdera.frame.util.NetworkUtils;
import com.obdera.frame.util.StringUtils;
import com.obdera.yucaischoolphone.phone.util.ToastUtil;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.dialog.PrepareLessonDialog;
import com.obdera.yucaischoolphone.exam.newexam.util.ExamHelper;
import com.obdera.yucaischoolphone.golessons.adapter.LessonsAdapter;
import com.obdera.yucaischoolphone.golessons.entity.socket.SocketIpAddress;
import com.obdera.yucaischoolphone.golessons.request.LessonRequestBuilder;
import com.obdera.yucaischoolphone.golessons.ui.ActionDoingAct;
import com.obdera.yucaischoolphone.golessons.ui.brainstorm.BrainStormAct;
import com.obdera.yucaischoolphone.golessons.ui.brainstorm.StormReportIdeaAct;
import com.obdera.yucaischoolphone.golessons.ui.brainstorm.StormStudentSortAct;
import com.obdera.yucaischoolphone.golessons.ui.grouptask.GroupTaskAct;
import com.obdera.yucaischoolphone.golessons.ui.grouptask.GroupTaskSelectGroupAct;
import com.obdera.yucaischoolphone.golessons.ui.lessontest.LessonTestAct;
import com.obdera.yucaischoolphone.golessons.ui.randomask.RandomAskAct1;
import com.obdera.yucaischoolphone.golessons.ui.voteask.VoteAskMainAct;
import com.obdera.yucaischoolphone.golessons.util.DebugToast;
import com.obdera.yucaischoolphone.golessons.util.GsonUtils;
import com.obdera.yucaischoolphone.golessons.util.HttpHelper;
import com.obdera.yucaischoolphone.golessons.util.ListUtils;
import com.obdera.yucaischoolphone.golessons.util.ToastUtils;
import com.obdera.yucaischoolphone.golessons.util2.ActionCacheUtil;
import com.obdera.yucaischoolphone.golessons.util2.ActivityStateUtil;
import com.obdera.yucaischoolphone.net.Logger2;
import com.obdera.yucaischoolphone.net.CommonUtils;
import com.obdera.yucaischoolphone.net.LinkOpener;
import com.obdera.yucaischoolphone.net.http.ApiUrls;
import com.obdera.yucaischoolphone.net.http.HttpCallback;
import com.obdera.yucaischoolphone.net.http.HttpManager;
import com.obdera.yucaischoolphone.phone.cache.AppPreferences;
import com.obdera.yucaischoolphone.phone.entity.PageExtra;
import com.obdera.yucaischoolphone.phone.ui.BaseUIActivity;
import com.obdera.yucaischoolphone.phone.ui.ModelApplication;
import com.obdera.yucaischoolphone.phone.util.EventBusHelper;
import com.obdera.yucaischoolphone.phone.util.ApiRequestBuilder;
import com.obdera.yucaischoolphone.prepare.adapter.TaskListAdapter;
import com.obdera.yucaischoolphone.prepare.entity.DetailEntity;
import com.obdera.yucaischoolphone.prepare.entity.Lesson;
import com.obdera.yucaischoolphone.prepare.entity.SelectedResourceAction;
import com.obdera.yucaischoolphone.prepare.entity.gson.GsonLesson;
import com.obdera.yucaischoolphone.prepare.entity.gson.GsonMyTaskList;
import com.obdera.yucaischoolphone.prepare.entity.gson.GsonResourceItem;
import com.obdera.yucaischoolphone.prepare.ui.ResourcesActivity;
import com.obdera.yucaischoolphone.prepare.util.ApiUrlBuilder;
import com.obdera.yucaischoolphone.prepare.util.ResourceHelper;
import com.obdera.yucaischoolphone.prepare.view.SimpleEventsDialog;
import com.obdera.yucaischoolphone.question.GBDoQuestionActivity;
import com.obdera.yucaischoolphone.sign.StatisticsActivity;
import com.obdera.yucaischoolphone.sign.TeacherSignInActivity;
import com.obdera.yucaischoolphone.teacher.activity.DetailSubmitter;
import com.obdera.yucaischoolphone.teacher.adapter.HomeworkListAdapter;
import com.obdera.yucaischoolphone.teacher.bean.TeacherHomeworkBean;
import com.obdera.yucaischoolphone.websocket.WebSocketHelper;
import com.cdeledu.websocketclient.websocket.domain.GroupMsg;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.Subscriber;

public class LessonsDetailListAct extends BaseUIActivity implements View.OnClickListener, HomeworkListAdapter.OnPublishListener {
    /**
     * Read by loadLessonsDetail, updateTeacherButtons and openStatistics; when it is empty, the
     * first two refill it from the "xjbk_prepareID" preference that initData saved.
     */
    public String prepareID;
    public Lesson lesson;
    /**
     * Set by dispatchActivity before a resource's server IP is requested, and read later by
     * getIpCome when the IP arrives, so it must still hold the tapped item at that point.
     */
    public GsonLesson.ActivityListEntity currentActivity;
    public static final String TAG = LessonsDetailListAct.class.getSimpleName();
    /**
     * Set in initData, so the static notifyActivityAdded can reach a live screen without holding a
     * reference to it.
     */
    public static LessonsDetailListAct instance;
    String courseID;
    String syllabusID;
    String cwareID;
    /**
     * Taken from the lesson when one was passed, and from the "isOver" extra only when the lesson
     * gives null; it drives button visibility, lessonState and the title bar images.
     */
    String isOver;
    String cwName;
    String cwID;
    /**
     * Comes from the "sklb" extra; when true, lessonState copies isOver unchanged, and when false
     * initData remaps it.
     */
    boolean fromSklb;
    DetailSubmitter lessonModel;
    HomeworkListAdapter workAdapter;
    /**
     * The value "2" makes the title view focusable, and it is the only state in which
     * updateTeacherButtons submits an edited title.
     */
    String lessonState;
    SimpleEventsDialog resourceDialog;
    PullToRefreshScrollView refreshLayout;
    ImageView attendanceButton;
    ImageView taskButton;
    ImageView addLessonButton;
    ListView actionListView;
    ListView personalTaskListView;
    ListView groupTaskListView;
    ListView workListView;
    TaskListAdapter personalTaskAdapter;
    TaskListAdapter groupTaskAdapter;
    private TextView classTitleView;
    private TextView chapterNameView;
    /**
     * Replaced by reference on each load, and item clicks index into it, so it has to stay the
     * list the adapter was last given or positions would not match rows.
     */
    private List<GsonLesson.ActivityListEntity> activityList = new ArrayList<GsonLesson.ActivityListEntity>();
    // 缓存
    private List<GsonLesson.ActivityListEntity> cachedActivityList = new ArrayList<GsonLesson.ActivityListEntity>();
    /**
     * Written by fetchServerIp's worker thread only when the reply has code 1; otherwise it keeps
     * its previous value, which may be null, and that value is posted anyway.
     */
    private String serverIp;
    private LessonsAdapter lessonsAdapter;
    private String siteCourseID;
    private TextView randomAskText;
    private RelativeLayout randomAskLayout;
    /**
     * Becomes true in connectSocket once the address server answers code "200"; while it is false,
     * onReponseGetLessonDetail restarts the whole key-then-address chain.
     */
    private boolean socketConnected = false;
    /**
     * Passed to loadResourceTypes in initExtras; only message code 5 is acted on, by closing the
     * loading dialog, and any other code gets just the default handling.
     */
    private Handler resourceTypeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 资源分类获取失败
            if (msg.what == 5) {
                LoadingDialog.dismiss(LessonsDetailListAct.this);
            }
        }
    };
    private SwipeRefreshLayout swipeLayout;

    @Override
    protected View createContentView() {
        return View.inflate(this, R.layout.act_lessons_detail, null);
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void initData() {
        super.initData();
        instance = this;
        // Each string extra left out of the intent stays null here, and the later
        // TextUtils.isEmpty checks treat null the same as an empty string.
        cwareID = getIntent().getStringExtra("cwareID");
        prepareID = getIntent().getStringExtra("prepareID");
        syllabusID = getIntent().getStringExtra("syllabusID");
        courseID = getIntent().getStringExtra("courseID");
        cwName = getIntent().getStringExtra("cwName");
        cwID = getIntent().getStringExtra("cwID");
        lesson = (Lesson) getIntent().getSerializableExtra("lesson");
        if (lesson != null) {
            isOver = lesson.getIsOver();
        }
        // This fallback runs only when the lesson was absent or its isOver was null, so the
        // lesson's value wins over the extra whenever both exist.
        if (isOver == null) {
            isOver = getIntent().getStringExtra("isOver");
        }
        fromSklb = getIntent().getBooleanExtra("sklb", false);

        // These xjbk_ keys keep the IDs beyond this screen; within this class, loadLessonsDetail
        // and updateTeacherButtons read "xjbk_prepareID" back when the field is empty.
        AppPreferences.getInstance().saveString("xjbk_prepareID", prepareID);
        AppPreferences.getInstance().saveString("xjbk_courseID", courseID);
        AppPreferences.getInstance().saveString("xjbk_cwareID", cwareID);
        AppPreferences.getInstance().saveString("xjbk_syllabusID", syllabusID);
        String classList = getIntent().getStringExtra("classList");
        // The list is saved only when it is non-empty, so a missing extra does not overwrite a
        // list stored earlier.
        if (!TextUtils.isEmpty(classList)) {
            AppPreferences.getInstance().saveString("classList", classList);
        }

        // syllabusID is wrapped in a one-element JSON array; for example "S1" becomes ["S1"].
        // onActivityResult later pads this baseUrl value with ExamHelper and uses it as the key
        // for setPrepareId.
        JSONArray array = new JSONArray();
        array.put(syllabusID);
        ModelApplication.baseUrl = array.toString();
        ModelApplication.apiHost = courseID;
        ModelApplication.courseId = courseID;

        Logger2.logDebug(">] 教师端上课");
        titleBar.titleView.setText(cwName);
        lessonModel = new DetailSubmitter();

        randomAskText = (TextView) findViewById(R.id.tv_random_ask);
        randomAskLayout = (RelativeLayout) findViewById(R.id.real_random_ask);
        ModelApplication.isNetworkAvailable = false;

        addLessonButton = (ImageView) findViewById(R.id.add_tv_shangke);
        addLessonButton.setOnClickListener(this);

        attendanceButton = (ImageView) findViewById(R.id.iv_kqyx);
        attendanceButton.setOnClickListener(this);

        taskButton = (ImageView) findViewById(R.id.iv_khrw);
        taskButton.setOnClickListener(this);

        chapterNameView = (TextView) findViewById(R.id.tv_chapter_name);

        classTitleView = (TextView) findViewById(R.id.tv_class_title);

        classTitleView.setTextColor(getResources().getColor(R.color.c_333333));
        if (lesson != null && !TextUtils.isEmpty(lesson.getLessonTitle())) {
            classTitleView.setText(lesson.getLessonTitle());
        }

        // Teachers get a button layout that depends on isOver and fromSklb; students get the else
        // branch, which hides every teacher control.
        if (PageExtra.isTeacher()) {
            if (TextUtils.isEmpty(prepareID)) {
                if (PageExtra.isTeacher())
                    Toast.makeText(LessonsDetailListAct.this, "当前无备课", Toast.LENGTH_SHORT).show();
                else
                    Toast.makeText(LessonsDetailListAct.this, "没有备课，如果老师添加了备课，请重新进入上课界面即可获取数据~~", Toast.LENGTH_SHORT).show();
            }

            randomAskText.setVisibility(View.GONE);
            randomAskLayout.setVisibility(View.GONE);

            // Opened with "sklb", the state is taken as is: "1" shows add and task, "0" hides
            // attendance and add, and "2" shows attendance, add and task.
            if (fromSklb) {
                lessonState = isOver;
                if ("1".equals(isOver)) {
                    attendanceButton.setVisibility(View.GONE);
                    addLessonButton.setVisibility(View.VISIBLE);
                    taskButton.setVisibility(View.VISIBLE);
                    randomAskLayout.setVisibility(View.GONE);
                } else if ("0".equals(isOver)) {
                    attendanceButton.setVisibility(View.GONE);
                    addLessonButton.setVisibility(View.GONE);
                    randomAskLayout.setVisibility(View.GONE);
                } else if ("2".equals(isOver)) {
                    attendanceButton.setVisibility(View.VISIBLE);
                    addLessonButton.setVisibility(View.VISIBLE);
                    taskButton.setVisibility(View.VISIBLE);
                    randomAskLayout.setVisibility(View.GONE);
                }
            } else {
                // Without "sklb", the state is remapped: isOver "1" gives lessonState "0", "0"
                // gives "2" and "2" gives "1". For example, isOver "0" yields lessonState "2",
                // which makes the title editable below. Any other value leaves lessonState null.
                if ("1".equals(isOver)) {
                    lessonState = "0";
                    randomAskLayout.setVisibility(View.GONE);
                    attendanceButton.setVisibility(View.GONE);
                    addLessonButton.setVisibility(View.GONE);
                    taskButton.setVisibility(View.VISIBLE);
                } else if ("0".equals(isOver)) {
                    lessonState = "2";
                    randomAskLayout.setVisibility(View.GONE);
                    attendanceButton.setVisibility(View.VISIBLE);
                    addLessonButton.setVisibility(View.VISIBLE);
                    taskButton.setVisibility(View.VISIBLE);
                } else if ("2".equals(isOver)) {
                    lessonState = "1";
                    randomAskLayout.setVisibility(View.VISIBLE);
                    attendanceButton.setVisibility(View.GONE);
                    addLessonButton.setVisibility(View.VISIBLE);
                    taskButton.setVisibility(View.VISIBLE);
                }

            }
        } else {
            // For students, the task block ll_zylb is hidden along with the three teacher buttons
            // and the random-ask controls.
            attendanceButton.setVisibility(View.GONE);
            taskButton.setVisibility(View.GONE);
            addLessonButton.setVisibility(View.GONE);
            findViewById(R.id.ll_zylb).setVisibility(View.GONE);
            randomAskText.setVisibility(View.GONE);
            randomAskLayout.setVisibility(View.GONE);
        }

        // Only lessonState "2" lets the title take focus, which matches the one state in which
        // updateTeacherButtons sends a changed title.
        if ("2".equals(lessonState)) {
            classTitleView.setFocusable(true);
        } else {
            classTitleView.setFocusable(false);
        }
        // Built once here; onClick fills its lesson fields before each show, and loadLessonsDetail
        // rewrites its allItemIds after each load.
        resourceDialog = new SimpleEventsDialog(this, R.style.MyDialogStyle, ModelApplication.courseId, "");
        randomAskLayout.setVisibility(View.GONE);
        actionListView = (ListView) findViewById(R.id.lessons_action_list);

        // siteCourseID is still unset at this point; each later load passes the server value
        // through setSceneKey.
        lessonsAdapter = new LessonsAdapter(this, activityList, lessonState, this, siteCourseID, cwareID);

        actionListView.setAdapter(lessonsAdapter);

        lessonsAdapter.prepareId = prepareID;

        // 个人任务列表
        personalTaskListView = (ListView) findViewById(R.id.lv_list1);
        // Personal and group tasks use two separate TaskListAdapter instances, each tied to its
        // own ListView through setListView.
        personalTaskAdapter = new TaskListAdapter(this);
        personalTaskAdapter.setListView(personalTaskListView);
        personalTaskListView.setAdapter(personalTaskAdapter);

        // 组队任务列表
        groupTaskListView = (ListView) findViewById(R.id.lv_list3);
        groupTaskAdapter = new TaskListAdapter(this);
        groupTaskAdapter.setListView(groupTaskListView);
        groupTaskListView.setAdapter(groupTaskAdapter);

        // 作业列表
        workListView = (ListView) findViewById(R.id.lv_list4);
        // publishListener is this activity, so a publish inside the homework list calls
        // onPublishSuccess, which reloads the page.
        workAdapter = new HomeworkListAdapter(this, cwID, cwareID, workListView);
        workAdapter.publishListener = this;
        workListView.setAdapter(workAdapter);

        // Two refresh widgets exist: the swipe layout calls refreshData and the pull-to-refresh
        // scroll view calls loadLessonsDetail directly, so both end in the same reload.
        swipeLayout = (SwipeRefreshLayout) findViewById(R.id.srl_out_layout);
        swipeLayout.setColorSchemeResources(android.R.color.darker_gray, R.color.main_green,
                android.R.color.darker_gray, R.color.main_green);
        refreshLayout = (PullToRefreshScrollView) findViewById(R.id.sv_ptrfsv);
        // With PULL_FROM_START, only the pull-down callback fires in practice; the pull-up handler
        // mirrors it.
        refreshLayout.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        refreshLayout.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                loadLessonsDetail();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                loadLessonsDetail();
            }
        });
        // Starts the chain: socket key, then the address list, then the socket service that
        // connectSocket launches.
        connectWebSocket();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is set before the reload, so the next onReponseGetLessonDetail applies its list
        // even when it is empty and then clears the flag.
        resumed = true;
        loadLessonsDetail();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        try {
            if (PageExtra.isTeacher()) {
                // A view without a tag makes toString throw; the catch below swallows it and no
                // dialog appears.
                PrepareLessonDialog dialog = new PrepareLessonDialog(this, view.getTag().toString());
                dialog.courseName = syllabusID;
                dialog.givenCourseId = courseID;
                dialog.cwareId = cwareID;
                dialog.cwareTitle = prepareID;
                dialog.cwName = cwName;
                dialog.cwId = cwID;
                // Before the dialog opens, two preferences are written: the attendance button
                // stores kqkh "1" with detailType "3", and the task button stores kqkh "0" with
                // detailType "5".
                if (R.id.iv_kqyx == view.getId()) {//考勤
                    AppPreferences.getInstance().saveString("xjbk_kqkh", "1");
                    AppPreferences.getInstance().saveString("xjbk_detailType", "3");
                    dialog.show();
                } else if (R.id.iv_khrw == view.getId()) {//考核任务
                    AppPreferences.getInstance().saveString("xjbk_kqkh", "0");
                    AppPreferences.getInstance().saveString("xjbk_detailType", "5");
                    dialog.show();
                } else if (R.id.add_tv_shangke == view.getId()) {//添加上课内容（加号+）
                    // The add button shows resourceDialog instead; the PrepareLessonDialog built
                    // above is left unused on this path.
                    resourceDialog.lessonId = syllabusID;
                    resourceDialog.courseCode = courseID;
                    resourceDialog.cwareId = cwareID;
                    resourceDialog.lessonTitle = prepareID;
                    resourceDialog.cwareName = cwName;
                    resourceDialog.className = cwID;
                    resourceDialog.activity = this;
                    resourceDialog.show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void connectSocket() {
        // With no network, this only warns and closes the loading dialog; the request below is
        // still sent.
        if (!NetworkUtils.isNetworkAvailable(ModelApplication.appContext)) {
            ToastUtils.show(ModelApplication.appContext, "请连接网络", Toast.LENGTH_LONG);
            LoadingDialog.dismiss(this);
        }
        // IP请求
        HttpHelper.get(WebSocketHelper.getWebSocketUrl(), new HttpHelper.ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    if (StringUtils.isNotEmpty(response)) {
                        // Only the text before the first "=" is parsed. If the reply has no "=",
                        // indexOf returns -1, substring throws, and the catch sends control to the
                        // failure path below.
                        String substring = response.substring(0, response.indexOf("="));
                        SocketIpAddress socketIpAdress = new GsonUtils().fromJson(substring, SocketIpAddress.class);
                        // socketConnected turns true on code "200" even when the address list is
                        // empty; only a non-empty list saves the addresses, starts the service and
                        // returns early.
                        if ("200".equals(socketIpAdress.getCode())) {
                            socketConnected = true;
                            List<SocketIpAddress.ListEntity> list = socketIpAdress.getList();
                            if (ListUtils.isNotEmpty(list)) {
                                showSocketAddresses(list);
                                WebSocketHelper.startSocketService(LessonsDetailListAct.this);
                                return;
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // This point is reached on any non-started outcome; the toast shows only when a
                // current-lesson prepare ID exists, and the dialog is closed either way.
                if (!TextUtils.isEmpty(PageExtra.getCurrentLessonPrepareID())) {
                    Toast.makeText(LessonsDetailListAct.this, "课堂初始化失败，请重新进入", Toast.LENGTH_SHORT).show();
                }
                LoadingDialog.dismiss(LessonsDetailListAct.this);
            }

            @Override
            public void onError() {
                LogUtil.e(TAG, "onErrorResponse: ");
                if (!TextUtils.isEmpty(PageExtra.getCurrentLessonPrepareID())) {
                    Toast.makeText(LessonsDetailListAct.this, "课堂初始化失败，请重新进入", Toast.LENGTH_SHORT).show();
                }
                LoadingDialog.dismiss(LessonsDetailListAct.this);
            }
        });
    }

    private void showSocketAddresses(List<SocketIpAddress.ListEntity> list) {
        DebugToast.showToast(this, "长链接地址为：" + "ws://" + list.get(0).getAddr() + ":" + list.get(0).getPort(), Toast.LENGTH_SHORT);
        StringBuilder stringBuilder = new StringBuilder();
        for (SocketIpAddress.ListEntity entity : list) {
            String addr = "ws://" + entity.getAddr() + ":" + entity.getPort();
            stringBuilder.append(addr + "_");
        }
        AppPreferences.getInstance().saveString("web_socket_ip_key", stringBuilder.toString());
    }

    @Override
    protected void initListeners() {
        // The back arrow is wired only when the title bar provides a left view.
        if (titleBar.leftView != null) {
            titleBar.leftView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }
        randomAskText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty syllabusID shows a toast, but RandomAskAct1 still starts with that
                // empty or null ID.
                if (TextUtils.isEmpty(syllabusID)) {
                    ToastUtil.show(activity, "排课ID获取失败!");
                }
                Intent intent = new Intent(activity, RandomAskAct1.class);
                intent.putExtra("SyllabusID", syllabusID);
                intent.putExtra("CourseID", courseID);
                startActivity(intent);
            }
        });

        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshData();
            }
        });

        actionListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // The item at the tapped position in activityList is handed to dispatchActivity;
                // that list is the one the adapter received on the last load.
                BaseActivity baseActivity = LessonsDetailListAct.this.activity;
                LessonsDetailListAct.this.dispatchActivity(baseActivity,
                        activityList.get(position));
            }
        });
    }

    private void openSignIn() {
        // The syllabus ID goes out as a one-element JSON array string, and baseUrl and apiHost are
        // reset to the same values initData set.
        Intent intent = new Intent(activity, TeacherSignInActivity.class);
        JSONArray array = new JSONArray();
        array.put(syllabusID);
        intent.putExtra("syllabusID", array.toString());
        intent.putExtra("courseID", courseID);

        ModelApplication.baseUrl = array.toString();
        ModelApplication.apiHost = courseID;

        startActivity(intent);
    }


    /**
     * Routes a tapped item: a non-empty linkPath goes to LinkOpener; detailType "2" goes to the
     * opener for its activity type; any other detailType is treated as a resource and opened after
     * a server IP lookup.
     */
    private void dispatchActivity(Context context, GsonLesson.ActivityListEntity entity) {
        try {
            // Stored first because getIpCome reads it asynchronously once the server IP comes
            // back.
            currentActivity = entity;
            if (entity != null && !TextUtils.isEmpty(entity.getLinkPath())) {
                LinkOpener.open(entity.getLinkPath());
            } else {
                // A null entity, or one with a null detailType, throws here and is caught by the
                // outer catch, so nothing opens.
                if (entity.getDetailType().equals("2")) {
                    String actionType = entity.getType();// 活动类型 1投票、2头脑风暴、3-组队任务、4-随堂测试
                    String actionStatus = entity.getCurState();
                    Logger2.logDebug(">] 跳转 actionType=" + actionType + "---actionStatus=" + actionStatus);
                    // When curState is null or not a number, the status code stays 3; for example
                    // "x" yields 3.
                    int statusCode = 3;
                    try {
                        statusCode = Integer.parseInt(actionStatus);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    //发送记录
                    if ("1".equals(actionType)) {
                        // 投票
                        sendActionRecord(entity.getPrepareID(), "1_" + entity.getDetailID());
                        // Each branch first sends a record with the type prefixed to the detail ID
                        // (vote 45 gives "1_45"); sendActionRecord does nothing for teachers.
                        openVoteAction(context, entity, statusCode);
                    } else if ("2".equals(actionType)) {
                        // 头脑风暴
                        sendActionRecord(entity.getPrepareID(), "2_" + entity.getDetailID());
                        openBrainStormAction(context, entity, statusCode);
                    } else if ("3".equals(actionType)) {
                        // 小组作业
                        sendActionRecord(entity.getPrepareID(), "3_" + entity.getDetailID());
                        openGroupTaskAction(context, entity, statusCode);
                    } else if ("4".equals(actionType)) {
                        // 随堂测试
                        sendActionRecord(entity.getPrepareID(), "4_" + entity.getDetailID());
                        openLessonTestAction(context, entity, statusCode);
                    }
                } else {
                    // The dialog stays open until getIpCome or fetchServerIp's onError closes it.
                    // The resource record carries an empty detail ID.
                    LoadingDialog.show(this, "请稍候...");
                    //发送记录
                    sendActionRecord(entity.getPrepareID(), "");
                    fetchServerIp();
                }
                Logger2.logDebug(">] 跳转 actionsEntity=" + CommonUtils.toDebugString(entity));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 投票
    private void openVoteAction(Context context, GsonLesson.ActivityListEntity actionEntity, int statusCode) {
        // At state zero, a teacher opens the vote screen in mode 0 and a student sees the
        // not-started toast. At state one, a teacher resumes ActionDoingAct with type "1" and a
        // student opens the vote in mode 1. State three opens mode 3 for both roles. No branch
        // tests isStateTwo, so such a status opens nothing.
        String activityId = actionEntity.getDetailID();
        boolean isTeacher = PageExtra.isTeacher();
        if (ActivityStateUtil.isStateZero(statusCode)) {
            if (isTeacher) {
                VoteAskMainAct.startWithPrepare(context, activityId, 0, PageExtra.getCurrentLessonPrepareID());
            } else {
                showNotStarted();
            }
        } else if (ActivityStateUtil.isStateOne(statusCode)) {
            if (isTeacher) {
                ActionDoingAct.launchResume(this, activityId, "1", actionEntity.getLimitMinute(), true, actionEntity.getTheme());
            } else {
                VoteAskMainAct.startWithPrepare(context, activityId, 1, PageExtra.getCurrentLessonPrepareID());
            }
        } else if (ActivityStateUtil.isStateThree(statusCode)) {
            VoteAskMainAct.startWithPrepare(context, activityId, 3, PageExtra.getCurrentLessonPrepareID());
        }
    }

    /**
     * Shared by the four openers whenever a student taps an activity that is still at state zero.
     */
    private void showNotStarted() {
        Toast.makeText(this, "活动尚未开始 ", Toast.LENGTH_SHORT).show();
    }

    /**
     * Brainstorm: at state one, a teacher's screen gets the entity's server time, while a student
     * goes to the idea reporting screen. At state two, a student can sort only after a cached
     * answer exists.
     */
    private void openBrainStormAction(Context context, GsonLesson.ActivityListEntity actionEntity, int statusCode) {
        String activityId = actionEntity.getDetailID();
        boolean isTeacher = PageExtra.isTeacher();
        if (ActivityStateUtil.isStateZero(statusCode)) {
            if (isTeacher) {
                BrainStormAct.startByPrepareId(context, activityId, 0, PageExtra.getCurrentLessonPrepareID());
            } else {
                showNotStarted();
            }
        } else if (ActivityStateUtil.isStateOne(statusCode)) {
            if (isTeacher) {
                BrainStormAct.startWithServerTime(context, activityId, 1, PageExtra.getCurrentLessonPrepareID(), actionEntity.getCurrentTime());
            } else {
                // activityId already is the entity's detail ID, so the same value is passed twice,
                // together with the prepareID field rather than the current-lesson ID.
                StormReportIdeaAct.startWithPrepare(context, activityId, actionEntity.getDetailID(), prepareID);
            }
        } else if (ActivityStateUtil.isStateTwo(statusCode)) {
            if (isTeacher) {
                BrainStormAct.startByPrepareId(context, activityId, 2, PageExtra.getCurrentLessonPrepareID());
            } else {
                //排序
                boolean hasDone = StringUtils.isNotEmpty(AppPreferences.getInstance().getString(ActionCacheUtil
                        .buildKey("2", PageExtra.getCurrentLessonPrepareID(), activityId, PageExtra.getUid())));
                // The answer counts as done when the preference stored under the key built from
                // "2", the current-lesson prepare ID, the activity ID and the user ID is
                // non-empty.
                if (hasDone) {
                    StormStudentSortAct.start(context, activityId);
                } else {
                    Toast.makeText(this, "你没有参与作答，请等待活动结束", Toast.LENGTH_SHORT).show();
                }
            }
        } else if (ActivityStateUtil.isStateThree(statusCode)) {
            BrainStormAct.startByPrepareId(context, activityId, 3, PageExtra.getCurrentLessonPrepareID());
        }

    }

    private void openGroupTaskAction(Context context, GsonLesson.ActivityListEntity actionEntity,
                                     int statusCode) {
        // Group task: at state one, a student goes to group selection; at state two, a student may
        // view only after a group was chosen, and the choice is looked up by user, activity and
        // current-lesson prepare ID.
        String activityId = actionEntity.getDetailID();
        boolean isTeacher = PageExtra.isTeacher();
        if (ActivityStateUtil.isStateZero(statusCode)) {
            if (isTeacher) {
                GroupTaskAct.start(context, activityId, 0, PageExtra.getCurrentLessonPrepareID());
            } else {
                showNotStarted();
            }
        } else if (ActivityStateUtil.isStateOne(statusCode)) {
            if (isTeacher) {
                GroupTaskAct.startWithServerTime(context, activityId, 1, PageExtra.getCurrentLessonPrepareID(), actionEntity.getCurrentTime());
            } else {
                // 分组
                GroupTaskSelectGroupAct.start(context, activityId);
            }
        } else if (ActivityStateUtil.isStateTwo(statusCode)) {
            if (isTeacher) {
                GroupTaskAct.start(context, activityId, 2, PageExtra.getCurrentLessonPrepareID());
            } else {
                // The lookup takes the same three IDs the selection screen is expected to store,
                // so a mismatch in any of them reads as not selected.
                boolean hasSelectGroup = AppPreferences.getInstance().isKeySelectGroup(PageExtra.getUid(),
                        activityId, PageExtra.getCurrentLessonPrepareID());
                if (hasSelectGroup) {
                    GroupTaskAct.start(context, activityId, 2, PageExtra.getCurrentLessonPrepareID());
                } else {
                    Toast.makeText(this, "您没有参加该活动，请等待活动结束后查看", Toast.LENGTH_SHORT).show();
                }
            }
        } else if (ActivityStateUtil.isStateThree(statusCode)) {
            GroupTaskAct.start(context, activityId, 3, PageExtra.getCurrentLessonPrepareID());
        }
    }

    private void openLessonTestAction(Context context, GsonLesson.ActivityListEntity actionEntity,
                                      int statusCode) {
        // Lesson test: a teacher previews it at state zero, resumes ActionDoingAct with type "4"
        // at state one and opens statistics at state three. A student answers, reviews or views
        // the results.
        String activityId = actionEntity.getDetailID();
        boolean isTeacher = PageExtra.isTeacher();
        if (ActivityStateUtil.isStateZero(statusCode)) {
            if (isTeacher) {
                // 随堂测试预览
                LessonTestAct.start(context, activityId, PageExtra.getCurrentLessonPrepareID(), actionEntity.getTheme());
            } else {
                showNotStarted();
            }

        } else if (ActivityStateUtil.isStateOne(statusCode)) {
            if (isTeacher) {
                ActionDoingAct.launchResume(this, activityId, "4", actionEntity.getLimitMinute(), true, actionEntity.getTheme());
            } else {
                // 学生答题
                boolean isActionSaved = ActionCacheUtil.isActionSaved(PageExtra.getCurrentLessonPrepareID(), activityId, PageExtra.getUid());
                // A saved answer sends the student to the review screen; otherwise the answer
                // screen opens with the begin time, the entity's prepare ID and the siteCourseID
                // from the last load.
                if (isActionSaved) {// 已答
                    LogUtil.d("AAA", "actionsEntity:" + actionEntity.toString());
                    openQuestionActivity(statusCode, activityId);
                } else {// 未答
                    Logger2.logDebug(">] 备课id=" + CommonUtils.toDebugString(actionEntity));
                    GBDoQuestionActivity.startWithPrepare(context, activityId, "", statusCode
                            , actionEntity.getBeginTime(), actionEntity.getPrepareID(), siteCourseID);
                }
            }
        } else if (ActivityStateUtil.isStateThree(statusCode)) {
            if (isTeacher) {
                openStatistics(context, activityId, actionEntity.getTheme());
            } else {
                // 查看答案
                AppPreferences.getInstance().removeKey("action_lesson_test_4_" + activityId);
                // The cached key "action_lesson_test_4_" plus the activity ID is dropped just
                // before the result view opens.
                openQuestionActivity(statusCode, activityId);
            }
        }
    }

    // 随堂测试统计
    private void openStatistics(Context context, String action, String title) {
        // The result URL is built from the action ID, the prepareID field and the activity title,
        // while the "title" extra carries a fixed label.
        Intent intent = new Intent(activity, StatisticsActivity.class);
        intent.putExtra("title", "随堂测结果");
        intent.putExtra("url", new LessonRequestBuilder().getLessonTestResultUrl(action, prepareID, title));
        intent.putExtra("actionId", action);
        intent.putExtra("prepareID", prepareID);
        context.startActivity(intent);
    }


    private void openQuestionActivity(int statusCode, String activityId) {
        // NEW_TASK is added to the intent; the activity ID travels under "SceneTeachUserID", with
        // recordType "4" and locationDesc "3".
        Intent intent = new Intent(this, GBDoQuestionActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("cmd", 1);
        intent.putExtra("SceneTeachUserID", activityId);
        intent.putExtra("recordType", "4");// 随堂测试
        intent.putExtra("locationDesc", "3");
        intent.putExtra("actionStatus", statusCode);
        startActivity(intent);
    }

    @Override
    protected void initExtras() {
        // Resource types load only when none are cached for TYPE_ACTIVITY; a failure reaches
        // resourceTypeHandler, which closes the loading dialog.
        if (!StringUtils.isNotEmpty(AppPreferences.getInstance().getResourceType("" + ResourcesActivity.TYPE_ACTIVITY))) {
            new ApiUrlBuilder().loadResourceTypes(ResourcesActivity.TYPE_ACTIVITY, this, resourceTypeHandler);
        }
        setupTitleBar();

    }

    /**
     * Acts for teachers only. The text button is labelled and then hidden, and the two image
     * buttons, sign-in and random ask, show only when the raw isOver is "1", not when lessonState
     * is.
     */
    private void setupTitleBar() {
        if (PageExtra.isTeacher()) {
            titleBar.getRightView().setText("签到信息");
            titleBar.getRightView().setVisibility(View.GONE);
            titleBar.pointView.setVisibility(View.GONE);
            if ("1".equals(isOver)) {
                titleBar.rightImageView1.setVisibility(View.VISIBLE);
                titleBar.rightImageView2.setVisibility(View.VISIBLE);
                titleBar.rightImageView1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        openSignIn();
                    }
                });
                titleBar.rightImageView2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The same pattern as the random-ask text listener: an empty syllabusID
                        // shows a toast but does not stop the screen from opening.
                        if (TextUtils.isEmpty(syllabusID)) {
                            ToastUtil.show(activity, "排课ID获取失败!");
                        }
                        Intent intent = new Intent(activity, RandomAskAct1.class);
                        intent.putExtra("SyllabusID", syllabusID);
                        intent.putExtra("CourseID", courseID);
                        startActivity(intent);
                    }
                });
            } else {
                titleBar.rightImageView1.setVisibility(View.GONE);
                titleBar.rightImageView2.setVisibility(View.GONE);
            }


        }
    }

    @Override
    protected void onRightClick() {
        super.onRightClick();
        // A teacher's right click may submit an edited title through updateTeacherButtons; a
        // student's right click simply closes the screen.
        if (PageExtra.isTeacher()) {
            updateTeacherButtons();
        } else {
            finish();
        }
    }

    @Override
    protected void onLeftClick() {
        // Every left click opens the teacher sign-in screen.
        super.onLeftClick();
        openSignIn();
    }

    /**
     * A null argument keeps the current list and cache and only re-applies prepareId and
     * siteCourseID; a non-null one replaces the list and copies it into cachedActivityList.
     */
    private void refreshActivityList(List<GsonLesson.ActivityListEntity> entities) {
        if (entities != null) {
            this.activityList = entities;
            cachedActivityList.clear();
            cachedActivityList.addAll(activityList);
        }
        // The adapter is normally built in initData, so this branch creates it only if that has
        // not happened.
        if (lessonsAdapter == null) {
            lessonsAdapter = new LessonsAdapter(this, activityList, lessonState, this, siteCourseID, cwareID);
            lessonsAdapter.prepareId = prepareID;
            actionListView.setAdapter(lessonsAdapter);
        } else {
            lessonsAdapter.prepareId = prepareID;
            lessonsAdapter.setEntities(this.activityList);
            lessonsAdapter.setSceneKey(siteCourseID);
        }
    }

    /**
     * Submits the edited title only when the user is a teacher, lessonState is "2", a lesson was
     * passed and the text differs from its title. If any of these fails, nothing happens and the
     * screen stays open.
     */
    private void updateTeacherButtons() {
        String lessonTitle = classTitleView.getText().toString();
        if (PageExtra.isTeacher() && "2".equals(lessonState) && lesson != null && !lesson.getLessonTitle().equals(lessonTitle)) {
            // Only a null field is refilled here, whereas loadLessonsDetail also refills an empty
            // one.
            if (prepareID == null) {
                prepareID = AppPreferences.getInstance().readString("xjbk_prepareID", null);
            }
            lessonModel.updatePrepareTheme(prepareID, syllabusID, lessonTitle, new DetailSubmitter.ThemeCallback() {
                @Override
                public void onResult(String json, String msg) {
                    String resultMsg;
                    // With a JSON reply, the toast shows its "msg" field; otherwise it shows the
                    // message the callback supplied.
                    if (json != null) {
                        com.alibaba.fastjson.JSONObject response = com.alibaba.fastjson.JSONObject.parseObject(json);
                        resultMsg = response.getString("msg");
                    } else {
                        resultMsg = msg;
                    }
                    ToastUtil.show(activity, resultMsg);

                    // The screen closes after any reply, whether or not the title was accepted.
                    finish();

                }
            });
        }
    }

    /**
     * Sends "activity_add" to the websocket through CommonUtils.toDebugString, then posts an empty
     * GsonLesson, which reaches onReponseGetLessonDetail and re-binds the list locally.
     */
    public void sendActivityAddNotice() {
        Map<String, String> map = new HashMap<>();
        map.put("type", "activity_add");
        WebSocketHelper.broadcastMessage(CommonUtils.toDebugString(map));
        EventBusHelper.post(new GsonLesson());
    }

    /**
     * Fetches the lesson detail with a signed request. On code "1", it replaces the activity list,
     * splits the daily tasks into personal and group lists, sets the homework list and rebuilds
     * resourceDialog.allItemIds.
     */
    public void loadLessonsDetail() {
        try {
            Logger2.logDebug(">]getLessonsDetail prepareID=" + prepareID);
            if (TextUtils.isEmpty(prepareID)) {
                prepareID = AppPreferences.getInstance().readString("xjbk_prepareID", null);
            }
            // Without any prepare ID, the method returns here, so the socket-side request at the
            // end is not sent either.
            if (TextUtils.isEmpty(prepareID)) return;

            Map<String, Object> params = new HashMap<>();
            String date1 = DateUtils.format(new Date());
            // pkey
            String pkeyMd5Str = prepareID + HttpManager.platformCode + HttpManager.appVersion + date1
                    + HttpManager.personalKey + HttpManager.getInstance().getToken();
            // The signature covers prepareID, platform code, app version, the formatted date, the
            // personal key and the token in that order, and the same date string is sent as
            // "time".
            String pkeyMd5 = SignUtils.sign(pkeyMd5Str);
            params.put("prepareID", prepareID);
            params.put("schoolID", PageExtra.getSchoolId());

            params.put("pkey", pkeyMd5);
            params.put("time", date1);
            // Teachers and students read different detail endpoints.
            String url = PageExtra.isTeacher() ?
                    ApiUrls.prepareDetailTeaUrl :
                    ApiUrls.prepareDetailStuUrl;
            HttpManager.getInstance().getWithUserParams(url, params, new HttpCallback() {
                @Override
                public void onFailure(String msg) {
                    super.onFailure(msg);
                    // Both outcomes end the pull-to-refresh animation; the swipe spinner is
                    // stopped in onReponseGetLessonDetail instead.
                    refreshLayout.onRefreshComplete();
                    ToastUtil.show(activity, msg);
                }

                @Override
                public void onSuccess(String result) {
                    super.onSuccess(result);
                    try {
                        refreshLayout.onRefreshComplete();
                        com.alibaba.fastjson.JSONObject response = com.alibaba.fastjson.JSONObject.parseObject(result);
                        String resultCode = response.getString("code");
                        // Only code "1" counts as success; any other code shows the server's
                        // "msg".
                        if ("1".equals(resultCode)) {
                            siteCourseID = response.getString("siteCourseID");
                            if (!TextUtils.isEmpty(response.getString("classTitle"))) {
                                classTitleView.setText(response.getString("classTitle"));
                            }
                            String activityStr = response.getString("activityList");
                            List<GsonLesson.ActivityListEntity> activityList = null;
                            activityList = com.alibaba.fastjson.JSON.parseObject(activityStr, new TypeReference<List<GsonLesson.ActivityListEntity>>() {
                            });
                            String taskListStr = response.getString("dailyTaskList");
                            List<GsonMyTaskList.TaskListEntity> gsonTasks = com.alibaba.fastjson.JSON.parseObject(taskListStr, new TypeReference<List<GsonMyTaskList.TaskListEntity>>() {
                            });
                            //个人任务
                            List<GsonMyTaskList.TaskListEntity> privateTaskList = new ArrayList<GsonMyTaskList.TaskListEntity>();
                            //组队任务
                            List<GsonMyTaskList.TaskListEntity> teamTaskList = new ArrayList<GsonMyTaskList.TaskListEntity>();

                            // Item type "1" goes to personal tasks, "3" goes to group tasks, and
                            // any other type is dropped. A missing dailyTaskList leaves gsonTasks
                            // null, which throws into the catch below before any adapter is
                            // updated.
                            for (int i = 0; i < gsonTasks.size(); i++) {
                                if ("1".equals(gsonTasks.get(i).getItemType())) {
                                    privateTaskList.add(gsonTasks.get(i));
                                } else if ("3".equals(gsonTasks.get(i).getItemType())) {
                                    teamTaskList.add(gsonTasks.get(i));
                                }
                            }
                            String workListStr = response.getString("workList");
                            List<TeacherHomeworkBean.Work> workList = null;
                            workList = com.alibaba.fastjson.JSON.parseObject(workListStr, new TypeReference<List<TeacherHomeworkBean.Work>>() {
                            });


                            // The field is swapped before the adapter receives the same list, so
                            // click positions line up with the rows.
                            LessonsDetailListAct.this.activityList = activityList;

                            lessonsAdapter.setEntities(activityList);
                            lessonsAdapter.setSceneKey(siteCourseID);
                            ResourceHelper.setListViewHeightBasedOnChildren(actionListView);
                            lessonsAdapter.notifyDataSetChanged();
                            lessonsAdapter.prepareId = prepareID;
                            lessonsAdapter.setListView(actionListView);
                            // 个人任务
                            personalTaskAdapter.setTaskList(privateTaskList, personalTaskListView);
                            // 组队任务
                            groupTaskAdapter.setTaskList(teamTaskList, groupTaskListView);
                            // 作业
                            workAdapter.setData(workList, siteCourseID);

                            // Joins every detail ID with commas and no trailing comma; IDs 3, 7
                            // and 9 give "3,7,9". removeDetailID later edits this string.
                            resourceDialog.allItemIds = "";
                            if (activityList != null || activityList.size() > 0) {
                                for (int i = 0; i < activityList.size(); i++) {
                                    if (activityList.size() - 1 == i) {
                                        resourceDialog.allItemIds = resourceDialog.allItemIds + activityList.get(i).getDetailID();
                                    } else {
                                        resourceDialog.allItemIds = resourceDialog.allItemIds + activityList.get(i).getDetailID() + ",";
                                    }
                                }
                            } else {
                                resourceDialog.allItemIds = null;
                            }

                        } else {
                            ToastUtil.show(activity, response.getString("msg"));
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Runs after the HTTP request is queued, and also when the block above threw, using the
        // current-lesson prepare ID rather than the field.
        new LessonRequestBuilder().requestLessonDetail(PageExtra.getCurrentLessonPrepareID(), PageExtra.getUid());
        Logger2.logDebug(">]长连接触发请求getLessonsDetail");
    }

    @Subscriber
    private void onReponseGetLessonDetail(GsonLesson event) { // 监听请求获取数据
        LoadingDialog.dismiss(this);
        if (event != null) {
            if (!socketConnected) {
                connectWebSocket();
            }
            if (chapterNameView != null) {
                chapterNameView.setText(event.getClassTitle());
            }

            try {

                // Outside a resume, a swipe refresh that returns no activities only stops the
                // spinner and leaves the list as it was; after a resume, the flag is cleared and
                // the list is always applied.
                if (!resumed) {
                    if (swipeLayout.isRefreshing()) {
                        swipeLayout.setRefreshing(false);
                        if (ListUtils.isEmpty(event.getActivityList()))
                            return;
                    }
                } else {
                    resumed = false;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A null activity list, as in the empty event from sendActivityAddNotice, keeps the
            // current list and only re-binds the adapter.
            refreshActivityList(event.getActivityList());
        }
    }

    /**
     * 请求socket的key
     */
    private void connectWebSocket() {
        // The key is saved under the prepare ID followed by "websocket_key_value", so prepare "P1"
        // uses "P1websocket_key_value"; connectSocket runs only after the key arrives.
        WebSocketHelper.fetchSocketKey(new HttpHelper.ResponseCallback() {
            @Override
            public void onSuccess(String s) {
                AppPreferences.getInstance().saveString(prepareID + "websocket_key_value", s);
                connectSocket();
            }

            @Override
            public void onError() {
                LogUtil.e(TAG, "onErrorResponse: getWebsocketKey 获取socket的key失败");
                // The failure toast here depends on the prepareID field, while connectSocket
                // checks the current-lesson prepare ID.
                if (!TextUtils.isEmpty(prepareID)) {
                    Toast.makeText(LessonsDetailListAct.this, "课堂初始化失败，请重新进入", Toast.LENGTH_SHORT).show();
                }
                LoadingDialog.dismiss(LessonsDetailListAct.this);
            }
        });
    }

    @Subscriber
    public void onReceiveEventBus(GroupMsg groupMsg) {
        Logger2.logDebug(">]onReceiveEventBus长连接groupMsg2=" + CommonUtils.toDebugString(groupMsg));
        if (!PageExtra.isTeacher()) {
            loadLessonsDetail();
        }
    }

    /**
     * Set in onResume and cleared by the first detail event that follows.
     */
    private boolean resumed = false;

    /**
     * The swipe layout's entry point; it does nothing beyond the shared reload.
     */
    private void refreshData() {
        loadLessonsDetail();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the socket service that connectSocket started.
        WebSocketHelper.stopSocketService(this);
    }

    @Subscriber(tag = "socket_connect_succ")
    private void onReceiveEventBus(boolean succ) {
        Logger2.logDebug(">]onReceiveEventBus");
        LoadingDialog.dismiss(this);
        if (!succ) {
            Toast.makeText(activity, "课堂连接初始化失败，请退出进入重试", Toast.LENGTH_SHORT).show();
        }

    }

    @Subscriber(tag = "IPSERVER_LessonsDetailListAct")
    public void getIpCome(String data) {
        Logger2.logDebug(">]onReceiveEventBus getIpCome");
        LogUtil.d("AAA", "IPSERVER_LessonsDetailListAct:" + data);

        LoadingDialog.dismiss(this);
        String serverIp = "http://" + data;
        ResourceHelper.getInstance().openResource(cwareID, currentActivity.getRsc_type_id(), serverIp, currentActivity.getFilePath(), currentActivity.getSuffix(), currentActivity.getDetailID(), this);

    }

    private void fetchServerIp() {
        // 10 s timeout. onError posts nothing, so getIpCome does not run; it closes the wait dialog itself.
        HttpHelper.getWithTimeout(new ApiUrlBuilder().getServerIpUrl(), new HttpHelper.ResponseCallback() {
            @Override
            public void onSuccess(final String result) {

                // The reply is parsed on a new thread, and the result is handed back through the
                // event bus with the tag that getIpCome subscribes to.
                new Thread(new Runnable() {
                    @Override
                    public void run() {

                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            int code = jsonObject.optInt("code");
                            if (code == 1) {
                                // Only code 1 updates the field; a parse error or any other code
                                // leaves the earlier value to be posted.
                                serverIp = jsonObject.optString("serverIp");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        EventBusHelper.post(serverIp, "IPSERVER_LessonsDetailListAct");

                    }
                }).start();
            }

            @Override
            public void onError() {
                LoadingDialog.dismiss(LessonsDetailListAct.this);
            }
        }, 10 * 1000);
    }


    /**
     * 接受布置作业选中的数据之后，创建一条活动.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 2000 submits the single returned detail, and request 400 submits one detail per
        // chosen resource. The remaining steps post the activity list as a details array.
        super.onActivityResult(requestCode, resultCode, data);
        // The list is emptied first, whatever the request code.
        activityList.clear();
        if (requestCode == 2000) {
            if (data != null) {
                DetailEntity detailEntity = (DetailEntity) data
                        .getSerializableExtra("detail");
                Logger2.logDebug(">]fanhui2=" + CommonUtils.toDebugString(detailEntity));
                List<DetailEntity> detailList = new ArrayList<DetailEntity>();
                detailList.add(detailEntity);
                lessonModel.submitLessonDetails(detailList, courseID, cwareID, prepareID, syllabusID, this);
            }
        } else if (requestCode == 400) {
            if (data != null) {
                List<DetailEntity> detailList = new ArrayList<DetailEntity>();
                SelectedResourceAction action = (SelectedResourceAction) data.getSerializableExtra("chooseItems");
                String detailType = data.getStringExtra("type");
                // Each chosen resource becomes a DetailEntity carrying the returned "type" as
                // detailType, its resource type ID as type and its resource ID as detailID;
                // nothing is submitted when no items were chosen.
                if (ListUtils.isNotEmpty(action.getChooseItems())) {
                    for (int i = 0; i < action.getChooseItems().size(); i++) {
                        GsonResourceItem.ResourceListEntity entity = action.getChooseItems().get(i);
                        DetailEntity detailEntity = new DetailEntity();
                        detailEntity.setDetailType(detailType);
                        detailEntity.setType(entity.getResourceTypeID());
                        detailEntity.setDetailID(entity.getResourceID());
                        detailList.add(detailEntity);
                    }
                    lessonModel.submitLessonDetails(detailList, courseID, cwareID, prepareID, syllabusID, this);
                }
            }
        }

        // 提交
        if (activityList == null || activityList.size() == 0)
            return;
        String jsonStr = "";
        try {
            // Builds {"details":[...]} with detailID, detailType and type for every entry, in list
            // order.
            JSONArray jsonArray = new JSONArray();
            if (activityList != null && activityList.size() > 0) {
                for (int i = 0; i < activityList.size(); i++) {
                    GsonLesson.ActivityListEntity activityListEntity = activityList
                            .get(i);
                    JSONObject object = new JSONObject();
                    object.put("detailID", activityListEntity.getDetailID());
                    object.put("detailType", activityListEntity.getDetailType());
                    object.put("type", activityListEntity.getType());
                    jsonArray.put(object);
                }
            }
            JSONObject resultObject = new JSONObject();
            resultObject.put("details", jsonArray);
            jsonStr = resultObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Without a network connection, nothing is sent and no dialog is shown.
        if (NetworkUtils.isNetworkAvailable(this)) {
            LoadingDialog.show(this, "正在加载...");
            String url = new ApiUrlBuilder().getAddActivityUrl(jsonStr);

            StringRequest request = new StringRequest(Request.Method.POST,
                    url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        LoadingDialog.dismiss(LessonsDetailListAct.this);
                        JSONObject json = new JSONObject(response);
                        int code = json.optInt("code");
                        String msg = json.optString("msg");
                        // optInt returns 0 when "prepareID" is absent or not a number, and "0" is
                        // then stored.
                        int prepareID = json.optInt("prepareID");
                        if (code == 1) {
                            // The prepare ID is stored under the padded JSON-array syllabus string
                            // that initData or openSignIn placed in baseUrl.
                            AppPreferences.getInstance().setPrepareId(
                                    ExamHelper.padLeadingZeros(ModelApplication.baseUrl)
                                    , prepareID + "");
                            refreshData();
                            ToastUtil.show(LessonsDetailListAct.this, msg);
                            // 通知课程有新的活动
                            JSONObject scene = new JSONObject();
                            try {
                                scene.put("type", "activity_add");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // After success, the page reloads and the socket is told
                            // "activity_add" as a JSON string.
                            WebSocketHelper.broadcastMessage(scene.toString());
                        } else {
                            ToastUtil.show(LessonsDetailListAct.this, msg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    LoadingDialog.dismiss(LessonsDetailListAct.this);
                    Toast.makeText(LessonsDetailListAct.this, "备课失败", Toast.LENGTH_SHORT).show();
                }
            });
            // Ten second timeout, zero retries and a backoff multiplier of 1.0.
            request.setRetryPolicy((new com.android.volley.DefaultRetryPolicy(1000 * 10, 0,
                    1.0f)));
            com.obdera.baseui.activity.BaseApplication.getInstance().addToRequestQueue(request);
        }
    }

    @Override
    public void finish() {
        // Closes any loading dialog this screen opened before it finishes, on every exit path that
        // calls finish.
        LoadingDialog.dismiss(this);
        super.finish();
    }

    // 上课内容记录
    public void sendActionRecord(String prepareID, String detailId) {
        // Only students send records; teachers return at once.
        if (PageExtra.isTeacher()) {
            return;
        }
        // The statistics report uses type 12 with the prepare ID, the typed detail ID and cwareID.
        String url = new ApiRequestBuilder().reportStatistics(12, prepareID, detailId, cwareID);

        // Twenty second timeout; success starts an empty thread and errors are ignored, so the
        // report never affects the screen.
        HttpHelper.getWithTimeout(url, new HttpHelper.ResponseCallback() {
            @Override
            public void onSuccess(final String result) {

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

    @Override
    public void onPublishSuccess() {
        // Called by the homework adapter after a publish, so the lists show the new state.
        loadLessonsDetail();
    }

    /**
     * Does nothing when no instance has been set.
     */
    public static void notifyActivityAdded() {
        if (LessonsDetailListAct.instance != null) {
            LessonsDetailListAct.instance.sendActivityAddNotice();
        }
    }

    // 从已选活动ID串中去掉指定ID
    public void removeDetailID(String detailID) {
        // replaceAll takes the ID as a regular expression and removes every match, leaving the
        // commas in place; removing "7" from "3,7,9" gives "3,,9".
        String detailIDs = resourceDialog.allItemIds.replaceAll(detailID, "");
        resourceDialog.allItemIds = detailIDs;
    }
}
