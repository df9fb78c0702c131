/*
 * Builds a task's module grid from its detail and routes taps on the grid by user role. On every
 * onStart the presenter reloads the detail. onDetailLoaded then copies the state flags into
 * fields, sets the title and instructions, and rebuilds moduleList from five prebuilt tiles,
 * according to which parts of taskInfo are non-null and whether the user is a teacher, a group
 * leader or a plain student. The click handler reads those fields and the tile name to choose a
 * target screen, setting shared ModelApplication globals first. The content area opens
 * YRTaskDetailActivity, and the teacher-only right button opens AwardActivity.
 */
package com.obdera.yucaischoolphone.education.view.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdera.baseui.activity.BaseActivity;
import com.obdera.frame.extra.LoadingDialog;
import com.obdera.yucaischoolphone.phone.util.ToastUtil;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.base.bean.EventMsg;
import com.obdera.yucaischoolphone.base.bus.RxBus;
import com.obdera.yucaischoolphone.base.util.EducationPrefs;
import com.obdera.yucaischoolphone.check.resp.YRTaskDetailResp;
import com.obdera.yucaischoolphone.education.adapter.TaskModuleAdapter;
import com.obdera.yucaischoolphone.education.bean.TaskModuleObj;
import com.obdera.yucaischoolphone.education.presenter.YRTaskDetailPresenter;
import com.obdera.yucaischoolphone.faq.ui.FaqAskPortrait2Activity;
import com.obdera.yucaischoolphone.phone.entity.PageExtra;
import com.obdera.yucaischoolphone.phone.ui.ModelApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * 任务模块列表页面
 *
 */
public class YRTaskModuleActivity extends BaseActivity implements TaskContract.TaskCallback {

    private TextView titleView, rightButton, leftButton, contentView, emptyView;
    private RelativeLayout contentLayout;
    private GridView moduleGrid;
    /**
     * Five tiles, created once in initViews and reused on every load. onDetailLoaded only decides
     * which of them enter moduleList, and the click handler tells them apart by name, so the names
     * set in initViews must match the strings compared there.
     */
    private TaskModuleObj attendanceModule, homeworkModule, groupScoreModule, peerReviewModule, teacherScoreModule;
    /**
     * Rebuilt by each onDetailLoaded. Its order is the grid order: attendance, homework, peer
     * review, group score, then teacher score, each present only if it was added.
     */
    List<TaskModuleObj> moduleList = new ArrayList<>();
    TaskContract.TaskView presenter;
    /**
     * Server flags copied from the last detail and compared as the strings "0" and "1". A flag
     * absent from the response is null here and matches neither value, so it falls through to the
     * default branch.
     */
    String attendanceState,doWorkState, stopState, hasImageSubmit, hasVoiceSubmit, canDo, teacherScoreState, studentScoreState, groupScoreState;
    /**
     * 任务详情返回结果
     */
    YRTaskDetailResp detailResp = new YRTaskDetailResp();

    @Override
    protected void beforeInit() {
        setContentView(R.layout.act_yuren_taskmodule);
    }

