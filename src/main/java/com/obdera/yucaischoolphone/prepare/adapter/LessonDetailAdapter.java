/*
 * Lists a class's lessons as "第N节" rows in a dialog, with a check mark and green text on the
 * selected row. The row whose lessonID equals currentLessonId is always shown in grey as "当前节次"
 * with no check mark. In mode "0", lessons without a prepareID are shown in grey. getItem returns
 * the position, not the lesson.
 */
package com.obdera.yucaischoolphone.prepare.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.ts.bean.CourseLessonListBean;

import java.util.ArrayList;
import java.util.List;

public class LessonDetailAdapter extends BaseAdapter {
    LayoutInflater inflater;
    Context context;
    List<CourseLessonListBean.ClassDetail.LessonDetail> lessons = new ArrayList<>();
    /**
     * The first row is selected until setSelectedIndex is called.
     */
    private int selectedIndex = 0;

    private String currentLessonId;
    private String mode;

    public LessonDetailAdapter(Context context, List<CourseLessonListBean.ClassDetail.LessonDetail> lessons,String mode,String currentLessonId) {
        this.context = context;
        this.lessons = lessons;
        this.mode = mode;
        this.currentLessonId = currentLessonId;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return lessons.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the boxed position, so callers must index lessons themselves to get the lesson.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.dialog_course_item, null);
            holder = new ViewHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.name_tv);
            holder.checkView = (ImageView) convertView.findViewById(R.id.choose_img);
            holder.itemLayout = (LinearLayout) convertView.findViewById(R.id.corse_item_layout);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        CourseLessonListBean.ClassDetail.LessonDetail detail = lessons.get(position);
        // The colour is set in stages, and each later rule overrides the one before: the base
        // colour from mode and prepareID, then green for the selected row, then grey for the
        // current lesson. Example: mode "0", an empty prepareID and the selected row gives green
        // text; if the row is also the current lesson, it shows grey "当前节次" with no check mark.
        holder.nameView.setTextColor(context.getResources().getColor("0".equals(mode) && TextUtils.isEmpty(detail.prepareID)
                ? R.color.common_gb_text_gray : R.color.black));

        if (selectedIndex == position) {

            holder.checkView.setVisibility(View.VISIBLE);
            holder.nameView.setTextColor(context.getResources().getColor(R.color.common_gb_green));
        } else {
            holder.checkView.setVisibility(View.INVISIBLE);
        }
        // currentLessonId must be non-null, because equals is called on it for every row.
        if (currentLessonId.equals(detail.lessonID)){
            holder.nameView.setTextColor(context.getResources().getColor(R.color.common_gb_text_gray));
            holder.nameView.setText("当前节次");
            holder.checkView.setVisibility(View.INVISIBLE);
        }else {
            holder.nameView.setText("第" + detail.lessonIndex + "节");
        }

        return convertView;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        notifyDataSetChanged();
    }

    /**
     * Does not call notifyDataSetChanged, so the list shows the new lessons only after a later
     * refresh, such as setSelectedIndex.
     */
    public void setLessons(List<CourseLessonListBean.ClassDetail.LessonDetail> lesson){
        this.lessons = lesson;
    }
    public static class ViewHolder {
        public TextView nameView;
        public ImageView checkView;
        public LinearLayout itemLayout;
    }
}
