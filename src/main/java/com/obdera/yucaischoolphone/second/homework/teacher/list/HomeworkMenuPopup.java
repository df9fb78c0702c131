/*
 * A popup menu for one homework item, offering copy, adjust, publish and delete. The item's flag
 * decides which of the four text buttons are visible. One listener dispatches each tap by the
 * button's visible text, passing the item's fields to the matching HomeworkMenuListener method,
 * then dismisses the popup. startTime and classNames are supplied by the caller and used only for
 * adjust and copy.
 */
package com.obdera.yucaischoolphone.second.homework.teacher.list;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.second.module.TeacherHomeworkListBean;

class HomeworkMenuPopup extends PopupWindow {
    /**
     * The dispatch matches on the button's text, so the labels in view_homework_menu_more must
     * equal these strings exactly. Any other text does nothing but still dismisses the popup.
     */
    private final View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (actionListener != null) {
                TextView tab = (TextView) v;
                String action = tab.getText().toString();
                switch (action) {
                    case "调整":
                        // The start time passed here comes from the constructor argument, not from
                        // item.
                        actionListener.adjustHomework(item, startTime, item.getFlag(),
                                item.getWorkID(), item.getPaperID(), item.getIsIssue(), item.getClassName());
                        break;
                    case "发布":
                        actionListener.publishHomework(item, item.getWorkID(), item.getPaperID(), item.getIsIssue(), item.getClassName());
                        break;
                    case "复制":
                        actionListener.copyHomework(item.getWorkID(), item.getPaperID(), classNames);
                        break;
                    case "删除":
                        actionListener.deleteHomework(item.getWorkID(), item.getPaperID());
                        break;
                }
                // This is inside the null check, so with no listener a tap neither acts nor closes
                // the popup.
                dismiss();
            }
        }
    };
    private TeacherHomeworkListBean.HomeworkItem item;
    private TextView copyView;
    private TextView editView;
    private TextView sendView;
    private TextView deleteView;
    private HomeworkMenuListener actionListener;
    /**
     * Passed unchanged to copyHomework.
     */
    private String classNames;
    private String startTime;

    interface HomeworkMenuListener {
        void adjustHomework(TeacherHomeworkListBean.HomeworkItem item, String startTime, int flag, int workId, int paperId, int isIssue, String className);

        void copyHomework(int workId, int paperId, String classNames);

        void publishHomework(TeacherHomeworkListBean.HomeworkItem item, int workId, int paperId, int isIssue, String className);

        void deleteHomework(int workId, int paperId);
    }

    /**
     * All state is taken in here; the content is inflated and the buttons are wired before the
     * constructor returns, so the popup is ready to show.
     */
    HomeworkMenuPopup(Context ctx, TeacherHomeworkListBean.HomeworkItem item, String classNames,
                      String startTime, HomeworkMenuListener actionListener) {
        super(ctx);
        this.item = item;
        this.classNames = classNames;
        this.startTime = startTime;
        this.actionListener = actionListener;

        LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.view_homework_menu_more, null);
        // 设置弹出窗体的View
        this.setContentView(contentView);
        // 设置弹出窗体的宽
        this.setWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
        // 设置弹出窗体的高
        this.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        this.update();
        // 设置PopWindow的背景
        this.setBackgroundDrawable(new ColorDrawable(ctx.getResources().getColor(R.color.trans)));
        // 设置弹出窗体外部不可触摸
        this.setOutsideTouchable(false);
        // Focusable, with outside touches disabled, so the popup takes input while it is shown.
        this.setFocusable(true);

        // 初始化视图
        initMenuItems(contentView);
        // 绑定菜单按钮点击事件
        bindClicks();
    }

    private void initMenuItems(View contentView) {
        copyView = (TextView) contentView.findViewById(R.id.tv_copy);
        editView = (TextView) contentView.findViewById(R.id.tv_edit);
        sendView = (TextView) contentView.findViewById(R.id.tv_send);
        deleteView = (TextView) contentView.findViewById(R.id.tv_delete);

        // Flag 0 shows all four buttons; flags 1 and 2 hide publish; any other flag hides publish
        // and delete. Copy and edit are shown in every case.
        if (item.getFlag() == 0) {
            copyView.setVisibility(View.VISIBLE);
            editView.setVisibility(View.VISIBLE);
            sendView.setVisibility(View.VISIBLE);
            deleteView.setVisibility(View.VISIBLE);
        } else if (item.getFlag() == 1 || item.getFlag() == 2) {
            copyView.setVisibility(View.VISIBLE);
            editView.setVisibility(View.VISIBLE);
            sendView.setVisibility(View.GONE);
            deleteView.setVisibility(View.VISIBLE);
        } else {
            copyView.setVisibility(View.VISIBLE);
            editView.setVisibility(View.VISIBLE);
            sendView.setVisibility(View.GONE);
            deleteView.setVisibility(View.GONE);
        }
    }

    /**
     * 绑定点击事件
     */
    public void bindClicks() {
        // Hidden buttons get the listener as well, but a GONE view cannot be tapped.
        copyView.setOnClickListener(clickListener);
        editView.setOnClickListener(clickListener);
        sendView.setOnClickListener(clickListener);
        deleteView.setOnClickListener(clickListener);
    }

}
