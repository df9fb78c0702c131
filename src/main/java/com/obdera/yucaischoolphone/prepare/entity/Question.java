/*
 * Serializable data holder for one questionnaire question, with its type, title, position, id and
 * list of options.
 */
package com.obdera.yucaischoolphone.prepare.entity;

import com.obdera.yucaischoolphone.homework.entity.QuestionOption2;

import java.io.Serializable;
import java.util.List;

/**
 * 问卷的一道题：题型（1 单选，2 多选）、题干、序号和选项
 */
public class Question implements Serializable {
    private int type;
    private String title;
    /**
     * index and questionID have setters but no getters in this class.
     */
    private int index;
    private String questionID;
    /**
     * Null until setOptions is called.
     */
    private List<QuestionOption2> options;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setQuestionID(String questionID) {
        this.questionID = questionID;
    }

    public List<QuestionOption2> getOptions() {
        return options;
    }

    public void setOptions(List<QuestionOption2> options) {
        this.options = options;
    }
}
