package com.obdera.yucaischoolphone.education.adapter;

import com.obdera.yucaischoolphone.education.bean.ActivityDetailInfo;

import java.util.List;

/**
 * 功能：编辑活动的班级列表; the classes are shown as in the detail and are not edited here.
 */
public class ActivityEditAdapter extends ActivityDetailAdapter {

    public ActivityEditAdapter(List<ActivityDetailInfo.ClassListInfo> classList) {
        super(classList);
    }
}
