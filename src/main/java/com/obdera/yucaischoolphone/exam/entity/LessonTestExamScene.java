/*
 * Adds a list of HomeworkQuestion objects to everything inherited from SaveSceneBean. The list is
 * stored and returned by reference and is null until set.
 */
package com.obdera.yucaischoolphone.exam.entity;

import com.obdera.yucaischoolphone.exam.teacher.model.SaveSceneBean;
import com.obdera.yucaischoolphone.homework.entity.HomeworkQuestion;

import java.util.List;

public class LessonTestExamScene extends SaveSceneBean {
    private List<HomeworkQuestion> questionList;

    public List<HomeworkQuestion> getQuestionList() {
        return questionList;
    }

    public void setQuestionList(List<HomeworkQuestion> questionList) {
        this.questionList = questionList;
    }
}
