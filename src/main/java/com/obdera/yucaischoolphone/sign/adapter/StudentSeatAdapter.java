/*
 * Draws a seat map. Each grid cell shows a student's name and a seat picture chosen by the
 * student's rn value: a sofa for 1 and a chair otherwise. The current user's own entry (isMine) is
 * relabeled "我" in red and gets a personal seat image. Cells are recycled through a ViewHolder, so
 * every bind resets the text colour and the image.
 */
package com.obdera.yucaischoolphone.sign.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.golessons.util.ListUtils;
import com.obdera.yucaischoolphone.sign.entity.Student;

import java.util.List;

public class StudentSeatAdapter extends BaseAdapter {
    private List<Student> students;

    public StudentSeatAdapter(Context context, List<Student> students) {
        this.students=students;
        this.context=context;
        this.inflater = LayoutInflater.from(context);
    }

    private Context context = null;
    private LayoutInflater inflater = null;

    @Override
    public int getCount() {
        return students.size();
    }

    @Override
    public Object getItem(int position) {
        return students.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder ;
        if (null == convertView) {
            convertView = inflater.inflate(R.layout.sign_in_grid_item, null);
            holder = new ViewHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.sign_name);
            holder.seatView = (ImageView) convertView.findViewById(R.id.sign_seat);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (ListUtils.isNotEmpty(students)) {
            Student student = students.get(position);
            holder.nameView.setText(student.getFullname());
            // rn arrives as a string. A non-numeric value makes Integer.valueOf throw
            // NumberFormatException.
            int rn = Integer.valueOf(student.getRn());
            if (rn == 1) {
                holder.seatView.setImageResource(R.drawable.sign_sofa);
            } else {
                holder.seatView.setImageResource(R.drawable.sign_chair);
            }
            // Reset to grey on every bind because a recycled cell may previously have been the red
            // "我" cell.
            holder.nameView.setTextColor(context.getResources().getColor(R.color.common_gb_black_text_66));
            // For the user's own entry, rn 1 gives sign_mysofa and rn 2 gives sign_mychair. Any
            // other rn keeps the plain chair set above, so rn 3 still shows sign_chair.
            if (students.get(position).isMine()) {
                holder.nameView.setText("我");
                holder.nameView.setTextColor(context.getResources().getColor(R.color.common_gb_red));
                if (rn == 1) {
                    holder.seatView.setImageResource(R.drawable.sign_mysofa);
                }
                if (rn == 2) {
                    holder.seatView.setImageResource(R.drawable.sign_mychair);
                }
            }
        }
        return convertView;
    }

    private class ViewHolder {
        TextView nameView;
        ImageView seatView;
    }
}
