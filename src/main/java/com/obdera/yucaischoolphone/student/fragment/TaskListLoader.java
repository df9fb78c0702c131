/*
 * Requests one index range of the student's task list, filtered by the query's course, filter,
 * courseware and teacher. It passes the parsed GsonMyTaskList, or a fixed failure message, to the
 * caller.
 */
package com.obdera.yucaischoolphone.student.fragment;

import com.obdera.yucaischoolphone.golessons.util.GsonUtils;
import com.obdera.yucaischoolphone.golessons.util.HttpHelper;
import com.obdera.yucaischoolphone.phone.entity.PageExtra;
import com.obdera.yucaischoolphone.prepare.entity.gson.GsonMyTaskList;
import com.obdera.yucaischoolphone.prepare.ui.Fragment.TaskListFragment;
import com.obdera.yucaischoolphone.prepare.util.ApiUrlBuilder;

public class TaskListLoader {

    public interface TaskListCallback {
        void onTaskListLoaded(GsonMyTaskList taskList);
        void onLoadFailed(String error);
    }

    public void loadTaskList(final TaskListCallback callback, TaskListFragment.TaskQuery query, int startIndex, int endIndex) {
        // Start and end indices go into the URL as decimal strings, so 0 and 19 become "0" and
        // "19"; user and school IDs come from PageExtra.
        String url = new ApiUrlBuilder().getStudentTaskListUrl(
                PageExtra.getUid(), PageExtra.getSchoolId(), query.getCourseId(), query.getFilter(),
                query.getCwareId(), query.getTeacherId(),
                String.valueOf(startIndex), String.valueOf(endIndex)
        );
        // 10000 is the timeout given to HttpHelper, half the value the record upload uses.
        HttpHelper.getWithTimeout(url, new HttpHelper.ResponseCallback() {
            @Override
            public void onSuccess(String json) {
                GsonUtils gu = new GsonUtils();
                // The reply is parsed by GsonUtils into the task-list type and handed over as is;
                // no status field is checked here.
                GsonMyTaskList taskList = gu.fromJson(json, GsonMyTaskList.class);
                callback.onTaskListLoaded(taskList);
            }

            @Override
            public void onError() {
                callback.onLoadFailed("数据获取失败！");
            }
        }, 10000);
    }

}
