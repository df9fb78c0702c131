/*
 * Shows a group task's theme, instructions and optional attachment, and lists its groups in
 * submitted and unsubmitted sections. A single group-info request runs on start and again after a
 * score change. Its reply is parsed on a worker thread and delivered through the event bus, and
 * the handler clears the lists, rebuilds the beans and redraws both sections. Submitted groups
 * open the answer screen for a result, which may trigger a reload. Unsubmitted groups with members
 * open the student list only while status is 1.
 */
package com.obdera.yucaischoolphone.golessons.ui.grouptask;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdera.frame.extra.LoadingDialog;
import com.obdera.frame.util.StringUtils;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.net.Logger2;
import com.obdera.yucaischoolphone.golessons.entity.GroupTaskBean;
import com.obdera.yucaischoolphone.golessons.entity.gson.GsonGTGroupInfoList;
import com.obdera.yucaischoolphone.golessons.request.LessonRequestBuilder;
import com.obdera.yucaischoolphone.golessons.util.GsonUtils;
import com.obdera.yucaischoolphone.golessons.util.HttpHelper;
import com.obdera.yucaischoolphone.golessons.util.ListUtils;
import com.obdera.yucaischoolphone.golessons.util2.ActivityStateUtil;
import com.obdera.yucaischoolphone.golessons.view.TaskGroupTaskItemView;
import com.obdera.yucaischoolphone.golessons.widget.ExpandTextView;
import com.obdera.yucaischoolphone.phone.entity.PageExtra;
import com.obdera.yucaischoolphone.phone.ui.BaseUIActivity;
import com.obdera.yucaischoolphone.phone.ui.ModelApplication;
import com.obdera.yucaischoolphone.phone.util.EventBusHelper;

import java.util.ArrayList;
import java.util.HashMap;

import org.simple.eventbus.Subscriber;

/**
 * @description:分组任务
 */
public class TaskGroupTaskAct extends BaseUIActivity {
    private LinearLayout submittedLayout;
    private LinearLayout unsubmittedLayout;
    private ExpandTextView contentView;
    /**
     * Task status from the intent, defaulting to 0; it picks the status text, is passed to each
     * item view and gates taps on unsubmitted groups.
     */
    private int status = 0;
    private String actionId;
    private String taskId;
    private TextView statusText;

    /**
     * Ids of groups that have a submitted bean; built before splitting, so any bean sharing such
     * an id lands in the submitted list.
     */
    private HashMap<String, Boolean> submittedGroups = new HashMap<>();
    private ArrayList<GroupTaskBean> unsubmittedBeans = new ArrayList<>(); //未提交
    private ArrayList<GroupTaskBean> submittedBeans = new ArrayList<>(); //已提交
    private ArrayList<GroupTaskBean> allBeans = new ArrayList<>();
    /**
     * Index of each submitted group's view within submittedLayout, keyed by group id; entries are
     * rewritten on each redraw rather than cleared.
     */
    private HashMap<String, Integer> submittedPositions = new HashMap<>();
    private String courseId;
    /**
     * Teacher score percent from the latest reply, kept as text and passed to the answer screen.
     */
    private String teacherScorePercent;
    private String prepareId;

    /**
     * Packs the arguments into intent extras, with the course id under courseId, the prepare id
     * under prepareID and the state under status.
     */
    public static void start(Context context, String actionId, int state, String taskId,
                               boolean isMarked, String courseID,String prepareID) {
        Intent intent = new Intent(context, TaskGroupTaskAct.class);
        intent.putExtra("actionId", actionId);
        intent.putExtra("taskId", taskId);
        intent.putExtra("isMarked", isMarked);
        intent.putExtra("courseId", courseID);
        intent.putExtra("prepareID", prepareID);
        intent.putExtra("status", state);
        context.startActivity(intent);
    }

    @Override
    protected View createContentView() {
        return View.inflate(this, R.layout.activity_task_group_task, null);
    }

