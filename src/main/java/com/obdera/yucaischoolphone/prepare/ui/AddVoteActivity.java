/*
 * Creates or edits a questionnaire. It collects a title, description, answer time, chapter,
 * knowledge point, event type, visibility and a list of questions, then sends them to the server
 * in one signed POST. A non-empty task ID from the intent selects edit mode, in which the saved
 * questionnaire is fetched and copied into the shared ActionEvent and the static question list.
 * Chapter, point and type lists come from course JSON cached in preferences and back the selection
 * dialogs. Pickers, the question adapter and the question editor report back through
 * messageHandler or onActivityResult, which update actionEvent, questionList and the labels.
 */
package com.obdera.yucaischoolphone.prepare.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.obdera.baseui.activity.BaseApplication;
import com.obdera.baseui.activity.BaseActivity;
import com.obdera.frame.crypto.SignUtils;
import com.obdera.frame.extra.BaseConfig;
import com.obdera.frame.extra.LoadingDialog;
import com.obdera.frame.util.AppUtil2;
import com.obdera.frame.util.DateUtils;
import com.obdera.frame.util.NetworkUtils;
import com.obdera.frame.util.ScreenUtil;
import com.obdera.frame.util.StringUtils;
import com.obdera.yucaischoolphone.phone.util.ToastUtil;
import com.obdera.frame.log.LogUtil;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.golessons.request.LessonRequestBuilder;
import com.obdera.yucaischoolphone.golessons.util.GsonUtils;
import com.obdera.yucaischoolphone.homework.entity.QuestionOption2;
import com.obdera.yucaischoolphone.phone.cache.AppPreferences;
import com.obdera.yucaischoolphone.phone.entity.PageExtra;
import com.obdera.yucaischoolphone.phone.ui.ModelApplication;
import com.obdera.yucaischoolphone.prepare.adapter.QuestionAdapter;
import com.obdera.yucaischoolphone.prepare.entity.ActionEvent;
import com.obdera.yucaischoolphone.prepare.entity.DetailEntity;
import com.obdera.yucaischoolphone.prepare.entity.Question;
import com.obdera.yucaischoolphone.prepare.entity.TypeEntity;
import com.obdera.yucaischoolphone.prepare.entity.gson.GsonResouceType;
import com.obdera.yucaischoolphone.prepare.util.ApiUrlBuilder;
import com.obdera.yucaischoolphone.prepare.util.PrepareUtil;
import com.obdera.yucaischoolphone.prepare.util.ResourceHelper;
import com.obdera.yucaischoolphone.prepare.view.ItemSelectDialog;
import com.obdera.yucaischoolphone.prepare.widget.NoScrollListView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;

/**
 * Holds both the widgets and the draft being edited; actionEvent is the one record that the
 * pickers, the detail load and the submit step all read and write.
 */
public class AddVoteActivity extends BaseActivity {
    private TextView titleBarText;
    private TextView leftButton;
    private TextView rightButton;
    private TextView descCount,timeChoose,timeText,eventText,chapterText,ideaText,questionNumText,openTipsText,openTipsDetailText;
    private EditText nameEdit;
    private EditText descEdit;
    private RadioGroup radioGroup;
    private RadioButton rbNet,rbSelf,rbNo;
    private Context context;
    /**
     * Read from the intent; after the detail loads it decides whether the done button stays
     * enabled.
     */
    private boolean isOver;
    /**
     * A value of 1 locks the visibility radio buttons when a loaded questionnaire has isPublic 1
     * or 2; any other value leaves them editable.
     */
    private int isClose;
    private int mode;//1：新建  2：编辑
    List<TypeEntity> typeEntities = new ArrayList<>();
    private ActionEvent actionEvent = new ActionEvent();
    private NoScrollListView questionListView;
    private String courseId,prepareId,taskId;
    private List<GsonResouceType.CourseListEntity> courseList = new ArrayList<>();//课程
    private List<GsonResouceType.CourseListEntity.ChapterListEntity> chapterList = new ArrayList<>();//章节
    private List<GsonResouceType.CourseListEntity.ChapterListEntity.PointListEntity> pointList = new ArrayList<>();//知识点
    private List<GsonResouceType.TypeListEntity> typeList = new ArrayList<>();//事件类型
    /**
     * Static and public, so it outlives this activity instance; initViews clears it so each visit
     * starts with no questions.
     */
    public static List<Question> questionList = new ArrayList<>();
    private RelativeLayout addQuestionLayout;
    private QuestionAdapter questionAdapter;
    /**
     * Row of the edited questionnaire as sent by the caller, read only in edit mode and put back
     * unchanged into the result intent.
     */
    private int position;
    /**
     * Index into chapterList of the chosen chapter. It starts at 0 and is set by the chapter
     * dialog (message arg1) or by the detail load. It decides which chapter's points the knowledge
     * point dialog offers.
     */
    private int chapterIndex;


