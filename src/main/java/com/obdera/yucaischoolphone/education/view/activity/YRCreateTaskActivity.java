/*
 * Collects a task definition from one form (name, description, five optional requirement sections
 * and a run cycle) and hands it to a TaskDetailContract.Presenter as JSON strings. initViews binds
 * the views and creates the presenter. initData, submit and onDestroy all depend on that
 * presenter. When ModelApplication.versionName is "modify", initData asks the presenter for stored
 * details, which arrive through showTaskDetail, showMessage or showError. The cycle radios call
 * setters that switch row visibility and write defaults into the shared taskInfos, and the pickers
 * then overwrite those defaults. On submit, ModelApplication.channelId decides whether the cycle
 * JSON is sent with the rest.
 */
package com.obdera.yucaischoolphone.education.view.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdera.baseui.activity.BaseActivity;
import com.obdera.frame.extra.LoadingDialog;
import com.obdera.frame.util.StringUtils;
import com.obdera.yucaischoolphone.phone.util.ToastUtil;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.check.resp.YRTaskDetailResp;
import com.obdera.yucaischoolphone.daysign.date.DateUtils;
import com.obdera.yucaischoolphone.education.bean.AttanceInfoObj;
import com.obdera.yucaischoolphone.education.bean.GroupMarkInfoObj;
import com.obdera.yucaischoolphone.education.bean.StuMarkInfoObj;
import com.obdera.yucaischoolphone.education.bean.TaskInfos;
import com.obdera.yucaischoolphone.education.bean.TeaMarkInfoObj;
import com.obdera.yucaischoolphone.education.bean.WorkInfoObj;
import com.obdera.yucaischoolphone.education.presenter.YRTaskPresenter;
import com.obdera.yucaischoolphone.education.util.DatePickerHelper;
import com.obdera.yucaischoolphone.education.util.DatePickerHelper.DateSelectListener;
import com.obdera.yucaischoolphone.education.util.PickerDialogs;
import com.obdera.yucaischoolphone.phone.ui.ModelApplication;
import com.obdera.yucaischoolphone.prepare.util.PrepareUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 创建任务页（包含编辑考核模板）
 */
public class YRCreateTaskActivity extends BaseActivity implements TaskDetailContract.View2 {

    /**
     * Bound in initViews after the other views. A click on it is routed to onClick, which calls
     * finish() with no further checks.
     */
    private TextView leftButton;
    /**
     * Shows the description length against 1000, in the form "n/1000". Only the TextWatcher
     * attached to taskContentInput in initListeners updates it.
     */
    private TextView wordCountText;

    /**
     * Every input is read as trimmed text on submit. When StringUtils.hasText rejects a numeric
     * entry, "0" is stored in its place. A rejected name or description stops the submit with a
     * toast.
     */
    private EditText taskNameInput;
    private EditText taskContentInput;
    private EditText attendanceInput;
    private EditText personLeaveInput;
    private EditText sickLeaveInput;
    private EditText lateLeaveInput;
    private EditText absentLeaveInput;
    private EditText workScoreInput;
    private EditText teacherScoreInput;
    private EditText groupScoreInput;
    private EditText studentScoreInput;
    private EditText groupAwardInput;
    private EditText studentAwardInput;

    /**
     * Each arrow toggles its section body on click. Its image swaps between list_btn_shouqi_n
     * (section shown) and list_btn_zhankai_n (section hidden), in step with the matching expanded
     * flag.
     */
    private ImageView attendanceArrow;
    private ImageView workArrow;
    private ImageView teacherArrow;
    private ImageView groupArrow;
    private ImageView studentArrow;
    private ImageView locationOneIcon;
    private ImageView locationTwoIcon;
    private ImageView locationThreeIcon;

    /**
     * taskStart/EndTimeText hold the one-off cycle's date-time. For the daily, weekly and monthly
     * rows, the *DayText labels hold the time-of-day, weekday or day-of-month range, and the
     * *TimeText labels hold the date range.
     */
    private TextView taskStartTimeText;
    private TextView taskEndTimeText;
    private TextView dayStartDayText;
    private TextView dayEndDayText;
    private TextView dayStartTimeText;
    private TextView dayEndTimeText;
    private TextView weekStartDayText;
    private TextView weekEndDayText;
    private TextView weekStartTimeText;
    private TextView weekEndTimeText;
    private TextView monthStartDayText;
    private TextView monthEndDayText;
    private TextView monthStartTimeText;
    private TextView monthEndTimeText;

    /**
     * Section bodies. Their visibility follows the expanded flags, which the arrow clicks and the
     * checkbox listeners both change.
     */
    private LinearLayout attendanceLayout;
    private LinearLayout workLayout;
    private LinearLayout teacherLayout;
    private LinearLayout groupLayout;
    private LinearLayout studentLayout;
    private LinearLayout bottomLayout;
    /**
     * Cycle detail rows. locationOneLayout carries the one-off start and end. locationTwo, Three
     * and Four carry the daily, weekly and monthly settings. Each cycle setter shows its own row
     * and hides the other rows it touches.
     */
    private LinearLayout locationOneLayout;
    private LinearLayout locationTwoLayout;
    private LinearLayout locationThreeLayout;
    private LinearLayout locationFourLayout;

    /**
     * Tappable rows that open pickers. The cycle setters attach activity as their click listener
     * again each time they run.
     */
    private RelativeLayout taskStartLayout;
    private RelativeLayout taskEndLayout;
    private RelativeLayout dayStartLayout;
    private RelativeLayout dayEndLayout;
    private RelativeLayout weekStartLayout;
    private RelativeLayout weekEndLayout;
    private RelativeLayout monthStartLayout;
    private RelativeLayout monthEndLayout;

    /**
     * The first five boxes decide which section JSON strings are filled on submit, and at least
     * one of them must be checked. imageCheck and voiceCheck become the homework isImage and
     * isVoice flags, "1" or "0".
     */
    private CheckBox attendanceCheck;
    private CheckBox workCheck;
    private CheckBox teacherCheck;
    private CheckBox groupCheck;
    private CheckBox studentCheck;
    private CheckBox imageCheck;
    private CheckBox voiceCheck;

    /**
     * The score and interaction choices are read from the individual RadioButtons' isChecked, not
     * from these groups' checked ids. Only cycleGroup and repeatGroup get listeners.
     */
    private RadioGroup workScoreGroup;
    private RadioGroup teacherScoreGroup;
    private RadioGroup groupScoreGroup;
    private RadioGroup studentReviewGroup;
    private RadioGroup studentInteractionGroup;
    private RadioGroup cycleGroup;
    private RadioGroup repeatGroup;

    /**
     * Map to the homework scoreType codes "1", "2" and "3", in both directions. Submit writes
     * these codes and showTaskDetail checks the matching button from them.
     */
    private RadioButton workScoreOneRadio;
    private RadioButton workScoreTwoRadio;
    private RadioButton workScoreThreeRadio;

    /**
     * Percent, ABCDE, 12345 and Youliang map to scoreType "1" to "4" in both directions. The Fixed
     * radios appear in neither mapping, so with one of them checked, submit leaves the object's
     * scoreType as it was.
     */
    private RadioButton teacherPercentRadio;
    private RadioButton teacherFixedRadio;
    private RadioButton teacherAbcdeRadio;
    private RadioButton teacher12345Radio;
    private RadioButton teacherYouliangRadio;