    @Override
    protected void initViews() {
        actionId = getIntent().getStringExtra("actionId");
        status = getIntent().getIntExtra("status", 0);
        taskId = getIntent().getStringExtra("taskId");
        courseId = getIntent().getStringExtra("courseId");
        prepareId = getIntent().getStringExtra("prepareID");
        // The prepare id is also stored in the app-wide ModelApplication.realName field.
        ModelApplication.realName = prepareId;
        titleBar.setTitle("分组任务");
    }

    @Override
    protected void initData() {
        super.initData();
        contentView = (ExpandTextView) findViewById(R.id.view_expand_textview);
        statusText = (TextView) findViewById(R.id.tv_task_status);
        submittedLayout = (LinearLayout) findViewById(R.id.ll_has_submit);
        unsubmittedLayout = (LinearLayout) findViewById(R.id.ll_dont_submit);
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void onLeftClick() {
        super.onLeftClick();
        finish();
    }

    @Override
    protected void initExtras() {
        // Dismissed by the reply handler or by the request's error callback.
        LoadingDialog.show(activity, "加载中。。。");
        requestGroupStatus(actionId, PageExtra.getUid(), taskId);
        // The label reflects only the status passed in and is not changed by later replies.
        if (ActivityStateUtil.isStateThree(status)) {
            statusText.setText("任务已结束");
        } else {
            statusText.setText("任务进行中");
        }
    }

    /**
     * Fetches group info for this prepare id, action, user and task; the reply is parsed on a
     * worker thread and posted to onReponseEventBus by its type.
     */
    private void requestGroupStatus(String actionId, String userId, String taskId) {
        HttpHelper.get(new LessonRequestBuilder().getGroupInfoUrl(prepareId, actionId, userId, taskId), new HttpHelper.ResponseCallback() {
            @Override
            public void onSuccess(final String result) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        EventBusHelper.post((GsonGTGroupInfoList) new GsonUtils().fromJson(
                                result, GsonGTGroupInfoList.class));
                    }
                }).start();

            }

