/*
 * Lets a student pick a group for a group task, then hands off to the group report screen. On
 * start it fetches the group list, then reuses the join endpoint with no group id as a status
 * check. If that check succeeds, the report screen opens; if it fails, the list is shown. Tapping
 * a group with free seats asks for confirmation and sends a real join, and the reply handler tells
 * the two cases apart through hasGroupInfo and a stored preference. Network replies are parsed on
 * worker threads and come back through the event bus, while socket messages either close the
 * screen or raise a group's member count.
 */
package com.obdera.yucaischoolphone.golessons.ui.grouptask;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.obdera.frame.extra.LoadingDialog;
import com.obdera.frame.log.LogUtil;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.net.Logger2;
import com.obdera.yucaischoolphone.course.data.ExitDialog;
import com.obdera.yucaischoolphone.golessons.entity.GroupTaskBean;
import com.obdera.yucaischoolphone.golessons.entity.gson.GsonGTGroupInfoList;
import com.obdera.yucaischoolphone.golessons.entity.gson.GsonGTMoveStuToOtherGroup;
import com.obdera.yucaischoolphone.golessons.entity.socket.SocketActionStateMsg;
import com.obdera.yucaischoolphone.golessons.entity.socket.SocketGTStuJoinGroupMsg;
import com.obdera.yucaischoolphone.golessons.request.LessonRequestBuilder;
import com.obdera.yucaischoolphone.golessons.util.DebugToast;
import com.obdera.yucaischoolphone.golessons.util.GsonUtils;
import com.obdera.yucaischoolphone.golessons.util.HttpHelper;
import com.obdera.yucaischoolphone.golessons.util.ListUtils;
import com.obdera.yucaischoolphone.golessons.util2.ActivityStateUtil;
import com.obdera.yucaischoolphone.phone.cache.AppPreferences;
import com.obdera.yucaischoolphone.phone.entity.PageExtra;
import com.obdera.yucaischoolphone.phone.ui.BaseUIActivity;
import com.obdera.yucaischoolphone.phone.util.EventBusHelper;
import com.obdera.yucaischoolphone.websocket.WebSocketHelper;
import com.cdeledu.websocketclient.websocket.domain.GroupMsg;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.listener.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.simple.eventbus.Subscriber;

/**
 * @description:分组任务选择分组
 */
public class GroupTaskSelectGroupAct extends BaseUIActivity {
    /**
     * Activity id sent with every group request and matched against incoming socket messages.
     */
    private String actionId;
    private RecyclerView recyclerView;
    private GroupTaskSelectGroupAdapter adapter;
    /**
     * Groups parsed from the last successful list reply, with zero-capacity entries dropped; read
     * by the click handler and findGroupStudentNumber, and null until that reply arrives.
     */
    ArrayList<GroupTaskBean> groupBeans;
    /**
     * Last successful list reply, set before the status check is sent; its theme, instructions and
     * attachment fields are forwarded to the report screen by both success branches of the join
     * reply handler.
     */
    private GsonGTGroupInfoList groupInfo;
    /**
     * Member count of the tapped group before joining; a successful new join adds one to it to get
     * the count passed to the report screen.
     */
    private String currentStudentNumber;
    /**
     * Set to true by a successful list reply and back to false by a failed join reply; while true,
     * a successful join reply is read as confirming an existing placement rather than as a new
     * join.
     */
    private boolean hasGroupInfo = false;

    /**
     * Optional daily task id; when present, the list and join requests use their daily-task
     * variants, the prepare id is sent empty and no socket notice is broadcast.
     */
    private String dailyTaskId;

    /**
     * Starts the screen for a lesson group task without a daily task, so dailyTaskId stays null.
     */
    public static void start(Context context, String actionId) {
        Intent intent = new Intent(context, GroupTaskSelectGroupAct.class);
        intent.putExtra("actionId", actionId);
        context.startActivity(intent);
    }
    /**
     * Same as start, but also passes the daily task id under the key that initViews reads.
     */
    public static void startWithDailyTask(Context context, String actionId,String dailyTaskId) {
        Intent intent = new Intent(context, GroupTaskSelectGroupAct.class);
        intent.putExtra("actionId", actionId);
        intent.putExtra("dailyTaskID", dailyTaskId);
        context.startActivity(intent);
    }

    @Override
    protected View createContentView() {
        return View.inflate(this, R.layout.activity_group_task_select_group, null);
    }

    @Override
    protected void initViews() {
        // Dismissed by either request's onError, by a failed group list reply or by the join/status reply handler.
        LoadingDialog.show(activity, "加载中...");
        actionId = getIntent().getStringExtra("actionId");
        dailyTaskId = getIntent().getStringExtra("dailyTaskID");
        titleBar.setTitle("分组任务");
    }


