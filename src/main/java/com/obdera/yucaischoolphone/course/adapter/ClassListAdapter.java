/*
 * Shows a list of ClassBean entries as rows, each displaying the class name. The list given to the
 * constructor is stored as passed and read by position, so getCount and getView follow any later
 * changes to it.
 */
package com.obdera.yucaischoolphone.course.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.sign.entity.ClassBean;

import java.util.List;

public class ClassListAdapter extends BaseAdapter {

    private Context context;
    private List<ClassBean> classes;

    public ClassListAdapter(Context context, List classes) {
        this.context = context;
        this.classes = classes;
    }

    @Override
    public int getCount() {
        return classes.size();
    }

    @Override
    public Object getItem(int position) {
        // Positions at or past the end return null instead of throwing; for example, position 3 on
        // a 3-item list gives null.
        return position >= classes.size() ? null
                : classes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is ignored, so a new ViewHolder is
        // built and tagged each time.
        View view = LayoutInflater.from(context).inflate(R.layout.class_right_pop_item, null);
        ViewHolder viewHolder = new ViewHolder();
        view.setTag(viewHolder);
        viewHolder.nameView = (TextView) view.findViewById(R.id.tv_name);
        viewHolder.schoolView = (TextView) view.findViewById(R.id.tv_school);
        viewHolder.schoolClassView = (TextView) view.findViewById(R.id.tv_school_class);
        // Only the name view gets text here; the school and class views are looked up but keep
        // whatever the layout gives them.
        viewHolder.nameView.setText(classes.get(position).getClassName());
        return view;
    }

    static class ViewHolder {
        TextView nameView;
        TextView schoolView;
        TextView schoolClassView;
    }
}
