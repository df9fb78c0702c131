/*
 * Response adding the class list, as popup class entries, to code and msg.
 */
package com.obdera.yucaischoolphone.check.resp;

import com.obdera.yucaischoolphone.education.bean.PopupClassInfo;

import java.util.List;

/**
 * 获取班级列表数据
 */
public class GetClassResp  extends BaseResp{

    public List<PopupClassInfo> classList;

}