    @Override
    protected void initData() {
        super.initData();
        recyclerView = (RecyclerView) findViewById(R.id.rlv_group_list);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
    }

    @Override
    protected void initListeners() {
        // Taps are ignored until the list reply has filled groupBeans, and positions beyond its
        // size are dropped.
        recyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, final int i) {
                if (groupBeans != null) {
                    if (i >= groupBeans.size()) {
                        return;
                    }

                    //点击item事件
                    final GroupTaskBean bean = groupBeans.get(i);
                    // Kept so the join reply can compute the new member count without another
                    // lookup.
                    currentStudentNumber = bean.getGroupStudentNumber();
                    //判断组内是否小于最大成员
                    int maxStudetNumber = Integer.parseInt(bean.getGroupStudentNumber());
                    int totalStuNumber = Integer.parseInt(bean.getGroupMaxStudentNumber());
                    if (maxStudetNumber < totalStuNumber) {
                        //分配分组
                        showConfirmJoinDialog(bean.getGroupId(), bean.getGroupMaxStudentNumber());
                    } else {
                        Toast.makeText(GroupTaskSelectGroupAct.this, "当前小组已满员, 请选择其他小组加入", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    /**
     * Asks the student to confirm the chosen group; only the confirm button sends the join,
     * passing the group id and capacity, while cancel or a back press just closes the dialog.
     */
    public void showConfirmJoinDialog(final String groupId, final String maxStudentNumber) {
        final ExitDialog exitDialog = new ExitDialog(activity);
        exitDialog.show();
        ExitDialog.ContentView contentView = exitDialog.getContentView();
        contentView.messageView.setText("是否确定加入" + groupId + "组?");
        contentView.exitButton.setText("确定");
        exitDialog.setExitClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stays up until the join reply handler or the request's error callback dismisses
                // it.
                LoadingDialog.show(activity, "加载中...");
                // The current uid fills both the uid and user id slots; the first prepare id slot
                // is null and the current lesson prepare id goes in the later slot.
                requestJoinGroup(null, PageExtra.getUid(), actionId, groupId, PageExtra.getUid(), PageExtra.getCurrentLessonPrepareID(), maxStudentNumber);
                exitDialog.dismiss();
            }
        });
        exitDialog.setCancelClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitDialog.dismiss();
            }
        });
        exitDialog.setCancelable(true);
    }

    @Override
    protected void initExtras() {
        // Starts the load chain: list reply, then status check, then either the report screen or
        // the list.
        requestGroupList(PageExtra.getCurrentLessonPrepareID(), actionId, PageExtra.getUid());
    }

    /**
     * Called only from a failed join reply while no adapter exists, so the list stays hidden until
     * the status check has failed.
     */
    private void setGroupAdapter(List<GroupTaskBean> beanList) {
        adapter = new GroupTaskSelectGroupAdapter(beanList);
        recyclerView.setAdapter(adapter);
    }


    @Override
    protected void onLeftClick() {
        super.onLeftClick();
        finish();
    }

    @Override
    protected void onRightClick() {
        super.onRightClick();
    }


    /**
     * Fetches the group list; without a daily task the lesson prepare id is sent, otherwise an
     * empty prepare id plus the daily task id.
     */
    private void requestGroupList(String lessionPrepareId, String actionId, String uid) {
        String url ;
        if( TextUtils.isEmpty(dailyTaskId)){
            url = new LessonRequestBuilder()
                    .getGroupInfoUrl(lessionPrepareId, actionId, uid);

        }else{
            url = new LessonRequestBuilder()
                    .getGroupInfoUrl("", actionId, uid, dailyTaskId);
        }


        HttpHelper.get(url, new HttpHelper.ResponseCallback() {
            @Override
            public void onSuccess(final String result) {
                // JSON is parsed off the callback thread, and the result reaches onReponseEventBus
                // through the event bus, chosen by its type.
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

    @Subscriber
    private void onReponseEventBus(GsonGTGroupInfoList modelData) {
        // Any response without the success flag only dismisses the loading dialog.
        if (ActivityStateUtil.isFlagSet(modelData.getCode())) {
            groupInfo = modelData;//记录groupInfo

            groupBeans = parseGroupBeans(modelData);
            // Set before the status check so that a successful reply is read as an existing
            // placement.
            hasGroupInfo = true;
            //请求小组状态
            requestJoinGroup(null, PageExtra.getUid(), actionId, null, PageExtra.getUid(), PageExtra.getCurrentLessonPrepareID(), null);
        } else {
            LoadingDialog.dismiss(activity);
        }
    }

    /**
     * Builds one bean per group whose capacity is set and nonzero. A capacity of "0" or empty is
     * skipped, while "4" with userNum "2" becomes a 2/4 group, marked submitted when isAnswer is
     * "1".
     */
    private ArrayList<GroupTaskBean> parseGroupBeans(GsonGTGroupInfoList modelData) {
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
                beans.add(bean);
            }
        }
        return beans;
    }

    /**
     * Posts to the move-student endpoint for both the status check and a real join; the reply is
     * parsed on a worker thread and delivered to the GsonGTMoveStuToOtherGroup subscriber.
     */
    private void requestJoinGroup(String lessionPrepareId, String uid, String actionId, String groupId,
                                  String userId, String prepareId, String maxNumber) {
        Map<String,String> param;

        // Daily-task requests blank the prepare id and append the daily task id.
        if( TextUtils.isEmpty(dailyTaskId)){
            param = new LessonRequestBuilder()
                    .buildMoveStudentParams(lessionPrepareId, uid, actionId, groupId, userId, prepareId, maxNumber);

        }else{
            param = new LessonRequestBuilder()
                    .buildMoveStudentParams(lessionPrepareId, uid, actionId, groupId, userId, "", maxNumber, dailyTaskId);
        }


        HttpHelper.postWithoutTag(new LessonRequestBuilder().getMoveStudentToNewGroupUrl(), param, new HttpHelper.ResponseCallback() {

            @Override
            public void onSuccess(final String result) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        EventBusHelper.post((GsonGTMoveStuToOtherGroup) new GsonUtils().fromJson(
                                result, GsonGTMoveStuToOtherGroup.class));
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
     * Returns the current member count of the given group from groupBeans, or "0" when the list is
     * empty or has no such group id.
     */
    private String findGroupStudentNumber(String groupId) {
        if (ListUtils.isNotEmpty(groupBeans)) {
            for (GroupTaskBean bean : groupBeans) {
                if (groupId.equals(bean.getGroupId())) {
                    return bean.getGroupStudentNumber();
                }
            }
        }

        return "0";
    }


    /**
     * Handles both the status-check reply and the join reply. On success, the first branch runs
     * only when no selection is stored for this student, action and prepare id and hasGroupInfo is
     * false, which is the case after a join from the list; it sends the socket notice, forwards
     * the incremented count and records the selection. Otherwise the student's group is forwarded
     * with its count from groupBeans. On failure, hasGroupInfo is cleared; the first failure shows
     * the list and later ones only show a toast.
     */
    @Subscriber
    private void onReponseEventBus(final GsonGTMoveStuToOtherGroup groupTaskBean) {
        LogUtil.d(tag, "onReponseEventBus: GsonGTMoveStuToOtherGroup : " + groupTaskBean.toString());
        LoadingDialog.dismiss(activity);
        if (ActivityStateUtil.isFlagSet(groupTaskBean.getCode())) {
            if (!AppPreferences.getInstance().isKeySelectGroup(PageExtra.getUid(), actionId, PageExtra.getCurrentLessonPrepareID()) && !hasGroupInfo) {
                // A count that cannot be parsed falls back to 0, so joining such a group passes 1;
                // a group with 2 members passes 3.
                int number = 0;
                try {
                    number = Integer.parseInt(currentStudentNumber);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                number++;//统计分组
                // The reply's message body is turned back into JSON and sent as the join notice;
                // sendSocketNotice only sends it when there is no daily task.
                String socketSendMsg = new Gson().toJson(groupTaskBean.getMessageBody());
                sendSocketNotice(socketSendMsg, "学生加入小组");
                Toast.makeText(this, "开始作答吧", Toast.LENGTH_SHORT).show();
                Logger2.logWithTag("AAA", "2222" + groupInfo.toString());
                GroupTaskStudentReportAct.start(this, actionId, groupTaskBean.getMessageBody().getToGroup(),
                        number + "", groupInfo.getTheme(), groupInfo.getInstructions(), dailyTaskId,groupInfo.filePath,groupInfo.fileName,groupInfo.suffix);
                // Stored after the report screen is started, so a later success reply for the same
                // student, action and prepare id takes the existing-group branch.
                AppPreferences.getInstance().setKeySelectGroup(PageExtra.getUid(), actionId, PageExtra.getCurrentLessonPrepareID());//更改加入小组状态
                finish();
            } else {
                LoadingDialog.dismiss(activity);
                Logger2.logWithTag("AAA", "1111" + groupInfo.toString());

                GroupTaskStudentReportAct.start(this, actionId, groupTaskBean.getMessageBody().getToGroup(), findGroupStudentNumber(groupTaskBean.getMessageBody().getToGroup()), groupInfo.getTheme(), groupInfo.getInstructions(), dailyTaskId,groupInfo.filePath,groupInfo.fileName,groupInfo.suffix);
                finish();
            }
        } else {
            // Cleared so the next successful join reply is handled as a new join.
            hasGroupInfo = false;
            // A null adapter means the list has not been shown yet, so this failure reveals it
            // instead of showing an error.
            if (adapter == null) {
                setGroupAdapter(groupBeans);
            } else {
                Toast.makeText(activity, TextUtils.isEmpty(groupTaskBean.getMsg()) ? "加入小组失败，请重试" : groupTaskBean.getMsg(), Toast.LENGTH_SHORT).show();
            }
        }
    }


    /**
     * Shows each group as its number followed by 组 and a current/capacity count, and hides the
     * third text field.
     */
    class GroupTaskSelectGroupAdapter extends BaseQuickAdapter<GroupTaskBean, BaseViewHolder> {

        public GroupTaskSelectGroupAdapter(List<GroupTaskBean> data) {
            super(R.layout.view_gt_student_select_group_item, data);
        }

        @Override
        protected void convert(BaseViewHolder baseViewHolder, GroupTaskBean groupTaskBean) {
            bindItem(baseViewHolder, groupTaskBean);
        }

        protected void bindItem(BaseViewHolder baseViewHolder, GroupTaskBean item) {
            TextView groupNameTxt = (TextView) baseViewHolder.getView(R.id.tv_group_name);
            TextView memberTxt = (TextView) baseViewHolder.getView(R.id.tv_right_text);
            TextView defaultTxt = (TextView) baseViewHolder.getView(R.id.tv_group_student_nuber);
            groupNameTxt.setText(item.getGroupId() + "组");
            memberTxt.setText(item.getGroupStudentNumber() + "/" + item.getGroupMaxStudentNumber());
            defaultTxt.setVisibility(View.GONE);
        }
    }


    private boolean hasNoDailyTask(){
        return  TextUtils.isEmpty(dailyTaskId);
    }


    /**
     * Broadcasts only for lesson tasks; daily-task joins send nothing.
     */
    private void sendSocketNotice(String message, String type) {
        if(hasNoDailyTask()){
            // 发送socket消息
            WebSocketHelper.sendSocketMessage(message, type);
        }

    }


    /**
     * Socket messages arrive here through the event bus. A state message for this action with
     * state "2" closes the screen; otherwise an fz_changeGroup message for this action adds one to
     * the target group's count.
     */
    @Subscriber
    public void onReceiveEventBus(GroupMsg message) {
        DebugToast.showToast(this, "监测到长连接消息通知", Toast.LENGTH_SHORT);
        //判断socket来消息通知的内容
        SocketActionStateMsg stateMsg = SocketActionStateMsg.checkMsgTypeIsThis(message.getContent(), actionId);
        if (stateMsg != null && "2".equals(stateMsg.getState())) {
            Toast.makeText(this, "你没有选择小组参加活动，请等待活动结束", Toast.LENGTH_SHORT).show();
            finish();
        } else {
            if (WebSocketHelper.isMessageType("fz_changeGroup", message.getContent())) {
                SocketGTStuJoinGroupMsg body = SocketGTStuJoinGroupMsg.checkMsgTypeIsThis(message.getContent(), actionId);
                if (body != null) {
                    updateGroupCount(body);
                }
            }
        }
    }


    /**
     * 更新item
     */
    private void updateGroupCount(SocketGTStuJoinGroupMsg body) {
        // Does nothing until the list is shown. Each bean whose id matches the message's target
        // group gains one member, so "2" becomes "3", and a non-numeric count restarts at 1; the
        // list is then handed back to the adapter to redraw.
        if (adapter != null) {
            List<GroupTaskBean> beans = adapter.getData();
            int i;
            if (ListUtils.isNotEmpty(beans)) {
                for (i = 0; i < beans.size(); i++) {
                    GroupTaskBean bean = beans.get(i);
                    if (bean.getGroupId().equals(body.getToGroup())) {
                        int number = 0;
                        try {
                            number = Integer.parseInt(bean.getGroupStudentNumber());
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                        number++;//统计分组
                        bean.setGroupStudentNumber("" + number);
                    }
                }
            }
            adapter.setNewData(beans);
        }
    }
}
