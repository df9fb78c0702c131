/*
 * Lets a teacher fill in and publish a task described by a CreateTaskParamsBean from the launching
 * intent. Setup reads that bean and a cached class list. It labels the category row by task type,
 * builds one selectable row per class, and prepares the send and deadline pickers. For resource
 * tasks the category row looks up a server address and opens the resource. For other task types,
 * content is picked through category, type and content dialogs backed by a web request. Publishing
 * validates the form and asks for confirmation, then uploads any pictures first (the result
 * returns through the TAG_UPLOAD_IMG event) before posting the task.
 */
package com.obdera.yucaischoolphone.prepare.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.alibaba.fastjson.parser.Feature;
import com.google.gson.Gson;
import com.obdera.frame.extra.LoadingDialog;
import com.obdera.frame.log.LogUtil;
import com.obdera.frame.util.StringUtils;
import com.obdera.yucaischoolphone.phone.util.ToastUtil;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.base.utils.DrawableUtil;
import com.obdera.yucaischoolphone.net.LinkOpener;
import com.obdera.yucaischoolphone.net.Logger2;
import com.obdera.yucaischoolphone.golessons.entity.gson.GsonCommonRes;
import com.obdera.yucaischoolphone.golessons.request.ImageUploadTask;
import com.obdera.yucaischoolphone.golessons.util.GsonUtils;
import com.obdera.yucaischoolphone.golessons.util.HttpHelper;
import com.obdera.yucaischoolphone.golessons.util.ListUtils;
import com.obdera.yucaischoolphone.golessons.util.ToastUtils;
import com.obdera.yucaischoolphone.golessons.util2.ActivityStateUtil;
import com.obdera.yucaischoolphone.phone.cache.AppPreferences;
import com.obdera.yucaischoolphone.phone.entity.PageExtra;
import com.obdera.yucaischoolphone.phone.ui.BaseUIFragmentActivity;
import com.obdera.yucaischoolphone.phone.ui.ModelApplication;
import com.obdera.yucaischoolphone.phone.util.EventBusHelper;
import com.obdera.yucaischoolphone.prepare.entity.CreateTaskParamsBean;
import com.obdera.yucaischoolphone.prepare.entity.DialogListBean;
import com.obdera.yucaischoolphone.prepare.entity.gson.IBoxContent;
import com.obdera.yucaischoolphone.prepare.util.ApiUrlBuilder;
import com.obdera.yucaischoolphone.prepare.util.PrepareUtil;
import com.obdera.yucaischoolphone.prepare.util.ResourceHelper;
import com.obdera.yucaischoolphone.prepare.view.DateSelectDialog;
import com.obdera.yucaischoolphone.prepare.view.EditTextWithMultiImage;
import com.obdera.yucaischoolphone.prepare.view.ListPickerDialog;
import com.obdera.yucaischoolphone.course.data.ExitDialog;
import com.obdera.yucaischoolphone.teacher.activity.DetailSubmitter;
import com.obdera.yucaischoolphone.ts.bean.LessonListBean.LessonDetail.ClassDetail;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.Subscriber;

public class CreateTaskActivity extends BaseUIFragmentActivity {
    /**
     * Copied from the params bean in initData. courseId is the string form of getCourseID() and
     * must be non-empty before publishing.
     */
    private String courseId;
    private String cwareId;
    private RelativeLayout contentIboxLayout;
    private RelativeLayout typeLayout;
    private RelativeLayout chooseTypeLayout;
    private LinearLayout checkboxLayout;
    private TextView categoryText;
    /**
     * Read from the "paramsBean" extra in initViews. initData, afterInit and onRightClick all
     * dereference it.
     */
    private CreateTaskParamsBean taskParams;

