/*
 * Shows the student's task list for a course in a pull-to-refresh XListView and opens the tapped
 * task through TaskLauncher. onResume and the pull gestures call bindLeftButton, which builds a
 * TaskQuery filtered by course id and asks TaskListLoader for rows pageIndex to pageIndex +
 * pageSize. Results return through onTaskListLoaded or onLoadFailed. A load-more advances
 * pageIndex by pageSize + 1, and an empty page steps it back. Board and cw ids come from the
 * arguments or, when missing, from CourseDetailStore, and are written onto the tapped task before
 * it opens.
 */
package com.obdera.yucaischoolphone.student.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.obdera.frame.extra.LoadingDialog;
import com.obdera.frame.widget.XListView;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.base.view.fragment.BaseFragment;
import com.obdera.yucaischoolphone.golessons.util.HttpHelper;
import com.obdera.yucaischoolphone.phone.entity.PageExtra;
import com.obdera.yucaischoolphone.phone.ui.ModelApplication;
import com.obdera.yucaischoolphone.phone.util.ApiRequestBuilder;
import com.obdera.yucaischoolphone.prepare.entity.gson.GsonMyTaskList;
import com.obdera.yucaischoolphone.prepare.ui.Fragment.TaskListFragment;
import com.obdera.yucaischoolphone.student.adapter.TaskResourceAdapter;
import com.obdera.yucaischoolphone.ts.bean.LessonListBean;
import com.obdera.yucaischoolphone.ts.lesson.CourseDetailStore;
import com.obdera.yucaischoolphone.ts.lesson.TaskLauncher;

import java.util.List;

public class StuTaskFragment extends BaseFragment implements TaskListLoader.TaskListCallback{
    @BindView(R.id.recycler_view)
    XListView listView;
    @BindView(R.id.empty_view)
    LinearLayout emptyView;
    private TaskResourceAdapter adapter;
    private TaskListLoader presenter;
    private List<GsonMyTaskList.TaskListEntity> taskList;
    private int pageIndex = 1;
    private int pageSize = 20;
    private boolean loadingMore = false;
    private String courseId;
    private String boardId;
    private String cwId;
    /**
     * Read back when a full reload rebuilds the adapter, so the list scrolls to the last tapped
     * row.
     */
    private int selectedPosition = 0 ;//点击题目item位置
    private String cwareId;
    private LessonListBean.LessonDetail lessonDetail;

    public StuTaskFragment() {
        // Created in the constructor, so the loader exists before any lifecycle callback can
        // request a page.
        presenter = new TaskListLoader();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_task_student;
    }

    @Override
    protected boolean hasTitleBar() {
        return false;
    }

    @Override
    protected void initParams() {
        super.initParams();
        ModelApplication.isNetworkAvailable = false;
        courseId = getArguments().getString("courseID");
        boardId = getArguments().getString("boardID");
        cwId = getArguments().getString("cwID");
        cwareId = getArguments().getString("cwareID");
    }

    @Override
    protected void initData() {
        super.initData();
        listView.setPullLoadEnable(true);
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(new XListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // loadingMore is cleared by both completion callbacks, so after a finished load a
                // refresh replaces the list.
                pageIndex = 1;
                bindLeftButton();
            }

            @Override
            public void onLoadMore() {
                loadingMore = true;
                // Example: from 1 the next request covers rows 22 to 42.
                pageIndex = pageIndex + pageSize + 1;
                bindLeftButton();
            }
        });

        listView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
                // Any exception here, including a position with no matching row, is printed and
                // the tap is ignored.
                try {
                      // List positions are offset by one from taskList, so position 1 maps to
                      // index 0.
                      selectedPosition = position - 1 ;
                    GsonMyTaskList.TaskListEntity taskListEntity = taskList.get(position - 1);
                    taskListEntity.setBoardID(boardId);
                    taskListEntity.setCwID(cwId);
                    // Only tasks of type "2" store their id and status in PageExtra before
                    // opening.
                    if (taskListEntity.getTaskTypeID().equals("2")) {
                        PageExtra.setCurrentShowTaskId(taskListEntity.getDailyTaskID());
                        PageExtra.setCurrentShowTaskStatus(taskListEntity.getCurStatus());
                    }
                    // Task clicks are reported with type "2" before the task is launched.
                    reportTaskStatus(taskListEntity.getDailyTaskID());
                    TaskLauncher.openTask(getAttachedActivity(), taskListEntity,cwareId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void bindLeftButton() {
        LoadingDialog.show(getActivity(), "加载中。。。");
        TaskListFragment.TaskQuery query = new TaskListFragment.TaskQuery();
        query.setFilter(courseId); // 课程id
        // Teacher and cware ids are sent empty, so only the course id filters the query.
        query.setTeacherId("");
        query.setCwareId("");
        presenter.loadTaskList(this, query, pageIndex, pageIndex + pageSize);
    }

    @Override
    public void onTaskListLoaded(GsonMyTaskList list) {
        LoadingDialog.dismiss(getActivity());
        listView.stopLoading();
        if (loadingMore) {
            // Example: a load-more that moved pageIndex to 22 and got no rows returns it to 1.
            if (list == null || list.getTaskList() == null || list.getTaskList().size() == 0) {
                pageIndex = pageIndex - pageSize - 1;
            } else {
                if (list.getTaskList() != null) {
                    taskList.addAll(list.getTaskList());
                }
            }
        } else {
            // A null response on refresh keeps the previous list.
            if (list != null) {
                taskList = list.getTaskList();
            }
        }
        // The kind of load that just ended is saved before the flag is cleared, because the branch
        // below depends on it.
        boolean loadedMore = loadingMore;
        loadingMore = false;
        if (loadedMore && adapter != null) {
            // A load-more page is appended to the adapter's own list, so its rows are shown in
            // place and the list keeps its scroll position.
            adapter.notifyDataSetChanged();
        } else if (taskList != null) {
            adapter = new TaskResourceAdapter(getActivity(), taskList, cwareId);
            listView.setAdapter(adapter);
            listView.setEmptyView(emptyView);
            // Scrolls to the last tapped row, which is 0 until a row is tapped.
            listView.setSelection(selectedPosition);
        }
    }

    @Override
    public void onLoadFailed(String err) {
        LoadingDialog.dismiss(getAttachedActivity());
        listView.stopLoading();
        // A failure only ends the loading state; no message is shown.
        loadingMore = false;
    }

    /**
     * 上报
     */
    public void reportTaskStatus(final String curID) {
        String path = new ApiRequestBuilder().reportRedPointClick(curID, "2");
        HttpHelper.getWithTimeout(path, new HttpHelper.ResponseCallback() {
            @Override
            public void onSuccess(String json) {
                new Thread(new Runnable() {
                    public void run() {
                    }
                }).start();
            }

            @Override
            public void onError() {
            }


        }, 20000);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every return to the screen reloads the list from the first page.
        pageIndex = 1 ;
        if(TextUtils.isEmpty(courseId)){
            lessonDetail = CourseDetailStore.getCourseDetail();
            courseId = lessonDetail.courseID;
        }
        // boardId falls back to the stored course detail separately from courseId, and either
        // fallback needs a stored detail.
        if(TextUtils.isEmpty(boardId)){
            lessonDetail = CourseDetailStore.getCourseDetail();
            boardId = lessonDetail.boardID+"" ;
        }
        bindLeftButton();
    }
}
