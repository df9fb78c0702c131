/*
 * Teacher exam list response: a total count as a string, plus the papers.
 */
package com.obdera.yucaischoolphone.check.resp;

import com.obdera.yucaischoolphone.exam.entity.ExamTeaObj;

import java.util.List;

/**
 * 老师考试列别响应类
 */
public class ExamTeaResp  extends BaseResp{


    public String totalCnt;

    public List<ExamTeaObj> paperList;

}
