/*
 * Shows one task's details and lets the user delete it, open it for modification, or hand it back
 * to another screen over EventBus. Control runs from initViews, which binds views and creates a
 * TemplateTaskPresenter, to onStart, which shows a loading dialog and asks the presenter to load
 * the task. The presenter answers through the TaskStatusContract.View2 callbacks showTaskDetail,
 * onTaskDeleted and showError, each of which closes that dialog. showTaskDetail fills the scoring
 * sections and copies the theme and task ID into taskListObj, which the add button later posts.
 * Five expand flags, written by both showTaskDetail and onClick, track which sections are open,
 * and the presenter must exist before onStart runs.
 */
package com.obdera.yucaischoolphone.education.view.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdera.baseui.activity.BaseActivity;
import com.obdera.frame.extra.LoadingDialog;
import com.obdera.frame.util.StringUtils;
import com.obdera.yucaischoolphone.phone.util.ToastUtil;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.check.resp.YRTaskDetailResp;
import com.obdera.yucaischoolphone.course.data.ExitDialog;
import com.obdera.yucaischoolphone.education.bean.TaskListObj;
import com.obdera.yucaischoolphone.education.presenter.TemplateTaskPresenter;
import com.obdera.yucaischoolphone.phone.ui.ModelApplication;

import org.simple.eventbus.EventBus;

public class YRTaskDetailActivity extends BaseActivity implements TaskStatusContract.View2 {
    /**
     * The score, type, cycle and time views are written only in showTaskDetail, so they keep the
     * layout's text until the first successful load.
     */
    private TextView titleText, rightButton, leftButton, nameText, contentText, deleteText, stopText, modifyText, addText, normalAttendanceScore, leaveScore, sickLeaveScore,
            lateScore, absentLeaveScore, homeworkScore, homeworkScoreType, homeworkHint, teacherFullScore, teacherScoreType, groupAwardScore, groupScoreType, groupFullScore,
            stuScoreType, stuAwardScore, stuTypeText, stuFullScore, taskTypeText, cycleText, startTimeText, endTimeText;
    /**
     * Each layout is a section header row; showTaskDetail hides the whole row when the matching
     * info object in the response is null.
     */
    private RelativeLayout attendanceLayout, homeworkLayout, teacherMarkLayout, groupMarkLayout, stuMarkLayout;
    /**
     * The five section lines are the collapsible bodies toggled from onClick. bottomLine and
     * taskTypeLine get their visibility twice: once from login state in initViews and again from
     * the response in showTaskDetail.
     */
    private LinearLayout attendanceLine, homeworkLine, teacherMarkLine, groupMarkLine, stuMarkLine, bottomLine, taskTypeLine;
    /**
     * Each flag mirrors its body's visibility: true means the body is shown with the expand arrow
     * image. onClick flips the flags, and showTaskDetail forces them true for every section
     * present in the response; a section absent from the response keeps its old flag.
     */
    private boolean attendanceExpanded = false;
    private boolean homeworkExpanded = false;
    private boolean teacherMarkExpanded = false;
    private boolean groupMarkExpanded = false;
    private boolean stuMarkExpanded = false;
    private ImageView attendanceArrow, homeworkArrow, teacherMarkArrow, groupMarkArrow, stuMarkArrow;
    /**
     * Assigned in initViews and used by onStart, the delete confirmation and onDestroy; it is null
     * until initViews runs.
     */
    TaskStatusContract.Presenter presenter;
    /**
     * Built eagerly so the add button never posts null; showTaskDetail copies the theme and task
     * ID into it, so a press before the first response posts an object with only its constructor
     * defaults.
     */
    TaskListObj taskListObj = new TaskListObj();

    @Override
    protected void beforeInit() {
        // initViews looks up views by ID in this layout, so this must run before it.
        setContentView(R.layout.act_yuren_taskdetail);
    }

