/*
 * Shows selectable courses, each with a name, a price and a checkbox image that reflects its
 * selected flag; the list passed in is kept both as the adapter's data and in courses.
 */
package com.obdera.yucaischoolphone.pay.adapter;

import android.widget.ImageView;

import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.pay.bean.SelfCourseInfo;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

public class SelfCourseAdapter extends BaseQuickAdapter<SelfCourseInfo.CourseBean, BaseViewHolder> {

    /**
     * Same list object handed to the base adapter, so changes made through getCourses are changes
     * to the adapter's data.
     */
    private List<SelfCourseInfo.CourseBean> courses;

    @Override
    protected void convert(BaseViewHolder helper, SelfCourseInfo.CourseBean item) {

        bindCourse(helper, item);
    }

    public SelfCourseAdapter(int layoutResId, List data) {
        super(layoutResId, data);
        this.courses = data;
    }

    protected void bindCourse(BaseViewHolder vh, SelfCourseInfo.CourseBean bean){
        vh.getAdapterPosition();
        vh.setText(R.id.tv_course_txt, bean.getCourseName());
        vh.setText(R.id.tv_course_price, bean.getCoursePrice());
        ImageView checkBox = vh.getView(R.id.iv_item_check);

        // The image is chosen from the bean's flag on every bind, so a change to isSelect shows
        // only after the row is rebound.
        if (bean.isSelect()) {
            checkBox.setImageResource(R.drawable.list_btn_checkbox_selected);
        } else {
            checkBox.setImageResource(R.drawable.list_btn_checkbox_unselected);
        }
    }

    public List<SelfCourseInfo.CourseBean> getCourses() {
        // A null list from the constructor is replaced by a new empty list that only this field
        // holds, separate from the base adapter's data.
        if (courses == null) {
            courses = new ArrayList<>();
        }
        return courses;
    }
}
