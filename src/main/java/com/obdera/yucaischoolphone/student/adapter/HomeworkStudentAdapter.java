/*
 * Binds a student's homework list to list rows, picking icons, text colours, background and the
 * date shown from each work's flag. getView inflates the row once, keeps its child views in a
 * ViewHolder tag, and reuses them for recycled rows. Each flag branch sets the visibility of the
 * views it uses. The colour helpers go through setTextColorRes, which resolves colours with the
 * context's theme. Dates are shown exactly as stored in the work, without trimming.
 */
package com.obdera.yucaischoolphone.student.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.ColorRes;
import android.support.v4.content.res.ResourcesCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.student.bean.GBStudentHomeworkListBean;
import com.obdera.yucaischoolphone.ts.lesson.DrawableHelper;

import java.util.List;

public class HomeworkStudentAdapter extends BaseAdapter {

    private Context context;
    /**
     * Held by reference and must be non-null, because getCount and getView read it directly.
     */
    private List<GBStudentHomeworkListBean.Work> works;

    public HomeworkStudentAdapter(Context context, List<GBStudentHomeworkListBean.Work> works) {
        this.context = context;
        this.works = works;
    }



    @Override
    public int getCount() {
        return works.size();
    }

    @Override
    public Object getItem(int position) {
        return works.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the row id, so an item's id changes when items before it are
        // added or removed.
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflates and looks up child views only when no recycled row is supplied.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_lv_homework_student, null);
            holder.pointIcon = (ImageView) convertView.findViewById(R.id.iv_homework_point);
            holder.quesNumView = (TextView) convertView.findViewById(R.id.tv_ques_num);
            holder.nameView = (TextView) convertView.findViewById(R.id.resourceName);
            holder.timeView = (TextView) convertView.findViewById(R.id.tv_teacher_time);
            holder.answerView = (TextView) convertView.findViewById(R.id.tv_answer_desc);
            holder.container = (LinearLayout) convertView.findViewById(R.id.ll_first);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        GBStudentHomeworkListBean.Work work = works.get(position);

        holder.nameView.setText(work.workName);
        holder.quesNumView.setText(work.quesNum + "题");
        // Made visible on every bind because a recycled row may have been hidden. The branches
        // hide it again when needed.
        holder.answerView.setVisibility(View.VISIBLE);
        // Flag values 0 to 3 pick a state. Other values match no case, so the recycled row keeps
        // the icons, colours and background from its last bind.
        switch (work.flag) {
            case 0:// 待开
            {
                holder.pointIcon.setVisibility(View.GONE);
                holder.timeView.setVisibility(View.INVISIBLE);
                holder.answerView.setVisibility(View.INVISIBLE);
                setBlackTextColors(context.getResources(), holder);
                // This branch colours the whole row white, unlike the other branches, which set a
                // drawable on the container.
                convertView.setBackgroundColor(context.getResources().getColor(
                        R.color.white));

                break;
            }
            case 1:// 开放
            {
                holder.pointIcon.setVisibility(View.GONE);
                holder.answerView.setVisibility(View.INVISIBLE);
                setBlackTextColors(context.getResources(), holder);
                holder.container.setBackgroundResource(R.drawable.lesson_bg_white);
                holder.timeView.setVisibility(View.VISIBLE);
                holder.timeView.setText(work.openDate);
                DrawableHelper.setCompoundDrawable(context, holder.timeView, R.drawable.icon_list_kssj);
                break;
            }
            case 2:// 关闭
            {
                // Only isRead 1 hides the point icon. Any other value, not just 0, shows it.
                if (work.isRead == 1) {// 0未读，1已读
                    holder.pointIcon.setVisibility(View.GONE);
                } else {
                    holder.pointIcon.setVisibility(View.VISIBLE);
                }
                // Only isRecord 1 hides the answer note. Otherwise the note stays visible and
                // reads "未作答".
                if (work.isRecord == 1) {// 0未答，1已做
                    holder.answerView.setVisibility(View.INVISIBLE);
                } else {
                    holder.answerView.setText("未作答");
                }
                setBlackTextColors(context.getResources(), holder);
                holder.container.setBackgroundResource(R.drawable.lesson_bg_red);
                holder.timeView.setVisibility(View.VISIBLE);
                holder.timeView.setText(work.closeDate);
                DrawableHelper.setCompoundDrawable(context, holder.timeView, R.drawable.icon_list_jssj);
                break;
            }
            case 3:// 老试题
            {
                if (work.isRecord == 1) {
                    // An empty or null rate is replaced with "0" on the work itself, so this bind
                    // and later ones show "正确率0%". A rate of "85" shows "正确率85%".
                    if (TextUtils.isEmpty(work.rightRate)) {
                        work.rightRate = "0";
                    }
                    holder.answerView.setText("正确率" + work.rightRate + "%");
                } else {
                    holder.answerView.setText("未作答");
                }
                holder.pointIcon.setVisibility(View.GONE);
                // Gray text on a white background sets old items apart from the black-text states.
                setGrayTextColors(context.getResources(), holder);
                holder.container.setBackgroundResource(R.drawable.lesson_bg_white);
                holder.timeView.setVisibility(View.VISIBLE);
                holder.timeView.setText(work.closeDate);
                DrawableHelper.setCompoundDrawable(context, holder.timeView, R.drawable.icon_list_jssj);
                break;
            }
        }
        return convertView;
    }

    /**
     * Holds the row's child views, so lookups run only when a row is inflated.
     */
    class ViewHolder {

        private ImageView pointIcon;

        private TextView quesNumView;
        private TextView nameView;
        private TextView timeView;
        private TextView answerView;
        private LinearLayout container;
    }

    /**
     * 设置文字为黑色
     */
    private void setBlackTextColors(Resources res, ViewHolder holder) {
        setTextColorRes(res, holder.quesNumView, R.color.black);
        setTextColorRes(res, holder.timeView, R.color.black);
        setTextColorRes(res, holder.nameView, R.color.black);

    }

    /**
     * 设置文字为灰色
     */
    private void setGrayTextColors(Resources res, ViewHolder holder) {
        setTextColorRes(res, holder.quesNumView, R.color.common_gb_text_gray);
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
        // The colour comes from the theme of the adapter's context, not from the Resources
        // argument.
        textView.setTextColor(ResourcesCompat.getColor(res, resId,
                context.getTheme()));
    }
}