    @Override
    protected void initViews() {
        titleText = (TextView) findViewById(R.id.titlebarTextView);
        rightButton = (TextView) findViewById(R.id.rightButton);
        leftButton = (TextView) findViewById(R.id.leftButton);
        nameText = (TextView) findViewById(R.id.tv_yuren_taskdetail_name);
        contentText = (TextView) findViewById(R.id.tv_yuren_taskdetail_content);
        deleteText = (TextView) findViewById(R.id.tv_yuren_taskdetail_delete);
        modifyText = (TextView) findViewById(R.id.tv_yuren_taskdetail_modify);
        stopText = (TextView) findViewById(R.id.tv_yuren_taskdetail_stop);
        addText = (TextView) findViewById(R.id.tv_yuren_taskdetail_add);
        attendanceLayout = (RelativeLayout) findViewById(R.id.rela_yuren_createtask_xuyaokaoqin);
        homeworkLayout = (RelativeLayout) findViewById(R.id.rela_yuren_createtask_xuyaojiaozuoye);
        teacherMarkLayout = (RelativeLayout) findViewById(R.id.rela_yuren_createtask_xuyaolaoshipingfen);
        groupMarkLayout = (RelativeLayout) findViewById(R.id.rela_yuren_createtask_xuyaozuzhangpingfen);
        stuMarkLayout = (RelativeLayout) findViewById(R.id.rela_yuren_createtask_xuyaoxueshenghuping);
        attendanceLine = (LinearLayout) findViewById(R.id.line_yuren_createtask_xuyaokaoqin);
        homeworkLine = (LinearLayout) findViewById(R.id.line_yuren_createtask_xuyaojiaozuoye);
        teacherMarkLine = (LinearLayout) findViewById(R.id.line_yuren_createtask_xuyaolaoshipingfen);
        groupMarkLine = (LinearLayout) findViewById(R.id.line_yuren_createtask_xuyaozuzhangpingfen);
        stuMarkLine = (LinearLayout) findViewById(R.id.line_yuren_createtask_xuyaoxueshenghuping);
        bottomLine = (LinearLayout) findViewById(R.id.line_yuren_taskdetail_bottom);
        taskTypeLine = (LinearLayout) findViewById(R.id.line_yuren_createtask_renwuleixing);
        attendanceArrow = (ImageView) findViewById(R.id.iv_yuren_createtask_xuyaokaoqin_jiantou);
        homeworkArrow = (ImageView) findViewById(R.id.iv_yuren_createtask_xuyaojiaozuoye_jiantou);
        teacherMarkArrow = (ImageView) findViewById(R.id.iv_yuren_createtask_xuyaolaoshipingfen_jiantou);
        groupMarkArrow = (ImageView) findViewById(R.id.iv_yuren_createtask_xuyaozuzhangpingfen_jiantou);
        stuMarkArrow = (ImageView) findViewById(R.id.iv_yuren_createtask_xuyaoxueshenghuping_jiantou);
        normalAttendanceScore = (TextView) findViewById(R.id.tv_yuren_createtask_zhengchangchuqin_fen1);
        leaveScore = (TextView) findViewById(R.id.tv_yuren_createtask_shijia_fen1);
        sickLeaveScore = (TextView) findViewById(R.id.tv_yuren_createtask_bingjia_fen1);
        lateScore = (TextView) findViewById(R.id.tv_yuren_createtask_chidao_fen1);
        absentLeaveScore = (TextView) findViewById(R.id.tv_yuren_createtask_queqin_fen1);
        homeworkScore = (TextView) findViewById(R.id.tv_yuren_createtask_zuoyezongfen_jiaozuoye);
        homeworkScoreType = (TextView) findViewById(R.id.tv_yuren_createtask_zuoyezongfen_xuyaolaoshidafen);
        homeworkHint = (TextView) findViewById(R.id.tv_yuren_createtask_zuoyezongfen_yunxutijiaotupian);
        teacherFullScore = (TextView) findViewById(R.id.tv_yuren_createtask_pingfenmanfen_laoshi);
        teacherScoreType = (TextView) findViewById(R.id.tv_yuren_createtask_laoshipingfen_dangcipingfen);
        groupScoreType = (TextView) findViewById(R.id.tv_yuren_createtask_zuzhangpingfen_dangcipingfen);
        groupFullScore = (TextView) findViewById(R.id.tv_yuren_createtask_pingfenmanfen_zuzhang);
        groupAwardScore = (TextView) findViewById(R.id.tv_yuren_createtask_zuzhangcanyupingfenjiangli_fen);
        stuScoreType = (TextView) findViewById(R.id.tv_yuren_createtask_xueshenghuping_dangcipingfen);
        stuAwardScore = (TextView) findViewById(R.id.tv_yuren_createtask_xueshengcanyupingfenjiangli);
        stuTypeText = (TextView) findViewById(R.id.rb_createtask_xuyaoxueshenghuping_banjihudong);
        stuFullScore = (TextView) findViewById(R.id.tv_yuren_createtask_pingfenmanfen_xuesheng);
        taskTypeText = (TextView) findViewById(R.id.tv_yuren_createtask_renwuleixing);
        cycleText = (TextView) findViewById(R.id.tv_yuren_createtask_meitian);
        startTimeText = (TextView) findViewById(R.id.tv_yuren_createtask_starttime);
        endTimeText = (TextView) findViewById(R.id.tv_yuren_createtask_endtime);

        // Initial visibility comes from login state only; showTaskDetail recomputes both lines
        // from the response, so this is what the user sees while loading or after a load error.
        if (ModelApplication.isLoggedIn) {
            taskTypeLine.setVisibility(View.VISIBLE);
            bottomLine.setVisibility(View.VISIBLE);
        } else {
            taskTypeLine.setVisibility(View.GONE);
            bottomLine.setVisibility(View.GONE);
        }

        // The add action appears only when ModelApplication.isDebug is true; its handler posts
        // taskListObj and closes the screen.
        if (ModelApplication.isDebug) {
            addText.setVisibility(View.VISIBLE);
        } else {
            addText.setVisibility(View.GONE);
        }

        titleText.setText("任务详情");
        // The presenter is built here rather than in onStart, so it exists before onStart calls
        // loadTaskStatus; onLoadSuccess is paired with the onLoadFailure call in onDestroy.
        presenter = new TemplateTaskPresenter(this,activity);
        presenter.onLoadSuccess();
    }

