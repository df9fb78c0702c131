/*
 * Contract for the student homework screen: the presenter, also a LoadCallback, supplies courses
 * and loads homework by course id, while the view exposes outCwId and receives the chosen course
 * or errors.
 */
package com.obdera.yucaischoolphone.second.homework.student;

import com.obdera.yucaischoolphone.prepare.entity.gson.GsonCourse;
import com.obdera.yucaischoolphone.second.callback.LoadCallback;

import java.util.ArrayList;

public class HomeworkContract {
    interface HomeworkPresenter extends LoadCallback{
        ArrayList<GsonCourse.CourseListEntity> getCourseList();
        void loadHomework(String courseId);
    }

    interface HomeworkView {
        String getOutCwId();
        void showCourse(String courseId, String courseName);
        void showError(String msg);
    }
}
