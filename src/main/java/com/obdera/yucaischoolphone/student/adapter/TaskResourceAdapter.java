/*
 * Binds task list entries to list rows and opens a task's detail screen from each row's more
 * button. getView inflates the row once, caches its child views in a ViewHolder tag, then fills in
 * the name, attachment icon, type icon and a state-specific look. It first maps the entry's string
 * status to an internal state number. A second switch uses that number to choose the point icon,
 * coin text, colours, background and which date to show. The source string given to the
 * constructor is passed unchanged to every detail screen opened.
 */
package com.obdera.yucaischoolphone.student.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.ColorRes;
import android.support.v4.content.res.ResourcesCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdera.frame.util.StringUtils;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.prepare.entity.gson.GsonMyTaskList;
import com.obdera.yucaischoolphone.prepare.ui.TaskDetailActivity;
import com.obdera.yucaischoolphone.ts.lesson.DrawableHelper;

import java.util.List;

public class TaskResourceAdapter extends BaseAdapter {

    private Context context;
    private List<GsonMyTaskList.TaskListEntity> tasks;

    /**
     * Not shown in the row; it is only handed to TaskDetailActivity.start along with each tapped
     * task.
     */
    private String source;

    public TaskResourceAdapter(Context context,
                               List<GsonMyTaskList.TaskListEntity> tasks, String source) {
        this.context = context;
        // Held by reference and must be non-null, because getCount and getView read it directly.
        this.tasks = tasks;
        this.source = source;
    }



    @Override
    public int getCount() {
        return tasks.size();
    }

