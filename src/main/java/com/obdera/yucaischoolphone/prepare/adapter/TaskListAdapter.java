/*
 * Binds daily task entries to swipeable rows. Each row's icon, colors, time text, badges and click
 * behavior depend on the task type, the status code and whether the user is a teacher. Tapping a
 * row that has started reports the click to the server through sendRequest and opens the task
 * through TaskLauncher. The more button opens TaskDetailActivity. The delete button asks for
 * confirmation, then calls DetailSubmitter.queryDailyTask and removes the row only when the JSON
 * reply has code "1". Data arrives through setTaskList, while setListView supplies the ListView
 * that is resized after a delete.
 */
package com.obdera.yucaischoolphone.prepare.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.support.v4.content.res.ResourcesCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdera.frame.util.StringUtils;
import com.obdera.yucaischoolphone.phone.util.ToastUtil;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.golessons.util.HttpHelper;
import com.obdera.yucaischoolphone.net.Logger2;
import com.obdera.yucaischoolphone.phone.entity.PageExtra;
import com.obdera.yucaischoolphone.phone.util.ApiRequestBuilder;
import com.obdera.yucaischoolphone.prepare.entity.gson.GsonMyTaskList;
import com.obdera.yucaischoolphone.prepare.ui.PrepareDetailListActivity;
import com.obdera.yucaischoolphone.prepare.ui.TaskDetailActivity;
import com.obdera.yucaischoolphone.prepare.util.ResourceHelper;
import com.obdera.yucaischoolphone.prepare.view.ConfirmDialog;
import com.obdera.yucaischoolphone.prepare.view.SwipeMenuView;
import com.obdera.yucaischoolphone.teacher.activity.DetailSubmitter;
import com.obdera.yucaischoolphone.ts.lesson.DrawableHelper;
import com.obdera.yucaischoolphone.ts.lesson.TaskLauncher;

import java.util.ArrayList;
import java.util.List;

/**
 * 任务列表适配器
 */
public class TaskListAdapter extends BaseAdapter {
    Context context;
    PrepareDetailListActivity activity;
    /**
     * Starts empty so getCount returns 0 before setTaskList runs. Afterward it is the caller's own
     * list, and deletes remove entries from that same list.
     */
    List<GsonMyTaskList.TaskListEntity> taskList = new ArrayList<>();
    /**
     * One requester is created per adapter and reused for every delete.
     */
    DetailSubmitter taskRequester;
    /**
     * Set only by setListView. It is the view resized after a successful delete.
     */
    ListView listView;
    /**
     * The class info ID given to the three-argument constructor. It is passed to the delete
     * request, the detail screen and TaskLauncher.
     */
    private String ownerId;
    /**
     * Public and read at click time by launchTask, so it has to be assigned before the user taps a
     * row.
     */
    public String source;

    public TaskListAdapter(Context context, PrepareDetailListActivity activity, String classInfoId) {
        this.context = context;
        this.activity = activity;
        this.ownerId = classInfoId;
        taskRequester = new DetailSubmitter();
    }

    /**
     * With this constructor, activity and ownerId stay null.
     */
    public TaskListAdapter(Context context) {
        this.context = context;
        taskRequester = new DetailSubmitter();
    }

    @Override
    public int getCount() {
        return taskList.size();
    }

