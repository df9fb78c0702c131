/*
 * Response adding the homework item list to code and msg.
 */
package com.obdera.yucaischoolphone.check.resp;

import com.obdera.yucaischoolphone.education.bean.JiaoZuoYeObj;

import java.util.List;

public class JiaoZuoYeResp extends BaseResp {

   public List<JiaoZuoYeObj> homeWorkList;

}
