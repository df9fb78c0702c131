/*
 * Backs a lesson's activity list: each row shows one GsonLesson.ActivityListEntity, and tapping it
 * sends the user to the matching screen for their role and the activity's state. getView binds a
 * row; interactive rows (detailType "2") show duration, participants, status and, for students,
 * earned coins, while other rows show only a content-type icon. A tap opens linkPath if present.
 * Otherwise interactive types 1–4 report a statistic and launch vote, brainstorm, group task or
 * lesson test screens, and other rows first fetch a server address and hand off to
 * LessonsDetailListAct through an event. Teachers can swipe to delete a row through
 * DetailSubmitter, which edits the shared entity list. The activity passed in must be a
 * LessonsDetailListAct, because the delete and server-address paths cast it.
 */
package com.obdera.yucaischoolphone.golessons.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.obdera.baseui.activity.BaseApplication;
import com.obdera.frame.extra.LoadingDialog;
import com.obdera.frame.util.StringUtils;
import com.obdera.yucaischoolphone.phone.util.ToastUtil;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.base.util.ActivityLauncher;
import com.obdera.yucaischoolphone.golessons.ui.ActionDoingAct;
import com.obdera.yucaischoolphone.golessons.ui.brainstorm.BrainStormAct;
import com.obdera.yucaischoolphone.golessons.ui.brainstorm.StormReportIdeaAct;
import com.obdera.yucaischoolphone.golessons.ui.brainstorm.StormStudentSortAct;
import com.obdera.yucaischoolphone.golessons.ui.golesson.LessonsDetailListAct;
import com.obdera.yucaischoolphone.golessons.ui.grouptask.GroupTaskAct;
import com.obdera.yucaischoolphone.golessons.ui.grouptask.GroupTaskSelectGroupAct;
import com.obdera.yucaischoolphone.golessons.ui.lessontest.LessonTestAct;
import com.obdera.yucaischoolphone.golessons.ui.voteask.VoteAskMainAct;
import com.obdera.yucaischoolphone.golessons.util.HttpHelper;
import com.obdera.yucaischoolphone.golessons.util.TimeUtils;
import com.obdera.yucaischoolphone.golessons.util2.ActionCacheUtil;
import com.obdera.yucaischoolphone.golessons.util2.ActivityStateUtil;
import com.obdera.yucaischoolphone.golessons.request.LessonRequestBuilder;
import com.obdera.yucaischoolphone.net.Logger2;
import com.obdera.yucaischoolphone.net.LinkOpener;
import com.obdera.yucaischoolphone.net.http.HttpManager;
import com.obdera.yucaischoolphone.phone.cache.AppPreferences;
import com.obdera.yucaischoolphone.phone.entity.PageExtra;
import com.obdera.yucaischoolphone.phone.ui.ModelApplication;
import com.obdera.yucaischoolphone.phone.util.ApiRequestBuilder;
import com.obdera.yucaischoolphone.phone.util.EventBusHelper;
import com.obdera.yucaischoolphone.prepare.entity.gson.GsonLesson;
import com.obdera.yucaischoolphone.prepare.util.ApiUrlBuilder;
import com.obdera.yucaischoolphone.prepare.util.ResourceHelper;
import com.obdera.yucaischoolphone.prepare.view.ConfirmDialog;
import com.obdera.yucaischoolphone.prepare.view.SwipeMenuView;
import com.obdera.yucaischoolphone.question.GBDoQuestionActivity;
import com.obdera.yucaischoolphone.record.entity.RecordBean;
import com.obdera.yucaischoolphone.sign.StatisticsActivity;
import com.obdera.yucaischoolphone.teacher.activity.DetailSubmitter;

import java.util.List;

/**
 * 课程详细页面的适配器
 */
