/*
 * The presenter side adds nothing to LoadCallback; the view side lists what the presenter reports
 * back to the screen.
 */
package com.obdera.yucaischoolphone.second.homework.teacher.make;

import com.obdera.yucaischoolphone.second.callback.LoadCallback;
import com.obdera.yucaischoolphone.second.module.KnowledgePoints;

import java.util.List;

class MakeHomeworkContract {
    interface MakeHomeworkPresenter extends LoadCallback {
    }

    interface MakeHomeworkView {
        void showKnowledgePoints(List<KnowledgePoints.PointListBean> list);
        void showMessage(String result);
        /**
         * zymc is the homework name the caller passed to generateHomework.
         */
        void onHomeworkCreated(int workId, String zymc, int PaperId, int classId);
    }
}
