/*
 * Binds rows of a student's activity list: convert casts each item to an activity entry, and
 * bindActivity shows a bundled icon, the activity name and the activity's class names joined by
 * commas. Unlike ExtracurricularListAdapter, it sets no row background.
 */
package com.obdera.yucaischoolphone.education.adapter;

import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.education.bean.StudentExtracurricularInfo;
import com.obdera.yucaischoolphone.phone.ui.widget.CircleImageView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * 功    能：课外活动列表
 */
public class StudentExtracurricularListAdapter extends BaseQuickAdapter {

    public StudentExtracurricularListAdapter(List data) {
        super(R.layout.item_student_extracurricular_list, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        // Items must be StudentExtracurricularInfo activity entries; any other type throws a
        // ClassCastException here.
        bindActivity(helper, (StudentExtracurricularInfo.ActivitiesListInfo) item);
    }

    /**
     * 绑定 活动数据
     */
    protected void bindActivity(BaseViewHolder helper, StudentExtracurricularInfo.ActivitiesListInfo item) {
        CircleImageView iv_activity_img = helper.getView(R.id.iv_activity_img);
        // The icon is an app resource, the same for every row, with the same mipmap as placeholder
        // and error image.
        Picasso.with(mContext).load(R.mipmap.list_icon_hdtb).fit().placeholder(R.mipmap.list_img_erro).error(R.mipmap.list_img_erro).into(iv_activity_img);
        helper.setText(R.id.tv_activity_name, item.getActName());

        List<String> classStringList = new ArrayList<>();
        // With a null or empty class list no names are collected, and the class text is blank.
        if (null != item.getActClassList() && item.getActClassList().size() > 0) {
            for (int i = 0; i < item.getActClassList().size(); i++) {
                StudentExtracurricularInfo.ActivitiesListInfo.ActClassListInfo ac = item.getActClassList().get(i);
                classStringList.add(ac.getClassName());
            }
        }
        String classEndString = "";
        if (classStringList.size() > 0) {
            for (int i = 0; i < classStringList.size(); i++) {
                // Each name gets a trailing comma, so "一班" and "二班" become "一班,二班," before the
                // last comma is cut.
                classEndString = classEndString + classStringList.get(i) + ",";
            }
        }
        // 去掉末尾的逗号
        helper.setText(R.id.tv_class_name, classEndString.isEmpty() ? "" : classEndString.substring(0, classEndString.length() - 1));
    }
}
