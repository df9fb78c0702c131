/*
 * Shows a list of students, each with a name and a gender-based default head image. setStudents
 * replaces the whole content and notifies the view. getView reuses rows through a ViewHolder kept
 * in the view tag.
 */
package com.obdera.yucaischoolphone.sign.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.sign.entity.SignStudent;

import java.util.ArrayList;
import java.util.List;

public class SignStudentAdapter extends BaseAdapter {

    /**
     * setStudents copies elements into this list instead of keeping the caller's list, so later
     * changes to the caller's list are not seen here.
     */
    private ArrayList<SignStudent> students = new ArrayList<>();
    private Context context;

    public SignStudentAdapter(Context context) {
        this.context = context;
    }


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
        ViewHolder vh;
        if (convertView == null) {
            vh = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.sign_student_item, null);
            vh.headView = (ImageView) convertView.findViewById(R.id.head_iv);
            vh.nameView = (TextView) convertView.findViewById(R.id.name_tv);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }

        SignStudent student = (SignStudent) getItem(position);
        vh.nameView.setText(student.fullname);
        // TextUtils.equals tolerates a null sex. Only the exact string "0" picks the female image;
        // any other value, including null, gets the male one. Both branches set an image, so a
        // recycled row never keeps the previous student's head.
        if (TextUtils.equals("0",student.sex)) {
            vh.headView.setImageResource(R.drawable.head_female);
        } else {
            vh.headView.setImageResource(R.drawable.head_male);
        }
        return convertView;
    }


    public void setStudents(List<SignStudent> students) {
        // Clearing first makes the call a replacement rather than an append. A null or empty
        // argument leaves the adapter empty.
        this.students.clear();
        if (null != students && students.size() > 0) {
            this.students.addAll(students);
        }
        notifyDataSetChanged();
    }

    class ViewHolder {
        ImageView headView;
        TextView nameView;
    }
}
