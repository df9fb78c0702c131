/*
 * Binds a list of exam records to list rows, choosing each row's icons, texts, colours and
 * background from the record's close state. getView inflates the row layout once, keeps its child
 * views in a ViewHolder stored as the view's tag, and reuses that holder whenever the list hands
 * back a recycled row. Because rows are recycled, each state branch sets the visibility and colour
 * of the views it uses. The two colour helpers both go through setTextColorRes, which resolves a
 * colour resource against the context's theme.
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

import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.exam.entity.ExamStuObj;
import com.obdera.yucaischoolphone.ts.lesson.DrawableHelper;

import java.util.List;

public class ExamStudentAdapter extends BaseAdapter {

    private Context context;
    /**
     * Held by reference, so the caller's list is what the rows show. It must be non-null, because
     * getCount and getView read it directly.
     */
    private List<ExamStuObj> exams;

    public ExamStudentAdapter(Context context, List<ExamStuObj> exams) {
        this.context = context;
        this.exams = exams;
    }



    @Override
    public int getCount() {
        return exams.size();
    }

    @Override
    public Object getItem(int position) {
        return exams.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id, so an item's id changes when items before it are
        // inserted or removed.
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means there is no row to recycle, so the layout is inflated and its
        // child views are looked up once. Otherwise the holder saved in the tag is reused and no
        // lookups run.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_lv_exam_student, null);
            holder.progressIcon = (ImageView) convertView
                    .findViewById(R.id.progress);
            holder.pointIcon = (ImageView) convertView
                    .findViewById(R.id.iv_homework_point);
            holder.quesNumView = (TextView) convertView
                    .findViewById(R.id.tv_ques_num);
            holder.nameView = (TextView) convertView
                    .findViewById(R.id.resourceName);
            holder.timeView = (TextView) convertView
                    .findViewById(R.id.tv_teacher_time);
            holder.answerView = (TextView) convertView
                    .findViewById(R.id.tv_answer_desc);
            holder.container = (LinearLayout) convertView
                    .findViewById(R.id.ll_first);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ExamStuObj exam = exams.get(position);

        holder.nameView.setText(exam.getPaperName());
        holder.quesNumView.setText(exam.getQuesNum() + "题");
        // Reset to visible first because a recycled row may have been hidden by an earlier bind.
        // The branches below hide it again where needed.
        holder.answerView.setVisibility(View.VISIBLE);

        // Values 0 to 3 choose a state. Any other value matches no case, so the row keeps the
        // icons, colours and background left from the record it last showed.
        switch (exam.getIsClose()) {
            case 0:// 待开
            {
                holder.pointIcon.setVisibility(View.GONE);
                holder.timeView.setVisibility(View.INVISIBLE);
                holder.answerView.setVisibility(View.INVISIBLE);
                setBlackTextColors(context.getResources(), holder);
                convertView.setBackgroundColor(context.getResources().getColor(
                        R.color.white));
                holder.container.setBackgroundResource(R.drawable.lesson_bg_white);

                break;
            }
            case 1:// 开放
            {
                holder.pointIcon.setVisibility(View.GONE);
                holder.answerView.setVisibility(View.INVISIBLE);
                setBlackTextColors(context.getResources(), holder);
                holder.container.setBackgroundResource(R.drawable.lesson_bg_white);
                holder.timeView.setVisibility(View.VISIBLE);
                // Drops the last three characters, so a time written as hh:mm:ss shows as hh:mm.
                // The start time must be non-null and at least three characters long, or substring
                // throws.
                holder.timeView.setText(exam.getStartTime().substring(0,
                        exam.getStartTime().length() - 3));
                DrawableHelper.setCompoundDrawable(context, holder.timeView, R.drawable.icon_list_kssj);
                break;
            }
            case 2:// 关闭
            {
                // The point icon marks an unread closed exam: isRead 0 shows it, and any other
                // value hides it.
                if (exam.getIsRead() == 0) {
                    holder.pointIcon.setVisibility(View.VISIBLE);
                } else {
                    holder.pointIcon.setVisibility(View.GONE);
                }
                // isRecord 1 hides the answer note. Any other value shows the "未作答" text, with the
                // view still visible from the reset above.
                if (exam.getIsRecord() == 1) {
                    holder.answerView.setVisibility(View.INVISIBLE);
                } else {
                    holder.answerView.setText("未作答");
                }
                setBlackTextColors(context.getResources(), holder);
                holder.container.setBackgroundResource(R.drawable.lesson_bg_red);
                holder.timeView.setVisibility(View.VISIBLE);
                // Applies the same three-character trim as the open branch, this time to the end
                // time.
                holder.timeView.setText(exam.getEndTime().substring(0,
                        exam.getEndTime().length() - 3));
                DrawableHelper.setCompoundDrawable(context, holder.timeView, R.drawable.icon_list_jssj);
                break;
            }
            case 3:// 老试题
            {
                // Unlike the closed branch, this branch leaves the answer view visible, and a
                // recorded exam just gets empty text.
                if (exam.getIsRecord() == 1) {
                    holder.answerView.setText("");
                } else {
                    holder.answerView.setText("未作答");
                }
                holder.pointIcon.setVisibility(View.GONE);
                // Gray text on the white background sets old exams apart from the black-text
                // states.
                setGrayTextColors(context.getResources(), holder);
                holder.container.setBackgroundResource(R.drawable.lesson_bg_white);
                holder.timeView.setVisibility(View.VISIBLE);
                holder.timeView.setText(exam.getEndTime().substring(0,
                        exam.getEndTime().length() - 3));
                DrawableHelper.setCompoundDrawable(context, holder.timeView, R.drawable.icon_list_jssj);
                break;
            }
        }

        return convertView;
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
        // The colour is resolved with the theme of the adapter's context, not with a theme taken
        // from the Resources argument.
        textView.setTextColor(ResourcesCompat.getColor(res, resId,
                context.getTheme()));
    }

    /**
     * Caches the row's child views so findViewById runs only when a row is first inflated.
     */
    class ViewHolder {
        private ImageView progressIcon;
        private ImageView pointIcon;
        private TextView quesNumView;
        private TextView nameView;
        private TextView timeView;
        private TextView answerView;
        private LinearLayout container;
    }

}
