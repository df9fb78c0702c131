/*
 * Response adding the list of question types to BaseResp's code and msg.
 */
package com.obdera.yucaischoolphone.check.resp;

import com.obdera.yucaischoolphone.exam.entity.QuestionTypeObj;

import java.util.List;

public class CreatePaperResp extends BaseResp {

    public List<QuestionTypeObj> quesTypeList;

}
