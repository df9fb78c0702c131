/*
 * Response adding a paper ID, kept as a string, to code and msg.
 */
package com.obdera.yucaischoolphone.check.resp;

public class ExamNextResp extends BaseResp {

    public String paperID;
}