    private RadioButton groupPercentRadio;
    private RadioButton groupFixedRadio;
    private RadioButton groupAbcdeRadio;
    private RadioButton group12345Radio;
    private RadioButton groupYouliangRadio;

    private RadioButton studentPercentRadio;
    private RadioButton studentFixedRadio;
    private RadioButton studentAbcdeRadio;
    private RadioButton student12345Radio;
    private RadioButton studentYouliangRadio;

    /**
     * once and repeat belong to cycleGroup; daily, weekly and monthly belong to repeatGroup. The
     * class, zone and all radios map to stuType "1" to "3" on submit and on load.
     */
    private RadioButton onceRadio;
    private RadioButton repeatRadio;
    private RadioButton dailyRadio;
    private RadioButton weeklyRadio;
    private RadioButton monthlyRadio;
    private RadioButton classInteractRadio;
    private RadioButton zoneInteractRadio;
    private RadioButton allReviewRadio;

    /**
     * Track whether each section body is shown, so an arrow click knows which way to toggle.
     * Checking a box sets its flag true. Unchecking does not change it.
     */
    private boolean attendanceExpanded = false;
    private boolean workExpanded = false;
    private boolean teacherExpanded = false;
    private boolean groupExpanded = false;
    private boolean studentExpanded = false;

    private TextView titleText;
    private TextView rightButton;

    /**
     * The model objects live as fields and are refilled on each submit. Any value a submit does
     * not overwrite, such as a scoreType when no mapped radio is checked, carries over from an
     * earlier submit or from the object's initial state.
     */
    AttanceInfoObj attendanceInfo = new AttanceInfoObj();
    final WorkInfoObj workInfo = new WorkInfoObj();
    GroupMarkInfoObj groupMarkInfo = new GroupMarkInfoObj();
    StuMarkInfoObj studentMarkInfo = new StuMarkInfoObj();
    TeaMarkInfoObj teacherMarkInfo = new TeaMarkInfoObj();
    /**
     * Holds the cycle code (-1 none, 0 once, 1 daily, 2 weekly, 3 monthly), the startDay/endDay
     * pair and the period start/end. resetCycle, the cycle setters and the picker callbacks write
     * it, and submit serializes it into taskInfo.
     */
    TaskInfos taskInfos = new TaskInfos();

    /**
     * Assigned in initViews. initData, the submit helpers and onDestroy dereference it, so any
     * path that runs them before initViews throws NullPointerException.
     */
    TaskDetailContract.Presenter presenter;

    @Override
    protected void beforeInit() {
        // The layout has to be in place before initViews runs its findViewById lookups, since a
        // lookup on an id the current layout lacks returns null.
        setContentView(R.layout.act_yuren_createtask);
    }

