/*
 * Declares the two interfaces that link the student-list screen and its presenter: one serves the
 * loaded students and class names, the other reports how a load ended.
 */
package com.obdera.yucaischoolphone.golessons.ui;

import com.obdera.yucaischoolphone.golessons.entity.gson.Student;
import com.obdera.yucaischoolphone.second.base.BasePresenter;

import java.util.ArrayList;

class PartakeStudentContract {
    /**
     * 备选数据
     */
    interface StudentDataSource extends BasePresenter {
        ArrayList<Student> getStudents(boolean joined, String className);

        ArrayList<String> getClassNames();
    }


    /**
     * 数据加载
     */

    interface LoadCallback {
        void onLoadSuccess();

        void onLoadFailed();

    }


}