            @Override
            public void onError() {
                LoadingDialog.dismiss(activity);
            }
        });
    }

    /**
     * Runs for every group-info reply, including reloads, which is why the lists are cleared
     * before the beans are rebuilt.
     */
    @Subscriber
    private void onReponseEventBus(GsonGTGroupInfoList modelData) {
        LoadingDialog.dismiss(activity);
        teacherScorePercent = String.valueOf(modelData.getTeacherScorePercent());
        Logger2.logDebug("--->"+modelData.toString());
        clearLists();
        //内容
        contentView.setTitle(modelData.getTheme());
        contentView.setContent(modelData.getInstructions());
        // The attachment row is shown only when both file path and suffix are non-empty; a missing
        // file name alone does not hide it.
        if (StringUtils.isNotEmpty(modelData.filePath)&&StringUtils.isNotEmpty(modelData.suffix)){
            contentView.setLocationVisibility(true);
            contentView.setAccessory(this,modelData.suffix,modelData.filePath,modelData.fileName,taskId,"","");
        }else {
            contentView.setLocationVisibility(false);
        }

        allBeans = parseGroupBeans(modelData);

        refreshViews();
    }

    /**
     * Same filtering as the student screen, plus the coins score. A setCoins value that is null or
     * not an integer throws NumberFormatException, which is caught, so the bean is still added
     * without a score.
     */
    public static ArrayList<GroupTaskBean> parseGroupBeans(GsonGTGroupInfoList modelData) {
        ArrayList<GroupTaskBean> beans = new ArrayList<>();
        if (ListUtils.isNotEmpty(modelData.getResultList())) {
            for (GsonGTGroupInfoList.ResultListEntity result : modelData.getResultList()) {
                GroupTaskBean bean = new GroupTaskBean();
                //groupStudent:小组允许的学生人数   userNum:小组当前人数
                if ("0".equals(result.getGroupStudent()) || TextUtils.isEmpty(result.getGroupStudent())) {
                    continue;
                }
                bean.setGroupMaxStudentNumber(result.getGroupStudent());
                bean.setGroupId(result.getGroupNo());
                bean.setGroupName(result.getGroupNo() + "组");
                bean.setGroupStudentNumber(result.getUserNum());
                if ("1".equals(result.getIsAnswer())) {
                    bean.setSubmited(true);
                }
                //打分
                try {
                    bean.setMarkScore(Integer.valueOf(result.getSetCoins()));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                beans.add(bean);
            }
        }
        return beans;
    }


    /**
     * submittedPositions is not cleared here; showSubmittedGroups rewrites its entries.
     */
    private void clearLists() {
        submittedGroups.clear();
        unsubmittedBeans.clear();
        submittedBeans.clear();
        allBeans.clear();
    }

    /**
     * collectSubmitted must run first because splitUnsubmitted reads submittedGroups; the two show
     * methods then rebuild each section from scratch.
     */
    private void refreshViews() {
        collectSubmitted();

        splitUnsubmitted();

        showUnsubmittedGroups();

        showSubmittedGroups();
    }

    /**
     * Beans already placed by collectSubmitted are skipped by the contains checks, so no bean is
     * added twice to a section.
     */
    private void splitUnsubmitted() {
        for (GroupTaskBean bean : allBeans) {
            if (!submittedGroups.containsKey(bean.getGroupId())) {
                if (!unsubmittedBeans.contains(bean)) {
                    unsubmittedBeans.add(bean);
                }
            } else {
                if (!submittedBeans.contains(bean)) {
                    submittedBeans.add(bean);
                }
            }
        }
    }

    /**
     * Records each submitted bean's group id and adds the bean to submittedBeans in list order.
     */
    private void collectSubmitted() {
        for (final GroupTaskBean bean : allBeans) {
            if (bean.isSubmited()) {
                submittedGroups.put(bean.getGroupId(), true);
                submittedBeans.add(bean);
            }
        }
    }

    /**
     * Each tap opens the answer screen for that group with its score as text, the course id and
     * the teacher score percent; positions count from 0 in list order.
     */
    private void showSubmittedGroups() {
        submittedLayout.removeAllViews();
        if (ListUtils.isNotEmpty(submittedBeans)) {
            int position = 0;
            for (final GroupTaskBean bean : submittedBeans) {
                TaskGroupTaskItemView submittedView = new TaskGroupTaskItemView(this);
                submittedView.setData(bean, status,bean.getMarkScore());

                submittedView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        GroupAnswerContentAct.startForResult(activity,actionId, bean.getGroupId(), bean.getGroupStudentNumber(), status, taskId,
                                bean.getMarkScore()+"", courseId,teacherScorePercent);
                    }
                });
                submittedLayout.addView(submittedView, position);
                submittedPositions.put(bean.getGroupId(), position);
                position++;
            }
        }
    }

    /**
     * Taps act only when status is 1 and the group has a non-empty, nonzero member count; a 0/4
     * group does nothing.
     */
    private void showUnsubmittedGroups() {
        unsubmittedLayout.removeAllViews();
        if (ListUtils.isNotEmpty(unsubmittedBeans)) {
            for (final GroupTaskBean bean : unsubmittedBeans) {
                TaskGroupTaskItemView unSubmittedView = new TaskGroupTaskItemView(this);
                unSubmittedView.setData(bean, status, bean.getMarkScore());
                unSubmittedView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                            if (status == 1
                                    && StringUtils.isNotEmpty(bean.getGroupStudentNumber()) && !"0".equals(bean.getGroupStudentNumber())) {
                                GroupStudentListAct.startWithTask(activity,actionId,bean.getGroupId(),taskId,status);
                            }
                    }
                });
                unsubmittedLayout.addView(unSubmittedView);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 200 with isModifyGroupCoins set to true reloads, so scores and
        // sections reflect a change made on the answer screen.
        if(requestCode==200){
            if(data!=null){
                if(data.getBooleanExtra("isModifyGroupCoins",false)){
                    LoadingDialog.show(activity, "加载中。。。");
                    requestGroupStatus(actionId, PageExtra.getUid(), taskId);
                }
            }
        }
    }
}
