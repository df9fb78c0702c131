/*
 * Binds lesson details into list rows showing the course name, a labelled teacher name and a cover
 * image loaded with Glide. Rows are inflated once and reused through a ViewHolder stored in the
 * view tag. The list is fixed at construction, and no setter replaces it.
 */
package com.obdera.yucaischoolphone.webcast.a;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.ts.bean.LessonListBean;

import java.util.ArrayList;
import java.util.List;

public class LessonAdapter extends BaseAdapter {
    List<LessonListBean.LessonDetail> lessons;
    private Context context;

    public LessonAdapter(final Context context, final List<LessonListBean.LessonDetail> lessons) {
        this.context = context;
        this.lessons = lessons;
        // A null list becomes an empty one, so getCount returns 0 instead of throwing.
        if (this.lessons == null) {
            this.lessons = new ArrayList<>();
        }
    }

    @Override
    public int getCount() {
        return lessons.size();
    }

    @Override
    public Object getItem(final int position) {
        return lessons.get(position);
    }

    @Override
    public long getItemId(final int position) {
        return position;
    }

    @Override
    public View getView(final int position, View v, final ViewGroup parent) {
        ViewHolder holder;
        // Only a new row needs inflating and lookups. A recycled one already holds its ViewHolder
        // in the tag.
        if (v == null) {
            holder = new ViewHolder();
            v = LayoutInflater.from(context).inflate(R.layout.item_back_webcast, null);
            holder.courseName = (TextView) v.findViewById(R.id.item_tv_course_name);
            holder.teacherName = (TextView) v.findViewById(R.id.item_tv_teacher_name);
            holder.cover = (ImageView) v.findViewById(R.id.image_webcast);
            v.setTag(holder);
        } else {
            holder = (ViewHolder) v.getTag();
        }

        final LessonListBean.LessonDetail detail = lessons.get(position);
        holder.courseName.setText(detail.cwName);
        // The teacher name is shown after a fixed label.
        holder.teacherName.setText("主讲老师:" + detail.teacherName);
        // The placeholder shows while loading. skipMemoryCache keeps this image out of Glide's
        // memory cache, so each bind loads it again from a disk cache or the source.
        Glide.with(context).load(detail.cwImg).placeholder(R.drawable.icon_course_list_default)
                .skipMemoryCache(true).into(holder.cover);
        return v;
    }

    class ViewHolder {
        private TextView courseName;
        private TextView teacherName;
        private ImageView cover;
    }
}
