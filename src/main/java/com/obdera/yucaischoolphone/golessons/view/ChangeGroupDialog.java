/*
 * Shows a full-width bottom dialog listing the given groups, lets the user tick one and requests
 * moving the student from the current group into it. The send button posts the move through
 * HttpHelper; the JSON reply is parsed on a new thread and posted through EventBusHelper.
 * onReponseEventBus subscribes to that type on the default EventBus, registered only between
 * onStart and onStop. On a success code it sends the move over the websocket, shows a toast,
 * closes itself and posts Boolean true under "tag_chage_group_success".
 */
package com.obdera.yucaischoolphone.golessons.view;

import android.content.Context;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.obdera.baseui.activity.BaseApplication;
import com.obdera.frame.extra.LoadingDialog;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.golessons.entity.GroupTaskBean;
import com.obdera.yucaischoolphone.golessons.entity.gson.GsonGTMoveStuToOtherGroup;
import com.obdera.yucaischoolphone.golessons.entity.gson.Student;
import com.obdera.yucaischoolphone.golessons.request.LessonRequestBuilder;
import com.obdera.yucaischoolphone.golessons.util.GsonUtils;
import com.obdera.yucaischoolphone.golessons.util.HttpHelper;
import com.obdera.yucaischoolphone.golessons.util2.ActivityStateUtil;
import com.obdera.yucaischoolphone.phone.entity.PageExtra;
import com.obdera.yucaischoolphone.phone.ui.ModelApplication;
import com.obdera.yucaischoolphone.syllabus.widget.BaseDialog;
import com.obdera.yucaischoolphone.phone.util.EventBusHelper;
import com.obdera.yucaischoolphone.websocket.WebSocketHelper;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * 调整学生所在小组的对话框
 */
public class ChangeGroupDialog extends BaseDialog {

    private RecyclerView groupList;
    /**
     * Student being moved; its name fills the title and its user ID goes into the request.
     */
    private Student student;
    private TextView sendView;
    private TextView cancelView;
    /**
     * Target groups shown in the list, passed straight to the adapter as its data.
     */
    private ArrayList<GroupTaskBean> groups;
    private TextView titleView;
    private String taskId;
    /**
     * Student's current group, sent as the old group ID.
     */
    private GroupTaskBean group;
    /**
     * Set by the first move response with a success code; later responses are ignored. A refused
     * move leaves it false, so a retry is still handled.
     */
    private boolean submitted = false;

    public ChangeGroupDialog(Context context, int theme, String taskId, GroupTaskBean group, Student student, ArrayList<GroupTaskBean> groups) {
        super(context, theme);
        this.groups=groups;
        this.student=student;
        this.group=group;
        this.taskId = taskId;

    }

    @Override
    public void setContainerView() {
        setContentView(R.layout.view_change_group);
    }