    @Override
    protected void beforeInit() {
        // initData looks every view up by ID in this layout.
        setContentView(R.layout.add_vote_layout);
    }

    @Override
    protected void initViews() {
        context = this;
        typeEntities = ResourceHelper.getInstance().createTypeList();//类型
        // taskId decides the mode in initData, triggers the detail request in initExtras when
        // non-empty, and is sent as questionnaireID on submit.
        taskId = getIntent().getStringExtra("taskID");
        questionList.clear();
        courseId = getIntent().getStringExtra("courseId");
        actionEvent.setCourseID(courseId);
        prepareId = getIntent().getStringExtra("prepareId");
        isOver = getIntent().getBooleanExtra("isOver",false);
        // A missing extra gives 0, which keeps the visibility buttons editable.
        isClose = getIntent().getIntExtra("isClose",0);
    }

    @Override
    protected void initData() {
        titleBarText = (TextView) findViewById(R.id.titlebarTextView);
        // A non-empty taskId means edit mode (mode 2); position falls back to -1 when the caller
        // did not send it.
        if (StringUtils.isNotEmpty(taskId)) {
            position = getIntent().getIntExtra("position", -1);
            titleBarText.setText("编辑调查/问卷");
            mode = 2;
        }else{
            titleBarText.setText("新建调查/问卷");
            mode = 1;
        }
        leftButton = (TextView) findViewById(R.id.leftButton);
        rightButton = (TextView) findViewById(R.id.rightButton);
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setTextColor(getResources().getColor(R.color.c_title_bar_bg_color));
        rightButton.setText("完成");

        ScreenUtil.setPadding(leftButton,80,80,80,80);//给按钮加点击范围
        ScreenUtil.setPadding(rightButton,80,80,80,80);//给按钮加点击范围
        rightButton = (TextView) findViewById(R.id.rightButton);
        nameEdit = (EditText) findViewById(R.id.et_stc_name);
        descEdit = (EditText) findViewById(R.id.et_stc_desc);
        descCount = (TextView) findViewById(R.id.tv_desc_count);
        timeChoose = (TextView) findViewById(R.id.time_choose);
        timeText = (TextView) findViewById(R.id.time_text);
        eventText = (TextView) findViewById(R.id.event_text);
        chapterText = (TextView) findViewById(R.id.chapter_text);
        ideaText = (TextView) findViewById(R.id.idea_text);
        addQuestionLayout = (RelativeLayout) findViewById(R.id.add_question);
        questionNumText = (TextView) findViewById(R.id.question_num);
        radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
        rbNet = (RadioButton) findViewById(R.id.rb_net);
        rbSelf = (RadioButton) findViewById(R.id.rb_self);
        rbNo = (RadioButton) findViewById(R.id.rb_no);
        openTipsDetailText = (TextView) findViewById(R.id.tv_open_tips2);

        questionListView = (NoScrollListView) findViewById(R.id.question_listview);
        openTipsText = (TextView) findViewById(R.id.tv_open_tips);

        if(!StringUtils.isNotEmpty(taskId)){//不是编辑模式，就自动生成一个标题
            nameEdit.setText("调查/问卷"+ DateUtils.formatNow("yyyyMMdd_HHmmss"));//默认题目
            // New drafts default to 90 minutes in both the label and actionEvent, so submit sends
            // 90 even if the time dialog is never opened.
            timeText.setText("90分钟");
            actionEvent.setLimitMinute("90");//默认时间90分钟
        }
        // The adapter receives the static list object itself plus messageHandler, whose case 5
        // removes a row by position.
        questionAdapter = new QuestionAdapter(context,questionList,messageHandler);
        questionListView.setAdapter(questionAdapter);

    }

