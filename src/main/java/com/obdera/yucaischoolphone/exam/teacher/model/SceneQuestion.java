/*
 * Pairs an id with a HomeworkQuestion. Two wrappers are equal when they are the same object, or
 * when both are exactly SceneQuestion and their wrapped questions are equal.
 */
package com.obdera.yucaischoolphone.exam.teacher.model;

import com.obdera.yucaischoolphone.homework.entity.HomeworkQuestion;

public class SceneQuestion {
    private String questionId;
    private HomeworkQuestion question;

    public String getQuestionId() {
        return questionId;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public HomeworkQuestion getQuestion() {
        return question;
    }

    public void setQuestion(HomeworkQuestion question) {
        this.question = question;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // The exact class check means subclasses never match. questionId takes no part, and the
        // other wrapper's question must be non-null.
        if (o.getClass() == SceneQuestion.class) {
            SceneQuestion e = (SceneQuestion) o;
            return e.getQuestion().equals(this.getQuestion());
        }
        return false;
    }
}