    /**
     * Stretches the window to the display's full width with wrapped height, pins it to the bottom
     * with the mystyle animations, wires the views and lets an outside tap cancel.
     */
    @Override
    public void initView() {
        Window window = getWindow();
        WindowManager windowManager = window.getWindowManager();
        Display defaultDisplay = windowManager.getDefaultDisplay();
        int width = defaultDisplay.getWidth();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = width;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;


        window.setAttributes(params);
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.mystyle);
        initViews();
        setCanceledOnTouchOutside(true);
    }

    public void initViews(){
        titleView = (TextView) findViewById(R.id.title);
        sendView = (TextView) findViewById(R.id.send_tv);
        cancelView = (TextView) findViewById(R.id.tv_cancel);
        groupList = (RecyclerView) findViewById(R.id.rlv_group_list);
        groupList.setItemAnimator(new DefaultItemAnimator());
        groupList.setLayoutManager(new LinearLayoutManager(BaseApplication.appContext));

        titleView.setText("你希望将学生" + student.getUsername() + "调整到");

        GroupAdapter adapter = new GroupAdapter(groups);
        groupList.setAdapter(adapter);
        sendView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // selectedIndex stays -1 until a row is tapped, and getSelectedGroup would throw
                // on -1, so the index is checked before any request is built.
                if (adapter.getSelectedIndex() > -1) {
                    if(group!=null&&student!=null&&adapter!=null&&adapter.getSelectedGroup()!=null) {
                        // No tag is used, so each tap on send queues another request even while
                        // one is in flight; the target's max student number goes along as text.
                        submitGroupMove(group.getGroupId(), student.getUserID(), taskId, adapter.getSelectedGroup().getGroupId(), PageExtra.getUid(), PageExtra.getCurrentLessonPrepareID(), adapter.getSelectedGroup().getGroupMaxStudentNumber());
                    }
                } else {
                    Toast.makeText(ModelApplication.appContext,"请选择要调整到的小组",Toast.LENGTH_SHORT).show();
                }
            }
        });

        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }


    /**
     * Single-choice adapter: selectedIndex holds the layout position of the ticked row, -1 for
     * none.
     */
    public class GroupAdapter extends BaseQuickAdapter<GroupTaskBean, BaseViewHolder> {
        private int selectedIndex = -1;

        public GroupAdapter(List<GroupTaskBean> data) {
            super(R.layout.dialog_group_change, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, GroupTaskBean item) {
            bindItem(helper, item);
        }

        /**
         * Each row shows the group name with its student count, e.g. a group named A with 5
         * students reads "A(5人)"; the selected row gets a visible tick and the title bar colour,
         * others an invisible tick and black text.
         */
        protected void bindItem(final BaseViewHolder holder, final GroupTaskBean item) {
            TextView tv_group = (TextView) holder.getView(R.id.name_tv);
            ImageView img_choose = (ImageView) holder.getView(R.id.choose_img);

            tv_group.setText(item.getGroupName() + "(" + item.getGroupStudentNumber() + "人)");
            if (holder.getLayoutPosition() == selectedIndex) {
                img_choose.setVisibility(View.VISIBLE);
                tv_group.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.title_bar_bg_color));
            } else {
                img_choose.setVisibility(View.INVISIBLE);
                tv_group.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.black));
            }

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Rebinding every row is what clears the tick from the previously selected
                    // row; tapping the same row again keeps it selected.
                    setSelectedIndex(holder.getLayoutPosition());
                    notifyDataSetChanged();
                }
            });
        }

        public void setSelectedIndex(int selectedIndex) {
            this.selectedIndex = selectedIndex;
        }

        public int getSelectedIndex() {
            return selectedIndex;
        }


        /**
         * Layout position is used directly as the data index; call only after getSelectedIndex is
         * above -1.
         */
        public GroupTaskBean getSelectedGroup() {
            return getData().get(selectedIndex);
        }
    }

    /**
     * 提交调组
     */
    private void submitGroupMove(String oldGroupId, String studentId, String taskId, String newGroupId, String pageId, String lessonPrepareId, String maxNumberText) {
        Map<String, String> params = new LessonRequestBuilder().buildMoveStudentParams(oldGroupId,
                studentId,
                taskId,
                newGroupId,
                pageId,
                lessonPrepareId, maxNumberText);

        HttpHelper.postWithoutTag(new LessonRequestBuilder().getMoveStudentToNewGroupUrl(), params, new HttpHelper.ResponseCallback() {

            @Override
            public void onSuccess(final String response) {
                // The reply is parsed off the callback thread and delivered by event, so it is
                // only handled while the dialog is registered.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        EventBusHelper.post((GsonGTMoveStuToOtherGroup) new GsonUtils().fromJson(response, GsonGTMoveStuToOtherGroup.class));
                    }
                }).start();
            }

            @Override
            public void onError() {
                // On a network error only the loading dialog is closed; the group dialog stays
                // open and send can be tapped again.
                LoadingDialog.dismiss(BaseApplication.appContext);
            }

        });
    }


    @Subscriber
    private void onReponseEventBus(GsonGTMoveStuToOtherGroup g) {
        // Any reply before success closes the loading dialog; a refused code shows nothing further
        // and leaves the dialog open.
        if(!submitted){
            LoadingDialog.dismiss(BaseApplication.appContext);
            if (ActivityStateUtil.isFlagSet(g.getCode())) {
                submitted = true;
                // The reply's message body is serialised back to JSON and sent over the websocket
                // before the UI reacts.
                WebSocketHelper.sendSocketMessage(new Gson().toJson(g.getMessageBody()), "移动学生到其他小组");

                // Falls back to "调整成功" when the server message is null or empty.
                Toast.makeText(BaseApplication.appContext,TextUtils.isEmpty(g.getMsg())?"调整成功":g.getMsg(),Toast.LENGTH_SHORT).show();
                dismiss();
                EventBusHelper.post(Boolean.valueOf(true), "tag_chage_group_success");
            }
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
        // A reply that arrives after the dialog has stopped is not handled here.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }
}
