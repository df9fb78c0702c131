package com.obdera.yucaischoolphone.education.bean;

import com.obdera.yucaischoolphone.base.bean.BaseJsonBean;

/**
 * The reply to saving an activity: the id of the activity saved.
 */
public class CreateOrEditActivityInfo extends BaseJsonBean {

    public int actID;

    public int getActID() {
        return actID;
    }
}
