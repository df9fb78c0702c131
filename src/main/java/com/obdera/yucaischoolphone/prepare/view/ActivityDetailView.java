/*
 * An outer class with no members of its own, serving only to hold OnDetailActionListener;
 * implementers receive the touched entity or question with its list position.
 */
package com.obdera.yucaischoolphone.prepare.view;

import com.obdera.yucaischoolphone.prepare.entity.Question;
import com.obdera.yucaischoolphone.prepare.entity.gson.GsonLesson;

/**
 * 备课详情里活动条目的操作回调
 */
public class ActivityDetailView {

    public interface OnDetailActionListener {
        /** 活动条目被操作（更换类型等） */
        void onActivityAction(GsonLesson.ActivityListEntity entity, int position);

        /** 问卷题目被操作 */
        void onQuestionAction(Question question, int position, int index);
    }
}
