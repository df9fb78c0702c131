/*
 * Shows a teacher's course progress and rank, and opens TeaCourseProcessActivity in rank mode when
 * the details text is tapped. newInstance records the type and keeps the newest fragment in a
 * static field; the course fields are public and are read only at click time.
 */
package com.obdera.yucaischoolphone.ts.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.base.bean.CourseInfoBen;
import com.obdera.yucaischoolphone.base.fragment.ZSGXBaseFragment;
import com.obdera.yucaischoolphone.teacher.activity.TeaCourseProcessActivity;

/**
 * 老师 课程 详情
 */

public class PositionFragment extends ZSGXBaseFragment {

    public int type;
    public TextView progressText, rankText, detailText;
    public static PositionFragment instance;
    public CourseInfoBen courseInfo;   //课程详情



    public String cwId;
    public String cwareId;
    public String courseId;


    /**
     * Each call replaces the static instance, so it always points to the most recently created
     * fragment.
     */
    public static PositionFragment newInstance(int type) {
        instance = new PositionFragment();
        instance.type = type;
        return instance;

    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_position;
    }

    @Override
    public void onClick(View v) {

        super.onClick(v);

        // The extras carry the course object, its three ids and the type, with "pm" as the page
        // type; fields never set travel as null.
        if(v.getId() == R.id.tv_xq){
            Intent intent = new Intent(getActivity(),TeaCourseProcessActivity.class);
            intent.putExtra("pagetype", "pm");
            intent.putExtra("ben", courseInfo);
            intent.putExtra("cwID", cwId);
            intent.putExtra("cwareID", cwareId);
            intent.putExtra("courseID", courseId);
            intent.putExtra("type",type);
            getActivity().startActivity(intent);
        }


    }

    @Override
    public void initView() {
        try {
            progressText = (TextView) rootView.findViewById(R.id.tv_jd);
            rankText = (TextView) rootView.findViewById(R.id.tv_pm);
            detailText = (TextView) rootView.findViewById(R.id.tv_xq);

            detailText.setOnClickListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


}
