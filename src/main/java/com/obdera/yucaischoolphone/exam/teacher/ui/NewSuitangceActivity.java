/*
 * Drives a screen where a teacher builds or edits a classroom test. It filters a course's question
 * bank by chapter, knowledge point and question type, pages the matching questions into a list,
 * tracks which ones are checked, and posts the assembled SaveSceneBean with Volley. Intent extras
 * choose between create (type "1") and edit (type "2"); in edit mode the existing detail is
 * fetched first. Network callbacks pass their results to messageHandler codes, which update the
 * views. A pinned copy of the filter bar mirrors the one inside the scroll content, and both lists
 * are sized to full height so that only the outer scroll view scrolls.
 */
package com.obdera.yucaischoolphone.exam.teacher.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.obdera.baseui.activity.BaseApplication;
import com.obdera.baseui.activity.BaseActivity;
import com.obdera.frame.extra.BaseConfig;
import com.obdera.frame.extra.LoadingDialog;
import com.obdera.frame.util.DateUtils;
import com.obdera.frame.utils.DisplayUtil;
import com.obdera.frame.util.NetworkUtils;
import com.obdera.frame.util.ScreenUtil;
import com.obdera.frame.util.StringUtils;
import com.obdera.frame.widget.CustomDialog;
import com.obdera.yucaischoolphone.phone.util.ToastUtil;
import com.obdera.frame.widget.XListView;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.course.entity.CourseItem;
import com.obdera.yucaischoolphone.exam.api.ExamRequestBuilder;
import com.obdera.yucaischoolphone.exam.teacher.adapter.ClassDialogAdapter;
import com.obdera.yucaischoolphone.exam.teacher.adapter.QuestionAdapter;
import com.obdera.yucaischoolphone.exam.teacher.model.Chapter;
import com.obdera.yucaischoolphone.exam.teacher.model.DataItem;
import com.obdera.yucaischoolphone.exam.teacher.model.PointData;
import com.obdera.yucaischoolphone.exam.teacher.model.SaveSceneBean;
import com.obdera.yucaischoolphone.exam.teacher.model.SceneQuestion;
import com.obdera.yucaischoolphone.exam.teacher.model.TeacherItem;
import com.obdera.yucaischoolphone.exam.teacher.model.TestItem;
import com.obdera.yucaischoolphone.exam.teacher.request.TestActionRequester;
import com.obdera.yucaischoolphone.exam.teacher.view.ClassSelectDialog;
import com.obdera.yucaischoolphone.exam.teacher.view.DownSpreadComponent;
import com.obdera.yucaischoolphone.exam.teacher.view.FilterQuesView;
import com.obdera.yucaischoolphone.exam.teacher.view.MyScrollView;
import com.obdera.yucaischoolphone.exam.teacher.view.NoScrollXlistView;
import com.obdera.yucaischoolphone.exam.teacher.view.ShowAnswerDialog;
import com.obdera.yucaischoolphone.exam.ui.InTestActivity;
import com.obdera.yucaischoolphone.golessons.util.GsonUtils;
import com.obdera.yucaischoolphone.homework.entity.HomeworkQuestion;
import com.obdera.yucaischoolphone.homework.entity.QuestionOption2;
import com.obdera.yucaischoolphone.phone.cache.AppPreferences;
import com.obdera.yucaischoolphone.phone.util.ClickThrottle;
import com.obdera.yucaischoolphone.prepare.entity.DetailEntity;
import com.obdera.yucaischoolphone.prepare.entity.TypeEntity;
import com.obdera.yucaischoolphone.prepare.entity.gson.GsonResouceType;
import com.obdera.yucaischoolphone.prepare.ui.ResourcesActivity;
import com.obdera.yucaischoolphone.prepare.util.LessonParser;
import com.obdera.yucaischoolphone.prepare.util.PrepareUtil;
import com.obdera.yucaischoolphone.prepare.util.ResourceHelper;
import com.obdera.yucaischoolphone.prepare.view.ItemSelectDialog;
import com.obdera.yucaischoolphone.sign.entity.ClassBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;

/**
 * 新建随堂测
 */

public class NewSuitangceActivity extends BaseActivity implements AdapterView.OnItemClickListener, MyScrollView.OnScrollListener {
    /**
     * Course passed in the "teacherCourseBean" extra. Its subject and year names fill courseID and
     * cwID and are sent with every question query. When it is null, loadChapters makes no request
     * and only dismisses the loading dialog.
     */
    private CourseItem teacherCourse;
    /**
     * Non-null only when an existing test is being edited. Its test id selects the detail request
     * and is stored as the sceneTeachID to overwrite.
     */
    private TestItem userScene;
    private Context context;
    private TextView leftButton;
    private TextView rightButton;
    private EditText sceneNameEdit;
    private EditText sceneDescEdit;
    private NoScrollXlistView conditionListView;//选择条件下列表
    private List<Chapter> chapterList = new ArrayList<>();
    /**
     * Knowledge points of the chapter clicked last. showPointFilter replaces it with a single
     * "all" entry whose id is empty when no chapter has been picked or the chapter has no points.
     */
    private List<PointData> pointList;
    private List<TeacherItem> quesTypeList = new ArrayList<>();
    /**
     * At most one of the three condition adapters is non-null at a time, because each show*List
     * method nulls the other two. A non-null adapter found there is therefore the one already
     * attached to conditionListView.
     */
    private ClassDialogAdapter<Chapter> chapterAdapter;
    private ClassDialogAdapter<PointData> pointAdapter;
    private ClassDialogAdapter<TeacherItem> quesTypeAdapter;
    private NoScrollXlistView questionListView;//题目列表
    private QuestionAdapter questionAdapter;
    /**
     * topFilterView sits inside the scroll content. fakeFilterView is a pinned duplicate that
     * onScroll shows once the real bar reaches the title bar. Most filter actions are applied to
     * both views so their states stay in step.
     */
    private FilterQuesView topFilterView;
    private FilterQuesView fakeFilterView;
    private DownSpreadComponent timeLimitComponent, answerDisplayComponent;
    private ShowAnswerDialog answerDisplayDialog;
    /**
     * Entries for the time selector dialog, supplied by ResourceHelper in initViews.
     */
    List<TypeEntity> typeList = new ArrayList<>();
    private ItemSelectDialog typeSelectDialog;
    /**
     * True while the question list shows the already selected questions rather than search
     * results. In that mode scroll-triggered paging is skipped and showQuestionAdapter builds a
     * new adapter.
     */
    private boolean isFilterEnabled;
    /**
     * Set by onLoadMore so that the next successful question response appends to fetchedQuestions
     * instead of replacing it. The flag is cleared when that response arrives.
     */
    private boolean isLoadingMore;
    /**
     * Page parameters sent with each question query. The filter icon resets them to 1 and 10.
     * pageSize is also the threshold that decides whether pull-to-load stays enabled.
     */
    private int pageIndex = 1;
    private int pageSize = 20;
    /**
     * The test being assembled and later posted. It starts with the defaults set in initViews and
     * is replaced as a whole when the edit detail arrives.
     */
    private SaveSceneBean sceneEntity = new SaveSceneBean();
    /**
     * Ids of the checked questions, kept free of duplicates by contains checks before each add.
     * They are joined with commas on save, and at least one is required.
     */
    private List<String> selectedQuestionIds = new ArrayList<>();
    /**
     * Accumulated results of the current question search, covering every page loaded so far.
     */
    private List<SceneQuestion> fetchedQuestions = new ArrayList<>();
    private ExamRequestBuilder apiBuilder;
    private TestActionRequester sceneController;
    private ClassSelectDialog classPushDialog;
    private ClassSelectDialog pushNowDialog;
    private List<GsonResouceType.TypeListEntity> resourceTypes = new ArrayList<>();
    Toast toast;
    /**
     * Id returned by the server after a new test is saved. The push dialog receives it as its
     * description.
     */
    private String savedSceneId = "";
    /**
     * List position from the "position" extra, or -1 when absent. It is returned in the result
     * intent after a successful edit.
     */
    private int editPosition;
    /**
     * From the "isOver" extra. When true, applyScene fills the form but disables the done button.
     */
    private boolean isFinished;
    private MyScrollView scrollView;
    private TextView descCountText;
    private RadioGroup publicRadioGroup;
    private RadioButton netRadio, selfRadio, noPublicRadio;
    private TextView openTipsHint;
    private TextView openTipsText;
    /**
     * From the "isClose" extra. A value of 1 locks the public-scope radio buttons when the loaded
     * test has isPublic 1 or 2.
     */
    private int closeMode;
    private TextView titleText;
    private RelativeLayout titleBar;
    /**
     * Set once the question list has been opened through the filter. From then on
     * showQuestionAdapter rebuilds the adapter on every call instead of notifying the old one.
     */
    private boolean hasLoadedQuestions;
    /**
     * Screen y of the title bar's bottom edge, measured lazily by computeTitleBarOffset. A value
     * of 0 means it has not been measured yet, and onScroll compares the filter bar's position
     * against it.
     */
    private int titleBarBottom = 0;
    /**
     * One of "chapter", "pointdata" or "questypedata", or null before any filter is opened. The
     * show*Filter methods compare it with their own key so that a repeated click toggles the
     * condition list.
     */
    private String currentFilterType;