public class LessonsAdapter extends BaseAdapter {
    /**
     * Sent with every statistics report in requestStatus.
     */
    private String sessionId;
    /**
     * The caller's list itself, not a copy: a successful delete removes the entity from it
     * directly.
     */
    List<GsonLesson.ActivityListEntity> entities;
    Context context;
    private Resources resources;
    Activity activity;
    /**
     * Sends the delete request for a row; one instance serves every row.
     */
    DetailSubmitter teacherController;
    /**
     * Passed to ResourceHelper.setListViewHeightBasedOnChildren after a successful delete; it
     * stays null until setListView is called.
     */
    ListView listView;
    /**
     * Prepare id handed to most launched screens. The constructor never sets it. The delete
     * handler fills it from the "xjbk_prepareID" preference when it is empty and keeps that value
     * for later taps.
     */
    public String prepareId;
    String lessonId;
    /**
     * Forwarded to GBDoQuestionActivity and stored in the RecordBean built by startDoQuestion.
     */
    String sceneKey;

    /**
     * The Context is used to inflate rows, show toasts and start screens. The Activity is cast to
     * LessonsDetailListAct on delete and on server-address lookup, so another Activity type fails
     * with ClassCastException there.
     */
    public LessonsAdapter(Context context, List<GsonLesson.ActivityListEntity> entities, String lessonId, Activity activity, String sceneKey, String sessionId) {
        this.entities = entities;
        this.context = context;
        teacherController = new DetailSubmitter();
        this.lessonId = lessonId;
        this.activity = activity;
        this.sceneKey = sceneKey;
        this.sessionId = sessionId;
    }

    @Override
    public int getCount() {
        return entities.size();
    }

    @Override
    public Object getItem(int position) {
        return entities.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it moves when a row above it is deleted.
        return position;
    }

    /**
     * Only swaps the list reference; the caller must call notifyDataSetChanged for the ListView to
     * redraw.
     */
    public void setEntities(List<GsonLesson.ActivityListEntity> entities) {
        this.entities = entities;
    }

    /**
     * Later taps send the new key to the question screens; rows already bound are not touched.
     */
    public void setSceneKey(String sceneKey) {
        this.sceneKey = sceneKey;
    }

    public void setListView(ListView listView) {
        this.listView = listView;
    }

    /**
     * Caches one row's child views and is stored as the row's tag, so a recycled row skips
     * findViewById.
     */
    public class ViewHolder {
        TextView deleteView;
        TextView nameView;
        TextView statusView;
        TextView timeView;
        ImageView timeIconView;
        ImageView statusIconView;
        TextView coinsView;
        TextView numberView;

        ImageView accessoryView;// 附件图片
        LinearLayout itemLayout;//布局
        ImageView iconView;
        SwipeMenuView swipeMenuView;


        public void bindViews(View view) {
            deleteView = (TextView) view.findViewById(R.id.delete);
            nameView = (TextView) view.findViewById(R.id.action_name);
            timeView = (TextView) view.findViewById(R.id.action_time);
            numberView = (TextView) view.findViewById(R.id.action_number);
            statusView = (TextView) view.findViewById(R.id.action_status);
            timeIconView = (ImageView) view.findViewById(R.id.ic_action_time);
            statusIconView = (ImageView) view.findViewById(R.id.ic_action_status);
            iconView = (ImageView) view.findViewById(R.id.action_icon);
            coinsView = (TextView) view.findViewById(R.id.tv_coins_num);

            accessoryView = (ImageView) view.findViewById(R.id.iv_accessory_img);
            itemLayout = (LinearLayout) view.findViewById(R.id.ll_item);
            swipeMenuView = (SwipeMenuView) view.findViewById(R.id.swip_event);
        }
    }

