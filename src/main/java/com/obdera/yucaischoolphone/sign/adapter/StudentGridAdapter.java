/*
 * Grid adapter for students showing a name and a Glide-loaded avatar. It inflates a fresh
 * sign_grid_item_no cell on every getView call instead of reusing convertView. Each accessor
 * tolerates a null list and an out-of-range position.
 */
package com.obdera.yucaischoolphone.sign.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.phone.ui.widget.CircleImageView;
import com.obdera.yucaischoolphone.sign.entity.Student;

import java.util.List;

public class StudentGridAdapter extends BaseAdapter {
    private List<Student> students;

    public StudentGridAdapter(List<Student> s, Context context) {
        this.students = s;
        this.context = context;
    }

    private Context context;

    @Override
    public int getCount() {
        // A null list counts as empty.
        return students == null ? 0 : students.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null instead of throwing when the list is null or the position is past its end.
        return students != null && position < students.size() ? students.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("ViewHolder")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is ignored, and the annotation silences the lint warning about this.
        View view = View.inflate(context, R.layout.sign_grid_item_no, null);
        TextView name = (TextView) view.findViewById(R.id.sign_name);
        CircleImageView icon = (CircleImageView) view.findViewById(R.id.sign_seat);// 头像
        // When the list is null or the position is out of range, the cell is returned with neither
        // name nor avatar set.
        if (students != null && position < students.size()) {
            Student student = students.get(position);
            String fullname = student.getFullname();
            Glide.with(context).load(student.getIconurl())
                    .placeholder(R.drawable.icon_touxiang_default).skipMemoryCache(true).into(icon);
            name.setText(fullname);
        }
        return view;
    }
}