    @Override
    protected void beforeInit() {
        setContentView(R.layout.new_suitangce_activity);
    }

    /**
     * Reads the intent extras and seeds sceneEntity before the form is filled: a time limit of
     * "90", an empty question list, empty class ids, and either type "1" with an empty id for a
     * new test or type "2" with the existing id when editing.
     */
    @Override
    protected void initViews() {
        context = this;
        apiBuilder = new ExamRequestBuilder(context);
        sceneController = new TestActionRequester(context);
        typeList = ResourceHelper.getInstance().createTypeList();
        userScene = (TestItem) getIntent().getSerializableExtra("userScene");
        teacherCourse = (CourseItem) getIntent().getSerializableExtra("teacherCourseBean");
        // Minutes are stored as text. The time selector in typeSelectHandler replaces this
        // default.
        sceneEntity.setSceneTeachTime("90");
        sceneEntity.setSceneQuestions(new ArrayList<SceneQuestion>());
        if (null != teacherCourse) {
            // courseID takes the course's subject name and cwID its year name. The same two values
            // are the first arguments of the question query.
            sceneEntity.setCourseID(teacherCourse.getSubjectName());
            sceneEntity.setCwID(teacherCourse.getYearName());
        }
        sceneEntity.setClassIDs("");
        if (null != userScene) {
            sceneEntity.setType("2");
            sceneEntity.setSceneTeachID(userScene.getTestId());
            editPosition = getIntent().getIntExtra("position", -1);
        } else {
            sceneEntity.setType("1");
            sceneEntity.setSceneTeachID("");
        }
        // Both flags are only read later, when a loaded test is applied to the form.
        isFinished = getIntent().getBooleanExtra("isOver", false);
        closeMode = getIntent().getIntExtra("isClose", 0);

        toast = new Toast(context);
    }

    /**
     * 获取推送班级列表
     *
     * @return
     */
    private List<DataItem> buildClassItems() {
        // Maps each ClassBean of the course to a DataItem holding its id and name. It returns an
        // empty list when the course or its class list is null or empty, so the push dialog
        // receives a list object rather than null.
        List<DataItem> dataItems = new ArrayList<>();
        if (null != teacherCourse) {
            List<ClassBean> classBeans = teacherCourse.getClassBeans();
            if (null != classBeans && classBeans.size() > 0) {
                for (ClassBean classBean : classBeans) {
                    DataItem item = new DataItem();
                    item.setDataId(classBean.getClassID());
                    item.setDataName(classBean.getClassName());
                    dataItems.add(item);
                }
            }
        }
        return dataItems;
    }

    @Override
    protected void initData() {
        // Looks up every view and builds the dialogs. The listeners are attached separately in
        // initListeners.
        titleBar = (RelativeLayout) findViewById(R.id.nb_title_bar);
        titleText = (TextView) findViewById(R.id.bar_title);
        titleText.setText("新建随堂测");
        leftButton = (TextView) findViewById(R.id.bar_left);
        ScreenUtil.expandTouchArea(leftButton, 20, 20, 40, 100);
        rightButton = (TextView) findViewById(R.id.bar_right);
        ScreenUtil.expandTouchArea(rightButton, 20, 20, 100, 100);
        rightButton.setText("完成");
        rightButton.setVisibility(View.VISIBLE);
        descCountText = (TextView) findViewById(R.id.tv_desc_count);
        sceneNameEdit = (EditText) findViewById(R.id.et_stc_name);
        sceneDescEdit = (EditText) findViewById(R.id.et_stc_desc);
        conditionListView = (NoScrollXlistView) findViewById(R.id.lv_list_condition);
        conditionListView.setPullLoadEnable(false);
        conditionListView.setPullRefreshEnable(false);
        questionListView = (NoScrollXlistView) findViewById(R.id.lv_list_ques);
        questionListView.setPullRefreshEnable(false);
        questionListView.setVisibility(View.GONE);
        fakeFilterView = (FilterQuesView) findViewById(R.id.fake_filter_view);
        questionListView.setPullLoadEnable(false);
        topFilterView = (FilterQuesView) findViewById(R.id.ll_stick);
        timeLimitComponent = (DownSpreadComponent) findViewById(R.id.dsc_time_limit);
        // Tags 5 and 6 let a shared SpreadListener tell these two components apart, in the same
        // switch that handles the filter bar's tags 0 to 4.
        timeLimitComponent.setTag(5);
        answerDisplayComponent = (DownSpreadComponent) findViewById(R.id.dsc_isdisplay_answer);
        answerDisplayComponent.setTag(6);
        scrollView = (MyScrollView) findViewById(R.id.msv_scroll);

        publicRadioGroup = (RadioGroup) findViewById(R.id.radioGroup);
        netRadio = (RadioButton) findViewById(R.id.rb_net);
        selfRadio = (RadioButton) findViewById(R.id.rb_self);
        noPublicRadio = (RadioButton) findViewById(R.id.rb_no);
        openTipsHint = (TextView) findViewById(R.id.tv_open_tips2);

        openTipsText = (TextView) findViewById(R.id.tv_open_tips);

        answerDisplayDialog = new ShowAnswerDialog(context);
        // The push dialog lists the course's classes. pushNowDialog gets no list and only asks
        // whether to push now; its OK and cancel layouts are routed to onClick.
        classPushDialog = new ClassSelectDialog(context, buildClassItems(), "2");
        classPushDialog.setOkText("推送");
        classPushDialog.setTitleText("请选择推送班级");
        pushNowDialog = new ClassSelectDialog(context, null, "2");
        pushNowDialog.setTitleText("要推送活动吗？");
        // Only the answer display dialog is pinned to the bottom at full screen width.
        setupDialogWindows(answerDisplayDialog);
        // Shows the default minute count from sceneEntity, for example "90" plus the minute
        // suffix.
        timeLimitComponent.setDesc(sceneEntity.getSceneTeachTime() + "分钟");
    }

    /**
     * 设置窗口为底部
     *
     * @param cdialogs
     */
    private void setupDialogWindows(CustomDialog... cdialogs) {
        // For each dialog, the window gravity is set to the bottom and the width to the display
        // width in pixels, so the dialog spans the screen edge to edge.
        for (CustomDialog customDialog : cdialogs) {
            Window window = customDialog.getWindow();
            window.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = context.getResources().getDisplayMetrics().widthPixels;
            window.setAttributes(lp);
        }
    }

