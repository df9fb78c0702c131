/*
 * Fills grid cells with a student's name and an avatar that Glide loads from the student's icon
 * URL, showing a default head image while loading. The student list is held by reference.
 * setStudents swaps it without notifying, so the caller has to call notifyDataSetChanged for the
 * grid to redraw. Cells are reused through a ViewHolder kept in the view tag.
 */
package com.obdera.yucaischoolphone.sign.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.phone.ui.widget.CircleImageView;
import com.obdera.yucaischoolphone.sign.entity.Student;

import java.util.List;

public class StudentAvatarAdapter extends BaseAdapter {
    /**
     * The caller's list is kept as is, not copied. getCount and getItem dereference it directly,
     * so it must not be null.
     */
    private List<Student> students;

    public StudentAvatarAdapter(Context context, List<Student> students) {
        this.students = students;
        this.context = context;
        // The inflater is created once here and reused for every new cell.
        this.inflater = LayoutInflater.from(context);
    }

    public void setStudents(List<Student> students) {
        this.students = students;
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
        ViewHolder holder;
        if (null == convertView) {
            convertView = inflater.inflate(R.layout.sign_grid_item, null);
            holder = new ViewHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.sign_name);
            holder.avatarView = (CircleImageView) convertView.findViewById(R.id.sign_seat);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Student student = students.get(position);
        holder.nameView.setText(student.getFullname());
        // skipMemoryCache(true) makes Glide bypass its in-memory cache for this load, so the
        // avatar is decoded again each time the cell binds. Loading into a recycled image view
        // replaces any load still pending for it.
        Glide.with(context).load(students.get(position).getIconurl())
                .placeholder(R.drawable.icon_touxiang_default).skipMemoryCache(true).into(holder.avatarView);
        return convertView;
    }


    private class ViewHolder {
        TextView nameView;
        CircleImageView avatarView;
    }
}
