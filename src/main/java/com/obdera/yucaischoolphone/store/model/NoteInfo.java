package com.obdera.yucaischoolphone.store.model;

/**
 * One stored (favourite) question of the user (table QZ_STORE_QUESTION): the question, the
 * user's answer and its sync status ("4" for an answer still to be uploaded).
 */
public class NoteInfo {

    private String questionId;
    private String answer;
    private String status;

    public String getQuestionId() {
        return questionId;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
