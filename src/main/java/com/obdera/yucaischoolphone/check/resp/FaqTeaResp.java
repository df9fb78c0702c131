/*
 * Q&A list response with total and unanswered counts, both as strings, and the list of entries.
 */
package com.obdera.yucaischoolphone.check.resp;

import com.obdera.yucaischoolphone.faq.entity.FaqTeaObj;

import java.util.List;

/**
 * 文件描述：  答疑类别列表数据
 */
public class FaqTeaResp  extends BaseResp {

   public String totalCnt;

   public String unansweredCnt;

    public List<FaqTeaObj> faqList;

}
