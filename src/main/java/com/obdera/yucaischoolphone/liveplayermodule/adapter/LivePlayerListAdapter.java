/*
 * Binds live course list rows for a BaseQuickAdapter. convert casts each item to a CourseListBean,
 * and bindCourseItem fills the reused row with its cover image, a state label and the course and
 * teacher names.
 */
package com.obdera.yucaischoolphone.liveplayermodule.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdera.frame.util.StringUtils;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.liveplayermodule.bean.LivePlayerListInfo;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.squareup.picasso.Picasso;

import java.util.List;

public class LivePlayerListAdapter extends BaseQuickAdapter {

    public LivePlayerListAdapter(List data) {
        super(R.layout.item_liveplayer_list, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, Object item) {
        LivePlayerListInfo.CourseListBean bean = (LivePlayerListInfo.CourseListBean) item;
        bindCourseItem(holder,bean);
    }

    /**
     * 绑定课程item布局
     * @param holder 复用的条目布局
     * @param courseListBean 当前课程实体
     */
    protected void bindCourseItem(BaseViewHolder holder, LivePlayerListInfo.CourseListBean courseListBean) {
        ImageView imageView = holder.getView(R.id.iv_player_img);
        // The else branch is needed because rows are reused: without it, a course with no image
        // would keep the previous row's picture. The same image serves as the placeholder while
        // loading and on load failure.
        if (StringUtils.isNotEmpty(courseListBean.getCwImg())) {
            Picasso.with(this.mContext).load(courseListBean.getCwImg()).fit().placeholder(R.mipmap.list_img_erro).error(R.mipmap.list_img_erro).into(imageView);
        } else {
            imageView.setImageResource(R.mipmap.list_img_erro);
        }
        TextView textView = holder.getView(R.id.tv_player_state);
        // The label shows only when useful equals 2. Both branches set visibility so a reused row
        // never keeps a stale state.
        if(2 == courseListBean.getUseful()) {
            textView.setVisibility(View.VISIBLE);
        } else {
            textView.setVisibility(View.GONE);
        }

        holder.setText(R.id.tv_course_name, courseListBean.getCwShowName());
        holder.setText(R.id.tv_course_teacher, courseListBean.getTeacherName());
    }

}