    @Override
    public Object getItem(int position) {
        // Unlike getItemId, this returns the task entity itself rather than the position.
        return taskList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * The ListView passed here is only resized, not kept. Deletes resize the one stored by
     * setListView.
     */
    public void setTaskList(List<GsonMyTaskList.TaskListEntity> taskList, ListView listView) {
        this.taskList = taskList;
        ResourceHelper.setListViewHeightBasedOnChildren(listView);
        notifyDataSetChanged();
    }

    public void setListView(ListView listView) {
        this.listView = listView;

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        TaskViewHolder holder;
        // returnView is what gets handed back. It is replaced as soon as a new row is inflated, so
        // even if binding throws later and is caught below, the new row is still returned.
        View returnView = convertView;
        try {

            if (convertView != null) {
                holder = (TaskViewHolder) convertView.getTag();
            } else {
                convertView = View.inflate(context, R.layout.item_kqyx, null);
                holder = new TaskViewHolder();
                returnView = convertView;
                convertView.setTag(holder);
                // bindViews must run on each newly inflated row before any holder field is read.
                holder.bindViews(convertView);
            }
            final GsonMyTaskList.TaskListEntity task = taskList.get(position);
            holder.nameView.setText(task.getTheme());

            // The attachment icon shows only when accessory is exactly "1". Empty, null or any
            // other value hides it.
            if (StringUtils.isNotEmpty(task.getAccessory())) {
                if ("1".equals(task.getAccessory())) {
                    holder.accessoryImage.setVisibility(View.VISIBLE);
                } else {
                    holder.accessoryImage.setVisibility(View.GONE);
                }
            } else {
                holder.accessoryImage.setVisibility(View.GONE);
            }
            // Types "1", "2" and "3" each pick their own list icon. A String switch calls hashCode
            // on its value, so a null type ID throws and the binding ends in the catch block
            // below.
            switch (task.getTaskTypeID()) {
                case "1":
                    holder.resourceIcon.setImageResource(R.drawable.task_list_icon_zy);
                    break;
                case "2":
                    holder.resourceIcon.setImageResource(R.drawable.task_list_icon_hd);
                    break;
                case "3":
                    holder.resourceIcon.setImageResource(R.drawable.task_list_icon_qt);
                    break;

            }

            // Teachers never see the teacher-name and coins layout. Students always do.
            if (PageExtra.isTeacher()) {
                holder.teacherNameLayout.setVisibility(View.GONE);
            } else {

                holder.teacherNameLayout.setVisibility(View.VISIBLE);
            }

            // 设置任务状态点
            final ImageView pointImage = holder.taskPointImage;
            final TextView timeView = holder.timeView;
            final TextView noSubmitView = holder.noSubmitView;
            final TextView coinsView = holder.coinsView;
            // Converts the server status into a local case. "1" becomes 0 (not started), "2"
            // becomes 1 (in progress) and "0" becomes 2 (ended). Any other value stays -1 and
            // matches no case below, so no status styling is applied.
            int status = -1;
            switch (task.getCurStatus()) {
                case "1":
                    status = 0;
                    break;
                case "2":
                    status = 1;
                    break;
                case "0":
                    status = 2;
                    break;
            }
            switch (status) {
                // Not-started rows use black text on white, show the start date with its icon, and
                // hide the join count, the no-submit text and the coins.
                case 0:// 未开始
                    setBlackTextColors(context.getResources(), holder);
                    holder.rootLayout.setBackgroundResource(R.drawable.lesson_bg_white);
                    holder.joinView.setVisibility(View.GONE);
                    timeView.setVisibility(View.VISIBLE);
                    noSubmitView.setVisibility(View.GONE);
                    coinsView.setVisibility(View.GONE);
                    timeView.setText(task.getStartDate());
                    // 加载一个开始时间的icon
                    DrawableHelper.setCompoundDrawable(context, timeView,
                            R.drawable.icon_list_kssj);
                    if (!PageExtra.isTeacher()) {
                        // For students the dot marks an unread task: an isRead of 1 hides it and
                        // any other value shows it. Teachers never get the dot. INVISIBLE keeps
                        // the dot's space in the layout.
                        if (1 == task.getIsRead()) {
                            pointImage.setVisibility(View.INVISIBLE);
                        } else {

                            pointImage.setVisibility(View.VISIBLE);
                        }
                    } else {
                        pointImage.setVisibility(View.INVISIBLE);
                    }

                    break;
                // In-progress rows use a red background and black text. The unread dot follows the
                // same student rule as not-started rows.
                case 1:// 进行中
                    if (!PageExtra.isTeacher()) {
                        if (1 == task.getIsRead()) {
                            pointImage.setVisibility(View.INVISIBLE);
                        } else {

                            pointImage.setVisibility(View.VISIBLE);
                        }
                    } else {
                        pointImage.setVisibility(View.INVISIBLE);
                    }
                    setBlackTextColors(context.getResources(), holder);
                    holder.rootLayout.setBackgroundResource(R.drawable.lesson_bg_red);
                    coinsView.setVisibility(View.GONE);
                    // A submitContent of "0" means nothing was submitted, so the no-submit text
                    // replaces the join count and the time.
                    if ("0".equals(task.getSubmitContent())) {
                        // 没有提交
                        holder.joinView.setVisibility(View.GONE);
                        timeView.setVisibility(View.GONE);
                        noSubmitView.setVisibility(View.VISIBLE);
                    } else {
                        holder.joinView.setVisibility(View.VISIBLE);
                        timeView.setVisibility(View.VISIBLE);
                        noSubmitView.setVisibility(View.GONE);
                    }
                    // 加载一个结束时的icon
                    DrawableHelper.setCompoundDrawable(context, timeView,
                            R.drawable.icon_list_jssj);
                    timeView.setText(task.getEndDate());

                    // For students this overrides the choice above: the end time always shows and
                    // the no-submit text never does. For teachers the dot is removed with GONE
                    // rather than INVISIBLE.
                    if (!PageExtra.isTeacher()) {
                        timeView.setVisibility(View.VISIBLE);
                        noSubmitView.setVisibility(View.GONE);
                        timeView.setVisibility(View.VISIBLE);

                    } else {
                        pointImage.setVisibility(View.GONE);
                    }
                    break;

                // Ended rows always hide the dot and use gray text on white. They show the end
                // date with the end-time icon.
                case 2:// 已结束
                    pointImage.setVisibility(View.INVISIBLE);

                    setGrayTextColors(context.getResources(), holder);
                    holder.rootLayout.setBackgroundResource(R.drawable.lesson_bg_white);

                    if ("0".equals(task.getSubmitContent())) {
                        // 没有提交
                        holder.joinView.setVisibility(View.GONE);

                        timeView.setVisibility(View.GONE);
                        noSubmitView.setVisibility(View.VISIBLE);
                    } else {
                        holder.joinView.setVisibility(View.VISIBLE);

                        timeView.setVisibility(View.VISIBLE);
                        noSubmitView.setVisibility(View.GONE);
                    }
                    timeView.setText(task.getEndDate());

                    // 加载一个结束时的icon
                    DrawableHelper.setCompoundDrawable(context, timeView,
                            R.drawable.icon_list_jssj);
                    // The coin line shows only for students on tasks whose detail type is not "1".
                    // In that case it also forces the end time visible and the no-submit text
                    // hidden.
                    if (PageExtra.isTeacher() || "1".equals(task.getDetailType())) {
                        coinsView.setVisibility(View.GONE);
                    } else {
                        coinsView.setVisibility(View.VISIBLE);
                        noSubmitView.setVisibility(View.GONE);
                        timeView.setVisibility(View.VISIBLE);

                        // An empty coin count is written back into the task as "0", so such a row
                        // reads 已获得0金豆 instead of showing "null".
                        if (TextUtils.isEmpty(task.getGetCoins())) {
                            task.setGetCoins("0");
                        }
                        coinsView.setText("已获得" + task.getGetCoins() + "金豆");
                        coinsView.setTextColor(ResourcesCompat.getColor(context.getResources(), R.color.main_green, context.getTheme()));
                    }
                    break;
            }
            // Shows joined over total, so 12 joined out of 40 reads "12/40".
            holder.joinView.setText(task.getJoinNum() + "/"
                    + task.getTotalNum());
            // This is the same entity as task, fetched again for the click listeners below.
            final GsonMyTaskList.TaskListEntity entity1 = taskList.get(position);
            holder.rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The raw status "1" means not started. Such a task only shows a toast and
                    // never opens.
                    if ("1".equals(task.getCurStatus())) {
                        ToastUtil.show(context, "任务暂未开始");
                    } else {
                        // Only type "2" tasks store their ID and status in PageExtra before
                        // launching. Other types leave whatever values PageExtra already held.
                        if (entity1.getTaskTypeID().equals("2")) {
                            PageExtra.setCurrentShowTaskId(entity1.getDailyTaskID());
                            PageExtra.setCurrentShowTaskStatus(entity1.getCurStatus());
                        }
                        // The click report is fired without waiting for a reply, and the task
                        // opens whatever the reply turns out to be.
                        sendRequest(entity1.getDailyTaskID());
                        launchTask(context, entity1);
                    }


                }
            });
            // This runs after the status switch and overrides its join-count visibility: teachers
            // always see the count and students never do.
            if (PageExtra.isTeacher()) {
                holder.joinView.setVisibility(View.VISIBLE);
            } else {
                holder.joinView.setVisibility(View.GONE);
            }
            // 更多
            holder.moreButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // The detail screen gets this row's entity and the adapter's ownerId.
                    TaskDetailActivity.start(context, entity1, ownerId);
                }
            });
            holder.deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each click builds a new delete dialog. The dialog stays open until a delete
                    // succeeds.
                    final ConfirmDialog confirmDialog = new ConfirmDialog(
                            context, ConfirmDialog.DIALOG_TYPE_DELETE, 1);
                    confirmDialog.show();
                    // The confirm listener is attached after show(), so confirming sends the
                    // delete request for this row's task.
                    confirmDialog.confirmButton
                            .setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // 按条目删除
                                    taskRequester.queryDailyTask(task.getDailyTaskID(),
                                            ownerId,
                                            new DetailSubmitter.TaskCallback() {
                                                @Override
                                                public void onResult(
                                                        String content,
                                                        String message) {
                                                    // A null content means the request produced no body,
                                                    // and the supplied message is shown instead.
                                                    if (content == null) {
                                                        ToastUtil.show(
                                                                context,
                                                                message);
                                                    } else {
                                                        // The reply is parsed with fastjson, and its "msg"
                                                        // is shown in every case. Only code "1" removes the
                                                        // task, resizes the ListView, refreshes the rows and
                                                        // closes the dialog. Any other code leaves the row
                                                        // and the dialog as they are.
                                                        com.alibaba.fastjson.JSONObject wrapper = com.alibaba.fastjson.JSONObject
                                                                .parseObject(content);
                                                        ToastUtil.show(context,
                                                                wrapper.getString("msg"));
                                                        if ("1".equals(wrapper
                                                                .getString("code"))) {
                                                            // 删除成功
                                                            taskList.remove(task);
                                                            ResourceHelper
                                                                    .setListViewHeightBasedOnChildren(listView);
                                                            notifyDataSetChanged();
                                                            confirmDialog
                                                                    .dismiss();

                                                        }
                                                    }
                                                }

                                            });

                                }

                            });
                }
            });
            // 设置item是否可以滑动
            if (PageExtra.isTeacher()) {
                holder.swipeMenu.setSwipeEnable(true);
            } else {
                holder.swipeMenu.setSwipeEnable(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return returnView;
    }

    /**
     * Builds the report URL from the task ID with "2" as the second argument, then issues a GET
     * with a 20000 ms timeout. A reply is only logged, and errors are ignored.
     */
    public void sendRequest(String id) {
        ApiRequestBuilder requestBuilder = new ApiRequestBuilder();
        String taskUrl = requestBuilder.reportRedPointClick(id,"2");
        HttpHelper.getWithTimeout(taskUrl,
                new HttpHelper.ResponseCallback() {
                    @Override
                    public void onSuccess(String result) {
                        Logger2.logDebug(">]response=" + result);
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

    /**
     * source and ownerId are read at click time, so later changes to source affect the next
     * launch.
     */
    private void launchTask(Context context, GsonMyTaskList.TaskListEntity t) {
        TaskLauncher.openTask(context, t, this.source, this.ownerId);
    }

    /**
     * An inner class, so each holder keeps a reference to its adapter. One holder is created per
     * inflated row and stored as that row's tag.
     */
    public class TaskViewHolder {
        TextView deleteView;
        // 任务名称
        TextView nameView;
        // 参与人数
        TextView joinView;
        TextView noSubmitView;
        TextView coinsView;

        // 开始/截止时间
        TextView timeView;
        ImageView resourceIcon;
        // 任务状态点
        ImageView taskPointImage;

        // 更多按钮
        ImageView moreButton;
        RelativeLayout rootLayout;
        // 附件标识
        ImageView accessoryImage;
        //老师名字和金豆数布局
        LinearLayout teacherNameLayout;
        SwipeMenuView swipeMenu;

        /**
         * Looks up every view once, by ID, from the item_kqyx layout. getView reuses these
         * references on every later bind.
         */
        public void bindViews(View convertView) {
            deleteView = (TextView) convertView.findViewById(R.id.delete);
            nameView = (TextView) convertView.findViewById(R.id.resourceName);
            joinView = (TextView) convertView.findViewById(R.id.tv_teacher_join);
            timeView = (TextView) convertView.findViewById(R.id.tv_teacher_time);
            noSubmitView = (TextView) convertView.findViewById(R.id.tv_no_submit);
            coinsView = (TextView) convertView.findViewById(R.id.tv_coins_num);
            accessoryImage = (ImageView) convertView.findViewById(R.id.iv_accessory_img);
            resourceIcon = (ImageView) convertView.findViewById(R.id.resourceIcon);
            taskPointImage = (ImageView) convertView.findViewById(R.id.iv_task_point);
            moreButton = (ImageView) convertView.findViewById(R.id.item_more_btn);
            teacherNameLayout = (LinearLayout) convertView.findViewById(R.id.ll_teachername_getcoins);
            rootLayout = (RelativeLayout) convertView.findViewById(R.id.real_root);
            swipeMenu = (SwipeMenuView) convertView.findViewById(R.id.swip_event);
        }
    }


    /**
     * Used for not-started and in-progress rows. It resets all five text views because recycled
     * rows may still be gray from an ended task.
     */
    private void setBlackTextColors(Resources resources, TaskViewHolder holder) {
        setTextColorRes(resources, holder.nameView, R.color.black);
        setTextColorRes(resources, holder.joinView, R.color.black);
        setTextColorRes(resources, holder.timeView, R.color.black);
        setTextColorRes(resources, holder.noSubmitView, R.color.black);
        setTextColorRes(resources, holder.coinsView, R.color.black);
    }

    /**
     * Used for ended rows. It grays the same five views that setBlackTextColors sets to black.
     */
    private void setGrayTextColors(Resources resources, TaskViewHolder holder) {
        setTextColorRes(resources, holder.nameView, R.color.common_gb_text_gray);
        setTextColorRes(resources, holder.joinView, R.color.common_gb_text_gray);
        setTextColorRes(resources, holder.timeView, R.color.common_gb_text_gray);
        setTextColorRes(resources, holder.noSubmitView, R.color.common_gb_text_gray);
        setTextColorRes(resources, holder.coinsView, R.color.common_gb_text_gray);

    }

    /**
     * ResourcesCompat resolves the color against the context theme where the platform supports
     * that, and falls back to a plain lookup on older platforms.
     */
    private void setTextColorRes(final Resources resources, final TextView textView, int resId) {
        textView.setTextColor(ResourcesCompat.getColor(resources, resId, context.getTheme()));
    }

}