    @Override
    protected void initViews() {
        // Each cast assumes the layout declares that widget type under the id. A mismatch fails
        // with ClassCastException while the screen starts.
        titleText = (TextView) findViewById(R.id.titlebarTextView);
        rightButton = (TextView) findViewById(R.id.rightButton);
        wordCountText = (TextView) findViewById(R.id.tv_yuren_createtask_num);
        taskStartTimeText = (TextView) findViewById(R.id.tv_task_start_time);
        taskEndTimeText = (TextView) findViewById(R.id.tv_task_end_time);
        dayStartDayText = (TextView) findViewById(R.id.tv_everyday_start);
        dayEndDayText = (TextView) findViewById(R.id.tv_everyday_end);
        dayStartTimeText = (TextView) findViewById(R.id.tv_everyday_time_start);
        dayEndTimeText = (TextView) findViewById(R.id.tv_everyday_time_end);
        weekStartDayText = (TextView) findViewById(R.id.tv_everyweek_start);
        weekEndDayText = (TextView) findViewById(R.id.tv_everyweek_end);
        weekStartTimeText = (TextView) findViewById(R.id.tv_everyweek_time_start);
        weekEndTimeText = (TextView) findViewById(R.id.tv_everyweek_time_end);
        monthStartDayText = (TextView) findViewById(R.id.tv_everymonth_start);
        monthEndDayText = (TextView) findViewById(R.id.tv_everymonth_end);
        monthStartTimeText = (TextView) findViewById(R.id.tv_everymonth_time_start);
        monthEndTimeText = (TextView) findViewById(R.id.tv_everymonth_time_end);
        taskNameInput = (EditText) findViewById(R.id.et_yuren_createtask_name);
        taskContentInput = (EditText) findViewById(R.id.et_yuren_createtask_content);
        attendanceInput = (EditText) findViewById(R.id.et_yuren_createtask_zhengchangchuqin);
        personLeaveInput = (EditText) findViewById(R.id.et_yuren_createtask_shijia);
        sickLeaveInput = (EditText) findViewById(R.id.et_yuren_createtask_bingjia);
        lateLeaveInput = (EditText) findViewById(R.id.et_yuren_createtask_chidao);
        absentLeaveInput = (EditText) findViewById(R.id.et_yuren_createtask_queqin);
        workScoreInput = (EditText) findViewById(R.id.et_yuren_createtask_zuoyezongfen);
        teacherScoreInput = (EditText) findViewById(R.id.et_yuren_createtask_pingfenmanfen_laoshi);
        groupScoreInput = (EditText) findViewById(R.id.et_yuren_createtask_pingfenmanfen_zuzhang);
        studentScoreInput = (EditText) findViewById(R.id.et_yuren_createtask_pingfenmanfen_xuesheng);
        groupAwardInput = (EditText) findViewById(R.id.et_yuren_createtask_zuzhangcanyupingfenjiangli_zuzhang);
        studentAwardInput = (EditText) findViewById(R.id.et_yuren_createtask_xueshengcanyupingfenjiangli_xuesheng);
        attendanceArrow = (ImageView) findViewById(R.id.iv_yuren_createtask_xuyaokaoqin_jiantou);
        workArrow = (ImageView) findViewById(R.id.iv_yuren_createtask_xuyaojiaozuoye_jiantou);
        teacherArrow = (ImageView) findViewById(R.id.iv_yuren_createtask_xuyaolaoshipingfen_jiantou);
        groupArrow = (ImageView) findViewById(R.id.iv_yuren_createtask_xuyaozuzhangpingfen_jiantou);
        studentArrow = (ImageView) findViewById(R.id.iv_yuren_createtask_xuyaoxueshenghuping_jiantou);
        locationOneIcon = (ImageView) findViewById(R.id.iv_location_one);
        locationTwoIcon = (ImageView) findViewById(R.id.iv_location_two);
        locationThreeIcon = (ImageView) findViewById(R.id.iv_location_three);
        attendanceLayout = (LinearLayout) findViewById(R.id.line_yuren_createtask_xuyaokaoqin);
        workLayout = (LinearLayout) findViewById(R.id.line_yuren_createtask_xuyaojiaozuoye);
        teacherLayout = (LinearLayout) findViewById(R.id.line_yuren_createtask_xuyaolaoshipingfen);
        groupLayout = (LinearLayout) findViewById(R.id.line_yuren_createtask_xuyaozuzhangpingfen);
        studentLayout = (LinearLayout) findViewById(R.id.line_yuren_createtask_xuyaoxueshenghuping);
        bottomLayout = (LinearLayout) findViewById(R.id.line_yuren_createtask_bottom);
        locationOneLayout = (LinearLayout) findViewById(R.id.ll_location_one);
        locationTwoLayout = (LinearLayout) findViewById(R.id.ll_location_two);
        locationThreeLayout = (LinearLayout) findViewById(R.id.ll_location_three);
        locationFourLayout = (LinearLayout) findViewById(R.id.ll_location_four);
        attendanceCheck = (CheckBox) findViewById(R.id.cb_createtask_xuyaokaoqin);
        workCheck = (CheckBox) findViewById(R.id.cb_createtask_xuyaojiaozuoye);
        teacherCheck = (CheckBox) findViewById(R.id.cb_createtask_xuyaolaoshipingfen);
        groupCheck = (CheckBox) findViewById(R.id.cb_createtask_xuyaozuzhangpingfen);
        studentCheck = (CheckBox) findViewById(R.id.cb_createtask_xuyaoxueshenghuping);
        imageCheck = (CheckBox) findViewById(R.id.cb_createtask_yunxutijiaotupian);
        voiceCheck = (CheckBox) findViewById(R.id.cb_createtask_yunxutijiaoyuyin);
        workScoreGroup = (RadioGroup) findViewById(R.id.rg_createtask_xuyaojiaozuoye);
        workScoreOneRadio = (RadioButton) findViewById(R.id.rb_createtask_xuyaojiaozuoye1);
        workScoreTwoRadio = (RadioButton) findViewById(R.id.rb_createtask_xuyaojiaozuoye2);
        workScoreThreeRadio = (RadioButton) findViewById(R.id.rb_createtask_xuyaojiaozuoye3);
        onceRadio = (RadioButton) findViewById(R.id.rb_task_once);
        repeatRadio = (RadioButton) findViewById(R.id.rb_task_repeat);
        dailyRadio = (RadioButton) findViewById(R.id.rb_task_execute_day);
        weeklyRadio = (RadioButton) findViewById(R.id.rb_task_execute_week);
        monthlyRadio = (RadioButton) findViewById(R.id.rb_task_execute_month);
        teacherScoreGroup = (RadioGroup) findViewById(R.id.rg_createtask_pingfen_laoshi);
        teacherPercentRadio = (RadioButton) findViewById(R.id.rb_createtask_baifenzhipingfen_laoshi);
        teacherFixedRadio = (RadioButton) findViewById(R.id.rb_createtask_gudingdangcipingfen_laoshi);
        teacherAbcdeRadio = (RadioButton) findViewById(R.id.rb_createtask_ABCDE_laoshi);
        teacher12345Radio = (RadioButton) findViewById(R.id.rb_createtask_12345_laoshi);
        teacherYouliangRadio = (RadioButton) findViewById(R.id.rb_createtask_youliangzhongcha_laoshi);
        groupScoreGroup = (RadioGroup) findViewById(R.id.rg_createtask_zuzhangpingfen);
        groupPercentRadio = (RadioButton) findViewById(R.id.rb_createtask_baifenzhipingfen_zuzhang);
        groupFixedRadio = (RadioButton) findViewById(R.id.rb_createtask_gudingdangcipingfen_zuzhang);
        groupAbcdeRadio = (RadioButton) findViewById(R.id.rb_createtask_ABCDE_zuzhang);
        group12345Radio = (RadioButton) findViewById(R.id.rb_createtask_12345_zuzhang);
        groupYouliangRadio = (RadioButton) findViewById(R.id.rb_createtask_youliangzhongcha_zuzhang);
        studentInteractionGroup = (RadioGroup) findViewById(R.id.rg_createtask_xueshenghudong);
        repeatGroup = (RadioGroup) findViewById(R.id.rg_task_second);
        classInteractRadio = (RadioButton) findViewById(R.id.rb_createtask_xuyaoxueshenghuping_banjihudong);
        zoneInteractRadio = (RadioButton) findViewById(R.id.rb_createtask_xuyaoxueshenghuping_zuneihudong);
        allReviewRadio = (RadioButton) findViewById(R.id.rb_createtask_xuyaoxueshenghuping_suoyouren);
        studentReviewGroup = (RadioGroup) findViewById(R.id.rg_createtask_xueshenghuping);
        cycleGroup = (RadioGroup) findViewById(R.id.rg_task_first);
        studentPercentRadio = (RadioButton) findViewById(R.id.rb_createtask_baifenzhipingfen_xuesheng);
        studentFixedRadio = (RadioButton) findViewById(R.id.rb_createtask_gudingdangcipingfen_xuesheng);
        studentAbcdeRadio = (RadioButton) findViewById(R.id.rb_createtask_ABCDE_xuesheng);
        student12345Radio = (RadioButton) findViewById(R.id.rb_createtask_12345_xuesheng);
        studentYouliangRadio = (RadioButton) findViewById(R.id.rb_createtask_youliangzhongcha_xuesheng);
        taskStartLayout = (RelativeLayout) findViewById(R.id.rl_task_start_time);
        taskEndLayout = (RelativeLayout) findViewById(R.id.rl_task_end_time);
        dayStartLayout = (RelativeLayout) findViewById(R.id.rl_everyday_time_start);
        dayEndLayout = (RelativeLayout) findViewById(R.id.rl_everyday_time_end);
        weekStartLayout = (RelativeLayout) findViewById(R.id.rl_everyweek_time_start);
        weekEndLayout = (RelativeLayout) findViewById(R.id.rl_everyweek_time_end);
        monthStartLayout = (RelativeLayout) findViewById(R.id.rl_everymonth_time_start);
        monthEndLayout = (RelativeLayout) findViewById(R.id.rl_everymonth_time_end);
        // The bottom block is hidden when ModelApplication.channelId equals "moban", the same value that
        // sends submit to submitTemplate instead of submitTask.
        if ("moban".equals(ModelApplication.channelId)) {
            bottomLayout.setVisibility(View.GONE);
        } else {
            bottomLayout.setVisibility(View.VISIBLE);
        }

        // The title bar's right button becomes the submit action. setBackgroundResource(0) removes
        // whatever background drawable it had.
        rightButton.setText("提交");
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setBackgroundResource(0);
        leftButton = (TextView) findViewById(R.id.leftButton);
        titleText.setText("创建任务");

        // Starts taskInfos at cycle -1 with empty strings, so a submit before any cycle choice
        // still sends a taskInfo object with all five keys.
        resetCycle();  // 重置任务执行周期

        // The presenter receives this view and activity, and onLoadSuccess is called straight
        // away, before initData may request details.
        presenter = new YRTaskPresenter(this, activity);
        presenter.onLoadSuccess();
    }

    @Override
    protected void initData() {
        // Details load only when ModelApplication.versionName equals "modify". The dialog shown here is
        // dismissed by showTaskDetail, showMessage or showError.
        if ("modify".equals(ModelApplication.versionName)) {
            LoadingDialog.show(activity, "请稍候...");
            // The same channelId test used in initViews and on submit picks which presenter call
            // fetches the stored details.
            if ("moban".equals(ModelApplication.channelId)) { //模板
                presenter.loadTaskDetail();
            } else {
                presenter.refreshTaskDetail();
            }
        }
    }