    /**
     * Bar buttons, the filter icon and pushNowDialog's OK and cancel layouts all go to this
     * activity's onClick, which dispatches on view id.
     */
    @Override
    protected void initListeners() {
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        sceneDescEdit.addTextChangedListener(descTextWatcher);
        topFilterView.getFilerQues().setOnClickListener(this);
        topFilterView.setTrueFilterViewListener(filterItemListener);
        fakeFilterView.setFakeFilterViewListener(fakeFilterListener);
        timeLimitComponent.setDownSpreadComponentListener(typeSelectListener);
        answerDisplayComponent.setDownSpreadComponentListener(answerTypeSelectListener);
        initDownSpreads(timeLimitComponent, answerDisplayComponent);
        answerDisplayDialog.setListener(answerDisplayListener);
        classPushDialog.setListener(pushListener);
        pushNowDialog.setListener(pushNowListener);
        pushNowDialog.setOkText("马上推送");
        pushNowDialog.setCancelText("暂不推送");
        // These layouts reach onClick with the ids rl_ok_layout and rl_cancel_layout, where OK
        // opens the class picker and cancel closes the screen.
        pushNowDialog.getOkLayout().setOnClickListener(this);
        pushNowDialog.getCancelLayout().setOnClickListener(this);
        conditionListView.setOnItemClickListener(this);
        scrollView.setOnScrollListener(this);
        sceneController.setListener(sceneListener);
        questionListView.setXListViewListener(loadMoreListener, 926);

        // Maps the checked button to sceneEntity.isPublic: rb_self to 2, rb_net to 1 and rb_no to
        // 0. For 0 both tip texts are hidden; otherwise the shared tip is shown with an
        // option-specific hint.
        publicRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                String allOpenTips = getResources().getString(R.string.all_open_tips);
                // 根据选项，更改下方文字说明
                openTipsText.setText(allOpenTips);
                openTipsText.setVisibility(View.VISIBLE);
                openTipsHint.setVisibility(View.VISIBLE);
                switch (checkedId) {
                    case R.id.rb_self:
                        sceneEntity.setIsPublic(2);
                        openTipsHint.setText(getResources().getString(R.string.tips_self));
                        break;
                    case R.id.rb_net:
                        sceneEntity.setIsPublic(1);
                        openTipsHint.setText(getResources().getString(R.string.tips_net));
                        break;
                    case R.id.rb_no:
                        sceneEntity.setIsPublic(0);
                        openTipsText.setVisibility(View.GONE);
                        openTipsHint.setVisibility(View.GONE);
                        break;
                }
            }
        });
        setupScrollListeners();
    }

    /**
     * Loads the cached activity-type JSON for TYPE_ACTIVITY into resourceTypes, sets a default
     * test name and starts the initial requests.
     */
    @Override
    protected void initExtras() {
        // 设置下拉组件的内容
        setupDownSpreadTitles();
        String typeValue = AppPreferences.getInstance().getResourceType(String.valueOf(ResourcesActivity.TYPE_ACTIVITY));
        // If the cached value is empty, resourceTypes stays an empty list, and typeSelectListener
        // then opens no dialog because it checks the size.
        if (StringUtils.isNotEmpty(typeValue)) {
            GsonUtils gsonUtils = new GsonUtils();
            GsonResouceType gsonResouceType = gsonUtils.fromJson(typeValue, GsonResouceType.class);
            resourceTypes = gsonResouceType.getTypeList();
        }
        // The default name is a fixed prefix plus the current time in yyyyMMdd_HHmmss form. On
        // save it is used as is unless the user edits it.
        sceneNameEdit.setText("随堂测" + DateUtils.formatNow("yyyyMMdd_HHmmss"));
        // The loading dialog is closed by the scene detail response or by the chapter request's outcome.
        LoadingDialog.show(context, "正在加载...");
        // When editing, the detail and chapter requests run side by side, and whichever resolves
        // first closes the shared loading dialog.
        if (null != userScene) {
            loadSceneDetail();
        }
        loadChapters();
    }

    private void loadSceneDetail() {
        // Requests the saved test. A response with code "1" is copied field by field into a fresh
        // SaveSceneBean, forced to type "2" with empty class ids, and its questionsList is parsed
        // by parseQuestions. The new bean then replaces sceneEntity.
        boolean isSucess = NetworkUtils.isNetworkAvailable(context);
        if (isSucess) {
            String urlStr = apiBuilder.getSceneTeachDetail(userScene.getTestId());
            StringRequest netRequest = new StringRequest(
                    urlStr, new Response.Listener<String>() {
                @Override
                public void onResponse(String arg0) {
                    LoadingDialog.dismiss(context);
                    try {
                        JSONObject object = new JSONObject(arg0);
                        String code = object.optString("code");
                        String msg = object.optString("msg");
                        SaveSceneBean scene = null;
                        if ("1".equals(code)) {
                            scene = new SaveSceneBean();
                            scene.setCourseID(object.optString("courseID"));
                            scene.setCwID(object.optString("cwID"));
                            scene.setSceneTeachID(object.optString("sceneTeachID"));
                            scene.setSceneTeachName(object.optString("sceneTeachName"));
                            scene.setSceneTeachTime(object.optString("sceneTeachTime"));
                            scene.setScenTeacheDesc(object.optString("scenTeacheDesc"));
                            scene.setShowAnswer(object.optString("showAnswer"));
                            scene.setType("2");
                            scene.setActTypeID(object.optString("actTypeID"));
                            scene.setClassIDs("");
                            scene.setIsPublic(object.optInt("isPublic"));

                            JSONArray questionArray = object.optJSONArray("questionsList");
                            List<SceneQuestion> sceneQuestions = parseQuestions(questionArray);
                            scene.setSceneQuestions(sceneQuestions);
                        } else {
                            ToastUtil.show(context, msg);
                        }
                        if (null != scene) {
                            // Replacing the bean drops the defaults from initViews. Message 1449
                            // then makes messageHandler call applyScene on the main thread.
                            sceneEntity = scene;
                            messageHandler.sendEmptyMessage(1449);
                        } else {
                            ToastUtil.show(context, msg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError arg0) {
                    LoadingDialog.dismiss(context);
                    ToastUtil.show(context, "获取数据失败");
                }
            });
            // The tag lets onDestroy cancel this request together with every other request this
            // screen queued.
            BaseApplication.getInstance().addToRequestQueue(netRequest, "NewSuitangceActivity");
        } else {
            ToastUtil.show(context, "请连接网络");
        }
    }

    /**
     * Names the two selector rows. Only the time row shows a value line, and the activity type row
     * hides its arrow.
     */
    private void setupDownSpreadTitles() {
        timeLimitComponent.setTitle("作答时间");
        answerDisplayComponent.setTitle("活动类别（选填）");
        timeLimitComponent.setDescVisible(true);
        answerDisplayComponent.setArrowVisible(false);
    }

    private void initDownSpreads(DownSpreadComponent... downSpreadComponents) {
        for (DownSpreadComponent downSpreadComponent : downSpreadComponents) {
            downSpreadComponent.showExpandIcon();
        }
    }

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    protected void releaseResources() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bar_left:
                finish();
                break;
            case R.id.bar_right:
                this.saveScene();
                break;
            case R.id.rl_ok_layout:
                pushNowDialog.dismiss();
                if (null != classPushDialog) {
                    classPushDialog.setDescription(savedSceneId);
                }
                this.showPushDialog();
                break;
            case R.id.rl_cancel_layout:
                pushNowDialog.dismiss();
                finish();
                break;
            case R.id.iv_filter_ques:
                // A new search restarts at the first page with 10 questions per page, collapses
                // the filter dropdowns on both bars and then queries.
                pageIndex = 1;
                pageSize = 10;
                resetFilterView(topFilterView);
                resetFilterView(fakeFilterView);
                showQuestionList();
                break;
        }
    }

    private void resetFilterView(FilterQuesView filterView) {
        filterView.collapseFilters();
    }

    /**
     * 显示所有题目列表
     */
    private void showQuestionList() {
        // Swaps the condition list for the question list, measures the title bar once, and marks
        // questions as loaded so the next adapter update rebuilds the adapter. It then enables the
        // refresh header and requests the current page.
        questionListView.setVisibility(View.VISIBLE);
        conditionListView.setVisibility(View.GONE);
        this.computeTitleBarOffset();
        hasLoadedQuestions = true;
        questionListView.setPullRefreshEnable(true);
        this.loadQuestions();
    }

    private void computeTitleBarOffset() {
        // Runs only until titleBarBottom is positive. It records the real filter bar's global top
        // in topFilterTop and sets titleBarBottom to the title bar's top plus its height; for
        // example, a top of 60 and a height of 120 give 180.
        if (titleBarBottom <= 0) {
            Rect frame1 = new Rect();
            topFilterView.getGlobalVisibleRect(frame1);
            topFilterTop = frame1.top;
            Rect frame2 = new Rect();
            titleBar.getGlobalVisibleRect(frame2);
            int titleBarTop = frame2.top;
            System.out.println("开始搜索..." + topFilterTop + ", titleBarTop = " + titleBarTop + ", titleBarHeight = " + titleBar.getHeight());
            titleBarBottom = titleBarTop + titleBar.getHeight();
        }
    }

    /**
     * 显示推送班级选择框
     */
    private void showPushDialog() {
        classPushDialog.show();
    }

    /**
     * 保存随堂测
     */
    private void saveScene() {
        // Refuses to save with no checked question. Otherwise the name falls back to the field's
        // hint when blank, the description falls back to an empty string, and the ids are joined
        // before posting.
        if (selectedQuestionIds.size() == 0) {
            ToastUtil.show(context, "请先选择题目");
        } else {
            // The push dialog receives the same resolved name, so it matches what is saved.
            classPushDialog.setAction("1", getTextOrHint(sceneNameEdit, true));
            sceneEntity.setSceneTeachName(getTextOrHint(sceneNameEdit, true));
            sceneEntity.setScenTeacheDesc(getTextOrHint(sceneDescEdit, false));
            sceneEntity.setQuestionIDs(joinSelectedQuestionIds());
            this.submitScene();
        }
    }

    private void submitScene() {
        // Posts the test to the examapi base plus GET_NEWTEST_URL from BaseConfig, using form
        // parameters built from sceneEntity.
        boolean isSucess = NetworkUtils.isNetworkAvailable(this);
        if (isSucess) {
            LoadingDialog.show(context, "正在保存...");
            String urlPath = BaseConfig.getInstance().getConfig().getProperty("examapi") + BaseConfig.getInstance().getConfig().getProperty("GET_NEWTEST_URL");
            StringRequest netRequest = new StringRequest(
                    Request.Method.POST, urlPath, new Response.Listener<String>() {
                @Override
                public void onResponse(String arg0) {
                    try {
                        LoadingDialog.dismiss(context);
                        JSONObject object = new JSONObject(arg0);
                        String code = object.optString("code");
                        // On code "1" a result intent is assembled. An edit returns editPosition;
                        // a new test stores the server's sceneTeachID in both savedSceneId and
                        // sceneEntity, so the DetailEntity below carries the real id.
                        if ("1".equals(code)) {
                            Intent i = new Intent();
                            if ("2".equals(sceneEntity.getType())) {
                                ToastUtil.show(context, "修改成功");
                                i.putExtra("position", editPosition);
                            } else {
                                ToastUtil.show(context, "添加成功");
                                savedSceneId = object.optString("sceneTeachID");
                                sceneEntity.setSceneTeachID(savedSceneId);
                            }
                            // The type string "1" or "2" becomes the integer flag 1 or 2 for the
                            // caller.
                            i.putExtra("flag", Integer.valueOf(sceneEntity.getType()));
                            DetailEntity entity = new DetailEntity();
                            entity.setDetailID(sceneEntity.getSceneTeachID());
                            entity.setDetailType("2");
                            entity.setType("4");
                            i.putExtra("detail", entity);
                            i.putExtra("title", sceneEntity.getSceneTeachName());
                            i.putExtra("time", sceneEntity.getSceneTeachTime());
                            setResult(RESULT_OK, i);
                            // Sticky posting lets an EventBus subscriber registered later, under
                            // the "refresh_layout" tag, still receive the "refresh" event.
                            EventBus.getDefault().postSticky("refresh", "refresh_layout");
                            finish();
                        } else {
                            ToastUtil.show(activity, "保存失败");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError arg0) {
                    LoadingDialog.dismiss(context);
                    ToastUtil.show(context, "保存数据失败");
                }
            }) {
                // Volley calls this when it writes the POST body, so the values set in saveScene
                // just before queuing are the ones sent.
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    StringUtils.buildUrl(BaseConfig.getInstance().getConfig().getProperty("examapi") + BaseConfig.getInstance().getConfig().getProperty("GET_NEWTEST_URL"), apiBuilder.buildSceneTeachParams(sceneEntity));
                    return apiBuilder.buildSceneTeachParams(sceneEntity);
                }
            };
            BaseApplication.getInstance().addToRequestQueue(netRequest, "NewSuitangceActivity");
        } else {
            ToastUtil.show(context, "请连接网络");
        }
    }

    private String joinSelectedQuestionIds() {
        // Appends each id followed by a comma, then cuts at the last comma. For example, ids 12
        // and 35 give "12,35," and then "12,35". An empty list leaves the builder empty and
        // returns "".
        StringBuilder sb = new StringBuilder();
        for (String id : selectedQuestionIds) {
            sb.append(id + ",");
        }
        String selectedQuestionIds = "";
        if (!StringUtils.isEmpty(sb.toString())) {
            selectedQuestionIds = sb.toString().substring(0, sb.toString().lastIndexOf(","));
        }
        return selectedQuestionIds;
    }

    private String getTextOrHint(EditText text, boolean isHintDefault) {
        // Returns the trimmed text when it is not blank. When it is blank, it returns the trimmed
        // hint if isHintDefault is true, or "" otherwise.
        String content = "";
        if (!StringUtils.isEmpty(text.getText().toString().trim())) {
            content = text.getText().toString().trim();
        } else if (isHintDefault) {
            content = text.getHint().toString().trim();
        }
        return content;
    }

    /**
     * 显示章节列表
     */
    private void showChapterList() {
        // Shows the chapter list and nulls the point and type adapters so that they are rebuilt
        // the next time they are shown. The chapter adapter is re-attached even when reused.
        questionListView.setVisibility(View.GONE);
        conditionListView.setVisibility(View.VISIBLE);
        quesTypeAdapter = null;
        pointAdapter = null;
        if (chapterAdapter == null) {
            chapterAdapter = new ClassDialogAdapter<Chapter>(context, chapterList);
            conditionListView.setAdapter(chapterAdapter);
        } else {
            chapterAdapter.notifyDataSetChanged();
            conditionListView.setAdapter(chapterAdapter);
        }
        // The list sits inside the scroll view, so its height is set to the full height of its
        // rows.
        this.fitListViewHeight(conditionListView);
    }

    /**
     * 显示题型类型
     */
    private void showQuesTypeList() {
        // Same pattern for question types. A reused adapter is already attached, because showing
        // any other list nulls it, so notifying is enough.
        questionListView.setVisibility(View.GONE);
        conditionListView.setVisibility(View.VISIBLE);
        chapterAdapter = null;
        pointAdapter = null;
        if (quesTypeAdapter == null) {
            quesTypeAdapter = new ClassDialogAdapter<TeacherItem>(context, quesTypeList);
            conditionListView.setAdapter(quesTypeAdapter);
        } else {
            quesTypeAdapter.notifyDataSetChanged();
        }
        this.fitListViewHeight(conditionListView);
    }

    /**
     * Cancels every Volley request tagged with this screen's name, so no response is delivered to
     * views that no longer exist. The adapters are then dropped.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        BaseApplication.getInstance().cancelPendingRequests("NewSuitangceActivity");
        chapterAdapter = null;
        pointAdapter = null;
        quesTypeAdapter = null;
    }

    /**
     * 显示知识点类型
     */
    private void showPointList() {
        // Shows the points of the current chapter, or the single "all" entry, in the condition
        // list.
        questionListView.setVisibility(View.GONE);
        conditionListView.setVisibility(View.VISIBLE);
        chapterAdapter = null;
        quesTypeAdapter = null;
        if (pointAdapter == null) {
            pointAdapter = new ClassDialogAdapter<PointData>(this, pointList);
            conditionListView.setAdapter(pointAdapter);
        } else {
            pointAdapter.notifyDataSetChanged();
        }
        this.fitListViewHeight(conditionListView);
    }

    /**
     * Builds a new adapter when none exists, in filter mode, or after the search list has been
     * opened; otherwise it notifies the existing one. The shared selectedQuestionIds list gives
     * the adapter each row's checked state.
     */
    private void showQuestionAdapter(List<SceneQuestion> questions, List<String> checkedQuestionIds) {
        questionListView.setVisibility(View.VISIBLE);
        conditionListView.setVisibility(View.GONE);
        if (null == questionAdapter || isFilterEnabled || hasLoadedQuestions) {
            questionAdapter = new QuestionAdapter(questions, this, isFilterEnabled, checkedQuestionIds);
            questionAdapter.setListener(questionSelectListener);
            questionListView.setAdapter(questionAdapter);
        } else {
            questionAdapter.notifyDataSetChanged();
        }
        fitListViewHeight(questionListView);
    }

    private void setConditionVisible(boolean isVisible) {
        // Hides the list only when it is visible and isVisible is false. Every other case shows
        // it, so repeated clicks on the same filter alternate between hiding and showing.
        if (conditionListView.getVisibility() == View.VISIBLE && !isVisible) {
            conditionListView.setVisibility(View.GONE);
        } else {
            conditionListView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 加载全部章节
     */

    private void loadChapters() {
        // Fetches chapters, their points and question types in one request. Message 1347 closes
        // the loading dialog after parsing. Every failure path, including a missing course or no
        // network, also closes it so that it cannot stay on screen.
        if (null != teacherCourse) {
            boolean isSucess = NetworkUtils.isNetworkAvailable(this);
            if (isSucess) {
                String dataUrl = apiBuilder.buildChapterPointParams(teacherCourse);
                StringRequest netRequest = new StringRequest(
                        dataUrl, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String arg0) {
                        try {
                            JSONObject object = new JSONObject(arg0);
                            String code = object.optString("code");
                            String message = object.optString("msg");
                            if ("1".equals(code)) {
                                chapterList = LessonParser.parseChapters(object);
                                // Question types are parsed only when chapters parsed, so
                                // quesTypeList keeps its previous content otherwise.
                                if (null != chapterList) {
                                    quesTypeList = LessonParser.parseQuestionTypes(object);
                                    messageHandler.sendEmptyMessage(1347);
                                } else {
                                    LoadingDialog.dismiss(context);
                                    ToastUtil.show(context, "获取数据失败");
                                }
                            } else {
                                LoadingDialog.dismiss(context);
                                ToastUtil.show(context, message);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError arg0) {
                        LoadingDialog.dismiss(context);
                        ToastUtil.show(context, "获取数据失败");
                    }
                });
                BaseApplication.getInstance().addToRequestQueue(netRequest, "NewSuitangceActivity");
            } else {
                LoadingDialog.dismiss(context);
                ToastUtil.show(context, "请连接网络");
            }
        } else {
            LoadingDialog.dismiss(context);
        }
    }

    private void loadQuestions() {
        // Queries one page of questions for the course, using the chapter, point and type keys
        // held in static fields of ClassDialogAdapter rather than in this activity.
        boolean isSucess = NetworkUtils.isNetworkAvailable(context);
        if (isSucess) {
            questionListView.startRefresh();
            String urlStr = apiBuilder.getQuestionList(teacherCourse.getSubjectName(), teacherCourse.getYearName(), ClassDialogAdapter.chapterKey, ClassDialogAdapter.pointKey, ClassDialogAdapter.itemKey, pageIndex + "", pageSize + "");
            StringRequest netRequest = new StringRequest(
                    urlStr, new Response.Listener<String>() {
                @Override
                public void onResponse(String arg0) {
                    questionListView.stopLoading();
                    try {
                        JSONObject object = new JSONObject(arg0);
                        String code = object.optString("code");
                        String msg = object.optString("msg");
                        if ("1".equals(code)) {
                            JSONArray questionsArray = object.optJSONArray("questionsList");
                            // A plain search replaces the earlier results, while a load-more
                            // response appends to them. In both cases isLoadingMore is false after
                            // this step.
                            if (!isLoadingMore) {
                                fetchedQuestions.clear();
                            } else {
                                isLoadingMore = false;
                            }
                            fetchedQuestions.addAll(parseQuestions(questionsArray));
                            // Message 930 is posted when at least one question has accumulated,
                            // and 931 when none has.
                            if (fetchedQuestions.size() > 0) {
                                messageHandler.sendEmptyMessage(930);
                            } else {
                                messageHandler.sendEmptyMessage(931);
                            }
                        } else {
                            ToastUtil.show(context, msg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError arg0) {
                    questionListView.stopLoading();
                    ToastUtil.show(context, "获取数据失败");
                }
            });
            BaseApplication.getInstance().addToRequestQueue(netRequest, "NewSuitangceActivity");
        } else {
            ToastUtil.show(context, "请连接网络");
        }
    }

    private List<SceneQuestion> parseQuestions(JSONArray questionsArray) throws JSONException {
        // A null array yields an empty list. Each element becomes a HomeworkQuestion wrapped in a
        // SceneQuestion; the wrapper's id comes from "quesAlready" and the question's own id from
        // "questionID".
        int questionLength = questionsArray == null ? 0 : questionsArray.length();
        List<SceneQuestion> questions = new ArrayList<>();
        for (int i = 0; i < questionLength; i++) {
            HomeworkQuestion question = new HomeworkQuestion();
            SceneQuestion sceneQuestion = new SceneQuestion();
            JSONObject object = questionsArray.getJSONObject(i);
            sceneQuestion.setQuestionId(object.optString("quesAlready"));
            question.setQuestionId(object.optString("questionID"));
            question.setParentId(object.optString("parentID"));
            question.setQuesType(object.optInt("quesType"));
            question.setQuesViewType(object.optString("quesViewType"));
            question.setContent(object.optString("content"));
            question.setAnswer(object.optString("rightAnswer"));
            question.setAnalysis(object.optString("analysis"));
            question.setQuesCount(object.optString("quesCount"));
            question.setQuesRight(object.optString("quesRight"));
            question.setViewTypeName(object.optString("viewTypeName"));
            try {
                question.setLimitMinute(object.optString("limitMinute"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A missing or non-numeric "score" makes Float.valueOf throw, since optString returns
            // "" for a missing key. That leaves both scores unset, because splitScore is in the
            // same try block.
            try {
                question.setScore(Float.valueOf(object.optString("score")));
                question.setSplitScore(Float.valueOf(object.optString("splitScore")));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Options come from optionList, and a missing list produces no options.
            List<QuestionOption2> questionOptions = new ArrayList<>();
            JSONArray questionOptionArray = object.optJSONArray("optionList");
            int optionLength = questionOptionArray == null ? 0 : questionOptionArray.length();
            for (int j = 0; j < optionLength; j++) {
                QuestionOption2 option = new QuestionOption2();
                JSONObject optionObject = questionOptionArray.optJSONObject(j);
                option.setQuestionId(optionObject.optInt("questionID"));
                option.setQuesOption(optionObject.optString("quesOption"));
                option.setSequence(optionObject.optInt("sequence"));
                option.setQuesValue(optionObject.optString("quesValue"));
                questionOptions.add(option);
            }
            question.setOptions(questionOptions);
            sceneQuestion.setQuestion(question);
            questions.add(sceneQuestion);
        }
        return questions;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (currentFilterType) {
            case "chapter":
                if (null != chapterList && chapterList.size() > 0) {
                    ClassDialogAdapter.chapterKey = chapterList.get(position - 1).getChapterID();
                    pointList = chapterList.get(position - 1).getPointDatas();//切换章节后更改知识点缓存
                    showChapterList();
                    sceneEntity.setChapterID(ClassDialogAdapter.chapterKey);
                }
                break;
            case "pointdata":
                if (null != pointList && pointList.size() > 0) {
                    ClassDialogAdapter.pointKey = pointList.get(position - 1).getPointID();
                    this.showPointList();
                    sceneEntity.setPointID(ClassDialogAdapter.pointKey);
                }
                break;
            case "questypedata":
                if (null != quesTypeList && quesTypeList.size() > 0) {
                    ClassDialogAdapter.itemKey = quesTypeList.get(position - 1).getItemId();
                    this.showQuesTypeList();
                }
                break;
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1347:
                    LoadingDialog.dismiss(context);
                    break;
                case 930:
                    if (fetchedQuestions.size() > 0) {
                        // Pull-to-load stays on only when the accumulated total reaches pageSize.
                        // With a pageSize of 10, 10 results enable it and 7 disable it.
                        if (fetchedQuestions.size() >= pageSize) {
                            questionListView.setPullLoadEnable(true);
                        } else {
                            questionListView.setPullLoadEnable(false);
                        }
                        // Search results are shown outside filter mode, so scroll paging is active
                        // again.
                        isFilterEnabled = false;
                        showQuestionAdapter(fetchedQuestions, selectedQuestionIds);
                    }
                    break;
                case 1449:
                    if (null != sceneEntity) {
                        applyScene(sceneEntity);
                    }
                    break;
            }
        }

    };

    /**
     * Fills the form the same way in both branches. Only the done button's state differs: it is
     * disabled once the test is marked over.
     */
    protected void applyScene(SaveSceneBean scene) {
        if (!isFinished) {
            fillSceneForm(scene);
            rightButton.setEnabled(true);
        } else {
            fillSceneForm(scene);
            rightButton.setEnabled(false);
        }
    }

    private void fillSceneForm(SaveSceneBean scene) {
        // Copies a test into the form. The name and description are written only when non-empty,
        // and the activity type title is looked up in resourceTypes by actTypeID.
        int selectQuesCount = 0;
        float currentScore = 0;
        if (!StringUtils.isEmpty(scene.getSceneTeachName())) {
            sceneNameEdit.setText(scene.getSceneTeachName());
        }
        if (!StringUtils.isEmpty(scene.getScenTeacheDesc())) {
            sceneDescEdit.setText(scene.getScenTeacheDesc());
        }
        timeLimitComponent.setDesc(scene.getSceneTeachTime() + "分钟");
        answerDisplayComponent.setTitle(PrepareUtil.getTypeName(resourceTypes, scene.getActTypeID()));
        if (null != scene.getSceneQuestions()) {
            selectQuesCount = scene.getSceneQuestions().size();
            if (selectQuesCount > 0) {
                currentScore = 0;
                // Sums the scores of the test's questions (for example 2.0 and 3.5 give 5.5) and
                // merges their ids into selectedQuestionIds without duplicates. The questions are
                // then shown in filter mode.
                for (SceneQuestion sceneQuestion : scene.getSceneQuestions()) {
                    currentScore += sceneQuestion.getQuestion().getScore();
                    if (!selectedQuestionIds.contains(sceneQuestion.getQuestion().getQuestionId())) {
                        selectedQuestionIds.add(sceneQuestion.getQuestion().getQuestionId());
                    }
                }
                questionListView.setVisibility(View.VISIBLE);
                isFilterEnabled = true;
                showQuestionAdapter(scene.getSceneQuestions(), selectedQuestionIds);
                topFilterView.setHasSeletedQuesCount(selectedQuestionIds.size());
                fakeFilterView.setHasSeletedQuesCount(selectedQuestionIds.size());
            }
        }
        // The count and score line is set on the top bar only. The selected count badge was set on
        // both bars above.
        topFilterView.setQuesCountAndScore(selectQuesCount, currentScore);
        if (StringUtils.isNotEmpty(String.valueOf(scene.isPublic))) {
            // 根据选项填写相应的说明

            String type = String.valueOf(scene.isPublic);
            String allOpenTips = getResources().getString(R.string.all_open_tips);
            // Values other than 0, 1 and 2 leave the radio buttons as they are. Checking a button
            // also fires the group listener from initListeners when the check actually changes,
            // which writes the same isPublic value back.
            switch (type) {
                case "0":
                    noPublicRadio.setChecked(true);
                    openTipsText.setVisibility(View.GONE);
                    openTipsHint.setVisibility(View.GONE);
                    break;
                case "1":
                    // 初始化选项选择及说明
                    netRadio.setChecked(true);
                    openTipsHint.setText(getResources().getString(R.string.tips_net));
                    openTipsText.setVisibility(View.VISIBLE);
                    openTipsText.setText(allOpenTips);
                    if (1 == closeMode) {
                        disableRadioButtons(publicRadioGroup);
                    }
                    break;
                case "2":
                    openTipsHint.setText(getResources().getString(R.string.tips_self));
                    selfRadio.setChecked(true);
                    openTipsText.setVisibility(View.VISIBLE);
                    openTipsText.setText(allOpenTips);
                    if (1 == closeMode) {
                        disableRadioButtons(publicRadioGroup);
                    }
                    break;
            }
        }
    }

    /**
     * Disables each child of the group so that the scope cannot be changed. The group remains
     * visible.
     */
    public void disableRadioButtons(RadioGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            group.getChildAt(i).setEnabled(false);
        }
    }

    /**
     * topFilterTop is written by computeTitleBarOffset, and fakeFilterTop by every onScroll call.
     */
    int topFilterTop = -1;
    int fakeFilterTop = -1;

    @Override
    public void onScroll(int y) {
        int measuredHeight = scrollView.getChildAt(0).getHeight();//获取scrollview 中第一个子节点的高度。
        int[] location = new int[2];
        topFilterView.getLocationOnScreen(location);
        fakeFilterTop = location[1];
        if (fakeFilterTop != topFilterTop) {
            if (fakeFilterTop <= titleBarBottom) {
                if (fakeFilterView.getVisibility() == View.GONE) {
                    fakeFilterView.setVisibility(View.VISIBLE);
                }
            } else if (fakeFilterTop > titleBarBottom) {
                if (fakeFilterView.getVisibility() == View.VISIBLE) {
                    fakeFilterView.setVisibility(View.GONE);
                }
            }
        }
        // Screen height plus scroll offset exceeding the content height means the bottom has been
        // reached. Load-more then fires at most once per 2000 ms and not in filter mode.
        if (DisplayUtil.getScreenHeight(activity) + y > measuredHeight) {//超过内容高度说明已滚动到底部，加载更多
            if (ClickThrottle.isFastClick(2000)) {
                return;
            }
            if (!isFilterEnabled) {
                loadMoreListener.onLoadMore();
            }
        }
    }

    boolean isListScrolling = false;
    AbsListView.OnScrollListener listScrollListener = new AbsListView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            NoScrollXlistView listView = (NoScrollXlistView) view;
            if (firstVisibleItem == 0) {
                View firstVisibleItemView = listView.getChildAt(0);
                if (firstVisibleItemView != null && firstVisibleItemView.getTop() == 0) {

                }
            } else if (firstVisibleItem + visibleItemCount == totalItemCount) {//firstVisibleItem是从0开始计数的
                View lastVisibleItemView = listView.getChildAt(listView.getChildCount() - 1);
                if (lastVisibleItemView != null && lastVisibleItemView.getBottom() == listView.getHeight()) {
                }
            }
        }
    };
    /**
     * Opens the minute picker with mode 1 and the current time preselected, but only when resource
     * types were cached. The choice comes back as what 1 on typeSelectHandler.
     */
    DownSpreadComponent.SpreadListener typeSelectListener = new DownSpreadComponent.SpreadListener() {
        @Override
        public void onSpreadChanged(View selfView, boolean isSpread) {
            if (null != resourceTypes && resourceTypes.size() > 0) {
                ItemSelectDialog activitySelectDialog = new ItemSelectDialog(context, typeList, null, null, resourceTypes, typeSelectHandler, 1, sceneEntity.getSceneTeachTime());
                activitySelectDialog.show();
            }
        }
    };
    Handler typeSelectHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    TypeEntity entity = (TypeEntity) msg.obj;
                    String type = entity.getTypeName();
                    if (!StringUtils.isEmpty(type)) {
                        try {
                            timeLimitComponent.setDesc(type + "分钟");
                            sceneEntity.setSceneTeachTime("" + type);
                            timeLimitComponent.collapse();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case 4:
                    GsonResouceType.TypeListEntity entity1 = (GsonResouceType.TypeListEntity) msg.obj;
                    sceneEntity.setActTypeID(entity1.getTypeIdID());
                    answerDisplayComponent.setTitle(entity1.getTypeName());
                    answerDisplayComponent.collapse();
                    break;
            }
        }
    };
    DownSpreadComponent.SpreadListener answerTypeSelectListener = new DownSpreadComponent.SpreadListener() {

        @Override
        public void onSpreadChanged(View selfView, boolean isSpread) {
            // Opens the same picker in mode 4 with the current activity type id preselected.
            // Unlike the time row, it does not check whether resourceTypes is empty.
            ItemSelectDialog activitySelectDialog = new ItemSelectDialog(context, typeList, null, null, resourceTypes, typeSelectHandler, 4, sceneEntity.getActTypeID());
            activitySelectDialog.show();
        }
    };
    DownSpreadComponent.SpreadListener filterItemListener = new DownSpreadComponent.SpreadListener() {

        // Switches on the tag of the bar row that changed. Each filter case applies the action to
        // both bars and then mirrors the spread state onto the pinned copy; collapsing also hides
        // the pinned copy.
        @Override
        public void onSpreadChanged(View selfView, boolean isSpread) {
            switch ((Integer) selfView.getTag()) {
                case 0:
                    toggleFilterLayout(topFilterView);
                    toggleFilterLayout(fakeFilterView);
                    computeTitleBarOffset();
                    if (isSpread) {
                        fakeFilterView.getDscSelectQues().expand();
                        break;
                    }
                    fakeFilterView.getDscSelectQues().collapse();
                    fakeFilterView.setVisibility(View.GONE);
                    break;
                case 1:
                    // Shows the already selected questions on both bars. Here the pinned copy
                    // stays visible when collapsed.
                    showSelectedQuestions(topFilterView);
                    showSelectedQuestions(fakeFilterView);
                    if (isSpread) {
                        fakeFilterView.getDscSelectedQuesAndCount().expand();
                        break;
                    }
                    fakeFilterView.getDscSelectedQuesAndCount().collapse();
                    break;
                case 2:
                    resetPointAndType(topFilterView);
                    resetPointAndType(fakeFilterView);
                    showChapterFilter();
                    if (isSpread) {
                        fakeFilterView.getDscChapter().expand();
                        break;
                    }
                    fakeFilterView.getDscChapter().collapse();
                    fakeFilterView.setVisibility(View.GONE);
                    break;
                case 3:
                    activatePointFilter(topFilterView);
                    activatePointFilter(fakeFilterView);
                    showPointFilter();
                    if (isSpread) {
                        fakeFilterView.getDscPoint().expand();
                        break;
                    }
                    fakeFilterView.getDscPoint().collapse();
                    fakeFilterView.setVisibility(View.GONE);
                    break;
                case 4:
                    activateQuesTypeFilter(topFilterView);
                    activateQuesTypeFilter(fakeFilterView);
                    showQuesTypeFilter();
                    if (isSpread) {
                        fakeFilterView.getDscQuesType().expand();
                        break;
                    }
                    fakeFilterView.getDscQuesType().collapse();
                    fakeFilterView.setVisibility(View.GONE);
                    break;
                case 5:
                    typeSelectDialog.show();
                    break;
                case 6:
                    answerDisplayDialog.show();
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Handles the same actions started from the pinned copy. Most of them scroll back to the top
     * so the real bar is in place, then mirror the spread state onto the real bar and hide the
     * copy on collapse.
     */
    FilterQuesView.FilterListener fakeFilterListener = new FilterQuesView.FilterListener() {

        @Override
        public void onQuesTypeSpread(boolean isSpread) {
            activateQuesTypeFilter(topFilterView);
            activateQuesTypeFilter(fakeFilterView);
            showQuesTypeFilter();
            scrollToTop();
            if (isSpread) {
                topFilterView.getDscQuesType().expand();
            } else {
                topFilterView.getDscQuesType().collapse();
                fakeFilterView.setVisibility(View.GONE);
            }
        }

        @Override
        public void onPointSpread(boolean isSpread) {
            activatePointFilter(topFilterView);
            activatePointFilter(fakeFilterView);
            showPointFilter();
            scrollToTop();
            if (isSpread) {
                topFilterView.getDscPoint().expand();
            } else {
                topFilterView.getDscPoint().collapse();
                fakeFilterView.setVisibility(View.GONE);
            }
        }

        @Override
        public void onSelectedCountSpread(boolean isSpread) {
            showSelectedQuestions(topFilterView);
            showSelectedQuestions(fakeFilterView);
            scrollToTop();
        }

        @Override
        public void onSelectQuesSpread(boolean isSpread) {
            toggleFilterLayout(topFilterView);
            toggleFilterLayout(fakeFilterView);
            computeTitleBarOffset();
            if (isSpread) {
                topFilterView.getDscSelectQues().expand();
            } else {
                topFilterView.getDscSelectQues().collapse();
                fakeFilterView.setVisibility(View.GONE);
            }
        }

        @Override
        public void onChapterSpread(boolean isSpread) {
            resetPointAndType(topFilterView);
            resetPointAndType(fakeFilterView);
            showChapterFilter();
            scrollToTop();
            if (isSpread) {
                topFilterView.getDscChapter().expand();
            } else {
                topFilterView.getDscChapter().collapse();
                fakeFilterView.setVisibility(View.GONE);
            }
        }

        @Override
        public void onFilterClick() {
            resetFilterView(topFilterView);
            resetFilterView(fakeFilterView);
            showQuestionList();
        }
    };
    QuestionAdapter.OnQuestionActionListener questionSelectListener = new QuestionAdapter.OnQuestionActionListener() {

        // Redraws at once, then waits 500 ms before measuring again, so the toggled row's new
        // height is included when the list is resized.
        @Override
        public void onQuestionChecked(final boolean isChecked, final String quesId) {//选中状态变化后重新计算列表高度
            scrollView.invalidate();
            questionAdapter.notifyDataSetChanged();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    fitListViewHeight(questionListView, isChecked, quesId);
                }
            }, 500);

        }

        @Override
        public void onCheckChanged(SceneQuestion question, boolean isChecked) {//添加或者去除题目
            if (isChecked) {
                if (!sceneEntity.getSceneQuestions().contains(question)) {
                    sceneEntity.getSceneQuestions().add(question);
                }
                if (!selectedQuestionIds.contains(question.getQuestion().getQuestionId())) {
                    selectedQuestionIds.add(question.getQuestion().getQuestionId());
                }
            } else {
                if (sceneEntity.getSceneQuestions().contains(question)) {
                    sceneEntity.getSceneQuestions().remove(question);
                }
                if (selectedQuestionIds.contains(question.getQuestion().getQuestionId())) {
                    selectedQuestionIds.remove(question.getQuestion().getQuestionId());
                }
            }
            float totalScore = 0;
            for (SceneQuestion sceneQuestion : sceneEntity.getSceneQuestions()) {
                totalScore += sceneQuestion.getQuestion().getScore();
            }
            topFilterView.setHasSeletedQuesCount(selectedQuestionIds.size());
            topFilterView.setQuesCountAndScore(selectedQuestionIds.size(), totalScore);
            fakeFilterView.setHasSeletedQuesCount(selectedQuestionIds.size());
            fakeFilterView.setQuesCountAndScore(selectedQuestionIds.size(), totalScore);
            if (selectedQuestionIds.size() == 0) {
            }
        }

        @Override
        public void onDelete(SceneQuestion question) {//删除
            if (selectedQuestionIds.contains(question.getQuestion().getQuestionId())) {
                selectedQuestionIds.remove(question.getQuestion().getQuestionId());
            }
            if (sceneEntity.getSceneQuestions().contains(question)) {
                sceneEntity.getSceneQuestions().remove(question);
                questionAdapter.notifyDataSetChanged();
            }
            float totalScore = 0;
            for (SceneQuestion sceneQuestion : sceneEntity.getSceneQuestions()) {
                totalScore += sceneQuestion.getQuestion().getScore();
            }
            topFilterView.setHasSeletedQuesCount(selectedQuestionIds.size());
            topFilterView.setQuesCountAndScore(selectedQuestionIds.size(), totalScore);
            fakeFilterView.setHasSeletedQuesCount(selectedQuestionIds.size());
            fakeFilterView.setQuesCountAndScore(selectedQuestionIds.size(), totalScore);
        }

    };
    private TextWatcher descTextWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
        }

        @Override
        public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (s.length() < 1000) {
                descCountText.setText(s.length() + "/1000");
            } else if (s.length() == 1000) {
                descCountText.setText("1000/1000");
                ToastUtil.show(context, "最多输入1000字");
            }
        }
    };
    private ShowAnswerDialog.AnswerOptionListener answerDisplayListener = new ShowAnswerDialog.AnswerOptionListener() {

        @Override
        public void onSelect(boolean isSelected) {
            answerDisplayComponent.collapse();
            if (isSelected) {
                sceneEntity.setShowAnswer("1");
                answerDisplayComponent.setTitle("提交后显示答案");
            } else {
                sceneEntity.setShowAnswer("0");
                answerDisplayComponent.setTitle("提交后不显示答案");
            }
        }

        @Override
        public void onCancel() {
            answerDisplayComponent.collapse();
        }
    };
    private ClassSelectDialog.ClassSelectListener pushNowListener = new ClassSelectDialog.ClassSelectListener() {

        // Only dismissal matters here: touching outside or pressing back closes the screen without
        // pushing.
        @Override
        public void onSplitSelected(String firstValue, String secondValue, String thirdValue) {
        }

        @Override
        public void onSingleSelected(String columnValue) {
        }

        @Override
        public void onOutsideTouch() {
            finish();
        }

        @Override
        public void onMultiSelected(String firstValue, String secondValue, String thirdValue) {
        }

        @Override
        public void onBackKey() {
            finish();
        }
    };
    private ClassSelectDialog.ClassSelectListener pushListener = new ClassSelectDialog.ClassSelectListener() {
        @Override
        public void onSplitSelected(String firstValue, String secondValue, String thirdValue) {
            sceneController.requestAction("1", secondValue, firstValue, thirdValue);
        }

        @Override
        public void onSingleSelected(String columnValue) {
        }

        @Override
        public void onOutsideTouch() {
            finish();
        }

        @Override
        public void onMultiSelected(String firstValue, String secondValue, String thirdValue) {
        }

        @Override
        public void onBackKey() {
            finish();
        }
    };
    private XListView.IXListViewListener loadMoreListener = new XListView.IXListViewListener() {
        @Override
        public void onRefresh() {
        }

        @Override
        public void onLoadMore() {
            // 加载更多处理
            if (questionListView.getVisibility() == View.VISIBLE) {
                isLoadingMore = true;
                pageIndex += pageSize;
                loadQuestions();
            }
        }
    };
    private TestActionRequester.ActionCallback sceneListener = new TestActionRequester.ActionCallback() {
        @Override
        public void onDeleted(String sceneId) {
        }

        @Override
        public void onForwarded(String sceneId, String gradeId) {

        }

        @Override
        public void onPushed(String sceneId, String className) {
            Intent i = new Intent(context, InTestActivity.class);
            i.putExtra("sceneTeachID", sceneId);
            i.putExtra("sceneTeachName", className);
            context.startActivity(i);
            finish();
        }
    };

    /**
     * 切换题目筛选布局的显示
     *
     * @param filterView
     */
    private void toggleFilterLayout(FilterQuesView filterView) {
        // Leaves filter mode, hides the question list and the score line, and toggles the bar's
        // filter layout between shown and hidden.
        isFilterEnabled = false;
        questionListView.setVisibility(View.GONE);
        filterView.collapseSelectedCount();
        filterView.setScoreLayoutVisibility(View.GONE);
        if (filterView.getLlQuesFilterLayout().getVisibility() == View.VISIBLE) {
            filterView.getLlQuesFilterLayout().setVisibility(View.GONE);
        } else {
            filterView.getLlQuesFilterLayout().setVisibility(View.VISIBLE);
        }
    }

    /**
     * 显示已选题目和题目数
     */
    private void showSelectedQuestions(FilterQuesView filterView) {
        // Enters filter mode with paging disabled. When questions are selected, it re-applies
        // sceneEntity so the list shows its questions with their scores; otherwise every list is
        // hidden and a toast reports that nothing is selected.
        questionListView.setPullLoadEnable(false);
        questionListView.setPullRefreshEnable(false);
        isFilterEnabled = true;
        filterView.collapseSelectQues();
        conditionListView.setVisibility(View.GONE);
        filterView.getLlQuesFilterLayout().setVisibility(View.GONE);
        filterView.setScoreLayoutVisibility(View.VISIBLE);
        if (selectedQuestionIds.size() > 0) {
            applyScene(sceneEntity);
        } else {
            filterView.getLlQuesFilterLayout().setVisibility(View.GONE);
            conditionListView.setVisibility(View.GONE);
            questionListView.setVisibility(View.GONE);
            ToastUtil.show(context, "没有已选题目");
        }
    }

    /**
     * 收起知识点和题型下拉
     *
     * @param fakeFilterView
     */
    private void resetPointAndType(FilterQuesView fakeFilterView) {
        // Collapses the point and type dropdowns of the given bar, which need not be the pinned
        // one despite the parameter name.
        fakeFilterView.getDscPoint().collapse();
        fakeFilterView.getDscQuesType().collapse();
    }

    /**
     * 展示章节筛选列表
     */
    private void showChapterFilter() {
        // Toggles the chapter list. The first click sets currentFilterType to "chapter" and shows
        // the list. A second click hides it. A third click shows it again through
        // setConditionVisible with the old adapter, because the type is still "chapter".
        questionListView.setVisibility(View.GONE);
        boolean isVisible = !"chapter".equals(currentFilterType);
        setConditionVisible(isVisible);
        if (isVisible) {
            if (chapterList.size() > 0) {
                showChapterList();
            }
            currentFilterType = "chapter";
        }
    }

    /**
     * 激活知识点筛选
     */
    private void activatePointFilter(FilterQuesView filterView) {
        // Collapses the other two dropdowns and opens the point filter. Callers run this for both
        // bars and then call showPointFilter once more, so from another filter the three toggles
        // end with the list visible.
        filterView.getDscQuesType().collapse();
        filterView.getDscChapter().collapse();
        questionListView.setVisibility(View.GONE);
        filterView.getDscPoint().setRespone(true);
        showPointFilter();
    }

    /**
     * 展示知识点筛选列表
     */
    private void showPointFilter() {
        boolean isVisible = !"pointdata".equals(currentFilterType);
        setConditionVisible(isVisible);
        if (isVisible) {
            // With no chapter, or a chapter without points, a single "all" entry with an empty id
            // is offered, which selects an empty point key.
            if (StringUtils.isEmpty(ClassDialogAdapter.chapterKey) || pointList == null || pointList.size() == 0) {
                pointList = new ArrayList<>();
                PointData data = new PointData();
                data.setPointName("全部");
                data.setPointID("");
                pointList.add(data);
            }
            this.showPointList();
            currentFilterType = "pointdata";
        }
    }

    /**
     * 激活题目类型标题
     */
    private void activateQuesTypeFilter(FilterQuesView filterView) {
        // Mirrors activatePointFilter for question types, including the repeated toggles.
        filterView.getDscPoint().collapse();
        filterView.getDscChapter().collapse();
        showQuesTypeFilter();
    }

    /**
     * 展示题目类型
     */
    private void showQuesTypeFilter() {
        questionListView.setVisibility(View.GONE);
        boolean isVisible = !"questypedata".equals(currentFilterType);
        setConditionVisible(isVisible);
        if (isVisible) {
            // The list is rebuilt only when types were loaded, but the filter type is recorded
            // either way.
            if (quesTypeList.size() > 0) {
                this.showQuesTypeList();
            }
            currentFilterType = "questypedata";
        }
    }

    /**
     * 回到顶部
     */
    private void scrollToTop() {
        // Posts the scroll so that it runs after the pending layout. It then jumps to the top and
        // hides the pinned bar.
        Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                scrollView.fullScroll(View.FOCUS_UP);
                fakeFilterView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * 设置两个List不能单独滑动
     */
    private void setupScrollListeners() {
        scrollView.requestDisallowInterceptTouchEvent(false);
        // Both inner lists share one scroll listener and are set not to dispatch their own touch
        // handling, so scrolling is handled by the outer scroll view.
        questionListView.setNeedDispatchTouchEventStatus(false);
        conditionListView.setNeedDispatchTouchEventStatus(false);
        questionListView.setOnScrollListener(listScrollListener);
        conditionListView.setOnScrollListener(listScrollListener);
    }

    /**
     * 重新计算listview高度
     */
    private void fitListViewHeight(ListView listView) {
        // Measures every adapter row unconstrained and sums the heights, then adds the dividers
        // and sets the result as the list height. For example, 3 rows of 200 with a divider of 2
        // give 600 plus the extra below plus 4.
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }

        int totalItemHeight = 0;
        boolean secondTime = false;
        for (int i = 0; i < listAdapter.getCount(); i++) {
            View listViewItem = listAdapter.getView(i, null, listView);
            listViewItem.measure(0, 0);
            int itemHeight = listViewItem.getMeasuredHeight();
            System.out.println("listViewItem.height = " + listViewItem.getMeasuredHeight() + ", position = " + i);
            totalItemHeight += listViewItem.getMeasuredHeight();
            // Whenever questionAdapter exists, each row whose question is checked in its checked
            // map adds its own height plus 100 again, leaving room for the expanded content.
            if (null != questionAdapter && i > 0) {
                Object item = questionAdapter.getItem(i - 1);// 数据是从position=1开始填充到列表第一项
                if (null != item) {
                    String quesId = ((SceneQuestion) item).getQuestion().getQuestionId();
                    Object isQuesChecked = questionAdapter.getCheckedMap().get(quesId);
                    boolean checked = null == isQuesChecked ? false : (Boolean) isQuesChecked;
                    if (checked) {//已选中的题目额外增加高度
                        totalItemHeight += listViewItem.getMeasuredHeight() + 100;
                    }
                }
            }
            // The second-to-last row's height is added once more; with the 3 rows of 200 above,
            // the total becomes 804.
            if (!secondTime && i == listAdapter.getCount() - 2) {
                totalItemHeight += itemHeight;
                secondTime = true;
            }
        }
        ViewGroup.LayoutParams layoutParams = listView.getLayoutParams();
        layoutParams.height = totalItemHeight + listView.getDividerHeight() * (listAdapter.getCount() - 1);
        listView.setLayoutParams(layoutParams);
    }

    /**
     * 重新计算listview高度
     *
     * @param listView
     * @param isQuesChecked
     * @param checkedQuesId
     */
    private void fitListViewHeight(ListView listView, boolean isQuesChecked, String checkedQuesId) {
        // Same measurement, but the extra height goes only to the question just toggled, and only
        // when it is now checked. For example, a 300-pixel row adds 2 × 300 + 100 = 700 more.
        // Unchecked rows add nothing extra.
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        int totalItemHeight = 0;
        boolean secondTime = false;
        for (int i = 0; i < listAdapter.getCount(); i++) {
            View listViewItem = listAdapter.getView(i, null, listView);
            listViewItem.measure(0, 0);
            System.out.println("listViewItem.height = " + listViewItem.getMeasuredHeight() + ", position = " + i);
            int itemHeight = listViewItem.getMeasuredHeight();
            totalItemHeight += itemHeight;

            if (null != questionAdapter && i > 0) {
                Object item = questionAdapter.getItem(i - 1);// 数据是从position=1开始填充到列表第一项
                if (null != item) {
                    String quesId = ((SceneQuestion) item).getQuestion().getQuestionId();
                    Object isQuesExpanded = questionAdapter.getCheckedMap().get(quesId);
                    boolean checked = null == isQuesExpanded ? false : (Boolean) isQuesExpanded;
                    if (checked) {//已选中且为当前操作的题目，额外增加高度
                        if (quesId.equals(checkedQuesId)) {
                            totalItemHeight += 2 * itemHeight + 100;
                        }
                    } else {
                        if (!isQuesChecked) {
                            if (quesId.equals(checkedQuesId)) {
                            }
                        }
                    }
                }
            }
            if (!secondTime && i == listAdapter.getCount() - 2) {
                totalItemHeight += itemHeight;
                secondTime = true;
            }
        }
        ViewGroup.LayoutParams layoutParams = listView.getLayoutParams();
        layoutParams.height = totalItemHeight + listView.getDividerHeight() * (listAdapter.getCount() - 1);
        listView.setLayoutParams(layoutParams);
    }
}
