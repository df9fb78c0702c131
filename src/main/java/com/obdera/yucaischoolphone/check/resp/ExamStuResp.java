/*
 * Student exam list response: in-progress and ended counts as strings, plus the list of papers.
 */
package com.obdera.yucaischoolphone.check.resp;

import com.obdera.yucaischoolphone.exam.entity.ExamStuObj;

import java.util.List;

/**
 * 学生考试响应类
 */
public class ExamStuResp  extends BaseResp{


   public String doingCnt;

   public String endCnt;

   public List<ExamStuObj> paperList;

}
