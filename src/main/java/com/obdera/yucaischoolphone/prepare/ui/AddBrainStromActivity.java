/*
 * Creates a new brainstorm for a course, or edits an existing one when the launching intent
 * carries a taskID. initViews reads the intent extras and picks the mode. initExtras turns cached
 * type JSON into chapter, knowledge-point and activity-type lists, and in edit mode loads the
 * saved brainstorm and pushes it into the form through fillFormData. Picks from the selection
 * dialogs return through selectionHandler, and picked photos return through onActivityResult into
 * imagePaths. All form values collect in the shared actionEvent. Tapping done uploads any images
 * through FaqContentLoader, then submitBrainstorm posts the signed URL from buildBrainstormUrl and
 * returns the result to the caller; submitPending links the asynchronous upload to the submit.
 */
package com.obdera.yucaischoolphone.prepare.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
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
import com.obdera.simplelib.util.NetworkUtil;
import com.obdera.yucaischoolphone.R;
import com.obdera.frame.log.LogUtil;
import com.obdera.yucaischoolphone.exam.api.ExamRequestBuilder;
import com.obdera.yucaischoolphone.faq.audio.FaqContentLoader;
import com.obdera.yucaischoolphone.faq.audio.FaqMediaHelper;
import com.obdera.yucaischoolphone.faq.ui.TouchNewActivity;
import com.obdera.yucaischoolphone.faq.widget.ConfirmDialog;
import com.obdera.yucaischoolphone.faq.widget.ImageShowWidget;
import com.obdera.yucaischoolphone.faq.widget.ScrollEditTextWidget;
import com.obdera.yucaischoolphone.golessons.request.LessonRequestBuilder;
import com.obdera.yucaischoolphone.golessons.util.GsonUtils;
import com.obdera.yucaischoolphone.phone.cache.AppPreferences;
import com.obdera.yucaischoolphone.phone.entity.PageExtra;
import com.obdera.yucaischoolphone.phone.ui.ModelApplication;
import com.obdera.yucaischoolphone.prepare.entity.ActionEvent;
import com.obdera.yucaischoolphone.prepare.entity.DetailEntity;
import com.obdera.yucaischoolphone.prepare.entity.TypeEntity;
import com.obdera.yucaischoolphone.prepare.entity.gson.GsonResouceType;
import com.obdera.yucaischoolphone.prepare.util.ApiUrlBuilder;
import com.obdera.yucaischoolphone.prepare.util.PrepareUtil;
import com.obdera.yucaischoolphone.prepare.util.ResourceHelper;
import com.obdera.yucaischoolphone.prepare.view.ItemSelectDialog;
import com.obdera.yucaischoolphone.second.photo.PhotoPicker;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;

/**
 * @describe: 添加、编辑头脑风暴页面   $flag  1 新建  2 编辑
 */

public class AddBrainStromActivity extends BaseActivity {
    /**
     * Inflates the layout; every findViewById in initData depends on this having run.
     */
    @Override
    protected void beforeInit() {
        setContentView(R.layout.add_brainstorm_layout);
    }
    private ExamRequestBuilder examHelper;
    /**
     * Course-ware name read from the intent and handed back unchanged in the result intent after a
     * successful submit.
     */
    private String cwName;

    /**
     * Reads the launch extras into fields, seeds actionEvent with defaults and decides between new
     * (flag 1) and edit (flag 2) mode.
     */
    @Override
    protected void initViews() {
        context = this;
        examHelper = new ExamRequestBuilder(context);

        //时间类型
        typeEntities = ResourceHelper.getInstance().createTypeList();
        // Default limit of 90 minutes, matching the "90分钟" label set in initData; the time dialog
        // receives this value as its current choice.
        actionEvent.setLimitMinute("90");

        courseId = getIntent().getStringExtra("courseId");
        cwName=getIntent().getStringExtra("cwName");
        studentNum = getIntent().getStringExtra("studentNum");
        // Stored on actionEvent because buildBrainstormUrl reads the course id from there, both
        // for the courseID parameter and for the pkey signature.
        actionEvent.setCourseID(courseId);

        //传过来tadkId的值，编辑头脑风暴
        taskId = getIntent().getStringExtra("taskID");

        // A non-empty taskID means edit mode; position (default -1) is passed back in the result
        // intent so the caller can find the edited row.
        if (StringUtils.isNotEmpty(taskId)) {
            position = getIntent().getIntExtra("position", -1);
            flag = 2;
        } else {
            flag = 1;
        }
        //isOver：判断是否过期
        isOver = getIntent().getBooleanExtra("isOver", false);
        //isClose：为1时禁用公开设置
        isClose = getIntent().getIntExtra("isClose", 0);
    }