    @Override
    protected void initViews() {
        titleView = (TextView) this.findViewById(R.id.titlebarTextView);
        rightButton = (TextView) this.findViewById(R.id.rightButton);

        leftButton = (TextView) this.findViewById(R.id.leftButton);
        contentView = (TextView) this.findViewById(R.id.tv_yuren_taskmodule_content);
        emptyView = (TextView) this.findViewById(R.id.tv_yuren_taskmodule_kong);
        contentLayout = (RelativeLayout) this.findViewById(R.id.rela_yuren_taskmodule_content);
        moduleGrid = (GridView) this.findViewById(R.id.gv_yuren_taskmodule);

        // Clears the background so the right button reads only as the text "小组加分".
        rightButton.setBackgroundResource(0);
        rightButton.setText("小组加分");

        // Names and icons are fixed here. Only whether a tile is in moduleList changes from one
        // load to the next.
        attendanceModule = new TaskModuleObj();
        attendanceModule.setName("考勤");
        attendanceModule.setImage(R.drawable.task_btn_ksqd);

        homeworkModule = new TaskModuleObj();
        homeworkModule.setName("交作业");
        homeworkModule.setImage(R.drawable.task_btn_jzy);

        peerReviewModule = new TaskModuleObj();
        peerReviewModule.setName("学生互评");
        peerReviewModule.setImage(R.drawable.task_btn_xshp);

        groupScoreModule = new TaskModuleObj();
        groupScoreModule.setName("组长评分");
        groupScoreModule.setImage(R.drawable.task_btn_pf);

        teacherScoreModule = new TaskModuleObj();
        teacherScoreModule.setName("老师打分");
        teacherScoreModule.setImage(R.drawable.task_btn_df);

        // The right button, which opens AwardActivity, is shown to teachers only.
        if (PageExtra.isTeacher()){
            rightButton.setVisibility(View.VISIBLE);
        }else {
            rightButton.setVisibility(View.GONE);

        }
        // onLoadSuccess is called once here, and onLoadFailure once in onDestroy.
        presenter = new YRTaskDetailPresenter(this, activity);
        presenter.onLoadSuccess();
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onStart() {
        super.onStart();
        LoadingDialog.show(activity, "请稍候...");
        // The detail reloads on every onStart, so the states are fresh after returning from a
        // module screen. onDetailLoaded or showMessage dismisses the dialog.
        presenter.onTaskUpdated();
    }

    @Override
    protected void initListeners() {
        rightButton.setOnClickListener(this);
        leftButton.setOnClickListener(this);
        // The whole instructions area is clickable and is handled in onClick.
        contentLayout.setOnClickListener(this);
        moduleGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // When isStop is "1", every tile is blocked for non-teachers. Teachers pass
                // through no matter what isStop holds.
                if (!PageExtra.isTeacher()&&"1".equals(stopState)) {
                    ToastUtil.showToast(activity, "任务已停止");
                } else {
                // Tiles are dispatched by display name, so these literals must stay equal to the
                // names given to the tiles in initViews.
                if ("考勤".equals(moduleList.get(position).getName())) {
                    if (PageExtra.isTeacher()) {
                        // Teachers get isCando broadcast on RxBus under "is_task_over" before
                        // SignAndLeaveActivity starts. Students get it as the "isCando" Intent
                        // extra instead.
                        RxBus.getInstance().post(new EventMsg("is_task_over",
                                canDo));
                        Intent intent = new Intent(activity, SignAndLeaveActivity.class);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(activity, KaoQinActivity.class);
                        intent.putExtra("isCando", canDo);
                        startActivity(intent);
                    }
                } else if ("交作业".equals(moduleList.get(position).getName())) {
                    if (PageExtra.isTeacher()) {
                        Intent intent = new Intent(YRTaskModuleActivity.this, HomeworkPointListActivity.class);
                        startActivity(intent);
                    } else {
                        // A group leader whose ModelApplication.phoneNumber is "zuzhang" opens the
                        // score list, just as a teacher does. Every other group leader takes the
                        // same student path as the outer else branch.
                        if (EducationPrefs.isGroupLeader()){
                            if ("zuzhang".equals(ModelApplication.phoneNumber)){
                                Intent intent = new Intent(YRTaskModuleActivity.this, HomeworkPointListActivity.class);
                                startActivity(intent);
                            }else {
                                /**
                                 * 学生
                                 */
                                if ("1".equals(doWorkState)) {
                                    // Homework already done (isDoWork "1"): opens
                                    // GivePointActivity for the user's own score with an empty
                                    // workID, the user's uid and name, and scoreType "1".
                                    Intent intent = new Intent(activity, GivePointActivity.class);
                                    intent.putExtra("workID", "");
                                    intent.putExtra("uid", PageExtra.getUid());
                                    intent.putExtra("name", PageExtra.getUserName());
                                    intent.putExtra("scoreType","1");
                                    startActivity(intent);
                                } else if ("0".equals(canDo)) {
                                    // Reached only when isDoWork is not "1" and isCando is "0".
                                    ToastUtil.showToast(activity, "任务已结束");
                                } else {
                                    // Otherwise the submission screen opens, receiving the work's
                                    // isImage and isVoice flags as extras.
                                    Intent intent = new Intent(YRTaskModuleActivity.this, FaqAskPortrait2Activity.class);
                                    intent.putExtra("isImage", hasImageSubmit);
                                    intent.putExtra("isVoice", hasVoiceSubmit);
                                    startActivity(intent);
                                }
                            }
                        }else {
                            /**
                             * 学生
                             */
                            if ("1".equals(doWorkState)) {
                                // The same three-way choice as in the group-leader branch above,
                                // on the same flags.
                                Intent intent = new Intent(activity, GivePointActivity.class);
                                intent.putExtra("workID", "");
                                intent.putExtra("uid", PageExtra.getUid());
                                intent.putExtra("name", PageExtra.getUserName());
                                intent.putExtra("scoreType","1");
                                startActivity(intent);
                            } else if ("0".equals(canDo)) {
                                ToastUtil.showToast(activity, "任务已结束");
                            } else {
                                Intent intent = new Intent(YRTaskModuleActivity.this, FaqAskPortrait2Activity.class);
                                intent.putExtra("isImage", hasImageSubmit);
                                intent.putExtra("isVoice", hasVoiceSubmit);
                                startActivity(intent);
                            }
                        }
                    }
                } else if ("学生互评".equals(moduleList.get(position).getName())) {
                    // Blocked only when this score's isScore and isCando are both "0". If either
                    // differs, for example isScore "1" with isCando "0", the list still opens.
                    if ("0".equals(studentScoreState)&&"0".equals(canDo)) {
                        ToastUtil.showToast(activity, "任务已结束");
                    }else {
                        // This tile exists only if stuMarkInfo was non-null at the last load. Its
                        // score type goes into the static ModelApplication.schoolId. A score type
                        // of "1" opens PingFenList2Activity, and any other value opens
                        // PingFenListActivity.
                        ModelApplication.schoolId = detailResp.taskInfo.getStuMarkInfo().getScoreType();
                        if ("1".equals(detailResp.taskInfo.getStuMarkInfo().getScoreType())){
                            Intent intent = new Intent(YRTaskModuleActivity.this, PingFenList2Activity.class);
                            startActivity(intent);
                        }else {
                            Intent intent = new Intent(YRTaskModuleActivity.this, PingFenListActivity.class);
                            startActivity(intent);
                        }
                    }
                } else if ("组长评分".equals(moduleList.get(position).getName())) {
                    // Same rule as for peer review: the tile is blocked only when this score's
                    // isScore and isCando are both "0".
                    if ("0".equals(groupScoreState)&&"0".equals(canDo)) {
                        ToastUtil.showToast(activity, "任务已结束");
                    }else {
                        ModelApplication.schoolId = detailResp.taskInfo.getGroupMarkInfo().getScoreType();
                        // userAgent becomes "zuzhang" for teachers and "xuesheng" otherwise. A
                        // student reaches this tile only as a group leader whose phoneNumber is
                        // "zuzhang", because that is the only student who is given it.
                        if (PageExtra.isTeacher()) {
                            ModelApplication.userAgent = "zuzhang";
                        } else {
                            ModelApplication.userAgent = "xuesheng";
                        }
                        if ("1".equals(detailResp.taskInfo.getGroupMarkInfo().getScoreType())){
                            Intent intent = new Intent(YRTaskModuleActivity.this, PingFenList2Activity.class);
                            startActivity(intent);
                        }else {
                            Intent intent = new Intent(YRTaskModuleActivity.this, PingFenListActivity.class);
                            startActivity(intent);
                        }
                    }
                } else if ("老师打分".equals(moduleList.get(position).getName())) {
                    // Same blocking rule as above, applied to the teacher score's isScore.
                    if ("0".equals(teacherScoreState)&&"0".equals(canDo)) {
                        ToastUtil.showToast(activity, "任务已结束");
                    }else {
                        // This tile is added for teachers only. Before either list opens, the
                        // score type goes into schoolId and userAgent is set to "xuesheng".
                        ModelApplication.schoolId = detailResp.taskInfo.getTeaMarkInfo().getScoreType();
                        ModelApplication.userAgent = "xuesheng";
                        if ("1".equals(detailResp.taskInfo.getTeaMarkInfo().getScoreType())){
                            Intent intent = new Intent(YRTaskModuleActivity.this, PingFenList2Activity.class);
                            startActivity(intent);
                        }else {
                            Intent intent = new Intent(YRTaskModuleActivity.this, PingFenListActivity.class);
                            startActivity(intent);
                        }
                    }
                }
                }
            }

        });

    }

    @Override
    protected void initExtras() {

    }

    @Override
    protected void releaseResources() {

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (R.id.rightButton == id) {
            // Reachable only by teachers, since initViews hides this button for everyone else.
            startActivity(new Intent(YRTaskModuleActivity.this,AwardActivity.class));
        } else if (R.id.leftButton == id) {
            finish();
        } else if (R.id.rela_yuren_taskmodule_content == id) {
            // These globals are set for the detail screen, which starts with no extras. channelId
            // here is "huodong", while the task list uses "moban".
            ModelApplication.imei = "detail";
            ModelApplication.isLoggedIn = false;
            ModelApplication.isDebug = false;
            ModelApplication.channelId = "huodong";
            startActivity(new Intent(activity, YRTaskDetailActivity.class));
        }
    }

    /**
     * 任务详情
     *
     * @param detail
     */
    @Override
    public void onDetailLoaded(YRTaskDetailResp detail) {
        // Closes the dialog that onStart opened. The flags are then copied before the grid is
        // rebuilt, so the tiles and the click handler both reflect the same load.
        LoadingDialog.dismiss(activity);
        detailResp = detail;
        attendanceState = detail.attendance;
        doWorkState = detail.isDoWork;
        /**
         * 任务停止
         */
        stopState = detail.isStop;
        /**
         * 任务是否结束
         */
        canDo = detail.isCando;

        // taskInfo is dereferenced without a null check, so every response must carry it.
        titleView.setText(detail.taskInfo.getTheme());
        contentView.setText(detail.taskInfo.getInstructions());

        // Cleared before tiles are re-added, so reloads on repeated onStart calls do not duplicate
        // tiles.
        moduleList.clear();

        // Attendance tile: teachers and ordinary students get it. A group leader whose phoneNumber
        // is "zuzhang" does not.
        if (detail.taskInfo.getAttanceInfo() != null) {
            if (PageExtra.isTeacher()) {
                moduleList.add(attendanceModule);
            }else {
                /**
                 * 学生
                 */
                if (EducationPrefs.isGroupLeader()){
                    if (!"zuzhang".equals(ModelApplication.phoneNumber)){
                        moduleList.add(attendanceModule);
                    }
                }else {
                    moduleList.add(attendanceModule);
                }
            }
        }

        // The homework tile shows for every role whenever workInfo exists. Its image and voice
        // flags are kept for the submission screen.
        if (detail.taskInfo.getWorkInfo() != null) {
            moduleList.add(homeworkModule);
            hasImageSubmit = detail.taskInfo.getWorkInfo().getIsImage();
            hasVoiceSubmit = detail.taskInfo.getWorkInfo().getIsVoice();
        }

        // The isScore flag is recorded whatever the role. The peer review tile goes only to
        // students other than a "zuzhang" group leader, and teachers never get it.
        if (detail.taskInfo.getStuMarkInfo() != null) {
            studentScoreState = detail.taskInfo.getStuMarkInfo().getIsScore();
            if (!PageExtra.isTeacher()) {
                if (EducationPrefs.isGroupLeader()){
                    if (!"zuzhang".equals(ModelApplication.phoneNumber)){
                        moduleList.add(peerReviewModule);
                    }
                }else {
                    moduleList.add(peerReviewModule);
                }
            }
        }

        // Group score tile: given to teachers, or to a group leader whose phoneNumber is
        // "zuzhang". No other student gets it.
        if (detail.taskInfo.getGroupMarkInfo() != null) {
            groupScoreState = detail.taskInfo.getGroupMarkInfo().getIsScore();
            if (PageExtra.isTeacher()) {
                moduleList.add(groupScoreModule);
            } else {
                if (EducationPrefs.isGroupLeader()){
                    if ("zuzhang".equals(ModelApplication.phoneNumber)){
                        moduleList.add(groupScoreModule);
                    }
                }
            }
        }

        // The teacher score tile is for teachers only, but its isScore flag is stored whenever
        // teaMarkInfo exists.
        if (detail.taskInfo.getTeaMarkInfo() != null) {
            teacherScoreState = detail.taskInfo.getTeaMarkInfo().getIsScore();
            if (PageExtra.isTeacher()) {
                moduleList.add(teacherScoreModule);
            }
        }

        // With no tiles the empty text replaces the grid. For example, a plain student whose task
        // has only group and teacher score info sees no tiles. The earlier adapter stays set but
        // hidden.
        if (moduleList.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            moduleGrid.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            moduleGrid.setVisibility(View.VISIBLE);
            // A new adapter is built on each load, over the same moduleList object.
            TaskModuleAdapter adapter = new TaskModuleAdapter(activity, moduleList);
            moduleGrid.setAdapter(adapter);
        }
    }

    @Override
    public void showMessage(String result) {
        // Closes the dialog and shows the text, leaving the previous grid and flags as they were.
        LoadingDialog.dismiss(activity);
        ToastUtil.showToast(activity, result);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Counterpart of the onLoadSuccess call made in initViews.
        presenter.onLoadFailure();
    }
}