    @Override
    protected void initData() {

    }

    /**
     * Runs on every return to the foreground, not just the first launch, so the details are
     * fetched again after the modify screen closes. The loading dialog shown here is dismissed by
     * showTaskDetail or showError.
     */
    @Override
    protected void onStart() {
        super.onStart();
        LoadingDialog.show(activity, "请稍候...");
        presenter.loadTaskStatus();
    }

    @Override
    protected void initListeners() {
        // The activity itself is the listener for every clickable view, so all taps land in
        // onClick and are told apart by view ID. Only the arrows toggle sections; no listener is
        // set on the section header rows.
        rightButton.setOnClickListener(this);
        leftButton.setOnClickListener(this);
        deleteText.setOnClickListener(this);
        modifyText.setOnClickListener(this);
        stopText.setOnClickListener(this);
        addText.setOnClickListener(this);
        attendanceArrow.setOnClickListener(this);
        homeworkArrow.setOnClickListener(this);
        teacherMarkArrow.setOnClickListener(this);
        groupMarkArrow.setOnClickListener(this);
        stuMarkArrow.setOnClickListener(this);
    }

    @Override
    protected void initExtras() {

    }

    @Override
    protected void releaseResources() {

    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first; then the view ID picks one branch. The right
        // button branch has no statements, so its taps get only the base handling.
        super.onClick(v);
        int id = v.getId();
        if (R.id.rightButton == id) {//右按钮

        } else if (R.id.leftButton == id) {
            // Closes the screen without sending any request.
            this.finish();
        } else if (R.id.tv_yuren_taskdetail_delete == id) {//删除
            // A fresh dialog is built for each tap; its texts are set after show() on the content
            // view the dialog returns, and the two listeners below decide the outcome.
            final ExitDialog exitDialog = new ExitDialog(YRTaskDetailActivity.this);
            exitDialog.show();
            ExitDialog.ContentView contentView = exitDialog.getContentView();
            contentView.messageView.setText("您是否确认删除任务");
            contentView.cancelButton.setText("取消");
            contentView.exitButton.setText("确认");
            exitDialog.setExitClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {//确认删除
                    // The confirm dialog is closed before the loading dialog opens, so only one
                    // dialog is on screen while deleteTask runs. The loading dialog is then closed
                    // by onTaskDeleted or showError.
                    exitDialog.dismiss();
                    exitDialog.setCancelable(false);
                    LoadingDialog.show(activity, "请稍候...");
                    presenter.deleteTask();
                }
            });
            // Cancel only closes the dialog; no request is made and the loading dialog is never
            // opened.
            exitDialog.setCancelClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {//取消
                    exitDialog.dismiss();
                }
            });
        } else if (R.id.tv_yuren_taskdetail_modify == id) {//修改
            // The value lives in shared static state on ModelApplication, so it stays set after
            // this call for any code that reads it. This screen is not finished, and onStart
            // reloads the task when the user comes back.
            ModelApplication.versionName = "modify";
            Intent intent = new Intent(activity, YRCreateTaskActivity.class);
            startActivity(intent);
        } else if (R.id.iv_yuren_createtask_xuyaokaoqin_jiantou == id) {//考勤
            // Each arrow flips its flag, swaps the arrow image and shows or hides the body, so
            // flag, image and visibility always change together; the other four branches repeat
            // this with their own fields.
            if (attendanceExpanded) {
                attendanceExpanded = false;
                attendanceArrow.setImageResource(R.drawable.list_btn_shouqi_n);
                attendanceLine.setVisibility(View.GONE);
            } else {
                attendanceExpanded = true;
                attendanceArrow.setImageResource(R.drawable.list_btn_zhankai_n);
                attendanceLine.setVisibility(View.VISIBLE);
            }
        } else if (R.id.iv_yuren_createtask_xuyaojiaozuoye_jiantou == id) {//作业
            if (homeworkExpanded) {
                homeworkExpanded = false;
                homeworkArrow.setImageResource(R.drawable.list_btn_shouqi_n);
                homeworkLine.setVisibility(View.GONE);
            } else {
                homeworkExpanded = true;
                homeworkArrow.setImageResource(R.drawable.list_btn_zhankai_n);
                homeworkLine.setVisibility(View.VISIBLE);
            }
        } else if (R.id.iv_yuren_createtask_xuyaolaoshipingfen_jiantou == id) {//老师评分
            if (teacherMarkExpanded) {
                teacherMarkExpanded = false;
                teacherMarkArrow.setImageResource(R.drawable.list_btn_shouqi_n);
                teacherMarkLine.setVisibility(View.GONE);
            } else {
                teacherMarkExpanded = true;
                teacherMarkArrow.setImageResource(R.drawable.list_btn_zhankai_n);
                teacherMarkLine.setVisibility(View.VISIBLE);
            }
        } else if (R.id.iv_yuren_createtask_xuyaozuzhangpingfen_jiantou == id) {//组长评分
            if (groupMarkExpanded) {
                groupMarkExpanded = false;
                groupMarkArrow.setImageResource(R.drawable.list_btn_shouqi_n);
                groupMarkLine.setVisibility(View.GONE);
            } else {
                groupMarkExpanded = true;
                groupMarkArrow.setImageResource(R.drawable.list_btn_zhankai_n);
                groupMarkLine.setVisibility(View.VISIBLE);
            }
        } else if (R.id.iv_yuren_createtask_xuyaoxueshenghuping_jiantou == id) {//学生互评
            if (stuMarkExpanded) {
                stuMarkExpanded = false;
                stuMarkArrow.setImageResource(R.drawable.list_btn_shouqi_n);
                stuMarkLine.setVisibility(View.GONE);
            } else {
                stuMarkExpanded = true;
                stuMarkArrow.setImageResource(R.drawable.list_btn_zhankai_n);
                stuMarkLine.setVisibility(View.VISIBLE);
            }
        } else if (R.id.tv_yuren_taskdetail_add == id) {//创建
            // Two posts by tag, then finish: the first sends the string "finish" under the
            // FINISHACTTTT tag, the second sends taskListObj under taskListInfo. taskListObj
            // carries only the theme and task ID set in showTaskDetail.
            EventBus.getDefault().post("finish", "FINISHACTTTT");
            EventBus.getDefault().post(taskListObj, "taskListInfo");
            this.finish();
        }
    }

    @Override
    public void showTaskDetail(YRTaskDetailResp yrTaskDetailResp) {
        // Closes the loading dialog opened in onStart before filling views. Each of the five
        // sections follows one rule: a null info object hides its header and body, and a non-null
        // one shows both, marks the section expanded and writes its values. taskInfo is
        // dereferenced without a check, so the response must carry it.
        LoadingDialog.dismiss(activity);
        nameText.setText(yrTaskDetailResp.taskInfo.getTheme());
        contentText.setText(yrTaskDetailResp.taskInfo.getInstructions());
        // Only theme and task ID are copied; every other field of the posted object stays at what
        // TaskListObj's constructor gave it.
        taskListObj.setTheme(yrTaskDetailResp.taskInfo.getTheme());
        taskListObj.setTaskID(yrTaskDetailResp.taskInfo.getTaskID());
        if (yrTaskDetailResp.taskInfo.getAttanceInfo() != null) {
            attendanceLayout.setVisibility(View.VISIBLE);
            attendanceLine.setVisibility(View.VISIBLE);
            attendanceExpanded = true;
            attendanceArrow.setImageResource(R.drawable.list_btn_zhankai_n);
            // Scores are shown as the raw value followed by 分; for example an attendance value of
            // 5 shows "5分".
            normalAttendanceScore.setText(yrTaskDetailResp.taskInfo.getAttanceInfo().getAttendance() + "分");
            leaveScore.setText(yrTaskDetailResp.taskInfo.getAttanceInfo().getPersonLeave() + "分");
            sickLeaveScore.setText(yrTaskDetailResp.taskInfo.getAttanceInfo().getSickLeave() + "分");
            lateScore.setText(yrTaskDetailResp.taskInfo.getAttanceInfo().getLateLeave() + "分");
            absentLeaveScore.setText(yrTaskDetailResp.taskInfo.getAttanceInfo().getAbsentLeave() + "分");
        } else {
            attendanceLayout.setVisibility(View.GONE);
            attendanceLine.setVisibility(View.GONE);
        }

        if (yrTaskDetailResp.taskInfo.getWorkInfo() != null) {
            homeworkLayout.setVisibility(View.VISIBLE);
            homeworkLine.setVisibility(View.VISIBLE);
            homeworkExpanded = true;
            homeworkArrow.setImageResource(R.drawable.list_btn_zhankai_n);
            homeworkScore.setText(yrTaskDetailResp.taskInfo.getWorkInfo().getScore() + "分");
            // Score type codes "1" to "3" pick the text; any other value, including null, matches
            // no branch and leaves the view's previous text in place.
            if ("1".equals(yrTaskDetailResp.taskInfo.getWorkInfo().getScoreType())) {
                homeworkScoreType.setText("不需要打分（提交作业之后自动累计预设总分）");
            } else if ("2".equals(yrTaskDetailResp.taskInfo.getWorkInfo().getScoreType())) {
                homeworkScoreType.setText("需要老师打分（老师根据作业的质量进行打分）");
            } else if ("3".equals(yrTaskDetailResp.taskInfo.getWorkInfo().getScoreType())) {
                homeworkScoreType.setText("需要组长打分（组长打分老师可以修改）");
            }
            //是否可以提交图片
            String s = "";
            if ("1".equals(yrTaskDetailResp.taskInfo.getWorkInfo().getIsImage())) {
                s = s + "允许提交图片" + "          ";
            }
            if ("1".equals(yrTaskDetailResp.taskInfo.getWorkInfo().getIsVoice())) {
                s = s + "允许提交语音";
            }
            if (StringUtils.isNotEmpty(s)) {
                homeworkHint.setText(s);
                homeworkHint.setVisibility(View.VISIBLE);
            } else {
                homeworkHint.setVisibility(View.GONE);
            }
        } else {
            homeworkLayout.setVisibility(View.GONE);
            homeworkLine.setVisibility(View.GONE);
        }

        if (yrTaskDetailResp.taskInfo.getTeaMarkInfo() != null) {
            teacherMarkLayout.setVisibility(View.VISIBLE);
            teacherMarkLine.setVisibility(View.VISIBLE);
            teacherMarkExpanded = true;
            teacherMarkArrow.setImageResource(R.drawable.list_btn_zhankai_n);
            teacherFullScore.setText(yrTaskDetailResp.taskInfo.getTeaMarkInfo().getScore() + "分");
            // Codes "1" to "4" map to the four scoring scales; an unmatched code keeps the old
            // text. The group and student sections below use the same mapping.
            if ("1".equals(yrTaskDetailResp.taskInfo.getTeaMarkInfo().getScoreType())) {
                teacherScoreType.setText("百分制评分");
            } else if ("2".equals(yrTaskDetailResp.taskInfo.getTeaMarkInfo().getScoreType())) {
                teacherScoreType.setText("A、B、C、D、E 档次评分");
            } else if ("3".equals(yrTaskDetailResp.taskInfo.getTeaMarkInfo().getScoreType())) {
                teacherScoreType.setText("1、2、3、4、5 档次评分");
            } else if ("4".equals(yrTaskDetailResp.taskInfo.getTeaMarkInfo().getScoreType())) {
                teacherScoreType.setText("特优、优、良、中、差 档次评分");
            }
        } else {
            teacherMarkLayout.setVisibility(View.GONE);
            teacherMarkLine.setVisibility(View.GONE);
        }

        if (yrTaskDetailResp.taskInfo.getGroupMarkInfo() != null) {
            groupMarkLayout.setVisibility(View.VISIBLE);
            groupMarkLine.setVisibility(View.VISIBLE);
            groupMarkExpanded = true;
            groupMarkArrow.setImageResource(R.drawable.list_btn_zhankai_n);
            groupAwardScore.setText(yrTaskDetailResp.taskInfo.getGroupMarkInfo().getAwardScore() + "分");
            groupFullScore.setText(yrTaskDetailResp.taskInfo.getGroupMarkInfo().getScore() + "分");
            if ("1".equals(yrTaskDetailResp.taskInfo.getGroupMarkInfo().getScoreType())) {
                groupScoreType.setText("百分制评分");
            } else if ("2".equals(yrTaskDetailResp.taskInfo.getGroupMarkInfo().getScoreType())) {
                groupScoreType.setText("A、B、C、D、E 档次评分");
            } else if ("3".equals(yrTaskDetailResp.taskInfo.getGroupMarkInfo().getScoreType())) {
                groupScoreType.setText("1、2、3、4、5 档次评分");
            } else if ("4".equals(yrTaskDetailResp.taskInfo.getGroupMarkInfo().getScoreType())) {
                groupScoreType.setText("特优、优、良、中、差 档次评分");
            }
        } else {
            groupMarkLayout.setVisibility(View.GONE);
            groupMarkLine.setVisibility(View.GONE);
        }

        if (yrTaskDetailResp.taskInfo.getStuMarkInfo() != null) {
            stuMarkLayout.setVisibility(View.VISIBLE);
            stuMarkLine.setVisibility(View.VISIBLE);
            stuMarkExpanded = true;
            stuMarkArrow.setImageResource(R.drawable.list_btn_zhankai_n);
            stuAwardScore.setText(yrTaskDetailResp.taskInfo.getStuMarkInfo().getAwardScore() + "分");
            stuFullScore.setText(yrTaskDetailResp.taskInfo.getStuMarkInfo().getScore() + "分");
            if ("1".equals(yrTaskDetailResp.taskInfo.getStuMarkInfo().getScoreType())) {
                stuScoreType.setText("百分制评分");
            } else if ("2".equals(yrTaskDetailResp.taskInfo.getStuMarkInfo().getScoreType())) {
                stuScoreType.setText("A、B、C、D、E 档次评分");
            } else if ("3".equals(yrTaskDetailResp.taskInfo.getStuMarkInfo().getScoreType())) {
                stuScoreType.setText("1、2、3、4、5 档次评分");
            } else if ("4".equals(yrTaskDetailResp.taskInfo.getStuMarkInfo().getScoreType())) {
                stuScoreType.setText("特优、优、良、中、差 档次评分");
            }

            // The student section has a second code, stuType, with three values handled the same
            // way: an unmatched code leaves stuTypeText unchanged.
            if ("1".equals(yrTaskDetailResp.taskInfo.getStuMarkInfo().getStuType())) {
                stuTypeText.setText("班级互动");
            } else if ("2".equals(yrTaskDetailResp.taskInfo.getStuMarkInfo().getStuType())) {
                stuTypeText.setText("组内互动");
            } else if ("3".equals(yrTaskDetailResp.taskInfo.getStuMarkInfo().getStuType())) {
                stuTypeText.setText("所有人互动");
            }
        } else {
            stuMarkLayout.setVisibility(View.GONE);
            stuMarkLine.setVisibility(View.GONE);
        }

        // Overrides the login-based visibility set in initViews: the task type line shows only
        // when the cycle is non-empty. A non-empty cycle outside "0" to "3" shows the line but
        // leaves taskTypeText and cycleText as they were.
        if (StringUtils.isNotEmpty(yrTaskDetailResp.taskInfo.getCycle())) {
            taskTypeLine.setVisibility(View.VISIBLE);
        } else {
            taskTypeLine.setVisibility(View.GONE);
        }

        // The bottom line needs both a logged-in state and a source other than "3"; logged out
        // always hides it, whatever the source.
        if (ModelApplication.isLoggedIn) {
            if ("3".equals(yrTaskDetailResp.taskInfo.getSource())) {
                bottomLine.setVisibility(View.GONE);
            } else {
                bottomLine.setVisibility(View.VISIBLE);
            }
        } else {
            bottomLine.setVisibility(View.GONE);
        }

        // Cycle "1" shows start and end day, while "2" and "3" show start and end time, each pair
        // joined with a hyphen after its prefix; "0" hides cycleText.
        if ("0".equals(yrTaskDetailResp.taskInfo.getCycle())) {
            taskTypeText.setText("单次任务");
            cycleText.setVisibility(View.GONE);
        } else if ("1".equals(yrTaskDetailResp.taskInfo.getCycle())) {
            taskTypeText.setText("重复任务");
            cycleText.setVisibility(View.VISIBLE);
            cycleText.setText("每天：" + yrTaskDetailResp.taskInfo.getStartDay() + "-" + yrTaskDetailResp.taskInfo.getEndDay());
        } else if ("2".equals(yrTaskDetailResp.taskInfo.getCycle())) {
            taskTypeText.setText("重复任务");
            cycleText.setVisibility(View.VISIBLE);
            cycleText.setText("每周：" + yrTaskDetailResp.taskInfo.getStartTime() + "-" + yrTaskDetailResp.taskInfo.getEndTime());
        } else if ("3".equals(yrTaskDetailResp.taskInfo.getCycle())) {
            taskTypeText.setText("重复任务");
            cycleText.setVisibility(View.VISIBLE);
            cycleText.setText("每月：" + yrTaskDetailResp.taskInfo.getStartTime() + "-" + yrTaskDetailResp.taskInfo.getEndTime());
        }

        // Written for every response, whatever the cycle code.
        startTimeText.setText("任务开始时间：" + yrTaskDetailResp.taskInfo.getPeriodStartTime());
        endTimeText.setText("任务结束时间：" + yrTaskDetailResp.taskInfo.getPeriodEndTime());
    }

    @Override
    public void onTaskDeleted(String s) {
        // Closes the loading dialog opened by the delete confirmation, shows the message the
        // presenter passed, then closes the screen.
        LoadingDialog.dismiss(activity);
        ToastUtil.show(activity, s);
        this.finish();
    }

    @Override
    public void showError(String string) {
        // Closes the loading dialog and shows the message but keeps the screen and its current
        // views, so after a failed first load the sections keep their layout text.
        LoadingDialog.dismiss(activity);
        ToastUtil.show(activity, string);
    }

    @Override
    protected void onDestroy() {
        // Tells the presenter the screen is gone; this is the last presenter call this activity
        // makes.
        super.onDestroy();
        presenter.onLoadFailure();
    }
}
