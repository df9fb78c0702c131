/*
 * Q&A list response with a total count held as a string and the list of entries.
 */
package com.obdera.yucaischoolphone.check.resp;

import com.obdera.yucaischoolphone.faq.entity.FaqTeaObj;

import java.util.List;

/**
 * 文件描述：  答疑类别列表数据
 */
public class FaqTeaPersonResp  extends BaseResp {

    public String totalCnt;

    public List<FaqTeaObj> faqList;

}
