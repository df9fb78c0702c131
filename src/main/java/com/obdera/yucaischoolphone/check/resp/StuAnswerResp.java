/*
 * Response body holding the answer a student submitted, read through getUserAnswer.
 */
package com.obdera.yucaischoolphone.check.resp;

/**
 * 学生作答内容响应
 */
public class StuAnswerResp extends BaseResp {

    /**
     * 学生已提交的答案
     */
    private String userAnswer;

    public String getUserAnswer() {
        return userAnswer;
    }
}
