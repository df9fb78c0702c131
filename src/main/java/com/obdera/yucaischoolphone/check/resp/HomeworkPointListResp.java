/*
 * Homework scoring list response with the score type and total score as strings, plus the homework
 * items.
 */
package com.obdera.yucaischoolphone.check.resp;

import com.obdera.yucaischoolphone.education.bean.HomeworkPointListObj;

import java.util.List;

public class HomeworkPointListResp  extends  BaseResp{

    public List<HomeworkPointListObj> homeWorkList;

    public String scoreType;

    public String totalScore;

}