    @Override
    public Object getItem(int position) {
        return tasks.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflates and looks up child views only for a new row. A recycled row gets its holder
        // back from the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_task_list_resource_student, null);
            holder.moreButton = (ImageView) convertView.findViewById(R.id.item_more_btn);
            holder.accessoryIcon = (ImageView) convertView.findViewById(R.id.iv_accessory_img);
            holder.pointIcon = (ImageView) convertView.findViewById(R.id.iv_task_point);

            holder.typeIcon = (ImageView) convertView.findViewById(R.id.resourceIcon);
            holder.coinsView = (TextView) convertView.findViewById(R.id.tv_coins_num);
            holder.nameView = (TextView) convertView.findViewById(R.id.resourceName);
            holder.timeView = (TextView) convertView.findViewById(R.id.tv_teacher_time);
            holder.container = (LinearLayout) convertView.findViewById(R.id.ll_first);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final GsonMyTaskList.TaskListEntity task = tasks.get(position);

        holder.nameView.setText(task.getTheme());
        // A new listener on each bind captures this row's task, so a recycled button opens the
        // task the row now shows.
        holder.moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TaskDetailActivity.start(context, task, source);
            }
        });

        // Only the exact string "1" shows the attachment icon. Empty, null or any other value
        // hides it.
        if (StringUtils.isNotEmpty(task.getAccessory())) {
            if ("1".equals(task.getAccessory())) {
                holder.accessoryIcon.setVisibility(View.VISIBLE);
            } else {
                holder.accessoryIcon.setVisibility(View.GONE);
            }
        } else {
            holder.accessoryIcon.setVisibility(View.GONE);
        }


        // The type id must be non-null, because a string switch on null throws. An id other than
        // "1" to "3" leaves whatever icon the recycled row already had.
        switch (task.getTaskTypeID()) {
            case "1"://作业
                holder.typeIcon.setImageResource(R.drawable.task_list_icon_zy);
                break;
            case "2": //活动
                holder.typeIcon.setImageResource(R.drawable.task_list_icon_hd);
                break;
            case "3": //其它
                holder.typeIcon.setImageResource(R.drawable.task_list_icon_qt);
                break;
        }


        // -1 marks an unknown status and matches no branch below.
        int dealStatus = -1;

        // Maps status text to a state number: "0" becomes 1, "1" becomes 2 and "2" becomes 0. For
        // example, status "2" reaches the red closed branch. getCurStatus must be non-null.
        switch (task.getCurStatus()) {
            case "0":
                dealStatus = 1;
                break;
            case "1":
                dealStatus = 2;
                break;
            case "2":
                dealStatus = 0;
                break;
        }


        switch (dealStatus) {
            case 0:
            {  //关闭时间
                // Unread tasks in this state show the point icon. Read ones use INVISIBLE, which
                // keeps the icon's space in the layout, unlike the GONE used in the other
                // branches.
                if (1 == task.getIsRead()) {
                    holder.pointIcon.setVisibility(View.INVISIBLE);
                } else {
                    holder.pointIcon.setVisibility(View.VISIBLE);
                }
                holder.coinsView.setVisibility(View.GONE);
                setBlackTextColors(context.getResources(), holder);
                holder.container.setBackgroundResource(R.drawable.lesson_bg_red);
                holder.timeView.setText(task.getEndDate());
                DrawableHelper.setCompoundDrawable(context, holder.timeView, R.drawable.icon_list_jssj);
                break;
            }

            case 1:
            {   //收卷时间
                holder.pointIcon.setVisibility(View.GONE);
                holder.coinsView.setVisibility(View.VISIBLE);

                // getIsRecord must be non-null here. "0" shows "未作答"; any other value shows the
                // coins earned, so getGetCoins 5 gives "+5金豆".
                if (task.getIsRecord().equals("0")) {//是否提交,0未提交
                    holder.coinsView.setText("未作答");
                } else {
                    holder.coinsView.setText("+" + task.getGetCoins() + "金豆");
                }
                // Gray text and a white background set this state apart from the black-text
                // states.
                setGrayTextColors(context.getResources(), holder);
                holder.container.setBackgroundResource(R.drawable.lesson_bg_white);
                holder.timeView.setText(task.getEndDate());
                DrawableHelper.setCompoundDrawable(context, holder.timeView, R.drawable.icon_list_jssj);
                break;
            }

            case 2:
            {  //开放时间
                holder.pointIcon.setVisibility(View.GONE);
                holder.coinsView.setVisibility(View.GONE);
                setBlackTextColors(context.getResources(), holder);
                holder.container.setBackgroundResource(R.drawable.lesson_bg_white);
                // The open state shows the start date, while the other two states show the end
                // date.
                holder.timeView.setText(task.getStartDate());
                DrawableHelper.setCompoundDrawable(context, holder.timeView, R.drawable.icon_list_kssj);
                break;
            }
        }
        return convertView;
    }

    /**
     * Caches the row's child views, so findViewById runs only when a row is inflated.
     */
    class ViewHolder {

        private ImageView moreButton;
        private ImageView accessoryIcon;
        private ImageView pointIcon;

        private ImageView typeIcon;
        private TextView nameView;
        private TextView timeView;
        private TextView coinsView;
        private LinearLayout container;
    }

    /**
     * 设置文字为黑色
     */
    private void setBlackTextColors(Resources res, ViewHolder holder) {
        // Only the time and name are recoloured, because this row has no question-count view.
        setTextColorRes(res, holder.timeView, R.color.black);
        setTextColorRes(res, holder.nameView, R.color.black);

    }

    /**
     * 设置文字为灰色
     */
    private void setGrayTextColors(Resources res, ViewHolder holder) {
        setTextColorRes(res, holder.timeView, R.color.common_gb_text_gray);
        setTextColorRes(res, holder.nameView, R.color.common_gb_text_gray);
    }

    /**
     * 从颜色资源中获取颜色设置
     *
     * @param resId 颜色资源id
     */
    private void setTextColorRes(Resources res, TextView textView,
                                 @ColorRes int resId) {
        // The colour is resolved with the theme of the adapter's context, not with a theme taken
        // from the Resources argument.
        textView.setTextColor(ResourcesCompat.getColor(res, resId,
                context.getTheme()));
    }
}