    @Override
    protected void initListeners() {
        // Every view registered here sends its clicks to onClick, which dispatches on the view id.
        // An id with no branch there gets only super.onClick.
        rightButton.setOnClickListener(this);
        leftButton.setOnClickListener(this);
        attendanceArrow.setOnClickListener(this);
        workArrow.setOnClickListener(this);
        teacherArrow.setOnClickListener(this);
        groupArrow.setOnClickListener(this);
        studentArrow.setOnClickListener(this);
        taskStartLayout.setOnClickListener(this);
        taskEndLayout.setOnClickListener(this);
        dayStartDayText.setOnClickListener(this);
        dayEndDayText.setOnClickListener(this);
        dayStartLayout.setOnClickListener(this);
        dayEndLayout.setOnClickListener(this);
        weekStartDayText.setOnClickListener(this);
        weekEndDayText.setOnClickListener(this);
        weekStartLayout.setOnClickListener(this);
        weekEndLayout.setOnClickListener(this);
        monthStartDayText.setOnClickListener(this);
        monthEndDayText.setOnClickListener(this);
        monthStartLayout.setOnClickListener(this);
        monthEndLayout.setOnClickListener(this);

        // Checking the box opens the section and shows the collapse arrow. Unchecking matches no
        // branch, so the body stays as it is. isChecked() is read from the field, which gives the
        // same value as the listener's isChecked argument.
        attendanceCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton checkbox, boolean isChecked) {
                if (attendanceCheck.isChecked() == true) {
                    attendanceExpanded = true;
                    attendanceLayout.setVisibility(View.VISIBLE);
                    attendanceArrow.setImageResource(R.drawable.list_btn_shouqi_n);
                }
            }
        });
        // Same pattern for homework. The teacher, group and student listeners below repeat it for
        // their own flag, layout and arrow.
        workCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
                if (workCheck.isChecked()) {
                    workExpanded = true;
                    workLayout.setVisibility(View.VISIBLE);
                    workArrow.setImageResource(R.drawable.list_btn_shouqi_n);
                }
            }
        });
        teacherCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
                if (teacherCheck.isChecked()) {
                    teacherExpanded = true;
                    teacherLayout.setVisibility(View.VISIBLE);
                    teacherArrow.setImageResource(R.drawable.list_btn_shouqi_n);
                }
            }
        });
        groupCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
                if (groupCheck.isChecked()) {
                    groupExpanded = true;
                    groupLayout.setVisibility(View.VISIBLE);
                    groupArrow.setImageResource(R.drawable.list_btn_shouqi_n);
                }
            }
        });
        studentCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
                if (studentCheck.isChecked()) {
                    studentExpanded = true;
                    studentLayout.setVisibility(View.VISIBLE);
                    studentArrow.setImageResource(R.drawable.list_btn_shouqi_n);
                }
            }
        });

        taskContentInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int arg1, int i, int i2) {
            }
            @Override
            public void beforeTextChanged(CharSequence s, int arg1, int i, int i1) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                // Example: 250 characters shows "250/1000". Exactly 1000 shows "1000/1000" plus a
                // toast after each change that ends at that length. Above 1000 neither branch
                // runs, so the label keeps its last text.
                if (s.length() < 1000) {
                    wordCountText.setText(s.length() + "/1000");
                } else if (s.length() == 1000) {
                    wordCountText.setText("1000/1000");
                    ToastUtil.show(activity, "最多输入1000字");
                }
            }
        });

        // Choosing "once" goes straight to setOnceCycle, which hides repeatGroup. Choosing
        // "repeat" rebuilds the rows from whichever sub-mode radio is still checked.
        cycleGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == onceRadio.getId()) {
                    setOnceCycle();  //点击一次性选项

                } else if (checkedId == repeatRadio.getId()) {  // 点击重复选项
                    // hideCycleRows must run before the sub-mode setter: it hides all detail rows, and
                    // the setter then reveals its own. If none of the three sub-mode radios is
                    // checked, only the choice row appears and taskInfos is cleared.
                    hideCycleRows();
                    resetCycle();
                    if (dailyRadio.isChecked()) {
                        setDailyCycle();
                    } else if (weeklyRadio.isChecked()) {
                        setWeeklyCycle();
                    } else if (monthlyRadio.isChecked()) {
                        setMonthlyCycle();
                    }

                }
            }
        });

        // Fires when a sub-mode is picked. Each setter calls resetCycle first, so days or dates
        // picked under another sub-mode are dropped and replaced by the new defaults.
        repeatGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == dailyRadio.getId()) {
                    setDailyCycle();
                } else if (checkedId == weeklyRadio.getId()) {
                    setWeeklyCycle();
                } else if (checkedId == monthlyRadio.getId()) {
                    setMonthlyCycle();
                }
            }
        });
    }

    @Override
    protected void initExtras() {

    }

    @Override
    public void onClick(View v) {
        // super.onClick runs for every click before the id dispatch below.
        super.onClick(v);
        int viewId = v.getId();
        if (R.id.rightButton == viewId) {

            // Checks run in this order: name, description, then at least one requirement box. The
            // first failure shows a toast and returns before any model object is written.
            String name = taskNameInput.getText().toString().trim();
            String content = taskContentInput.getText().toString().trim();

            if (!StringUtils.hasText(name)) {
                ToastUtil.show(activity, "请填写任务名称");
                return;
            }
            if (!StringUtils.hasText(content)) {
                ToastUtil.show(activity, "请填写任务说明");
                return;
            }
            if (!attendanceCheck.isChecked() && !workCheck.isChecked() && !teacherCheck.isChecked() && !groupCheck.isChecked()
                    && !studentCheck.isChecked()) {
                ToastUtil.show(activity, "请至少选择一项任务要求");
                return;
            }

            // Each section ends as either a JSON string or "" when its box is unchecked. taskInfo
            // is built on every submit that passes validation.
            String attancance;
            String workInfoObj;
            String groupMarkInfoObj;
            String STUMarkInfoObj;
            String teacherMarkInfoObj;
            String taskInfo;

            // attendanceInfo is filled even when the attendance box is unchecked; only the JSON
            // step below looks at the box. Example: attendance "5" with the rest blank gives
            // attendance "5" and "0" for lateLeave, personLeave, sickLeave and absentLeave.
            if (StringUtils.hasText(attendanceInput.getText().toString().trim())) {
                attendanceInfo.setAttendance(attendanceInput.getText().toString().trim());
            } else {
                attendanceInfo.setAttendance("0");
            }
            if (StringUtils.hasText(lateLeaveInput.getText().toString().trim())) {
                attendanceInfo.setLateLeave(lateLeaveInput.getText().toString().trim());
            } else {
                attendanceInfo.setLateLeave("0");
            }
            if (StringUtils.hasText(personLeaveInput.getText().toString().trim())) {
                attendanceInfo.setPersonLeave(personLeaveInput.getText().toString().trim());
            } else {
                attendanceInfo.setPersonLeave("0");
            }
            if (StringUtils.hasText(sickLeaveInput.getText().toString().trim())) {
                attendanceInfo.setSickLeave(sickLeaveInput.getText().toString().trim());
            } else {
                attendanceInfo.setSickLeave("0");
            }
            if (StringUtils.hasText(absentLeaveInput.getText().toString().trim())) {
                attendanceInfo.setAbsentLeave(absentLeaveInput.getText().toString().trim());
            } else {
                attendanceInfo.setAbsentLeave("0");
            }

            // JSONObject.put with a null value removes the key instead of writing null, so a null
            // getter drops that field from the string. If put throws, the keys put before the
            // failure are still serialized.
            if (attendanceCheck.isChecked()) {
                // 任务考勤key

                JSONObject object = new JSONObject();
                try {
                    object.put("attendance", attendanceInfo.getAttendance());
                    object.put("lateLeave", attendanceInfo.getLateLeave());
                    object.put("personLeave", attendanceInfo.getPersonLeave());
                    object.put("sickLeave", attendanceInfo.getSickLeave());
                    object.put("absentLeave", attendanceInfo.getAbsentLeave());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                attancance = object.toString();
            } else {
                attancance = "";
            }

            if (imageCheck.isChecked()) {
                workInfo.setIsImage("1");
            } else {
                workInfo.setIsImage("0");
            }
            if (voiceCheck.isChecked()) {
                workInfo.setIsVoice("1");
            } else {
                workInfo.setIsVoice("0");
            }
            // scoreType is set only when one of the three homework radios is checked. Otherwise
            // workInfo keeps its previous scoreType.
            if (workScoreOneRadio.isChecked()) {
                workInfo.setScoreType("1");
            } else if (workScoreTwoRadio.isChecked()) {
                workInfo.setScoreType("2");
            } else if (workScoreThreeRadio.isChecked()) {
                workInfo.setScoreType("3");
            }

            if (StringUtils.hasText(workScoreInput.getText().toString().trim())) {
                workInfo.setScore(workScoreInput.getText().toString().trim());
            } else {
                workInfo.setScore("0");
            }

            if (workCheck.isChecked()) {

                // 任务作业key

                JSONObject object = new JSONObject();
                try {
                    object.put("isImage", workInfo.getIsImage());
                    object.put("isVoice", workInfo.getIsVoice());
                    object.put("score", workInfo.getScore());
                    object.put("scoreType", workInfo.getScoreType());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                workInfoObj = object.toString();

            } else {
                workInfoObj = "";
            }

            // Group award and full-score inputs follow the same blank-means-"0" rule, and neither
            // depends on groupCheck.
            if (StringUtils.hasText(groupAwardInput.getText().toString().trim())) {
                groupMarkInfo.setAwardScore(groupAwardInput.getText().toString().trim());
            } else {
                groupMarkInfo.setAwardScore("0");
            }
            if (StringUtils.hasText(groupScoreInput.getText().toString().trim())) {
                groupMarkInfo.setScore(groupScoreInput.getText().toString().trim());
            } else {
                groupMarkInfo.setScore("0");
            }
            // Codes: percent "1", ABCDE "2", 12345 "3", Youliang "4". The else-if chain writes the
            // first checked button it meets.
            if (groupPercentRadio.isChecked()) {
                groupMarkInfo.setScoreType("1");
            } else if (groupAbcdeRadio.isChecked()) {
                groupMarkInfo.setScoreType("2");
            } else if (group12345Radio.isChecked()) {
                groupMarkInfo.setScoreType("3");
            } else if (groupYouliangRadio.isChecked()) {
                groupMarkInfo.setScoreType("4");
            }

            if (groupCheck.isChecked()) {

                // 任务小组评分key

                JSONObject object = new JSONObject();
                try {
                    object.put("awardScore", groupMarkInfo.getAwardScore());
                    object.put("score", groupMarkInfo.getScore());
                    object.put("scoreType", groupMarkInfo.getScoreType());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                groupMarkInfoObj = object.toString();
            } else {
                groupMarkInfoObj = "";
            }

            if (StringUtils.hasText(studentAwardInput.getText().toString().trim())) {
                studentMarkInfo.setAwardScore(studentAwardInput.getText().toString().trim());
            } else {
                studentMarkInfo.setAwardScore("0");
            }
            if (StringUtils.hasText(studentScoreInput.getText().toString().trim())) {
                studentMarkInfo.setScore(studentScoreInput.getText().toString().trim());
            } else {
                studentMarkInfo.setScore("0");
            }

            // stuType codes: class interaction "1", zone interaction "2", all reviewers "3". No
            // match leaves the stored stuType unchanged.
            if (classInteractRadio.isChecked()) {
                studentMarkInfo.setStuType("1");
            } else if (zoneInteractRadio.isChecked()) {
                studentMarkInfo.setStuType("2");
            } else if (allReviewRadio.isChecked()) {
                studentMarkInfo.setStuType("3");
            }
            if (studentPercentRadio.isChecked()) {
                studentMarkInfo.setScoreType("1");
            } else if (studentAbcdeRadio.isChecked()) {
                studentMarkInfo.setScoreType("2");
            } else if (student12345Radio.isChecked()) {
                studentMarkInfo.setScoreType("3");
            } else if (studentYouliangRadio.isChecked()) {
                studentMarkInfo.setScoreType("4");
            }

            if (studentCheck.isChecked()) {

                // 任务学生互评key

                JSONObject object = new JSONObject();
                try {
                    object.put("awardScore", studentMarkInfo.getAwardScore());
                    object.put("stuType", studentMarkInfo.getStuType());
                    object.put("score", studentMarkInfo.getScore());
                    object.put("scoreType", studentMarkInfo.getScoreType());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                STUMarkInfoObj = object.toString();

            } else {
                STUMarkInfoObj = "";
            }

            // The teacher section carries only score and scoreType, with no award field, and its
            // JSON has just those two keys.
            if (StringUtils.hasText(teacherScoreInput.getText().toString().trim())) {
                teacherMarkInfo.setScore(teacherScoreInput.getText().toString().trim());
            } else {
                teacherMarkInfo.setScore("0");
            }
            if (teacherPercentRadio.isChecked()) {
                teacherMarkInfo.setScoreType("1");
            } else if (teacherAbcdeRadio.isChecked()) {
                teacherMarkInfo.setScoreType("2");
            } else if (teacher12345Radio.isChecked()) {
                teacherMarkInfo.setScoreType("3");
            } else if (teacherYouliangRadio.isChecked()) {
                teacherMarkInfo.setScoreType("4");
            }

            if (teacherCheck.isChecked()) {

                // 任务老师评分key

                JSONObject object = new JSONObject();
                try {
                    object.put("score", teacherMarkInfo.getScore());
                    object.put("scoreType", teacherMarkInfo.getScoreType());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                teacherMarkInfoObj = object.toString();

            } else {
                teacherMarkInfoObj = "";
            }

            // "cycle" is put as an int, so it serializes as a JSON number. Example after
            // setWeeklyCycle with no later picks: cycle 2, startDay "1", endDay "7", and both
            // period times equal to the current date string.
            JSONObject object = new JSONObject();
            try {
                object.put("cycle", taskInfos.getCycle());
                object.put("startDay", taskInfos.getStartDay());
                object.put("endDay", taskInfos.getEndDay());
                object.put("periodStartTime", taskInfos.getPeriodStartTime());
                object.put("periodEndTime", taskInfos.getPeriodEndTime());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            taskInfo = object.toString();

            // In template mode taskInfo is built but not passed on; only the normal path sends it.
            if ("moban".equals(ModelApplication.channelId)) { // 模板
                submitTemplate(content, name, attancance, workInfoObj, groupMarkInfoObj, STUMarkInfoObj, teacherMarkInfoObj);
            } else {
                submitTask(content, name, attancance, workInfoObj, groupMarkInfoObj, STUMarkInfoObj, teacherMarkInfoObj, taskInfo);
            }

        } else if (R.id.leftButton == viewId) {
            finish();
        } else if (R.id.iv_yuren_createtask_xuyaokaoqin_jiantou == viewId) {
            // Example: with attendanceExpanded true, a click sets it false, shows the expand arrow
            // and hides the body. A second click reverses all three.
            if (attendanceExpanded) {
                attendanceExpanded = false;
                attendanceArrow.setImageResource(R.drawable.list_btn_zhankai_n);
                attendanceLayout.setVisibility(View.GONE);
            } else {
                attendanceExpanded = true;
                attendanceArrow.setImageResource(R.drawable.list_btn_shouqi_n);
                attendanceLayout.setVisibility(View.VISIBLE);
            }
        } else if (R.id.iv_yuren_createtask_xuyaojiaozuoye_jiantou == viewId) {
            if (workExpanded) {
                workExpanded = false;
                workArrow.setImageResource(R.drawable.list_btn_zhankai_n);
                workLayout.setVisibility(View.GONE);
            } else {
                workExpanded = true;
                workArrow.setImageResource(R.drawable.list_btn_shouqi_n);
                workLayout.setVisibility(View.VISIBLE);
            }
        } else if (R.id.iv_yuren_createtask_xuyaolaoshipingfen_jiantou == viewId) {
            if (teacherExpanded) {
                teacherExpanded = false;
                teacherArrow.setImageResource(R.drawable.list_btn_zhankai_n);
                teacherLayout.setVisibility(View.GONE);
            } else {
                teacherExpanded = true;
                teacherArrow.setImageResource(R.drawable.list_btn_shouqi_n);
                teacherLayout.setVisibility(View.VISIBLE);
            }
        } else if (R.id.iv_yuren_createtask_xuyaozuzhangpingfen_jiantou == viewId) {
            if (groupExpanded) {
                groupExpanded = false;
                groupArrow.setImageResource(R.drawable.list_btn_zhankai_n);
                groupLayout.setVisibility(View.GONE);
            } else {
                groupExpanded = true;
                groupArrow.setImageResource(R.drawable.list_btn_shouqi_n);
                groupLayout.setVisibility(View.VISIBLE);
            }
        } else if (R.id.iv_yuren_createtask_xuyaoxueshenghuping_jiantou == viewId) {
            if (studentExpanded) {
                studentExpanded = false;
                studentArrow.setImageResource(R.drawable.list_btn_zhankai_n);
                studentLayout.setVisibility(View.GONE);
            } else {
                studentExpanded = true;
                studentArrow.setImageResource(R.drawable.list_btn_shouqi_n);
                studentLayout.setVisibility(View.VISIBLE);
            }
        } else if (R.id.rl_task_start_time == viewId) {
            // The label is handed to DatePickerHelper together with the listener. This callback
            // only stores the chosen date in taskInfos.periodStartTime.
            DatePickerHelper.getInstance().showDatePicker(taskStartTimeText, activity, new DateSelectListener() {
                @Override
                public void onDateSelected(String date) {
                    taskInfos.setPeriodStartTime(date);
                }
            });

        } else if (R.id.rl_task_end_time == viewId) {
            DatePickerHelper.getInstance().showDatePicker(taskEndTimeText, activity, new DateSelectListener() {
                @Override
                public void onDateSelected(String date) {
                    taskInfos.setPeriodEndTime(date);
                }
            });

        } else if (R.id.tv_everyday_start == viewId) {
            // Time-of-day, weekday and day-of-month labels go through showDatePicker(int), which
            // switches on the same id that onClick matched.
            showDatePicker(R.id.tv_everyday_start);

        } else if (R.id.tv_everyday_end == viewId) {
            showDatePicker(R.id.tv_everyday_end);

        } else if (R.id.rl_everyday_time_start == viewId) {
            // The daily, weekly and monthly date rows all write the same
            // periodStartTime/periodEndTime pair. The latest pick wins, and a cycle setter running
            // afterwards replaces it.
            DatePickerHelper.getInstance().showYearMonthDayPicker(activity, new DateSelectListener() {
                @Override
                public void onDateSelected(String date) {
                    taskInfos.setPeriodStartTime(date);
                    dayStartTimeText.setText(date);
                }
            });

        } else if (R.id.rl_everyday_time_end == viewId) {
            DatePickerHelper.getInstance().showYearMonthDayPicker(activity, new DateSelectListener() {
                @Override
                public void onDateSelected(String date) {
                    taskInfos.setPeriodEndTime(date);
                    dayEndTimeText.setText(date);
                }
            });

        } else if (R.id.tv_everyweek_start == viewId) {
            showDatePicker(R.id.tv_everyweek_start);

        } else if (R.id.tv_everyweek_end == viewId) {
            showDatePicker(R.id.tv_everyweek_end);

        } else if (R.id.rl_everyweek_time_start == viewId) {
            DatePickerHelper.getInstance().showYearMonthDayPicker(activity, new DateSelectListener() {
                @Override
                public void onDateSelected(String date) {
                    taskInfos.setPeriodStartTime(date);
                    weekStartTimeText.setText(date);
                }
            });

        } else if (R.id.rl_everyweek_time_end == viewId) {
            DatePickerHelper.getInstance().showYearMonthDayPicker(activity, new DateSelectListener() {
                @Override
                public void onDateSelected(String date) {
                    taskInfos.setPeriodEndTime(date);
                    weekEndTimeText.setText(date);
                }
            });

        } else if (R.id.tv_everymonth_start == viewId) {
            showDatePicker(R.id.tv_everymonth_start);

        } else if (R.id.tv_everymonth_end == viewId) {
            showDatePicker(R.id.tv_everymonth_end);

        } else if (R.id.rl_everymonth_time_start == viewId) {
            DatePickerHelper.getInstance().showYearMonthDayPicker(activity, new DateSelectListener() {
                @Override
                public void onDateSelected(String date) {
                    taskInfos.setPeriodStartTime(date);
                    monthStartTimeText.setText(date);
                }
            });
        } else if (R.id.rl_everymonth_time_end == viewId) {
            DatePickerHelper.getInstance().showYearMonthDayPicker(activity, new DateSelectListener() {
                @Override
                public void onDateSelected(String date) {
                    taskInfos.setPeriodEndTime(date);
                    monthEndTimeText.setText(date);
                }
            });
        }
    }

    @Override
    protected void releaseResources() {

    }

    @Override
    public void showTaskDetail(YRTaskDetailResp resp) {
        // Closes the dialog that initData opened, then fills the form. resp.taskInfo is
        // dereferenced without a check, so a null there throws NullPointerException.
        LoadingDialog.dismiss(activity);
        // Switches the title from its initial create text to the edit wording once stored details
        // are shown.
        titleText.setText("编辑任务");
        taskNameInput.setText(resp.taskInfo.getTheme());
        taskContentInput.setText(resp.taskInfo.getInstructions());

        // Only the name, description and five sections are filled; taskInfos is not changed here.
        // A non-null section checks its box, and a box that was unchecked fires its listener and
        // opens the section. A null section leaves its box as it was.
        if (resp.taskInfo.getAttanceInfo() != null) {
            attendanceCheck.setChecked(true);
            // TextView.setText treats a null CharSequence as empty, so a missing value clears the
            // field instead of throwing.
            attendanceInput.setText(resp.taskInfo.getAttanceInfo().getAttendance());
            personLeaveInput.setText(resp.taskInfo.getAttanceInfo().getPersonLeave());
            sickLeaveInput.setText(resp.taskInfo.getAttanceInfo().getSickLeave());
            lateLeaveInput.setText(resp.taskInfo.getAttanceInfo().getLateLeave());
            absentLeaveInput.setText(resp.taskInfo.getAttanceInfo().getAbsentLeave());
        }

        if (resp.taskInfo.getWorkInfo() != null) {
            workCheck.setChecked(true);
            workScoreInput.setText(resp.taskInfo.getWorkInfo().getScore());
            // Codes are read back with the same mapping that submit writes. An unknown or null
            // code leaves every radio in that group as it was.
            if ("1".equals(resp.taskInfo.getWorkInfo().getScoreType())) {
                workScoreOneRadio.setChecked(true);
            } else if ("2".equals(resp.taskInfo.getWorkInfo().getScoreType())) {
                workScoreTwoRadio.setChecked(true);
            } else if ("3".equals(resp.taskInfo.getWorkInfo().getScoreType())) {
                workScoreThreeRadio.setChecked(true);
            }

            // Only "1" checks the box. Any other value leaves the box as it was rather than
            // unchecking it.
            if ("1".equals(resp.taskInfo.getWorkInfo().getIsImage())) {
                imageCheck.setChecked(true);
            }
            if ("1".equals(resp.taskInfo.getWorkInfo().getIsVoice())) {
                voiceCheck.setChecked(true);
            }
        }

        if (resp.taskInfo.getTeaMarkInfo() != null) {
            teacherCheck.setChecked(true);
            teacherScoreInput.setText(resp.taskInfo.getTeaMarkInfo().getScore());
            // Teacher codes "1" to "4" check percent, ABCDE, 12345 and Youliang in turn. No stored
            // code checks the Fixed radio.
            if ("1".equals(resp.taskInfo.getTeaMarkInfo().getScoreType())) {
                teacherPercentRadio.setChecked(true);
            } else if ("2".equals(resp.taskInfo.getTeaMarkInfo().getScoreType())) {
                teacherAbcdeRadio.setChecked(true);
            } else if ("3".equals(resp.taskInfo.getTeaMarkInfo().getScoreType())) {
                teacher12345Radio.setChecked(true);
            } else if ("4".equals(resp.taskInfo.getTeaMarkInfo().getScoreType())) {
                teacherYouliangRadio.setChecked(true);
            }
        }

        if (resp.taskInfo.getGroupMarkInfo() != null) {
            groupCheck.setChecked(true);
            groupAwardInput.setText(resp.taskInfo.getGroupMarkInfo().getAwardScore());
            groupScoreInput.setText(resp.taskInfo.getGroupMarkInfo().getScore());
            if ("1".equals(resp.taskInfo.getGroupMarkInfo().getScoreType())) {
                groupPercentRadio.setChecked(true);
            } else if ("2".equals(resp.taskInfo.getGroupMarkInfo().getScoreType())) {
                groupAbcdeRadio.setChecked(true);
            } else if ("3".equals(resp.taskInfo.getGroupMarkInfo().getScoreType())) {
                group12345Radio.setChecked(true);
            } else if ("4".equals(resp.taskInfo.getGroupMarkInfo().getScoreType())) {
                groupYouliangRadio.setChecked(true);
            }

        }

        if (resp.taskInfo.getStuMarkInfo() != null) {
            studentCheck.setChecked(true);
            studentAwardInput.setText(resp.taskInfo.getStuMarkInfo().getAwardScore());
            studentScoreInput.setText(resp.taskInfo.getStuMarkInfo().getScore());
            if ("1".equals(resp.taskInfo.getStuMarkInfo().getScoreType())) {
                studentPercentRadio.setChecked(true);
            } else if ("2".equals(resp.taskInfo.getStuMarkInfo().getScoreType())) {
                studentAbcdeRadio.setChecked(true);
            } else if ("3".equals(resp.taskInfo.getStuMarkInfo().getScoreType())) {
                student12345Radio.setChecked(true);
            } else if ("4".equals(resp.taskInfo.getStuMarkInfo().getScoreType())) {
                studentYouliangRadio.setChecked(true);
            }
            // stuType "1" to "3" checks class, zone or all reviewers, mirroring the submit
            // mapping.
            if ("1".equals(resp.taskInfo.getStuMarkInfo().getStuType())) {
                classInteractRadio.setChecked(true);
            } else if ("2".equals(resp.taskInfo.getStuMarkInfo().getStuType())) {
                zoneInteractRadio.setChecked(true);
            } else if ("3".equals(resp.taskInfo.getStuMarkInfo().getStuType())) {
                allReviewRadio.setChecked(true);
            }
        }

    }

    @Override
    public void showMessage(String info) {
        // Dismisses the dialog and shows the text but keeps the screen open. showError below does
        // the same and then closes the activity.
        LoadingDialog.dismiss(activity);
        ToastUtil.show(activity, info);
    }

    @Override
    public void showError(String msg) {
        LoadingDialog.dismiss(activity);
        ToastUtil.show(activity, msg);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The presenter is notified through onLoadFailure after the activity's own onDestroy has
        // run.
        presenter.onLoadFailure();
    }

    /**
     * Template submit: passes the seven section strings to submitTaskScore, without the cycle
     * JSON. The dialog stays up until the presenter calls showMessage or showError.
     */
    public void submitTemplate(String taskContent, String taskName, String attancance, String workInfoObj, String groupMarkInfoObj,
            String STUMarkInfoObj, String teacherMarkInfoObj) {
        // The dialog shown here is dismissed by showMessage or showError.
        LoadingDialog.show(activity, "请稍候...");
        presenter.submitTaskScore(taskContent, taskName, attancance, workInfoObj, groupMarkInfoObj, STUMarkInfoObj, teacherMarkInfoObj);
    }

    /**
     * Normal submit: the same strings plus taskInfo go to submitTaskScoreExtended, behind the same
     * loading dialog.
     */
    public void submitTask(String taskContent, String taskName, String attancance, String workInfoObj, String groupMarkInfoObj,
            String STUMarkInfoObj, String teacherMarkInfoObj, String taskInfo) {
        LoadingDialog.show(activity, "请稍候...");
        presenter.submitTaskScoreExtended(taskContent, taskName, attancance, workInfoObj, groupMarkInfoObj, STUMarkInfoObj, teacherMarkInfoObj,taskInfo);
    }

    /**
     * Opens the picker that matches the tapped label. An id outside these cases does nothing. A
     * switch on R.id values compiles only where R fields are constants, as in an application
     * module.
     */
    private void showDatePicker(int Id) {
        switch (Id) {
        case R.id.tv_everyday_start:
            // The chosen time string is shown on the label and stored unchanged as startDay. The
            // end case below does the same for endDay.
            PickerDialogs.getInstance().showTimePicker(activity, new PickerDialogs.TimeSelectListener() {
                @Override
                public void onTimeSelected(String time) {
                    dayStartDayText.setText(time);
                    taskInfos.setStartDay(time);
                }
            });

            break;
        case R.id.tv_everyday_end:
            PickerDialogs.getInstance().showTimePicker(activity, new PickerDialogs.TimeSelectListener() {
                @Override
                public void onTimeSelected(String time) {
                    dayEndDayText.setText(time);
                    taskInfos.setEndDay(time);
                }
            });
            break;
        case R.id.tv_everyweek_start:
            // The label shows the picked item, and the stored value is the index plus one.
            // Example: index 2 stores "3". This matches the "1".."7" defaults that setWeeklyCycle
            // writes.
            PickerDialogs.getInstance().showWeekPicker(activity, new PickerDialogs.ItemListener() {
                @Override
                public void onItemSelected(int i, String item) {
                    weekStartDayText.setText(item);
                    taskInfos.setStartDay(String.valueOf(i + 1));
                }
            });
            break;
        case R.id.tv_everyweek_end:
            PickerDialogs.getInstance().showWeekPicker(activity, new PickerDialogs.ItemListener() {
                @Override
                public void onItemSelected(int i, String item) {
                    weekEndDayText.setText(item);
                    taskInfos.setEndDay(String.valueOf(i + 1));
                }
            });
            break;
        case R.id.tv_everymonth_start:
            PickerDialogs.getInstance().showDayOfMonthPicker(activity, new PickerDialogs.IntPairListener() {
                @Override
                public void onSelected(int selectedIndex, int selectedValue) {
                    monthStartDayText.setText(selectedValue + "日");
                    // startDay stores selectedValue, the same day number the label shows.
                    taskInfos.setStartDay(String.valueOf(selectedValue));
                }
            });
            break;
        case R.id.tv_everymonth_end:
            PickerDialogs.getInstance().showDayOfMonthPicker(activity, new PickerDialogs.IntPairListener() {
                @Override
                public void onSelected(int selectedIndex, int selectedValue) {
                    monthEndDayText.setText(selectedValue + "日");
                    // As for the start day, the shown value is stored.
                    taskInfos.setEndDay(String.valueOf(selectedValue));
                }
            });
            break;
        }
    }

    /**
     * Despite its name it also makes repeatGroup visible. Its only caller is the repeat branch,
     * which runs it before a sub-mode setter reveals its own row.
     */
    private void hideCycleRows() {
        locationOneLayout.setVisibility(View.GONE);
        repeatGroup.setVisibility(View.VISIBLE);
        locationTwoLayout.setVisibility(View.GONE);
        locationThreeLayout.setVisibility(View.GONE);
        locationFourLayout.setVisibility(View.GONE);

    }

    /**
     * One-off cycle: shows the start/end row, hides the sub-mode choice and all repeat rows, then
     * stores cycle 0 with date-time values.
     */
    private void setOnceCycle() {
        locationOneLayout.setVisibility(View.VISIBLE);
        repeatGroup.setVisibility(View.GONE);
        locationTwoLayout.setVisibility(View.GONE);
        locationThreeLayout.setVisibility(View.GONE);
        locationFourLayout.setVisibility(View.GONE);

        // resetCycle empties startDay and endDay, and the one-off path never refills them, so its
        // JSON carries "" for both.
        resetCycle();
        taskInfos.setCycle(0);
        // 86400 seconds is 24 hours. Example: at 09:30 the two stored values and both labels read
        // 09:30 on the following day. getCurrentDateTime is called once per line.
        taskInfos.setPeriodStartTime(PrepareUtil.addSecondsToTime(DateUtils.getCurrentDateTime(), 86400L));
        taskInfos.setPeriodEndTime(PrepareUtil.addSecondsToTime(DateUtils.getCurrentDateTime(), 86400L));
        taskStartTimeText.setText(PrepareUtil.addSecondsToTime(DateUtils.getCurrentDateTime(), 86400L));
        taskEndTimeText.setText(PrepareUtil.addSecondsToTime(DateUtils.getCurrentDateTime(), 86400L));
        taskStartLayout.setOnClickListener(activity);
        taskEndLayout.setOnClickListener(activity);

    }

    /**
     * Daily cycle: shows the daily row and hides the weekly and monthly rows. It stores cycle 1
     * with today's date as both period bounds, so period values are date-only here, unlike the
     * one-off date-time.
     */
    private void setDailyCycle() {
        // locationOneLayout and repeatGroup are left alone here. hideCycleRows has already hidden the
        // first and shown the second.
        locationTwoLayout.setVisibility(View.VISIBLE);
        locationThreeLayout.setVisibility(View.GONE);
        locationFourLayout.setVisibility(View.GONE);

        resetCycle();
        taskInfos.setCycle(1);
        taskInfos.setPeriodStartTime(DateUtils.getCurrentDate());
        taskInfos.setPeriodEndTime(DateUtils.getCurrentDate());
        // 每天时间起始轴

        dayStartTimeText.setText(DateUtils.getCurrentDate());
        dayEndTimeText.setText(DateUtils.getCurrentDate());
        // 每天任务时间段

        dayStartDayText.setText("00：00");
        taskInfos.setStartDay(dayStartDayText.getText().toString());

        dayEndDayText.setText("24：00");
        taskInfos.setEndDay(dayEndDayText.getText().toString());

        // Attaches activity again as the click listener for the daily labels and rows, as the
        // other setters do for their own.
        dayStartDayText.setOnClickListener(activity);
        dayEndDayText.setOnClickListener(activity);
        dayStartLayout.setOnClickListener(activity);
        dayEndLayout.setOnClickListener(activity);

    }

    /**
     * Weekly cycle: leaves locationOneLayout and repeatGroup alone, shows the weekly row, and
     * stores cycle 2 with today's date as both period bounds.
     */
    private void setWeeklyCycle() {
        locationTwoLayout.setVisibility(View.GONE);
        locationThreeLayout.setVisibility(View.VISIBLE);
        locationFourLayout.setVisibility(View.GONE);

        resetCycle();
        taskInfos.setCycle(2);
        taskInfos.setPeriodStartTime(DateUtils.getCurrentDate());
        taskInfos.setPeriodEndTime(DateUtils.getCurrentDate());
        // 每周时间起始轴

        weekStartTimeText.setText(DateUtils.getCurrentDate());
        weekEndTimeText.setText(DateUtils.getCurrentDate());
        // 每周任务时间段

        weekStartDayText.setText("周一");
        taskInfos.setStartDay(String.valueOf(1));
        weekEndDayText.setText("周日");
        taskInfos.setEndDay(String.valueOf(7));

        weekStartDayText.setOnClickListener(activity);
        weekEndDayText.setOnClickListener(activity);
        weekStartLayout.setOnClickListener(activity);
        weekEndLayout.setOnClickListener(activity);

    }

    /**
     * Monthly cycle: shows the monthly row only among rows two to four, and touches neither
     * locationOneLayout nor repeatGroup.
     */
    private void setMonthlyCycle() {
        locationTwoLayout.setVisibility(View.GONE);
        locationThreeLayout.setVisibility(View.GONE);
        locationFourLayout.setVisibility(View.VISIBLE);

        resetCycle();
        // After resetCycle the cycle code and the defaults shown below are stored in taskInfos.
        taskInfos.setCycle(3);
        taskInfos.setPeriodStartTime(DateUtils.getCurrentDate());
        taskInfos.setPeriodEndTime(DateUtils.getCurrentDate());
        // 每月时间起始轴
        monthStartTimeText.setText(DateUtils.getCurrentDate());
        monthEndTimeText.setText(DateUtils.getCurrentDate());
        // 每月任务时间段
        monthStartDayText.setText("1日");
        taskInfos.setStartDay(String.valueOf(1));
        monthEndDayText.setText("5日");
        taskInfos.setEndDay(String.valueOf(5));

        monthStartDayText.setOnClickListener(activity);
        monthEndDayText.setOnClickListener(activity);
        monthStartLayout.setOnClickListener(activity);
        monthEndLayout.setOnClickListener(activity);
    }

    /**
     * Code -1 marks "no cycle chosen". Empty strings are used rather than null because a null
     * value would make JSONObject.put drop the key from taskInfo on submit.
     */
    private void resetCycle() {
        taskInfos.setCycle(-1);
        taskInfos.setStartDay("");
        taskInfos.setEndDay("");
        taskInfos.setPeriodStartTime("");
        taskInfos.setPeriodEndTime("");
    }

}