    @Override
    protected void initListeners() {
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        timeChoose.setOnClickListener(this);
        timeText.setOnClickListener(this);
        eventText.setOnClickListener(this);
        chapterText.setOnClickListener(this);
        ideaText.setOnClickListener(this);
        addQuestionLayout.setOnClickListener(this);
        descEdit.addTextChangedListener(textWatcher);

        // Tapping a row opens the question editor in edit mode (type 2) with that row's question.
        questionListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(questionList != null && questionList.size()>0){
                    openQuestionPage(2,position,questionList.get(position));
                }
            }
        });

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Both tip views are shown first and only the "no" choice hides them again, so
                // going from "no" back to a public choice brings the tips back. The codes 1
                // (network), 2 (self) and 0 (not public) are the values that fillViews reads back
                // and that submit sends as isPublic.
                String tips = getResources().getString(R.string.all_open_tips);
                openTipsText.setText(tips);
                openTipsText.setVisibility(View.VISIBLE);
                openTipsDetailText.setVisibility(View.VISIBLE);
                switch(checkedId){
                    case R.id.rb_net:
                        actionEvent.setIsPublic(1);
                        openTipsDetailText.setText(getResources().getString(R.string.tips_net));
                        break;
                    case R.id.rb_self:
                        actionEvent.setIsPublic(2);
                        openTipsDetailText.setText(getResources().getString(R.string.tips_self));
                        break;
                    case R.id.rb_no:
                        actionEvent.setIsPublic(0);
                        openTipsText.setVisibility(View.GONE);
                        openTipsDetailText.setVisibility(View.GONE);

                        break;
                    default:
                        break;
                }
            }

        });
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.leftButton://返回
                finish();
                break;
            case R.id.rightButton://完成
                // Only the title is required; the description may be empty.
                String title = nameEdit.getText().toString();
                if (!StringUtils.isNotEmpty(title)) {
                    ToastUtil.show(context, "标题不能为空");
                    return;
                }
                String desc = descEdit.getText().toString();
                // Title and description are copied into actionEvent before the question check, so
                // they are kept even when submit is refused for lack of questions.
                actionEvent.setInstructions(desc);
                actionEvent.setTheme(title);
                if(questionList ==null || questionList.size()<1){
                    ToastUtil.show(context,"请添加题目");
                    return;
                }else{//提交
                    submitVote();
                }

                break;
            case R.id.add_question://添加题目
                // A new question gets index equal to the current count; with 3 questions the
                // editor is asked for slot 3, the fourth position.
                openQuestionPage(1,questionList.size(),null);
                break;

            case R.id.time_choose:
            case R.id.time_text:
                // The current limit is passed as text, and the user's choice comes back through
                // messageHandler as message 1.
                String timeStr = actionEvent.getLimitMinute()+"";
                ResourceHelper.getInstance().showTypeDialog(context, typeEntities, messageHandler, 1, ""+timeStr);//显示对话框
                break;

            case R.id.event_text:
                // The number before the last argument selects what ItemSelectDialog lists and is
                // the msg.what that messageHandler receives: 4 event type, 2 chapter, 3 knowledge
                // point. The last argument is the ID currently stored in actionEvent.
                new ItemSelectDialog(context, typeEntities,chapterList, pointList,typeList, messageHandler, 4, actionEvent.getActTypeID()).show();//4是事件类型
                break;
            case R.id.chapter_text://固定选择章节
                new ItemSelectDialog(context, typeEntities,chapterList, pointList,typeList, messageHandler, 2, actionEvent.getChapterID()).show();//2是章节参数
                break;

            case R.id.idea_text://固定选择知识点
                if (chapterList != null && chapterList.size() > 0) {
                    // Points are re-read from the chapter at chapterIndex on each tap. After the
                    // user picks the second chapter (index 1), the dialog lists that chapter's
                    // points and not the first chapter's defaults set in parseCourseData.
                    pointList = chapterList.get(chapterIndex).getPointList();
                    if (pointList != null && pointList.size() > 0) {
                        // When the chapter has no points, or chapterList is empty, no dialog
                        // opens.
                        new ItemSelectDialog(context, typeEntities,chapterList, pointList,typeList, messageHandler, 3, actionEvent.getPointID()).show();//3是知识点参数
                    } else {
                        ItemSelectDialog dialog = null;
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                }
                break;
        }
    }

    /**
     * Type 1 opens the editor to add a question and type 2 to edit one. Request code 100 is the
     * value onActivityResult matches.
     */
    private void openQuestionPage(int type,int index,Question question) {
        Intent in = new Intent(context, AddQuestionActivity.class);
        if(type ==1){
            // For an add, both branches send questionList.size(): index is already that size, and
            // 0 is the size of an empty list.
            if(questionList.size()>0){
                in.putExtra("index", index);

            }else {
                in.putExtra("index", 0);
            }
        }else{
            // Edit indexes go out one-based: tapping row 0 sends index 1, and onActivityResult
            // subtracts one to put the returned question back in row 0.
            in.putExtra("index", index+1);
            in.putExtra("question",question);
        }
        in.putExtra("type", type);
        startActivityForResult(in, 100);
    }

    @Override
    protected void initExtras() {
        // Course data is parsed before the detail request so that requestVoteDetail can resolve chapter,
        // point and type names from the filled lists.
        String json = AppPreferences.getInstance().getResourceType(String.valueOf(ResourcesActivity.TYPE_ACTIVITY));
        if(StringUtils.isNotEmpty(json)){
            parseCourseData(new GsonUtils().fromJson(json,GsonResouceType.class));
        }
        if(StringUtils.isNotEmpty(taskId)){
            requestVoteDetail(prepareId);
        }
    }
    private void requestVoteDetail(String prepareId) {
        // Without a network the method returns silently, with no dialog and no toast, and nothing
        // is loaded.
        if (NetworkUtils.isNetworkAvailable(this)) {
            LoadingDialog.show(context, "正在加载...");
        } else {
            return;
        }
        boolean isHaveQues = true;
        // The URL is built from taskId, prepareId and the current user ID. The response is read
        // with code and the questionnaire fields at top level and the questions under "questions".
        String url = new LessonRequestBuilder().getVoteAskDetailUrl(taskId, isHaveQues, prepareId, PageExtra.getUid());
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String json) {
                        try {
                            // The dialog is dismissed before parsing, so a JSONException, which is
                            // only printed, leaves the screen usable with whatever fields were set
                            // so far.
                            LoadingDialog.dismiss(context);
                            JSONObject jsonObject = new JSONObject(json);
                            // Any code other than 1 shows a failure toast and closes the screen.
                            if(jsonObject.optInt("code") == 1){
                                // org.json's optString returns an empty string for a missing key,
                                // so chapterID is never null and the equals call in the loop below
                                // cannot throw.
                                String actTypeID = jsonObject.optString("actTypeID");
                                String courseID = jsonObject.optString("courseID");
                                String actTypeName = jsonObject.optString("actTypeName");
                                String instructions = jsonObject.optString("instructions");
                                String limitTime = jsonObject.optString("limitTime");
                                String pointID = jsonObject.optString("pointID");
                                String chapterID = jsonObject.optString("chapterID");
                                String theme = jsonObject.optString("theme");
                                int ispublic = jsonObject.optInt("isPublic");
                                actionEvent.setActTypeID(actTypeID);
                                actionEvent.setCourseID(courseID);
                                actionEvent.setInstructions(instructions);
                                actionEvent.setChapterID(chapterID);
                                actionEvent.setPointID(pointID);
                                actionEvent.setTheme(theme);
                                actionEvent.setLimitMinute(limitTime);
                                actionEvent.setIsPublic(ispublic);
                                // Chapter, point and type names are resolved from the lists filled
                                // by parseCourseData; IDs absent from those lists resolve through
                                // PrepareUtil.
                                String chapterName = PrepareUtil.getChapterName(chapterList,chapterID);
                                chapterText.setText(chapterName);
                                // pointList and chapterIndex are switched to the saved chapter, so
                                // the point name is looked up among that chapter's points.
                                for (int c = 0; chapterList != null && c < chapterList.size(); c++) {
                                    if (chapterID.equals(chapterList.get(c).getChapterID())) {
                                        chapterIndex = c;
                                        pointList = chapterList.get(c).getPointList();
                                        break;
                                    }
                                }
                                String pointName = PrepareUtil.getPointName(pointList,pointID);
                                ideaText.setText(pointName);
                                String actName = PrepareUtil.getTypeName(typeList,actTypeID);
                                eventText.setText(actName);

                                // This local list shadows the static field. Its rows replace the
                                // static list only inside fillViews, and only when at least one
                                // question came back.
                                List<Question> questionList = new ArrayList<>();
                                JSONArray questionArray =jsonObject.optJSONArray("questions");
                                if(questionArray != null && questionArray.length()>0){
                                    // Each entry maps content to title, quesTypeID to type and
                                    // sequence to index. A missing "options" array gives the
                                    // question an empty option list.
                                    for(int i =0;i<questionArray.length();i++){
                                        JSONObject object = questionArray.getJSONObject(i);
                                        Question question = new Question();
                                        question.setTitle(object.optString("content"));
                                        question.setType(object.optInt("quesTypeID"));
                                        question.setIndex(object.optInt("sequence"));
                                        question.setQuestionID(object.optString("questionID"));
                                        List<QuestionOption2> options = new ArrayList<>();
                                        JSONArray optionArray = object.optJSONArray("options");
                                        for(int j=0;optionArray != null && j<optionArray.length();j++){
                                            QuestionOption2 option = new QuestionOption2();
                                            JSONObject data = optionArray.getJSONObject(j);
                                            option.setQuesOption(data.optString("quesOption"));
                                            option.setSequence(data.optInt("sequence"));
                                            options.add(option);
                                        }
                                        question.setOptions(options);
                                        questionList.add(question);
                                    }
                                }
                                showVoteData(questionList);
                            } else {
                                Toast.makeText(context, "获取数据失败", Toast.LENGTH_SHORT).show();
                                finish();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                LoadingDialog.dismiss(context);
                // A network error shows a toast but keeps the screen open, unlike a reply with a
                // code other than 1, which finishes it.
                Toast.makeText(context, "获取数据失败", Toast.LENGTH_SHORT).show();
            }
        });
        // Volley's DefaultRetryPolicy with a 10 second timeout, no retries and a backoff
        // multiplier of 1.0. The "AddVoteActivity" tag lets onDestroy cancel the request.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1.0f));
        BaseApplication.getInstance().addToRequestQueue(stringRequest, "AddVoteActivity");
    }
    private void showVoteData(List<Question> questions) {
        LogUtil.i("--->" + actionEvent.toString());
        // Both branches fill the views; isOver only decides whether the done button can be
        // pressed.
        if(!isOver) {
            fillViews(questions);
            rightButton.setEnabled(true);
        }else{
            fillViews(questions);
            rightButton.setEnabled(false);
        }
    }
    /**
     * 填充标题数据
     */
    private void fillViews(List<Question> questions) {
        nameEdit.setText(actionEvent.getTheme());
        suppressWatcher = true;
        // suppressWatcher is raised only around this setText, so the flag is true only while the
        // loaded description is written.
        descEdit.setText(actionEvent.getInstructions());
        suppressWatcher = false;
        // The stored limit is shown with the minute suffix, e.g. "45" becomes "45分钟".
        timeText.setText(actionEvent.getLimitMinute()+"分钟");
        if(questions != null && questions.size() >0){
            // The list is refilled in place with clear and addAll so the list object handed to the
            // adapter in initData stays the one being changed.
            questionList.clear();
            questionList.addAll(questions);
            questionNumText.setText(""+questionList.size());
            if(questionAdapter != null){
                questionAdapter.setQuestions(questionList);
                questionAdapter.notifyDataSetChanged();
            }
        }
        // isPublic is turned into text and matched. "0" checks "no" and hides the tips, while "1"
        // and "2" check the matching button and show the tips. Any other value leaves the group as
        // it is.
        if(StringUtils.isNotEmpty(actionEvent.isPublic+"")){//是否公开
            String openPush = String.valueOf(actionEvent.isPublic);
            String s = getResources().getString(R.string.all_open_tips);
            switch(openPush){
                case "0"://不公开
                    rbNo.setChecked(true);
                    openTipsText.setVisibility(View.GONE);
                    openTipsDetailText.setVisibility(View.GONE);
                    break;
                case "1"://全网
                    rbNet.setChecked(true);
                    openTipsDetailText.setText(getResources().getString(R.string.tips_net));
                    openTipsText.setVisibility(View.VISIBLE);
                    openTipsText.setText(s);
                    // When isClose is 1, a public choice is locked by disabling the group's
                    // children.
                    if(1 == isClose){
                        disableRadioGroup(radioGroup);
                    }
                    break;
                case "2"://自己
                    openTipsDetailText.setText(getResources().getString(R.string.tips_self));
                    rbSelf.setChecked(true);
                    openTipsText.setVisibility(View.VISIBLE);
                    openTipsText.setText(s);
                    if(1 == isClose){
                        disableRadioGroup(radioGroup);
                    }
                    break;
            }
        }
    }
    public void disableRadioGroup(RadioGroup ll){
        // Disables each direct child of the group; the group's change listener stays attached.
        for(int i=0;i<ll.getChildCount();i++){
            View view = ll.getChildAt(i);
            view.setEnabled(false);
        }
    }
    /**
     * 解析处理
     * 处理课程
     */
    private void parseCourseData(GsonResouceType courseObj) {
        // Takes the chapters of the course whose ID equals courseId. If none matches, chapterList
        // keeps its previous value, which is the empty list at first.
        courseList = courseObj.getCourseList();
        if (courseList != null && courseList.size() > 0) {
            for (int k = 0; k < courseList.size(); k++) {
                if (courseList.get(k).getCourseID().equals(courseId)) {
                    chapterList = courseList.get(k).getChapterList();
                    break;
                }
            }
        }
        if (courseList != null && courseList.size() > 0) {
            if (chapterList != null && chapterList.size() > 0) {
                // Until a chapter is chosen, pointList defaults to the points of the first
                // chapter.
                pointList = chapterList.get(0).getPointList();
            }
            if (pointList != null && pointList.size() > 0) {

            }
        }
        // Event types come from the same cached object and do not depend on the course.
        typeList = courseObj.getTypeList();
    }
    public String buildAddVoteUrl() {
        String jsonStr = "";
        try {
            JSONArray jsonArray = new JSONArray();
            // Each question becomes an object with choice, content and options. A question with no
            // options is left out of the array, so three questions of which one has no options
            // send two.
            for (int i =0;i<questionList.size();i++) {
                Question question = questionList.get(i);
                JSONObject object = new JSONObject();
                object.put("choice", question.getType());
                object.put("content", question.getTitle());
                List<QuestionOption2> options = question.getOptions();
                if (options != null && options.size() > 0) {
                    JSONArray optionsArray = new JSONArray();
                    for(int j =0;j<options.size();j++){
                        optionsArray.put(options.get(j).toJson());
                    }
                    object.put("options", optionsArray);
                    jsonArray.put(object);
                }
            }
            // The array is wrapped as an object under "questions" and sent as one string
            // parameter; if a put throws, jsonStr stays empty.
            JSONObject questionObject = new JSONObject();
            questionObject.put("questions",jsonArray);
            jsonStr = questionObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String version = AppUtil2.getVersionName(ModelApplication.context);
        // ltime comes from preferences and is sent as its own parameter next to the signature.
        String ltime =AppPreferences.getInstance().getLongTime();//重要
        String time = DateUtils.format(new Date());
        String personKey = BaseConfig.getInstance().getConfig().getProperty("PERSONAL_KEY3");
        String privateKey = AppPreferences.getInstance().getPrivateKey();
        String addVoteUrl = BaseConfig.getInstance().getConfig().getProperty("courseapi") +
                BaseConfig.getInstance().getConfig().getProperty("ADD_VOTE_URL");
        // The signature joins user ID, the platform source "1", version, the same time string sent
        // as "time", and two keys. The order of parts and the time and version values are tied to
        // the parameters below: changing one side alone gives a different pkey.
        String pkey = SignUtils.sign(PageExtra.getUid() + "1" + version + time + personKey + privateKey);

        ApiUrlBuilder apiUrlBuilder = new ApiUrlBuilder();
        Map<String, String> baseMap = apiUrlBuilder.getBaseParams();
        baseMap.put("anwerTime", actionEvent.getLimitMinute());
        baseMap.put("courseID", actionEvent.getCourseID());
        baseMap.put("chapterID", actionEvent.getChapterID());
        baseMap.put("detail", actionEvent.getInstructions());
        baseMap.put("schoolID", PageExtra.getSchoolId());
        baseMap.put("ltime", ltime);//重要
        baseMap.put("pkey", pkey);//重要
        baseMap.put("platformSource", "1");
        // questionnaireID is the edited task's ID in edit mode.
        baseMap.put("questionnaireID", taskId);

        baseMap.put("pointID", actionEvent.getPointID());
        baseMap.put("questions", jsonStr);//问题

        baseMap.put("title", actionEvent.getTheme());
        baseMap.put("time", time);
        baseMap.put("userID", PageExtra.getUid());
        baseMap.put("type", actionEvent.getActTypeID());
        baseMap.put("version", version);
        baseMap.put("isPublic", String.valueOf(actionEvent.isPublic));
        // cwareID is looked up from the course entity for courseId.
        baseMap.put("cwareID", PrepareUtil.getCourseEntity(courseId).getCwareID());
        return StringUtils.buildUrl(addVoteUrl, baseMap);
    }

    /*提交测试*/
    private void submitVote() {
        // As in the detail request, no network means a silent return with no dialog or toast.
        if (NetworkUtils.isNetworkAvailable(this)) {
            LoadingDialog.show(context, "正在添加...");
        } else {
            return;
        }

        // Every field travels as a query parameter in the URL of this POST.
        String url = buildAddVoteUrl();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String json) {
                        try {
                            LoadingDialog.dismiss(context);
                            JSONObject jsonObject = new JSONObject(json);

                            // Only code 1 counts as success; any other code toasts the server's
                            // msg and leaves the screen open for another try.
                            if (jsonObject.optInt("code")==1){
                                Intent in= new Intent();
                                if(mode == 2){//修改
                                    String msg = jsonObject.optString("msg");
                                    ToastUtil.show(context, msg+"");
                                    in.putExtra("position",position);
                                }else{
                                    ToastUtil.show(context,"添加成功");
                                    in.putExtra("flag", "0");
                                    // In new mode the server's new ID, read from key "quenaireID",
                                    // replaces taskId so the DetailEntity below carries it.
                                    taskId = jsonObject.optString("quenaireID");
                                }
                                // An Intent keeps one value per key, so this int replaces the
                                // "flag" string put above and the result carries the mode number,
                                // 1 or 2.
                                in.putExtra("flag",mode);
                                DetailEntity entity = new DetailEntity();
                                entity.setDetailID(taskId);
                                entity.setDetailType("2");
                                entity.setType("1");
                                in.putExtra("detail",entity);
                                in.putExtra("title",actionEvent.getTheme());
                                in.putExtra("time",actionEvent.getLimitMinute());
                                setResult(Activity.RESULT_OK, in);
                                // A sticky post stays stored in EventBus, so a subscriber
                                // registered later still receives "refresh" under tag
                                // "refresh_layout".
                                EventBus.getDefault().postSticky("refresh", "refresh_layout");//根据结果刷新layout
                                ResourceHelper.getInstance().hideSoftInput(AddVoteActivity.this);
                                finish();
                            }else{
                                ToastUtil.show(context, jsonObject.optString("msg") + "");
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                LoadingDialog.dismiss(context);
                Toast.makeText(context, "添加失败", Toast.LENGTH_SHORT).show();
            }
        });
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1.0f));
        //只记录地址，不记录带签名的参数
        int queryStart = url != null ? url.indexOf('?') : -1;
        LogUtil.d("LessonInfoActivity", "url = " + (queryStart >= 0 ? url.substring(0, queryStart) : url));
        BaseApplication.getInstance().addToRequestQueue(stringRequest, "AddVoteActivity");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 100 from openQuestionPage is handled. The result code is not read,
        // only whether data is null.
        if(requestCode == 100){
            if(data != null){
                Message message = new Message();
                int type = data.getIntExtra("type",0);
                if(type == 2){
                    int index = data.getIntExtra("index",0);
                    Question question = (Question) data.getSerializableExtra("question");
                    // Removing and then adding at the same slot keeps the order: a returned index
                    // of 2 replaces the second row.
                    questionList.remove(index-1);
                    questionList.add(index-1,question);
                    questionAdapter.notifyDataSetChanged();
                }else{
                    // For an add, the list is not changed here; the adapter is pointed at the
                    // static list again and refreshed.
                    if(questionList != null && questionList.size()>0){
                        questionAdapter.setQuestions(questionList);
                        questionAdapter.notifyDataSetChanged();
                    }
                }
                // Message 6 updates the count label on the handler's next turn of the main loop.
                message.what = 6;
                messageHandler.sendMessage(message);
            }
        }
    }

    /**
     * Created as a field with no Looper argument, so it runs on the thread that builds the
     * activity, the main thread, and its cases may touch views. Codes: 1 time, 2 chapter, 3 point,
     * 4 event type, 5 delete, 6 count refresh.
     */
    Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    TypeEntity time = (TypeEntity) msg.obj;
                    String typeName = time.getTypeName();
                    // An empty name is ignored. The name itself is the minute count: "45" shows
                    // "45分钟" and stores "45" as the limit.
                    if(!StringUtils.isEmpty(typeName)){
                        try {
                            timeText.setText(typeName + "分钟");
                            actionEvent.setLimitMinute( ""+typeName);//持续时间
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                    break;
                case 2://选择章节
                    GsonResouceType.CourseListEntity.ChapterListEntity chapterListEntity = (GsonResouceType.CourseListEntity.ChapterListEntity) msg.obj;
                    // arg1 carries the chosen chapter's index, stored so the point dialog reads
                    // that chapter's points. The point ID already in actionEvent is not cleared
                    // here.
                    chapterIndex = msg.arg1;
                    actionEvent.setChapterID(chapterListEntity.getChapterID());
                    chapterText.setText(chapterListEntity.getChapterName());//目录名称
                    break;
                case 3://选择知识点
                    GsonResouceType.CourseListEntity.ChapterListEntity.PointListEntity pointListEntity = (GsonResouceType.CourseListEntity.ChapterListEntity.PointListEntity) msg.obj;
                    actionEvent.setPointID(pointListEntity.getPointID());
                    ideaText.setText(pointListEntity.getPointName());//知识点名称
                    break;
                case 4://选择事件类型
                    GsonResouceType.TypeListEntity typeEntity = (GsonResouceType.TypeListEntity) msg.obj;
                    actionEvent.setActTypeID(typeEntity.getTypeIdID());
                    eventText.setText(typeEntity.getTypeName());
                    break;
                case 5://删除题目
                    Question q = (Question) msg.obj;
                    // arg1 is a zero-based row. The count label is set here directly because
                    // message 6 leaves it untouched once the list is empty.
                    int position = msg.arg1;
                    questionList.remove(position);
                    questionNumText.setText(""+questionList.size());
                    questionAdapter.notifyDataSetChanged();
                    break;
                case 6://刷新题目数量
                    // With an empty list the label keeps its last value.
                    if(questionList !=null && questionList.size()>0){
                        if(questionNumText != null){
                            questionNumText.setText(""+questionList.size());
                        }
                    }
                    break;
                default:
                    break;

            }
        }
    };

    @Override
    protected void releaseResources() {

    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        ResourceHelper.getInstance().hideSoftInput(this);
        // Cancelling by the shared tag stops pending detail or submit requests from delivering
        // their callbacks after the screen is gone.
        BaseApplication.getInstance().cancelPendingRequests("AddVoteActivity");
    }

    private boolean suppressWatcher = false;
    private TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // The counter runs up to 1000, e.g. 999 characters show "999/1000". At exactly 1000 it
            // also shows a toast. Above 1000 the label keeps its last text.
            if (s.length() < 1000) {
                descCount.setText(s.length() + "/1000");
            } else if (s.length() == 1000) {
                descCount.setText("1000/1000");
                ToastUtil.show(context, "最多输入1000字");
            }
        }
    };

}