    /**
     * Every visibility and listener is set again on each call because a recycled convertView keeps
     * whatever the previous row left on it. The whole bind sits in a try: an exception is only
     * printed, and the row comes back as far as it was bound.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        try {
            if (convertView != null) {
                holder = (ViewHolder) convertView.getTag();
            } else {
                convertView = View.inflate(context, R.layout.item_layout_lessons_list,
                        null);
                holder = new ViewHolder();
                holder.bindViews(convertView);
                convertView.setTag(holder);
            }
            final GsonLesson.ActivityListEntity entity = entities.get(position);

            TextView nameView = holder.nameView;

            // Only teachers can swipe a row open, so only they can reach the delete button.
            if (PageExtra.isTeacher()) {
                holder.swipeMenuView.setSwipeEnable(true);
            } else {
                holder.swipeMenuView.setSwipeEnable(false);
            }

            // The type name is prefixed in brackets when present, e.g. typeName "A" and theme "B"
            // give "[A]B"; an empty type name shows the theme alone.
            if (TextUtils.isEmpty(entity.getTypeName())) {
                nameView.setText(entity.getTheme());
            } else {
                nameView.setText("[" + entity.getTypeName() + "]"
                        + entity.getTheme());
            }

            if (resources == null) {
                resources = BaseApplication.instance.getResources();
            }

            setItemBackground(holder, entity);

            // The attachment marker shows only for the exact string "1"; null, empty or any other
            // value hides it.
            if (StringUtils.isNotNull(entity.getAccessory())) {
                if ("1".equals(entity.getAccessory())) {
                    holder.accessoryView.setVisibility(View.VISIBLE);
                } else {
                    holder.accessoryView.setVisibility(View.GONE);
                }
            } else {
                holder.accessoryView.setVisibility(View.GONE);
            }

            // A curState of "1" hides the participant count. For non-interactive rows the branch
            // below hides it anyway.
            if ("1".equals(entity.getCurState())) {
                holder.numberView.setVisibility(View.GONE);
            } else {
                holder.numberView.setVisibility(View.VISIBLE);
            }

            // An empty join count is stored on the entity as "0" before the number text below
            // shows it.
            if (TextUtils.isEmpty(entity.getJoinNum())) {
                entity.setJoinNum("0");
            }

            // Interactive row, e.g. limitMinute 5 and joinNum "12" give "5'" and "12人参与". Status
            // text and both icons come from TimeUtils lookups keyed by curState and type.
            if ("2".equals(entity.getDetailType())) {
                holder.timeView.setText(entity.getLimitMinute() + "'");
                holder.numberView.setText(entity.getJoinNum() + "人参与");
                holder.statusView.setText(TimeUtils.getStatusText(entity
                        .getCurState()));
                holder.statusView.setVisibility(View.VISIBLE);
                holder.timeView.setVisibility(View.VISIBLE);
                holder.timeIconView.setVisibility(View.VISIBLE);
                holder.statusIconView.setVisibility(View.VISIBLE);

                holder.iconView.setImageResource(TimeUtils.getTypeIcon(entity
                        .getType()));

                holder.statusIconView
                        .setImageResource(TimeUtils.getStatusIcon(entity
                                .getCurState()));
                // Earned coins are a student-only display.
                if (!PageExtra.isTeacher()) {
                    updateCoinsView(holder, entity);
                } else {
                    holder.coinsView.setVisibility(View.GONE);
                }
            } else {
                // Non-interactive rows hide every status widget, coins included, and use the
                // resource-type icon instead of the activity-type icon.
                holder.statusView.setVisibility(View.GONE);
                holder.numberView.setVisibility(View.GONE);
                holder.timeView.setVisibility(View.GONE);
                holder.timeIconView.setVisibility(View.GONE);
                holder.statusIconView.setVisibility(View.GONE);
                holder.coinsView.setVisibility(View.GONE);
                // 教学内容样式
                holder.iconView.setImageResource(TimeUtils.getListIcon(entity
                        .getRsc_type_id()));
            }

            // A new listener is set on each bind so it captures the entity now at this position,
            // not the one the recycled row showed before.
            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    openActivity(context, entity);
                }
            });

            // Delete flow: confirm dialog, then the detail-type change request, then local removal
            // only when the server answers code "1".
            holder.deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Logger2.logDebug(">] LessonsRecyclerAdapter");

                    final ConfirmDialog confirmDialog = new ConfirmDialog(context, ConfirmDialog.TYPE_DELETE, 1);
                    confirmDialog.show();
                    confirmDialog.confirmButton.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // An empty prepareId is filled from preferences once and kept in the
                            // field, so later deletes skip the read.
                            if (TextUtils.isEmpty(prepareId)) {
                                prepareId = AppPreferences.getInstance().readString("xjbk_prepareID", null);
                            }
                            // If no prepare id can be found, the confirm tap does nothing and the
                            // dialog stays open.
                            if (!TextUtils.isEmpty(prepareId)) {
                                teacherController.changeDetailTypeWithCallback(entity.getDetailID(), entity.getDetailType(), prepareId, entity.getType(), new DetailSubmitter.ResultCallback() {
                                    @Override
                                    public void onResult(String json, String desc) {
                                        // A null json means the request failed and desc holds the
                                        // message. Otherwise the server's msg is shown whether or
                                        // not the delete succeeded.
                                        if (json == null) {
                                            ToastUtil.show(context, desc);
                                        } else {
                                            JSONObject wrapper = JSONObject.parseObject(json);
                                            ToastUtil.show(context, wrapper.getString("msg"));
                                            if ("1".equals(wrapper.getString("code"))) {

                                                // Order matters: the entity leaves the list before
                                                // the height is recomputed and before
                                                // notifyDataSetChanged. The activity drops the same
                                                // detail id. The dialog closes only on success, so a
                                                // failure leaves it open for another try.
                                                entities.remove(entity);
                                                ResourceHelper.setListViewHeightBasedOnChildren(listView);
                                                ((LessonsDetailListAct) activity).removeDetailID(entity.getDetailID());
                                                LessonsAdapter.this.notifyDataSetChanged();
                                                confirmDialog.dismiss();
                                            }
                                        }
                                    }
                                });
                            }

                        }
                    });
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }

    /**
     * 启动新界面
     */
    private void openActivity(final Context context, final GsonLesson.ActivityListEntity entity) {
        try {
            if (entity != null && !TextUtils.isEmpty(entity.getLinkPath())) {
                // A non-empty linkPath takes priority over every other routing rule and skips
                // statistics.
                LinkOpener.open(entity.getLinkPath());
                return;
            }

            // Interactive activity: an unparsable curState falls back to 3, e.g. "x" → 3 and "1" →
            // 1. The statistic id is "<type>_<detailID>", e.g. type "2" with detailID "57" →
            // "2_57". A type outside "1"–"4" reports nothing and opens nothing.
            if (entity.getDetailType().equals("2")) {
                String type = entity.getType();
                String curState = entity.getCurState();
                Logger2.logDebug(">] 跳转 actionType=" + type + "---actionStatus="
                        + curState);
                int actionStatus = 3;
                try {
                    actionStatus = Integer.parseInt(curState);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                if ("1".equals(type)) { // 投票
                    requestStatus(entity.getPrepareID(), "1_" + entity.getDetailID());
                    startVote(context, entity, actionStatus);
                } else if ("2".equals(type)) {
                    requestStatus(entity.getPrepareID(), "2_" + entity.getDetailID());
                    startBrainStorm(context, entity,
                            actionStatus);
                } else if ("3".equals(type)) {
                    requestStatus(entity.getPrepareID(), "3_" + entity.getDetailID());
                    startGroupTask(context, entity, actionStatus);
                } else if ("4".equals(type)) {
                    requestStatus(entity.getPrepareID(), "4_" + entity.getDetailID());
                    startLessonTest(context, entity, actionStatus);
                }
            } else {
                // Other rows show a loading dialog, report with an empty id and look up the server
                // address. Here the dialog is dismissed only in loadServerAddress's onError.
                LoadingDialog.show(context, "请稍候...");
                requestStatus(entity.getPrepareID(), "");
                loadServerAddress(entity);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置背景
     */
    private void setItemBackground(ViewHolder holder,
                                   GsonLesson.ActivityListEntity entity) {
        // 状态码
        int actionStatus = 3;
        // A non-numeric curState keeps the default 3. The background set below is the same
        // drawable for every row.
        try {
            actionStatus = Integer.parseInt(entity.getCurState());
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        // 背景
        holder.itemLayout.setBackgroundResource(R.drawable.beike_bg);
    }

    /**
     * 更新金豆数
     */
    private void updateCoinsView(ViewHolder holder,
                                 GsonLesson.ActivityListEntity entity) {
        // 详情类型为1时不显示金豆
        if ("1".equals(entity.getDetailType())) {
            holder.coinsView.setVisibility(View.GONE);
            return;
        }
        // The status parse falls back to 3, as in openActivity.
        int actionStatus = 3;
        try {
            actionStatus = Integer.parseInt(entity.getCurState());
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        TextView coinsView = holder.coinsView;
        try {
            // Null getCoins counts as 0. An empty or non-numeric value throws and hides the view
            // through the catch. Coins show only for status 3 with a positive count, e.g. "5" at
            // status 3 → "已获得5金豆", while "5" at status 1 stays hidden.
            int coin = 0;
            if (entity.getGetCoins() != null)
                coin = Integer.parseInt(entity.getGetCoins());
            if (3 == actionStatus && coin > 0) {
                coinsView.setVisibility(View.VISIBLE);
                if (TextUtils.isEmpty(entity.getGetCoins())) {
                    entity.setGetCoins("0");
                }
                coinsView.setText("已获得" + entity.getGetCoins() + "金豆");
            } else {
                coinsView.setVisibility(View.GONE);
            }
        } catch (NumberFormatException e) {
            coinsView.setVisibility(View.GONE);
        }
    }

    /* 统计：互动请求接口 */
    public void requestStatus(String prepareID, final String rescTypeID) {
        // 不是老师的时候统计
        if (!PageExtra.isTeacher()) {
            // Only students are counted. The URL carries the fixed code 12, the prepare id, the
            // "<type>_<detailID>" or empty id, and sessionId. The GET times out after 20000 ms,
            // and neither callback changes the adapter.
            String url = new ApiRequestBuilder().reportStatistics(12, prepareID, rescTypeID, sessionId);
            HttpHelper.getWithTimeout(
                    url,
                    new HttpHelper.ResponseCallback() {
                        @Override
                        public void onSuccess(final String json) {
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
    }

    /**
     * 显示活动未开始
     */
    private void showNotStarted() {
        // Shown to students who tap an activity whose state the zero check accepts.
        Toast.makeText(context, "活动尚未开始 ", Toast.LENGTH_SHORT).show();
    }

    /*************************************
     * 投票
     ***********************************/
    private void startVote(final Context context,
                           GsonLesson.ActivityListEntity entity, int actionStatus) {
        // The shared routing pattern: the status passes through ActivityStateUtil checks in order.
        // Under isStateZero, teachers open the vote screen in mode 0 and students get the
        // not-started toast. Under isStateOne, teachers open ActionDoingAct with type "1" and
        // students vote in mode 1. Under isStateThree, both see mode 3. A status none of these
        // checks accept opens nothing.
        String detailID = entity.getDetailID();
        boolean isTeacher = PageExtra.isTeacher();
        if (ActivityStateUtil.isStateZero(actionStatus)) {
            if (isTeacher) {
                VoteAskMainAct.startWithPrepare(context, detailID, 0, prepareId);
            } else {
                showNotStarted();
            }
        } else if (ActivityStateUtil.isStateOne(actionStatus)) {
            if (isTeacher) {
                ActionDoingAct.launchWithPrepare(
                        context,
                        detailID,
                        "1",
                        entity.getLimitMinute(),
                        true,
                        entity.getTheme(),
                        prepareId);
            } else {
                VoteAskMainAct.startWithPrepare(context, detailID, 1, prepareId);
            }
        } else if (ActivityStateUtil.isStateThree(actionStatus)) {
            VoteAskMainAct.startWithPrepare(context, detailID, 3, prepareId);
        }
    }

    /*************************************
     * 头脑风暴
     ***********************************/
    private void startBrainStorm(Context context, GsonLesson.ActivityListEntity entity, int actionStatus) {
        // Brainstorm routing follows the same state checks and also handles isStateTwo.
        String detailID = entity.getDetailID();
        boolean isTeacher = PageExtra.isTeacher();
        if (ActivityStateUtil.isStateZero(actionStatus)) {
            if (isTeacher) {
                BrainStormAct.startByPrepareId(context, detailID, 0, prepareId);
            } else {
                showNotStarted();
            }
        } else if (ActivityStateUtil.isStateOne(actionStatus)) {
            if (isTeacher) {
                // A running brainstorm gives the teacher screen the entity's current time, so it
                // starts from the server's clock rather than the device's.
                BrainStormAct.startWithServerTime(context, detailID,
                        1, prepareId, entity.getCurrentTime());
            } else {
                StormReportIdeaAct.startWithPrepare(context, detailID, entity.getDetailID(), prepareId);
            }
        } else if (ActivityStateUtil.isStateTwo(actionStatus)) {
            if (isTeacher) {
                BrainStormAct.startByPrepareId(context, detailID, 2, prepareId);
            } else {
                // In state two, a student sees the sort screen only if an answer was cached under
                // ActionCacheUtil.buildKey("2", prepareId, detailID, uid). Otherwise they are told
                // to wait.
                String answerDate = AppPreferences.getInstance().getString(ActionCacheUtil.buildKey("2", prepareId, detailID, PageExtra.getUid()));
                if (StringUtils.isNotNull(answerDate)) {
                    StormStudentSortAct.start(context, detailID);
                } else {
                    Toast.makeText(context, "你没有参与作答，请等待活动结束", Toast.LENGTH_SHORT).show();
                }
            }
        } else if (ActivityStateUtil.isStateThree(actionStatus)) {
            BrainStormAct.startByPrepareId(context, detailID, 3, prepareId);
        }
    }

    /*************************************
     * 小组任务
     ***********************************/
    private void startGroupTask(Context context,
                                GsonLesson.ActivityListEntity entity, int actionStatus) {
        // Group task routing under the same state checks.
        String detailID = entity.getDetailID();
        boolean isTeacher = PageExtra.isTeacher();
        if (ActivityStateUtil.isStateZero(actionStatus)) {
            if (isTeacher) {
                GroupTaskAct.start(context,
                        detailID, 0, prepareId);
            } else {
                showNotStarted();
            }
        } else if (ActivityStateUtil.isStateOne(actionStatus)) {
            if (isTeacher) {
                GroupTaskAct.startWithServerTime(context, detailID,
                        1, prepareId, entity.getCurrentTime());
            } else {
                // A running task sends students to pick a group first.
                GroupTaskSelectGroupAct.start(context, detailID);
            }
        } else if (ActivityStateUtil.isStateTwo(actionStatus)) {
            if (isTeacher) {
                GroupTaskAct.start(context,
                        detailID, 2, prepareId);
            } else {
                // In state two, a student who picked a group, as recorded by isKeySelectGroup for
                // this user, task and prepare id, opens the task. Anyone else gets a toast.
                boolean isGrouping = AppPreferences.getInstance().isKeySelectGroup(PageExtra.getUid(), detailID, prepareId);
                if (isGrouping) {
                    GroupTaskAct.start(context, detailID, 2, prepareId);
                } else {
                    Toast.makeText(context, "您没有参加该活动，请等待活动结束后查看", Toast.LENGTH_SHORT).show();
                }
            }
        } else if (ActivityStateUtil.isStateThree(actionStatus)) {
            GroupTaskAct.start(context,
                    detailID, 3, prepareId);
        }
    }

    /*************************************
     * 随堂测验
     ***********************************/
    private void startLessonTest(final Context context,
                                 GsonLesson.ActivityListEntity entity, int actionStatus) {
        // Lesson test routing. The running-state teacher view reuses ActionDoingAct with type "4".
        String detailID = entity.getDetailID();
        boolean isTeacher = PageExtra.isTeacher();
        if (ActivityStateUtil.isStateZero(actionStatus)) {
            if (isTeacher) {
                LessonTestAct.start(context, detailID, prepareId, entity.getTheme());
            } else {
                showNotStarted();
            }
        } else if (ActivityStateUtil.isStateOne(actionStatus)) {
            if (isTeacher) {
                ActionDoingAct.launchWithPrepare(context,
                        detailID, "4",
                        entity.getLimitMinute(), true, entity.getTheme(), prepareId);
            } else {
                // A student with saved answers for this prepare id, detail and user reopens them
                // through startDoQuestion. Otherwise a fresh attempt starts, using the entity's
                // own prepare id and begin time.
                boolean isTestAnswer = ActionCacheUtil.isActionSaved(prepareId, detailID, PageExtra.getUid());
                if (isTestAnswer) {
                    startDoQuestion(actionStatus, detailID);
                } else {
                    GBDoQuestionActivity.startWithPrepare(context, detailID, "", actionStatus,
                            entity.getBeginTime(), entity.getPrepareID(), sceneKey);
                }
            }
        } else if (ActivityStateUtil.isStateThree(actionStatus)) {
            if (isTeacher) {
                openStatistics(context, detailID, entity.getTheme());
            } else {
                // In the finished state the student's cached test entry is removed before the
                // results open, e.g. detailID "57" removes "action_lesson_test_4_57".
                String key = "action_lesson_test_4_" + detailID;
                AppPreferences.getInstance().removeKey(key);
                startDoQuestion(actionStatus, detailID);
            }
        }
    }

    /**
     * Opens the question screen with extras cmd 1, recordType "4", locationDesc "3", the detail id
     * as SceneTeachUserID, the status and a RecordBean carrying sceneKey.
     * ModelApplication.isNetworkAvailable is a process-wide flag, so clearing it here affects more
     * than this screen.
     */
    private void startDoQuestion(int actionStatus, String detailID) {
        ModelApplication.isNetworkAvailable = false;

        Intent intentQuetion = new Intent(context, GBDoQuestionActivity.class);
        // FLAG_ACTIVITY_NEW_TASK lets the start succeed when the context is not an Activity.
        intentQuetion.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intentQuetion.putExtra("cmd", 1).putExtra("SceneTeachUserID", detailID)
                .putExtra("recordType", "4").putExtra("locationDesc", "3");
        intentQuetion.putExtra("actionStatus", actionStatus);

        // 录播
        RecordBean recordBean = new RecordBean();
        recordBean.setSceneKey(sceneKey);
        intentQuetion.putExtra("recordBean", recordBean);

        ActivityLauncher.start(intentQuetion);

    }

    /**
     * Opens the test-result page for teachers. The URL comes from LessonRequestBuilder with the
     * detail id, the field prepareId and the theme.
     */
    private void openStatistics(Context context, String detailID, String theme) {
        Intent intent = new Intent(BaseApplication.instance, StatisticsActivity.class);
        intent.putExtra("title", "随堂测结果");
        intent.putExtra("url", new LessonRequestBuilder().getLessonTestResultUrl(detailID, prepareId, theme));
        intent.putExtra("actionId", detailID);
        intent.putExtra("prepareID", prepareId);
        // The intent has no FLAG_ACTIVITY_NEW_TASK, so the context passed in must be one that can
        // start activities without it.
        context.startActivity(intent);
    }

    /**
     * 点击跳转时，质询服务器返回新的服务器地址
     */
    private void loadServerAddress(final GsonLesson.ActivityListEntity entity) {
        String url = new ApiUrlBuilder().getServerIpUrl();
        HttpHelper.getWithTimeout(url, new HttpHelper.ResponseCallback() {
            @Override
            public void onSuccess(final String response) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject wrapper = JSON.parseObject(response);

                            if (wrapper.getIntValue("code") == 1) {
                                String serverIp = wrapper.getString("serverIp");
                                HttpManager.baseUrl = serverIp;
                            }
                            ((LessonsDetailListAct) activity).currentActivity = entity;
                            EventBusHelper.post(HttpManager.baseUrl, "IPSERVER_LessonsDetailListAct");

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).start();
            }

            @Override
            public void onError() {
                // A failed or timed-out lookup only closes the loading dialog, and no screen
                // opens.
                LoadingDialog.dismiss(context);
            }
        }, 10000);
    }

}