    /**
     * Binds the views, titles the screen by mode and fills the default name and time label that
     * edit mode later overwrites in fillFormData.
     */
    @Override
    protected void initData() {
        titleText = (TextView) findViewById(R.id.titlebarTextView);
        if (StringUtils.isNotEmpty(taskId)) {
            titleText.setText("编辑头脑风暴");
        } else {
            titleText.setText("新建头脑风暴");
        }


        leftButton = (TextView) findViewById(R.id.leftButton);
        rightButton = (TextView) findViewById(R.id.rightButton);
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setTextColor(getResources().getColor(
                R.color.title_bar_bg_color));
        rightButton.setText("完成");
        // Widens the tap area of both title-bar buttons by 80 on every side.
        ScreenUtil.expandTouchArea(leftButton, 80, 80, 80, 80);
        ScreenUtil.expandTouchArea(rightButton, 80, 80, 80, 80);

        rightButton = (TextView) findViewById(R.id.rightButton);

        //名称
        nameEdit = (EditText) findViewById(R.id.et_stc_name);
        //描述
        descEdit = (ScrollEditTextWidget) findViewById(R.id.et_stc_desc);
        descCount = (TextView) findViewById(R.id.tv_desc_count);
        //时间选择
        timeChoose = (TextView) findViewById(R.id.time_choose);
        timeText = (TextView) findViewById(R.id.time_text);
        //活动类型
        eventText = (TextView) findViewById(R.id.event_text);
        //所属章节
        chapterText = (TextView) findViewById(R.id.chapter_text);
        //所属知识点
        ideaText = (TextView) findViewById(R.id.idea_text);
        //公开设置
        radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
        netRadio = (RadioButton) findViewById(R.id.rb_net);
        selfRadio = (RadioButton) findViewById(R.id.rb_self);
        noRadio = (RadioButton) findViewById(R.id.rb_no);
        tipsText = (TextView) findViewById(R.id.tv_open_tips2);
        openTipsText = (TextView) findViewById(R.id.tv_open_tips);

        addButton = (ImageView) findViewById(R.id.iv_btn_add);
        imageShow = (ImageShowWidget) findViewById(R.id.miv_img_show);

        accessoryText = (TextView) findViewById(R.id.tv_accessory_txt);

        // The default title carries the moment the screen opened in the pattern yyyyMMdd_HHmmss,
        // so two new brainstorms get different default names.
        nameEdit.setText("头脑风暴" + DateUtils.formatNow("yyyyMMdd_HHmmss"));
        timeText.setText("90分钟");
        presenter = new FaqMediaHelper(activity);
    }

    /**
     * Handles the title-bar buttons and the four picker fields; each picker opens a dialog whose
     * choice returns later through selectionHandler.
     */
    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.leftButton:
                finish();
                break;
            case R.id.rightButton:
                // Done flow: an empty title stops here with a toast, before any upload starts or
                // any value is written to actionEvent.
                String title = nameEdit.getText().toString();
                if (!StringUtils.isNotEmpty(title)) {
                    ToastUtil.show(context, "标题不能为空");
                    return;
                }
                String desc = descEdit.getText().toString();

                //调用多张图片上传
                submitPending = imagePaths.size() > 0;
                // submitPending is set before the upload starts, so the upload's success consumer
                // knows to submit. With no images it stays false, and the submit runs directly
                // below.
                String filePath = uploadImages();
                LogUtil.i("---"+filePath);
                actionEvent.setInstructions(desc);

                // The returned path is whatever an earlier completed upload stored, or empty; when
                // images are pending, the upload started just now later overwrites filePath in its
                // success consumer.
                if (StringUtils.isNotEmpty(filePath)) {
                    actionEvent.setFilePath(filePath);
                }
                actionEvent.setTheme(title);


                //提交信息
                if (!submitPending) {
                    // Runs here only when no image was waiting; otherwise the success consumer in
                    // uploadImages calls it, and a failed upload ends with a toast and no submit.
                    submitBrainstorm();
                }

                break;

            case R.id.time_choose:
            case R.id.time_text:
                // The mode numbers given to the dialogs line up with the what codes handled in
                // selectionHandler: 1 time limit, 2 chapter, 3 knowledge point, 4 activity type. Changing
                // one side means changing the other.
                selector = ResourceHelper.getInstance().showTypeDialog(context, typeEntities, selectionHandler, 1, actionEvent.getLimitMinute() + "");
                break;

