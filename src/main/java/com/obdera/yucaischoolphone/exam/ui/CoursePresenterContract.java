/*
 * Declares the course-selection contract: the presenter loads courses, reacts to a selection and
 * looks courses up, while the view receives the chosen course's details or a message string.
 */
package com.obdera.yucaischoolphone.exam.ui;

import com.obdera.yucaischoolphone.prepare.entity.gson.GsonCourse;
import com.obdera.yucaischoolphone.second.callback.LoadCallback;

import java.util.ArrayList;

class CoursePresenterContract {

    interface CoursePresenter extends LoadCallback {
        void selectCourse(String courseCode, String courseName, String paperId, String faqType, String type);

        ArrayList<GsonCourse.CourseListEntity> getCourseList();

        /**
         * The implementation scans the loaded list and returns null when no course matches.
         */
        GsonCourse.CourseListEntity findCourseById(String courseCode);
    }

    interface CourseView {
        void showCourseInfo(String courseCode, String courseID, String courseName, String paperId, String faqType, String type);

        void showMessage(String message);
    }

}
