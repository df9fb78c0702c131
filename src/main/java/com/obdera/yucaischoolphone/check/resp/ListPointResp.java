/*
 * Scoring list response with score, score type and scored flag as strings, plus the user list.
 */
package com.obdera.yucaischoolphone.check.resp;

import com.obdera.yucaischoolphone.education.bean.ListPointObj;

import java.util.List;

public class ListPointResp extends BaseResp {

    public String score;

    public String scoreType;

    public  String isScore;

    public List<ListPointObj> userList;

}
