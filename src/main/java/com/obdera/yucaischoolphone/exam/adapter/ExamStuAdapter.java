/*
 * Binds a list of student exam entries to rows that show the paper name, time limit and deadline,
 * an ended or in-progress badge, an unread dot and an answered/unanswered icon. Rows are recycled
 * through a ViewHolder kept in each row's tag.
 */
package com.obdera.yucaischoolphone.exam.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.exam.entity.ExamStuObj;
import com.obdera.yucaischoolphone.phone.entity.PageExtra;

import java.util.List;

public class ExamStuAdapter extends BaseAdapter {
    private List<ExamStuObj> stuList;
    private Context context;
    private LayoutInflater inflater;



    /**
     * 构造函数
     * @param notList 数据
     */
    public ExamStuAdapter(Context context, List<ExamStuObj> notList) {
        this.stuList = notList;

        this.context = context;
        // inflater is always null at this point, so it is always created from the given context.
        if (inflater == null) {
            inflater = LayoutInflater.from(context);

        }
    }



    @Override
    public int getCount() {
        // Null and empty lists both give zero rows.
        return stuList == null || stuList.isEmpty() ? 0 : stuList.size() ;
    }

    @Override
    public Object getItem(int position) {
        return stuList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup parent)
    {
        ViewHolder holder;
        ExamStuObj exam = stuList.get(pos);
        // For a null entry nothing is bound, and convertView is returned as given, which may be
        // null.
        if (exam != null) {
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.item_exam_examstu, null);
                holder.nameView = (TextView) convertView.findViewById(R.id.examstu_name);
                holder.statusView = (TextView) convertView.findViewById(R.id.tv_status);
                holder.endTimeView = (TextView) convertView.findViewById(R.id.examstu_end_time);
                holder.doIcon= (ImageView) convertView.findViewById(R.id.iv_examstu_do);
                holder.pointIcon= (ImageView) convertView.findViewById(R.id.iv_exam_point);
                holder.timeView= (TextView) convertView.findViewById(R.id.examstu_time);

                // The holder saved in the tag lets recycled rows skip the findViewById lookups.
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.nameView.setText(exam.getPaperName());
            holder.timeView.setText("考试时长："+exam.getTimeLimit()+"分钟");
            // The last three characters of the end time are cut off, so a 19-character value shows
            // its first 16. The value must be non-null and at least 3 characters long, or this
            // line throws.
            holder.endTimeView.setText("截止：" + exam.getEndTime().substring(0,exam.getEndTime().length()-3));
            // isClose 1 shows a gray ended badge and hides the dot; isClose 0 shows a red
            // in-progress badge and decides the dot below.
            if(exam.getIsClose()==1){
                holder.pointIcon.setVisibility(View.GONE);
                holder.statusView.setText("已\n结\n束");
                holder.statusView.setBackgroundResource(R.drawable.task_statu_bg_gray);
            }else if(exam.getIsClose()==0){
                holder.statusView.setText("进\n行\n中");
                holder.statusView.setBackgroundResource(R.drawable.task_statu_bg_red);
                // The unread dot appears only for a non-teacher user whose entry has isRead 0.
                if(!PageExtra.isTeacher()) {
                    if (exam.getIsRead()==0) {
                        holder.pointIcon.setVisibility(View.VISIBLE);
                    } else {
                        holder.pointIcon.setVisibility(View.GONE);
                    }
                }else{
                    holder.pointIcon.setVisibility(View.GONE);
                }
            }

            // isRecord picks the answered icon for 1 and the not-answered icon for 0.
            if(exam.getIsRecord()==1){
                holder.doIcon.setBackgroundResource(R.drawable.list_sign_yz);
            }else if(exam.getIsRecord()==0){
                holder.doIcon.setBackgroundResource(R.drawable.list_sign_wz);
            }
        }

        return convertView;
    }
    class ViewHolder {
        private TextView nameView;
        private TextView statusView;
        private TextView endTimeView;
        private ImageView doIcon;
        private ImageView pointIcon;
        private TextView timeView;
    }
}