    //上传图片
    private String uploadedImage;
    /**
     * Handed to ImageUploadTask.execute when the description carries pictures.
     */
    private Map<String, String> requestMap;
    /**
     * Starts the screen without a page type, so a successful publish just finishes it.
     * FLAG_ACTIVITY_NEW_TASK lets the same intent start from a context outside an activity task,
     * as the overload below does.
     */
    public static void start(Activity activity, CreateTaskParamsBean paramsBean) {
        Intent intent = new Intent(activity, CreateTaskActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("paramsBean",paramsBean);
        activity.startActivity(intent);
    }

    /**
     * Also stores pageType under "pagetype". A non-null value makes a successful publish pass the
     * new task ID to DetailSubmitter instead of finishing.
     */
    public static void start(Context context, CreateTaskParamsBean paramsBean,String pageType) {
        Intent intent = new Intent(context, CreateTaskActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("paramsBean",paramsBean);
        intent.putExtra("pagetype",pageType);
        context.startActivity(intent);
    }

    @Override
    protected View createContentView() {
        return View.inflate(this, R.layout.act_create_taskcontent, null);
    }

    @Override
    protected void initViews() {
        Logger2.logDebug(">]任务发布");
        // Both extras are read here because initData uses taskParams straight away and submitTask
        // later checks pageType.
        pageType = getIntent().getStringExtra("pagetype");
        titleBar.setTitle("任务发布");
        titleBar.getRightView().setText("发布");
        taskParams = (CreateTaskParamsBean) getIntent().getSerializableExtra("paramsBean");
    }

    @Override
    protected void initData() {
        super.initData();
        // Any exception in the setup below is printed, and the rest of the setup after the failing
        // line does not run, including the class list and the pickers.
        try {
            categoryText = findViewById(R.id.tv_category);
            chooseCategoryText = findViewById(R.id.tv_choose_category);
            chooseCategoryNameText = findViewById(R.id.tv_choose_category_name);
            taskNameEdit = findViewById(R.id.et_task_name);
            sendTimeText = findViewById(R.id.tv_send_time);
            endTimeText = findViewById(R.id.tv_end_time);
            coinsEdit = findViewById(R.id.et_task_coins);
            allCheckText = findViewById(R.id.tv_all_check);
            contentIboxText = findViewById(R.id.tv_content_ibox);
            classListContainer = findViewById(R.id.ll_class_list);
            sendTimeLayout = findViewById(R.id.ll_send_time);
            endTimeLayout = findViewById(R.id.ll_end_time);
            taskDescLayout = findViewById(R.id.ll_task_desc);
            categoryLayout = findViewById(R.id.linear_category);
            typeLayout = findViewById(R.id.linear_type);
            contentIboxLayout = findViewById(R.id.linear_content_ibox);
            multiImageEdit = findViewById(R.id.view_edittext_multiimage);
            checkboxLayout = findViewById(R.id.linear_checkbox);
            chooseTypeLayout = findViewById(R.id.real_choose_type);
            submitCheckBox = findViewById(R.id.checkbox_submit);
            // Detail type "2" hides the submit checkbox. afterInit also hides the description for
            // this type, onRightClick skips the coin check, and submitTask always sends 200 coins.
            if ("2".equals(taskParams.getDetailType())){
                checkboxLayout.setVisibility(View.GONE);
            }
            chooseCourseLayout = findViewById(R.id.ll_choose_course_location);
            chooseCourseText = findViewById(R.id.tv_choose_course_txt);
            chooseCourseContainer = findViewById(R.id.rl_choose_course_location);
            courseListView = findViewById(R.id.lv_choose_course_list);

            // Only these seven views route to onClick. The class rows and the course container get
            // their own listeners.
            sendTimeLayout.setOnClickListener(this);
            endTimeLayout.setOnClickListener(this);
            allCheckText.setOnClickListener(this);
            contentIboxLayout.setOnClickListener(this);
            categoryLayout.setOnClickListener(this);
            chooseCategoryText.setOnClickListener(this);
            chooseCategoryNameText.setOnClickListener(this);

            //资源
            if (taskParams.getTaskTypeID().equals("1")) {//资源
                categoryText.setText("资源试听类-" + taskParams.getTaskTypeName());
                // Example: typeID "4" gives index 1, which shares the word icon with index 0 from
                // typeID "1". Likewise "2"/"5" give the excel icon and "3"/"6" the ppt icon. An
                // unknown ID keeps -1, so no case matches and no icon is set.
                int index = -1;
                switch (taskParams.getTypeID()) {
                    case "1":
                        index = 0;
                        break;
                    case "2":
                        index = 2;
                        break;
                    case "3":
                        index = 4;
                        break;
                    case "4":
                        index = 1;
                        break;
                    case "5":
                        index = 3;
                        break;
                    case "6":
                        index = 5;
                        break;
                    case "7":
                        index = 6;
                        break;
                    case "8":
                        index = 7;
                        break;
                    case "9":
                        index = 8;
                        break;
                    case "10":
                        index = 9;
                        break;
                }
                switch (index) {
                    case 0:
                    case 1:
                        DrawableUtil.setTextDrawable(this, R.drawable.recouse_icon_word, categoryText, 10);
                        break;
                    case 2:
                    case 3:
                        DrawableUtil.setTextDrawable(this, R.drawable.recouse_icon_excel, categoryText, 10);
                        break;
                    case 4:
                    case 5:
                        DrawableUtil.setTextDrawable(this, R.drawable.recouse_icon_ppt, categoryText, 10);
                        break;
                    case 6:
                        DrawableUtil.setTextDrawable(this, R.drawable.recouse_icon_txt, categoryText, 10);
                        break;
                    case 7:
                        DrawableUtil.setTextDrawable(this, R.drawable.recouse_icon_pdf, categoryText, 10);
                        break;
                    case 8:
                        DrawableUtil.setTextDrawable(this, R.drawable.recouse_icon_map, categoryText, 10);
                        break;
                    // Index 9 (typeID "10") shows the link icon only when the bean has a link
                    // path. Otherwise it shows the generic icon.
                    case 9://这是外链
                        if (!TextUtils.isEmpty(taskParams.getLinkPath())) {
                            DrawableUtil.setTextDrawable(this, R.drawable.recouse_icon_link, categoryText, 10);
                        } else {
                            DrawableUtil.setTextDrawable(this, R.drawable.recouse_icon_other, categoryText, 10);
                        }
                }
            } else if (taskParams.getTaskTypeID().equals("2")) {//活动实践
                taskDescLayout.setVisibility(View.GONE);
                categoryText.setText("活动实践类-" + taskParams.getTypeName());
                categoryLayout.setEnabled(false);
                switch (taskParams.getTypeID()) {
                    case "1":
                        DrawableUtil.setTextDrawable(this, R.drawable.action_icon_tpwj, categoryText, 10);
                        break;
                    case "2":
                        DrawableUtil.setTextDrawable(this, R.drawable.action_icon_tnfb, categoryText, 10);
                        break;
                    case "3":
                        DrawableUtil.setTextDrawable(this, R.drawable.action_icon_fzrw, categoryText, 10);
                        break;
                    case "4":
                        DrawableUtil.setTextDrawable(this, R.drawable.action_icon_stc, categoryText, 10);
                        break;
                }
            } else if (taskParams.getTaskTypeID().equals("3")) {//其他
                categoryText.setText("其他任务");
                // Disabling the row keeps other tasks from starting the server-address lookup too.
                categoryLayout.setEnabled(false);
                DrawableUtil.setTextDrawable(this, R.drawable.recouse_icon_other, categoryText, 10);

            } else {
                // Any other task type swaps the fixed type row for the category, type and content
                // pickers. onRightClick then requires a content choice when the type is "4".
                chooseTypeLayout.setVisibility(View.VISIBLE);
                contentIboxLayout.setVisibility(View.VISIBLE);
                typeLayout.setVisibility(View.GONE);

                typeItems = new ArrayList<>();
                typeItems.add(new DialogListBean("VR", "1"));
                typeItems.add(new DialogListBean("PC", "2"));
                // Picking a type clears iboxNo and the content label, so content chosen under the
                // old filter must be chosen again before publishing.
                typeDialog = new ListPickerDialog(this, typeItems, new ListPickerDialog.ItemSelectListener() {
                    @Override
                    public void onItemSelected(DialogListBean selectItem) {
                        chooseCategoryNameText.setText(selectItem.name);
                        typeNo = selectItem.no;
                        iboxNo = null;
                        contentIboxText.setText("");
                    }
                });

                // The chosen number ("1" to "4" here, "1" or "2" for type) filters the content
                // request in loadIboxContent. Changing it also resets the content choice.
                categoryItems = new ArrayList<>();
                categoryItems.add(new DialogListBean("专业", "1"));
                categoryItems.add(new DialogListBean("实训", "2"));
                categoryItems.add(new DialogListBean("公共", "3"));
                categoryItems.add(new DialogListBean("岗位实践", "4"));
                categoryDialog = new ListPickerDialog(this, categoryItems, new ListPickerDialog.ItemSelectListener() {
                    @Override
                    public void onItemSelected(DialogListBean selectItem) {
                        chooseCategoryText.setText(selectItem.name);
                        categoryNo = selectItem.no;
                        iboxNo = null;
                        contentIboxText.setText("");
                    }
                });
            }
            if (taskParams != null){
                // Concatenation turns the course ID into text, e.g. 12 becomes "12".
                courseId = taskParams.getCourseID() + "";
                cwareId = taskParams.getCwareID();
            }
            // The class list is read from a preference saved elsewhere. When it is absent, a
            // message is shown and the list is left empty, so no class rows are built.
            String classListJson = AppPreferences.getInstance().readString("classList", null);
            if (!TextUtils.isEmpty(classListJson)) {
                // TypeReference keeps the element type, so the list holds ClassDetail objects
                // rather than generic JSON maps.
                classList = JSON.parseObject(classListJson, new TypeReference<List<ClassDetail>>(){}, new Feature[0]);
            }
            if (classList == null) {
                ToastUtil.show(this,"未获取到班级");
                classList = new ArrayList<>();
            }
            // Runs last, so the pickers are only built when everything above succeeded.
            initTimePickers();
        }catch(Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Null unless the screen was started through the three-argument start.
     */
    String pageType;
    private LinearLayout categoryLayout;
    private TextView chooseCategoryText;
    private TextView chooseCategoryNameText;
    private TextView contentIboxText;
    private EditText taskNameEdit;
    private TextView sendTimeText;
    private TextView endTimeText;
    private EditText coinsEdit;
    private TextView allCheckText;
    private LinearLayout classListContainer;
    private LinearLayout sendTimeLayout;
    private LinearLayout endTimeLayout;
    private LinearLayout taskDescLayout;
    private EditTextWithMultiImage multiImageEdit;
    private CheckBox submitCheckBox;
    private RelativeLayout chooseCourseContainer;
    private LinearLayout chooseCourseLayout;
    private TextView chooseCourseText;
    private ListView courseListView;
    /**
     * Rows in classListContainer are added in this list's order. The select-all handler relies on
     * that order, because it indexes both the rows and this list by the same i.
     */
    private List<ClassDetail> classList;
    /**
     * Holds class IDs as strings so contains and remove compare by value. submitTask joins them
     * into one comma-terminated string.
     */
    private ArrayList<String> selectedClassIds = new ArrayList<>();
    private List<DialogListBean> categoryItems;
    private List<DialogListBean> typeItems;
    private List<DialogListBean> iboxItems;
    private ListPickerDialog typeDialog;
    private ListPickerDialog categoryDialog;
    private ListPickerDialog iboxDialog;

    private DateSelectDialog sendTimePicker;
    private DateSelectDialog endTimePicker;

    /**
     * Uses the form "yyyy-MM-dd HH:mm" and is set once in initTimePickers. The send picker always
     * reopens at this value rather than at the last chosen time.
     */
    private String currentTime;

    /**
     * Rebuilds one row per class and resets the selection so that only the first class starts
     * selected. An empty list leaves no rows and no selection, which onRightClick rejects.
     */
    private void addClassItems(List<ClassDetail> classList) {
        classListContainer.removeAllViews();
        selectedClassIds.clear();
        for (int i = 0; i < classList.size(); i++) {
            final ClassDetail classDetail = classList.get(i);
            View view = inflater.inflate(R.layout.view_create_task_class_item, null);
            TextView nameTxt = view.findViewById(R.id.tv_item_name);
            nameTxt.setText(classDetail.className);
            nameTxt.setTag(classDetail.classID + "");
            LinearLayout.LayoutParams para = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            final ImageView checkImage = view.findViewById(R.id.iv_is_selected);

            // Only the first row is preselected, so a single-class list is ready to publish
            // without a tap.
            if (i == 0) {
                checkImage.setImageResource(R.drawable.list_btn_checkbox_unselected);
                selectedClassIds.add(classDetail.classID + "");
                LogUtil.d("AAA", "selectedClassId:" + selectedClassIds.toString());
            }

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each row toggles only its own ID and icon. The select-all handler changes
                    // the same list, so both stay consistent.
                    if (selectedClassIds.contains(classDetail.classID + "")) {
                        selectedClassIds.remove(classDetail.classID + "");
                        checkImage.setImageResource(R.drawable.list_btn_checkbox_selected);
                    } else {
                        checkImage.setImageResource(R.drawable.list_btn_checkbox_unselected);
                        selectedClassIds.add(classDetail.classID + "");
                    }
                }
            });
            classListContainer.addView(view, para);
        }
    }

    /**
     * iboxName and iboxNo are set only by the content picker. categoryNo and typeNo come from the
     * category and type pickers, but choosing a content item overwrites them.
     */
    private String iboxName;
    private String iboxNo;
    private String categoryNo;

    private String typeNo;
    /**
     * Stays null until a lookup answers with code 1. Later failed lookups do not reset it, so the
     * last good address is reused.
     */
    private String serverIp = null;
    /**
     * Called from the category row after LoadingDialog.show. The error path dismisses that dialog
     * here; the success path dismisses it in getIpCome.
     */
    private void fetchServerIp() {
        String url = new ApiUrlBuilder().getServerIpUrl();

        HttpHelper.getWithTimeout(url, new HttpHelper.ResponseCallback() {
            @Override
            public void onSuccess(final String result) {
                // The response is parsed on a new thread and handed back through the event bus
                // under a tag used only by this screen. A parse failure or a code other than 1
                // still posts the current serverIp value.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            int code = jsonObject.optInt("code");
                            if (code == 1) {
                                serverIp = jsonObject.optString("serverIp");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        EventBusHelper.post(serverIp, "IPSERVER_CreateTaskActivity");
                    }
                }).start();


            }

            @Override
            public void onError() {
                LoadingDialog.dismiss(CreateTaskActivity.this);
                ToastUtil.show(CreateTaskActivity.this,"数据获取失败");
            }
        }, 10 * 1000);
    }
    @Subscriber(tag = "IPSERVER_CreateTaskActivity")
    public void getIpCome(String ipContent) {
        LoadingDialog.dismiss(this);
        if(taskParams!=null && !TextUtils.isEmpty(taskParams.getLinkPath())){
            LinkOpener.open(taskParams.getLinkPath());
        }else{
            String basePath = "http://" + ipContent;

            ResourceHelper.getInstance().openResourceByType(taskParams.getRsc_type_id(), basePath, taskParams.getFilePath(), taskParams.getSuffix(), taskParams.getDetailID(), this);
        }
    }


    private void initTimePickers() {

        // The deadline defaults to one day ahead (24*3600 = 86,400 seconds). Both pickers span
        // about ten years either side: 10*365*24*3600 = 315,360,000 seconds, which still fits in
        // an int. The deadline picker's upper bound reaches ten days (864,000 seconds) further.
        currentTime = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date());
        endTimeText.setText(PrepareUtil.addSecondsToTime(currentTime,24*3600));
        sendTimePicker = new DateSelectDialog(this, new DateSelectDialog.DateSelectListener() {
            @Override
            public void onDateSelected(String date) {
                sendTimeText.setText(date);
            }
        }, PrepareUtil.addSecondsToTime(currentTime,-10 * 365*24*3600), PrepareUtil.addSecondsToTime(currentTime,10 * 365*24*3600));
        sendTimePicker.setShowTime(true);
        sendTimePicker.setLoop(true);

        endTimePicker = new DateSelectDialog(this, new DateSelectDialog.DateSelectListener() {
            @Override
            public void onDateSelected(String date) {
                endTimeText.setText(date);
            }
        }, PrepareUtil.addSecondsToTime(currentTime,-10 * 365*24*3600), PrepareUtil.addSecondsToTime(currentTime,10 * 365*24*3600+10*24*3600));
        endTimePicker.setShowTime(true);
        endTimePicker.setLoop(true);
    }


    //金豆
    @Override
    protected void initListeners() {
        // Trims coin input that would start with zero or exceed 30, and warns with a toast when it
        // exceeds 30.
        coinsEdit.addTextChangedListener(new TextWatcher() {
            int sStartLength = 0;
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                sStartLength = start;
                if (s != null && s.length() > 0) {
                    String first = s.toString();
                    //单个字符
                    boolean isSingle = s.length() == 1;
                    if (!isSingle) {
                        first = s.toString().substring(0, 1);
                    }
                    // A zero entered at the first position is deleted. setText then fires this
                    // watcher again with the shorter text.
                    if (first.equals("0") && start == 0) {
                        Editable editable = coinsEdit.getText().delete(0, 1);
                        coinsEdit.setText(editable);
                    } else {
                        try {
                            //判断输入、删除
                            if (s.length() > 0 && Integer.parseInt(s.toString()) > 30) {
                                Editable editable = coinsEdit.getText().delete(sStartLength, sStartLength + 1);
                                coinsEdit.setText(editable);
                                coinsEdit.setSelection(editable.length());
                                ToastUtils.show(ModelApplication.context, "请输入30以内的金豆数", Toast.LENGTH_SHORT);
                            }
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }
                }

            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    // Repeats the over-30 warning after every change. Text that still exceeds 30
                    // after the deletion above warns again.
                    if (s.length() > 0 && Integer.parseInt(s.toString()) > 30) {
                        ToastUtils.show(ModelApplication.context, "请输入30以内的金豆数", Toast.LENGTH_SHORT);
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        });

        // The course chooser hides itself when tapped and starts hidden.
        chooseCourseContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (chooseCourseContainer.getVisibility() == View.VISIBLE) {
                    chooseCourseContainer.setVisibility(View.GONE);
                }
            }
        });

        chooseCourseContainer.setVisibility(View.GONE);
        // Builds the class rows from classList, which initData must have filled beforehand.
        addClassItems(classList);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            case R.id.ll_send_time:
                // The send picker opens at the time captured in initTimePickers. The deadline
                // picker opens at the deadline currently shown.
                sendTimePicker.show(currentTime);
                break;
            case R.id.ll_end_time:
                endTimePicker.show(endTimeText.getText().toString());
                break;
            case R.id.linear_category:
                // Shows the loading dialog that fetchServerIp's handlers later dismiss.
                LoadingDialog.show(this);
                fetchServerIp();
                break;
            case R.id.tv_choose_category:
                categoryDialog.show();
                break;
            case R.id.tv_choose_category_name:
                typeDialog.show();
                break;
            case R.id.linear_content_ibox:
                loadIboxContent();
                break;
            case R.id.tv_all_check:
                // If not every row is selected, each missing ID is added, e.g. three rows with two
                // selected adds only the third. If all are selected, every icon is reset and the
                // list is cleared.
                if (selectedClassIds.size() != classListContainer.getChildCount()) {
                    for (int i = 0; i < classListContainer.getChildCount(); i++) {
                        final ImageView checkImage = classListContainer.getChildAt(i).findViewById(R.id.iv_is_selected);
                        if (!selectedClassIds.contains(classList.get(i).classID + "")) {
                            checkImage.setImageResource(R.drawable.list_btn_checkbox_unselected);
                            selectedClassIds.add(classList.get(i).classID + "");
                        }
                    }
                } else {
                    for (int i = 0; i < classListContainer.getChildCount(); i++) {
                        final ImageView checkImage = classListContainer.getChildAt(i).findViewById(R.id.iv_is_selected);
                        checkImage.setImageResource(R.drawable.list_btn_checkbox_selected);
                    }
                    selectedClassIds.clear();
                }
                break;
        }
    }


    @Override
    protected void afterInit() {
        // Prefills the task name from the bean. The description is hidden again here for detail
        // type "2".
        multiImageEdit.setEditTextHint("您需要学生做什么？如：回答问题，写心得体会等");
        if("2".equals(taskParams.getDetailType())){
            taskDescLayout.setVisibility(View.GONE);
        }
        taskNameEdit.setText(taskParams.getTaskName());

    }

    @Override
    protected void onLeftClick() {
        super.onLeftClick();
        finish();
    }

    @Override
    protected void onRightClick() {
        super.onRightClick();
        // Checks run in order and the first failure shows its message and stops: coins (except for
        // detail type "2"), title, time order, course, at least one class, then content for task
        // type "4".
        if (!"2".equals(taskParams.getDetailType()) && TextUtils.isEmpty(coinsEdit.getText().toString())) {
            Toast.makeText(this, "请设置金豆数量", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(taskNameEdit.getText().toString())) {
            Toast.makeText(this, "请设置任务的标题", Toast.LENGTH_SHORT).show();
        } else {
            String startTime = "立即发布".equals(sendTimeText.getText()) ? new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date()) : sendTimeText.getText().toString();
            String endTime = endTimeText.getText().toString();
            // Both times are strings in the zero-padded "yyyy-MM-dd HH:mm" form, so character
            // order equals time order and compareTo finds a deadline earlier than the start.
            if (startTime.compareTo(endTime) > 0) {
                Toast.makeText(this, "截止时间不能早于发布时间", Toast.LENGTH_SHORT).show();
            } else if(!StringUtils.isNotEmpty(courseId)){
                ToastUtil.show(this, "请选择课程");
            } else if (selectedClassIds.size() == 0) {
                Toast.makeText(this, "请至少选择一个班级发布", Toast.LENGTH_SHORT).show();
            } else if(taskParams.getTaskTypeID().equals("4")&&TextUtils.isEmpty(iboxNo)){//没有选择内容
                ToastUtil.show(this, "请选择内容");
            } else {

                final ExitDialog exitDialog = new ExitDialog(this);
                exitDialog.show();
                ExitDialog.ContentView contentView = exitDialog.getContentView();
                contentView.messageView.setText("您确认要发布此任务吗?");
                contentView.exitButton.setText("确认");

                // Confirmation shows the loading dialog. Without pictures it submits at once;
                // otherwise the upload runs first, and onResponseUploadImg continues with
                // submitTask.
                exitDialog.setExitClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        exitDialog.dismiss();
                        exitDialog.setCancelable(false);

                        LoadingDialog.show(CreateTaskActivity.this, "请稍候...");
                        List<String> picPathList = multiImageEdit.getPicPathList();
                        if (ListUtils.isEmpty(picPathList)) {
                            submitTask();
                        } else { //有图片时需要先上传图片
                            new ImageUploadTask(picPathList).execute(requestMap);
                        }
                    }
                });
            }
        }
    }


    /**
     * Fetches content filtered by categoryNo and typeNo, either of which may still be null if its
     * picker was never used. Each success builds a fresh picker. An empty list opens nothing and
     * shows no message.
     */
    private void loadIboxContent() {

        LoadingDialog.show(this);
        //请求的地址
        String url = new ApiUrlBuilder().getSchoolLinkUrl(categoryNo,typeNo);
        HttpHelper.get(url, new HttpHelper.ResponseCallback() {
            @Override
            public void onSuccess(String result) {
                LoadingDialog.dismiss(CreateTaskActivity.this);
                if(TextUtils.isEmpty(result)){
                    ToastUtil.show(CreateTaskActivity.this,"数据获取失败");
                    return;
                }
                Gson parser = new Gson();
                IBoxContent iBoxContent = parser.fromJson(result, IBoxContent.class);
                // Only a non-null list with code 1 counts as success. Any other body shows the
                // failure toast.
                if (iBoxContent != null && iBoxContent.iboxList != null && iBoxContent.code == 1) {
                    iboxItems = new ArrayList<>();
                    for (int i = 0; i < iBoxContent.iboxList.size(); i++) { //遍历API的数据生成内容选择列表
                        IBoxContent.Ibox ibox = iBoxContent.iboxList.get(i);
                        iboxItems.add(new DialogListBean(ibox.TaskName, ibox.TaskNo, ibox.AttrType, ibox.OperatType));
                    }
                    if (iboxItems.size() > 0) {
                        iboxDialog = new ListPickerDialog(CreateTaskActivity.this, iboxItems, new ListPickerDialog.ItemSelectListener() {
                            @Override
                            public void onItemSelected(DialogListBean selectItem) {
                                // The chosen item replaces categoryNo and typeNo with its own
                                // attribute and operation types, so the submitted values match the
                                // item even if the pickers showed others.
                                categoryNo = selectItem.AttrType;
                                typeNo = selectItem.OperatType;
                                iboxNo = selectItem.no;
                                iboxName = selectItem.name;
                                contentIboxText.setText(iboxName);
                            }
                        });
                        iboxDialog.show();
                    }
                } else {
                    ToastUtil.show(CreateTaskActivity.this,"数据获取失败");
                }
            }

            @Override
            public void onError() {
                LoadingDialog.dismiss(CreateTaskActivity.this);
                ToastUtil.show(CreateTaskActivity.this,"数据获取失败");
            }


        });
    }


    /**
     * Collects the form into the add-task parameters and posts them. It runs either straight from
     * the confirmation or after an image upload.
     */
    private void submitTask() {
        String taskName = taskNameEdit.getText().toString();
        String startTime = sendTimeText.getText().toString();
        // Here the text is converted with toString before comparing, so the "立即发布" placeholder is
        // replaced by the current time.
        startTime = "立即发布".equals(startTime) ? new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date()) : startTime;
        // The server form adds seconds, e.g. "09:30" is sent as "09:30:00".
        startTime = startTime + ":00";
        String endTime = endTimeText.getText().toString() + ":00";
        String taskDesc = multiImageEdit.getEditText();
        if (StringUtils.isNotEmpty(uploadedImage)) {
            // The uploaded picture URL is appended directly after the typed description.
            taskDesc = taskDesc + uploadedImage;
        }

        String coins = coinsEdit.getText().toString();
        if("2".equals(taskParams.getDetailType())){
            coins = "200";
        }

        // IDs "3" and "7" produce "3,7," with a trailing comma.
        StringBuilder stringBuilder = new StringBuilder();
        for (String id : selectedClassIds) {
            stringBuilder.append(id+",");
        }
        // Positional arguments: the submit checkbox maps checked to "0" and unchecked to "1".
        // categoryNo, typeNo, iboxNo and iboxName are null for task types that never used the
        // pickers.
        Map<String, String> params = new ApiUrlBuilder().getTaskAddParams(
                PageExtra.getUid(),
                stringBuilder.toString(),
                courseId,
                cwareId,
                taskParams.getDetailID(),
                taskParams.getDetailType(),
                endTime,
                taskDesc,
                startTime,
                taskParams.getTaskTypeID(),
                taskName,
                coins,
                taskParams.getTypeID(),
                submitCheckBox.isChecked() ? "0" : "1",
                categoryNo,
                typeNo,
                iboxNo,
                iboxName);


        String url = new ApiUrlBuilder().getTaskAddSendUrl();
        Logger2.logDebug(">] 发布接口url=" + url);
        HttpHelper.postWithoutTag(url, params, new HttpHelper.ResponseCallback() {
            @Override
            public void onSuccess(String result) {

                // The body is parsed twice: fastjson reads dailyTaskID and msg, and GsonUtils
                // reads the code.
                com.alibaba.fastjson.JSONObject jsonWrapper = com.alibaba.fastjson.JSONObject.parseObject(result);
                GsonUtils gsonUtils = new GsonUtils();
                GsonCommonRes bean = gsonUtils.fromJson(result, GsonCommonRes.class);
                LoadingDialog.dismiss(CreateTaskActivity.this);
                // When the code passes ActivityStateUtil.isFlagSet, a page type sends the new task
                // ID to DetailSubmitter and keeps the screen open; otherwise the screen finishes.
                // A failing code shows the server's msg.
                if (ActivityStateUtil.isFlagSet(bean.getCode())) {
                    ToastUtil.show(CreateTaskActivity.this, "发布成功");
                    if(pageType != null){
                        DetailSubmitter submitHelper = new DetailSubmitter();
                        submitHelper.addDetailAndSubmit(jsonWrapper.getString("dailyTaskID"),CreateTaskActivity.this);
                    }else{
                        finish();
                    }
                } else {
                    Toast.makeText(CreateTaskActivity.this, jsonWrapper.getString("msg"), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError() {
                LoadingDialog.dismiss(CreateTaskActivity.this);
                Toast.makeText(CreateTaskActivity.this, "任务发布失败", Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * 图片上传成功后回调
     * */
    @Subscriber(tag = "TAG_UPLOAD_IMG")
    public void onResponseUploadImg(String imageUrl){
        // Stores the URL before submitTask runs, because submitTask reads uploadedImage to build
        // the description.
        uploadedImage = imageUrl;
        submitTask();
    }

    @Override
    protected void onActivityResult(int reuqestCode, int resultCode, Intent data) {
        super.onActivityResult(reuqestCode,resultCode,data);
        // Forwards every result to the picture editor, which handles the photos it requested.
        multiImageEdit.onPhotoResult(reuqestCode,resultCode,data);
    }
}
