/*
 * Declares two callback contracts for task screens: a loading-aware view told when a task was
 * updated, and a callback that receives messages and loaded YRTaskDetailResp details.
 */
package com.obdera.yucaischoolphone.education.view.activity;

import com.obdera.yucaischoolphone.check.resp.YRTaskDetailResp;
import com.obdera.yucaischoolphone.second.callback.LoadCallback;

public class TaskContract {
    public interface TaskView extends LoadCallback {
        void onTaskUpdated();
    }

    public interface TaskCallback {
        void showMessage(String result);

        void onDetailLoaded(YRTaskDetailResp taskInfo);
    }
}