            //活动类型选择
            case R.id.event_text:
                // Every ItemSelectDialog gets all four lists; the mode number and the current id
                // decide which list it shows and which entry is marked.
                ItemSelectDialog typeSelect = new ItemSelectDialog(context, typeEntities, chapterList, pointList, typeList, selectionHandler, 4, actionEvent.getActTypeID());
                typeSelect.show();
                break;
            //		所属章节
            case R.id.chapter_text:
                ItemSelectDialog chapterSelect = new ItemSelectDialog(context, typeEntities, chapterList, pointList, typeList, selectionHandler, 2, actionEvent.getChapterID());
                chapterSelect.show();
                break;
            //		所属知识点
            case R.id.idea_text:
                ItemSelectDialog pointSelect = null;
                // Knowledge points belong to a chapter, so the list is refreshed from the chapter
                // at chapterIndex (0 until a chapter is picked); with no chapters or no points no
                // dialog opens.
                if (chapterList != null && chapterList.size() > 0) {
                    pointList = chapterList.get(chapterIndex).getPointList();
                    if (pointList != null && pointList.size() > 0) {
                        pointSelect = new ItemSelectDialog(context, typeEntities, chapterList, pointList, typeList, selectionHandler, 3, actionEvent.getPointID());
                        pointSelect.show();
                    } else {
                        if (pointSelect != null) {
                            pointSelect.dismiss();
                        }
                    }
                }

                break;
        }
    }

    /**
     * Position in chapterList of the chosen chapter. Handler case 2 and fillFormData set it, and
     * it starts at 0 to match the first-chapter point list chosen in parseCourseData.
     */
    private int chapterIndex;
    /**
     * Time-limit options built by ResourceHelper; each entry's type name is a number of minutes.
     */
    List<TypeEntity> typeEntities = new ArrayList<>();
    /**
     * Receives the choices from the selection dialogs. msg.what says which picker answered and
     * decides the type msg.obj is cast to; each case writes the id into actionEvent and the name
     * into its label.
     */
    Handler selectionHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                //添加限制时间
                case 1:
                    TypeEntity entity = (TypeEntity) msg.obj;
                    String str = entity.getTypeName();
                    // A blank name leaves the old limit in place; a name of "45" sets the label to
                    // "45分钟" and limitMinute to "45".
                    if (!StringUtils.isBlank(str)) {
                        try {
                            timeText.setText(str + "分钟");
                            actionEvent.setLimitMinute("" + str);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                //章节id，
                case 2:
                    GsonResouceType.CourseListEntity.ChapterListEntity chap = (GsonResouceType.CourseListEntity.ChapterListEntity) msg.obj;
                    // arg1 carries the picked chapter's position, which the knowledge-point dialog
                    // later uses to choose its list.
                    chapterIndex = msg.arg1;
                    actionEvent.setChapterID(chap.getChapterID());
                    chapterText.setText(chap.getChapterName());
                    break;

                case 3:
                    GsonResouceType.CourseListEntity.ChapterListEntity.PointListEntity point = (GsonResouceType.CourseListEntity.ChapterListEntity.PointListEntity) msg.obj;
                    actionEvent.setPointID(point.getPointID());
                    ideaText.setText(point.getPointName());
                    break;

                case 4:
                    //活动类型的选择
                    GsonResouceType.TypeListEntity type = (GsonResouceType.TypeListEntity) msg.obj;
                    actionEvent.setActTypeID(type.getTypeIdID());
                    eventText.setText(type.getTypeName());
                    break;
            }
        }
    };
    /**
     * Paths shown by imageShow and handed to uploadImages. It holds local picks, and in edit mode
     * the saved image's filePath from the server.
     */
    private List<String> imagePaths = new ArrayList<>();
    /**
     * Single holder of every form value; buildBrainstormUrl reads all request parameters from it.
     */
    private ActionEvent actionEvent = new ActionEvent();
    private EditText nameEdit;
    private TextWatcher textWatcher = new TextWatcher() {

        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

        }

        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        // Counter example: 120 characters show "120/1000"; at exactly 1000 a toast also appears,
        // and lengths above 1000 leave the counter unchanged.
        public void afterTextChanged(Editable s) {
            if (s.length() < 1000) {
                descCount.setText("" + s.length() + "/1000");
            } else if (s.length() == 1000) {
                descCount.setText("" + s.length() + "/1000");
                ToastUtil.show(context, "最多输入1000字");
            }
        }
    };
    private ItemSelectDialog selector;

    /**
     * Loads the cached course and type data, then in edit mode fetches the saved brainstorm; it
     * relies on taskId and courseId already read in initViews.
     */
    @Override
    protected void initExtras() {
        //本地缓存的类型数据
        String actionTypeJson = AppPreferences.getInstance().getResourceType(String.valueOf(ResourcesActivity.TYPE_ACTIVITY));
        if (StringUtils.isNotEmpty(actionTypeJson)) {
            GsonResouceType gsonEntity = new GsonUtils().fromJson(actionTypeJson, GsonResouceType.class);
            parseCourseData(gsonEntity);
        }

        if(StringUtils.isNotEmpty(taskId)){
            // Runs after parseCourseData so the lists are ready when fillFormData turns the loaded
            // ids into chapter, point and type names.
            loadBrainstormInfo();
        }
    }

    /**
     * 加载头脑风暴详情
     */
    private void loadBrainstormInfo(){
         // Offline, this returns without a message, and the edit screen keeps its new-mode
         // defaults.
         if(!NetworkUtils.isNetworkAvailable(this)){
             return ;
         }

        LoadingDialog.show(context, "正在加载...");
        LessonRequestBuilder lessonRequestBuilder = new LessonRequestBuilder();
        String postInfoUrl=lessonRequestBuilder.getBrainStormDetailUrl(taskId,null);

        StringRequest request = new StringRequest(Request.Method.GET, postInfoUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        JSONObject jsonObject;
                        try {
                            // The loading dialog closes before parsing, so a malformed body cannot
                            // leave it on screen.
                            LoadingDialog.dismiss(context);
                            jsonObject = new JSONObject(response);
                            int code = jsonObject.optInt("code");
                              // Only code 1 fills the form. Any other code closes the screen with a
                              // message, so the defaults cannot overwrite the saved brainstorm.
                              if(code==1){
                                  JSONObject brainstormInfo=jsonObject.optJSONObject("brainstromInfo");
                                  String actTypeID=brainstormInfo.optString("actTypeID");
                                  // taskId is replaced by the id the detail reply returns, and
                                  // later requests use that value.
                                  taskId=brainstormInfo.optString("brainstormID");
                                  String chapterID=brainstormInfo.optString("chapterID");
                                  String imgUrl=brainstormInfo.optString("imgUrl");
                                  String instructions=brainstormInfo.optString("instructions");
                                  String limitMinute=brainstormInfo.optString("limitMinute");
                                  String pointID=brainstormInfo.optString("pointID");
                                  String theme=brainstormInfo.optString("theme");
                                  String fileName=brainstormInfo.optString("fileName");
                                  String filePath=brainstormInfo.optString("filePath");
                                  String suffix=brainstormInfo.optString("suffix");
                                  // isPublic is 0, 1 or 2; fillFormData maps these to the no, net
                                  // and self radio buttons.
                                  int isPublic=brainstormInfo.optInt("isPublic");

                                  actionEvent.setActTypeID(actTypeID);
                                  actionEvent.setInstructions(instructions);
                                  actionEvent.setChapterID(chapterID);
                                  actionEvent.setPointID(pointID);
                                  actionEvent.setTheme(theme);
                                  actionEvent.setLimitMinute(limitMinute);
                                  actionEvent.setIsPublic(isPublic);
                                  actionEvent.setFilePath(filePath);
                                  actionEvent.setFileName(fileName);
                                  actionEvent.setSuffix(suffix);


                                  // Called only after every field is on actionEvent, because
                                  // fillFormData reads the form values back from it.
                                  updateEditState();
                              } else {
                                  ToastUtil.show(context, "获取数据失败");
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
                Toast.makeText(context, "获取数据失败", Toast.LENGTH_SHORT).show();
            }
        });

        // 10-second timeout and zero retries, so a slow server yields a single error callback
        // rather than repeated loads.
        request.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1.0f));
        // The tag lets onDestroy cancel this request if the screen closes first.
        BaseApplication.getInstance().addToRequestQueue(request, "AddBrainStromActivity");
    }

    //根据编辑状态和是否失效进行不同的分支操作
    private void updateEditState() {
        if (!isOver) {
           fillFormData();
            rightButton.setEnabled(true);

        } else {
           fillFormData();
            rightButton.setEnabled(false);
        }
    }
    //填充表单
    private void fillFormData() {
        // The counter is set from the loaded text, e.g. 120 characters give "120/1000".
        if(StringUtils.isNotEmpty(actionEvent.getInstructions())){
            descCount.setText(actionEvent.getInstructions().length()+"/1000");
            descEdit.setText( actionEvent.getInstructions() );

        }
        LogUtil.i("---"+actionEvent.filePath+"--"+actionEvent.suffix);
        // The saved file needs both a path and a suffix; an image suffix shows it in the image
        // grid, and any other suffix shows its name as an attachment line.
        if(StringUtils.isNotEmpty(actionEvent.filePath)&&StringUtils.isNotEmpty(actionEvent.suffix)){
            if(StringUtils.isImage(actionEvent.suffix)){
                imagePaths.add(actionEvent.filePath);
                imageShow.setVisibility(View.VISIBLE);
                imageShow.setList(imagePaths);
                // The add button hides while the one image is shown, matching the rule elsewhere
                // that hides it at exactly one image.
                addButton.setVisibility(View.GONE);

            }else{
                accessoryText.setVisibility(View.VISIBLE);
                accessoryText.setText(actionEvent.fileName);
                accessoryText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Tapping the attachment opens it through ResourceHelper by its suffix,
                        // with taskId passed along.
                        ResourceHelper.getInstance().openResourceByType("", "", actionEvent.filePath,actionEvent.suffix,taskId,AddBrainStromActivity.this);
                    }
                });

                // Long press asks to delete the file. "是" (R.id.is) hides the line and sets
                // delFlag to 1; filePath stays on actionEvent, and the delete is requested only
                // through delFlag.
                accessoryText.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        dialog = new ConfirmDialog(activity, R.style.MyDialogStyle);
                        dialog.show();
                        dialog.setButtons(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                //		确定
                                if (v.getId() == R.id.is) {
                                    dialog.cancel();

                                    accessoryText.setVisibility(View.GONE);
                                    actionEvent.setDelFlag(1);

                                } else if (v.getId() == R.id.no) {
                                    dialog.cancel();
                                }
                            }
                        }, "是否删除此文件？", "否", "是");
                        // Returning true consumes the long press, so the click listener does not
                        // also open the file.
                        return true;
                    }
                });
            }
        }


        nameEdit.setText( actionEvent.getTheme() );
        timeText.setText( actionEvent.getLimitMinute() + "分钟" );
        chapterText.setText( PrepareUtil.getChapterName(chapterList,actionEvent.getChapterID()) );
        // Finds the saved chapter's position and its point list so the knowledge-point name and
        // dialog match it; if no chapter matches, chapterIndex and pointList keep their earlier
        // values.
        for (int c = 0; chapterList != null && c < chapterList.size(); c++) {
            if (actionEvent.getChapterID().equals(chapterList.get(c).getChapterID())) {
                chapterIndex = c;
                pointList = chapterList.get(c).getPointList();
                break;
            }
        }
        ideaText.setText( PrepareUtil.getPointName(pointList,actionEvent.getPointID()) );
        eventText.setText( PrepareUtil.getTypeName(typeList,actionEvent.getActTypeID()) );
        //公开设置
        if (StringUtils.isNotEmpty(actionEvent.isPublic + "")) {
            String publicState = "" + actionEvent.isPublic;
            String openTips = getResources().getString(R.string.all_open_tips);
            switch (publicState) {
                case "0":
                    noRadio.setChecked(true);
                    openTipsText.setVisibility(View.GONE);
                    tipsText.setVisibility(View.GONE);
                    break;
                case "1":
                    netRadio.setChecked(true);
                    tipsText.setText(getResources().getString(R.string.tips_net));
                    openTipsText.setVisibility(View.VISIBLE);
                    openTipsText.setText(openTips);

                    //当isClose的值为1时，禁用单选组
                    if (1 == isClose) {
                        setRadioGroupEnabled(radioGroup);
                    }
                    break;

                case "2":
                    tipsText.setText(getResources().getString(R.string.tips_self));
                    selfRadio.setChecked(true);
                    openTipsText.setVisibility(View.VISIBLE);
                    openTipsText.setText(openTips);
                    //当isClose的值为1时，禁用单选组
                    if (1 == isClose) {
                        setRadioGroupEnabled(radioGroup);
                    }

                    break;
            }
        }

    }

    //禁用radioGrounp的方法
    public void setRadioGroupEnabled(RadioGroup radioGroup) {
        for (int i = 0; i < radioGroup.getChildCount(); i++) {
            radioGroup.getChildAt(i).setEnabled(false);
        }
    }

    /**
     * 解析课程章节、知识点及活动类型数据
     */
    private void parseCourseData(GsonResouceType gsonEntity) {
        courseList = gsonEntity.getCourseList();
        if (courseList != null && courseList.size() > 0) {
            for (int i = 0; i < courseList.size(); i++) {
                // The first course whose id equals courseId supplies the chapters; if none
                // matches, chapterList keeps its initial empty list.
                if (courseList.get(i).getCourseID().equals(courseId)) {

                    chapterList = courseList.get(i).getChapterList();
                    LogUtil.d("AAA",chapterList.toString());
                    break;
                }
            }
        }
        if (courseList != null && courseList.size() >0 ) {
            if (chapterList != null && chapterList.size() > 0) {
                // Until a chapter is picked, the knowledge points come from the first chapter, in
                // line with chapterIndex starting at 0.
                pointList = chapterList.get(0).getPointList();
            }
            if (pointList != null && pointList.size() > 0) {
            }
        }

        // Activity types are not tied to the course and feed the type dialog and the name lookup
        // in fillFormData.
        typeList = gsonEntity.getTypeList();

    }

    /**
     * The four lists start empty, so when no cached data exists the dialogs and lookup loops
     * receive empty lists.
     */
    private List<GsonResouceType.CourseListEntity> courseList = new ArrayList<>();
    private List<GsonResouceType.CourseListEntity.ChapterListEntity> chapterList = new ArrayList<>();
    private List<GsonResouceType.CourseListEntity.ChapterListEntity.PointListEntity> pointList = new ArrayList<>();
    private List<GsonResouceType.TypeListEntity> typeList = new ArrayList<>();
    private TextView titleText;
    private TextView leftButton;
    private TextView rightButton;
    private String courseId;
    private String studentNum;
    private TextView timeChoose;
    private TextView timeText;
    private TextView eventText;
    private TextView chapterText;
    private TextView ideaText;
    private RadioGroup radioGroup;
    private RadioButton netRadio;
    private RadioButton selfRadio;
    private RadioButton noRadio;
    private TextView tipsText;
    private String taskId;
    private TextView openTipsText;
    /**
     * 1 for a new brainstorm, 2 for an edit; submitBrainstorm puts it in the result intent and
     * uses it to choose the success message.
     */
    private int flag;
    private int position;
    /**
     * True when the caller marks the brainstorm as expired; updateEditState then disables the done
     * button.
     */
    private boolean isOver;
    //是否开放
    private int isClose;
    /**
     * Shared by every delete confirmation; each long press replaces it with a new dialog.
     */
    private ConfirmDialog dialog;
    private TextView accessoryText;
    /**
     * Wires the clicks, the description counter, the public-setting radios and the image grid;
     * only the image listeners differ between edit and new mode.
     */
    @Override
    protected void initListeners() {
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        timeChoose.setOnClickListener(this);
        timeText.setOnClickListener(this);
        eventText.setOnClickListener(this);
        chapterText.setOnClickListener(this);
        ideaText.setOnClickListener(this);
        descEdit.addTextChangedListener(textWatcher);


        // Maps the radios to actionEvent.isPublic: net is 1, self is 2, none is 0; both tip lines
        // are shown first and hidden again only for none.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                String openTips = getResources().getString(R.string.all_open_tips);
                openTipsText.setText(openTips);
                openTipsText.setVisibility(View.VISIBLE);
                tipsText.setVisibility(View.VISIBLE);
                switch (checkedId) {
                    case R.id.rb_net:
                        actionEvent.setIsPublic(1);
                        tipsText.setText(getResources().getString(R.string.tips_net));
                        break;

                    case R.id.rb_self:
                        actionEvent.setIsPublic(2);
                        tipsText.setText(getResources().getString(R.string.tips_self));
                        break;

                    case R.id.rb_no:
                        actionEvent.setIsPublic(0);
                        openTipsText.setVisibility(View.GONE);
                        tipsText.setVisibility(View.GONE);
                        break;
                }
            }
        });

        // Edit and new modes wire the same listeners. The one difference is that a confirmed image
        // delete in edit mode also sets delFlag to 1, which buildBrainstormUrl sends as delFlag so the
        // existing file is dropped.
        if(StringUtils.isNotEmpty(taskId)){
            addButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PhotoPicker.getInstance().showPickDialog(AddBrainStromActivity.this);
                }
            });

            // Opens the full-screen viewer at the tapped image, with "QuestionAdapter" as the from
            // extra.
            imageShow.setOnItemClickListener(new ImageShowWidget.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    Intent it = new Intent(AddBrainStromActivity.this, TouchNewActivity.class);
                    it.putExtra("from", "QuestionAdapter");
                    ArrayList<String> list = new ArrayList<>();
                    // The paths are copied into an ArrayList because putStringArrayListExtra needs
                    // that type and imagePaths is declared as a List.
                    list.addAll(imagePaths);
                    it.putStringArrayListExtra("pathList", list);
                    it.putExtra("position", position);
                    startActivity(it);
                }
            });

            imageShow.setOnItemLongClickListener(new ImageShowWidget.OnItemLongClickListener() {
                @Override
                public void onItemLongClick(View view, final int position) {
                    dialog = new ConfirmDialog(activity, R.style.MyDialogStyle);
                    dialog.show();
                    dialog.setButtons(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

//		确定
                            if (v.getId() == R.id.is) {
                                dialog.cancel();
                                if (imagePaths != null && imagePaths.size() > 0) {
                                    imagePaths.remove(position);
                                }

                                // In edit mode any confirmed image delete sets delFlag to 1,
                                // whether the removed image was the saved one or a new pick.
                                actionEvent.setDelFlag(1);
                                imageShow.setList(imagePaths);
                                imageShow.setVisibility(imagePaths.size() == 0 ? View.GONE : View.VISIBLE);
                                // The add button is hidden at exactly one image and shown at zero
                                // or two or more.
                                addButton.setVisibility(imagePaths.size() == 1 ? View.GONE : View.VISIBLE);
                            } else if (v.getId() == R.id.no) {
                                dialog.cancel();
                            }
                        }
                    }, "是否删除此图片？", "否", "是");
                }
            });
        }else{
            addButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PhotoPicker.getInstance().showPickDialog(AddBrainStromActivity.this);
                }
            });

            imageShow.setOnItemLongClickListener(new ImageShowWidget.OnItemLongClickListener() {
                @Override
                public void onItemLongClick(View view, final int position) {
                    dialog = new ConfirmDialog(activity, R.style.MyDialogStyle);
                    dialog.show();
                    dialog.setButtons(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

//		确定
                            if (v.getId() == R.id.is) {
                                dialog.cancel();
                                if (imagePaths != null && imagePaths.size() > 0) {
                                    imagePaths.remove(position);
                                }
                                // New mode removes the image and refreshes the grid, but leaves
                                // delFlag at 0.
                                imageShow.setList(imagePaths);
                                imageShow.setVisibility(imagePaths.size() == 0 ? View.GONE : View.VISIBLE);
                                addButton.setVisibility(imagePaths.size() == 1 ? View.GONE : View.VISIBLE);
                            } else if (v.getId() == R.id.no) {
                                dialog.cancel();
                            }
                        }
                    }, "是否删除此图片？", "否", "是");
                }
            });

            imageShow.setOnItemClickListener(new ImageShowWidget.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    Intent it = new Intent(AddBrainStromActivity.this, TouchNewActivity.class);
                    it.putExtra("from", "QuestionAdapter");
                    ArrayList<String> list = new ArrayList<>();
                    list.addAll(imagePaths);
                    it.putStringArrayListExtra("pathList", list);
                    it.putExtra("position", position);
                    startActivity(it);
                }
            });
        }


    }

    //处理图片显示
    private TextView descCount;
    private ImageView addButton;
    private ImageShowWidget imageShow;
    private ScrollEditTextWidget descEdit;
    /**
     * Last string emitted by a finished upload; it starts empty and is reset to empty whenever
     * uploadImages runs with no images.
     */
    private String uploadedImages = "";
    /**
     * True only between a done tap with images and the end of that upload, so the upload started
     * from onActivityResult never submits.
     */
    private boolean submitPending;
    /**
     * Holds the upload subscriptions; onDestroy disposes them so no upload callback runs after the
     * screen closes.
     */
    io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();
    //上传多张图片
    private String uploadImages() {
        // Starts an upload of every path in imagePaths and returns at once; the upload emits a
        // single string that the success consumer stores.
        if (imagePaths.size() > 0) {
            // Loading runs on the io scheduler and results arrive on the main thread, where the
            // consumers update actionEvent and show toasts.
            io.reactivex.disposables.Disposable disposable = FaqContentLoader.buildFaqContent(imagePaths, "")
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new io.reactivex.functions.Consumer<String>() {
                        @Override
                        public void accept(String s) throws Exception {
                            uploadedImages = s;
                            // Only an upload started by the done button submits; otherwise the
                            // result is just kept in uploadedImages.
                            if (submitPending) {
                                submitPending = false;
                                actionEvent.setFilePath(s);
                                submitBrainstorm();
                            }
                        }
                    }, new io.reactivex.functions.Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            // Failure clears the pending flag, so the next done tap starts a fresh
                            // upload and can submit.
                            submitPending = false;
                            ToastUtil.show(activity, "图片上传失败");
                        }
                    });
            disposables.add(disposable);
        } else {
            uploadedImages = "";
        }
        LogUtil.i("-->" + uploadedImages.toString());
        // Returns uploadedImages as it is right now; the upload started in this call has not
        // finished, so the value is the previous result or empty.
        return uploadedImages;
    }


    private Context context;

    /**
     * Adds a newly picked photo to imagePaths; PhotoPicker returns an empty path for results that
     * are not its own.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String filePath = PhotoPicker.getInstance().handleResult(requestCode, resultCode, data, this);
        LogUtil.i("---"+filePath);
        if(!TextUtils.isEmpty(filePath)){

           if(imagePaths ==null){
               imagePaths = new ArrayList<>();
           }
            imagePaths.add(filePath);

            imageShow.setList(imagePaths);
            imageShow.setVisibility(imagePaths.size() == 0 ? View.GONE : View.VISIBLE);
            addButton.setVisibility(imagePaths.size() == 1 ? View.GONE : View.VISIBLE);


        }
        // Uploads on every return, picked or not; the finished upload only refreshes
        // uploadedImages because submitPending is false here.
        uploadImages();

    }

    @Override
    protected void releaseResources() {

    }

    /**
     * Hides the keyboard, stops pending uploads and cancels queued Volley requests carrying this
     * screen's tag.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        ResourceHelper.getInstance().hideSoftInput(this);
        disposables.dispose();
        BaseApplication.getInstance().cancelPendingRequests("AddBrainStromActivity");
    }

    private FaqMediaHelper presenter;

    /**
     * Builds the add or edit URL from actionEvent, the user's ids and a signed pkey; the same URL
     * serves both modes, and in new mode brainstormID is empty.
     */
    public String buildBrainstormUrl() {

        // delFlag is always sent as 0 or 1, and any value on actionEvent other than 1 counts as 0.
        int delFlag = 0;
        if (1 == actionEvent.delFlag) {
            delFlag = 1;
        }
        String versionName = AppUtil2.getVersionName(ModelApplication.instance);
        String ltime = AppPreferences.getInstance().getLongTime();
        String time = DateUtils.format(new Date());
        String PERSONAL_KEY3 = BaseConfig.getInstance().getConfig().getProperty(
                "PERSONAL_KEY3");
        String uuToken = AppPreferences.getInstance().getPrivateKey();
        String courseapi = BaseConfig.getInstance().getConfig().getProperty("courseapi");

        // pkey signs uid, courseID, "1", version, time, PERSONAL_KEY3 and the private key in that
        // order; the version and time here are the same values sent as parameters.
        String pkey = SignUtils.sign(PageExtra.getUid() + actionEvent.getCourseID() + "1"
                + versionName + time + PERSONAL_KEY3 + uuToken);
        // Starts from the shared base parameters, then adds or overrides the brainstorm fields.
        Map<String, String> params = new ApiUrlBuilder().getBaseParams();
        params.put("actTypeID", actionEvent.getActTypeID());
        params.put("courseID", actionEvent.getCourseID());
        params.put("chapterID", actionEvent.getChapterID());
        params.put("instructions", actionEvent.getInstructions());
        params.put("limitMinute", actionEvent.getLimitMinute());
        params.put("brainstormID", taskId);
        params.put("ltime", ltime);
        params.put("pkey", pkey);
        //用户对应的学校Id
        params.put("schoolID",  PageExtra.getSchoolId());
        params.put("platformSource", "1");
        params.put("pointID", actionEvent.getPointID());
        // The title is sent twice, as describer and as theme.
        params.put("describer", actionEvent.getTheme());
        params.put("theme", actionEvent.getTheme());
        params.put("time", time);
        params.put("userID",  PageExtra.getUid());
        params.put("version", versionName);
        params.put("isPublic", String.valueOf(actionEvent.isPublic));

        //方便判断是否有值
        if (StringUtils.isNotEmpty(actionEvent.filePath)) {
            params.put("filePath", actionEvent.filePath);
        } else {
            params.put("filePath", "");
        }

        params.put("fileName", actionEvent.fileName);
        params.put("delFlag", delFlag + "");
        // cwareID comes from the course entity PrepareUtil finds for courseId.
        params.put("cwareID",  PrepareUtil.getCourseEntity(courseId).getCwareID());

        String addUrl = courseapi + BaseConfig.getInstance().getConfig().getProperty("ADD_BRAINSTORM_URL");
        LogUtil.i("-->" + addUrl + params.toString());
        // The parameters go into the URL through StringUtils.buildUrl; the POST built in
        // submitBrainstorm sets no body of its own.
        return StringUtils.buildUrl(addUrl, params);
    }

    //添加头脑风暴
    private void submitBrainstorm() {
        // Offline, this returns without a message, and the loading dialog is never shown.
        if (!NetworkUtil.isNetworkAvailable(this)) {
            return;
        }

        LoadingDialog.show(context, "正在添加...");
        String postInfoUrl = buildBrainstormUrl();
        StringRequest request = new StringRequest(Request.Method.POST, postInfoUrl,

                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        JSONObject jsonObject;
                        try {
                            LoadingDialog.dismiss(context);
                            jsonObject = new JSONObject(response);
                            int code = jsonObject.optInt("code");
                            if (code == 1) {
                                Intent intent = new Intent();
                                //2编辑
                                if (flag == 2) {
                                    String msg = jsonObject.optString("msg");
                                    ToastUtil.show(context, msg + "");
                                    intent.putExtra("position", position);

                                } else {
                                    ToastUtil.show(context, "添加成功");
                                    taskId = jsonObject.optString("brainstormID").toString();
                                }
                                intent.putExtra("flag", flag);
                                // The result carries a DetailEntity whose id is the new or edited
                                // brainstorm, with detail type and type both "2".
                                DetailEntity detailEntity = new DetailEntity();
                                detailEntity.setDetailID(taskId);
                                detailEntity.setDetailType("2");
                                detailEntity.setType("2");
                                intent.putExtra("detail", detailEntity);
                                intent.putExtra("title", actionEvent.getTheme());
                                intent.putExtra("time", actionEvent.getLimitMinute());

                                intent.putExtra("cwName",cwName);
                                setResult(RESULT_OK, intent);
                                // Posted as a sticky event tagged refresh_layout, so a subscriber
                                // that registers later still receives the refresh.
                                EventBus.getDefault().postSticky("refresh","refresh_layout");
                                ResourceHelper.getInstance().hideSoftInput(AddBrainStromActivity.this);
                                finish();

                            } else {
                                String msg = jsonObject.optString("msg");
                                ToastUtil.show(context, msg + "");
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
        // Same 10-second, no-retry policy as the detail load, so a timeout gives one "添加失败" toast.
        request.setRetryPolicy(new DefaultRetryPolicy(10000,
                0, 1.0f));
        LogUtil.i("LessonInfoActivity", "url = " + postInfoUrl);
        BaseApplication.getInstance().addToRequestQueue(request, "AddBrainStromActivity");
    }
}
